package com.talbero.edi.business.util;

import org.junit.Test;

import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/**
 * Splitting a transactions document into transaction strings, and replacing filtered values.
 */
public class XmlUtilTest {

    private static final String TRANSACTIONS = "<edi:bookingTransactions xmlns:edi=\"urn:test\">"
                                               + "<edi:bookingTransaction edi:bookingNbr=\"B1\"/>"
                                               + "<edi:bookingTransaction edi:bookingNbr=\"B2\"><edi:item>x</edi:item></edi:bookingTransaction>"
                                               + "</edi:bookingTransactions>";

    @Test
    public void splitsW3cAndJdomRootsIntoOneDocumentATransaction() {
        List w3c = XmlUtil.splitTransactions(XmlUtil.getXmlRootElement(TRANSACTIONS));
        assertEquals(2, w3c.size());
        assertEquals("<edi:bookingTransactions xmlns:edi=\"urn:test\"><edi:bookingTransaction edi:bookingNbr=\"B1\"/></edi:bookingTransactions>", w3c.get(0));
        assertEquals("<edi:bookingTransactions xmlns:edi=\"urn:test\"><edi:bookingTransaction edi:bookingNbr=\"B2\"><edi:item>x</edi:item></edi:bookingTransaction></edi:bookingTransactions>", w3c.get(1));

        List jdom = XmlUtil.splitTransactions(XmlUtil.convertToJdom(TRANSACTIONS).getRootElement());
        assertEquals(2, jdom.size());
        assertEquals("<edi:bookingTransactions xmlns:edi=\"urn:test\"><edi:bookingTransaction edi:bookingNbr=\"B1\" /></edi:bookingTransactions>", jdom.get(0));
        assertEquals("B2", XmlUtil.getAttrValue(XmlUtil.getXmlRootElement((String) jdom.get(1)), "bookingNbr"));
    }

    @Test
    public void snapshotsKeepTheDomAttributeOrder() {
        assertEquals("<testxml edi:portId=\"USNEW\" xmlns:edi=\"www.talbero.com\"/>",
                     XmlUtil.nodeSnapshot(XmlUtil.getXmlRootElement("<testxml xmlns:edi=\"www.talbero.com\" edi:portId=\"USNEW\"/>")));
    }

    @Test
    public void replacesAttributeAndElementValues() {
        Pattern port = XmlUtil.getPattern("portId", "USNEW");
        assertEquals("<testxml xmlns:edi=\"www.talbero.com\" edi:portId=\"USE\"/>",
                     XmlUtil.setXmlAttrElementValue("<testxml xmlns:edi=\"www.talbero.com\" edi:portId=\"USNEW\"/>", "portId", "USNEW", "USE", port));
        Pattern iso = XmlUtil.getPattern("ISOCode", "20GP");
        assertEquals("<a><edi:ISOCode>2210</edi:ISOCode><ISOCode2>20GP</ISOCode2></a>",
                     XmlUtil.setXmlAttrElementValue("<a><edi:ISOCode>20GP</edi:ISOCode><ISOCode2>20GP</ISOCode2></a>", "ISOCode", "20GP", "2210", iso));
        assertEquals("17", XmlUtil.extractAttributeValueFromXml("InterchangeNumber", "<t edi:InterchangeNumber=\"17\"/>"));
    }
}
