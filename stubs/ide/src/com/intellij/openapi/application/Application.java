// Stand-in for the IDE host (IntelliJ platform): the running application: event-thread and pooled-thread helpers, message bus, services. Written from the plug-in's calls.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;
import standin.ide.Host;

import java.util.HashMap;
import java.util.Map;
import javax.swing.SwingUtilities;

public class Application {
    private final MessageBus messageBus = new MessageBus();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public MessageBus getMessageBus() {
        return messageBus;
    }

    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Runs at once on the calling thread, taking no write lock, unlike the platform.
     */
    public void runWriteAction(Runnable action) {
        action.run();
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            service = Host.createService(serviceClass, null);
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
