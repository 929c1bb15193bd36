// Stand-in for the IDE host (IntelliJ platform): the extensions registered in plugin.xml under one name. Written from the plug-in's calls.
package com.intellij.openapi.extensions;

import standin.ide.Host;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ExtensionPointName<T> {
    private final String name;

    public ExtensionPointName(String name) {
        this.name = name;
    }

    public static <T> ExtensionPointName<T> create(String name) {
        return new ExtensionPointName<>(name);
    }

    public List<T> getExtensionList() {
        List<T> list = new ArrayList<>();
        for (String className : Host.extensions(name)) {
            list.add((T) Host.createExtension(className));
        }
        return list;
    }

    public T[] getExtensions() {
        List<T> list = getExtensionList();
        Class<?> type = list.isEmpty() ? Object.class : list.get(0).getClass();
        return list.toArray((T[]) Array.newInstance(type, 0));
    }
}
