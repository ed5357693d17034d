package com.talbero.framework.events.cluster;

import com.talbero.framework.events.handler.ComponentEventMessage;
import com.talbero.framework.events.type.IEventTypeId;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host application's cluster event bus, for a single node: components registered
 * by event type; a published message is delivered to each component of its type at once, on the
 * publishing thread.
 */
public final class ClusterEventBus {

    private static final Map<IEventTypeId, List<AbstractClusterableComponent>> COMPONENTS = new ConcurrentHashMap<>();

    private ClusterEventBus() {
    }

    static void register(AbstractClusterableComponent inComponent) {
        COMPONENTS.computeIfAbsent(inComponent.getEventType(), k -> new CopyOnWriteArrayList<>()).add(inComponent);
    }

    /**
     * Delivers the message to every component registered for its type; what they report, and any
     * exception they throw, ends up in the returned collector.
     */
    public static MessageCollector publish(ComponentEventMessage inEventMsg) {
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        List<AbstractClusterableComponent> components = COMPONENTS.get(inEventMsg.getEventType());
        if (components != null) {
            for (AbstractClusterableComponent component : components) {
                try {
                    component.onEvent(inEventMsg, mc);
                } catch (Exception e) {
                    mc.registerExceptions(e);
                }
            }
        }
        return mc;
    }
}
