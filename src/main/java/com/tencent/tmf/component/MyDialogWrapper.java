/*
 * Base for IDE dialogs that defers showing and closing to the application's event queue through
 * invokeLater, logging each step.
 */
package com.tencent.tmf.component;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.DialogWrapperPeer;
import com.tencent.tmf.utils.TmfLog;

import org.jetbrains.annotations.Nullable;

public abstract class  MyDialogWrapper extends DialogWrapper {

    /**
     * Titled, non-resizable dialog; the true argument lets it act as a parent for other dialogs.
     */
    protected MyDialogWrapper(@Nullable Project project, String title) {
        super(project, true);
        setTitle(title);
        setResizable(false);
    }

    @Override
    public void show() {

        DialogWrapperPeer peer = getPeer();
        TmfLog.red("show peer:" + peer );

        ApplicationManager.getApplication().invokeLater(() -> {
            super.show();
        });
    }

    public void close() {

        TmfLog.red("close " );
        ApplicationManager.getApplication().invokeLater(() -> {
            close(DialogWrapper.CLOSE_EXIT_CODE);
        });
    }

    @Override
    public void doCancelAction() {

        TmfLog.red("doCancelAction " );
        ApplicationManager.getApplication().invokeLater(() -> {
           close();
        });
    }
}
