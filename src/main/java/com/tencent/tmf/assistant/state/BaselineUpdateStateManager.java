/*
 * Reports the state of the baseline SDK button in the assistant panel from the project's baseline
 * info. The state is incomplete while no version is found; otherwise it is a completed state that
 * keeps the button enabled so the baseline can be upgraded. Each getState call reads the info
 * again, and getStateDisplay pairs that state with a fixed message saying the SDK is integrated
 * and the button can upgrade the baseline. init and dispose do nothing.
 */
package com.tencent.tmf.assistant.state;

import com.android.tools.idea.assistant.AssistActionState;
import com.android.tools.idea.assistant.AssistActionStateManager;
import com.android.tools.idea.assistant.datamodel.ActionData;
import com.android.tools.idea.assistant.datamodel.DefaultActionState;
import com.android.tools.idea.assistant.view.StatefulButtonMessage;
import com.android.tools.idea.assistant.view.UIUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfProjectUtils;

import java.awt.Color;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaselineUpdateStateManager extends AssistActionStateManager implements Disposable {

    /**
     * Completed state with the button still visible and enabled for a later upgrade, and the
     * message shown with the passed-test icon in the success colour.
     */
    AssistActionState resetState = new AssistActionState() {

        @Override
        public boolean isButtonVisible() {
            return true;
        }

        @Override
        public boolean isButtonEnabled() {
            return true;
        }

        @Override
        public boolean isMessageVisible() {
            return true;
        }

        @Nullable
        @Override
        public Icon getIcon() {
            return AllIcons.RunConfigurations.TestPassed;
        }

        @NotNull
        @Override
        public Color getForeground() {
            return UIUtils.getSuccessColor();
        }
    };


    @NotNull
    @Override
    public String getId() {
        // BaselineActionHandler uses the same id, which links this state to the dialog it opens.
        return "tmf.integrate_bundle_baseline_sdks";
    }

    @Override
    public void init(@NotNull Project project, @NotNull ActionData actionData) {

    }

    @NotNull
    @Override
    public AssistActionState getState(@NotNull Project project, @NotNull ActionData actionData) {
        TMFProjectService tmfProjectService = project.getService(TMFProjectService.class);
        // Index 1 holds the baseline version; a project without a baseline has no info.
        String[] info = TmfProjectUtils.getBaselineInfo(project);
        // A null info gives a null version, so info[1] is read only when the array exists; the
        // result is INCOMPLETE whenever StringUtils.isEmpty accepts the version.
        String version = info == null ? null : info[1];
        if (StringUtils.isEmpty(version)) {
            return DefaultActionState.INCOMPLETE;
        } else {
            return resetState;
        }
    }

    @Nullable
    @Override
    public StatefulButtonMessage getStateDisplay(@NotNull Project project, @NotNull ActionData actionData, @Nullable String key) {
        // The key argument is not used, and the message is attached to whatever getState returns.
        return new StatefulButtonMessage("恭喜", getState(project,actionData), "您已成功接入 TMF SDK，再次点击按钮可以升级您的基线。");
    }

    @Override
    public void dispose() {

    }
}
