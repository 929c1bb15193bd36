// Stand-in for the IDE host (Android Studio): the new-project wizard's app module data. Written from the plug-in's calls.
package com.android.tools.idea.npw.model;

import com.android.tools.idea.npw.platform.AndroidVersionsInfo;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObjectValueProperty;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.wizard.model.WizardModel;
import com.android.tools.idea.wizard.template.FormFactor;
import com.android.tools.idea.wizard.template.Template;

public class NewProjectModuleModel extends WizardModel {
    public final BoolValueProperty hasCompanionApp = new BoolValueProperty();
    public final OptionalValueProperty<Template> newRenderTemplate = new OptionalValueProperty<>();
    public final ObjectValueProperty<FormFactor> formFactor = new ObjectValueProperty<>();
    public final RenderTemplateModel extraRenderTemplateModel = new RenderTemplateModel();
    private final OptionalValueProperty<AndroidVersionsInfo.VersionItem> androidSdkInfo = new OptionalValueProperty<>();
    private final NewProjectModel projectModel;

    public NewProjectModuleModel(NewProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    public OptionalValueProperty<AndroidVersionsInfo.VersionItem> androidSdkInfo() {
        return androidSdkInfo;
    }

    /**
     * The body is empty in this stub, so finishing writes no module files; in Android Studio,
     * finishing this model renders the chosen module template.
     */
    @Override
    protected void handleFinished() {
    }
}
