package com.talbero.framework.util.internationalization;

import com.talbero.framework.presentation.internationalization.MessageTranslator;

/**
 * Stand-in for the host application's translation context of a user.
 */
public interface ITranslationContext {

    MessageTranslator getMessageTranslator();
}
