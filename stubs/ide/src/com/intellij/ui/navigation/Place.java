// Stand-in for the IDE host (IntelliJ platform): a navigation target in a settings page. Written from the plug-in's calls.
package com.intellij.ui.navigation;

public class Place {
}
