package com.talbero.framework.presentation.internationalization;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollectorUtils;

import java.util.Locale;

/**
 * Stand-in for the host application's message translator: a key's text in the translator's
 * locale, filled with the parameters. The text is the key's own format.
 */
public class MessageTranslator {

    private final Locale _locale;

    public MessageTranslator(Locale inLocale) {
        _locale = inLocale;
    }

    public String getMessage(PropertyKey inKey) {
        return MessageCollectorUtils.expandMessage(inKey, _locale, null);
    }

    public String getMessage(PropertyKey inKey, Object[] inParms) {
        return MessageCollectorUtils.expandMessage(inKey, _locale, inParms);
    }
}
