package com.xenos.transform;

import com.talbero.edi.business.translator.EdiTranformerLogger;
import com.talbero.edi.business.translator.MgtTemplateBuilder;
import com.talbero.edi.business.util.XmlUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An EDIFACT interchange of two messages goes through the shipped map templates and the engine, as
 * EdiTranslatorImpl drives them after its licence check, into two transaction XML strings and back.
 */
public class MagicGateTransformerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private static final String EDI = "UNA:+.? 'UNB+UNOA:2+SENDER+TERMINAL+200101:1200+17'"
                                      + "UNH+1+COPARN:D:95B:UN'BGM+11+BKG?+1+9'UNT+3+1'"
                                      + "UNH+2+COPARN:D:95B:UN'BGM+11+BKG2+9'UNT+3+2'UNZ+2+17'";

    @Test
    public void edifactToTransactionsAndBack() throws Exception {
        File dictionary = _folder.newFile("coparn.dic");
        Files.write(dictionary.toPath(), resource("coparn.dic").getBytes(StandardCharsets.UTF_8));
        MagicGateTransformFactory factory = MagicGateTransformFactory.newInstance();
        factory.setupLogger(new EdiTranformerLogger());

        MgtTemplateBuilder inbound = new MgtTemplateBuilder(resource("coparn_D_95B.mgt"));
        inbound.setHeaderEdiToXml("edifact.hdr");
        inbound.setSourceStructureEdiToXml(dictionary.getPath());
        inbound.setTargetStructureEdiToXml("booking.xsd");
        inbound.setDelimiterEdiToXml("'");
        MagicGateTransformer toXml = factory.newTransformer(template(inbound));
        DOMResult domResult = new DOMResult();
        toXml.transform(new StreamSource(new StringReader(EDI)), domResult);

        assertTrue(domResult.getNode() instanceof DocumentFragment);
        NodeList messages = domResult.getNode().getChildNodes();
        List<String> transactions = new ArrayList<String>();
        for (int i = 0; i < messages.getLength(); i++) {
            StringWriter sw = new StringWriter();
            XmlUtil.nodeSnapshot(messages.item(i), sw);
            transactions.add(sw.toString());
        }
        assertEquals(2, transactions.size());
        assertTrue(transactions.get(0), transactions.get(0).startsWith("<message reference=\"1\" standard=\"EDIFACT\" type=\"COPARN\">"));
        assertTrue(transactions.get(0), transactions.get(0).contains("<segment tag=\"BGM\"><element>11</element><element>BKG+1</element>"));
        assertTrue(transactions.get(0), transactions.get(0).contains("<segment tag=\"UNB\"><element><component>UNOA</component>"));
        assertTrue(transactions.get(1), transactions.get(1).contains("<element>BKG2</element>"));
        assertTrue(transactions.get(1), transactions.get(1).endsWith("<segment tag=\"UNZ\"><element>2</element><element>17</element></segment></message>"));

        MgtTemplateBuilder outbound = new MgtTemplateBuilder(resource("aperak_D_96A_out.mgt"));
        outbound.setHeaderXmlToEdi("edifact.hdr");
        outbound.setTargetStructureXmlToEdi(dictionary.getPath());
        outbound.setSourceStructureXmlToEdi("booking.xsd");
        assertEquals("'", outbound.getDelimiterForXmlToEdi());
        MagicGateTransformer toEdi = factory.newTransformer(template(outbound));
        toEdi.setErrorHandler(new ErrorHandler() {
            public void handleException(CascadeException inException) throws CascadeException {
                throw inException;
            }
        });
        ByteArrayOutputStream edi = new ByteArrayOutputStream();
        String xml = "<transactions>" + transactions.get(0) + transactions.get(1) + "</transactions>";
        toEdi.transform(new StreamSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), new StreamResult(edi));

        assertTrue(edi.toString().startsWith("UNA:+.? '\nUNB+UNOA:2+"));
        assertEquals(EDI, edi.toString().replace("\n", ""));
    }

    private static StreamSource template(MgtTemplateBuilder inBuilder) {
        return new StreamSource(new ByteArrayInputStream(inBuilder.getTemplate().getBytes()));
    }

    private static String resource(String inName) {
        InputStream stream = MagicGateTransformerTest.class.getClassLoader().getResourceAsStream(inName);
        try (Scanner scanner = new Scanner(stream, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
