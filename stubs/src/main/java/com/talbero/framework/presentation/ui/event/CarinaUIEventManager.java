package com.talbero.framework.presentation.ui.event;

import com.talbero.framework.presentation.ui.event.listener.ICarinaUIEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host application's UI event manager of a session: hands a published event to
 * every registered listener, in registration order.
 */
public class CarinaUIEventManager {

    private final List<ICarinaUIEventListener> _listeners = new CopyOnWriteArrayList<>();

    public void addListener(ICarinaUIEventListener inListener) {
        _listeners.add(inListener);
    }

    public void removeListener(ICarinaUIEventListener inListener) {
        _listeners.remove(inListener);
    }

    public void publishEvent(ICarinaUIEvent inEvent) {
        for (ICarinaUIEventListener listener : _listeners) {
            listener.onCarinaUIEvent(inEvent);
        }
    }
}
