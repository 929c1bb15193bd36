/*
 * First page of the config wizard: it says the config check failed and offers two choices,
 * importing a file already downloaded or not having one yet. The constructor builds the form,
 * wraps it in a vertical scroll pane and creates both follow-up steps around one
 * ImportAppConfigWizardModel. createDependentSteps hands those steps to the wizard, and
 * onProceeding switches on exactly one of them based on the selected radio button. When the wizard
 * finishes, each Android module's message bus is told that button states changed, so the assistant
 * panel can show the result of the import.
 */
package com.tencent.tmf.assistant.step.config;

import com.android.tools.idea.assistant.AssistActionStateManager;
import com.android.tools.idea.assistant.StatefulButtonNotifier;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.tencent.tmf.assistant.ImportAppConfigWizardModel;
import com.tencent.tmf.compat.StudioWizardStepPanelCompat;
import com.tencent.tmf.other.ResBundle;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;

public class AppConfigEntryStep extends ModelWizardStep.WithoutModel {

    private JPanel myContentPanel;
    private JRadioButton myImportRadioButton;
    private JRadioButton myDownloadRadioButton;
    private final Project myProject;

    private final JBScrollPane myRootPanel;
    private LinkLabel<?> myHelp;

    private final ImportAppConfigStep myImportStep;
    private final AppConfigClientTypeStep myClientTypeStep;

    /**
     * setupUI must run first, because it creates the panel and buttons that the scroll wrapper and
     * the ButtonGroup use; the group makes the two choices mutually exclusive.
     */
    public AppConfigEntryStep(@NotNull Project project) {
        super("应用配置文件检查");
        setupUI();
        myRootPanel = StudioWizardStepPanelCompat.wrappedWithVScroll(myContentPanel);
        ButtonGroup group = new ButtonGroup();
        group.add(myImportRadioButton);
        group.add(myDownloadRadioButton);
        myProject = project;

        // Both dependent steps receive this one model.
        ImportAppConfigWizardModel model = new ImportAppConfigWizardModel(project);
        myImportStep = new ImportAppConfigStep(model, project);
        myClientTypeStep = new AppConfigClientTypeStep(model);



    }

    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep<?>> createDependentSteps() {
        // Both steps are always listed here; which one is actually shown is set later in
        // onProceeding.
        return Arrays.asList(myImportStep, myClientTypeStep);
    }

    @Override
    public void onWizardFinished() {
        super.onWizardFinished();
        // This notification lets the assistant buttons ask their state managers again, so
        // AppConfigStateManager, for example, can switch to complete.
        refreshState(myProject);
    }

    private void refreshState(Project project) {
        // A project with no Android modules gets no state update.
        for (Module module : AssistActionStateManager.getAndroidModules(project)) {
            StatefulButtonNotifier statefulButtonNotifier =
                    module.getMessageBus().syncPublisher(StatefulButtonNotifier.BUTTON_STATE_TOPIC);
            statefulButtonNotifier.stateUpdated();

        }
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return myRootPanel;
    }

    @Override
    protected void onProceeding() {
        super.onProceeding();

        // The flags are set for both steps on every call, so going back and changing the choice
        // swaps which step is shown. With the default import choice, the import step shows and the
        // client type step is hidden.
        if (myImportRadioButton.isSelected()) {
            myImportStep.setShouldShow(true);
            myClientTypeStep.setShouldShow(false);
        } else {
            myImportStep.setShouldShow(false);
            myClientTypeStep.setShouldShow(true);
        }
    }


    // Builds the form: hint label, help link and the two import choices.
    private void setupUI() {
        myContentPanel = new JPanel();
        // Seven rows in one column: hint label at row 0, spacers with a 30-pixel preferred height
        // at rows 1 and 3, help link at 2, the two radio buttons at 4 and 5, and a spacer at 6
        // that wants to grow, which keeps the content at the top.
        myContentPanel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText(ResBundle.message("TMF.app.config.check.failed"));
        myContentPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myImportRadioButton = new JRadioButton();
        // The import choice is preselected, which makes the import step the default outcome of
        // onProceeding.
        myImportRadioButton.setSelected(true);
        myImportRadioButton.setText("我已经从控制台上下载配置文件(TMF-xxxx.config)，准备导入到工程");
        myContentPanel.add(myImportRadioButton, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myDownloadRadioButton = new JRadioButton();
        myDownloadRadioButton.setText("我尚未下载配置文件");
        myContentPanel.add(myDownloadRadioButton, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        myContentPanel.add(spacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(-1, 30), null));
        final Spacer spacer2 = new Spacer();
        myContentPanel.add(spacer2, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        LinkLabel linkLabel = new LinkLabel();
        myHelp = linkLabel;
        linkLabel.setText("如何获取配置文件？");
        myContentPanel.add(linkLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        myContentPanel.add(spacer3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 30), null));
    }


}
