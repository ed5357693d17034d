package com.talbero.framework.util.message;

import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Stand-in for the host application's message helpers.
 */
public class MessageCollectorUtils {

    /**
     * The key's format filled with the parameters.
     */
    public static String expandMessage(PropertyKey inKey, Locale inLocale, Object[] inParms) {
        if (inKey == null) {
            return "";
        }
        String format = inKey.getFormat() == null ? inKey.getKey() : inKey.getFormat();
        if (inParms == null || inParms.length == 0) {
            return format;
        }
        try {
            return new MessageFormat(format.replace("'", "''"), inLocale == null ? Locale.getDefault() : inLocale).format(inParms);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    /**
     * The message collector of the transaction bound to this thread.
     */
    public static MessageCollector getMessageCollector() {
        return TransactionParms.getBoundParms().getMessageCollector();
    }

    /**
     * Adds the violation, with its chain, to the message collector of the transaction bound to this
     * thread.
     */
    public static void appendExceptionChain(com.talbero.framework.util.BizViolation inViolation) {
        getMessageCollector().registerExceptions(inViolation);
    }
}
