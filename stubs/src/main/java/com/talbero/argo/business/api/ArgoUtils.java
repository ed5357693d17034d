package com.talbero.argo.business.api;

import com.talbero.framework.presentation.internationalization.MessageTranslator;

import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the host application's ARGO utilities: the clock, time spans as text, the user's
 * message translator.
 */
public class ArgoUtils {

    private ArgoUtils() {
    }

    public static Date timeNow() {
        return new Date();
    }

    /**
     * A span of milliseconds as "H hours M min", "M min S sec" or "S sec", leaving out zero
     * values; "ZERO" for a span under a second, null for null.
     */
    public static String timeSpanToString(Long inMillis) {
        if (inMillis == null) {
            return null;
        }
        long seconds = inMillis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return hours + " hours" + (minutes > 0 ? " " + minutes + " min" : "");
        }
        if (minutes > 0) {
            return minutes + " min" + (seconds > 0 ? " " + seconds + " sec" : "");
        }
        return seconds > 0 ? seconds + " sec" : "ZERO";
    }

    /**
     * A translator for the default locale.
     */
    public static MessageTranslator getUserMessageTranslator() {
        return new MessageTranslator(Locale.getDefault());
    }
}
