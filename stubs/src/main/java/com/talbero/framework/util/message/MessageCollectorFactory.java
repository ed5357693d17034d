package com.talbero.framework.util.message;

/**
 * Stand-in for the host application's message collector factory.
 */
public class MessageCollectorFactory {

    public static MessageCollector createMessageCollector() {
        return new MessageCollector();
    }
}
