/*
 * Holds the baseline artifact and version read from one project's build files, plus a JSON config
 * fetcher. setProject clears all three and sync fills them in. Callers set a project, call sync,
 * then check isValidate before using the getters.
 */
package com.tencent.tmf;

import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.config.JSONFileConfigFetcher;
import com.tencent.tmf.model.AppConfig;
import com.tencent.tmf.utils.GradleExtUtils;
import com.tencent.tmf.utils.TmfProjectUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Module分管android工程的管理
 */
public class TMFProjectManager {
    private Project myProject;
    private String baselineVersion;
    private String baselineArtifact;
    private JSONFileConfigFetcher configFetcher;
    private List<ArtifactDependencyModel> artifactDependencyModels;

    /**
     * Clears the cached state but does not read it again, so isValidate returns false until sync
     * finds a baseline.
     */
    public void setProject(Project project) {
        this.myProject = project;
        configFetcher = null;
        baselineVersion = null;
        baselineArtifact = null;
    }

    /**
     * Syncs every time; nothing here checks whether the cached values are still current.
     */
    public void syncIfNeeded() {
        sync();
    }

    public void sync(){
        if(myProject == null){
            return;
        }
        String[] info = TmfProjectUtils.getBaselineInfo(myProject);
        // With no baseline found, the previous values stay as they were, which after setProject
        // means null.
        if(info == null){
            return;
        }
        // info[0] holds the artifact and info[1] the version.
        baselineArtifact = info[0];
        baselineVersion = info[1];
        configFetcher = new JSONFileConfigFetcher(myProject);
    }

    public boolean isValidate() {
        // configFetcher is set by sync, so this is false until sync has found a baseline.
        return configFetcher != null && configFetcher.isValidateConfig() && baselineVersion != null && baselineArtifact != null;
    }

    @Deprecated
    @Nullable
    public AppConfig getAppConfig() {
        return configFetcher == null?null:configFetcher.getAppConfig();
    }

    public String getBaselineVersion() {
        return baselineVersion;
    }

    public String getBaselineArtifact() {
        return baselineArtifact;
    }

    @Deprecated
    public List<ArtifactDependencyModel> getDependencyModels() {
        return artifactDependencyModels;
    }

    @Deprecated
    public boolean updateBaselineVersion(String newVersion) {
        // Writes the new version into the Gradle files and then syncs again, so the result is true
        // only when the re-read baseline matches newVersion.
        GradleExtUtils.setupBaseline(myProject,newVersion,baselineArtifact);
        sync();
        return newVersion.equals(baselineVersion);
    }
}
