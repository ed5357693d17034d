package com.xenos.transform;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.business.edimodel.EdiInboundManagerPea;
import com.talbero.edi.business.edimodel.EdiUtil;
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
 * EDIFACT and X12 interchanges of two messages go through the shipped map templates and the engine,
 * as EdiTranslatorImpl drives them after its licence check, into one transaction XML string per
 * message (and the EDIFACT ones back); the inbound pipeline reads their keywords from those strings.
 */
public class MagicGateTransformerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private static final String EDI = "UNA:+.? 'UNB+UNOA:2+SENDER+TERMINAL+200101:1200+17'"
                                      + "UNH+1+COPARN:D:95B:UN'BGM+11+BKG?+1+9'UNT+3+1'"
                                      + "UNH+2+COPARN:D:95B:UN'BGM+11+BKG2+9'UNT+3+2'UNZ+2+17'";

    private static final String X12 = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*TERMINAL       *200101*1200*U*00401*000000017*0*P*>~"
                                      + "GS*SO*SENDER*TERMINAL*20200101*1200*17*X*004010~"
                                      + "ST*322*0001~Q5*A*20200101*1200~N7*MSCU*1234567~SE*4*0001~"
                                      + "ST*322*0002~Q5*D*20200101*1300~N7*MSCU*7654321~SE*4*0002~GE*2*17~IEA*1*000000017~";

    @Test
    public void edifactToTransactionsAndBack() throws Exception {
        File dictionary = dictionary("coparn.dic");
        MagicGateTransformFactory factory = factory();
        List<String> transactions = ediToXml(factory, "coparn_D_95B.mgt", "edifact.hdr", dictionary, "booking.xsd", "'", EDI);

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

    @Test
    public void x12ToOneTransactionPerMessage() throws Exception {
        List<String> transactions = ediToXml(factory(), "ansi322_00_4010.mgt", "x12.hdr", dictionary("322.dic"), "activity.xsd", "~", X12);

        assertEquals(2, transactions.size());
        assertTrue(transactions.get(0), transactions.get(0).startsWith("<message reference=\"0001\" standard=\"X12\" type=\"322\">"
                                                                        + "<segment tag=\"ISA\"><element>00</element>"));
        assertTrue(transactions.get(0), transactions.get(0).contains("<segment tag=\"GS\"><element>SO</element><element>SENDER</element>"));
        assertTrue(transactions.get(0), transactions.get(0).endsWith("<segment tag=\"N7\"><element>MSCU</element><element>1234567</element></segment>"
                                                                      + "<segment tag=\"SE\"><element>4</element><element>0001</element></segment></message>"));
        assertTrue(transactions.get(1), transactions.get(1).startsWith("<message reference=\"0002\" standard=\"X12\" type=\"322\">"
                                                                        + "<segment tag=\"ST\"><element>322</element><element>0002</element></segment>"));
        assertTrue(transactions.get(1), transactions.get(1).endsWith("<segment tag=\"IEA\"><element>1</element><element>000000017</element></segment></message>"));
    }

    /**
     * As saveTransactions reads them: the engine's messages name no message class, so no keyword
     * attributes are resolved and the transactions get no keywords.
     */
    @Test
    public void translatedMessagesCarryNoKeywords() throws Exception {
        MagicGateTransformFactory factory = factory();
        List<String> transactions = ediToXml(factory, "coparn_D_95B.mgt", "edifact.hdr", dictionary("coparn.dic"), "booking.xsd", "'", EDI);
        transactions.addAll(ediToXml(factory, "ansi322_00_4010.mgt", "x12.hdr", dictionary("322.dic"), "activity.xsd", "~", X12));

        assertEquals(4, transactions.size());
        for (String transaction : transactions) {
            assertEquals(EdiMessageClassEnum.UNKNOWN, EdiUtil.getMessageClassFromXml(transaction));
            assertEquals(0, EdiInboundManagerPea.getKeywords(EdiUtil.resolveKeywords(transaction), transaction).length);
        }
    }

    private static MagicGateTransformFactory factory() {
        MagicGateTransformFactory factory = MagicGateTransformFactory.newInstance();
        factory.setupLogger(new EdiTranformerLogger());
        return factory;
    }

    /** The dictionary resource written to a file, as TransformHelper hands it to the template. */
    private File dictionary(String inName) throws Exception {
        File dictionary = _folder.newFile(inName);
        Files.write(dictionary.toPath(), resource(inName).getBytes(StandardCharsets.UTF_8));
        return dictionary;
    }

    /**
     * The transaction strings of an EDI text, the template filled as EdiTranslatorImpl's ediToXml
     * fills it.
     */
    private static List<String> ediToXml(MagicGateTransformFactory inFactory, String inMap, String inHeader, File inDictionary,
                                         String inXsd, String inDelimiter, String inEdi) throws Exception {
        MgtTemplateBuilder inbound = new MgtTemplateBuilder(resource(inMap));
        inbound.setHeaderEdiToXml(inHeader);
        inbound.setSourceStructureEdiToXml(inDictionary.getPath());
        inbound.setTargetStructureEdiToXml(inXsd);
        inbound.setDelimiterEdiToXml(inDelimiter);
        MagicGateTransformer toXml = inFactory.newTransformer(template(inbound));
        DOMResult domResult = new DOMResult();
        toXml.transform(new StreamSource(new StringReader(inEdi)), domResult);

        assertTrue(domResult.getNode() instanceof DocumentFragment);
        NodeList messages = domResult.getNode().getChildNodes();
        List<String> transactions = new ArrayList<String>();
        for (int i = 0; i < messages.getLength(); i++) {
            StringWriter sw = new StringWriter();
            XmlUtil.nodeSnapshot(messages.item(i), sw);
            transactions.add(sw.toString());
        }
        return transactions;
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
