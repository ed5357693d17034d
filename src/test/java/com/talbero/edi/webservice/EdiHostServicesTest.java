/*
 * Calls the vessel-extract web service directly with scope operator OPR and complex CPX against
 * one host started for the whole class. One test asks for an unknown session, and then an unknown
 * visit, and expects an error status, a message naming what is missing and no payload. The other
 * test switches a prepared session's primary mailbox to SOAP and expects status "0", a payload
 * carrying both acknowledgement references and an ack count of 1 on the transaction.
 */
package com.talbero.edi.webservice;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.edimodel.EdiExtractTest;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.webservice.types.v1_0.MessageType;
import com.talbero.edi.webservice.types.v1_0.ResponseType;
import com.talbero.edi.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The vessel-extract web service, called as its container calls it for operator OPR, complex CPX:
 * it answers with a response whose common part carries the outcome, also when the extract fails.
 */
public class EdiHostServicesTest {

    /**
     * The context is static because the host is started once in the class-level setup, and every
     * transaction helper reuses it.
     */
    private static UserContext _uc;

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @BeforeClass
    public static void start() {
        // Starting in a class-level method means both tests share one host and its data, so their
        // vessel ids and session names differ.
        _uc = new HostLauncher(System.out).start();
    }

    /**
     * The timeout makes a hung service call fail the test after 60 s instead of blocking.
     */
    @Test(timeout = 60000)
    public void unknownSessionOrVisitIsAnsweredWithTheErrorInTheResponseMessages() {
        makeVesselVisit("WSKNOWN001");
        // The visit id WSKNOWN001 is passed split into vessel WSKNOWN and voyage 001, so the visit
        // exists and only the session is unknown.
        VesselExtractResponseWsType response = new EdiHostServices().vesselExtract(scope(), "WS_NO_SUCH_SESSION", "WSKNOWN", null, "001");

        ResponseType common = response.getCommonResponse();
        // The test expects "3" for this failure, against "0" for the success below.
        assertEquals("3", common.getStatus());
        MessageType[] messages = common.getMessageCollector().getMessages();
        assertEquals(1, messages.length);
        assertTrue(messages[0].getMessage(), messages[0].getMessage().contains("WS_NO_SUCH_SESSION"));
        // When the extract fails, the response carries no payload; only the common part reports
        // the outcome.
        assertNull(response.getExtractPayload());

        // Here the vessel WSUNKNOWN has no visit, and the first message must name that vessel.
        messages = new EdiHostServices().vesselExtract(scope(), "WS_NO_SUCH_SESSION", "WSUNKNOWN", null, "WS999").getCommonResponse()
                .getMessageCollector().getMessages();
        assertTrue(messages[0].getMessage(), messages[0].getMessage().contains("WSUNKNOWN"));
    }

    @Test(timeout = 60000)
    public void soapMailboxSessionAnswersWithItsExtractAsPayload() throws Exception {
        makeVesselVisit("WSSOAP001");
        // The returned keys hold the transaction at index 0 and the session at index 2; the names
        // used below share the WS_SOAP prefix given here.
        final Long[] keys = EdiExtractTest.makeAckSessionWithInboundBatch(_uc, "WS_SOAP", new File(_folder.getRoot(), "soap"), EdiStatusEnum.COMPLETE);
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiMailbox mailbox = ((EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[2])).getEdisessPrimaryMailbox();
                // Switching the session's primary mailbox to SOAP is what the test expects to make
                // the service return the extract as payload.
                mailbox.setFieldValue(EdiField.EDIMLBX_COMM_TYPE, EdiCommunicationTypeEnum.SOAP);
                HibernateApi.getInstance().update(mailbox);
            }
        });

        VesselExtractResponseWsType response = new EdiHostServices().vesselExtract(scope(), "WS_SOAP_OUT_SESS", "WSSOAP", null, "001");
        // Waiting for the host to go idle lets work started by the call finish before the ack
        // count is read.
        HostLauncher.awaitIdle();

        assertEquals("0", response.getCommonResponse().getStatus());
        String payload = response.getExtractPayload();
        assertNotNull(payload);
        // The payload must carry both acknowledgement reference numbers, WS_SOAP1 and WS_SOAP2.
        assertTrue(payload, payload.contains("argo:ediAckReferenceNbr=\"WS_SOAP1\""));
        assertTrue(payload, payload.contains("argo:ediAckReferenceNbr=\"WS_SOAP2\""));
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, keys[0]);
                // The ack count is read in a new transaction, so it reflects what the extract
                // stored.
                assertEquals(Long.valueOf(1L), transaction.getEditranAckCount());
            }
        });
    }

    private static ScopeCoordinateIdsWsType scope() {
        // The last two coordinates stay null; only operator and complex are given.
        return new ScopeCoordinateIdsWsType("OPR", "CPX", null, null);
    }

    /** A vessel visit of the vessel and voyage whose id this is (vessel id followed by voyage). */
    private static void makeVesselVisit(final String inCvId) {
        // Creates the visit in its own committed transaction, so the service call that follows can
        // find it.
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CarrierVisit.createVesselVisit(inCvId, null);
            }
        });
    }

    private static void inTransaction(CarinaPersistenceCallback inCallback) {
        // Each call runs the callback in a new persistence template bound to the shared context.
        new PersistenceTemplate(_uc).invoke(inCallback);
    }
}
