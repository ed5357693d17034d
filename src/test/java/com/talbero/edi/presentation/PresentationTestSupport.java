package com.talbero.edi.presentation;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.EdiFacade;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.edi.zk.server.application.navigation.EdiNavigationNodes;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.ulc.server.application.navigation.NavigationNodeRegistry;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.host.HostLauncher;
import com.talbero.host.ScreenCommands;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Supplier;

import static org.junit.Assert.assertTrue;

/**
 * What the tests share: a user working in a complex of their own, a partner with an inbox and an
 * inbound session made as the configuration screens would leave them, an acknowledgement session
 * sending through an outbox, batches of the partner's session and the seeded message types; the
 * web client's menu nodes, child tables and table actions.
 */
public final class PresentationTestSupport {

    private PresentationTestSupport() {
    }

    public static void inTransaction(UserContext inUc, CarinaPersistenceCallback inCallback) {
        new PersistenceTemplate(inUc).invoke(inCallback);
    }

    /** A complex of that id; the UI session's user works in it. */
    public static UserContext startSessionInNewComplex(String inComplexId) {
        // The complex is saved as the system user first: the new user's scope needs its gkey.
        final Complex complex = new Complex();
        complex.setFieldValue(MetafieldIdFactory.valueOf("cpxId"), inComplexId);
        inTransaction(UserContextUtils.getSystemUserContext(), new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernateApi.getInstance().save(complex);
            }
        });
        UserContext uc = UserContextUtils.createUserContext(0L, "ui-test", new ScopeCoordinates(null, complex.getCpxGkey()));
        // The request context makes the screens opened later run as this user in this complex.
        PresentationContextUtils.setRequestContext(new RequestContext(uc));
        return uc;
    }

    /** A partner of the user's complex with an inbox and an inbound session on it; answers the keys of the three. */
    public static Long[] makePartnerWithInboxAndSession(UserContext inUc, String inPrefix, File inInboxDir) {
        // Nulls leave map, message class and auto-posting as the session factory makes them.
        return makePartnerWithInboxAndSession(inUc, inPrefix, inInboxDir, null, null, null);
    }

    /** The same, the session with that message map (by id), message class and auto-posting where they are given. */
    public static Long[] makePartnerWithInboxAndSession(UserContext inUc, final String inPrefix, final File inInboxDir, final String inMapId,
                                                        final EdiMessageClassEnum inMsgClass, final Boolean inAutoPost) {
        // Keys in order: partner, inbox, session.
        final Long[] keys = new Long[3];
        inTransaction(inUc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate(inPrefix + "_PTNR", null);
                Inbox inbox = Inbox.findOrCreateInbox(partner, inPrefix + "_MBX", inInboxDir.getPath(), EdiMessageDirectionEnum.R,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
                EdiSession session = EdiSession.findOrCreateEdiSession(inPrefix + "_SESS", partner, null, EdiMessageDirectionEnum.R,
                        EdiStatusEnum.UNKNOWN, null, inMapId == null ? null : EdiMessageMap.find(inMapId));
                if (inMsgClass != null) {
                    session.updateEdiMessageClassEnum(inMsgClass);
                }
                if (inAutoPost != null) {
                    session.setFieldValue(EdiField.EDISESS_IS_AUTO_POSTED, inAutoPost);
                }
                // TRUE makes the inbox the session's primary mailbox.
                EdiSessionMailbox.findOrCreateSessionMailbox(session, inbox, Boolean.TRUE);
                keys[0] = partner.getEdiptnrGkey();
                keys[1] = inbox.getEdimlbxGkey();
                keys[2] = session.getEdisessGkey();
            }
        });
        return keys;
    }

    /** Runs the supplier in a transaction of the user (reading or writing) and answers what it answers. */
    @SuppressWarnings("unchecked")
    public static <T> T read(UserContext inUc, final Supplier<T> inRead) {
        // A holder array: the anonymous callback can only write through a captured final
        // reference. The value is read after invoke returns.
        final Object[] result = new Object[1];
        inTransaction(inUc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                result[0] = inRead.get();
            }
        });
        // An unchecked cast; a wrong T fails at the caller with a ClassCastException.
        return (T) result[0];
    }

    /**
     * An outbound ACKNOWLEDGEMENT session of the partner without a message map, its primary mailbox
     * an outbox of that folder without transport (in the caller's transaction).
     */
    public static EdiSession makeAckSession(EdiTradingPartner inPartner, String inPrefix, File inOutboxDir) {
        Outbox outbox = Outbox.findOrCreateOutbox(inPartner, inPrefix + "_OUT", inOutboxDir.getPath(), EdiMessageDirectionEnum.S,
                EdiCommunicationTypeEnum.NONE, null, null, null, null);
        EdiSession session = EdiSession.findOrCreateEdiSession(inPrefix + "_OUT_SESS", inPartner, null, EdiMessageDirectionEnum.S,
                EdiStatusEnum.UNKNOWN, null, null);
        session.updateEdiMessageClassEnum(EdiMessageClassEnum.ACKNOWLEDGEMENT);
        EdiSessionMailbox.findOrCreateSessionMailbox(session, outbox, Boolean.TRUE);
        return session;
    }

    /** A loaded batch of the session of makePartnerWithInboxAndSession, on an interchange of its inbox (in the caller's transaction). */
    public static EdiBatch makeLoadedBatch(String inPrefix) {
        // The names follow makePartnerWithInboxAndSession, prefix_MBX and prefix_SESS; the
        // interchange file is the lower-case prefix plus ".edi".
        EdiInterchange interchange = EdiInterchange.create(inPrefix.toLowerCase() + ".edi", Inbox.findInbox(inPrefix + "_MBX"));
        return EdiBatch.create(interchange, EdiSession.findEdiSession(inPrefix + "_SESS"), EdiProcessEnum.load);
    }

    /** A loaded batch in ERRORS of one transaction in ERRORS, of the session of makePartnerWithInboxAndSession; answers its key. */
    public static Long makeErroredBatch(UserContext inUc, final String inPrefix) {
        final Long[] batchGkey = new Long[1];
        inTransaction(inUc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch batch = makeLoadedBatch(inPrefix);
                EdiTransaction.create("<t/>", batch, EdiStatusEnum.ERRORS, 1L, 1L, null, null, null);
                // Count and status are set after the transaction is made, so the batch reads one
                // transaction and ERRORS.
                batch.updateTransactionCount(1L);
                batch.updateEdibatchStatus(EdiStatusEnum.ERRORS);
                batchGkey[0] = batch.getEdibatchGkey();
            }
        });
        return batchGkey[0];
    }

    /** The message types and maps of EdiMessageTypes.xml, as the configuration request makes them. */
    public static void seedMessageTypes(final UserContext inUc) {
        inTransaction(inUc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    ((EdiFacade) Roastery.getBean(EdiFacade.BEAN_ID)).configureMsgTypeAndMaps(new BizRequest(inUc), new BizResponse());
                } catch (BizViolation e) {
                    // Wrapped because the callback cannot throw the checked BizViolation.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Opens the node of the web client's menu as the launcher does; answers the screen that opened. */
    public static Object openNode(String inNodeId) {
        NavigationNodeRegistry.register(EdiNavigationNodes.class);
        // Returns the view opened last, whether or not this node opened one.
        new ScreenCommands(System.out).open(Collections.singletonList(inNodeId));
        return OpenViews.getLastOpened();
    }

    /** The child table of that id shown under the form. */
    public static DefaultSharedUiTableManager childTable(FormController inForm, String inTableId) {
        for (DefaultSharedUiTableManager table : inForm.getChildTables()) {
            if (inTableId.equals(table.getTable().getId())) {
                return table;
            }
        }
        // A missing table fails the test here instead of returning null.
        throw new AssertionError("no table " + inTableId + " under " + inForm);
    }

    /** The user selects the rows of those keys and runs the action; answers the screen open last. */
    public static Object runAction(DefaultSharedUiTableManager inTable, UserAction inAction, Serializable... inKeys) {
        inTable.setSelection(Arrays.asList(inKeys));
        // The action must be enabled. The screen returned is the last one opened, which may be
        // older if the action opened none.
        assertTrue(inAction + " enabled on " + Arrays.toString(inKeys), inTable.performAction(inAction));
        return OpenViews.getLastOpened();
    }

    /** The launcher, started, runs the commands as its user types them; answers what it printed. */
    public static String launch(String... inCommands) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HostLauncher launcher = new HostLauncher(new PrintStream(out, true));
        // The launcher is started before any command runs; commands run in the order given.
        launcher.start();
        for (String command : inCommands) {
            launcher.run(command);
        }
        return out.toString();
    }

    /** A temporary folder that first closes the screens the test opened. */
    public static class ScreensFolder extends TemporaryFolder {
        protected void after() {
            // Screens close before the folder is deleted, so the next test starts without open
            // views.
            OpenViews.closeAll();
            super.after();
        }
    }
}
