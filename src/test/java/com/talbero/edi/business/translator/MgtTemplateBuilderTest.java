/*
 * Fills the shipped map templates with header, dictionary, schema and delimiter settings through
 * MgtTemplateBuilder, and runs them with the MagicGate transform factory. Two inbound runs, one
 * EDIFACT and one X12, check that each interchange of two messages yields two transaction strings.
 * The EDIFACT transactions are then wrapped in one root element and sent through an outbound
 * template, whose output must equal the starting text once newlines are removed. Map, header and
 * dictionary texts come from the classpath. Dictionaries are copied into a temporary folder
 * because the builder takes them by file path.
 */
package com.talbero.edi.business.translator;

import com.talbero.edi.business.util.XmlUtil;
import com.xenos.transform.MagicGateTransformFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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

/**
 * Behind the licence check: the shipped map templates, filled by MgtTemplateBuilder as
 * EdiTranslatorImpl fills them after its constructor, turn an interchange of two messages into one
 * transaction string a message, and the transactions back into the same EDIFACT text.
 */
public class MgtTemplateBuilderTest {

    /**
     * Holds the dictionary copies written for each test.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Two COPARN messages in one interchange. The first booking number, BKG?+1, uses the release
     * character ?, so the round trip must keep the escaped plus sign.
     */
    private static final String EDI = "UNA:+.? 'UNB+UNOA:2+SENDER+TERMINAL+200101:1200+17'"
                                      + "UNH+1+COPARN:D:95B:UN'BGM+11+BKG?+1+9'UNT+3+1'"
                                      + "UNH+2+COPARN:D:95B:UN'BGM+11+BKG2+9'UNT+3+2'UNZ+2+17'";

    /**
     * Two 322 transaction sets in one X12 interchange with the segment terminator ~, used only for
     * the inbound count.
     */
    private static final String X12 = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*TERMINAL       *200101*1200*U*00401*000000017*0*P*>~"
                                      + "GS*SO*SENDER*TERMINAL*20200101*1200*17*X*004010~"
                                      + "ST*322*0001~Q5*A*20200101*1200~N7*MSCU*1234567~SE*4*0001~"
                                      + "ST*322*0002~Q5*D*20200101*1300~N7*MSCU*7654321~SE*4*0002~GE*2*17~IEA*1*000000017~";

    @Test
    public void interchangeBecomesOneTransactionAMessageAndGoesBack() throws Exception {
        MagicGateTransformFactory factory = MagicGateTransformFactory.newInstance();
        // Transform messages go to the module's own logger.
        factory.setupLogger(new EdiTranformerLogger());
        // The same EDIFACT dictionary file serves both the inbound and the outbound direction.
        File dictionary = dictionary("coparn.dic");
        // The apostrophe, the EDIFACT segment terminator, is passed as the delimiter.
        List<String> transactions = ediToXml(factory, "coparn_D_95B.mgt", "edifact.hdr", dictionary, "booking.xsd", "'", EDI);
        assertEquals(2, transactions.size());
        assertEquals(2, ediToXml(factory, "ansi322_00_4010.mgt", "x12.hdr", dictionary("322.dic"), "activity.xsd", "~", X12).size());

        MgtTemplateBuilder outbound = new MgtTemplateBuilder(resource("aperak_D_96A_out.mgt"));
        outbound.setHeaderXmlToEdi("edifact.hdr");
        // The outbound direction takes the dictionary as its target structure, the mirror of the
        // inbound source.
        outbound.setTargetStructureXmlToEdi(dictionary.getPath());
        outbound.setSourceStructureXmlToEdi("booking.xsd");
        // The outbound template carries its own delimiter; the test only reads it back.
        assertEquals("'", outbound.getDelimiterForXmlToEdi());
        ByteArrayOutputStream edi = new ByteArrayOutputStream();
        // Puts both transaction strings under one root, giving one document the outbound transform
        // can read.
        String xml = "<transactions>" + transactions.get(0) + transactions.get(1) + "</transactions>";
        factory.newTransformer(template(outbound)).transform(new StreamSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))),
                                                             new StreamResult(edi));
        // Newlines written between segments are removed before the comparison with the one-line
        // input.
        assertEquals(EDI, edi.toString().replace("\n", ""));
    }

    /** The dictionary resource written to a file, as TransformHelper hands it to the template. */
    private File dictionary(String inName) throws Exception {
        File dictionary = _folder.newFile(inName);
        // Copies the resource text into a real file, since the builder is given a path.
        Files.write(dictionary.toPath(), resource(inName).getBytes(StandardCharsets.UTF_8));
        return dictionary;
    }

    /** The transaction strings of an EDI text, the template filled and the result split as EdiTranslatorImpl's ediToXml does. */
    private static List<String> ediToXml(MagicGateTransformFactory inFactory, String inMap, String inHeader, File inDictionary,
                                         String inXsd, String inDelimiter, String inEdi) throws Exception {
        MgtTemplateBuilder inbound = new MgtTemplateBuilder(resource(inMap));
        inbound.setHeaderEdiToXml(inHeader);
        inbound.setSourceStructureEdiToXml(inDictionary.getPath());
        inbound.setTargetStructureEdiToXml(inXsd);
        inbound.setDelimiterEdiToXml(inDelimiter);
        DOMResult domResult = new DOMResult();
        // The DOMResult keeps the output as nodes, so each message can be serialised on its own.
        inFactory.newTransformer(template(inbound)).transform(new StreamSource(new StringReader(inEdi)), domResult);
        // Each direct child of the result node is one message.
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
        // getBytes without a charset uses the platform default.
        return new StreamSource(new ByteArrayInputStream(inBuilder.getTemplate().getBytes()));
    }

    private static String resource(String inName) {
        InputStream stream = MgtTemplateBuilderTest.class.getClassLoader().getResourceAsStream(inName);
        try (Scanner scanner = new Scanner(stream, "UTF-8")) {
            // The \A pattern matches only at the start of input, so next() returns the whole
            // stream as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
