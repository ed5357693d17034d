package com.talbero.edi.business;

import com.talbero.argo.ArgoConfig;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.query.common.api.QueryResult;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The EDI configuration is stored and found again through the module's own finders and entity
 * rules, on the persistence stand-in (Hibernate over H2).
 */
public class EdiFinderImplTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Each callback runs and commits in its own transaction as the system user, so the second
     * callback reads what the first one committed.
     */
    private static void inTransaction(CarinaPersistenceCallback inCallback) {
        new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(inCallback);
    }

    @Test
    public void sessionWithPrimaryMailboxAndSettingIsFoundAgain() {
        // The mailbox folder lies under the temporary folder, which is removed after the test.
        final String inboxDir = _folder.getRoot().getPath() + "/in";
        // The array carries the gkeys out of the anonymous callback. They are read inside the
        // first transaction, after the entities exist.
        final Long[] keys = new Long[2];
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate("FINDER_PTNR", null);
                Inbox inbox = Inbox.findOrCreateInbox(partner, "FINDER_MBX", inboxDir, EdiMessageDirectionEnum.R,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
                EdiSession session = EdiSession.findOrCreateEdiSession("FINDER_SESS", partner, null, EdiMessageDirectionEnum.R,
                        EdiStatusEnum.UNKNOWN, null, null);
                // Boolean.TRUE makes this link the primary one, which the primary-mailbox finders
                // look for.
                EdiSessionMailbox.findOrCreateSessionMailbox(session, inbox, Boolean.TRUE);
                EdiSetting setting = new EdiSetting();
                FieldChanges fc = new FieldChanges();
                fc.setFieldChange(EdiField.EDISTNG_SESSION, session);
                fc.setFieldChange(EdiField.EDISTNG_CONFIG_ID, ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE.getConfigId());
                // The setting value is stored as the text "7"; getConfigValue must read it back as
                // the long 7.
                fc.setFieldChange(EdiField.EDISTNG_VALUE, "7");
                setting.applyFieldChanges(fc);
                HibernateApi.getInstance().save(setting);
                keys[0] = session.getEdisessGkey();
                keys[1] = inbox.getEdimlbxGkey();
            }
        });
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiFinderImpl finder = new EdiFinderImpl();
                EdiSession session = EdiSession.findEdiSession("FINDER_SESS");
                assertEquals("FINDER_MBX", finder.findPrimaryMailboxBySession(session).getEdimlbxName());
                assertEquals(keys[0], finder.findEdiSessionForPrimaryMailbox(Inbox.findInbox("FINDER_MBX")).getEdisessGkey());
                // Finding by name gives the Inbox subtype, not only the EdiMailbox base type.
                assertTrue(finder.findEdiMailboxByName("FINDER_MBX") instanceof Inbox);
                assertEquals(7L, EdiUtil.getConfigValue(session, ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE));
            }
        });

        // Outside any callback: the domain query runs directly and must find exactly one primary
        // link for the session key.
        QueryResult mailboxes = HibernateApi.getInstance().findValuesByDomainQuery(
                EdiQueryUtils.findPrimarySessionMailboxForSession(keys[0], new RequestContext(UserContextUtils.getSystemUserContext())));
        assertEquals(1, mailboxes.getTotalResultCount());
        assertEquals("FINDER_MBX", mailboxes.getValue(0, EdiField.EDIMLBX_NAME));
        // The mailbox gkey saved in the first transaction maps back to its name.
        assertEquals("FINDER_MBX", EdiQueryUtils.getMailboxName(keys[1]));
    }
}
