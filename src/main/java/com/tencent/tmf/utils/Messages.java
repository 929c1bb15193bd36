/*
 * Declares an empty public class in the utils package, with no fields or methods.
 */
package com.tencent.tmf.utils;

public class Messages {}
