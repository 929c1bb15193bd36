// Stand-in for the IDE host (Android Studio): the step where a template's parameters are set (the stand-in has no parameters to show). Written from the plug-in's calls.
package com.android.tools.idea.npw.template;

import com.android.tools.idea.npw.model.RenderTemplateModel;
import com.android.tools.idea.wizard.model.ModelWizardStep;

import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConfigureTemplateParametersStep extends ModelWizardStep<RenderTemplateModel> {
    public ConfigureTemplateParametersStep(RenderTemplateModel model, String title, List<?> moduleTemplates) {
        super(model, title);
    }

    @Override
    protected JComponent getComponent() {
        return new JPanel();
    }
}
