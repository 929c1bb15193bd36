/*
 * Mutable settings for a new project, filled in by the caller and read by ProjectGenerator at each
 * step; toString prints every field.
 */
package com.tencent.tmf.project;

import com.tencent.tmf.compat.CodeLanguage;
import com.tencent.tmf.model.CreateTemplateProjectModel;

import java.util.List;

public class ProjectProperties {
    /**
     * Root directory the template is extracted into; all generated paths are resolved under it.
     */
    public String projectPath;
    public String projectName;
    /**
     * Dot-separated package that replaces the template package; each dot becomes a directory
     * level.
     */
    public String packageName;
    public CodeLanguage codeLanguage;
    public List<String> dependencies;
    public String gradleVersion;
    public String classpathGradleVersion;
    public CreateTemplateProjectModel.InitParam initParam;
    /**
     * Only paths ending in .java or .json are given a destination to be copied to.
     */
    public String configFilePath;
    public String baseLineArtifact;
    public String baseLineVersion;
    public ProjectProperties() {

    }

    @Override
    public String toString() {
        return "ProjectProperties{" +
                "projectPath='" + projectPath + '\'' +
                ", projectName='" + projectName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", codeLanguage=" + codeLanguage +
                ", dependencies=" + dependencies +
                ", gradleVersion='" + gradleVersion + '\'' +
                ", classpathGradleVersion='" + classpathGradleVersion + '\'' +
                ", initParam=" + initParam +
                ", configFilePath='" + configFilePath + '\'' +
                ", baseLineArtifact='" + baseLineArtifact + '\'' +
                ", baseLineVersion='" + baseLineVersion + '\'' +
                '}';
    }
}
