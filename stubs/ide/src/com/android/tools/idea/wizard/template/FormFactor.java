// Stand-in for the IDE host (Android Studio): the device kind of a template (looked up by name through reflection). Written from the plug-in's calls.
package com.android.tools.idea.wizard.template;

public enum FormFactor {
    /**
     * Only Mobile here; the platform's enum has further device kinds.
     */
    Mobile
}
