package com.talbero.edi.business.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A filter entry's replacement touches the field it names only, not a field whose name begins
 * with it; an entry lacking its to- or from-value keeps the XML or fills an empty value.
 */
public class XmlUtilTest {

    @Test
    public void replacesTheValueOfTheNamedFieldOnly() {
        // The prefixed edi:ISOCode is matched. ISOCode2 holds the same value but keeps it, because
        // its name only begins with the field's name.
        assertEquals("<a><edi:ISOCode>2210</edi:ISOCode><ISOCode2>20GP</ISOCode2></a>",
                     XmlUtil.setXmlAttrElementValue("<a><edi:ISOCode>20GP</edi:ISOCode><ISOCode2>20GP</ISOCode2></a>", "ISOCode", "20GP", "2210",
                                                    XmlUtil.getPattern("ISOCode", "20GP")));
    }

    @Test
    public void anEntryWithoutToValueLeavesTheXmlAndOneWithoutFromValueFillsAnEmptyValue() {
        assertEquals("<a s=\"ACME\"/>", XmlUtil.setXmlAttrElementValue("<a s=\"ACME\"/>", "s", "ACME", null, XmlUtil.getPattern("s", "ACME")));
        // With a null from-value the pattern matches the empty element, which receives the
        // to-value.
        assertEquals("<a><s>MSK</s></a>", XmlUtil.setXmlAttrElementValue("<a><s></s></a>", "s", null, "MSK", XmlUtil.getPattern("s", null)));
    }
}
