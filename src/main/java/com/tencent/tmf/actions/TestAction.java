/*
 * Action that edits the open project's Gradle setup inside one write command, which gives the
 * write access needed to change build files. It adds one implementation dependency to the module
 * named app through the project structure model, then calls configMaven. The repository helper
 * adds one repository by URL and builds a second one, with credentials, directly from DSL elements
 * reached through a private field.
 */
package com.tencent.tmf.actions;

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenCredentialsDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenRepositoryDslElement;
import com.android.tools.idea.gradle.structure.model.PsModule;
import com.android.tools.idea.gradle.structure.model.PsProjectImpl;
import com.android.tools.idea.gradle.structure.model.meta.DslText;
import com.android.tools.idea.gradle.structure.model.meta.ParsedValue;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.compat.PsProjectImplCompat;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class TestAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {

        Project project = anActionEvent.getProject();
        // Without a project there is nothing to edit, so the action does nothing.
        if(project != null){
            WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                @Override
                public void run() {
                    implementationDependence(project,"app", Collections.singletonList("com.google.code.gson:gson:2.8.5"));
                    configMaven(project);
                }
            });
        }
    }
    private void implementationDependence(@NotNull Project project, @NotNull String moduleName, Collection<String> dependenceList){


        // The compat helper builds the project structure model, whose modules collect dependency
        // edits before writing them back.
        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);
        if(appModule != null){

            for (String dependence : dependenceList) {
                // Each coordinate is passed as literal DSL text under the implementation
                // configuration.
                appModule.addLibraryDependency(new ParsedValue.Set.Parsed(dependence, DslText.Literal.INSTANCE),"implementation");
            }

            // The build file is not changed until applyChanges writes the module's pending edits.
            appModule.applyChanges();

        }


    }
    private void configMaven(@NotNull Project project){
        GradleBuildModel gradleBuildModel = null;
        if(gradleBuildModel !=null){
            RepositoriesModel repositoriesModel = gradleBuildModel.repositories();
            configMavenRepositories(repositoriesModel);

            BuildScriptModel buildScript = gradleBuildModel.buildscript();
            repositoriesModel = buildScript.repositories();
            configMavenRepositories(repositoriesModel);
        }
    }

    private void configMavenRepositories(@NotNull RepositoriesModel repositoriesModel){

        // This entry is added before the try block, so it stays even if the reflective part below
        // fails.
        repositoriesModel.addMavenRepositoryByUrl("http://maven.aliyun.com/nexus/content/groups/public/", "aliyun");
        //增加一个maven仓库alipay
        try {
            // The private myDslElement field of GradleDslBlockModel is read by reflection to reach
            // the DSL element behind the repositories model; field.get throws if the model's class
            // does not extend GradleDslBlockModel.
            Field field = GradleDslBlockModel.class.getDeclaredField("myDslElement");
            field.setAccessible(true);
            GradlePropertiesDslElement myDslElement = (GradlePropertiesDslElement) field.get(repositoriesModel);
            GradleNameElement nameElement = GradleNameElement.create("maven");
            // Builds a maven block as a child of that element, with a credentials block nested
            // inside it that carries username and password literals.
            MavenRepositoryDslElement mavenDslElement = new MavenRepositoryDslElement(myDslElement, nameElement);
            MavenCredentialsDslElement mavenCredentialsDslElement = new MavenCredentialsDslElement(mavenDslElement, GradleNameElement.create("credentials"));
            mavenCredentialsDslElement.setNewLiteral("username","YOUR_MAVEN_USERNAME");
            mavenCredentialsDslElement.setNewLiteral("password","YOUR_MAVEN_PASSWORD");

            mavenDslElement.setNewLiteral("url","http://mvn.cloud.alipay.com/nexus/content/repositories/releases/");
            mavenDslElement.setNewLiteral("name","alipay");

            // The credentials block is attached to the maven block, the maven block is then set on
            // the repositories element, and applyChanges writes the result.
            mavenDslElement.addParsedElement(mavenCredentialsDslElement);

            myDslElement.setNewElement(mavenDslElement);
            myDslElement.applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDumbAware() {
        return false;
    }
}
