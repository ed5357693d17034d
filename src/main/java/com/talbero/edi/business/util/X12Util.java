package com.talbero.edi.business.util;

/**
 * ANSI X12 segment names and element parsing.
 */
public final class X12Util {

    private X12Util() {
    }

    /**
     * Element inIdx of an X12 segment separated by '*'; element 0 is the segment tag.
     */
    public static String parse(String inSegment, int inIdx) {
        // The separator is fixed to '*'; segments with another element separator need the
        // three-argument form.
        return parse(inSegment, inIdx, ELEMENT_SEPARATOR);
    }

    /**
     * Element inIdx of a segment split on any of the characters in inDelimiterChars.
     */
    public static String parse(String inSegment, int inIdx, String inDelimiterChars) {
        // inDelimiterChars is a set of single characters, each of which splits, not one
        // multi-character separator.
        return StringUtil.parse(inSegment, inIdx, inDelimiterChars);
    }

    /**
     * Segment tags as they stand in element 0, so parse(segment, 0) can be compared with them.
     */
    public static final String X12_INTERCHANGEHEADER = "ISA";
    public static final String X12_INTERCHANGETRAILER = "IEA";
    public static final String X12_FUNCTIONALGROUPHEADER = "GS";
    public static final String X12_MESSAGEHEADER = "ST";
    public static final String X12_MESSAGETRAILER = "SE";

    private static final String ELEMENT_SEPARATOR = "*";
}
