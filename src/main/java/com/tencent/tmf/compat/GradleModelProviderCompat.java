/*
 * Returns the IDE's GradleModelProvider by reflection, calling the static accessor that matches
 * the running build. Build 201 or later uses "getInstance", and build 193 or later uses "get".
 * Below build 193 no method is chosen, so the invoke call fails and the result is null.
 */
package com.tencent.tmf.compat;

import com.android.tools.idea.gradle.dsl.api.GradleModelProvider;

import java.lang.reflect.Method;

public class GradleModelProviderCompat {
    public static GradleModelProvider getInstance() {
        GradleModelProvider gradleModelProvider = null;
        Class<GradleModelProvider> gradleModelProviderClass = GradleModelProvider.class;
        Method method = null;
        try {
            // the static accessor was renamed between IDE versions
            if (IdeaVersion.getVersionCode() >= IdeaVersion.VERSION_CODE_4_1) {
                method = gradleModelProviderClass.getDeclaredMethod("getInstance");
            } else if (IdeaVersion.getVersionCode() >= IdeaVersion.VERSION_CODE_4_0){
                method = gradleModelProviderClass.getDeclaredMethod("get");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The null receiver works because the accessor is static; any lookup or invoke failure
            // leaves the result null.
            gradleModelProvider = (GradleModelProvider) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gradleModelProvider;
    }
}
