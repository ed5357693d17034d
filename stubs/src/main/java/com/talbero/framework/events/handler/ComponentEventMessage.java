package com.talbero.framework.events.handler;

import com.talbero.framework.events.type.IEventTypeId;
import com.talbero.framework.portal.UserContext;

import java.io.Serializable;

/**
 * Stand-in for the host application's event message: the event type, the user context that raised
 * it and an optional payload.
 */
public class ComponentEventMessage implements Serializable {

    private final IEventTypeId _eventType;
    private final UserContext _userContext;
    private final Serializable _payload;

    public ComponentEventMessage(IEventTypeId inEventType, UserContext inUserContext, Serializable inPayload) {
        _eventType = inEventType;
        _userContext = inUserContext;
        _payload = inPayload;
    }

    public IEventTypeId getEventType() {
        return _eventType;
    }

    public UserContext getUserContext() {
        return _userContext;
    }
}
