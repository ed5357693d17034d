/*
 * Exposes the vessel extract as web service operations that hand the work to a facade bean and
 * wrap its messages into the response. Each operation first builds a user context from the
 * request's scope ids, then calls the facade, which fills the response object and returns a
 * message collector. If the facade throws BizViolation, the collector bound to the current
 * transaction is used and the violation is registered in it. The collected messages are then
 * translated and set as the common response.
 */
package com.talbero.edi.webservice;

import com.talbero.argo.business.model.N4EntityScoper;
import com.talbero.edi.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;
import com.talbero.edi.webservice.utils.EdiWebserviceUtils;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.internationalization.IMessageTranslatorProvider;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.webservice.AbstractWebservice;

import java.util.Locale;

/**
 * Implements both IEdiHostServices operations; they differ only in the facade method called and
 * the extra planned flag.
 */
public class EdiHostServices extends AbstractWebservice implements IEdiHostServices {

    //#################################  Vessel Extract  #######################################
    public VesselExtractResponseWsType vesselExtract(
        ScopeCoordinateIdsWsType inScopeCoordinateIds, String inEdiSessionId, String inVesselCode, String inVesselEncoding,
        String inVoyageNbr) {

        VesselExtractResponseWsType response = new VesselExtractResponseWsType();


        // The facade is looked up by the same name that IEdiWsBizFacade.BEAN_ID holds; here the
        // lookup is outside the try, while vesselExtractWithPlanned does it inside.
        IEdiWsBizFacade ediFacadeWs = (IEdiWsBizFacade) PortalApplicationContext.getBean("ediWsBizFacade");
        // Built before the try because both the facade call and the message translator below need
        // it.
        UserContext userContext = getWebserviceUserContext(inScopeCoordinateIds);
        MessageCollector messageCollector = null;

        try {
            // On success the facade has already filled response, and only its returned collector
            // is kept for the message mapping below.
            messageCollector = ediFacadeWs.vesselExtract(userContext, inEdiSessionId, inVesselCode, inVesselEncoding, inVoyageNbr, response);
        } catch (BizViolation bv) {
            TransactionParms parms = TransactionParms.getBoundParms();
            // The facade threw before returning a collector, so the one bound to the current
            // transaction parameters is taken instead.
            messageCollector = parms.getMessageCollector();
            messageCollector.registerExceptions(bv); //Register exceptions in message collector
        }

        IMessageTranslatorProvider translatorProvider = (IMessageTranslatorProvider) PortalApplicationContext.getBean(
                "messageTranslatorProvider");
        // Messages are translated with the server JVM's default locale, not with a locale taken
        // from the request.
        MessageTranslator messageTranslator =
                translatorProvider.createMessageTranslator(Locale.getDefault(), userContext);
        // Runs on both the success and the BizViolation path, so callers read errors from the
        // common response rather than from a thrown fault.
        response.setCommonResponse(EdiWebserviceUtils.mapMessageCollector2Schema(messageCollector, messageTranslator));

        return response;
    }

    public VesselExtractResponseWsType vesselExtractWithPlanned(
            ScopeCoordinateIdsWsType inScopeCoordinateIds, String inEdiSessionId, String inVesselCode, String inVesselEncoding, String inVoyageNbr, boolean inFuturePlanned) {

        VesselExtractResponseWsType response = new VesselExtractResponseWsType();


        UserContext userContext = getWebserviceUserContext(inScopeCoordinateIds);
        MessageCollector messageCollector = null;

        try {
            IEdiWsBizFacade ediFacadeWs = (IEdiWsBizFacade) PortalApplicationContext.getBean("ediWsBizFacade");
            // The inFuturePlanned flag is passed straight through; everything else matches
            // vesselExtract.
            messageCollector = ediFacadeWs.vesselExtractWithPlanned(userContext, inEdiSessionId, inVesselCode, inVesselEncoding, inVoyageNbr, inFuturePlanned, response);
        } catch (BizViolation bv) {
            TransactionParms parms = TransactionParms.getBoundParms();
            messageCollector = parms.getMessageCollector();
            messageCollector.registerExceptions(bv); //Register exceptions in message collector
        }

        IMessageTranslatorProvider translatorProvider = (IMessageTranslatorProvider) PortalApplicationContext.getBean(
                "messageTranslatorProvider");
        MessageTranslator messageTranslator =
                translatorProvider.createMessageTranslator(Locale.getDefault(), userContext);
        response.setCommonResponse(EdiWebserviceUtils.mapMessageCollector2Schema(messageCollector, messageTranslator));

        return response;
    }

        //###################################  Util methods  ####################################
    private synchronized UserContext getWebserviceUserContext(ScopeCoordinateIdsWsType inScopeIds) {
        // The ids are kept in a field so the anonymous callback can read them. Because this is
        // instance state, the method is synchronized so concurrent calls on one instance do not
        // overwrite each other's ids or coordinates.
        _scopeCoordinateIds = inScopeIds;

        // Scope coordinates are resolved inside a persistence transaction
        PersistenceTemplate pt = new PersistenceTemplate(getUserContext());
        pt.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The result goes into a field because doInTransaction returns void; the lines
                // after invoke read it from there.
                _scopeCoordinates = N4EntityScoper.buildScopeCoordinates(
                        _scopeCoordinateIds.getOperatorId(),
                        _scopeCoordinateIds.getComplexId(),
                        _scopeCoordinateIds.getFacilityId(),
                        _scopeCoordinateIds.getYardId());
            }
        });
        UserContext user = getUserContext();
        // The new context keeps the caller's user key and id but swaps in the coordinates resolved
        // from the request, so the facade works in that scope.
        UserContext uc = UserContextUtils.createUserContext(user.getUserKey(), user.getUserId(), _scopeCoordinates);
        return uc;
    }

    /**
     * These keep the last request's coordinates and ids after each call returns; only
     * getWebserviceUserContext and its callback write or read them.
     */
    private ScopeCoordinates _scopeCoordinates = null;
    private ScopeCoordinateIdsWsType _scopeCoordinateIds = null;
}
