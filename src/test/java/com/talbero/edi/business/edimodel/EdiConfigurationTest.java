/*
 * Integration tests that start a host once and then drive EDI configuration through the entry
 * points the screens use: the EDI delegate, generic CRUD create requests, named business requests,
 * and direct loads and updates inside PersistenceTemplate transactions. Every test builds its own
 * trading partner, mailboxes and sessions under a distinct name prefix (CFG1_, CFG2_, and so on).
 * The uniqueness rules checked here would refuse a second session or mailbox of the same name, and
 * all tests share one started host and its data. Committed state is read back through the
 * read(...) helper or a fresh transaction. A refusal is checked by assertRefused, which needs both
 * a failed response and the expected property key.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.model.EntityMappingPredicate;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiKeyword;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiPostingRule;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionFilter;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The configuration kept through the facade, sent as the screens send it (EdiDelegate,
 * the posting-rule requests, the generic create of the mailbox and filter screens).
 */
public class EdiConfigurationTest {

    /**
     * The JUnit TemporaryFolder rule gives each test method a fresh root folder and removes it
     * afterwards. Inbox directories made by createInbox and requestInbox live under it.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Field id used to create Facility rows by their id in the facility-setting test.
     */
    private static final MetafieldId FCY_ID = MetafieldIdFactory.valueOf("fcyId");
    /**
     * The message class and property group below form the key of the posting rule that the cache
     * test saves, reads through cachedRule and deletes.
     */
    private static final EdiMessageClassEnum RULE_CLASS = EdiMessageClassEnum.VERMAS;
    private static final PropertyGroupEnum RULE_GROUP = PropertyGroupEnum.EXAM_STATUS;

    /**
     * Set once by start and used by every static helper, so all requests run as the same user
     * context.
     */
    private static UserContext _uc;

    /**
     * Runs once before any test of the class: the host is launched a single time, with its output
     * going to standard out.
     */
    @BeforeClass
    public static void start() {
        _uc = new HostLauncher(System.out).start();
    }

    /**
     * The session is made with the mailbox chosen on the form as its primary one; an update swaps
     * it. A session's name is unique and plain; a mailbox is the primary one of one session of a
     * partner, direction and message class, on create and on update; a session and mailbox are
     * linked once.
     */
    @Test
    public void sessionIsCreatedWithItsPrimaryMailboxUpdatedToAnotherAndKeptUnique() throws Exception {
        // Both mailboxes belong to the same partner, so the session can be switched from one to
        // the other.
        Serializable partner = create("EdiTradingPartner", EdiField.EDIPTNR_NAME, "CFG1_PTNR");
        Serializable first = createInbox("CFG1_MBX_A", partner);
        Serializable second = createInbox("CFG1_MBX_B", partner);

        // The mailbox key sent with the create becomes the session's primary mailbox link.
        Serializable session = createSession("CFG1_SESS", partner, first);
        assertEquals(first, primaryMailbox(session));

        // Sending another mailbox key under EDI_MLBX_TABLE_KEY on update moves the primary flag.
        // primaryMailbox insists on exactly one primary row, so adding a second primary instead of
        // swapping would be caught there.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY, second);
        BizResponse response = EdiDelegate.updateEdiSession(_uc, session, changes);
        assertFalse(response.toString(), response.hasRequestFailed());
        assertEquals(second, primaryMailbox(session));

        // The same name is refused even though all other values are valid.
        assertRefused(requestSession("CFG1_SESS", partner, first, EdiMessageClassEnum.BOOKING), EdiPropertyKeys.NON_UNIQUE_SESSION_NAME);
        // The space and the exclamation mark make the name invalid; only plain names are accepted.
        assertRefused(requestSession("CFG1 SESS!", partner, first, EdiMessageClassEnum.BOOKING), EdiPropertyKeys.INVALID_SESSION_NAME);
        // A new, valid name is still refused, because the partner already has a receiving BOOKING
        // session.
        assertRefused(requestSession("CFG1_SESS2", partner, second, EdiMessageClassEnum.BOOKING), EdiPropertyKeys.NON_UNIQUE_SESSION_FOR_MSG_CLASS);
        // None of the three refused creates left a row: the partner still has exactly one session.
        assertEquals(1, read(_uc, () -> HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, partner)))).size());

        // A different message class (RELEASE) for the same partner and direction is accepted.
        response = requestSession("CFG1_SESS2", partner, second, EdiMessageClassEnum.RELEASE);
        assertFalse(response.toString(), response.hasRequestFailed());
        changes = new FieldChanges();
        changes.setFieldChange(EdiField.EDISESS_MESSAGE_CLASS, EdiMessageClassEnum.BOOKING);
        // The partner, direction and message class rule is enforced on update as well: switching
        // the new session to BOOKING would clash with CFG1_SESS.
        assertRefused(EdiDelegate.updateEdiSession(_uc, response.getCreatedPrimaryKey(), changes), EdiPropertyKeys.NON_UNIQUE_SESSION_FOR_MSG_CLASS);

        // Session and second mailbox are already linked as primary after the earlier update, so a
        // generic create of the same link is refused.
        changes = new FieldChanges();
        changes.setFieldChange(EdiField.EDISESSMLBX_SESSION, session);
        changes.setFieldChange(EdiField.EDISESSMLBX_MAILBOX, second);
        assertRefused(CrudDelegate.requestCreate(_uc, "EdiSessionMailbox", null, changes), EdiPropertyKeys.NON_UNIQUE_SESSION_MAILBOX);
    }

    /** A session with a setting is not deleted; without, its deletion makes it and its mailbox link obsolete. */
    @Test
    public void sessionWithChildrenIsNotDeleted() throws Exception {
        Serializable partner = create("EdiTradingPartner", EdiField.EDIPTNR_NAME, "CFG11_PTNR");
        Serializable session = createSession("CFG11_SESS", partner, createInbox("CFG11_MBX", partner));
        // "1,1,1" is a valid by-line value (see the flat-file test), so the session gets one child
        // setting.
        BizResponse response = EdiDelegate.createEdiSetting(_uc, setting(session, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "1,1,1"));
        assertFalse(response.toString(), response.hasRequestFailed());
        // The same request, carrying only the session key under the EDISESS_GKEY field name, is
        // sent twice: once with the child and once without.
        BizRequest request = new BizRequest(_uc);
        request.setParameter(EdiField.EDISESS_GKEY.toString(), session);

        // The deletion is refused while the setting exists, and the session stays ACTIVE.
        assertRefused(EdiDelegate.executeBizRequest(request, "ediDeleteSession"), EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_SESSION_WITH_CHILDREN);
        assertEquals(LifeCycleStateEnum.ACTIVE, read(_uc, () -> EdiSession.hydrate(session).getEdisessLifeCycleState()));

        // Removes the session's only setting so the second attempt has no child left to block it.
        read(_uc, () -> {
            HibernateApi.getInstance().delete(settingsOf(session).get(0));
            return null;
        });
        response = EdiDelegate.executeBizRequest(request, "ediDeleteSession");
        assertFalse(response.toString(), response.hasRequestFailed());
        // The session row is still found after deletion: deleting moves its life-cycle state to
        // OBSOLETE rather than removing it.
        assertEquals(LifeCycleStateEnum.OBSOLETE, read(_uc, () -> EdiSession.hydrate(session).getEdisessLifeCycleState()));
    }

    /** A by-line flat-file setting needs header, body and footer lengths; a bad one is not stored. */
    @Test
    public void flatFileSettingWithBadLineIdIsRefused() throws Exception {
        // The partner, inbox and session exist only to give the setting a session to belong to.
        Serializable partner = create("EdiTradingPartner", EdiField.EDIPTNR_NAME, "CFG2_PTNR");
        final Serializable session = createSession("CFG2_SESS", partner, createInbox("CFG2_MBX", partner));
        String byLine = ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId();

        // "10,5" gives only two lengths where header, body and footer need three, so it is refused
        // with the by-line key.
        BizResponse response = EdiDelegate.createEdiSetting(_uc, setting(session, byLine, "10,5"));
        assertTrue(response.hasRequestFailed());
        assertTrue(response.toString(), response.getMessageCollector().containsMessage(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_LINE));
        // The refused setting left no row behind.
        assertEquals(0, settingsOf(session).size());

        // Three lengths are accepted and stored verbatim, config id and value as sent.
        response = EdiDelegate.createEdiSetting(_uc, setting(session, byLine, "1,10,1"));
        assertFalse(response.toString(), response.hasRequestFailed());
        List<EdiSetting> settings = settingsOf(session);
        assertEquals(1, settings.size());
        assertEquals(byLine, settings.get(0).getEdistngConfigId());
        assertEquals("1,10,1", settings.get(0).getEdistngValue());
    }

    /** A second mailbox of the same name is refused; a new inbox gets its folder. */
    @Test
    public void mailboxWithDuplicateNameIsRefusedAndNewInboxGetsItsFolder() throws Exception {
        // The folder does not exist before the create; making the inbox creates it, nested path
        // included.
        Serializable partner = create("EdiTradingPartner", EdiField.EDIPTNR_NAME, "CFG3_PTNR");
        File folder = new File(_folder.getRoot(), "cfg3/in");
        BizResponse response = requestInbox("CFG3_MBX", folder, partner);
        assertFalse(response.toString(), response.hasRequestFailed());
        assertTrue(folder.isDirectory());

        // The second request uses another folder but the same name and partner; the name alone
        // makes it a duplicate.
        response = requestInbox("CFG3_MBX", new File(_folder.getRoot(), "cfg3/other"), partner);
        assertTrue(response.hasRequestFailed());
        assertTrue(response.toString(), response.getMessageCollector().containsMessage(EdiPropertyKeys.NON_UNIQUE_MAILBOX_NAME));
    }

    /**
     * Facilities chosen on the setting form are kept as their ids and read back as keys; a config
     * that has its setting is no longer offered for the session.
     */
    @Test
    public void facilitySettingIsKeptAsIdsAndItsConfigIsNoLongerOffered() throws Exception {
        // Two facilities are created first so their keys can be chosen on the setting.
        Serializable partner = create("EdiTradingPartner", EdiField.EDIPTNR_NAME, "CFG4_PTNR");
        Serializable session = createSession("CFG4_SESS", partner, createInbox("CFG4_MBX", partner));
        Serializable[] facilities = {create("Facility", FCY_ID, "CFG4_F1"), create("Facility", FCY_ID, "CFG4_F2")};
        String configId = ArgoConfig.BKG_USE_UNIT_IN_FACILITIES.getConfigId();
        // Before any setting exists, the facility config is among the configs offered for the
        // session.
        assertTrue(EdiDelegate.getAppropriateConfigsForEdiSession(_uc, session).contains(ArgoConfig.BKG_USE_UNIT_IN_FACILITIES));

        // The value and the facility field both carry the chosen keys, as the setting form sends
        // them.
        FieldChanges changes = setting(session, configId, facilities);
        changes.setFieldChange(EdiBizMetafield.EDI_SESS_SETTING_FACILITY, facilities);
        BizResponse response = EdiDelegate.createEdiSetting(_uc, changes);
        assertFalse(response.toString(), response.hasRequestFailed());
        // The stored value is the facilities' ids joined by commas in the order chosen, not their
        // keys.
        assertEquals("CFG4_F1,CFG4_F2", settingsOf(session).get(0).getEdistngValue());

        // getFacilityGkeys turns the ids back into keys in the same order, so the array equals the
        // one sent.
        response = EdiDelegate.getFacilityGkeys(_uc, "CFG4_F1,CFG4_F2".split(","));
        assertArrayEquals(facilities, (Serializable[]) response.getReturnValue());
        // Once the session has a setting for this config, the config is no longer offered.
        assertFalse(EdiDelegate.getAppropriateConfigsForEdiSession(_uc, session).contains(ArgoConfig.BKG_USE_UNIT_IN_FACILITIES));
    }

    /**
     * Saving a posting rule drops the cached rules so the next read sees it; the refresh event
     * (as another node's save sends it) drops them too.
     */
    @Test
    public void savingPostingRuleClearsTheCacheSoTheNextReadSeesIt() {
        // No rule may be cached for this class and group before the save, or the later assertions
        // would prove nothing.
        assertNull(cachedRule());
        // The rule's predicate is sent as a value object whose flex string marks it as this test's
        // rule.
        ValueObject dto = new ValueObject("EntityMappingPredicate");
        dto.setFieldValue(MetafieldIdFactory.valueOf("ufvFlexString01"), "CFG5");
        BizRequest request = new BizRequest(_uc);
        // The save request keys its parameters by the enum class names and by the predicate's
        // field id.
        request.setParameter(EdiMessageClassEnum.class.getName(), RULE_CLASS);
        request.setParameter(PropertyGroupEnum.class.getName(), RULE_GROUP);
        request.setParameter(EdiBizMetafield.PRUL_MAPPING_PREDICATE.getFieldId(), dto);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ediSavePostingRuleDto");
        assertFalse(response.toString(), response.hasRequestFailed());

        // The save cleared the cache, so the next lookup reloads and finds the new predicate.
        assertEquals("CFG5", cachedRule().getEntityMappingVao().getFieldValue(MetafieldIdFactory.valueOf("ufvFlexString01")));
        request = new BizRequest(_uc);
        request.setParameter(EdiMessageClassEnum.class.getName(), RULE_CLASS);
        request.setParameter(PropertyGroupEnum.class.getName(), RULE_GROUP);
        // The read request answers the same predicate as a value holder.
        ValueHolder read = (ValueHolder) CrudDelegate.executeBizRequest(request, "ediGetPostingRuleDto").getReturnValue();
        assertEquals("CFG5", read.getFieldValue(MetafieldIdFactory.valueOf("ufvFlexString01")));

        // Deleting the row directly skips the cache clear that the save request performs, which
        // mirrors a change made on another node.
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernateApi.getInstance().delete(EdiPostingRule.find(ContextHelper.getThreadComplex(), RULE_CLASS, RULE_GROUP));
            }
        });
        // The stale rule is still cached at this point.
        assertNotNull("another node's change is not seen before the event", cachedRule());
        // The refresh broadcast, sent with a null second argument, drops the cached rules, so the
        // next lookup finds nothing.
        EdiUtil.broadcastEdiPostingRuleRefresh(_uc, null);
        assertNull(cachedRule());
    }

    /**
     * An entry of a filter linked to the session rewrites its field's value in the session's
     * transactions. The saved link and an interchange-sender entry are updated as the screens update
     * them; a second link of the session and filter is refused.
     */
    @Test
    public void filterEntryOfTheSessionRewritesAValueAndSavedRowsAreUpdated() throws Exception {
        // The filter and the session are both receiving (R) ones; the entry maps the portId value
        // CFGOLD to CFGNEW.
        Serializable partner = create("EdiTradingPartner", EdiField.EDIPTNR_NAME, "CFG6_PTNR");
        final Serializable session = createSession("CFG6_SESS", partner, createInbox("CFG6_MBX", partner));
        Serializable filter = create("EdiFilter", EdiField.EDIFLTR_NAME, "CFG6_FLTR", EdiField.EDIFLTR_DIRECTION, EdiMessageDirectionEnum.R);
        create("EdiFilterEntry", EdiField.EDIFLTREN_FILTER, filter, EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.portId,
                EdiField.EDIFLTREN_FROM_VALUE, "CFGOLD", EdiField.EDIFLTREN_TO_VALUE, "CFGNEW");
        // Links the filter to the session; the filter is passed by its table key, as the screen
        // sends it.
        Serializable link = create("EdiSessionFilter", EdiField.EDISESSFLTR_SESSION, session, EdiBizMetafield.EDI_FILTER_TABLE_KEY, filter);

        // The finder reaches the entries through the session's filter links. Their patterns are
        // applied to a one-transaction booking document; only the matching attribute value
        // changes, and the rest of the XML stays byte for byte the same.
        String xml = read(_uc, () -> {
            List entries = ((EdiFinder) Roastery.getBean("EdiFinder")).findEdiFilterEntriesBySession(EdiSession.hydrate(session));
            return EdiUtil.applyFilterEntriesForTranXml(bookingXml("portId=\"CFGOLD\""), EdiUtil.createFilterEntryPatternBeans(entries));
        });
        assertEquals(bookingXml("portId=\"CFGNEW\""), xml);

        // Re-saving the existing link with its own filter passes, so the duplicate check does not
        // count the row being updated against itself.
        MessageCollector updated = update(EdiSessionFilter.class, link, EdiBizMetafield.EDI_FILTER_TABLE_KEY, filter);
        assertFalse(updated.toString(), updated.hasError());
        // A second link of the same session and filter is refused.
        assertRefused(CrudDelegate.requestCreate(_uc, "EdiSessionFilter", null, changes(EdiField.EDISESSFLTR_SESSION, session,
                EdiBizMetafield.EDI_FILTER_TABLE_KEY, filter)), EdiPropertyKeys.NON_UNIQUE_SESSION_FILTER);

        // An interchange-sender entry mapping a sender name to the partner's name.
        Serializable sender = create("EdiFilterEntry", EdiField.EDIFLTREN_FILTER, filter, EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.InterchangeSender,
                EdiField.EDIFLTREN_FROM_VALUE, "CFG6_SENDER", EdiField.EDIFLTREN_TO_VALUE, "CFG6_PTNR");
        // Updating the entry's to-value through the screen-style update is accepted and stored.
        updated = update(EdiFilterEntry.class, sender, EdiField.EDIFLTREN_TO_VALUE, "CFG6_OTHER");
        assertFalse(updated.toString(), updated.hasError());
        assertEquals("CFG6_OTHER", read(_uc, () -> ((EdiFilterEntry) HibernateApi.getInstance().load(EdiFilterEntry.class, sender)).getEdifltrenToValue()));
    }

    /** An edited transaction document is stored and its keyword columns and rows follow it. */
    @Test
    public void editedTransactionKeepsItsNewDocumentAndKeyword() throws Exception {
        // Answers the interchange key in keys[0] and the transaction key in keys[1].
        final Serializable[] keys = makeInterchangeWithTransaction("CFG7", "UNB+CFG7'");
        FieldChanges changes = new FieldChanges();
        // The new document differs from the stored one only in its booking number, CFG7_B1
        // becoming CFG7_B2.
        changes.setFieldChange(EdiField.EDITRAN_DOC, bookingXml("bookingNbr=\"CFG7_B2\""));
        BizResponse response = EdiDelegate.updateEdiTransactionAndKeywords(_uc, keys[1], changes);
        assertFalse(response.toString(), response.hasRequestFailed());
        // Reads in a fresh transaction: the document, the primary keyword value and the first
        // keyword row all carry the new number. The keyword set must not be empty, or
        // iterator().next() throws.
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, keys[1]);
                assertEquals(bookingXml("bookingNbr=\"CFG7_B2\""), transaction.getEditranDoc());
                assertEquals("CFG7_B2", transaction.getEditranPrimaryKeywordValue());
                assertEquals("CFG7_B2", ((EdiKeyword) transaction.getEdiKeywordSet().iterator().next()).getEdikeywordAttrValue());
            }
        });
    }

    /** The segments of an interchange come back as text, one a line, in their order. */
    @Test
    public void interchangeSegmentsAreExportedAsText() throws Exception {
        // Three segments are saved with sequence numbers 1, 2 and 3.
        Serializable[] keys = makeInterchangeWithTransaction("CFG8", "UNB+CFG8'", "BGM+335+CFG8'", "UNZ+1'");
        BizResponse response = EdiDelegate.exportSegments(_uc, keys[0]);
        assertFalse(response.toString(), response.hasRequestFailed());
        ValueHolder result = (ValueHolder) response.getValueObjects().get(0);
        // Each segment is followed by a newline, the last one included, in sequence order.
        assertEquals("UNB+CFG8'\nBGM+335+CFG8'\nUNZ+1'\n", result.getFieldValue(EdiField.EDIINT_SEGMENT_SET));
    }

    /**
     * A release map that another map of its message type matches quantities by cannot be
     * deleted; the release-map codes of the type are offered once each.
     */
    @Test
    public void releaseMapOthersDependOnIsNotDeleted() {
        // A RELEASE message type, to which both release maps belong.
        Serializable type = create("EdiMessageType", EdiField.EDIMSG_ID, "CFG9", EdiField.EDIMSG_CLASS, EdiMessageClassEnum.RELEASE,
                EdiField.EDIMSG_VERSION, "D", EdiField.EDIMSG_RELEASE_NBR, "95B", EdiField.EDIMSG_STANDARD, EdiMessageStandardEnum.EDIFACT);
        // The flag type's key, as a string, is what the release map's flag-types field takes.
        String hold = create("FlagType", MetafieldIdFactory.valueOf("flgtypId"), "CFG9_HOLD").toString();
        // The base map, which the second map names as a dependent code.
        Serializable base = create("EdiReleaseMap", EdiField.EDIRELMAP_EDI_MSG_TYPE, type, EdiField.EDIRELMAP_EDI_CODE, "CFG9_1",
                EdiBizMetafield.EDI_RELEASE_FLAG_TYPES, hold);
        // Matching by reference with the base map as a dependent code is what ties the base map to
        // this one.
        create("EdiReleaseMap", EdiField.EDIRELMAP_EDI_MSG_TYPE, type, EdiField.EDIRELMAP_EDI_CODE, "CFG9_2", EdiBizMetafield.EDI_RELEASE_FLAG_TYPES, hold,
                EdiField.EDIRELMAP_MATCH_QTY, EdiReleaseMapQuantityMatchEnum.MatchQtyByReference,
                EdiBizMetafield.EDIRELMAP_DEPENDENT_CODES, new Serializable[]{base});

        final Serializable baseKey = base;
        // The refused delete is reported in the collector returned by invoke rather than thrown to
        // the test.
        MessageCollector deleted = new PersistenceTemplate(_uc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernateApi.getInstance().delete(HibernateApi.getInstance().load(EdiReleaseMap.class, baseKey));
            }
        });
        assertTrue("a map another one depends on must stay", deleted.containsMessage(EdiPropertyKeys.UNABLE_TO_DELETE_RELEASE_MAP));
        // The two codes come back as the first two entries, base first; a repeat of either would
        // shift the second entry.
        ValueHolder[] codes = ((EdiBizFacade) Roastery.getBean("ediBizFacade")).getAllReleaseMapsForMessageType(_uc, type);
        assertEquals("CFG9_1", codes[0].getFieldValue(EdiField.EDIRELMAP_EDI_CODE));
        assertEquals("CFG9_2", codes[1].getFieldValue(EdiField.EDIRELMAP_EDI_CODE));
    }

    // ------------------------------------------------------------------ helpers

    private static void assertRefused(BizResponse inResponse, PropertyKey inKey) {
        // Both checks are needed: a request can fail for a reason other than the expected key.
        assertTrue(inResponse.toString(), inResponse.hasRequestFailed());
        assertTrue(inResponse.toString(), inResponse.getMessageCollector().containsMessage(inKey));
    }

    /** As the screens update a row: loaded in a transaction of its own, the changes applied, updated. */
    private static MessageCollector update(final Class inEntityClass, final Serializable inKey, Object... inFieldsAndValues) {
        // The changes are built before the transaction; loading, applying and updating all happen
        // inside it, and any errors come back in the returned collector.
        final FieldChanges changes = changes(inFieldsAndValues);
        return new PersistenceTemplate(_uc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernatingEntity entity = (HibernatingEntity) HibernateApi.getInstance().load(inEntityClass, inKey);
                entity.applyFieldChanges(changes);
                HibernateApi.getInstance().update(entity);
            }
        });
    }

    /**
     * Takes alternating field ids and values. For example, (A, 1, B, 2) gives two changes. An odd
     * count throws ArrayIndexOutOfBoundsException, and a non-MetafieldId at an even position
     * throws ClassCastException.
     */
    private static FieldChanges changes(Object... inFieldsAndValues) {
        FieldChanges changes = new FieldChanges();
        for (int i = 0; i < inFieldsAndValues.length; i += 2) {
            changes.setFieldChange((MetafieldId) inFieldsAndValues[i], inFieldsAndValues[i + 1]);
        }
        return changes;
    }

    /**
     * Creates through generic CRUD with the given field and value pairs. Any refusal fails the
     * calling test, and the new row's key is returned.
     */
    private static Serializable create(String inEntity, Object... inFieldsAndValues) {
        BizResponse response = CrudDelegate.requestCreate(_uc, inEntity, null, changes(inFieldsAndValues));
        assertFalse(response.toString(), response.hasRequestFailed());
        return response.getCreatedPrimaryKey();
    }

    /** As EdiMailboxSubmitFormCommand creates a mailbox of direction R. */
    private static BizResponse requestInbox(String inName, File inFolder, Serializable inPartner) {
        // The entity is created under the name "Inbox": direction R, no communication type, and
        // the folder path as its directory.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(EdiField.EDIMLBX_NAME, inName);
        changes.setFieldChange(EdiField.EDIMLBX_DIRECTORY, inFolder.getPath());
        changes.setFieldChange(EdiField.EDIMLBX_DIRECTION, EdiMessageDirectionEnum.R);
        changes.setFieldChange(EdiField.EDIMLBX_COMM_TYPE, EdiCommunicationTypeEnum.NONE);
        changes.setFieldChange(EdiField.EDIMLBX_TRADING_PARTNER, inPartner);
        return CrudDelegate.requestCreate(_uc, "Inbox", null, changes);
    }

    /**
     * Instance method because the folder comes from the per-test temporary root; each mailbox gets
     * a folder named after itself.
     */
    private Serializable createInbox(String inName, Serializable inPartner) {
        BizResponse response = requestInbox(inName, new File(_folder.getRoot(), inName), inPartner);
        assertFalse(response.toString(), response.hasRequestFailed());
        return response.getCreatedPrimaryKey();
    }

    /** As the session form sends it: the fields of the session and the chosen mailbox's key. */
    private static BizResponse requestSession(String inName, Serializable inPartner, Serializable inMailbox, EdiMessageClassEnum inClass) {
        // The direction is always R; the mailbox key goes under EDI_MLBX_TABLE_KEY, which makes
        // that mailbox the primary one.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(EdiField.EDISESS_NAME, inName);
        changes.setFieldChange(EdiField.EDISESS_TRADING_PARTNER, inPartner);
        changes.setFieldChange(EdiField.EDISESS_MESSAGE_CLASS, inClass);
        changes.setFieldChange(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.R);
        changes.setFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY, inMailbox);
        return EdiDelegate.createEdiSession(_uc, changes);
    }

    /**
     * Sessions made this way are always BOOKING, so two of them for one partner would clash on
     * message class.
     */
    private static Serializable createSession(String inName, Serializable inPartner, Serializable inMailbox) {
        BizResponse response = requestSession(inName, inPartner, inMailbox, EdiMessageClassEnum.BOOKING);
        assertFalse(response.toString(), response.hasRequestFailed());
        assertNotNull(response.getCreatedPrimaryKey());
        return response.getCreatedPrimaryKey();
    }

    /**
     * The value is an Object because the facility test passes an array of keys rather than a
     * string.
     */
    private static FieldChanges setting(Serializable inSession, String inConfigId, Object inValue) {
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(EdiField.EDISTNG_SESSION, inSession);
        changes.setFieldChange(EdiField.EDISTNG_CONFIG_ID, inConfigId);
        changes.setFieldChange(EdiField.EDISTNG_VALUE, inValue);
        return changes;
    }

    /**
     * Returns the mailbox key of the session's primary link. It asserts there is exactly one such
     * link, so zero or two primaries fail here.
     */
    private static Serializable primaryMailbox(Serializable inSession) {
        return read(_uc, () -> {
            List primaries = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiSessionMailbox")
                    .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inSession))
                    .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE)));
            assertEquals("one primary mailbox", 1, primaries.size());
            return ((EdiSessionMailbox) primaries.get(0)).getEdisessmlbxMailbox().getEdimlbxGkey();
        });
    }

    /**
     * The unchecked cast trusts that the query over EdiSetting returns only settings.
     */
    @SuppressWarnings("unchecked")
    private static List<EdiSetting> settingsOf(Serializable inSession) {
        return read(_uc, () -> HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiSetting")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_SESSION, inSession))));
    }

    /**
     * Builds a booking document holding one transaction, whose extra attributes are inserted
     * verbatim; both inputs and expected values are built with it so they compare as strings.
     */
    private static String bookingXml(String inAttrs) {
        return "<argo:bookingTransactions xmlns:argo=\"http://www.vendor.example/argo\">"
               + "<argo:bookingTransaction msgClass=\"BOOKING\" " + inAttrs + "/></argo:bookingTransactions>";
    }

    /**
     * An interchange of an inbox of its own with those segments, and a batch holding one booking
     * transaction; answers the keys of the interchange and the transaction.
     */
    private Serializable[] makeInterchangeWithTransaction(String inPrefix, final String... inSegments) throws Exception {
        // The partner, inbox and session names all derive from the prefix, so each caller needs
        // its own prefix.
        Serializable partner = create("EdiTradingPartner", EdiField.EDIPTNR_NAME, inPrefix + "_PTNR");
        final Serializable mailbox = createInbox(inPrefix + "_MBX", partner);
        final Serializable session = createSession(inPrefix + "_SESS", partner, mailbox);
        final String doc = bookingXml("bookingNbr=\"" + inPrefix + "_B1\"");
        // Filled inside the callback, since the anonymous class cannot assign the caller's locals;
        // read after invoke returns.
        final Serializable[] keys = new Serializable[2];
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernateApi api = HibernateApi.getInstance();
                EdiInterchange interchange = EdiInterchange.create("in.edi", (EdiMailbox) api.load(EdiMailbox.class, mailbox));
                // Segments are numbered from 1 in the order given, which is the order the export
                // returns them.
                for (int i = 0; i < inSegments.length; i++) {
                    api.save(new EdiSegment(interchange, inSegments[i], (long) i + 1));
                }
                // The batch ties the interchange to the session; its transaction's keywords are
                // resolved from the document and its root element.
                EdiBatch batch = EdiBatch.create(interchange, (EdiSession) api.load(EdiSession.class, session), EdiProcessEnum.load);
                keys[0] = interchange.getEdiintGkey();
                keys[1] = EdiTransaction.create(doc, batch, 1L, 1L, EdiUtil.getKeywords(EdiUtil.resolveKeywords(doc),
                        XmlUtil.getXmlRootElement(doc)), null, null).getEditranGkey();
            }
        });
        return keys;
    }

    /**
     * Looks up the cached rules of the class and picks this group's entry; null when no rule is
     * cached for it.
     */
    private static EntityMappingPredicate cachedRule() {
        return read(_uc, () -> (EntityMappingPredicate) EdiPostingRule.findPostingRules(ContextHelper.getThreadComplex(), RULE_CLASS).get(RULE_GROUP));
    }

    /**
     * Runs the callback in a transaction of its own as the shared user context.
     */
    private static void inTransaction(CarinaPersistenceCallback inCallback) {
        new PersistenceTemplate(_uc).invoke(inCallback);
    }
}
