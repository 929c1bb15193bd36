// Stand-in for the IDE host (IntelliJ platform): message boxes (with a recording mode for tests: system property standin.messages.auto). Written from the plug-in's calls.
package com.intellij.openapi.ui;

import standin.ide.Recorded;

import javax.swing.JOptionPane;

public class Messages {
    /** In tests (standin.messages.auto set) the text is recorded and the property's number is the answer. */
    private static Integer auto(String message) {
        String answer = System.getProperty("standin.messages.auto");
        if (answer == null) {
            return null;
        }
        Recorded.MESSAGES.add(message);
        return Integer.parseInt(answer.trim());
    }

    public static void showErrorDialog(String message, String title) {
        // With the property set, no dialog appears; the text is only recorded.
        if (auto(message) == null) {
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
        }
    }
}
