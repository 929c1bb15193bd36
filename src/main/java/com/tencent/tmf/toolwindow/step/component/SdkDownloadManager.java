/*
 * Downloads Maven-hosted SDK components, and recursively their compile-scope dependencies, into a
 * Maven-style tree under baseDir + "sdks/". For each component, downloadSync fetches the pom from
 * mavenUrl and reads its dependencies, resolving each version against the repository with Aether.
 * It then fetches the component's own binary, using the pom's packaging as the extension, and
 * recurses into each dependency. A component's end is reported once: either with its own binary
 * request after the binary and all dependencies have ended, or with the failed pom request and a
 * null file. downloadMultiAsync runs this for a list on the thread pool and reports how many
 * components ended with SUCCESS.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.tencent.tmf.download.DownloadManager;
import com.tencent.tmf.parser.model.ApolloInfo.Baseline.ComponentItem;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.ThreadPool;
import com.tencent.tmf.utils.TmfLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.connector.basic.BasicRepositoryConnectorFactory;
import org.eclipse.aether.impl.DefaultServiceLocator;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.VersionRangeRequest;
import org.eclipse.aether.resolution.VersionRangeResolutionException;
import org.eclipse.aether.resolution.VersionRangeResult;
import org.eclipse.aether.spi.connector.RepositoryConnectorFactory;
import org.eclipse.aether.spi.connector.transport.TransporterFactory;
import org.eclipse.aether.transport.file.FileTransporterFactory;
import org.eclipse.aether.transport.http.HttpTransporterFactory;
import org.eclipse.aether.version.Version;
import org.xml.sax.InputSource;

public class SdkDownloadManager {

    /**
     * Base repository URL, taken from the tmf.maven.url system property when the class
     * initializes. Every URL here is built by plain concatenation, so it must end with "/".
     */
    static String mavenUrl = System.getProperty("tmf.maven.url", "https://sdk-repo.example/repository/android/");


    /**
     * Components are downloaded one after another inside a single pool task. The count grows only
     * when a component's final onTaskEnd carries SUCCESS, and downloadSync reports that with the
     * component's own binary request, so a failed dependency does not lower it. Progress from
     * every file, dependencies included, goes to onDownloading.
     */
    public static void downloadMultiAsync(String baseDir,final List<ComponentItem> components, DownloadListenerMul downloadListenerMul) {
        ThreadPool.getInstance().execute(() -> {
            AtomicInteger success = new AtomicInteger(0);
            for (ComponentItem componentItem : components) {
                downloadSync(baseDir,componentItem, new DownloadManager.DownloadListener() {

                    @Override
                    public void onTaskStart(DownloadManager.Request request) {
                    }

                    @Override
                    public void onTaskEnd(DownloadManager.Request request, File currentFile) {
                        if (request.getDownloadStatus() == DownloadManager.DownloadStatus.SUCCESS) {
                            success.incrementAndGet();
                        }
                    }

                    @Override
                    public void onProgress(DownloadManager.Request request, File currentFile, int progress) {
                        downloadListenerMul.onDownloading(currentFile, progress);
                    }
                });
            }
            // Called once the loop returns, with the count gathered by then. For example, three
            // components where one pom fails gives onEnd(2).
            downloadListenerMul.onEnd(success.get());
        });
    }

    /**
     * The steps run in a fixed order: pom download, dependency parsing, the component's binary,
     * then each dependency through a recursive call. If the pom fails, the listener gets onTaskEnd
     * with the pom request and a null file, and nothing else is downloaded.
     */
    public static void downloadSync(String baseDir, ComponentItem componentItem, DownloadManager.DownloadListener downloadListener) {
        String componentName = componentItem.artifactId;
        String version  = componentItem.version;
        if (version.contains("@aar")||version.contains("@jar")) {
            // Strips the type marker by dropping the last four characters: "1.0.0@aar" becomes
            // "1.0.0".
            version = version.substring(0,version.length()-4);
        }

        String groupId = componentItem.groupId;
        String groupIdSep = groupId.replace(".","/");
        // Maven layout: groupId "com.example.lib", artifact "core" and version "1.0" give mavenUrl
        // + "com/example/lib/core/1.0/core-1.0.pom".
        String pomUrl = mavenUrl + groupIdSep + "/" + componentName + "/" + version + "/" + componentName + "-" + version + ".pom";

        TmfLog.yellow("pomUrl:"+pomUrl);
        String pomFileName = componentName + "-" + version + ".pom";
        // The binary later lands in this same directory, because downloadsdk rebuilds the same
        // groupId and calls getDownDir with the same values.
        String pomFileDir = getDownDir(baseDir,componentName, groupId, version);

        TmfLog.blue("pomFileName:"+pomFileName + " pomFileDir:" + pomFileDir);

        DownloadManager.Request request = new DownloadManager.Request();
        request.setFileName(pomFileName);
        request.setOverrideExist(true);
        request.setDestFileDir(pomFileDir);
        request.setUrl(pomUrl);
        // The anonymous listeners below can only capture an effectively final variable, and
        // version may have been reassigned above.
        String versionfinal = version;
        DownloadManager.downloadSync(request, new DownloadManager.DownloadListener() {

            @Override
            public void onTaskStart(DownloadManager.Request request) {
            }

            @Override
            public void onTaskEnd(DownloadManager.Request request, File currentFile) {
                TmfLog.red(" download pom onTaskEnd:"+request.getDownloadStatus() + " err:" + request.getErr());
                if (request.getDownloadStatus() == DownloadManager.DownloadStatus.FAILED) {
                    downloadListener.onTaskEnd(request, null);
                    return;
                }else {
                    // currentFile here is the downloaded pom. Dependency versions are resolved
                    // while parsing, which may query the repository before any binary download
                    // starts.
                    List<ComponentItem> list = resolvePomDependencies(currentFile,baseDir);
                    // These are shared between the binary callback and the dependency callbacks.
                    // countDone counts dependency ends and selfDone marks the binary's end;
                    // whichever side sees both conditions met sends the single end report.
                    AtomicInteger countDone = new AtomicInteger(0);
                    AtomicBoolean selfDone = new AtomicBoolean(false);
                    // The component's own binary request and file, which the end reports.
                    AtomicReference<DownloadManager.Request> selfRequest = new AtomicReference<>();
                    AtomicReference<File> selfFile = new AtomicReference<>();

                    preDownSdk(currentFile,baseDir, groupIdSep, componentName, versionfinal, new DownloadManager.DownloadListener() {
                        @Override
                        public void onTaskStart(DownloadManager.Request request) {
                        }

                        @Override
                        public void onTaskEnd(DownloadManager.Request request, File currentFile) {
                            selfRequest.set(request);
                            selfFile.set(currentFile);
                            selfDone.set(true);
                            // With no dependencies, 0 >= 0 holds and the end is reported here at
                            // once. Otherwise countDone is still 0, so the report is left to the
                            // last dependency.
                            if (countDone.get()>= list.size()) {
                                downloadListener.onTaskEnd(request,currentFile);
                            }
                        }

                        @Override
                        public void onProgress(DownloadManager.Request request, File currentFile, int progress) {
                            downloadListener.onProgress(request,currentFile, progress);
                        }
                    });

                    if (list.isEmpty()) {
                        // Nothing is left to wait for, because the binary callback above has
                        // already reported the end.
                        return;
                    }
                    for (ComponentItem item : list) {
                        // Each dependency goes through the same pom, binary and dependency steps,
                        // so its end arrives only after its own subtree has ended.
                        downloadSync(baseDir,item, new DownloadManager.DownloadListener() {

                            @Override
                            public void onTaskStart(DownloadManager.Request request) {
                            }

                            @Override
                            public void onTaskEnd(DownloadManager.Request request, File currentFile) {
                                // This runs only after selfDone was set, because the binary
                                // finishes before this loop starts. The end is reported with this
                                // component's own binary request and file.
                                if (countDone.incrementAndGet() >= list.size() && selfDone.get()) {
                                    // Example with two dependencies: the first end raises
                                    // countDone to 1 and reports nothing; the second raises it to
                                    // 2 and sends the report.
                                    downloadListener.onTaskEnd(selfRequest.get(), selfFile.get());
                                }
                            }

                            @Override
                            public void onProgress(DownloadManager.Request request, File currentFile, int progress) {
                                downloadListener.onProgress(request,currentFile, progress);
                            }
                        });
                    }
                }
            }

            @Override
            public void onProgress(DownloadManager.Request request, File currentFile, int progress) {
                // Progress of the pom download itself. Nested downloads send theirs up through
                // every level to this same listener.
                downloadListener.onProgress(request,currentFile, progress);
            }
        });

    }

    /**
     * Keeps only non-optional dependencies whose scope is "compile". A dependency with no scope
     * has a null scope, which Maven takes as compile, so it is kept too. On a parse or IO error,
     * whatever was collected so far is returned, possibly an empty list.
     */
    private static List<ComponentItem> resolvePomDependencies(File pomFile,String baseDir) {
        List<ComponentItem> list = new ArrayList<>();
        try (FileInputStream fis = new FileInputStream(pomFile)) {
            MavenXpp3Reader reader = new MavenXpp3Reader();
            // MavenXpp3Reader reads the pom as written, with no parent pom, dependencyManagement
            // or property interpolation applied, so dependency fields are taken literally.
            Model model = reader.read(fis);
            TmfLog.yellow("resolvePomDependencies, model" + model.toString());
            List<Dependency> dependencies = model.getDependencies();
            for (Dependency d : dependencies) {
                TmfLog.yellow("resolvePomDependencies, dependency" + d.toString());
                // Test, provided and runtime scopes all fail this check, as does any optional
                // dependency.
                if (!d.isOptional() && (d.getScope() == null || "compile".equals(d.getScope()))) {
                    ComponentItem componentItem = new ComponentItem();
                    componentItem.version = d.getVersion();
                    componentItem.groupId = d.getGroupId();
                    componentItem.artifactId = d.getArtifactId();
                    // A range or "+" pattern is replaced here by a concrete version, so the pom
                    // and binary URLs built later point at a real directory.
                    componentItem.version = resolveVersion(componentItem,baseDir);

                    list.add(componentItem);
                }
            }

        } catch (XmlPullParserException | IOException e) {
            // The error is only printed. An empty result makes downloadSync treat the pom as
            // having no dependencies.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * If the pom has no packaging element, the jar is tried first and the aar only when the jar
     * fails, so the listener receives one onTaskEnd call.
     */
    private static void preDownSdk(File pomFile, String baseDir, String groupIdSep, String componentName, String version,DownloadManager.DownloadListener downloadListener) {
        // Null when the pom has no packaging element or cannot be parsed.
        String type = getComponentType(pomFile);
        if (StringUtils.isEmpty(type)) {
            downloadsdk(baseDir, groupIdSep, componentName, version, new DownloadManager.DownloadListener() {
                @Override
                public void onTaskStart(DownloadManager.Request request) {
                    downloadListener.onTaskStart(request);
                }

                @Override
                public void onTaskEnd(DownloadManager.Request request, File currentFile) {
                    // The failed jar attempt's end is not passed on. Only the aar attempt's end
                    // reaches the listener, and downloadSync takes that as the binary's end.
                    if (request.getDownloadStatus() == DownloadManager.DownloadStatus.FAILED) {
                        downloadsdk(baseDir, groupIdSep, componentName, version, downloadListener, "aar");
                    } else {
                        downloadListener.onTaskEnd(request, currentFile);
                    }
                }

                @Override
                public void onProgress(DownloadManager.Request request, File currentFile, int progress) {
                    downloadListener.onProgress(request, currentFile, progress);
                }
            }, "jar");
        } else {
            // Packaging is used as the file extension exactly as written; for example, packaging
            // "aar" downloads core-1.0.aar.
            downloadsdk(baseDir, groupIdSep, componentName, version, downloadListener, type);
        }
    }

    /**
     * Builds the binary's URL and target path the same way downloadSync builds the pom's, with
     * type as the extension, and forwards all three callbacks unchanged. Unlike the pom request,
     * this one sets no overwrite flag.
     */
    private static void downloadsdk(String baseDir, String groupIdSep, String componentName, String version, DownloadManager.DownloadListener downloadListener, String type) {
        String sdkUrl = mavenUrl + groupIdSep + "/" + componentName + "/" + version + "/" + componentName + "-" + version + "." + type;
        TmfLog.yellow("sdkUrl:" + sdkUrl);
        String sdkFileName = componentName + "-" + version + "." + type;
        // Turns "com/example/lib" back into "com.example.lib" so that getDownDir, which splits on
        // dots, yields the pom's directory.
        String groupId = groupIdSep.replaceAll("/", ".");
        String sdkFileDir = getDownDir(baseDir,componentName, groupId, version);
        TmfLog.blue("sdkFileName:" + sdkFileName + " sdkFileDir:" + sdkFileDir);
        DownloadManager.Request request = new DownloadManager.Request();
        request.setUrl(sdkUrl);
        request.setFileName(sdkFileName);
        request.setDestFileDir(sdkFileDir);


        DownloadManager.downloadSync(request, new DownloadManager.DownloadListener() {

            @Override
            public void onTaskStart(DownloadManager.Request request) {
                downloadListener.onTaskStart(request);
            }

            @Override
            public void onTaskEnd(DownloadManager.Request request, File currentFile) {
                downloadListener.onTaskEnd(request, currentFile);
            }

            @Override
            public void onProgress(DownloadManager.Request request,File currentFile, int progress) {
                downloadListener.onProgress(request,currentFile,progress);
            }
        });
    }

    private static String getComponentType(File pomFile) {
        String type = null;
        try {
            SAXReader saxReader = new SAXReader();
            // downloaded pom files must not pull in external entities
            saxReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = saxReader.read(pomFile);
            Element rootElement = document.getRootElement();
            // Only a packaging element that is a direct child of the root is seen, and only the
            // first one is used.
            Iterator<Element> iterator = rootElement.elementIterator("packaging");
            if (iterator.hasNext()) {
                Element e = iterator.next();
                String name = e.getName();
                String value = e.getStringValue();
                TmfLog.red("name:" + name + " value:" + value);
                type = value;
            }
        } catch (DocumentException e) {
            // A parse error is only printed and leaves type null.
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Aggregate callbacks for downloadMultiAsync. onDownloading carries per-file progress from
     * every download; onEnd carries the success count after all components were processed.
     */
    public interface DownloadListenerMul {

        void onEnd(int success);

        void onDownloading(File currentFile, int progress);
    }

    /**
     * Returns a Maven local-repository path with no trailing slash, and baseDir must end with a
     * separator. Example: "/work/", "core", "com.a", "1.0" gives "/work/sdks/com/a/core/1.0".
     * resolveVersion uses this same sdks tree as its local repository.
     */
    public static String getDownDir(String baseDir,String componentName, String groupId, String version) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseDir);
        sb.append("sdks/");
        String[] groupCols = groupId.split("\\.");
        for (String col : groupCols) {
            sb.append(col);
            sb.append("/");
        }
        sb.append(componentName);
        sb.append("/");
        sb.append(version);
        return sb.toString();
    }

    /**
     * Queries mavenUrl for matching versions, using baseDir + "sdks" as the local repository. It
     * returns the newest non-SNAPSHOT version, else the highest version. When nothing matched or on
     * a resolution error it returns the input version unchanged.
     */
    public static String resolveVersion(ComponentItem componentItem,String baseDir) {

        // A new locator, repository system and session are built on every call, so nothing is
        // shared between separate version lookups.
        DefaultServiceLocator locator = MavenRepositorySystemUtils.newServiceLocator();
        RepositorySystem system = newRepositorySystem(locator);
        RepositorySystemSession session = newSession(system,baseDir + "sdks");

        String version = componentItem.version;
        // A version with "+" (e.g. "1.2.+") takes the newest version starting with its prefix.
        String prefix = version.contains("+") ? version.substring(0, version.indexOf('+')) : "";
        if (version.contains("+")) {
            // The full range is requested and the prefix filter below narrows it. A plain version
            // or a range such as "[1.0,2.0)" is passed on unchanged.
            version = "[0,)";
        }

        Artifact artifact = new DefaultArtifact(componentItem.groupId, componentItem.artifactId, "aar", version);
        // mavenUrl is the only remote repository consulted.
        RemoteRepository central = new RemoteRepository.Builder("central", "default", mavenUrl).build();
        VersionRangeRequest request = new VersionRangeRequest(artifact, Collections.singletonList(central), null);

        try {
            VersionRangeResult versionResult = system.resolveVersionRange(session, request);
            TmfLog.yellow("resolveVersion, versionResult" + versionResult.getHighestVersion());
            List<Version> versions = versionResult.getVersions();
            // Versions come in ascending order, so walking from the end finds the newest first.
            // Example: [1.1.0, 1.2.0, 1.2.3, 1.3.0-SNAPSHOT] with "1.2.+" skips the snapshot and
            // returns "1.2.3". Without "+" the prefix is "", which every version starts with.
            for (int i = versions.size() - 1; i >= 0; i--) {
                Version resolvedVersion = versions.get(i);
                if (!resolvedVersion.toString().contains("SNAPSHOT") && resolvedVersion.toString().startsWith(prefix)) {
                    return resolvedVersion.toString();
                }
            }
            // getHighestVersion() is null when nothing matched; the input version is returned below.
            if (versionResult.getHighestVersion() != null) {
                // Reached when every version is a SNAPSHOT or none has the prefix. The result may
                // then lack the prefix: [1.1.0, 1.3.0-SNAPSHOT] with "1.2.+" returns
                // "1.3.0-SNAPSHOT".
                return versionResult.getHighestVersion().toString();
            }
        } catch (VersionRangeResolutionException e) {
            e.printStackTrace();
        }
        return componentItem.version;
    }

    private static RepositorySystem newRepositorySystem(DefaultServiceLocator locator) {
        // The remote query can only run over a URL scheme that has a registered transporter, so
        // file and HTTP are both added next to the basic connector.
        locator.addService(RepositoryConnectorFactory.class, BasicRepositoryConnectorFactory.class);
        locator.addService(TransporterFactory.class, FileTransporterFactory.class);
        locator.addService(TransporterFactory.class, HttpTransporterFactory.class);

        return locator.getService(RepositorySystem.class);
    }


    private static RepositorySystemSession newSession(RepositorySystem system,String storePath) {
        DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();
        LocalRepository localRepo = new LocalRepository(storePath);
        // Version metadata fetched from the remote is cached under storePath, the same sdks tree
        // that the downloads fill.
        session.setLocalRepositoryManager(system.newLocalRepositoryManager(session, localRepo));
        return session;
    }
}
