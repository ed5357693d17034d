package com.talbero.framework.presentation.internationalization;

import com.talbero.framework.portal.UserContext;

import java.util.Locale;

/**
 * Stand-in for the host application's source of message translators (bean "messageTranslatorProvider").
 */
public interface IMessageTranslatorProvider {

    MessageTranslator createMessageTranslator(Locale inLocale, UserContext inUserContext);
}
