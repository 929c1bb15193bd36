// Stand-in for the IDE host (IntelliJ platform): an open project folder with its services and message bus. Written from the plug-in's calls.
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;
import standin.ide.Host;

import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;

public class Project {
    private final String name;
    private final String basePath;
    private final MessageBus messageBus = new MessageBus();
    private final Map<Class<?>, Object> services = new HashMap<>();
    /** The project's frame, set by the launcher when it shows one. */
    public JFrame frame;

    public Project(String name, String basePath) {
        this.name = name;
        this.basePath = basePath;
    }

    public String getName() {
        return name;
    }

    public String getBasePath() {
        return basePath;
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            service = Host.createService(serviceClass, this);
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    @Override
    public String toString() {
        return "Project(" + name + ", " + basePath + ")";
    }
}
