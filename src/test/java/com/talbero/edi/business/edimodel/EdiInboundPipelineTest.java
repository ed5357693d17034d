/*
 * Tests the inbound EDI pipeline from start to finish against a started host. Each test builds a
 * partner, inbox and receiving session under its own name prefix. It then feeds a file through the
 * facade's background load, classify and map call and waits for the host to go idle. Finally it
 * inspects the resulting batch, interchange, segments, transactions and errors inside a
 * persistence transaction opened by read. All tests share the static user context set once in
 * boot, and every helper that queries entities or walks their collections has to run inside read.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.api.AbstractEdiInboundFlatFileBatchProcessor;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiKeyword;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.extension.business.Extension;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static com.talbero.edi.presentation.PresentationTestSupport.makePartnerWithInboxAndSession;
import static com.talbero.edi.presentation.PresentationTestSupport.seedMessageTypes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J14/J11/J13/J7 and the load extension of J34: a file uploaded as the upload screen sends it is
 * loaded into an interchange, classified into a batch of the session and mapped; with no translator
 * licence, mapping of EDI and flat files ends in an error on the batch, while XML without a map
 * becomes transactions.
 */
public class EdiInboundPipelineTest {

    /**
     * The sender is filled in by String.format, and the interchange reference 17 appears in both
     * UNB and UNZ. The file has nine segments in all: UNA, UNB, then UNH, BGM and UNT for each of
     * the two messages, then UNZ. That count is the 9 passed by the EDIFACT test.
     */
    private static final String EDIFACT = "UNA:+.? 'UNB+UNOA:2+%s+TERMINAL+200101:1200+17'"
                                          + "UNH+1+COPARN:D:95B:UN'BGM+11+BKG1+9'UNT+3+1'"
                                          + "UNH+2+COPARN:D:95B:UN'BGM+11+BKG2+9'UNT+3+2'UNZ+2+17'";

    /**
     * Gives each test a fresh folder for the inbox folders and files it creates, so names made in
     * one test never clash with another's.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Set once in boot and read by every static helper, so boot must run before any of them.
     */
    private static UserContext _uc;

    @BeforeClass
    public static void boot() {
        // The host is started once for the whole class. Seeding then loads the message types and
        // maps, so sessions can name maps such as COPARN_D_95B_IN; the seeding test checks that a
        // second call adds no rows.
        _uc = new HostLauncher(System.out).start();
        seedMessageTypes(_uc);
    }

    @Test
    public void edifactFileOfTwoMessagesIsLoadedAndClassifiedAndMappingStopsAtTheLicence() throws Exception {
        // With a map name and no message class, the session is tied to that map.
        Long session = session("INB_EDF", "COPARN_D_95B_IN", null);
        upload(session, "inb_edf.edi", String.format(EDIFACT, "INB_EDF_PTNR"));

        // Expects nine segments, counted as in the template, and the message id and agency of the
        // session's map.
        Map<String, Long> headers = assertLoadedClassifiedAndStoppedAtLicence(session, "inb_edf.edi", "17", 9, "COPARN", "UN");
        // The header map is a TreeMap, so its text is sorted by segment text; the values are the
        // message numbers 1 and 2 that the loader gave each UNH.
        assertEquals("{UNH+1+COPARN:D:95B:UN'=1, UNH+2+COPARN:D:95B:UN'=2}", headers.toString());
    }

    @Test
    public void x12FileOfTwoMessagesIsLoadedAndClassifiedAndMappingStopsAtTheLicence() throws Exception {
        Long session = session("INB_X12", "ANSI_322_4010_IN", null);
        // ISA fields are fixed width and padded with spaces. The file has 12 segments: ISA, GS,
        // four per transaction set (ST, Q5, N7, SE) twice, then GE and IEA.
        String x12 = "ISA*00*          *00*          *ZZ*INB_X12_PTNR   *ZZ*TERMINAL       *200101*1200*U*00401*000000017*0*P*>~"
                     + "GS*SO*INB_X12_PTNR*TERMINAL*20200101*1200*17*X*004010~"
                     + "ST*322*0001~Q5*A*20200101*1200~N7*MSCU*1234567~SE*4*0001~"
                     + "ST*322*0002~Q5*D*20200101*1300~N7*MSCU*7654321~SE*4*0002~GE*2*17~IEA*1*000000017~";
        upload(session, "inb_x12.edi", x12);

        // The interchange number is the ISA control number, leading zeros kept ("000000017"), not
        // the GS group number 17.
        Map<String, Long> headers = assertLoadedClassifiedAndStoppedAtLicence(session, "inb_x12.edi", "000000017", 12, "322", "ANSI");
        assertEquals("{ST*322*0001~=1, ST*322*0002~=2}", headers.toString());
    }

    /** The Interchange element's attributes are read with the argo prefix or without. */
    @Test
    public void xmlFileWithoutMapBecomesTwoTransactionsWithKeywords() throws Exception {
        // Null map name and a message class, so this session is found by the class of the XML
        // transactions.
        final Long session = session("INB_XML", null, EdiMessageClassEnum.BOOKING);
        String xml = "<argo:bookingTransactions xmlns:argo=\"http://www.vendor.example/argo\">"
                     + "<argo:bookingTransaction argo:msgClass=\"BOOKING\" argo:bookingNbr=\"XBKG1\">"
                     + "<argo:Interchange argo:InterchangeSender=\"INB_XML_PTNR\" argo:InterchangeNumber=\"55\"/>"
                     + "<argo:AdditionalKeyword1 argo:keywordName=\"line\" argo:keywordValue=\"MSC\"/>"
                     + "</argo:bookingTransaction>"
                     + "<argo:bookingTransaction argo:msgClass=\"BOOKING\" argo:bookingNbr=\"XBKG2\"/>"
                     + "</argo:bookingTransactions>";
        upload(session, "inb_xml.xml", xml);
        Long unprefixed = session("INB_XMLU", null, EdiMessageClassEnum.BOOKING);
        // The leading space makes the first replace hit only the attributes "
        // argo:InterchangeSender" and " argo:InterchangeNumber", leaving the element name
        // "<argo:Interchange" prefixed. The second replace moves the sender to the second partner
        // so its session is found.
        upload(unprefixed, "inb_xmlu.xml", xml.replace(" argo:Interchange", " Interchange").replace("INB_XML_", "INB_XMLU_"));

        // The number 55 must still be read when the attributes carry no prefix.
        assertEquals("55", read(() -> onlyBatch(unprefixed).getEdibatchInterchange().getEdiintInterchangeNbr()));
        read(new Callable<Object>() {
            public Object call() {
                EdiBatch batch = onlyBatch(session);
                // The error keys are the failure message, so a wrong status shows why.
                assertEquals(errors(batch).toString(), EdiStatusEnum.MAPPED, batch.getEdibatchStatus());
                assertEquals("55", batch.getEdibatchInterchange().getEdiintInterchangeNbr());
                // An XML interchange is not split into segments.
                assertEquals(0, batch.getEdiSegmentSet().size());
                List<EdiTransaction> transactions = transactions(batch);
                assertEquals(2, transactions.size());
                // The transactions helper sorts by sequence within the batch, so index 0 is the
                // first bookingTransaction and its primary keyword is its bookingNbr.
                assertEquals("XBKG1", transactions.get(0).getEditranPrimaryKeywordValue());
                assertEquals("XBKG2", transactions.get(1).getEditranPrimaryKeywordValue());
                assertEquals(Long.valueOf(2), batch.getEdibatchTransactionCount());
                // Keywords are sorted as strings, and "XBKG1" comes before "line=MSC" because 'X'
                // (88) sorts below 'l' (108). The additional keyword shows as name=value.
                assertEquals("[XBKG1, line=MSC]", keywords(transactions.get(0)).toString());
                assertEquals("[XBKG2]", keywords(transactions.get(1)).toString());
                return null;
            }
        });
    }

    /**
     * A message of a type configured for two classes goes into the batch of the session of the class
     * that its own BGM names, not the first message's.
     */
    @Test
    public void messageOfATypeOfTwoClassesGoesToTheSessionOfItsOwnBgmClass() throws Exception {
        final Long session = session("INB_BGM", "COPARN_D_95B_IN", null);
        // Adds a COPRAR type for each of two classes, DISCHLIST and LOADLIST. Each map reuses the
        // COPARN map's dictionary and map file, and each session shares the COPARN session's
        // partner. The loop leaves coprar at the last, LOADLIST, session, whose key is returned.
        final Long loadlist = read(() -> {
            EdiSession coparn = EdiSession.hydrate(session);
            EdiMessageMap coparnMap = coparn.getEdisessMsgMap();
            EdiSession coprar = null;
            for (EdiMessageClassEnum msgClass : new EdiMessageClassEnum[]{EdiMessageClassEnum.DISCHLIST, EdiMessageClassEnum.LOADLIST}) {
                EdiMessageType type = EdiMessageType.create(msgClass, "COPRAR", "D", "95B", EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN,
                                                            LifeCycleStateEnum.ACTIVE);
                EdiMessageMap map = EdiMessageMap.create("INB_BGM_" + msgClass.getKey(), null, EdiMessageDirectionEnum.R, coparnMap.getEdimapDic(),
                                                         Boolean.FALSE, coparnMap.getEdimapFile(), type);
                coprar = EdiSession.findOrCreateEdiSession("INB_BGM_" + msgClass.getKey() + "_SESS", coparn.getEdisessTradingPartner(), null,
                                                           EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, map);
                // Links each new session to the COPARN session's primary mailbox, so one upload
                // there can be classified into any of the three sessions.
                EdiSessionMailbox.findOrCreateSessionMailbox(coprar, coparn.getEdisessPrimaryMailbox(), Boolean.TRUE);
            }
            return coprar.getEdisessGkey();
        });
        // One COPARN message and one COPRAR message in one interchange; the test expects the
        // second message's BGM to pick the LOADLIST session.
        upload(session, "inb_bgm.edi", "UNA:+.? 'UNB+UNOA:2+INB_BGM_PTNR+TERMINAL+200101:1200+20'UNH+1+COPARN:D:95B:UN'BGM+11+BKG1+9'UNT+3+1'"
                                       + "UNH+2+COPRAR:D:95B:UN'BGM+121+LL1+9'UNT+3+2'UNZ+2+20'");

        // onlyBatch also asserts that the LOADLIST session got exactly one batch, and it must hold
        // the COPRAR header segment.
        assertTrue(read(() -> segments(onlyBatch(loadlist)).containsKey("UNH+2+COPRAR:D:95B:UN'")));
    }

    /** A message of a type that is not configured ends in an error on the batch that names its id, version and release. */
    @Test
    public void messageOfAnUnknownTypeEndsInAnErrorNamingTheType() throws Exception {
        final Long session = session("INB_UNK", "COPARN_D_95B_IN", null);
        // IFTMIN D 96A is not among the seeded types, so classification cannot find a map for it.
        upload(session, "inb_unk.edi", "UNA:+.? 'UNB+UNOA:2+INB_UNK_PTNR+TERMINAL+200101:1200+18'UNH+1+IFTMIN:D:96A:UN'BGM+340+X1+9'UNT+3+1'UNZ+1+18'");

        String message = assertOnlyBatchEndsInTheError(session, EdiPropertyKeys.NO_MESSAGE_TYPE);
        // The error text carries the id, version and release taken from the UNH.
        assertTrue(message, message.contains("Message ID: IFTMIN, Version: D, Release: 96A"));
    }

    /**
     * A file sent with a mailbox's key (ediRegisterInterchange) becomes an interchange received in
     * that mailbox; an EDIFACT file with its UNB header is classified into the session of its
     * message type and reaches the translator (behind its licence check).
     */
    @Test
    public void fileRegisteredIntoAMailboxBecomesItsInterchange() throws Exception {
        // The helper answers an array of keys; index 1 is the mailbox key, which is checked below
        // against the interchange's mailbox.
        final Long[] keys = makePartnerWithInboxAndSession(_uc, "INB_REG", _folder.newFolder("INB_REG_inbox"), null, EdiMessageClassEnum.BOOKING, null);
        Long[] edifactKeys = makePartnerWithInboxAndSession(_uc, "INB_REGF", _folder.newFolder("INB_REGF_inbox"), "COPARN_D_95B_IN", null, null);
        File file = _folder.newFile("inb_reg.xml");
        // An empty bookingTransactions root: a valid XML file with no transactions in it.
        Files.write(file.toPath(), "<argo:bookingTransactions xmlns:argo=\"http://www.vendor.example/argo\"/>".getBytes(StandardCharsets.UTF_8));
        File edifact = _folder.newFile("inb_regf.edi");
        Files.write(edifact.toPath(), String.format(EDIFACT, "INB_REGF_PTNR").getBytes(StandardCharsets.UTF_8));

        // Runs inside the call rather than in the background, so the response already carries the
        // run's messages and the created key; no awaitIdle is needed.
        final BizResponse response = EdiDelegate.registerInterchange(_uc, file, keys[1]);
        BizResponse edifactResponse = EdiDelegate.registerInterchange(_uc, edifact, edifactKeys[1]);

        assertFalse(response.toString(), response.hasRequestFailed());
        // The EDIFACT file got past loading and classification as far as the translator, which
        // reports the missing licence.
        assertTrue(edifactResponse.toString(), edifactResponse.getMessageCollector().containsMessage(EdiPropertyKeys.GOXML_LICENSE_NOT_FOUND));
        read(new Callable<Object>() {
            public Object call() {
                // The created primary key of the response is the new interchange's key.
                EdiInterchange interchange = (EdiInterchange) HibernateApi.getInstance().load(EdiInterchange.class, response.getCreatedPrimaryKey());
                assertEquals("inb_reg.xml", interchange.getEdiintFileName());
                assertEquals(keys[1], interchange.getEdiintMailbox().getEdimlbxGkey());
                return null;
            }
        });
    }

    @Test
    public void flatFileIsSplitIntoTransactionsByLine() throws Exception {
        final Long session = session("INB_FLAT", "RELEASE_CSV_IN", null);
        // Three comma-separated values are accepted here, while the two-value form in the next
        // test is rejected.
        setting(session, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "1,1,1");
        // A transaction size of 1 puts one body line in each chunk, which is why two chunks come
        // out for the two REL lines.
        setting(session, ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE.getConfigId(), "1");
        // the last line ends the file without its newline
        upload(session, "inb_flat.csv", "HDR,RELEASES\nREL,R1,MSCU1234567\nREL,R2,MSCU7654321\nTRL,2");

        read(new Callable<Object>() {
            public Object call() throws Exception {
                EdiBatch batch = onlyBatch(session);
                assertEquals(4, batch.getEdiSegmentSet().size());
                assertTrue(errors(batch).toString(), errors(batch).contains(EdiPropertyKeys.GOXML_LICENSE_NOT_FOUND.getKey()));
                // The processor resolved from the stored batch splits its segments again, so the
                // chunks can be checked after the load has ended in the licence error.
                AbstractEdiInboundFlatFileBatchProcessor processor = EdiUtil.resolveFlatFileProcessor(batch);
                List<List<String>> chunks = new ArrayList<List<String>>();
                while (processor.hasNext()) {
                    chunks.add(lines(processor.next()));
                }
                // Each chunk repeats the HDR and TRL lines around one REL line.
                assertEquals("[[HDR,RELEASES, REL,R1,MSCU1234567, TRL,2], [HDR,RELEASES, REL,R2,MSCU7654321, TRL,2]]", chunks.toString());
                // Read after iteration ends, when every chunk has been counted.
                assertEquals(2, processor.getCurrentTransactionCount());
                return null;
            }
        });
    }

    @Test
    public void flatFileWithAnInvalidLineSettingEndsInAnErrorOnTheBatch() throws Exception {
        final Long session = session("INB_FLATBAD", "RELEASE_CSV_IN", null);
        // A two-value setting, against the three values accepted above, ends the batch in the
        // invalid-setting error.
        setting(session, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "1,1");
        upload(session, "inb_flatbad.csv", "HDR\nREL,R1\n");

        assertOnlyBatchEndsInTheError(session, EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_LINE);
    }

    @Test
    public void unreadableFileEndsInAnErrorOnTheBatch() throws Exception {
        final Long dirSession = session("INB_DIR", "COPARN_D_95B_IN", null);
        // A directory whose name looks like an EDI file, passed as a path with a null stream, so
        // the load has to open the path and cannot read it as a file.
        File directory = _folder.newFolder("inb_dir.edi");
        facade().loadClassifyMapAndPostInBackground(_uc, "loadEdiInterchange" + System.nanoTime(), directory.getPath(), null,
                dirSession, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        final Long streamSession = session("INB_STREAM", "COPARN_D_95B_IN", null);
        // A stream whose first read throws, so the failure happens while reading and not while
        // opening.
        facade().loadClassifyMapAndPostInBackground(_uc, "loadEdiInterchange" + System.nanoTime(), "inb_stream.edi", new InputStream() {
            public int read() throws IOException {
                throw new IOException("device gone");
            }
        }, streamSession, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        // Both loads are queued in the background; a single wait covers both before they are
        // checked.
        HostLauncher.awaitIdle();

        read(new Callable<Object>() {
            public Object call() {
                EdiBatch batch = onlyBatch(dirSession);
                assertEquals(EdiStatusEnum.ERRORS, batch.getEdibatchStatus());
                assertEquals(Collections.singletonList(EdiPropertyKeys.FILE_NOT_FOUND.getKey()), errors(batch));
                // Nothing was loaded, so no segments exist.
                assertEquals(0, batch.getEdiSegmentSet().size());
                batch = onlyBatch(streamSession);
                assertEquals(EdiStatusEnum.ERRORS, batch.getEdibatchStatus());
                assertEquals(1, errors(batch).size());
                // Here the error's property key carries the exception text, so the entry is
                // matched by substring.
                assertTrue(errors(batch).get(0), errors(batch).get(0).contains("device gone"));
                return null;
            }
        });
    }

    /** J7. */
    @Test
    public void seedingMakesTheMessageTypesAndMapsOfTheFileOnce() throws Exception {
        // Row counts before reseeding; equal counts afterwards show that seeding adds no duplicate
        // types or maps.
        int types = count("EdiMessageType");
        int maps = count("EdiMessageMap");
        seedMessageTypes(_uc);
        assertEquals(types, count("EdiMessageType"));
        assertEquals(maps, count("EdiMessageMap"));

        final NodeList messages;
        // Every message element of the classpath file is checked against the stored map of the
        // same mapName.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("EdiMessageTypes.xml")) {
            // try-with-resources closes the stream; the parsed DOM is kept in memory, so the
            // NodeList stays usable after the stream is closed.
            messages = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("message");
        }
        // Without at least one message the loop below would check nothing and pass.
        assertTrue(messages.getLength() > 0);
        read(new Callable<Object>() {
            public Object call() {
                for (int i = 0; i < messages.getLength(); i++) {
                    Element message = (Element) messages.item(i);
                    EdiMessageMap map = EdiMessageMap.find(message.getAttribute("mapName"));
                    assertNotNull(message.getAttribute("mapName"), map);
                    EdiMessageType type = map.getEdimapEdiMsgType();
                    assertEquals(message.getAttribute("id"), type.getEdimsgId());
                    assertEquals(message.getAttribute("standard"), type.getEdimsgStandard().getKey());
                    assertEquals(message.getAttribute("direction"), map.getEdimapDirection().getKey());
                    // The stored map file is XML text and the dictionary is not empty.
                    assertTrue(map.getEdimapFile().startsWith("<?xml"));
                    assertTrue(map.getEdimapDic().length() > 0);
                }
                return null;
            }
        });
    }

    /** Issue 12: the session's load extension rewrites the file text before it is split into segments. */
    @Test
    public void loadExtensionOfTheSessionRewritesTheFileBeforeLoading() throws Exception {
        final Long session = session("INB_EXT", "COPARN_D_95B_IN", null);
        // The Groovy code receives the file text as fileAsString and returns the text to load in
        // its place.
        loadExtension(session, "INB_EXT_LOAD", "return fileAsString.replace(\"BKG\", \"REF\");");
        upload(session, "inb_ext.edi", String.format(EDIFACT, "INB_EXT_PTNR"));

        read(new Callable<Object>() {
            public Object call() {
                List<String> segments = new ArrayList<String>(segments(onlyBatch(session)).keySet());
                // Both BGM segments show REF, and no segment anywhere still holds BKG, so the
                // rewrite ran before splitting.
                assertTrue(segments.toString(), segments.contains("BGM+11+REF1+9'") && segments.contains("BGM+11+REF2+9'"));
                assertTrue(segments.toString(), !segments.toString().contains("BKG"));
                return null;
            }
        });
    }

    /** Issue 27: a load extension whose code does not compile ends its batch in errors with the compiler's failure. */
    @Test
    public void loadExtensionThatDoesNotCompileEndsTheBatchInErrors() throws Exception {
        final Long session = session("INB_EXTBAD", "COPARN_D_95B_IN", null);
        // Unbalanced code that cannot compile.
        loadExtension(session, "INB_EXTBAD_LOAD", "return ( }");
        upload(session, "inb_extbad.edi", String.format(EDIFACT, "INB_EXTBAD_PTNR"));

        read(new Callable<Object>() {
            public Object call() {
                EdiBatch batch = onlyBatch(session);
                assertEquals(EdiStatusEnum.ERRORS, batch.getEdibatchStatus());
                // Matched on "startup failed", the opening of Groovy's compilation failure
                // message.
                assertTrue(errors(batch).toString(), errors(batch).toString().contains("startup failed"));
                return null;
            }
        });
    }

    /** What the pipeline keeps as a transaction's keywords: the argo or edi attribute, else the element, cut to 80. */
    @Test
    public void keywordsAreReadFromPrefixedAttributesElseElements() {
        // Eight runs of "1234567890" make 80 characters, and XYZ makes 83, so the cut to 80 drops
        // exactly XYZ.
        String longNbr = "12345678901234567890123456789012345678901234567890123456789012345678901234567890XYZ";
        String transaction = "<argo:activityTransaction argo:msgClass=\"ACTIVITY\" edi:railcarId=\"RC1\">"
                             + "<argo:trainId>T7</argo:trainId><edi:containerNbr>" + longNbr + "</edi:containerNbr>"
                             + "</argo:activityTransaction>";
        // trainId comes from an element, railcarId from an edi-prefixed attribute, and
        // containerNbr from an element cut to 80; results follow the order of the names asked for.
        assertArrayEquals(new String[]{"T7", "RC1", longNbr.substring(0, 80)},
                          EdiInboundManagerPea.getKeywords(new String[]{"trainId", "railcarId", "containerNbr"}, transaction));
        // A name found in neither an attribute nor an element gives an empty string in its slot,
        // not null.
        assertArrayEquals(new String[]{""}, EdiInboundManagerPea.getKeywords(new String[]{"bookingNbr"}, transaction));
    }

    // ---- what the checks share

    /**
     * The one batch of the session holds the file's interchange (number and partner from its header)
     * and segments, is classified to the session's map of that message and ends in the licence
     * error of the mapping; answers the message headers' segments with their message numbers.
     */
    private Map<String, Long> assertLoadedClassifiedAndStoppedAtLicence(final Long inSession, final String inFileName, final String inNbr,
                                                                        final int inSegments, final String inMsgId, final String inAgency) throws Exception {
        // Runs in one transaction so the batch's lazy collections and related entities can be
        // walked.
        return read(new Callable<Map<String, Long>>() {
            public Map<String, Long> call() {
                EdiBatch batch = onlyBatch(inSession);
                EdiInterchange interchange = batch.getEdibatchInterchange();
                assertEquals(inFileName, interchange.getEdiintFileName());
                assertEquals(inNbr, interchange.getEdiintInterchangeNbr());
                // The interchange's partner is the session's partner, so the sender in the header
                // was resolved to that partner.
                assertEquals(batch.getEdibatchSession().getEdisessTradingPartner(), interchange.getEdiintTradingPartner());
                assertNotNull(interchange.getEdiintReceived());
                assertEquals(inMsgId, batch.getEdibatchMsgMap().getEdimapEdiMsgType().getEdimsgId());
                assertEquals(inAgency, batch.getEdibatchMsgMap().getEdimapEdiMsgType().getEdimsgAgency().getKey());

                // Mapping stops at the licence check with that one error and no transactions.
                assertEquals(EdiStatusEnum.ERRORS, batch.getEdibatchStatus());
                assertEquals(Collections.singletonList(EdiPropertyKeys.GOXML_LICENSE_NOT_FOUND.getKey()), errors(batch));
                assertEquals(0, batch.getEdiTransactionSet().size());

                Map<String, Long> segments = segments(batch);
                assertEquals(segments.toString(), inSegments, segments.size());
                // Sorted by segment text, so the test can compare the toString result.
                Map<String, Long> headers = new TreeMap<String, Long>();
                for (Map.Entry<String, Long> segment : segments.entrySet()) {
                    // UNH and ST* open a message, and they keep the message number given by the
                    // loader.
                    if (segment.getKey().startsWith("UNH") || segment.getKey().startsWith("ST*")) {
                        headers.put(segment.getKey(), segment.getValue());
                    } else if (segment.getKey().matches("(UNA|UNB|UNZ|ISA|GS|IEA).*")) {
                        assertNull(segment.getKey(), segment.getValue());
                    }
                }
                return headers;
            }
        });
    }

    /** A partner with an inbox and a receiving session on it, the session with that map (or message class). */
    private Long session(String inPrefix, String inMapName, EdiMessageClassEnum inMsgClass) throws Exception {
        // Index 2 of the helper's answer is the session key.
        return makePartnerWithInboxAndSession(_uc, inPrefix, _folder.newFolder(inPrefix + "_inbox"), inMapName, inMsgClass, null)[2];
    }

    /** Makes the session's load extension of that name and Groovy code. */
    private static void loadExtension(final Long inSession, final String inName, final String inCode) {
        // Runs in its own transaction so the extension and the session link are stored before the
        // upload reads the session.
        new PersistenceTemplate(_uc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Extension extension = new Extension();
                extension.setFieldValue(MetafieldIdFactory.valueOf("extName"), inName);
                // The type under which the pipeline runs the extension on the file text at load
                // time.
                extension.setFieldValue(MetafieldIdFactory.valueOf("extType"), "EDI_LOAD_INTERCEPTOR");
                extension.setFieldValue(MetafieldIdFactory.valueOf("extLang"), ExtensionLanguageEnum.GROOVY);
                extension.setFieldValue(MetafieldIdFactory.valueOf("extContents"), inCode);
                HibernateApi.getInstance().save(extension);
                EdiSession ediSession = EdiSession.hydrate(inSession);
                // Hooks the new extension to the session as its load extension.
                ediSession.setFieldValue(MetafieldIdFactory.valueOf("edisessLoadExtension"), extension);
                HibernateApi.getInstance().update(ediSession);
            }
        });
    }

    private static void setting(final Long inSession, final String inConfigId, final String inValue) throws Exception {
        // Uses read only for its transaction; the setting is stored before the upload that needs
        // it.
        read(new Callable<Object>() {
            public Object call() {
                EdiSetting setting = new EdiSetting();
                setting.setFieldValue(MetafieldIdFactory.valueOf("edistngConfigId"), inConfigId);
                setting.setFieldValue(MetafieldIdFactory.valueOf("edistngValue"), inValue);
                setting.setFieldValue(MetafieldIdFactory.valueOf("edistngSession"), EdiSession.hydrate(inSession));
                HibernateApi.getInstance().save(setting);
                return null;
            }
        });
    }

    private static EdiBizFacade facade() {
        // Looks up the facade bean from the portal context on each call.
        return (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
    }

    /** As the upload screen sends the file: in the background, not posted. */
    private static void upload(Long inSession, String inFileName, String inText) throws Exception {
        // A fresh job name from System.nanoTime is used for each call. The input stream holds the
        // text as UTF-8 bytes.
        facade().loadClassifyMapAndPostInBackground(_uc, "loadEdiInterchange" + System.nanoTime(), inFileName,
                new ByteArrayInputStream(inText.getBytes(StandardCharsets.UTF_8)), inSession, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        // Waits for the background load so the checks that follow see its results.
        HostLauncher.awaitIdle();
    }

    /**
     * Runs the callable inside a persistence transaction. The callback cannot throw checked
     * exceptions, so they are caught, kept in failure and rethrown after the transaction.
     * Assertion failures are Errors and pass straight through. The result goes into a list because
     * the anonymous class can only capture effectively final variables. When the call throws,
     * nothing is added, but the rethrow comes before result.get(0).
     */
    private static <T> T read(final Callable<T> inCall) throws Exception {
        final List<T> result = new ArrayList<T>();
        final Exception[] failure = new Exception[1];
        new PersistenceTemplate(_uc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    result.add(inCall.call());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result.get(0);
    }

    private static int count(final String inEntity) throws Exception {
        return read(new Callable<Integer>() {
            public Integer call() {
                // Counts every row of the named entity, with no filter.
                return HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery(inEntity)).size();
            }
        });
    }

    private static EdiBatch onlyBatch(Long inSession) {
        // Finds the batches whose session has that key.
        List batches = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("edibatchSession"), inSession)));
        // Exactly one batch per session; each test's own prefix keeps this true across tests.
        assertEquals(1, batches.size());
        return (EdiBatch) batches.get(0);
    }

    /** The message keys of the batch's errors. */
    private static List<String> errors(EdiBatch inBatch) {
        List<String> keys = new ArrayList<String>();
        for (Object error : errorRows(inBatch)) {
            // The property key of each error's message, in query order.
            keys.add(((EdiError) error).getEdierrMessage().getMsgPropertyKey());
        }
        return keys;
    }

    /** The one batch of the session is in ERRORS with that one error; answers the error's text. */
    private static String assertOnlyBatchEndsInTheError(final Long inSession, final PropertyKey inKey) throws Exception {
        return read(() -> {
            EdiBatch batch = onlyBatch(inSession);
            assertEquals(EdiStatusEnum.ERRORS, batch.getEdibatchStatus());
            assertEquals(Collections.singletonList(inKey.getKey()), errors(batch));
            // The message object's text, with its parameters filled in, which the unknown-type
            // test searches.
            return String.valueOf(((EdiError) errorRows(batch).get(0)).getEdierrMessage());
        });
    }

    private static List errorRows(EdiBatch inBatch) {
        // Errors hang off a batch process, so they are found through the path to that process's
        // batch.
        return HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiError")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("edierrBatchProcess.ediprocBatch"), inBatch.getEdibatchGkey())));
    }

    /** The batch's segments, text to message number, in file order. */
    private static Map<String, Long> segments(EdiBatch inBatch) {
        List<EdiSegment> segments = new ArrayList<EdiSegment>(inBatch.getEdiSegmentSet());
        // Sorted by sequence for file order, which the LinkedHashMap keeps. Segments with
        // identical text would fall onto one key, so the size counts distinct texts.
        Collections.sort(segments, (a, b) -> a.getEdisegSeq().compareTo(b.getEdisegSeq()));
        Map<String, Long> bySegment = new LinkedHashMap<String, Long>();
        for (EdiSegment segment : segments) {
            bySegment.put(segment.getEdisegSegment(), segment.getEdisegMsgSeq());
        }
        return bySegment;
    }

    private static List<EdiTransaction> transactions(EdiBatch inBatch) {
        List<EdiTransaction> transactions = new ArrayList<EdiTransaction>(inBatch.getEdiTransactionSet());
        // Sorted by the sequence within the batch, since the entity set has no fixed order.
        Collections.sort(transactions, (a, b) -> a.getEditranSeqWithinBatch().compareTo(b.getEditranSeqWithinBatch()));
        return transactions;
    }

    /** The transaction's keyword rows: the value, with its name for an additional keyword. */
    private static List<String> keywords(EdiTransaction inTransaction) {
        List<String> keywords = new ArrayList<String>();
        for (Object row : inTransaction.getEdiKeywordSet()) {
            EdiKeyword keyword = (EdiKeyword) row;
            // A null attribute type marks the primary keyword, shown as the bare value; an
            // additional keyword shows as name=value.
            keywords.add((keyword.getEdikeywordAttrType() == null ? "" : keyword.getEdikeywordAttrType() + "=") + keyword.getEdikeywordAttrValue());
        }
        // Sorted, because the keyword set has no fixed order.
        Collections.sort(keywords);
        return keywords;
    }

    /** The lines of a chunk the flat file processor hands on, as its translation reads them: each stream from where it stands, not rewound. */
    private static List<String> lines(List inChunk) {
        List<String> lines = new ArrayList<String>();
        for (Object stream : inChunk) {
            // readAllBytes reads from the stream's current position, without rewinding; trim drops
            // the line's newline.
            lines.add(new String(((ByteArrayInputStream) stream).readAllBytes(), StandardCharsets.UTF_8).trim());
        }
        return lines;
    }
}
