/*
 * Enumerates two source languages, java and kotlin, as lowercase constants.
 */
package com.tencent.tmf.compat;

public enum CodeLanguage {
    java, kotlin
}
