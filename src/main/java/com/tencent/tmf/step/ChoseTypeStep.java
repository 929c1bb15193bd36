/*
 * Builds the first wizard page: a scrollable gallery of project types taken from
 * DescriptionProvider's list, above a section of greyed description labels whose entry at the
 * selected gallery index is enabled. When the wizard starts, the gallery's empty model is replaced
 * with those entries, the first one is selected, and the gallery's default action moves the wizard
 * forward. createDependentSteps asks each entry to build its own step and records the
 * entry-to-step pairs. onProceeding then uses that record to show only the selected entry's step,
 * so createDependentSteps must run before proceeding for any step to be toggled.
 */
package com.tencent.tmf.step;

import com.android.tools.adtui.ASGallery;
import com.android.tools.idea.npw.module.ModuleGalleryEntry;
import com.android.tools.idea.wizard.WizardConstants;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.android.tools.idea.wizard.model.WizardModel;
import com.google.common.base.Function;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.tencent.tmf.model.TMFNewProjectModel;
import com.tencent.tmf.other.DescriptionProvider;
import com.tencent.tmf.other.ResBundle;
import com.tencent.tmf.utils.TmfLog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.android.util.AndroidBundle;
import org.jetbrains.annotations.NotNull;

/**
 * @Description 模板选择页面
 */
public class ChoseTypeStep extends ModelWizardStep<TMFNewProjectModel> {

    /**
     * Vertical flow holding the gallery's scroll pane first and the description section second.
     */
    private final JPanel myRootPanel;
    @SuppressWarnings("unchecked")
    private ASGallery<ModuleGalleryEntry> myProjectTypeGallery;

    /**
     * One label per description title, looked up by the gallery's selected index, so label
     * positions must line up with gallery positions.
     */
    private final JLabel[] myDescriptionLabel;

    /**
     * Filled by createDependentSteps; LinkedHashMap keeps the gallery order, and onProceeding
     * compares its keys by reference with the selected element.
     */
    private final Map<DescriptionProvider.GalleryEntry, SkippableWizardStep<TMFNewProjectModel>> myModuleDescriptionToStepMap;

    private static final String[] myDescriptionTitle = {ResBundle.message
            ("TMF.create.inside.project.desc")};

    /**
     * Yields null both for a null entry and for an entry without an icon, so the gallery draws no
     * icon in either case.
     */
    private static final Function<ModuleGalleryEntry, Icon> GetIconFunc = entry -> null == entry ? null :
            entry.getIcon() == null ? null : entry.getIcon();

    /**
     * A null entry is shown with the Android bundle's "none" text instead of a name.
     */
    private static final Function<ModuleGalleryEntry, String> GetNameFunc = entry -> null ==
            entry ? AndroidBundle.message("android.wizard.gallery.item.none") : entry.getName();

    /** @noinspection ThisEscapedInObjectConstruction*/
    public ChoseTypeStep(@NotNull TMFNewProjectModel model) {
        super(model, "New TMF Project");

        myRootPanel = new JPanel();

        myRootPanel.setLayout(new VerticalFlowLayout());
        // createGallery assigns myProjectTypeGallery, so it has to run before the selection
        // listener below is attached to it.
        myRootPanel.add(createGallery());
        myModuleDescriptionToStepMap = new LinkedHashMap<>();

        JPanel section = new JPanel();
        section.setLayout(new VerticalFlowLayout());

        myRootPanel.add(section);

        myDescriptionLabel = new JLabel[myDescriptionTitle.length];

        for (int i = 0; i < myDescriptionLabel.length; i++) {
            JLabel label = new JLabel();

            // Every label starts disabled; only the selection listener enables one.
            label.setEnabled(false);
            label.setText(myDescriptionTitle[i]);
            myDescriptionLabel[i] = label;
        }

        // This list is the single source of entries for both the gallery model in onWizardStarting
        // and the steps in createDependentSteps.
        myModuleGalleryEntryList = DescriptionProvider.COMPANION.getGalleryList();

        for (JLabel desc : myDescriptionLabel) {
            section.add(desc);
        }

        myProjectTypeGallery.addListSelectionListener(e -> {

            // Intermediate events fired while the selection is still changing are skipped, so
            // labels update once per final selection.
            if (e.getValueIsAdjusting()) {
                return;
            }

            for (JLabel label : myDescriptionLabel) {
                label.setEnabled(false);
            }

            // With no selection the index is -1 and every label stays disabled.
            if (myProjectTypeGallery.getSelectedIndex() >= 0) {
                myDescriptionLabel[myProjectTypeGallery.getSelectedIndex()].setEnabled(true);
            }
        });
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return myRootPanel;
    }

    private JComponent createGallery() {
        // The gallery is created only once; a later call reuses it but wraps it in a fresh scroll
        // pane.
        if (myProjectTypeGallery == null) {

            myProjectTypeGallery = new ASGallery<ModuleGalleryEntry>      //noinspection unchecked
                    (JBList.createDefaultListModel
                            (), GetIconFunc, GetNameFunc, WizardConstants.DEFAULT_GALLERY_THUMBNAIL_SIZE, null) {
                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension cellSize = computeCellSize();

                    // Asks for room for five cells across and 1.2 cells down, plus insets; e.g.
                    // 100x120 cells with 1-pixel insets give 5*100+2 = 502 wide and
                    // (int)(120*1.2)+2 = 146 high.
                    return new Dimension((cellSize.width * 5) + getInsets().left + getInsets()
                            .right, ((int) (cellSize.height * 1.2)) + getInsets().top + getInsets().bottom);
                }
            };

            myProjectTypeGallery.setBorder(BorderFactory.createLineBorder(JBColor.border()));
        }

        AccessibleContext accessibleContext = myProjectTypeGallery.getAccessibleContext();

        if (accessibleContext != null) {
            // The accessible description is the step title passed to the constructor.
            accessibleContext.setAccessibleDescription(getTitle());
        }

        return new JBScrollPane(myProjectTypeGallery);
    }


    @Override protected void onEntering() {
        TmfLog.black("onEntering");
        super.onEntering();
    }

    @Override public void onWizardFinished() {
        TmfLog.black("onWizardFinished");
        super.onWizardFinished();
    }

    private final  List<ModuleGalleryEntry> myModuleGalleryEntryList;
    @Override protected void onWizardStarting(@NotNull final ModelWizard.Facade wizard) {

        TmfLog.black("onWizardStarting");
        super.onWizardStarting(wizard);

        // Replaces the empty model created with the gallery, so entries appear only once the
        // wizard starts.
        myProjectTypeGallery.setModel(JBList.createDefaultListModel(myModuleGalleryEntryList));


        myProjectTypeGallery.setDefaultAction(new AbstractAction() {
            @Override
            public void actionPerformed(@NotNull ActionEvent actionEvent) {
                TmfLog.black("onWizardStarting actionPerformed wizard.goForward");
                // The gallery's default action advances the wizard, acting like pressing Next on
                // the chosen entry.
                wizard.goForward();
            }
        });

        // Selecting index 0 fires the selection listener, which enables the first description
        // label.
        myProjectTypeGallery.setSelectedIndex(0);
    }

    @NotNull
    protected Collection<? extends ModelWizardStep<? extends WizardModel>> createDependentSteps() {
        TmfLog.red("createDependentSteps");
        List<ModelWizardStep<? extends WizardModel>> allSteps = new ArrayList<ModelWizardStep<? extends
                WizardModel>>();


        for (ModuleGalleryEntry galleryEntry : myModuleGalleryEntryList) {
            // The cast requires every entry in the provider's list to be a
            // DescriptionProvider.GalleryEntry; any other type throws ClassCastException here.
            DescriptionProvider.GalleryEntry moduleGalleryEntry = (DescriptionProvider.GalleryEntry) galleryEntry;
            SkippableWizardStep<TMFNewProjectModel> step = moduleGalleryEntry.createStep(getModel());

            allSteps.add(step);

            // Keeps the step for each entry so onProceeding can switch its visibility later.
            myModuleDescriptionToStepMap.put(moduleGalleryEntry, step);
        }

        return allSteps;
    }

    @Override protected void onProceeding() {
        //set all step shouldShow false, and set the current only is true;
        TmfLog.black("onProceeding");
        super.onProceeding();
        ModuleGalleryEntry selectedEntry = myProjectTypeGallery.getSelectedElement();

        // With nothing selected, the steps keep whatever visibility they already had.
        if (null != selectedEntry) {
            Set<Map.Entry<DescriptionProvider.GalleryEntry, SkippableWizardStep<TMFNewProjectModel>>>  set = myModuleDescriptionToStepMap.entrySet();

            for (Map.Entry<DescriptionProvider.GalleryEntry, SkippableWizardStep<TMFNewProjectModel>> entry : set) {
                ModuleGalleryEntry galleryEntry = entry.getKey();

                SkippableWizardStep<TMFNewProjectModel> step = entry.getValue();
                // Identity works because the gallery model was built from the same entry objects
                // used as keys; e.g. with entries A and B and B selected, A's step is hidden and
                // B's step is shown.
                step.setShouldShow(galleryEntry == selectedEntry);
            }
        }

    }

}
