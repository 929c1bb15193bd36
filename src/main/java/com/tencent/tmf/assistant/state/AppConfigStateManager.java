/*
 * Reports the state of the config import button in the assistant panel. It is complete, with a
 * success icon and colour, once JSONFileConfigFetcher finds a valid config in the project, and
 * incomplete otherwise. The state is worked out again on each getState call, and getStateDisplay
 * pairs it with a fixed message saying the file was imported and the button can configure again.
 * init and dispose do nothing, so no state is kept between calls.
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
import com.tencent.tmf.config.JSONFileConfigFetcher;

import java.awt.Color;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppConfigStateManager extends AssistActionStateManager implements Disposable {


    /**
     * Completed state that keeps the button visible and enabled so the import can be run again,
     * and shows the message with the passed-test icon in the success colour.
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
        return "tmf.integrate_config";
    }

    @Override
    public void init(@NotNull Project project, @NotNull ActionData actionData) {

    }

    @NotNull
    @Override
    public AssistActionState getState(@NotNull Project project, @NotNull ActionData actionData) {
        // A new fetcher is created on each call, so no result is cached here.
        return new JSONFileConfigFetcher(project).isValidateConfig() ? resetState : DefaultActionState.INCOMPLETE;
    }

    @Nullable
    @Override
    public StatefulButtonMessage getStateDisplay(@NotNull Project project, @NotNull ActionData actionData, @Nullable String key) {
        // The key argument is not used, and the same message goes with whichever state getState
        // returns.
        return new StatefulButtonMessage("恭喜", getState(project,actionData), "您已成功导入配置文件，点击按钮可以重新配置。");
    }

    @Override
    public void dispose() {

    }
}
