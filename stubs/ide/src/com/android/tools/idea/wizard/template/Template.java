// Stand-in for the IDE host (Android Studio): a project template. Written from the plug-in's calls.
package com.android.tools.idea.wizard.template;

public interface Template {
    String getName();
}
