/*
 * Plain data holder for a product: numeric id, name and note.
 */
package com.tencent.tmf.parser.model;

public class Product {

    public int productId;
    public String productName;
    public String note;

}
