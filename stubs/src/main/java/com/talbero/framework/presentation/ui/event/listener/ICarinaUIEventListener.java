package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.event.ICarinaUIEvent;

/**
 * Stand-in for the host application's listener of UI events.
 */
public interface ICarinaUIEventListener {

    void onCarinaUIEvent(ICarinaUIEvent inEvent);
}
