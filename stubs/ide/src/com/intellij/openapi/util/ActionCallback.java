// Stand-in for the IDE host (IntelliJ platform): the result of an asynchronous UI request. Written from the plug-in's calls.
package com.intellij.openapi.util;

public class ActionCallback {
}
