/*
 * Reads a project's TMF baseline from the local JSON config held by TMFProjectService, and opens
 * projects by filesystem path. getBaselineInfo returns the two '#'-separated parts of the
 * "baseLine" value. It returns null when the config, the value or the two-part shape is missing.
 * isTmfProject treats any non-null result as a TMF project. doOpenProject resolves the path, opens
 * or imports it, and records it as the last opened file.
 */
package com.tencent.tmf.utils;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.fileChooser.impl.FileChooserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.tencent.tmf.service.TMFProjectService;

import org.jetbrains.annotations.NotNull;

public class TmfProjectUtils {

    /**
     * 判断当前工程是否为TMF项目
     *
     * @param project
     * @return
     */
    public static boolean isTmfProject(Project project) {
        String[] baseLineInfo = getBaselineInfo(project);
        return baseLineInfo != null;
    }

    public static String[] getBaselineInfo(@NotNull Project project) {
        TMFProjectService projectService = project.getService(TMFProjectService.class);
        JSONObject jsonObject = projectService.getLocalJsonConfig();
        if (jsonObject == null) {
            return null;
        }
        String baseLine = jsonObject.getString("baseLine");
        if (StringUtils.isEmpty(baseLine)) {
            return null;
        }
        // For example, "a#b" yields {"a","b"}, while "a#b#c" gives three parts; "a#" gives only
        // {"a"} because split drops trailing empty strings.
        String[] baseLineInfo = baseLine.split("#");
        if (baseLineInfo.length != 2) {
            return null;
        }
        return baseLineInfo;
    }

    /**
     * 打开工程
     *
     * @param projectPath
     * @return
     */
    public static Project doOpenProject(String projectPath) {
        // Refreshing first lets a just-created directory be found; a path that does not resolve
        // opens no project.
        VirtualFile projectFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(projectPath);
        if (projectFile == null) {
            return null;
        }
        Project newProject = ProjectUtil.openOrImport(projectFile.getPath(), null, true);
        if (newProject != null) {
            // The last-opened file is set only when a project was actually returned.
            FileChooserUtil.setLastOpenedFile(newProject, projectFile);
        }
        return newProject;
    }

}
