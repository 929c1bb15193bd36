/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tencent.tmf.toolwindow.step.pipbuild.buildhistory;

public class BuildListItem {
}
