// Stand-in for the IDE host (IntelliJ platform): a subscription handle on a message bus. Written from the plug-in's calls.
package com.intellij.util.messages;

public class MessageBusConnection {
    private final MessageBus bus;

    MessageBusConnection(MessageBus bus) {
        this.bus = bus;
    }

    public <L> void subscribe(Topic<L> topic, L listener) {
        bus.subscribe(topic, listener);
    }
}
