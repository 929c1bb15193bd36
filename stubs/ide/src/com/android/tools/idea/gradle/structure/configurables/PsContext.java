// Stand-in for the IDE host (Android Studio Project Structure dialog): the dialog's context. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.configurables;

public interface PsContext {
}
