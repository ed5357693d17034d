package com.talbero.framework.util.internationalization;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;

import java.util.Locale;

/**
 * Stand-in for the host application's translation helpers: the user's messages in the default
 * locale.
 */
public class TranslationUtils {

    public static ITranslationContext getTranslationContext(UserContext inUserContext) {
        final MessageTranslator translator = new MessageTranslator(Locale.getDefault());
        return () -> translator;
    }
}
