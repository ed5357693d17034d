package com.talbero.framework.presentation.ui.event;

/**
 * Stand-in for the host application's UI event.
 */
public interface ICarinaUIEvent {

    Object getSource();
}
