/*
 * Skippable wizard step whose title asks the user to choose their identity, with three declared
 * radio buttons for client types. AppConfigEntryStep makes it the shown step when the user says no
 * config file has been downloaded yet.
 */
package com.tencent.tmf.assistant.step.config;

import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.android.tools.idea.wizard.model.WizardModel;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;

public class AppConfigClientTypeStep extends SkippableWizardStep<WizardModel> {

    private JPanel myContentPanel;
    private JRadioButton myAliyunTypeRadio;
    private JRadioButton myAlipayTypeRadio;
    private JRadioButton myPrivateTypeRadio;

    /**
     * The constructor is protected, so the step is created from within this package, as
     * AppConfigEntryStep does with its shared model.
     */
    protected AppConfigClientTypeStep(@NotNull WizardModel model) {
        super(model, "选择您的身份");
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return null;
    }
}
