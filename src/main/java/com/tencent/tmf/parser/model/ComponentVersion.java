/*
 * Method-free holder; equality is identity, since equals is not overridden.
 */
package com.tencent.tmf.parser.model;

public class ComponentVersion {
    public String componentName;
    public int componentId;
    public int componentVersionId;
    public String currentVersion;
    public String note;

}
