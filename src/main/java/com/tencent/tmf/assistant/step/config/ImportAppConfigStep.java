/*
 * A wizard step that lets the user choose an Android application module and a config file path,
 * and holds the wizard back until the file at that path parses as an AppConfig with an appId. The
 * constructor builds the Swing form in setupUI, wraps it in a ValidatorPanel and a vertical scroll
 * pane, fills the module combo box, and binds the combo selection and the path text field to the
 * model's properties. The path validator feeds hasErrors, which canGoForward negates, and dispose
 * releases the bindings before the base class cleans up.
 */
package com.tencent.tmf.assistant.step.config;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.ObservableValue;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.ui.SelectedItemProperty;
import com.android.tools.idea.observable.ui.TextProperty;
import com.android.tools.idea.util.FileExtensions;
import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.tencent.tmf.assistant.ImportAppConfigWizardModel;
import com.tencent.tmf.compat.StudioWizardStepPanelCompat;
import com.tencent.tmf.model.AppConfig;
import com.tencent.tmf.other.ResBundle;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.StringUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;

public class ImportAppConfigStep extends SkippableWizardStep<ImportAppConfigWizardModel> {
    /**
     * Root of the form built by setupUI; the ValidatorPanel wraps it, so it must exist before that
     * panel is created.
     */
    private JPanel contentPanel;
    /**
     * Holds only modules whose Android facet is configured as an app project; its selection is
     * bound to the model's module property.
     */
    private JComboBox<Module> myModuleComboBox;
    private TextFieldWithBrowseButton myImportFileButton;
    private final ValidatorPanel myValidatorPanel;
    private final JBScrollPane myRootPanel;
    /**
     * Owns the widget-to-model bindings made in the constructor; dispose releases them.
     */
    private final BindingsManager myBindings;
    private final Project myProject;

    public ImportAppConfigStep(@NotNull ImportAppConfigWizardModel model, @NotNull Project project) {
        super(model, "导入应用配置文件");
        // setupUI has to run first because it creates contentPanel, the combo box and the path
        // field that the following lines use; reordering would hand null to the ValidatorPanel or
        // fail on addItem.
        setupUI();
        myProject = project;
        myValidatorPanel = new ValidatorPanel(this, contentPanel);
        myRootPanel = StudioWizardStepPanelCompat.wrappedWithVScroll(myValidatorPanel);
        myBindings = new BindingsManager();
        Module[] modules = ModuleManager.getInstance(myProject).getModules();
        for (Module module : modules) {
            // Modules with no Android facet get null here and are skipped, as are facets that are
            // not app projects, so a project with only library modules leaves the combo box empty.
            AndroidFacet androidFacet = AndroidFacet.getInstance(module);
            if (androidFacet != null && androidFacet.getConfiguration().isAppProject()) {
                myModuleComboBox.addItem(module);
            }
        }

        // The model properties follow the widgets, so picking a module or editing the path text
        // updates the model.
        myBindings.bind(model.getModule(), new SelectedItemProperty<>(myModuleComboBox));
        myBindings.bind(model.getConfigFilePath(), new TextProperty(myImportFileButton.getTextField()));

        // The validator rejects an empty path, a file that cannot be read or parsed, and JSON
        // without an appId.
        myValidatorPanel.registerValidator(model.getConfigFilePath(), new Validator<String>() {
            // Runs whenever the config path property changes, since no extra observables are
            // passed; its result shows in the validator panel and decides canGoForward.
            @NotNull
            @Override
            public Result validate(String s) {
                if (StringUtils.isEmpty(s)) {
                    return new Result(Severity.ERROR, "配置文件路径不能为空", null);
                } else {
                    try {
                        // A read failure that surfaces as IOException ends in the last catch
                        // branch with the cannot-read message.
                        String content = FileUtils.fileRead(new File(s), "UTF-8");
                        // Empty content parses to null; content that is not an object throws.
                        AppConfig configBean = JSONObject.parseObject(content, AppConfig.class);
                        // Only appId is checked; for example the text {} parses to an AppConfig
                        // whose appId is null and is rejected, while any object with an appId
                        // passes regardless of its other fields.
                        if (configBean == null || configBean.getAppId() == null) {
                            return new Result(Severity.ERROR, "非法的配置文件格式，请检查您的文件", null);
                        }
                    } catch (JSONException e) {
                        return new Result(Severity.ERROR, "非法的配置文件格式，请检查您的文件", null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return new Result(Severity.ERROR, "配置文件不存在或无法读取", null);
                    }
                }
                // Reached only when the path is non-empty, the file was read and parsed, and appId
                // is set.
                return Result.OK;
            }
        }, new ObservableValue[0]);
        // The browse button opens a single-file chooser limited to the config extension and writes
        // the chosen path as the field's whole text, which the TextProperty binding carries into
        // the model and so re-runs the validator.
        myImportFileButton.addBrowseFolderListener(ResBundle.message("TMF.config.file.select"), null, project, FileChooserDescriptorFactory.createSingleFileDescriptor("config"), TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
    }

    /**
     * This method is not called anywhere. The button uses the listener registered in the
     * constructor instead.
     */
    private final void browseForFile() {
        VirtualFile defaultFile = LocalFileSystem.getInstance().findFileByPath(this.myImportFileButton.getText());
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileDescriptor("config");
        if(FileChooser.chooseFile(descriptor, this.myRootPanel, this.myProject, defaultFile) != null) {
            VirtualFile selectedFile = FileChooser.chooseFile(descriptor, this.myRootPanel, this.myProject, defaultFile);
            if(selectedFile == null) {
                throw new RuntimeException("null selectedFile");
            }

            this.myImportFileButton.setText(FileExtensions.toIoFile(selectedFile).getAbsolutePath());
        }

        FileChooser.chooseFile(descriptor, this.myRootPanel, this.myProject, defaultFile);
    }


    @NotNull
    @Override
    protected JComponent getComponent() {
        // The wizard shows the scroll wrapper rather than contentPanel, so the validator panel's
        // messages appear together with the form.
        return myRootPanel;
    }

    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        // A live value: Next is enabled only while the validator panel reports no errors, so it
        // flips as the path changes.
        return myValidatorPanel.hasErrors().not();
    }

    @Override
    public void dispose() {
        // Bindings are released before the base dispose so the widgets stop writing into the model
        // once the step is gone.
        myBindings.releaseAll();
        super.dispose();
    }

    /**
     * Lays out a five-row, two-column grid: row 0 holds the heading across both columns, rows 2
     * and 3 pair a right-aligned label with the module combo and the path field, and spacers in
     * rows 1 and 4 absorb extra height.
     */
    private void setupUI() {
        final JPanel panel1 = new JPanel();
        contentPanel = panel1;
        panel1.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("请选择您需要导入的 TMF 配置文件");
        panel1.add(label1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("待导入的 App Module");
        // Both row labels share a 138x16 preferred size so the widgets in column 1 line up.
        panel1.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(138, 16), null));
        final JLabel label3 = new JLabel();
        label3.setText("配置文件路径");
        panel1.add(label3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(138, 16), null));
        final JComboBox comboBox1 = new JComboBox();
        myModuleComboBox = comboBox1;
        panel1.add(comboBox1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final TextFieldWithBrowseButton textFieldWithBrowseButton1 = new TextFieldWithBrowseButton();
        myImportFileButton = textFieldWithBrowseButton1;
        panel1.add(textFieldWithBrowseButton1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Ties the module label to the combo box for accessibility and mnemonics; the path label
        // is not tied to any component.
        label2.setLabelFor(comboBox1);
    }

}
