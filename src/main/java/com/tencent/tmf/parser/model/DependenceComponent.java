/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.tmf.parser.model;

public class DependenceComponent {
}
