package com.talbero.edi.business.util;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Element and component positions of EDIFACT and X12 segments as the classifiers read them.
 */
public class EdifactX12UtilTest {

    @Test
    public void edifactElementsAndComponents() {
        String unh = "UNH+1+BAPLIE:D:95B:UN:SMDG20'";
        assertEquals("BAPLIE", EdifactUtil.parse(unh, 2, 0));
        assertEquals("D", EdifactUtil.parse(unh, 2, 1));
        assertEquals("95B", EdifactUtil.parse(unh, 2, 2));
        // the terminator stays on the last value; callers strip it
        assertEquals("SMDG20'", EdifactUtil.parse(unh, 2, 4));
        assertEquals("1", EdifactUtil.parse(unh, 1, 0));
        assertEquals("", EdifactUtil.parse(unh, 2, 5));
        assertEquals("", EdifactUtil.parse(unh, 7, 0));
        // released separators are data
        assertEquals("A+B:C", EdifactUtil.parse("NAD+CZ+A?+B?:C+X'", 2, 0));
        assertEquals("X'", EdifactUtil.parse("NAD+CZ+A?+B?:C+X'", 3, 0));
        assertEquals(EdiMessageClassEnum.DISCHLIST, EdifactUtil.getMsgClassForBgmValue("45"));
        assertNull(EdifactUtil.getMsgClassForBgmValue("999"));
        assertEquals('+', EdifactUtil.EDIFACT_DELIMETERS.charAt(1));
    }

    @Test
    public void x12Elements() {
        String st = "ST*322*00000014E~";
        assertEquals("322", X12Util.parse(st, 1));
        assertEquals("322", X12Util.parse(st, 1, "~*"));
        assertEquals("00000014E~", X12Util.parse(st, 2));
        assertEquals("00000014E", X12Util.parse(st, 2, "~*"));
        assertEquals("", X12Util.parse("GS**SENDER~", 1));
        assertEquals("SE", X12Util.X12_MESSAGETRAILER);
    }
}
