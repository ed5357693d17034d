package com.talbero.framework.util.internationalization;

import com.talbero.framework.util.message.MessageLevel;

/**
 * Stand-in for the host application's user message: a resource key with its parameters and
 * severity.
 */
public interface UserMessage {

    PropertyKey getMessageKey();

    Object[] getParms();

    MessageLevel getSeverity();
}
