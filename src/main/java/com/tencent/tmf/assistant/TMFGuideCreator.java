/*
 * Registers the assistant tutorial bundle under a fixed id and points the assistant at an XML file
 * on the classpath, rather than building the bundle data in code.
 */
package com.tencent.tmf.assistant;

import com.android.tools.idea.assistant.AssistantBundleCreator;
import com.android.tools.idea.assistant.datamodel.TutorialBundleData;
import com.intellij.openapi.project.Project;

import java.io.FileNotFoundException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TMFGuideCreator implements AssistantBundleCreator {
  @NotNull
  @Override
  public String getBundleId() {
    return "tmf.bar.assistant.guide";
  }

  @Nullable
  @Override
  public TutorialBundleData getBundle(@NotNull Project project) {
    // Returning null leaves the bundle to be loaded from the URL that getConfig gives.
    return null;
  }

  @Nullable
  @Override
  public URL getConfig() throws FileNotFoundException {
    Class<?> clazz = this.getClass();
    // The leading slash resolves the path from the classpath root, and getResource returns null if
    // the file is absent.
    return clazz.getResource("/assistant/assistant_tmf_guide.xml");
  }

}
