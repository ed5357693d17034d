/*
 * Round-trips the EDI configuration through SNX. One host is booted and one session opened in its
 * own complex, once for the class. Each test then builds entities inside a persistence transaction
 * and exports them to SNX text. It changes or deletes rows, imports the text back and checks the
 * messages or the rows. The snapshot helper reads rows with references as names and in sorted
 * order, so rows recreated under new primary keys compare equal. Every database read or write goes
 * through inTransaction, using the shared user context _uc that startUp sets.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.model.EntityMappingPredicate;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.extension.business.Extension;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.services.business.rules.FlagType;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The EDI configuration survives SNX export and import into a database without it; an element that
 * lacks a required attribute is reported and nothing of the document is written.
 */
public class SnxEdiConfigurationTest {

    /**
     * As a class rule the folder exists for all tests of the class. Its root path serves as the
     * mailbox directory in the tests that make mailboxes.
     */
    @ClassRule
    public static TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Set once in startUp and used by every transaction, every import and complexKey.
     */
    private static UserContext _uc;

    /** Booted as the launcher boots (the SNX beans bound, the property resolvers registered), in a complex of its own. */
    @BeforeClass
    public static void startUp() {
        new HostLauncher(System.out).start();
        // The posting rules are selected by this session's complex (see complexKey), so they are
        // kept apart from rules of any other complex.
        _uc = PresentationTestSupport.startSessionInNewComplex("SNXCPX");
    }

    /**
     * Runs the callback in one transaction for the given context and returns its collected
     * messages. Callers assert on hasError or read values captured inside the callback.
     */
    private static MessageCollector inTransaction(UserContext inUc, CarinaPersistenceCallback inCallback) {
        return new PersistenceTemplate(inUc).invoke(inCallback);
    }

    @Test
    public void configurationSurvivesExportAndImportIntoADatabaseWithoutIt() {
        final String dir = _folder.getRoot().getPath();
        // Insertion order is kept: message type 0, filter 1, trading partner 2, posting rule 3,
        // job 4. The documents list uses the same indexes, and the imports replay in that order.
        final Map<String, Serializable[]> keys = new LinkedHashMap<>();
        // The whole configuration is made in one transaction. Keys are stored in the final map
        // because the anonymous callback cannot assign locals of the test.
        MessageCollector made = inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                LineOperator line = LineOperator.findOrCreateLineOperator("SNXLINE");
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate("SNX_PTNR", line);
                partner.setEdiptnrIsRetired(Boolean.FALSE);
                // The inbox has no communication, while the outbox is FTP with address, user,
                // password and folder. The snapshot compares all of these columns after the round
                // trip.
                Inbox inbox = Inbox.findOrCreateInbox(partner, "SNX_IN", dir + "/in", EdiMessageDirectionEnum.R,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
                Outbox.findOrCreateOutbox(partner, "SNX_OUT", dir + "/out", EdiMessageDirectionEnum.S,
                        EdiCommunicationTypeEnum.FTP, "127.0.0.1", "snxuser", "snxpw", "outgoing");

                EdiMessageType msgType = EdiMessageType.create(EdiMessageClassEnum.BOOKING, "SNXBKG", "D", "95B",
                        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
                msgType.setEdimsgDescription("SNX booking");
                EdiMessageMap map = EdiMessageMap.create("SNX_BKG_MAP", "SNX booking map", EdiMessageDirectionEnum.R,
                        "dictionary text", null, "template text", msgType);

                EdiSession session = EdiSession.findOrCreateEdiSession("SNX_SESS", partner, "SNX inbound bookings",
                        EdiMessageDirectionEnum.R, EdiStatusEnum.WARNINGS, "edi", map);
                // Non-default values such as class, delimiter "+" and auto-post TRUE give the
                // session columns in the snapshot something to compare.
                session.updateEdiMessageClassEnum(EdiMessageClassEnum.BOOKING);
                session.setEdisessDelimeter("+");
                session.setEdisessIsAutoPosted(Boolean.TRUE);
                Extension extension = new Extension();
                extension.setFieldValue(ExtensionField.EXT_NAME, "SNX_POST_EXT");
                extension.setFieldValue(ExtensionField.EXT_TYPE, "EDI_POST_INTERCEPTOR");
                extension.setFieldValue(MetafieldIdFactory.valueOf("extLang"), ExtensionLanguageEnum.GROOVY);
                extension.setFieldValue(MetafieldIdFactory.valueOf("extDescription"), "SNX post interceptor");
                // The contents hold "<" and "&&", characters that XML must escape, so comparing
                // extContents checks they survive export and import unchanged.
                extension.setFieldValue(MetafieldIdFactory.valueOf("extContents"), "class SnxPost { def x = a < b && c }");
                HibernateApi.getInstance().save(extension);
                session.setEdisessPostExtension(extension);
                EdiSessionMailbox.findOrCreateSessionMailbox(session, inbox, Boolean.TRUE);
                // Two settings on one session; the snapshot sorts them, so the order they come
                // back in does not matter.
                SnxEdiSessionImporter.createSetting(session, "ARGOBOOKING004", "true");
                SnxEdiSessionImporter.createSetting(session, "EDI_INBOUND_TRANSACTION_SIZE", "7");

                EdiFilter filter = EdiFilter.findOrCreate("SNX_FLTR", EdiMessageDirectionEnum.R);
                EdiFilterEntry entry = new EdiFilterEntry();
                entry.setFieldValue(EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.portId);
                entry.setFieldValue(EdiField.EDIFLTREN_FROM_VALUE, "USNYC");
                entry.setFieldValue(EdiField.EDIFLTREN_TO_VALUE, "NYC");
                entry.setFieldValue(EdiField.EDIFLTREN_FILTER, filter);
                HibernateApi.getInstance().save(entry);
                EdiSessionFilter.findOrCreate(session, filter);

                // A ValueObject with one field, bkgLine.bzuId = SNXLINE, becomes the rule's
                // mapping. The snapshot later reads that same field back through
                // getPrulMappingPredicateDto.
                ValueObject rules = new ValueObject(null);
                rules.setFieldValue(MetafieldIdFactory.valueOf("bkgLine.bzuId"), "SNXLINE");
                EdiPostingRule rule = new EdiPostingRule();
                // The rule's complex must be the test context's complex, since snapshot and
                // deleteConfiguration find posting rules only by complexKey().
                rule.setPrulComplex(session.getEdisessComplex());
                rule.setPrulEdiMessageClass(EdiMessageClassEnum.BOOKING);
                rule.setPrulPropertyGroup(PropertyGroupEnum.AGENTS);
                rule.setPrulMapping(new EntityMappingPredicate(rules));
                HibernateApi.getInstance().save(rule);

                EdiJobDefinition job = new EdiJobDefinition();
                job.setFieldValue(ArgoJobField.JOBDEF_ID, "SNX_JOB");
                job.setFieldValue(ArgoJobField.JOBDEF_FREQUENCY, JobFrequencyEnum.DAILY);
                job.setFieldValue(ArgoJobField.JOBDEF_HOURS, "8");
                job.setEdijobClassName(EdiSchedulerClassNameEnum.ReprocessSession);
                job.setEdijobReprocessCount(3L);
                job.setEdijobSession(session);
                job.setEdijobComplex(session.getEdisessComplex());
                HibernateApi.getInstance().save(job);

                // Only these five entities get keys. Mailboxes, the session, its settings, mailbox
                // links, filter links, the extension, filter entries and the message map have
                // none, so the final comparison needs them to come back from these five documents.
                keys.put("EdiMessageType", new Serializable[]{msgType.getPrimaryKey()});
                keys.put("EdiFilter", new Serializable[]{filter.getPrimaryKey()});
                keys.put("EdiTradingPartner", new Serializable[]{partner.getPrimaryKey()});
                keys.put("EdiPostingRule", new Serializable[]{rule.getPrimaryKey()});
                keys.put("EdiJobDefinition", new Serializable[]{job.getPrimaryKey()});
            }
        });
        assertFalse(made.toString(), made.hasError());
        // Taken after creation and before export, this is the state the imports must restore.
        Map<String, List<List<Object>>> before = snapshot();

        List<String> documents = new ArrayList<>();
        for (Map.Entry<String, Serializable[]> entity : keys.entrySet()) {
            documents.add(SnxUtil.exportSnx(entity.getKey(), entity.getValue()));
        }
        // Index 2 is the trading partner export, by the map's insertion order.
        assertTrue(documents.get(2), documents.get(2).contains("<mailboxes>") && documents.get(2).contains("<edi-filters>"));

        deleteConfiguration();
        // Empty partner and extension rows show the delete worked, so the later equality cannot
        // come from leftover rows.
        assertTrue(snapshot().get("EdiTradingPartner").isEmpty() && snapshot().get("Extension").isEmpty());

        for (String document : documents) {
            MessageCollector imported = SnxUtil.importSnx(document, _uc);
            // The document is added to the failure text so a failed import shows the SNX it read.
            assertFalse(imported.toString() + document, imported.hasError());
        }
        // Map.equals compares entries by key, and each list is sorted with references as names, so
        // new primary keys from the import do not affect the result.
        assertEquals(before, snapshot());
    }

    @Test
    public void elementWithoutARequiredAttributeIsReportedAndNothingIsImported() {
        // The mailbox has name, direction and comm-type but no directory attribute.
        String snx = "<snx><edi-trading-partner name=\"SNX_BAD_PTNR\" business-id=\"SNXLINE\" business-role=\"LINEOP\">"
                + "<mailboxes><mailbox name=\"SNX_BAD_MBX\" direction=\"R\" comm-type=\"NONE\"/></mailboxes>"
                + "</edi-trading-partner></snx>";
        // The line operator is created first so the partner's business-id resolves and the missing
        // directory is the only fault.
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                LineOperator.findOrCreateLineOperator("SNXLINE");
            }
        });
        MessageCollector messages = SnxUtil.importSnx(snx, _uc);
        assertTrue(messages.toString(), messages.containsMessage(ArgoPropertyKeys.SNX_REQUIRED_ATTRIBUTE_NOT_FOUND));
        // The message text names the missing attribute.
        assertTrue(messages.toString(), messages.toString().contains("directory"));
        // Neither the partner nor its mailbox exists afterwards. The partner, though valid itself,
        // is not written either, because of its invalid child.
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                assertNull(EdiTradingPartner.find("SNX_BAD_PTNR"));
                assertNull(EdiMailbox.find("SNX_BAD_MBX"));
            }
        });
    }

    /** A session naming a status that is no key of the status atom, or a map that does not exist, is reported. */
    @Test
    public void sessionWithABadStatusKeyOrAnUnknownMessageMapIsReported() {
        final String dir = _folder.getRoot().getPath();
        // Partner and inbox exist beforehand, so in each import the only fault is the one filled
        // into the %s slot.
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate("SNX_STATUS_PTNR", LineOperator.findOrCreateLineOperator("SNXLINE"));
                Inbox.findOrCreateInbox(partner, "SNX_STATUS_IN", dir + "/status", EdiMessageDirectionEnum.R,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
            }
        });
        // The %s takes one extra session attribute per import: a bad status in one, an unknown map
        // name in the other.
        String session = "<snx><session name=\"SNX_STATUS_SESS\" direction=\"R\" edi-trading-partner=\"SNX_STATUS_PTNR\" %s>"
                + "<mailboxes><mailbox name=\"SNX_STATUS_IN\" is-primary=\"Y\"/></mailboxes></session></snx>";

        MessageCollector badStatus = SnxUtil.importSnx(String.format(session, "last-run-status=\"NOT_A_STATUS\""), _uc);
        assertTrue(badStatus.toString(), badStatus.containsMessage(ArgoPropertyKeys.SNX_INVALID_VALUE));
        // A well-formed value naming no existing map gives REFERENCED_ENTITY_NOT_FOUND, not
        // SNX_INVALID_VALUE.
        MessageCollector unknownMap = SnxUtil.importSnx(String.format(session, "message-map=\"SNX_NO_SUCH_MAP\""), _uc);
        assertTrue(unknownMap.toString(), unknownMap.containsMessage(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND));
    }

    /** Importing a message type's export over a database where its release map has gone obsolete makes the map active again. */
    @Test
    public void importingAMessageTypeReactivatesItsObsoleteReleaseMap() {
        // A one-element array lets the callback hand the key back to the test method.
        final Serializable[] key = new Serializable[1];
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiMessageType msgType = EdiMessageType.create(EdiMessageClassEnum.RELEASE, "SNXREL", "D", "95B",
                        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
                EdiReleaseMap.create(msgType, "SNX1", FlagType.findOrCreateFlagType("SNX_HOLD", null, null, true, null), false, true);
                key[0] = msgType.getPrimaryKey();
            }
        });
        // Exported while the release map is still ACTIVE, so the document carries the active map.
        String exported = SnxUtil.exportSnx("EdiMessageType", key);
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The map is made obsolete only after the export, so the import below has to
                // change it back.
                releaseMap("SNX1").setEdirelmapLifeCycleState(LifeCycleStateEnum.OBSOLETE);
            }
        });

        MessageCollector imported = SnxUtil.importSnx(exported, _uc);
        assertFalse(imported.toString() + exported, imported.hasError());
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                assertEquals(exported, LifeCycleStateEnum.ACTIVE, releaseMap("SNX1").getEdirelmapLifeCycleState());
            }
        });
    }

    private static EdiReleaseMap releaseMap(String inEdiCode) {
        // The message type is found by id, version, release number and class, matching the create
        // call, then the map by its code and flag type.
        return EdiReleaseMap.find(EdiMessageType.find("SNXREL", "D", "95B", EdiMessageClassEnum.RELEASE), inEdiCode, FlagType.findFlagType("SNX_HOLD"));
    }

    @Test
    public void outboundSessionFilterSurvivesExportAndImport() {
        final String dir = _folder.getRoot().getPath();
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate("SNX_PRED_PTNR", LineOperator.findOrCreateLineOperator("SNXLINE"));
                Outbox.findOrCreateOutbox(partner, "SNX_PRED_OUT", dir + "/pred", EdiMessageDirectionEnum.S,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
            }
        });
        // The session filter is an AND of two EQ predicates. Only the second has ui-value "Maersk"
        // and negated="Y", so the round trip covers both the absent and the set forms of those
        // attributes.
        String snx = "<snx><session name=\"SNX_PRED_SESS\" direction=\"S\" message-class=\"ACKNOWLEDGEMENT\" edi-trading-partner=\"SNX_PRED_PTNR\">"
                + "<mailboxes><mailbox name=\"SNX_PRED_OUT\" is-primary=\"Y\"/></mailboxes>"
                + "<filter><predicate verb=\"AND\"><predicate verb=\"EQ\" metafield=\"" + EdiField.EDITRAN_STATUS.getQualifiedId()
                + "\" value=\"COMPLETE\" order=\"1\"/><predicate verb=\"EQ\" metafield=\"" + EdiField.EDITRAN_PRIMARY_KEYWORD_VALUE.getQualifiedId()
                + "\" value=\"MSKU\" ui-value=\"Maersk\" order=\"2\" negated=\"Y\"/></predicate></filter></session></snx>";
        MessageCollector first = SnxUtil.importSnx(snx, _uc);
        assertFalse(first.toString(), first.hasError());
        final String[] filter = new String[1];
        final Serializable[] key = new Serializable[1];
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = EdiSession.findEdiSession("SNX_PRED_SESS");
                // The predicate is turned to text inside the transaction; the string is then
                // compared outside it.
                filter[0] = describe(session.getEdisessPredicate());
                key[0] = session.getPrimaryKey();
            }
        });
        // Traced through describe: the AND root has no metafield, so its text is just "AND"
        // followed by its children's list. The first child has no ui-value, which prints as null,
        // and negated false.
        assertEquals("AND[EQ editranStatus=COMPLETE/null 1 false, EQ editranPrimaryKeywordValue=MSKU/Maersk 2 true]", filter[0]);

        String exported = SnxUtil.exportSnx("EdiSession", key);
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The session's mailbox links are deleted before the session they point to.
                delete("EdiSessionMailbox", "edisessmlbxSession.edisessName", "SNX_PRED_SESS");
                delete("EdiSession", "edisessName", "SNX_PRED_SESS");
            }
        });
        // Importing the session's own export must rebuild the same predicate tree, compared as
        // text below.
        MessageCollector second = SnxUtil.importSnx(exported, _uc);
        assertFalse(second.toString() + exported, second.hasError());
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                assertEquals(exported, filter[0], describe(EdiSession.findEdiSession("SNX_PRED_SESS").getEdisessPredicate()));
            }
        });
    }

    private static String describe(SavedPredicate inPredicate) {
        // String.valueOf keeps a null verb printable as "null".
        StringBuilder text = new StringBuilder(String.valueOf(inPredicate.getPrdctVerb()));
        // Only a node with a metafield prints metafield=value/uiValue, then order and negated; a
        // grouping node like AND prints its verb alone.
        if (inPredicate.getPrdctMetafield() != null) {
            text.append(' ').append(inPredicate.getPrdctMetafield()).append('=').append(inPredicate.getPrdctValue()).append('/')
                    .append(inPredicate.getPrdctUiValue()).append(' ').append(inPredicate.getPrdctOrder()).append(' ').append(inPredicate.getPrdctNegated());
        }
        List<String> children = new ArrayList<>();
        for (SavedPredicate child : inPredicate.getPrdctChildPrdctList()) {
            children.add(describe(child));
        }
        // Children are appended as a list, in the order getPrdctChildPrdctList returns them. For
        // example, "EQ a=1/null 1 false" under AND prints as "AND[EQ a=1/null 1 false]"; a leaf
        // gets no brackets.
        return children.isEmpty() ? text.toString() : text + children.toString();
    }

    /**
     * The rows of the configuration made above, references by name, each kind ordered.
     */
    private static Map<String, List<List<Object>>> snapshot() {
        // Map keys name the entity kinds so a failed equality shows which kind differs.
        final Map<String, List<List<Object>>> rows = new LinkedHashMap<>();
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Each call passes entity, selecting field, selecting value, then the columns to
                // read. Dotted paths such as ediptnrBusinessUnit.bzuId read a referenced entity's
                // name instead of its key.
                rows.put("EdiTradingPartner", rows("EdiTradingPartner", "ediptnrName", "SNX_PTNR", "ediptnrName", "ediptnrBusinessUnit.bzuId",
                        "ediptnrComplex.cpxId", "ediptnrIsRetired", "ediptnrLifeCycleState"));
                rows.put("EdiMailbox", rows("EdiMailbox", "edimlbxTradingPartner.ediptnrName", "SNX_PTNR", "edimlbxName", "edimlbxDirection",
                        "edimlbxDirectory", "edimlbxCommType", "edimlbxCommAddr", "edimlbxCommUserId", "edimlbxCommPasswd", "edimlbxCommFolder",
                        "edimlbxLifeCycleState"));
                rows.put("EdiSession", rows("EdiSession", "edisessName", "SNX_SESS", "edisessName", "edisessTradingPartner.ediptnrName",
                        "edisessDesc", "edisessDirection", "edisessMessageClass", "edisessLastRunStatus", "edisessFileExt", "edisessDelimeter",
                        "edisessIsAutoPosted", "edisessMsgMap.edimapId", "edisessComplex.cpxId", "edisessLifeCycleState", "edisessPostExtension.extName"));
                rows.put("Extension", rows("Extension", "extName", "SNX_POST_EXT", "extName", "extType", "extLang", "extDescription", "extContents"));
                rows.put("EdiSessionMailbox", rows("EdiSessionMailbox", "edisessmlbxSession.edisessName", "SNX_SESS",
                        "edisessmlbxMailbox.edimlbxName", "edisessmlbxIsPrimary", "edisessmlbxLifeCycleState"));
                rows.put("EdiSetting", rows("EdiSetting", "edistngSession.edisessName", "SNX_SESS", "edistngConfigId", "edistngValue"));
                rows.put("EdiSessionFilter", rows("EdiSessionFilter", "edisessfltrSession.edisessName", "SNX_SESS", "edisessfltrFilter.edifltrName"));
                rows.put("EdiFilter", rows("EdiFilter", "edifltrName", "SNX_FLTR", "edifltrName", "edifltrDirection"));
                rows.put("EdiFilterEntry", rows("EdiFilterEntry", "edifltrenFilter.edifltrName", "SNX_FLTR", "edifltrenFieldId",
                        "edifltrenFromValue", "edifltrenToValue"));
                rows.put("EdiMessageType", rows("EdiMessageType", "edimsgId", "SNXBKG", "edimsgId", "edimsgVersion", "edimsgReleaseNbr",
                        "edimsgClass", "edimsgStandard", "edimsgAgency", "edimsgDescription", "edimsgLifeCycleState"));
                rows.put("EdiMessageMap", rows("EdiMessageMap", "edimapEdiMsgType.edimsgId", "SNXBKG", "edimapId", "edimapDesc",
                        "edimapDirection", "edimapDic", "edimapFile", "edimapLifeCycleState"));
                rows.put("EdiJobDefinition", rows("EdiJobDefinition", "jobdefId", "SNX_JOB", "jobdefId", "jobdefFrequency", "jobdefHours",
                        "edijobClassName", "edijobReprocessCount", "edijobSession.edisessName", "edijobComplex.cpxId"));
                // Posting rules have no name to select by, so they are read by the complex, with
                // class, property group and the mapped bzuId as the row.
                List<List<Object>> rules = new ArrayList<>();
                for (Object found : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiPostingRule")
                        .addDqPredicate(PredicateFactory.eq(EdiField.PRUL_COMPLEX, complexKey())))) {
                    EdiPostingRule rule = (EdiPostingRule) found;
                    rules.add(Arrays.<Object>asList(rule.getPrulEdiMessageClass(), rule.getPrulPropertyGroup(),
                            rule.getPrulMappingPredicateDto().getFieldValue(MetafieldIdFactory.valueOf("bkgLine.bzuId"))));
                }
                rows.put("EdiPostingRule", rules);
            }
        });
        return rows;
    }

    private static List<List<Object>> rows(String inEntity, String inKeyField, String inKey, String... inFields) {
        // Only rows whose selecting field equals inKey are read, and only the listed columns.
        DomainQuery dq = QueryUtils.createDomainQuery(inEntity).addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf(inKeyField), inKey));
        for (String field : inFields) {
            dq.addDqField(MetafieldIdFactory.valueOf(field));
        }
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        List<List<Object>> rows = new ArrayList<>();
        // Each row holds the values in the order of inFields, so the lists compare column by
        // column.
        for (int i = 0; i < result.getTotalResultCount(); i++) {
            List<Object> row = new ArrayList<>();
            for (String field : inFields) {
                row.add(result.getValue(i, MetafieldIdFactory.valueOf(field)));
            }
            rows.add(row);
        }
        // Rows are sorted by their text form, e.g. "[SNX_IN, R, …]", so the order the database
        // returns them in cannot affect the equality.
        rows.sort((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        return rows;
    }

    /**
     * Deletes the configuration made above for good, children first.
     */
    private static void deleteConfiguration() {
        inTransaction(_uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Rows that refer to others go first. Job, posting rule, session filter, settings
                // and session mailbox go before the session, the session before its extension,
                // filter entries before the filter, mailboxes before the partner, and the map
                // before its message type.
                delete("EdiJobDefinition", "jobdefId", "SNX_JOB");
                delete("EdiPostingRule", EdiField.PRUL_COMPLEX.getQualifiedId(), complexKey());
                delete("EdiSessionFilter", "edisessfltrSession.edisessName", "SNX_SESS");
                delete("EdiSetting", "edistngSession.edisessName", "SNX_SESS");
                delete("EdiSessionMailbox", "edisessmlbxSession.edisessName", "SNX_SESS");
                delete("EdiSession", "edisessName", "SNX_SESS");
                delete("Extension", "extName", "SNX_POST_EXT");
                delete("EdiFilterEntry", "edifltrenFilter.edifltrName", "SNX_FLTR");
                delete("EdiFilter", "edifltrName", "SNX_FLTR");
                delete("EdiMailbox", "edimlbxTradingPartner.ediptnrName", "SNX_PTNR");
                delete("EdiTradingPartner", "ediptnrName", "SNX_PTNR");
                delete("EdiMessageMap", "edimapEdiMsgType.edimsgId", "SNXBKG");
                delete("EdiMessageType", "edimsgId", "SNXBKG");
            }
        });
        // Runs after the deleting transaction, so the later imports and snapshot do not meet
        // posting rules cached before the delete.
        EdiPostingRule.clearCacheOfPostingRules();
    }

    private static void delete(String inEntity, String inKeyField, Object inKey) {
        HibernateApi api = HibernateApi.getInstance();
        // The matching primary keys are found first and then deleted in one batch.
        api.batchDelete(inEntity, api.findPrimaryKeysByDomainQuery(QueryUtils.createDomainQuery(inEntity)
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf(inKeyField), inKey))));
        // The flush sends the delete to the database before the next delete, which removes the
        // rows it pointed to.
        api.flush();
    }

    /** The complex of the test's user context. */
    private static Serializable complexKey() {
        // Both snapshot and deleteConfiguration select posting rules by this value.
        return _uc.getScopeCoordinate().getScopeLevelCoord(2);
    }
}
