/*
 * Groups one product-version-to-component-version link with its component version and component.
 */
package com.tencent.tmf.parser.model;

public class ProductComponent {

    public ProductVersionComponentVersionRelation relation;
    public ComponentVersion componentVersion;
    public Component component;

}
