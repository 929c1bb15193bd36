/*
 * Collects project name, package name, save folder and, when the model supplies no app config, a
 * configuration file path, all on one SpringLayout form wrapped in a validator panel and a
 * vertical scroll pane. The constructor reads the app config first because layout and later
 * validation branch on it. onWizardStarting attaches the file choosers, binds each text field to a
 * string property and registers validators, and any error they report blocks canGoForward.
 * onProceeding copies the field texts into the model, deletes the children of the chosen save
 * folder, then proceeds. The bindings made at start are released in dispose.
 */
package com.tencent.tmf.step;

import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.npw.template.ConfigureTemplateParametersStep;
import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.android.tools.idea.observable.ui.TextProperty;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.google.common.collect.Lists;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.tencent.tmf.compat.StudioWizardStepPanelCompat;
import com.tencent.tmf.model.CreateProjectModel;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.jetbrains.android.util.AndroidBundle;
import org.jetbrains.annotations.NotNull;

/**
 * @Description 项目配置与创建工程页面
 */
public class ConfigProjectStep extends SkippableWizardStep<CreateProjectModel> {

    private final ValidatorPanel myValidatorPanel;
    private final JBScrollPane myRootPanel;
    private final JPanel contentPanel;
    private final JTextField mPackageName;
    private final JTextField mProjectName;
    private final TextFieldWithBrowseButton mProjectLocation;
    private final TextFieldWithBrowseButton mConfigFileLocation;
    private final SpringLayout springLayout;
    /**
     * Read once from the model; when non-null the package name is prefilled and locked, and the
     * config-file row and its validator are left out.
     */
    ConsoleInfo.AppConfigs.AppConfig appConfig;


    private final BindingsManager myBindings = new BindingsManager();
    /**
     * These properties mirror the text fields through myBindings, so a text change re-runs the
     * validator registered for that property.
     */
    StringValueProperty projectLocation = new StringValueProperty();
    StringValueProperty configFileLocation = new StringValueProperty();
    StringValueProperty projectName = new StringValueProperty();
    StringValueProperty packageName = new StringValueProperty();

    public ConfigProjectStep(@NotNull CreateProjectModel model) {
        super(model, "Create TMF Project");
        springLayout = new SpringLayout();
        contentPanel = new JPanel(springLayout);
        mProjectLocation = new TextFieldWithBrowseButton();
        mConfigFileLocation = new TextFieldWithBrowseButton();
        mProjectName = new JTextField();
        mPackageName = new JTextField();
        // Must be read before initUI, which decides from it whether to lock the package name and
        // whether to add the config-file row.
        appConfig = getModel().getAppConfig();
        initUI();
        // Created after initUI so it wraps an already filled content panel.
        myValidatorPanel = new ValidatorPanel(this, contentPanel);
        myRootPanel = StudioWizardStepPanelCompat.wrappedWithVScroll(myValidatorPanel);


    }

    private void initUI() {
        JLabel titleLable = new JLabel("Configure the new TMF Application");
        titleLable.setFont(new Font("黑体", Font.PLAIN, 30));

        JLabel packageNameLabel = new JLabel("Package Name:");
        packageNameLabel.setFont(new Font("黑体", Font.PLAIN, 22));

        mPackageName.setPreferredSize(new Dimension(600,33 ));
        mPackageName.setFont(UIUtils.getDefaultFont());
        // Package name taken from the app config is shown but cannot be edited.
        if (null != appConfig) {
            mPackageName.setText(appConfig.packageName);
            mPackageName.setEnabled(false);
        }


        JLabel projectNameLabel = new JLabel("Name");
        projectNameLabel.setFont(new Font("黑体", Font.PLAIN, 22));

        mProjectName.setPreferredSize(new Dimension(600,33 ));
        mProjectName.setFont(UIUtils.getDefaultFont());

        JLabel configFileLocationLabel = new JLabel("ConfigFile location");
        configFileLocationLabel.setFont(new Font("黑体", Font.PLAIN, 22));

        mConfigFileLocation.setPreferredSize(new Dimension(600,33 ));
        mConfigFileLocation.setFont(UIUtils.getDefaultFont());

        JLabel projectLocationLabel = new JLabel("Save location");
        projectLocationLabel.setFont(new Font("黑体", Font.PLAIN, 22));

        mProjectLocation.setPreferredSize(new Dimension(600,33 ));
        mProjectLocation.setFont(UIUtils.getDefaultFont());


        contentPanel.add(titleLable);
        contentPanel.add(projectNameLabel);
        contentPanel.add(mProjectName);

        contentPanel.add(packageNameLabel);
        contentPanel.add(mPackageName);

        contentPanel.add(projectLocationLabel);
        contentPanel.add(mProjectLocation);
        //位置调整
        springLayout.putConstraint(SpringLayout.WEST, titleLable, 0, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, titleLable, 5, SpringLayout.NORTH, contentPanel);

        // Each form row sits 20 px in from the left edge and 10 px below the component above it,
        // while the title sits flush left, 5 px from the top.
        springLayout.putConstraint(SpringLayout.WEST, projectNameLabel, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, projectNameLabel, 10, SpringLayout.SOUTH, titleLable);
        springLayout.putConstraint(SpringLayout.WEST, mProjectName, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, mProjectName, 10, SpringLayout.SOUTH, projectNameLabel);

        springLayout.putConstraint(SpringLayout.WEST, packageNameLabel, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, packageNameLabel, 10, SpringLayout.SOUTH, mProjectName);
        springLayout.putConstraint(SpringLayout.WEST, mPackageName, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, mPackageName, 10, SpringLayout.SOUTH, packageNameLabel);
        springLayout.putConstraint(SpringLayout.WEST, projectLocationLabel, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, projectLocationLabel, 10, SpringLayout.SOUTH, mPackageName);
        springLayout.putConstraint(SpringLayout.WEST, mProjectLocation, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, mProjectLocation, 10, SpringLayout.SOUTH, projectLocationLabel);
        // The config-file row is added only without an app config, and it is placed below the
        // save-location field.
        if (null == appConfig) {
            contentPanel.add(configFileLocationLabel);
            contentPanel.add(mConfigFileLocation);
            springLayout.putConstraint(SpringLayout.WEST, configFileLocationLabel, 20, SpringLayout.WEST, contentPanel);
            springLayout.putConstraint(SpringLayout.NORTH, configFileLocationLabel, 10, SpringLayout.SOUTH, mProjectLocation);
            springLayout.putConstraint(SpringLayout.WEST, mConfigFileLocation, 20, SpringLayout.WEST, contentPanel);
            springLayout.putConstraint(SpringLayout.NORTH, mConfigFileLocation, 10, SpringLayout.SOUTH, configFileLocationLabel);
        }

    }



    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep<?>> createDependentSteps() {
        TmfLog.red("createDependentSteps");
        // Dependent steps follow in this order: template parameters for the module model's extra
        // render template, an empty step for the finish-handling model, then baseline and
        // component selection.
        return Arrays.asList(
               new ConfigureTemplateParametersStep(
                       getModel().getNewProjectModuleModel().extraRenderTemplateModel,
                       AndroidBundle.message("android.wizard.config.activity.title"), Lists.newArrayList()),
                new EmptyForHandleCreateProjectFinishedStep(getModel().getHandleAllFinishedModel(), "empty"),
                new ChooseBaseLineAndComponentsStep(getModel()));
    }


    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        TmfLog.black("onWizardStarting");
        // 选择路径
        mProjectLocation.addBrowseFolderListener("选择您将要创建的工程路径", null,
                null, FileChooserDescriptorFactory.createSingleFolderDescriptor(),
                TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
        // Uses a single-file chooser, unlike the folder chooser on the save-location field.
        mConfigFileLocation.addBrowseFolderListener("选择控制台配置文件的路径", null,
                null, FileChooserDescriptorFactory.createSingleFileDescriptor(),
                TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);

        // Bindings are created here rather than in the constructor, so the validators below have
        // live properties to watch.
        myBindings.bind(projectLocation, new TextProperty(mProjectLocation.getChildComponent()));
        myBindings.bind(configFileLocation, new TextProperty(mConfigFileLocation.getChildComponent()));
        myBindings.bind(projectName, new TextProperty(mProjectName));
        myBindings.bind(packageName, new TextProperty(mPackageName));

        myValidatorPanel.registerValidator(projectLocation, value -> {
            // Reads the widget text directly instead of the bound value passed to the lambda.
            String location = mProjectLocation.getChildComponent().getText();
            if (StringUtils.isEmpty(location)) {
                return errorResult("需要设置项目路径");
            }

            File file = new File(location);
            // list() returns null for non-directories or on read failure, and this check keeps the
            // length call below from throwing.
            if (!file.isDirectory() || file.list() == null) {
                return errorResult("路径错误");
            }
            // Only an existing directory with no entries passes; e.g. a folder holding one file is
            // rejected.
            if (file.list().length > 0) {
                return errorResult("需要空目录");
            }
            return Validator.Result.OK;
        });
        // This validator exists only without an app config, which matches the config-file row
        // being present on the form.
        if (null == appConfig) {

            myValidatorPanel.registerValidator(configFileLocation, value -> {

                String text = mConfigFileLocation.getChildComponent().getText();
                TmfLog.red("mConfigFileLocation:" + text);
                if (StringUtils.isEmpty(text)) {
                    return errorResult("需要选择配置文件");
                }

                // Only the suffix is checked here; e.g. any path ending in ".java" passes on to
                // the existence check.
                if (!text.endsWith(".java")) {
                    return errorResult("配置文件应为TMFConfigurations.java");
                }

                File file = new File(text);
                if (file.exists() && file.isFile()) {
                    return Validator.Result.OK;
                } else {
                    return errorResult("配置文件不存在");
                }
            });
        }

        myValidatorPanel.registerValidator(projectName, value -> {
            String text = mProjectName.getText();
            if (StringUtils.isEmpty(text)) {
                return errorResult("需要设置项目名称");
            }
            return Validator.Result.OK;
        });

        myValidatorPanel.registerValidator(packageName, value -> {
            String text = mPackageName.getText();
            if (StringUtils.isEmpty(text)) {
                return errorResult("需要填写包名");
            }
            // Non-empty text still fails if StringUtils.isPackageName rejects it.
            if (!StringUtils.isPackageName(text)) {
                return errorResult("包名规则错误");
            }
            return Validator.Result.OK;
        });
    }
    /**
     * ERROR severity is what makes the panel report errors and so disables Next.
     */
    private Validator.Result errorResult(String message) {
        TmfLog.red("errorResult:" + message);
        return new Validator.Result(Validator.Severity.ERROR, message, null);
    }
    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        // Next is enabled only while no registered validator reports an error.
        return myValidatorPanel.hasErrors().not();
    }
    @Override
    protected void onProceeding() {
        TmfLog.black("onProceeding");
        // The config-file text is passed even when its row is hidden.
        getModel().setProjectInfo(mPackageName.getText(), mProjectName.getText(),
                mProjectLocation.getChildComponent().getText(),
                mConfigFileLocation.getChildComponent().getText()
        );
        // The save folder's children are removed after the model has the paths but before the
        // superclass proceeds.
        clearCache();
        super.onProceeding();
    }

    private void clearCache() {
        try {
            String location = mProjectLocation.getChildComponent().getText();
            // If the path is not found, the null result makes getChildren throw; the outer catch
            // prints it and proceeding continues.
            VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(location);
            java.util.Arrays.stream(fileByPath.getChildren()).forEach(v->{
                TmfLog.red("find cache vname:" + v.getName());
                // Each child is deleted in its own write action, as the platform's virtual file
                // changes require; a failed delete is printed and the rest are still tried.
                ApplicationManager.getApplication().runWriteAction(() -> {
                    try {
                        v.delete("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dispose() {

        TmfLog.black("dispose");
        // Releases the field bindings created in onWizardStarting before the base class disposes
        // the step.
        myBindings.releaseAll();

        super.dispose();
    }

    @Override protected void onEntering() {
        TmfLog.black("onEntering");
        super.onEntering();
    }

    @Override public void onWizardFinished() {
        TmfLog.black("onWizardFinished");
        super.onWizardFinished();
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        TmfLog.black("getComponent");
        return myRootPanel;
    }

}
