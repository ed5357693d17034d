package com.talbero.framework.presentation.internationalization;

import com.talbero.framework.portal.UserContext;

import java.util.Locale;

/**
 * Stand-in for the host application's message translator provider bean: a translator for the locale.
 */
public class MessageTranslatorProvider implements IMessageTranslatorProvider {

    public MessageTranslator createMessageTranslator(Locale inLocale, UserContext inUserContext) {
        return new MessageTranslator(inLocale);
    }
}
