/*
 * Builds a PsProjectImpl by reflection, because its constructor takes a RepositorySearchFactory
 * whose package changed at build 203. A dynamic proxy stands in for that factory. If the factory
 * class cannot be loaded or the constructor is not found, null is returned.
 */
package com.tencent.tmf.compat;

import com.android.tools.idea.gradle.structure.model.PsProjectImpl;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.utils.TmfLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class PsProjectImplCompat {

    public static PsProjectImpl createPsProjectImpl(Project project) {
        Object repositorySearchFactory = createRepositorySearchFactory();
        if (repositorySearchFactory == null) {
            return null;
        }

        try {
            Constructor<PsProjectImpl> constructor = PsProjectImpl.class.getDeclaredConstructor(Project.class, getRepositorySearchFactoryClass());
            return constructor.newInstance(project, repositorySearchFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loads the factory interface from its newer package for build 203 or later and from the older
     * package below that; if loading fails, it returns null.
     */
    private static Class getRepositorySearchFactoryClass() {
        Class claz = null;
        try {
            if (IdeaVersion.getVersionCode() >= IdeaVersion.VERSION_CODE_ArcticFox) {
                claz = Class.forName("com.android.tools.idea.gradle.repositories.search.RepositorySearchFactory");
            } else {
                claz = Class.forName("com.android.tools.idea.gradle.structure.configurables.RepositorySearchFactory");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return claz;
    }


    private static Object createRepositorySearchFactory() {
        try {
            Class claz = getRepositorySearchFactoryClass();
            // "create" answers with the first element of the passed collection
            return Proxy.newProxyInstance(claz.getClassLoader(), new Class[]{claz}, (proxy, method, args) -> {
                Object result = null;
                TmfLog.red("invoke method:" + method.getName());
                if ("create".equals(method.getName())) {
                    TmfLog.red("args:" + args.length + " ");
                    if (args[0] instanceof Collection) {
                        TmfLog.red("instanceof Collection");
                        Collection collection = (Collection) args[0];
                        result = collection.iterator().next();
                    }
                }
                return result;

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
