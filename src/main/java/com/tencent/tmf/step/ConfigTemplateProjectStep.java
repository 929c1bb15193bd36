/*
 * Builds the first page of a wizard that creates a project from a template, collecting its name,
 * code language, save folder and a console config file, which is shown only when the model has no
 * app config. The constructor reads the model's app config, lays out the form, then wraps it in a
 * validating, scrolling panel. When the wizard starts, onWizardStarting binds the widgets to
 * string properties and registers one validator per property. canGoForward enables Next only while
 * no validator reports an error. onProceeding writes the values into the model, empties the save
 * folder and adds the template-choice step that comes next.
 */
package com.tencent.tmf.step;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.android.tools.idea.observable.ui.TextProperty;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.tencent.tmf.compat.CodeLanguage;
import com.tencent.tmf.compat.StudioWizardStepPanelCompat;
import com.tencent.tmf.model.CreateTemplateProjectModel;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.jetbrains.annotations.NotNull;

/**
 * Wizard page that gathers the basic project settings into the shared CreateTemplateProjectModel
 * before the template-choice page runs.
 */
public class ConfigTemplateProjectStep extends SkippableWizardStep<CreateTemplateProjectModel> {
    private final SpringLayout springLayout = new SpringLayout();
    private final JPanel contentPanel = new JPanel(springLayout);

    private final TextFieldWithBrowseButton mProjectLocation = new TextFieldWithBrowseButton();
    private final TextFieldWithBrowseButton mConfigFileLocation = new TextFieldWithBrowseButton();
    private final JTextField mProjectName= new JTextField();
    private final ValidatorPanel myValidatorPanel;
    private final JComboBox jcb_language = new JComboBox();

    private final JBScrollPane myRootPanel;
    /**
     * Null when the model has no app config; in that case the form adds a config-file row and a
     * validator that takes the package name from the file.
     */
    ConsoleInfo.AppConfigs.AppConfig appConfig;
    /**
     * Package name given to the model, filled from appConfig.packageName or from the chosen JSON
     * config file; the form has no field for it.
     */
    private final StringValueProperty mPkgName = new StringValueProperty();

    public ConfigTemplateProjectStep(@NotNull CreateTemplateProjectModel model) {
        super(model, "Create TMF Project");
        // appConfig must be read before initUI, because initUI uses it to decide whether to add
        // the config-file row.
        appConfig = getModel().getAppConfig();
        if (appConfig != null) {
            mPkgName.set(appConfig.packageName);
        }
        initUI();
        // The validator panel wraps contentPanel, so every widget has to be added in initUI before
        // this line.
        myValidatorPanel = new ValidatorPanel(this, contentPanel);
        myRootPanel = StudioWizardStepPanelCompat.wrappedWithVScroll(myValidatorPanel);
    }

    /**
     * Places the widgets in one SpringLayout column: the title sits at the panel's top-left
     * corner, and each later label or field is pinned 20 px from the left edge and 7 px below the
     * widget above it.
     */
    private void initUI() {
        JLabel titleLable;
        //1.设置title标题的位置
        titleLable = new JLabel("Configure the new TMF Application");
        titleLable.setFont(new Font("黑体",Font.PLAIN, 25));
        //2.设置添加应用名称的位置
        JLabel namePro = new JLabel("Name");
        namePro.setFont(new Font("黑体",Font.PLAIN, 18));
        mProjectName.setPreferredSize(new Dimension(600, 33));
        mProjectName.setFont(UIUtils.getDefaultFont());
        //3. 设置语言选择的位置
        JLabel language = new JLabel("Language");
        language.setFont(new Font("黑体",Font.PLAIN, 18));
        jcb_language.setFont(UIUtils.getDefaultFont());
        jcb_language.setPreferredSize(new Dimension(600, 33));
        jcb_language.addItem("Java");
        jcb_language.addItem("Kotlin");


        // Created every time, but added to the panel only when appConfig is null.
        JLabel appFileLocation = new JLabel("ConfigFile location");
        appFileLocation.setFont(new Font("黑体",Font.PLAIN, 18));
        mConfigFileLocation.setPreferredSize(new Dimension(600, 33));
        mConfigFileLocation.setFont(UIUtils.getDefaultFont());

        //4. 设置地址的位置
        JLabel location = new JLabel("Save location");
        location.setFont(new Font("黑体",Font.PLAIN, 18));

        mProjectLocation.setPreferredSize(new Dimension(600, 33));
        mProjectLocation.setFont(UIUtils.getDefaultFont());




        contentPanel.add(titleLable);

        contentPanel.add(namePro);
        contentPanel.add(mProjectName);
        contentPanel.add(language);
        contentPanel.add(jcb_language);

        contentPanel.add(location);
        contentPanel.add(mProjectLocation);

        springLayout.putConstraint(SpringLayout.WEST, titleLable, 0, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, titleLable, 0, SpringLayout.NORTH, contentPanel);

        springLayout.putConstraint(SpringLayout.WEST, namePro, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, namePro, 7, SpringLayout.SOUTH, titleLable);

        springLayout.putConstraint(SpringLayout.WEST, mProjectName, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, mProjectName, 7, SpringLayout.SOUTH, namePro);

        springLayout.putConstraint(SpringLayout.WEST, language, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, language, 7, SpringLayout.SOUTH, mProjectName);

        springLayout.putConstraint(SpringLayout.WEST, jcb_language, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_language, 7, SpringLayout.SOUTH, language);

        springLayout.putConstraint(SpringLayout.WEST, location, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, location, 7, SpringLayout.SOUTH, jcb_language);

        springLayout.putConstraint(SpringLayout.WEST, mProjectLocation, 20, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, mProjectLocation, 7, SpringLayout.SOUTH, location);

        // The config-file label and field go below the save location with 10 px gaps, so with an
        // app config the form ends at the save-location field.
        if (appConfig==null) {
            contentPanel.add(appFileLocation);
            contentPanel.add(mConfigFileLocation);
            springLayout.putConstraint(SpringLayout.WEST, appFileLocation, 20, SpringLayout.WEST, contentPanel);
            springLayout.putConstraint(SpringLayout.NORTH, appFileLocation, 10, SpringLayout.SOUTH, mProjectLocation);
            springLayout.putConstraint(SpringLayout.WEST, mConfigFileLocation, 20, SpringLayout.WEST, contentPanel);
            springLayout.putConstraint(SpringLayout.NORTH, mConfigFileLocation, 10, SpringLayout.SOUTH, appFileLocation);
        }

    }

    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep<?>> createDependentSteps() {
        TmfLog.red("createDependentSteps");
        return Arrays.asList(
                new EmptyForHandleCreateProjectFinishedStep(getModel().getHandleAllFinishedModel(), "empty"),
                new ChooseTemplateBaseLineAndComponentsStep(getModel())
        );
    }

    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        TmfLog.black("onWizardStarting");
        mProjectLocation.addBrowseFolderListener("选择您将要创建的工程路径", null, null, FileChooserDescriptorFactory.createSingleFolderDescriptor(), TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
        mConfigFileLocation.addBrowseFolderListener("选择控制台配置文件的路径", null, null, FileChooserDescriptorFactory.createSingleFileDescriptor(), TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);

        myBindings.bind(projectLocation, new TextProperty(mProjectLocation.getChildComponent()));
        myBindings.bind(configFileLocation, new TextProperty(mConfigFileLocation.getChildComponent()));
        myBindings.bind(projectName, new TextProperty(mProjectName));
        // packageName has no widget; it mirrors mPkgName, which is filled from the app config or,
        // without one, by the config-file validator.
        myBindings.bind(packageName, mPkgName);

        // Each validator reads its widget directly and ignores the bound value, so it always sees
        // the current text. The save folder must exist and be empty: a folder holding one file
        // gives list().length of 1 and fails, and list() returning null means the path is not a
        // readable directory.
        myValidatorPanel.registerValidator(projectLocation, value -> {
            String location=mProjectLocation.getChildComponent().getText();
            if (StringUtils.isEmpty(location)){return errorResult("需要设置项目路径");}
            File file=new File(location);
            if(!file.isDirectory()||file.list()==null){return errorResult("路径错误");}
            if (file.list().length>0){return errorResult("需要空目录");}
            return Validator.Result.OK;

        });

        if (appConfig==null) {
            // Accepts only paths ending in .java or .json that point to an existing regular file.
            // Only JSON files are parsed: a missing or empty packageName is an error, while a
            // valid one goes into mPkgName, and through the binding it reaches the package-name
            // validator.
            myValidatorPanel.registerValidator(configFileLocation, value -> {
                String text=mConfigFileLocation.getChildComponent().getText();
                TmfLog.red("mConfigFileLocation:"+text);
                if (StringUtils.isEmpty(text)){return errorResult("需要选择配置文件");}
                if (!text.endsWith(".java") && !text.endsWith(".json")){return errorResult("请从控制台下载正确的配置文件导入");}
                File file=new File(text);
                if(!file.exists()||!file.isFile()){return errorResult("配置文件不存在");}
                if (text.endsWith(".json")){
                    try {
                        String json= FileUtils.fileRead(file,"utf-8");
                        JSONObject jsonObject= JSON.parseObject(json);
                        String pkgName=jsonObject.getString("packageName");
                        if (StringUtils.isEmpty(pkgName)){return errorResult("错误的json文件,无packageName");}
                        mPkgName.set(pkgName);
                        TmfLog.blue("设置配置文件中的包名:"+pkgName);
                    }catch (Exception e){
                        e.printStackTrace();
                        return errorResult("错误的json文件");
                    }

                }
                return Validator.Result.OK;

            });

        }

        myValidatorPanel.registerValidator(projectName, value -> {
            String text=mProjectName.getText();
            if (StringUtils.isEmpty(text)){return errorResult("需要设置项目名称");}
            return Validator.Result.OK;
        });

        // Checks mPkgName rather than a widget, so this error clears only after appConfig or a
        // valid JSON config supplies a name that StringUtils.isPackageName accepts.
        myValidatorPanel.registerValidator(packageName, value -> {
            String text=mPkgName.get();
            if (StringUtils.isEmpty(text)){return errorResult("需要填写包名");}
            if (!StringUtils.isPackageName(text)){return errorResult("包名规则错误");}
            return Validator.Result.OK;
        });

    }

    /**
     * Logs the message and builds an ERROR-severity result with no detail text, which is enough
     * for hasErrors to block Next.
     */
    private Validator.Result errorResult(String message){
        TmfLog.red("errorResult:"+message);
        return new Validator.Result(Validator.Severity.ERROR, message, null);
    }


    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        // hasErrors is an observable, so Next turns on and off by itself as validation results
        // change.
        return myValidatorPanel.hasErrors().not();
    }

    @Override
    protected void onProceeding() {
        TmfLog.black("onProceeding");
        // The combo items "Java" and "Kotlin" are lower-cased before the enum lookup; for example,
        // "Kotlin" becomes CodeLanguage.valueOf("kotlin"). The config path is passed even when its
        // row was hidden; in that case it is the field's untouched text.
        getModel().setProjectInfo(mPkgName.get(),mProjectName.getText(),CodeLanguage.valueOf(((String)jcb_language.getSelectedItem()).toLowerCase()),
                mProjectLocation.getChildComponent().getText(),
                mConfigFileLocation.getChildComponent().getText());
        // Runs after the model receives the project info and before the base class proceeds, so
        // the save folder is emptied just before the next page.
        clearCache();
        super.onProceeding();
    }

    /**
     * Deletes every child of the save folder through the VFS, each inside its own write action. A
     * failure on one child is printed and the loop goes on to the next. Any other failure,
     * including a path the VFS cannot resolve, is caught by the outer catch and printed, so
     * proceeding is never blocked.
     */
    private void clearCache(){
        try {
            String location=mProjectLocation.getChildComponent().getText();
            VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(location);
            Arrays.stream(fileByPath.getChildren()).forEach(v -> {
                TmfLog.red("find cache vname:"+v.getName());
                ApplicationManager.getApplication().runWriteAction(()->{
                    try {
                        v.delete("");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                });

            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }



    @Override
    public void dispose() {
        TmfLog.black("dispose");
        // Releases the widget-to-property bindings made in onWizardStarting before the base class
        // disposes the step.
        myBindings.releaseAll();
        super.dispose();
    }

    @Override
    protected void onEntering() {
        TmfLog.black("onEntering");
        super.onEntering();
    }

    @Override
    public void onWizardFinished() {
        TmfLog.black("onWizardFinished");
        super.onWizardFinished();
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        // Returns the scroll wrapper built in the constructor, which holds the validator panel and
        // the form.
        return myRootPanel;
    }

    /**
     * Field initializers run before the constructor body, so these properties exist even though
     * they are declared last. Each one is a target of the bindings and validators set up in
     * onWizardStarting.
     */
    private final BindingsManager myBindings = new BindingsManager();
    StringValueProperty projectLocation = new StringValueProperty();
    StringValueProperty configFileLocation = new StringValueProperty();
    StringValueProperty projectName = new StringValueProperty();
    StringValueProperty packageName = new StringValueProperty();

}
