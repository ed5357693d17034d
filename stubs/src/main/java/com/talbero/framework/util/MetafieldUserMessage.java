package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.UserMessage;

/**
 * Stand-in for the host application's user message about a field.
 */
public interface MetafieldUserMessage extends UserMessage {

    MetafieldId getMetafieldId();
}
