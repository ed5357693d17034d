package com.talbero.edi.business.util;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * EDIFACT segment names, service characters and element parsing.
 */
public final class EdifactUtil {

    private EdifactUtil() {
    }

    /**
     * Returns component inComponent of data element inElement of an EDIFACT segment; element 0 is the
     * segment tag. Elements are separated by '+', components by ':', and a separator preceded by the
     * release character '?' is data. The value is returned without release characters; a segment
     * terminator at the end of the segment is left on the last value. A missing element or component
     * gives "".
     */
    public static String parse(String inSegment, int inElement, int inComponent) {
        if (inSegment == null) {
            return "";
        }
        // For example, parse("BGM+45:ABC+1?+2'", 1, 1) gives "ABC", and parse of the same segment
        // with element 2, component 0 gives "1+2'".
        int element = 0;
        int component = 0;
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < inSegment.length(); i++) {
            char ch = inSegment.charAt(i);
            // A '?' that is the last character has nothing to release, so it is kept as ordinary
            // data.
            if (ch == EDIFACT_ESCAPE_CHARACTER && i + 1 < inSegment.length()) {
                i++;
                // A released character is never read as a separator. It is kept only inside the
                // wanted component.
                if (element == inElement && component == inComponent) {
                    value.append(inSegment.charAt(i));
                }
            } else if (ch == ELEMENT_SEPARATOR) {
                // The next element separator ends the wanted element, so the rest of the segment
                // is not scanned.
                if (element == inElement) {
                    break;
                }
                element++;
                component = 0;
            } else if (ch == COMPONENT_SEPARATOR) {
                // The separator after the wanted component ends it.
                if (element == inElement && component == inComponent) {
                    break;
                }
                component++;
            } else if (element == inElement && component == inComponent) {
                value.append(ch);
            }
        }
        return value.toString();
    }

    /**
     * The message class that a BGM document name code (data element 1001) stands for, or null when the
     * code names none.
     */
    public static EdiMessageClassEnum getMsgClassForBgmValue(String inBgmDocCode) {
        if (inBgmDocCode == null) {
            return null;
        }
        // Trimmed so padded codes still match. Any code not in the table gives null.
        return BGM_MSG_CLASSES.get(inBgmDocCode.trim());
    }

    public static final String EDIFACT_DELIMETERHEADER = "UNA";
    public static final String EDIFACT_DELIMETER_HEADER = "UNA";
    public static final String EDIFACT_INTERCHANGEHEADER = "UNB";
    public static final String EDIFACT_INTERCHANGETRAILER = "UNZ";
    public static final String EDIFACT_GROUPHEADER = "UNG";
    public static final String EDIFACT_MESSAGEHEADER = "UNH";
    public static final String EDIFACT_MESSAGETRAILER = "UNT";
    public static final String EDIFACT_BGMHEADER = "BGM";
    /**
     * The default service characters as a UNA segment gives them: component separator, element
     * separator, decimal mark, release character, reserved, segment terminator.
     */
    public static final String EDIFACT_DELIMETERS = ":+.? '";
    public static final char EDIFACT_ESCAPE_CHARACTER = '?';

    /**
     * parse always uses these fixed default separators, not ones that a UNA segment declares.
     */
    private static final char ELEMENT_SEPARATOR = '+';
    private static final char COMPONENT_SEPARATOR = ':';

    private static final Map<String, EdiMessageClassEnum> BGM_MSG_CLASSES = new HashMap<String, EdiMessageClassEnum>();

    static {
        // COPRAR discharge and loading orders
        BGM_MSG_CLASSES.put("45", EdiMessageClassEnum.DISCHLIST);
        BGM_MSG_CLASSES.put("121", EdiMessageClassEnum.LOADLIST);
        BGM_MSG_CLASSES.put("335", EdiMessageClassEnum.BOOKING);
        BGM_MSG_CLASSES.put("380", EdiMessageClassEnum.INVOICE);
        BGM_MSG_CLASSES.put("381", EdiMessageClassEnum.CREDIT);
        BGM_MSG_CLASSES.put("785", EdiMessageClassEnum.MANIFEST);
        BGM_MSG_CLASSES.put("890", EdiMessageClassEnum.HAZARD);
    }
}
