// Stand-in for the IDE host (Android Studio): the source language of a template (looked up by name through reflection). Written from the plug-in's calls.
package com.android.tools.idea.wizard.template;

public enum Language {
    Java, Kotlin
}
