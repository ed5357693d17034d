/*
 * Tests the static helpers of EdiUtil without sample data. They check the segment delimiter for
 * each standard, and which delimiter argument wins. They also check the message class and keyword
 * names read from small transaction XML built inline, and keyword values taken from an element's
 * children.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.util.XmlUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rules of EdiUtil that EdiUtilSaTestSuite states but cannot run without its sample data:
 * delimiters, and message class and keywords of transaction XML.
 */
public class EdiUtilTest {

    /**
     * Builds a plural wrapper around one self-closing transaction element in the argo namespace.
     * For example, ("release", "RELEASE", "") gives releaseTransactions holding releaseTransaction
     * with msgClass="RELEASE" and no other attributes.
     */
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
        // With every argument null the result is the empty string, not null.
        assertEquals("", EdiUtil.getDelimiter(null, null, null));
        // The first argument wins over the second when both are set, so "~" is returned and "#" is
        // ignored.
        assertEquals("~", EdiUtil.getDelimiter("~", "#", null));
        assertEquals("#", EdiUtil.getDelimiter(null, "#", null));
    }

    @Test
    public void messageClassAndKeywordsFromXml() {
        String release = transaction("release", "RELEASE", "");
        assertEquals(EdiMessageClassEnum.RELEASE, EdiUtil.getMessageClassFromXml(release));
        // A root that is no transaction and has no msgClass gives UNKNOWN rather than failing.
        assertEquals(EdiMessageClassEnum.UNKNOWN, EdiUtil.getMessageClassFromXml("<argo:x xmlns:argo=\"urn:x\"/>"));

        assertEquals("releaseIdentifierNbr", EdiUtil.resolveKeywords(release)[0]);
        // Keyword names come in a fixed order per message class; for a rail consist the third
        // name, index 2, is containerNbr.
        assertEquals("containerNbr", EdiUtil.resolveKeywords(transaction("railConsist", "RAILCONSIST", ""))[2]);
        // Unrecognised XML resolves to an empty array, not null.
        assertEquals(0, EdiUtil.resolveKeywords("<argo:x xmlns:argo=\"urn:x\"/>").length);

        // without the attribute, the keyword is the text of the element of that name
        String[] values = EdiUtil.getKeywords(EdiUtil.resolveKeywords(release), XmlUtil.getXmlRootElement(
                "<argo:releaseTransaction xmlns:argo=\"urn:x\"><argo:releaseIdentifierNbr>R1</argo:releaseIdentifierNbr></argo:releaseTransaction>"));
        assertEquals("R1", values[0]);
    }
}
