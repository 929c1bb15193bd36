/*
 * Holds the module and config file path chosen in the import wizard, and when the wizard finishes
 * it copies that file into the module's directory, parses it as JSON into an AppConfig and runs
 * the Gradle Maven setup inside a write command. Steps reach the two properties through the
 * getters, and handleFinished reads the same instances, so both must be filled in by then. An
 * IOException from the copy or the read ends in an error dialog.
 */
package com.tencent.tmf.assistant;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.android.tools.idea.projectsystem.AndroidProjectRootUtil;
import com.android.tools.idea.util.FileExtensions;
import com.android.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.tencent.tmf.model.AppConfig;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.GradleUtils;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ImportAppConfigWizardModel extends WizardModel {


    /**
     *  想导入的Module的引用
     */
    @NotNull
    private final OptionalValueProperty<Module> module = new OptionalValueProperty<>();

    /**
     * 配置文件的全路径
     */
    @NotNull
    private final StringValueProperty configFilePath = new StringValueProperty();

    /**
     * Project that the Gradle Maven setup is applied to; it also owns the write command that wraps
     * that setup.
     */
    private final Project project;


    public ImportAppConfigWizardModel(@NotNull Project project) {
        this.project = project;
    }

    @Override

    protected void handleFinished() {
            // Nothing is copied when the module's directory path is null.
            if (AndroidProjectRootUtil.getModuleDirPath(module.getValue()) != null) {
                String dir = AndroidProjectRootUtil.getModuleDirPath(module.getValue());

                if (dir == null) {
                    throw new RuntimeException("empty dir");
                }
                // The copy keeps the source file's name, so copiedFile is that name resolved under
                // the module directory.
                File file = new File(configFilePath.get());
                try {
                    FileUtils.copyFileToDirectory(file, new File(dir));
                    File copiedFile = new File(dir, file.getName());
                    // The JSON text is read as UTF-8 from the source file, not from the copy.
                    String content = FileUtils.fileRead(file, "UTF-8");

                    AppConfig configBean = JSONObject.parseObject(content, AppConfig.class);

                    // The second argument asks for a refresh so the virtual file system sees the
                    // newly copied file, and the Maven setup runs only when that lookup succeeds.
                    VirtualFile copiedVirtualFile = FileExtensions.toVirtualFile(copiedFile, true);
                    if (copiedVirtualFile != null) {
                        // The Gradle edit runs as a write command, so it has write access to the
                        // project model.
                        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                            @Override
                            public void run() {
                                GradleUtils.configMaven(project);

                            }
                        });
                    }

                } catch (IOException ex) {
                    // An I/O failure during copy or read is shown to the user; the wizard still
                    // closes.
                    ex.printStackTrace();
                    Messages.showErrorDialog("导入配置文件失败:" + ex.getMessage(), "错误");
                }
            }

    }


    /**
     * Steps bind their path field to this instance, which is the same one handleFinished reads.
     */
    @NotNull
    public final StringValueProperty getConfigFilePath() {
        return configFilePath;
    }

    @NotNull
    public final OptionalValueProperty<Module> getModule() {
        return module;
    }
}
