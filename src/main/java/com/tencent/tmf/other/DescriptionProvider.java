/*
 * Supplies the gallery entries offered when creating a project. getGalleryList builds a list
 * holding one entry named "TMF Inside" bound to the Inside type. When an entry is chosen, its
 * createStep makes a BindingStep for the given model with that entry's type.
 */
package com.tencent.tmf.other;

import com.android.tools.idea.npw.module.ModuleGalleryEntry;
import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.tencent.tmf.model.TMFNewProjectModel;
import com.tencent.tmf.step.BindingStep;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The project types offered by ChoseTypeStep's gallery, in the order of its description labels.
 */
public class DescriptionProvider {

    public static final DescriptionProvider COMPANION = new DescriptionProvider();

    public List<ModuleGalleryEntry> getGalleryList() {
        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        List<ModuleGalleryEntry> list = new ArrayList<>();
        list.add(new GalleryEntry("TMF Inside", TMFNewProjectModel.Type.Inside));
        return list;
    }

    public static class GalleryEntry implements ModuleGalleryEntry {
        private final String name;
        private final TMFNewProjectModel.Type type;

        public GalleryEntry(String name, TMFNewProjectModel.Type type) {
            this.name = name;
            this.type = type;
        }

        public Icon getIcon() {
            // No icon is supplied, so the entry is shown by its name alone.
            return null;
        }

        public String getName() {
            return name;
        }

        public SkippableWizardStep<TMFNewProjectModel> createStep(TMFNewProjectModel model) {
            return new BindingStep(model, type);
        }
    }
}
