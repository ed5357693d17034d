package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.entity.FilterEntryPatternBean;
import com.talbero.edi.business.util.XmlUtil;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules of EdiUtil that EdiUtilSaTestSuite and EdiPatternSaTestSuite state: delimiters,
 * keywords and message class of transaction XML, and filter entries rewriting values.
 */
public class EdiUtilTest {

    private static String transaction(String inName, String inMsgClass, String inAttrs) {
        return "<argo:" + inName + "Transactions xmlns:argo=\"http://www.vendor.example/argo\">"
               + "<argo:" + inName + "Transaction msgClass=\"" + inMsgClass + "\" " + inAttrs + "/>"
               + "</argo:" + inName + "Transactions>";
    }

    @Test
    public void standardAndChosenDelimiters() {
        assertEquals("'", EdiUtil.getStandardDelimiter(EdiMessageStandardEnum.EDIFACT));
        assertEquals("~", EdiUtil.getStandardDelimiter(EdiMessageStandardEnum.X12));
        assertEquals("\n", EdiUtil.getStandardDelimiter(EdiMessageStandardEnum.FLATFILE));
        assertEquals("", EdiUtil.getDelimiter(null, null, null));
        assertEquals("~", EdiUtil.getDelimiter("~", "#", null));
        assertEquals("#", EdiUtil.getDelimiter(null, "#", null));
    }

    @Test
    public void messageClassAndKeywordsFromXml() {
        String release = transaction("release", "RELEASE", "releaseIdentifierNbr=\"R1\"");
        assertEquals(EdiMessageClassEnum.RELEASE, EdiUtil.getMessageClassFromXml(release));
        assertEquals(EdiMessageClassEnum.STOWPLAN, EdiUtil.getMessageClassFromXml(transaction("stowplan", "STOWPLAN", "")));
        assertEquals(EdiMessageClassEnum.ACTIVITY, EdiUtil.getMessageClassFromXml(transaction("activity", "ACTIVITY", "")));
        assertEquals(EdiMessageClassEnum.UNKNOWN, EdiUtil.getMessageClassFromXml("<argo:x xmlns:argo=\"urn:x\"/>"));

        assertEquals("bookingNbr", EdiUtil.resolveKeywords(transaction("booking", "BOOKING", ""))[0]);
        assertEquals("releaseIdentifierNbr", EdiUtil.resolveKeywords(release)[0]);
        assertEquals("containerNbr", EdiUtil.resolveKeywords(transaction("activity", "ACTIVITY", ""))[0]);
        assertEquals("containerNbr", EdiUtil.resolveKeywords(transaction("railConsist", "RAILCONSIST", ""))[2]);
        assertEquals(0, EdiUtil.resolveKeywords("<argo:x xmlns:argo=\"urn:x\"/>").length);

        String[] values = EdiUtil.getKeywords(EdiUtil.resolveKeywords(release), XmlUtil.getXmlRootElement(release));
        assertEquals("R1", values[0]);
    }

    @Test
    public void filterEntryRewritesAttributeAndElementValues() {
        FilterEntryPatternBean port = new FilterEntryPatternBean("portId", "USNEW", "USE");
        assertEquals(XmlUtil.getPatternExpression("portId", "USNEW"), port.getPatternExpression());
        List beans = Collections.singletonList(port);
        assertEquals("<testxml xmlns:edi=\"www.talbero.com\" edi:portId=\"USE\"/>",
                     EdiUtil.applyFilterEntriesForTranXml("<testxml xmlns:edi=\"www.talbero.com\" edi:portId=\"USNEW\"/>", beans));

        List iso = Collections.singletonList(new FilterEntryPatternBean("ISOCode", "20GP", "2210"));
        assertEquals("<testxml xmlns:edi=\"www.talbero.com\"><edi:BookingItem><edi:ISOCode>2210</edi:ISOCode></edi:BookingItem></testxml>",
                     EdiUtil.applyFilterEntriesForTranXml(
                             "<testxml xmlns:edi=\"www.talbero.com\"><edi:BookingItem><edi:ISOCode>20GP</edi:ISOCode></edi:BookingItem></testxml>", iso));
    }
}
