/*
 * Wizard step that asks for the folder in which to create a TMF project, showing a list of app
 * names above the path field, and adds the baseline step after itself. initUI lays out the
 * widgets. When the wizard starts, the path field is bound to the model's project location and
 * checked by a validator. The Next button is enabled only while the validator panel reports no
 * errors. Bindings and listeners held here are released in dispose.
 */
package com.tencent.tmf.step;

import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.ListenerManager;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.ui.TextProperty;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.tencent.tmf.compat.StudioWizardStepPanelCompat;
import com.tencent.tmf.model.TMFNewProjectModel;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.jetbrains.annotations.NotNull;

public class BindingStep extends SkippableWizardStep<TMFNewProjectModel> {

    /**
     * A single SpringLayout positions all four children of contentPanel, using the constraints set
     * in initUI.
     */
    private final SpringLayout springLayout = new SpringLayout();
    private  final JPanel contentPanel = new JPanel(springLayout);
    private final JBScrollPane myRootPanel;
    private final ValidatorPanel myValidatorPanel;
    private final BindingsManager myBindings;
    private final ListenerManager myListeners;
    private final TextFieldWithBrowseButton mProjectLocation=new TextFieldWithBrowseButton();

    public BindingStep(@NotNull TMFNewProjectModel model, @NotNull TMFNewProjectModel.Type type) {
        super(model,  "Create TMF Project");
        // initUI fills contentPanel before the validator panel and the scroll wrapper are built
        // around it.
        initUI();

        myBindings = new BindingsManager();
        myListeners = new ListenerManager();


        myValidatorPanel = new ValidatorPanel(this, contentPanel);

        myRootPanel = StudioWizardStepPanelCompat.wrappedWithVScroll(myValidatorPanel);


        // Records the project type on the shared model, which BaseLineStep also receives.
        model.setType(type);
    }

    private void initUI(){
        JLabel titleLabel = new JLabel();
        titleLabel.setFont(new Font("黑体", Font.PLAIN, 30));
        titleLabel.setText("请选择您的应用");

        JBList<String> appNameList = new JBList();
        appNameList.setFont(new Font("宋体", Font.PLAIN, 22));
        appNameList.addListSelectionListener(e -> {
            List<String> selected = appNameList.getSelectedValuesList();
            TmfLog.red("selected:"+selected);
        });
        String[] items = new String[]{"数组元素1", "数组元素2", "数组元素3", "数组元素4","数组元素5", "数组元素6", "数组元素7","数组元素8", "数组元素9", "数组元素1aaaaaaaa0"};

        DefaultListModel<String> objectDefaultListModel =new DefaultListModel<>();
        Arrays.stream(items).forEach(e->objectDefaultListModel.addElement(e));
        appNameList.setModel(objectDefaultListModel);


        JScrollPane jbScrollPane = new JScrollPane(appNameList);
        jbScrollPane.setPreferredSize(new Dimension(400, 200));

        JLabel locationLabel = new JLabel();
        locationLabel.setFont(new Font("黑体", Font.PLAIN, 18));
        locationLabel.setText("工程路径");


        mProjectLocation.setPreferredSize(new Dimension(600, 30));


        contentPanel.add(titleLabel);
        contentPanel.add(jbScrollPane);
        contentPanel.add(locationLabel);
        contentPanel.add(mProjectLocation);

        // Every child sits 20 px from the left edge, stacked top to bottom. The title is 20 px
        // below the top, the list 20 px below the title, the label 20 px below the list, and the
        // path field 5 px under its label.
        springLayout.putConstraint(SpringLayout.WEST, titleLabel, 20,
                SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, titleLabel, 20,
                SpringLayout.NORTH, contentPanel);

        springLayout.putConstraint(SpringLayout.WEST, jbScrollPane, 20,
                SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, jbScrollPane, 20,
                SpringLayout.SOUTH, titleLabel);


        springLayout.putConstraint(SpringLayout.WEST, locationLabel, 20,
                SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, locationLabel, 20,
                SpringLayout.SOUTH, jbScrollPane);


        springLayout.putConstraint(SpringLayout.WEST, mProjectLocation, 20,
                SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, mProjectLocation, 5,
                SpringLayout.SOUTH, locationLabel);
    }

    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep<?>> createDependentSteps() {
        TmfLog.red("createDependentSteps");
        // The baseline step gets the same model, so the location chosen here and the baseline
        // picked there end up in one model.
        return Arrays.asList(new BaseLineStep(getModel()));
    }

    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        TmfLog.black("onWizardStarting");
        super.onWizardStarting(wizard);



        // The chooser accepts a single folder, and the chosen path replaces the field's whole
        // text.
        mProjectLocation.addBrowseFolderListener("选择您将要创建的工程路径",
                null, null,
                FileChooserDescriptorFactory.createSingleFolderDescriptor(),
                TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);

        TextProperty locationText = new TextProperty(mProjectLocation.getChildComponent());
        // One-way binding: each change to the field's text is copied into the model's project
        // location.
        myBindings.bind(getModel().getProjectLocation(), locationText);
        // validates the text field's content rather than the bound value
        myValidatorPanel.registerValidator(getModel().getProjectLocation(), input -> {
            String location = mProjectLocation.getChildComponent().getText();

            if(StringUtils.isEmpty(location)){
               return errorResult("需要设置项目路径");
            }

            File file=new File(location);
            // A directory that cannot be listed is refused like a wrong path.
            if (!file.isDirectory() || file.list() == null){
                return errorResult("路径错误");
            }


            if(file.list().length>0){
                return errorResult("需要空目录");
            }

            return Validator.Result.OK;
        });






    }

    /**
     * ERROR severity is what makes the panel report errors, which keeps the Next button disabled.
     */
    private Validator.Result errorResult(String message){
        TmfLog.red("errorResult:"+message);
        return new Validator.Result(Validator.Severity.ERROR, message, null);
    }

    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        // Follows the validator panel live, so Next turns on as soon as the path passes every
        // check.
        return myValidatorPanel.hasErrors().not();
    }

    @Override
    protected void onProceeding() {
        TmfLog.black("onProceeding");
        super.onProceeding();
    }

    @Override
    protected void onEntering() {
        TmfLog.black("onEntering");
        super.onEntering();
    }

    @Override
    public void dispose() {
        TmfLog.black("dispose");
        // Releases the binding made in onWizardStarting before the base class disposes the step.
        myBindings.releaseAll();
        myListeners.releaseAll();
        super.dispose();
    }

    @Override
    public void onWizardFinished() {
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
