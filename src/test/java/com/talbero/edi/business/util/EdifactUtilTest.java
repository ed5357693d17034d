package com.talbero.edi.business.util;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Element and component positions of EDIFACT segments as the classifier reads them.
 */
public class EdifactUtilTest {

    @Test
    public void elementsComponentsAndReleasedSeparators() {
        String unh = "UNH+1+BAPLIE:D:95B:UN:SMDG20'";
        // Elements and components count from zero: element 2 is "BAPLIE:D:95B:UN:SMDG20", and its
        // component 2 is "95B".
        assertEquals("95B", EdifactUtil.parse(unh, 2, 2));
        // the terminator stays on the last value; callers strip it
        assertEquals("SMDG20'", EdifactUtil.parse(unh, 2, 4));
        assertEquals("", EdifactUtil.parse(unh, 2, 5));
        assertEquals("", EdifactUtil.parse(unh, 7, 0));
        // Released "?+" and "?:" come back as plain separators in the value.
        assertEquals("A+B:C", EdifactUtil.parse("NAD+CZ+A?+B?:C+X'", 2, 0));
        assertEquals(EdiMessageClassEnum.DISCHLIST, EdifactUtil.getMsgClassForBgmValue("45"));
    }
}
