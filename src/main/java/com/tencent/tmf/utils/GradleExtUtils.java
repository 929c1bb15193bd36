/*
 * Reads and writes two ext properties, the baseline version and the artifact name, inside the root
 * project's Gradle buildscript block. It also marks baseline components as selected when a module
 * already declares them. The read and write methods edit the Groovy PSI of the buildscript closure
 * directly, matching statements by their text. The selection methods instead query a fresh
 * project-structure model for a module's declared library dependencies. setupBaseline writes
 * values that getBaselineInfo reads back through the regexes, so a value outside the regex
 * character set is written but never found again.
 */
package com.tencent.tmf.utils;

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.structure.model.PsArtifactDependencySpec;
import com.android.tools.idea.gradle.structure.model.PsDeclaredLibraryDependency;
import com.android.tools.idea.gradle.structure.model.PsDependencyCollection;
import com.android.tools.idea.gradle.structure.model.PsModelCollection;
import com.android.tools.idea.gradle.structure.model.PsModule;
import com.android.tools.idea.gradle.structure.model.PsProjectImpl;
import com.android.tools.idea.gradle.structure.model.android.PsDeclaredLibraryAndroidDependency;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.tencent.tmf.compat.GradleModelProviderCompat;
import com.tencent.tmf.compat.PsProjectImplCompat;
import com.tencent.tmf.component.BaseLineComponentBean;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElementFactory;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

@SuppressWarnings("ALL")
public class GradleExtUtils {

    /**
     * These are exact statement prefixes, used both to spot existing statements by substring and
     * to build replacement text. The single spaces around '=' matter: a statement spaced
     * differently fails the contains checks, so it is never parsed or replaced.
     */
    private static final String EXT_NAME_BASELINE = "ext.tmf_baseline = ";
    private static final String EXT_NAME_ARTIFACT = "ext.tmf_artifact = ";
    /**
     * Capture group 1 is the quoted value. The version may hold letters, digits, dots and hyphens,
     * and the artifact may also hold underscores. Example: ext.tmf_baseline = "2.1.0-rc" yields
     * 2.1.0-rc, whereas "2.1+" does not match and leaves the version null.
     */
    private static final String versionPattern = "ext\\.tmf_baseline\\s*=\\s*\"([a-zA-Z\\d.\\-]+)\"";
    private static final String artifactPattern = "ext\\.tmf_artifact\\s*=\\s*\"([a-zA-Z\\d.\\-_]+)\"";
    private static final Pattern versionMatcher = Pattern.compile(versionPattern);
    private static final Pattern artifactMatcher = Pattern.compile(artifactPattern);

    // find buildscript.ext

    /**
     * 返回 [artifact, version]
     */
    public static String[] getBaselineInfo(@NotNull final Project project) {
        // Returns null when there is no build model or no buildscript PSI. Otherwise it returns a
        // two-element array in which the artifact (index 0) or the version (index 1) stays null if
        // no statement matched.
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("getBaselineInfo : buildModel == null, return");
            return null;
        }
        BuildScriptModel parsedModel = buildModel.buildscript();
        PsiElement psiElement = parsedModel.getPsiElement();
        if (psiElement == null) {
            System.out.println("getBaselineInfo : psiElement == null, return");
            return null;
        }
        String[] baseLineInfo = new String[2];
        String artifact = null;
        String version = null;
        // The buildscript must be a Groovy closure block; any other PSI type makes this cast throw
        // ClassCastException.
        GrClosableBlock block = (GrClosableBlock) psiElement;
        GrStatement[] statements = block.getStatements();
        // Every statement is scanned with no early exit, so when a property is assigned more than
        // once the last matching statement wins.
        for (GrStatement it : statements) {
            String text = it.getText();

            // find version
            if (text.contains(EXT_NAME_BASELINE)) {
                Matcher m = versionMatcher.matcher(it.getText());
                if (m.find()) {
                    version = m.group(1);
                }
            }

            // find artifact
            if (text.contains(EXT_NAME_ARTIFACT)) {
                Matcher m = artifactMatcher.matcher(it.getText());
                if (m.find()) {
                    artifact = m.group(1);
                }
            }

        }
        baseLineInfo[0] = artifact;
        baseLineInfo[1] = version;
        return baseLineInfo;
    }

    /**
     * Selects a component only when the module declares the same group, name and version. Each
     * bean is reset first, so beans with no matching declaration end unselected, and the first
     * matching declaration stops the inner scan.
     */
    public static void setComponentSelectedByVersion(@NotNull final Project project,
                                                     @NotNull String moduleName,
                                                     @NotNull Collection<BaseLineComponentBean> componentBeanList) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            TmfLog.red("setBaseLineComponentSelected : buildModel == null, return");
            return;
        }


        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        final PsModule appModule = psProject.findModuleByName(moduleName);

        final PsDependencyCollection dependencies = appModule.getDependencies();

        List<PsDeclaredLibraryDependency> libraries = dependencies.getLibraries();
        // This loop only logs the module's declared libraries and has no effect on selection.
        libraries.forEach(l -> {
            Object spec1 = l.getSpec();
            TmfLog.black("local librarie:" + spec1);
        });

        for (BaseLineComponentBean componentBean : componentBeanList) {
            componentBean.setSelected(false);
            List<PsDeclaredLibraryAndroidDependency> libraryDependencies = dependencies.findLibraryDependencies(componentBean.getGroup(), componentBean.getComponentName());
            for (PsDeclaredLibraryAndroidDependency dependency : libraryDependencies) {
                PsArtifactDependencySpec spec = dependency.getSpec();
                // The version comparison is what separates this from setBaseLineComponentSelected.
                // Example: a declared a:b:1.0 checked against a component at version 2.0 leaves
                // the bean unselected.
                if (spec.getName().equals(componentBean.getComponentName())
                        && StringUtils.equals(spec.getVersion(), componentBean.getComponent().getVersion())) {
                    TmfLog.blue("本地已依赖:" + spec);
                    componentBean.setSelected(true);
                    break;
                }
            }
        }

    }


    /**
     * 将本地已依赖的组件设置成 selected = true
     */
    public static void setBaseLineComponentSelected(@NotNull final Project project,
                                                    @NotNull String moduleName,
                                                    @NotNull Collection<BaseLineComponentBean> componentBeanList) {
        // Any declared version counts here. A module declaring a:b:1.0 selects the bean for group
        // a and component b, whatever version that bean carries.
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("setBaseLineComponentSelected : buildModel == null, return");
            return;
        }

        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);
        final PsDependencyCollection dependencies = appModule.getDependencies();

        List<PsDeclaredLibraryDependency> libraries = dependencies.getLibraries();
        libraries.forEach(l -> {
            Object spec1 = l.getSpec();
            TmfLog.black("local librarie:" + spec1);
        });


        for (BaseLineComponentBean componentBean : componentBeanList) {
            // The reset makes the result reflect this module alone, even if an earlier call for
            // another module marked the same beans.
            componentBean.setSelected(false);
            List<PsDeclaredLibraryAndroidDependency> libraryDependencies = dependencies.findLibraryDependencies(componentBean.getGroup(), componentBean.getComponentName());
            for (PsDeclaredLibraryAndroidDependency dependency : libraryDependencies) {
                if (dependency.getName().equals(componentBean.getComponentName())
                        && dependency.getSpec().getGroup().equals(componentBean.getGroup())) {
                    TmfLog.blue(" 本地已依赖:" + dependency.getSpec());
                    componentBean.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Returns null when no build model is available; otherwise it returns the modules of a newly
     * created project-structure model.
     */
    public static PsModelCollection<PsModule> getModelCollection(@NotNull final Project project) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("setBaseLineComponentSelected : buildModel == null, return");
            return null;
        }
        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        return psProject.getModules();
    }

    /**
     * Returns true only when getBaselineInfo gave a two-element array and StringUtils.isEmpty
     * rejects neither the artifact nor the version.
     */
    public static boolean hasBaseLineInfo(Project project) {
        String[] baselineInfo = GradleExtUtils.getBaselineInfo(project);
        if (baselineInfo == null) {
            return false;
        }
        if (baselineInfo.length != 2) {
            return false;
        }
        return !StringUtils.isEmpty(baselineInfo[0]) && !StringUtils.isEmpty(baselineInfo[1]);
    }

    /**
     * Returns false only when the build model or the buildscript PSI is missing; once the block is
     * found, it writes both values and returns true. Values are placed between double quotes
     * without escaping, so a value containing a quote changes the generated expression.
     */
    public static boolean setupBaseline(@NotNull final Project project, @NotNull String baselineVersion, @NotNull String artifactName) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            return false;
        }
        BuildScriptModel buildscript = buildModel.buildscript();
        PsiElement psiElement = buildscript.getPsiElement();
        if (psiElement == null) {
            return false;
        }
        GrClosableBlock block = (GrClosableBlock) psiElement;
        GroovyPsiElementFactory instance = GroovyPsiElementFactory.getInstance(block.getProject());
        // 更新 ext.tmf_baseline
        String text = block.getText();
        // A substring test on the whole block chooses between replacing and inserting. When it
        // succeeds, every statement containing the prefix is replaced, so duplicates all get the
        // same new value.
        if (text.contains(EXT_NAME_BASELINE)) {
            GrStatement[] statements = block.getStatements();
            for (GrStatement it : statements) {
                String statementText = it.getText();
                if (statementText.contains(EXT_NAME_BASELINE)) {
                    GrExpression newStatement = instance.createExpressionFromText(EXT_NAME_BASELINE + '\"' + baselineVersion + '\"');
                    it.replaceWithStatement(newStatement);
                }
            }
        } else {
            GrExpression parsedNewExpression = instance.createExpressionFromText(EXT_NAME_BASELINE + '\"' + baselineVersion + '\"');
            // New statements go after the block's first child rather than at the end. The artifact
            // statement is later inserted the same way, so a block holding neither ends with
            // ext.tmf_artifact = "demo" ahead of ext.tmf_baseline = "1.0.0".
            block.addAfter(parsedNewExpression, block.getFirstChild());
        }

        // 更新 ext.tmf_artifact
        String blockText = block.getText();
        // The block text is read again because the baseline step may have inserted or replaced
        // statements.
        if (blockText.contains(EXT_NAME_ARTIFACT)) {
            GrStatement[] statements = block.getStatements();
            for (GrStatement it : statements) {
                String statementText = it.getText();
                if (statementText.contains(EXT_NAME_ARTIFACT)) {
                    GrExpression newStatement = instance.createExpressionFromText(EXT_NAME_ARTIFACT + '\"' + artifactName + '\"');
                    it.replaceWithStatement(newStatement);
                }
            }
        } else {
            GrExpression parsedNewExpression = instance.createExpressionFromText(EXT_NAME_ARTIFACT + '\"' + artifactName + '\"');
            block.addAfter(parsedNewExpression, block.getFirstChild());
        }

        return true;
    }

    /**
     * Baseline-only form of the method above, with the same lookup, cast and replace-or-insert
     * logic. It leaves the artifact untouched and returns silently when the model or the PSI is
     * missing.
     */
    public static void setupBaseline(@NotNull final Project project, @NotNull String baselineVersion) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            return;
        }
        BuildScriptModel buildscript = buildModel.buildscript();
        PsiElement psiElement = buildscript.getPsiElement();
        if (psiElement == null) {
            return;
        }
        GrClosableBlock block = (GrClosableBlock) psiElement;
        GroovyPsiElementFactory instance = GroovyPsiElementFactory.getInstance(block.getProject());
        String text = block.getText();
        if (text.contains(EXT_NAME_BASELINE)) {
            GrStatement[] statements = block.getStatements();
            for (GrStatement it : statements) {
                String statementText = it.getText();
                if (statementText.contains(EXT_NAME_BASELINE)) {
                    GrExpression newStatement = instance.createExpressionFromText(EXT_NAME_BASELINE + '\"' + baselineVersion + '\"');
                    it.replaceWithStatement(newStatement);
                }
            }
        } else {
            GrExpression parsedNewExpression = instance.createExpressionFromText(EXT_NAME_BASELINE + '\"' + baselineVersion + '\"');
            block.addAfter(parsedNewExpression, block.getFirstChild());
        }
    }
}
