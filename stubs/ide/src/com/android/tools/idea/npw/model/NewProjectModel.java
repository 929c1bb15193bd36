// Stand-in for the IDE host (Android Studio): the new-project wizard's project data (name, package, folder, language). Written from the plug-in's calls.
package com.android.tools.idea.npw.model;

import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.android.tools.idea.wizard.model.WizardModel;
import com.android.tools.idea.wizard.template.Language;
import com.intellij.openapi.project.Project;

import java.io.File;

public class NewProjectModel extends WizardModel {
    private final BoolValueProperty useAppCompat = new BoolValueProperty();
    private final OptionalValueProperty<Language> language = new OptionalValueProperty<>();
    private final StringValueProperty packageName = new StringValueProperty();
    private final StringValueProperty applicationName = new StringValueProperty();
    private final StringValueProperty projectLocation = new StringValueProperty();
    private Project project;

    public BoolValueProperty getUseAppCompat() {
        return useAppCompat;
    }

    public OptionalValueProperty<Language> getLanguage() {
        return language;
    }

    public StringValueProperty getPackageName() {
        return packageName;
    }

    public StringValueProperty getApplicationName() {
        return applicationName;
    }

    public StringValueProperty getProjectLocation() {
        return projectLocation;
    }

    /** The project made on finish, null before. */
    public Project getProject() {
        return project;
    }

    @Override
    protected void handleFinished() {
        // In this stub, finishing only makes the folder and a Project object for it; in Android
        // Studio, finishing this model also writes the new project's files.
        File folder = new File(projectLocation.get());
        folder.mkdirs();
        project = new Project(applicationName.get(), folder.getAbsolutePath());
    }
}
