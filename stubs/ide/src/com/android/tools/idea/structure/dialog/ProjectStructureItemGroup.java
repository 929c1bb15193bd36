// Stand-in for the IDE host (Android Studio): a group of pages in the Project Structure dialog. Written from the plug-in's calls.
package com.android.tools.idea.structure.dialog;

public class ProjectStructureItemGroup {
}
