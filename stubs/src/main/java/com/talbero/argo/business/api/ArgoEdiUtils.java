package com.talbero.argo.business.api;

/**
 * Stand-in for the host application's EDI utilities of ARGO.
 */
public class ArgoEdiUtils {

    private ArgoEdiUtils() {
    }

    /**
     * Whether the text has something other than white space.
     */
    public static boolean isNotEmpty(String inText) {
        return inText != null && inText.trim().length() > 0;
    }
}
