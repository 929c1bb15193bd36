/*
 * Wizard step that places a ComponentsGallery above a project-path field and chains two further
 * steps. These are the template parameters step for the new project module and an empty step built
 * on the model's finished-handling model. The gallery starts loading its data once, in the
 * constructor, rather than on each entry.
 */
package com.tencent.tmf.step;

import com.android.tools.idea.npw.template.ConfigureTemplateParametersStep;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.android.tools.idea.wizard.model.WizardModel;
import com.google.common.collect.Lists;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.tencent.tmf.component.ComponentsGallery;
import com.tencent.tmf.model.CreateProjectModel;
import com.tencent.tmf.utils.TmfLog;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import org.jetbrains.android.util.AndroidBundle;
import org.jetbrains.annotations.NotNull;

public class ChooseBaseLineStep extends SkippableWizardStep<CreateProjectModel> {

    private final SpringLayout springLayout = new SpringLayout();

    private final JPanel mContentPanel= new JPanel(springLayout);

    private final ComponentsGallery componentsGallery;
    private JPanel componentsGalleryContentPane;
    private final TextFieldWithBrowseButton mProjectLocation=new TextFieldWithBrowseButton();


    public ChooseBaseLineStep(@NotNull CreateProjectModel model ) {
        super(model, "Choose Baseline");
        // The gallery must exist before initUI runs, because initUI takes its content pane.
        componentsGallery=new ComponentsGallery();
        initUI();

        // Data is loaded only once for each step object. Unlike the other gallery steps, entering
        // this step again does not reload it.
        componentsGallery.asyncUpdateApolloInfo();

    }

    private void initUI(){

        componentsGalleryContentPane = componentsGallery.getContentPane();

        componentsGalleryContentPane.setPreferredSize(new Dimension(700,400));



        JLabel locationLabel = new JLabel();
        locationLabel.setFont(new Font("黑体", Font.PLAIN, 18));
        locationLabel.setText("工程路径");


        mProjectLocation.setPreferredSize(new Dimension(700, 30));

        mContentPanel.add(componentsGalleryContentPane);
        mContentPanel.add(locationLabel);
        mContentPanel.add(mProjectLocation);


        // This width is only logged; none of the constraints below use it.
        int value = Spring.width(componentsGalleryContentPane).getValue();

        TmfLog.red("value:"+value);
        // Centers the gallery horizontally by placing its left edge 350 px left of the panel's
        // center, half of its 700 px preferred width. For example, in a 900 px panel the left edge
        // lands at 450 - 350 = 100 px.
        springLayout.putConstraint(SpringLayout.WEST, componentsGalleryContentPane, -350,
                SpringLayout.HORIZONTAL_CENTER, mContentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, componentsGalleryContentPane, 0,
                SpringLayout.NORTH, mContentPanel);



        // The label and path field are pinned 50 px from the left rather than centered. The label
        // sits 20 px under the gallery and the field 5 px under the label.
        springLayout.putConstraint(SpringLayout.WEST, locationLabel, 50,
                SpringLayout.WEST, mContentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, locationLabel, 20,
                SpringLayout.SOUTH, componentsGalleryContentPane);


        springLayout.putConstraint(SpringLayout.WEST, mProjectLocation, 50,
                SpringLayout.WEST, mContentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, mProjectLocation, 5,
                SpringLayout.SOUTH, locationLabel);

    }


    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep<? extends WizardModel>> createDependentSteps() {
        List<ModelWizardStep<? extends WizardModel>> allSteps = new ArrayList<>();
        // Built from the new project module model's extra render template model, with the standard
        // activity configuration title and an empty list as its third argument.
        ConfigureTemplateParametersStep configureTemplateParametersStep = new ConfigureTemplateParametersStep(
                getModel().getNewProjectModuleModel().extraRenderTemplateModel,
                AndroidBundle.message("android.wizard.config.activity.title"),
                Lists.newArrayList()
        );

        allSteps.add(configureTemplateParametersStep);

        // Added last, so it follows the template parameters step in the wizard's order.
        EmptyForHandleCreateProjectFinishedStep emptyForHandleCreateProjectFinishedStep = new EmptyForHandleCreateProjectFinishedStep(getModel().getHandleAllFinishedModel(), "empty");
        allSteps.add(emptyForHandleCreateProjectFinishedStep);


        return allSteps;
    }

    @Override
    protected void onProceeding() {
        super.onProceeding();

    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return mContentPanel;
    }
}
