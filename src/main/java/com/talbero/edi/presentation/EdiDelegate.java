/*
 * Static entry points for EDI operations. Each method wraps the caller's UserContext in a new
 * BizRequest and stores its arguments as named parameters. It then passes the request to
 * executeBizRequest under a fixed operation name and returns the BizResponse unchanged. Parameter
 * keys are either EdiField names or string literals, so the handler for each operation has to read
 * exactly those keys. Apart from the shared logger no state is kept between calls. Only
 * getAppropriateConfigsForEdiSession makes two calls in sequence and reshapes what comes back.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiField;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.ValueHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no instance state; every operation is a static method built on the inherited
 * executeBizRequest and doDomainQuery calls.
 */
public class EdiDelegate
		extends CrudDelegate {

	/**
	 * The session key and the FieldChanges go into the same request. The changes sit under the
	 * entity name "EdiSession", the same key createEdiSession uses, and the extra gkey parameter
	 * picks the existing session.
	 */
	public static BizResponse updateEdiSession(UserContext inUserContext, Serializable inSessGkey,
											   FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDISESS_GKEY.toString(), inSessGkey);
		request.setParameter("EdiSession", inChanges);
		BizResponse response = executeBizRequest(request, "ediUpdateEdiSession");

		return response;
	}


	/**
	 * Unlike updateEdiSession, no session key is sent and the operation is ediSubmitEdiSession, so
	 * the request carries only the changes.
	 */
	public static BizResponse createEdiSession(UserContext inUserContext, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("EdiSession", inChanges);
		BizResponse response = executeBizRequest(request, "ediSubmitEdiSession");

		return response;
	}

	/**
	 * Mirrors the session pair: the changes go under "EdiSetting", and only updateEdiSetting adds
	 * the setting key.
	 */
	public static BizResponse createEdiSetting(UserContext inUserContext, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("EdiSetting", inChanges);
		BizResponse response = executeBizRequest(request, "ediCreateEdiSetting");

		return response;
	}

	public static BizResponse updateEdiSetting(UserContext inUserContext, Serializable inEdiSettGkey,
											   FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("EdiSetting", inChanges);
		request.setParameter(EdiField.EDISTNG_GKEY.toString(), inEdiSettGkey);
		BizResponse response = executeBizRequest(request, "ediUpdateEdiSetting");

		return response;
	}

	/**
	 * The flag type ids travel under the EDISTNG_VALUE key, the same key getFacilityGkeys uses for
	 * its ids; the two calls differ only in operation name.
	 */
	public static BizResponse getFlagTypeGkeys(UserContext inUserContext, String[] inFlagTypeIds) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDISTNG_VALUE.toString(), inFlagTypeIds);
		BizResponse response = executeBizRequest(request, "ediGetFlagTypeGkeys");

		return response;
	}

	public static BizResponse deleteSession(UserContext inUserContext, Serializable inSessGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDISESS_GKEY.toString(), inSessGkey);
		BizResponse response = executeBizRequest(request, "ediDeleteSession");

		return response;
	}

	public static BizResponse postInterchange(UserContext inUserContext, Serializable inIntGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIINT_GKEY.toString(), inIntGkey);
		BizResponse response = executeBizRequest(request, "ediPostEdiInterchange");

		return response;
	}

	/**
	 * Builds the same request as postInterchange, one interchange key under EDIINT_GKEY; only the
	 * operation name differs.
	 */
	public static BizResponse mapInterchange(UserContext inUserContext, Serializable inIntGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIINT_GKEY.toString(), inIntGkey);
		BizResponse response = executeBizRequest(request, "ediMapEdiInterchange");

		return response;
	}

	/**
	 * Takes a single batch key, whereas cancelBatch and postBatchErrors put a whole Serializable
	 * array under the same EDIBATCH_GKEY key.
	 */
	public static BizResponse postBatch(UserContext inUserContext, Serializable inBatchGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIBATCH_GKEY.toString(), inBatchGkey);
		BizResponse response = executeBizRequest(request, "ediPostEdiBatch");

		return response;
	}

	/**
	 * The updated message map is passed as an opaque Serializable under the literal key
	 * EDIBATCH_MSG_MAP, next to the batch key.
	 */
	public static BizResponse remapBatch(UserContext inUserContext, Serializable inBatchGkey, Serializable inUpdatedMsgMap) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIBATCH_GKEY.toString(), inBatchGkey);
		request.setParameter("EDIBATCH_MSG_MAP", inUpdatedMsgMap);

		BizResponse response = executeBizRequest(request, "ediRemapEdiBatch");

		return response;
	}

	/**
	 * An array lets one request name several batches; an empty array is still sent as a request
	 * with no keys.
	 */
	public static BizResponse cancelBatch(UserContext inUserContext, Serializable[] inBatchGkeys) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIBATCH_GKEY.toString(), inBatchGkeys);
		BizResponse response = executeBizRequest(request, "ediCancelEdiBatch");

		return response;
	}

	public static BizResponse postBatchErrors(UserContext inUserContext, Serializable[] inBatchGkeys) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIBATCH_GKEY.toString(), inBatchGkeys);
		BizResponse response = executeBizRequest(request, "ediPostEdiBatchErrors");

		return response;
	}

	public static BizResponse postTransaction(UserContext inUserContext, Serializable[] inTranGkeys) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDITRAN_GKEY.toString(), inTranGkeys);
		BizResponse response = executeBizRequest(request, "ediPostEdiTransaction");

		return response;
	}

	/**
	 * Same operation as the two-argument overload, plus a FIRST_TRANSACTION flag. The other
	 * overload leaves that parameter unset rather than sending false.
	 */
	public static BizResponse postTransaction(UserContext inUserContext, Serializable[] inTranGkeys, Boolean inIsFirstTransaction) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDITRAN_GKEY.toString(), inTranGkeys);
		request.setParameter("FIRST_TRANSACTION", inIsFirstTransaction);
		BizResponse response = executeBizRequest(request, "ediPostEdiTransaction");

		return response;
	}

	public static BizResponse postProcess(UserContext inUserContext, Serializable[] inProcessGkeys) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIPROC_GKEY.toString(), inProcessGkeys);
		BizResponse response = executeBizRequest(request, "ediPostEdiProcess");

		return response;
	}

	/**
	 * The File object itself, not its contents, is placed under "edifile", together with the
	 * mailbox key.
	 */
	public static BizResponse registerInterchange(UserContext inUserContext, File inEdiFile, Serializable inMlbxGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("edifile", inEdiFile);
		request.setParameter(EdiField.EDIMLBX_GKEY.toString(), inMlbxGkey);
		BizResponse response = executeBizRequest(request, "ediRegisterInterchange");

		return response;
	}

	/**
	 * An utility method to fetch appropriate config for given edi session.
	 * Derive appropriate config based on message class.
	 */
	public static List getAppropriateConfigsForEdiSession(UserContext inUserContext, Serializable inEdiSessionPrimaryKey) {
		// Fetch message class from edi session
		DomainQuery dq = QueryUtils.createDomainQuery("EdiSession").addDqPredicate(PredicateFactory.pkEq(inEdiSessionPrimaryKey)).addDqField(EdiField.EDISESS_MESSAGE_CLASS);
		// First round trip: a domain query limited by primary key to the one EdiSession, fetching
		// only its message class field.
		BizResponse bizResponse = doDomainQuery(inUserContext, dq);
		ValueHolder vh = bizResponse.getValueObject("EdiSession");
		// The cast requires that field to hold an EdiMessageClassEnum. The enum is then sent along
		// with the session key in the second request.
		EdiMessageClassEnum msgClass = (EdiMessageClassEnum) vh.getFieldValue(EdiField.EDISESS_MESSAGE_CLASS);
		LOGGER.debug("getAppropriateConfigs: fetch appropriate configs for message class: " + msgClass);
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDISESS_GKEY.toString(), inEdiSessionPrimaryKey);
		request.setParameter(EdiField.EDIMSG_CLASS.toString(), msgClass);
		// Second round trip: asks for the configs that match this session and its message class.
		BizResponse br = executeBizRequest(request, "ediGetConfigsForEdiSession");
		List configs = new ArrayList();
		// Copies the query result's iterator into a new raw List, so callers get a plain List
		// instead of the response; with no rows the list is empty.
		for (Iterator it = br.getQueryResult().getIterator(); it.hasNext(); ) {
			configs.add(it.next());
		}
		LOGGER.debug("Message Class: " + msgClass + " configs: " + configs);
		return configs;
	}


	public static BizResponse scheduleJob(UserContext inUserContext, Serializable inJobScheduleGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIJOBSCH_GKEY.toString(), inJobScheduleGkey);
		BizResponse response = executeBizRequest(request, "ediScheduleJob");

		return response;
	}

	public static BizResponse unscheduleJob(UserContext inUserContext, Serializable inJobScheduleGkey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIJOBSCH_GKEY.toString(), inJobScheduleGkey);
		BizResponse response = executeBizRequest(request, "ediUnScheduleJob");

		return response;
	}

	public static BizResponse updateScheduleJob(UserContext inUserContext, Serializable inJobScheduleGkey, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDIJOBSCH_GKEY.toString(), inJobScheduleGkey);
		// The FieldChanges are stored under the key built from EDIJOBSCH_NAME, so
		// ediUpdateScheduleJob finds the changes under that name rather than under an entity name.
		request.setParameter(EdiField.EDIJOBSCH_NAME.toString(),inChanges);
		BizResponse response = executeBizRequest(request, "ediUpdateScheduleJob");
		return response;
	}

	/**
	 * Class-level log4j logger shared by all methods; in this class only
	 * getAppropriateConfigsForEdiSession writes to it, at debug level.
	 */
	protected static final Logger LOGGER = Logger.getLogger(EdiDelegate.class.getName());


	public static BizResponse extractSession(UserContext inUserContext, Serializable inSessGKey) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDISESS_GKEY.toString(), inSessGKey);
		BizResponse response = executeBizRequest(request, "ediExtractEdi");
		return response;
	}

	/**
	 * Sends only the user context; ediInitializeJobs gets no other parameters.
	 */
	public static BizResponse intializeJobs(UserContext inUserContext) {
		BizRequest request = new BizRequest(inUserContext);
		BizResponse response = executeBizRequest(request, "ediInitializeJobs");

		return response;
	}

	public static BizResponse exportSegments(UserContext inUserContext, Serializable inIntGkey){
		BizRequest request = new BizRequest(inUserContext);
		// A null interchange key leaves the parameter out entirely instead of setting it to null,
		// so the request then carries only the user context.
		if(inIntGkey!=null){
			request.setParameter(EdiField.EDIINT_GKEY.toString(), inIntGkey);
		}
		BizResponse response = executeBizRequest(request, "ediExportSegments");
		return response;
	}

	/**
	 * Same shape as the session and setting updates: the changes go under "EdiTransaction" and the
	 * key under EDITRAN_GKEY.
	 */
	public static BizResponse updateEdiTransactionAndKeywords(UserContext inUserContext, Serializable inEdiTranGkey, FieldChanges inChanges) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter("EdiTransaction", inChanges);
		request.setParameter(EdiField.EDITRAN_GKEY.toString(), inEdiTranGkey);
		BizResponse response = executeBizRequest(request, "ediUpdateEdiTransactionAndKeywords");
		return response;
	}

	public static BizResponse getFacilityGkeys(UserContext inUserContext, String[] inFlagTypeIds) {
		BizRequest request = new BizRequest(inUserContext);
		request.setParameter(EdiField.EDISTNG_VALUE.toString(), inFlagTypeIds);
		BizResponse response = executeBizRequest(request, "ediGetFacilityGkeys");
		return response;
	}

	public static BizResponse getBatchAndSessionMsgMap(UserContext inUserContext, Serializable[] inPrimaryKeys) {
		BizRequest request = new BizRequest(inUserContext);
		// Uses the literal key EDIBATCH_GKEYS, not the EdiField-derived key that cancelBatch and
		// postBatchErrors use for their arrays of batch keys.
		request.setParameter("EDIBATCH_GKEYS", inPrimaryKeys);
		return executeBizRequest(request, "ediBatchAndSessionMsgMap");
	}
}
