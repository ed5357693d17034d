/*
 * Static string helpers for EDI segments: fetching one element from a delimited string, blank
 * checks that ignore surrounding whitespace, and dropping a single trailing non-word character.
 */
package com.talbero.edi.business.util;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public final class  StringUtil {

    /**
     * Parse SEG + element information from X12 string.
     * @param inString
     * @param inIdx
     * @param inDelimeter
     * @return
     */
    public static String parse(String inString, int inIdx, String inDelimeter)
    {
        String[] results = null;
        // Null or blank input returns "" without splitting.
        if ((inString != null) && (inString.trim().length() > 0)) {
            // Each character of the delimiter is a separator, and empty fields are kept, so the
            // index counts every position. For example, "A**B" split on "*" gives A, "", B. An
            // index past the last field throws ArrayIndexOutOfBoundsException.
            results = StringUtils.splitPreserveAllTokens(inString, inDelimeter);
            return results[inIdx];
        } else {
            return "";
        }
    }

    public static boolean isEmpty(String inStr)
    {
        if (inStr == null || inStr.trim().length() == 0) return true;

        return false;
    }

    public static boolean isNotEmpty(String inStr)
    {
        if (inStr == null || inStr.trim().length() == 0) return false;

        return true;
    }

    // Strips a single trailing non-word character, if any
    public static String removeLastSpecialChar(String inStr)
    {
        // Strings of length 0 or 1 come back unchanged, so a lone special character is kept.
        if ((StringUtils.isNotEmpty(inStr)) && (inStr.length() > 1)) {
            String lastChar = inStr.substring(inStr.length() - 1, inStr.length());
            // \W matches any character other than a letter, digit or underscore; for example,
            // "ABC'" becomes "ABC", while "ABC1" is returned as is.
            if (Pattern.matches("\\W", lastChar)) {
                return inStr.substring(0, inStr.length() - 1);
            } else {
                return inStr;
            }
        } else {
            return inStr;
        }
    }
}
