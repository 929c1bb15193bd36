/*
 * Plain data holder for one version of a product, with its creation time.
 */
package com.tencent.tmf.parser.model;

public class ProductVersion {

    public int productVersionId;
    public int productId;
    public String currentVersion;
    public String note;
    public String createTime;

}
