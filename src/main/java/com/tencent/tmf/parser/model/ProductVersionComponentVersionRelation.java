/*
 * Links one product version to one component version by their ids.
 */
package com.tencent.tmf.parser.model;

public class ProductVersionComponentVersionRelation {

    public int productId;
    public int productVersionId;
    public int componentId;
    public int componentVersionId;

}
