/*
 * Plain field holder with no methods, so toString and equals come from Object.
 */
package com.tencent.tmf.parser.model;

public class Component {
    public String platform;
    public int componentId;
    public String componentName;
    public String alias;
    public String note;
    public boolean saasSupport;
}
