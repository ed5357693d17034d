package com.talbero.argo.business.api;

import com.talbero.argo.ContextHelper;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.internationalization.MessageTranslator;

import java.text.SimpleDateFormat;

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

    public static long timeNowMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isEmpty(String inText) {
        return inText == null || inText.trim().isEmpty();
    }

    public static boolean isNotEmpty(String inText) {
        return !isEmpty(inText);
    }

    /**
     * The date as text in the time zone of the thread's user.
     */
    public static String convertDateToLocalTime(Date inDate) {
        if (inDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(ContextHelper.getThreadUserTimezone());
        return format.format(inDate);
    }

    /**
     * Deletes the entity (an obsoletable one is made obsolete, as the persistence layer does).
     */
    public static void carefulDelete(Object inEntity) {
        if (inEntity != null) {
            HibernateApi.getInstance().delete(inEntity);
        }
    }
}
