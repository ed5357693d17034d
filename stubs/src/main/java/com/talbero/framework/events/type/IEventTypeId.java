package com.talbero.framework.events.type;

/**
 * Stand-in for the host application's event type id: names a kind of event that components
 * register for.
 */
public interface IEventTypeId {
}
