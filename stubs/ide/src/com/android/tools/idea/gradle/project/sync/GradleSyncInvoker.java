// Stand-in for the IDE host (Android Studio): Gradle sync requests; the stand-in has no Gradle sync and rereads files on every use, so a request is only logged. Written from the plug-in's calls.
package com.android.tools.idea.gradle.project.sync;

import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.intellij.openapi.project.Project;

public class GradleSyncInvoker {
    private static final GradleSyncInvoker INSTANCE = new GradleSyncInvoker();

    public static GradleSyncInvoker getInstance() {
        return INSTANCE;
    }

    public void requestProjectSync(Project project, Request request) {
        System.out.println("Gradle sync requested for " + project.getName() + " (" + request.trigger + ")");
    }

    public static class Request {
        final GradleSyncStats.Trigger trigger;

        public Request(GradleSyncStats.Trigger trigger) {
            this.trigger = trigger;
        }
    }
}
