/*
 * Creates a new Android project on disk from a zipped template bundled as a classpath resource,
 * then opens it in the IDE and configures it. The constructor resolves the template version from
 * /template/version.txt against the running IDE version code, and builds the zip path from the
 * code language. mkProject copies and extracts the zip, moves MainActivity into the chosen
 * package, replaces the demo package in the manifest and app/build.gradle, and sets the app name.
 * These plain file edits run before the project is opened. The Gradle, dependency, config,
 * baseline, login and git steps need an open Project, so they run later on the UI thread inside
 * one write command.
 */
package com.tencent.tmf.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.io.Decompressor;
import com.tencent.tmf.compat.CodeLanguage;
import com.tencent.tmf.compat.GradleCompatUtils;
import com.tencent.tmf.compat.IdeaVersion;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.toolwindow.step.appbind.bind.BindingController;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.TmfProjectUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class ProjectGenerator {
    /**
     * Settings supplied by the caller and read by every step; the generator itself never assigns
     * to them.
     */
    ProjectProperties projectProperties;
    private final String templateOfJavaZipFileName = "tmf_demo_java.zip";
    private final String templateOfKotlinZipFileName = "tmf_demo_kotlin.zip";
    /**
     * Both this field and the next are computed once in the constructor, so the version file is
     * read when the generator is built, not when mkProject runs. A null version makes mkProject
     * stop with an error dialog.
     */
    private final String templateVersion;
    private final String templateFullPath;
    /**
     * Package name used throughout the template; each rewrite step replaces it with
     * projectProperties.packageName.
     */
    private final String demo_package_name = "com.tencent.tmf.demo";

    public ProjectGenerator(ProjectProperties projectProperties) {
        this.projectProperties = projectProperties;
        templateVersion = getTemplateVersion();
        templateFullPath = getTemplatePath();
    }

    public void mkProject() {
        //tmf必须要访问项目服务，所以我们这将在project open之后调用
        if (templateVersion == null) {
            ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog("未找到模板", "错误"));
            return;
        }
        // copyZipToDir returns null on failure. An extraction failure makes unzipToDir return
        // false, which ends the run before any file is edited.
        File zipFile = copyZipToDir();
        boolean unzip = unzipToDir(zipFile);
        if (!unzip) {
            return;
        }
        // File edits run in this order: create the new package directory and move MainActivity
        // into it, rewrite the manifest, set the app name in settings.gradle and strings.xml, then
        // replace the package in app/build.gradle. Failures inside these steps are printed and
        // swallowed, so the later steps still run.
        modifyCodeSourceFile();
        modifyManifest();
        modifyAppName();
        modifyApplicationId();

        // Deferred to the UI thread. Opening can yield null, and then none of the project-level
        // steps run.
        ApplicationManager.getApplication().invokeLater(() -> {
            Project project = TmfProjectUtils.doOpenProject(projectProperties.projectPath);
            if (project != null) {
                TmfLog.green("project:" + project.getClass() + "_" + project);
                // All project-level changes share one write command. createLocalJsonConfigFile
                // runs before the steps that sync or copy config into the project.
                WriteCommandAction.runWriteCommandAction(project, () -> {
                    modifyRootGradle(project);
                    modifyAppBuildGradle(project);
                    TMFProjectService tmfProjectService = project.getService(TMFProjectService.class);
                    tmfProjectService.createLocalJsonConfigFile();
                    savebaseLineInfo(project);
                    saveInitParam(project);
                    copyConfigFileToProject(project);
                    adaptationOther(project);
                });
            }
        });
    }

    private void modifyApplicationId() {
        String appGradleFilePath = projectProperties.projectPath + "/app/build.gradle";
        File appGradleFile = new File(appGradleFilePath);
        // Rewrites app/build.gradle in place, replacing each match of the demo package with the
        // chosen package.
        replaceRegText(appGradleFile, appGradleFile, demo_package_name, projectProperties.packageName);
    }

    private void adaptationOther(Project project) {
        GradleCompatUtils.compatGradleVersion(project);
    }

    private String getTemplatePath() {
        String templatePath = "/template/" + templateVersion + "/";
        // Only java and kotlin append a zip name. For example, version 211 with kotlin gives
        // /template/211/tmf_demo_kotlin.zip.
        switch (projectProperties.codeLanguage) {
            case java:
                templatePath += templateOfJavaZipFileName;
                break;
            case kotlin:
                templatePath += templateOfKotlinZipFileName;
                break;
        }
        return templatePath;
    }

    /**
     * Picks the template for the IDE version code. An exact entry wins; a code below the first
     * entry takes the first, one above the last takes the last, and one in between takes the
     * nearest lower entry. Returns null when no versions could be read.
     */
    private String getTemplateVersion() {
        List<String> templateVersions = getTemplateVersions();
        if (templateVersions != null && templateVersions.size() != 0) {
            int envVersionCode = IdeaVersion.getVersionCode();
            int index = templateVersions.indexOf(String.valueOf(envVersionCode));
            TmfLog.blue("templateVersions:" + templateVersions + " index:" + index);
            //是否相等index>=0
            if (index < 0) {
                // 是否小于最小版本
                if (IdeaVersion.getVersionCode() < Integer.valueOf(templateVersions.get(0))) {
                    return templateVersions.get(0);
                }

                //是否大于最大版本
                if (IdeaVersion.getVersionCode() > Integer.valueOf(templateVersions.get(templateVersions.size() - 1))) {
                    return templateVersions.get(templateVersions.size() - 1);
                }
                //在中间，取前面一个
                for (int i = 0; i < templateVersions.size(); i++) {
                    int version = Integer.parseInt(templateVersions.get(i));
                    if (IdeaVersion.getVersionCode() < version) {
                        return templateVersions.get(i - 1);
                    }
                }
            }
            return templateVersions.get(index);
        } else {
            return null;
        }
    }


    private List<String> getTemplateVersions() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/template/version.txt")));
            String version = bufferedReader.readLine();
            TmfLog.yellow("读取到的verison:" + version);
            bufferedReader.close();
            String[] versions = version.split("_");
            return Arrays.asList(versions);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the user's config file into the project. A .java file goes to the path
     * BindingController gives for code config, and a .json file goes to its assets JSON path.
     * Errors are logged and swallowed.
     */
    private void copyConfigFileToProject(Project project) {
        if (!StringUtils.isEmpty(projectProperties.configFilePath)) {
            try {
                File configFile = new File(projectProperties.configFilePath);
                String desPath = "";
                if (projectProperties.configFilePath.endsWith(".java")) {
                    desPath = BindingController.getJavaCodeConfigPath(project);
                } else if (projectProperties.configFilePath.endsWith(".json")) {
                    desPath = BindingController.getAssetsJsonConfig(project);
                }

                File distFile = new File(desPath);
                FileUtils.copyFile(configFile, distFile);
                TmfLog.green("copyConfigFileToProject end");
            } catch (Exception e) {
                TmfLog.red("copyConfigFileToProject error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Login info is synced only when both a URL and login info are present. The app config is
     * synced first and then used for git setup.
     */
    private void saveInitParam(Project project) {
        if (projectProperties.initParam == null) {
            return;
        }
        if (!StringUtils.isEmpty(projectProperties.initParam.url) && projectProperties.initParam.loginInfo != null) {
            TMFProjectService tmfProjectService = project.getService(TMFProjectService.class);
            tmfProjectService.syncLoginMsg(projectProperties.initParam.url, projectProperties.initParam.loginInfo);
        }
        if (projectProperties.initParam.appConfig != null) {
            BindingController.syncLocalJsonConfig(project, projectProperties.initParam.appConfig);
            initGit(project, projectProperties.initParam.appConfig.gitUrl);
        }
        TmfLog.green("setInitParam end");
    }

    /**
     * Does nothing when the git URL is empty.
     */
    private void initGit(Project project, String gitUrl) {
        if (StringUtils.isEmpty(gitUrl)) {
            return;
        }
        String[] cmd1 = {"git", "init"};
        // url 作为单独参数传入，避免被拆分成多个命令参数
        String[] cmd2 = {"git", "remote", "add", "origin", gitUrl.trim()};
        File file = new File(project.getBasePath());
        try {
            // Runs in the project base directory. The remote is added only after git init finishes
            // with exit code 0, and that second process is not waited for.
            Process process = Runtime.getRuntime().exec(cmd1, null, file);
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                Runtime.getRuntime().exec(cmd2, null, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savebaseLineInfo(Project project) {
        TMFProjectService tmfProjectService = project.getService(TMFProjectService.class);
        // Passes the baseline artifact and version on exactly as given, without checks.
        tmfProjectService.syncBaseLine(projectProperties.baseLineArtifact, projectProperties.baseLineVersion);
        TmfLog.green("setbaseLineInfo end");
    }

    /**
     * Public, unlike the other steps. Any line of settings.gradle containing rootProject.name is
     * replaced whole, and then the app_name entry in strings.xml is set to the project name.
     */
    public void modifyAppName() {
        File settingsGradleFile = new File(projectProperties.projectPath + "/settings.gradle");
        replaceContainsTextLine(settingsGradleFile, settingsGradleFile, "rootProject.name", "rootProject.name = " + '"' + projectProperties.projectName + '"');
        String stringsFilePath = projectProperties.projectPath + "/app/src/main/res/values/strings.xml";
        File stringsFile = new File(stringsFilePath);

        try {
            SAXReader saxReader = new SAXReader();
            // 不解析 DOCTYPE，防止外部实体注入
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            //document为整个xml文件
            Document document = saxReader.read(stringsFile);
            List<Element> elements = document.getRootElement().elements("string");

            // Takes the first string element whose name attribute is app_name. If there is none,
            // get throws, the exception is printed, and strings.xml is left as it was.
            Optional<Element> first =
                    elements.stream().filter(element -> element.attribute("name").getValue().equals("app_name")).findFirst();
            Element e = first.get();
            e.getStringValue();

            e.setText(projectProperties.projectName);
            // Pretty printing rewrites the layout of the whole file, not just the changed element.
            OutputFormat prettyPrint = OutputFormat.createPrettyPrint();
            prettyPrint.setEncoding("UTF-8");
            // Written as bytes in the format's encoding, so they match the UTF-8 XML declaration.
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(stringsFile), prettyPrint);
            xmlWriter.write(document);
            xmlWriter.close();
            TmfLog.green("modifyAppName end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void modifyManifest() {
        String manifestFilePath = projectProperties.projectPath + "/app/src/main/AndroidManifest.xml";
        File manifestFile = new File(manifestFilePath);
        // Replaces the demo package wherever it appears in the manifest, in place.
        replaceRegText(manifestFile, manifestFile, demo_package_name, projectProperties.packageName);
        TmfLog.green("modifyManifest end");
    }

    private void modifyRootGradle(Project project) {
        GradleCompatUtils.configMaven(project);
        TmfLog.green("modifyRootBuildGradle end");
    }

    private void modifyAppBuildGradle(Project project) {
        // Dependencies are added to the app module only when the list is non-empty.
        if (projectProperties.dependencies != null && projectProperties.dependencies.size() > 0) {
            GradleCompatUtils.implementationDependence(project, "app", projectProperties.dependencies);
        }
        TmfLog.green("modifyAppBuildGradle end");
    }

    private void modifyCodeSourceFile() {
        // Creates the new package directory before the activity is moved into it.
        createJavaDir();
        //java/com/tencent/tmf/demo
        modifyMainActivity();
        TmfLog.green("modifyCodeSourceFile end");
    }

    private void modifyMainActivity() {
        // The source path is fixed by the template's package; the file extension follows the code
        // language.
        String activitySrcFilePath = projectProperties.projectPath + "/app/src/main/java/com/tencent/tmf/demo/MainActivity" + (projectProperties.codeLanguage == CodeLanguage.java ? ".java" : ".kt");
        // Dots become path separators, and quoteReplacement keeps a backslash separator from being
        // read as an escape in the replacement string. For example, com.example.app maps to
        // app/src/main/java/com/example/app/MainActivity.java.
        String activityDesFilePath = projectProperties.projectPath + "/app/src/main/java/" + projectProperties.packageName.replaceAll("\\.", Matcher.quoteReplacement(File.separator)) + "/MainActivity" + (projectProperties.codeLanguage == CodeLanguage.java ? ".java" : ".kt");
        TmfLog.red("activityFilePath:" + activityDesFilePath);
        File activityDesFile = new File(activityDesFilePath);
        // An existing target stops the move. This also covers a packageName equal to the demo
        // package: source and target are then the same file, and deleting it afterwards would lose
        // the activity.
        if (activityDesFile.exists()) {
            return;
        }
        File srcFile = new File(activitySrcFilePath);
        // Writes the rewritten activity to the new path before the template copy is removed.
        replaceRegText(srcFile, activityDesFile, demo_package_name, projectProperties.packageName);
        deleteSrcMainActivity(srcFile);
    }

    /**
     * Deletes the file, then walks up deleting each parent directory that is left empty, stopping
     * at the first one that still has entries.
     */
    private void deleteSrcMainActivity(File file) {
        file.delete();
        File parentFile = file.getParentFile();
        while (parentFile.listFiles().length <= 0) {
            parentFile.delete();
            parentFile = parentFile.getParentFile();
        }
    }

    /**
     * Replaces a whole line when it contains reg as a plain substring, not as a regex. The file is
     * read fully before writing, so src and des may be the same file. Every output line ends with
     * a newline, including the last.
     */
    private static void replaceContainsTextLine(File src, File des, String reg, String replace) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(src, StandardCharsets.UTF_8));
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(reg)) {
                    line = replace;
                }
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(des, StandardCharsets.UTF_8));
            bufferedWriter.write(stringBuilder.toString());
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory, applies the regex replacement to every match and writes
     * the result, so src and des may be the same file. An IOException is printed and swallowed.
     */
    private void replaceRegText(File src, File des, String reg, String replace) {
        try {
            String s = FileUtils.readFileToString(src, "utf-8");
            String replaced = s.replaceAll(reg, replace);
            FileUtils.write(des, replaced, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts into the project root and deletes the zip only after a successful extract. Returns
     * false on any exception, which stops mkProject.
     */
    private boolean unzipToDir(File zipFile) {
        Decompressor.Zip zip = new Decompressor.Zip(zipFile);
        File file = new File(projectProperties.projectPath);
        try {
            zip.extract(file);
            FileUtils.deleteQuietly(zipFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 例如app/src/main/java/com/tencent/tmf/demo
     */
    private void createJavaDir() {
        File rootFile = new File(projectProperties.projectPath);
        String javaPath = "app/src/main/java/" + projectProperties.packageName.replaceAll("\\.", Matcher.quoteReplacement(File.separator));
        File javaFloder = new File(rootFile, javaPath);
        if (javaFloder.exists()) {
            return;
        }
        // mkdirs also creates any missing parent directories.
        javaFloder.mkdirs();
    }

    private File copyZipToDir() {
        String name = templateFullPath;
        String outDir = projectProperties.projectPath;
        // Keeps the leading slash, as in /tmf_demo_java.zip; File(outDir, child) still resolves
        // that child under outDir.
        String simplename = name.substring(name.lastIndexOf("/"));
        File desFile = new File(outDir, simplename);
        TmfLog.red("srcFile:" + name + " desFile:" + desFile);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // A missing resource makes getResource return null, so this call throws and the method
            // returns null. Both streams are closed in finally either way.
            inputStream = this.getClass().getResource(name).openStream();
            outputStream = FileUtils.openOutputStream(desFile);
            IOUtils.copy(inputStream, outputStream);
            return desFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);//同时关了
            IOUtils.closeQuietly(outputStream);
        }
        return null;
    }
}
