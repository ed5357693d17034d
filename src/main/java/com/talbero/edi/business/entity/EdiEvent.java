package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.TimeUtils;
import com.talbero.services.ServicesField;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Service event written for one EDI run. It carries the carrier visit id, the message count and
 * the elapsed time.
 */
@SuppressWarnings("unused")
public class EdiEvent
		extends EdiEventHbr {

	/**
	 * This helper method is used to record a service event associated with an EDI run.
	 * The main service event attributes (logical entity, event type, etc) are determined
	 * based on the input parameters. Additionally any notes that are long than the EventNote
	 * field length will be truncated. If recording the event fails with a BizViolation,
	 * the error is logged.
	 * @param inEdiSession - Session being run.
	 * @param inCarrierVisit - carrier visit on which the session ran.
	 * @param inTransactionCount - number of messages processed in the run.
	 * @param inStartTime - when the run started.
	 * @param inNotes - Any additional notes to include in the service event. Used for error messages.
	 * @param inEdiEvent - Type of Event.
	 */
	public static void recordEdiEvent(EdiSession inEdiSession, CarrierVisit inCarrierVisit, Long inTransactionCount,
	                            Date inStartTime, String inNotes, EventEnum inEdiEvent) {
		// The event is never saved on its own; it is handed to the event manager further down,
		// which persists it.
		EdiEvent event = new EdiEvent();

		// set the carrier visit if it was provided.
		if (inCarrierVisit != null) {
			event.setEdieventCarrierVisitId(inCarrierVisit.getCvId());
		}

		// set the transaction count
		if (inTransactionCount == null) {
			// A null count is stored as 0, so the stored count is never null for events made here.
			event.setEdieventTransactionCount(new Long(0));
		} else {
			event.setEdieventTransactionCount(inTransactionCount);
		}

		// calculate the run time
		if (inStartTime != null) {
			// Elapsed time runs from the start time to the current clock. For example, a start
			// 90,000 ms ago gives 90000. With no start time the run time stays null.
			event.setEdieventRunTimeMs(new Long(TimeUtils.getCurrentTimeMillis() - inStartTime.getTime()));
		}

		// if notes have been provided make sure the notes size is generated based on the dbSize
		if (inNotes != null) {
			int dbSize = Roastery.getMetafieldDictionary().findFieldDbSize(ServicesField.EVNT_NOTE);
			// A size of -1 means no size is known, so the notes are kept whole. Otherwise they are
			// cut to the column size; a size of 255 keeps the first 255 characters.
			if (dbSize != -1 && inNotes.length() > dbSize) {
				inNotes = inNotes.substring(0, dbSize);
			}
		}

		// save the event
		EventManager em = (EventManager) Roastery.getBean("eventManager");
		EventType resolvedEventType = EventType.resolveIEventType(inEdiEvent);
		try {
			// A BizViolation is logged and swallowed, so a failed recording never stops the
			// calling EDI run. Any other exception still propagates.
			em.persistEventAndPerformRules(event, ArgoUtils.timeNow(), resolvedEventType, inNotes, null, null, inEdiSession, null, null);
		} catch (BizViolation bv) {
			LOGGER.error("recordEdiEvent: error recording service event: " + bv);
		}
	}

	/**
	 * This will return the EDI runtime as a string value. The string from will be (in any of the following combinations):
	 *   xx hours xx min. OR
	 *   xx min xx sec OR
	 *   xx sec
	 * where zero time values will not be returned.  If the runtime evaluates to 0 time then ZERO will be returned.
	 *
	 * @return the run time as text
	 */
	public String getEdiRunTimeString()	{
		// Passes the stored value through unchanged, which may be null when no start time was
		// recorded.
		return ArgoUtils.timeSpanToString(getEdieventRunTimeMs());
	}

	
	/**
	 * Update the History with appropriate event.
	 *
	 * @param inStartTime
	 * @param inMc
	 * @param inCv
	 * @param inCount
	 * @param inSession
	 * @param inBatchGkey
	 */
	public static void recordHistory(final Date inStartTime, MessageCollector inMc, CarrierVisit inCv,
	                                 Long inCount, EdiSession inSession, final Serializable inBatchGkey) {

		// see if there are no severe errors.
		if (!inMc.containsMessageLevel(MessageLevel.SEVERE)) {
			// success message.
			if (inSession.getEdisessDirection().equals(EdiMessageDirectionEnum.R)) {
				// Direction R records a post event. Every other direction counts as an extract.
				recordEdiEvent(inSession, inCv, inCount, inStartTime, null, EventEnum.EDI_POST);
			} else {
				recordEdiEvent(inSession, inCv, inCount, inStartTime, null, EventEnum.EDI_EXTRACT);
			}
		}
		// failed..
		else {
			String errorMsg = EdiUtil.getOneSevereError(inMc);
			if (inBatchGkey != null) {
				// Prefixing the batch key puts the batch id into the event notes, where later
				// truncation may cut the tail of the error.
				errorMsg = "EdiBatch " + inBatchGkey + " Failed. " + errorMsg;
			}
			if (inSession.getEdisessDirection().equals(EdiMessageDirectionEnum.R)) {
				recordEdiEvent(inSession, inCv, inCount, inStartTime, errorMsg, EventEnum.EDI_POST_FAILED);
			} else {
				recordEdiEvent(inSession, inCv, inCount, inStartTime, errorMsg, EventEnum.EDI_EXTRACT_FAILED);
			}
		}
	}

	private static final Logger LOGGER = Logger.getLogger(EdiEvent.class);
}
