package com.talbero.framework.presentation.internationalization;

import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * Stand-in for the host application's translation helpers.
 */
public class MessageTranslatorUtils {

    private MessageTranslatorUtils() {
    }

    /**
     * The key's text from the translator, filled with the parameters.
     */
    public static String getMessage(MessageTranslator inTranslator, PropertyKey inKey, Object[] inParms) {
        return inTranslator.getMessage(inKey, inParms);
    }
}
