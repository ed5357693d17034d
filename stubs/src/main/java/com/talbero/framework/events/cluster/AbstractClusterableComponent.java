package com.talbero.framework.events.cluster;

import com.talbero.framework.events.handler.ComponentEventMessage;
import com.talbero.framework.events.type.IEventTypeId;
import com.talbero.framework.util.message.MessageCollector;

/**
 * Stand-in for the host application's cluster event handler: a component made for one event type
 * registers itself with the event bus and is handed every message published for that type.
 */
public abstract class AbstractClusterableComponent {

    private final IEventTypeId _eventType;

    protected AbstractClusterableComponent(IEventTypeId inEventType) {
        _eventType = inEventType;
        ClusterEventBus.register(this);
    }

    public IEventTypeId getEventType() {
        return _eventType;
    }

    public abstract void onEvent(ComponentEventMessage inEventMsg, MessageCollector inOutMc);
}
