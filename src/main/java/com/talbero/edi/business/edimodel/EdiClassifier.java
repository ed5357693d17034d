/*
 * Holds the interchange header values that concrete classifiers fill in (date/time, control
 * number, trading partner, source mailbox) and offers shared helpers for them. Subclasses set the
 * protected fields and call resolveEdiDateTime to parse the header date. They then call
 * resolveEdiSession, which resolves the message type and asks getEdiPartner for the partner to
 * find the active session. Partner lookup by name goes through filter entries, and the finder is
 * fetched from the bean registry on each use.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Base Edi Classification with common operations.
 */
public abstract class EdiClassifier {

	/**
	 * Looks the finder bean up by name on every call instead of caching it in a field.
	 */
	protected static EdiFinder getFndr() {
		return (EdiFinder) Roastery.getBean("EdiFinder");
	}

	@Nullable
	public Date getEdiDateTime() {
		// Returns a copy, so changing the returned Date does not change the stored interchange
		// date; null when no header date was parsed.
		if (_interchangeDate == null) return null; else return new Date( _interchangeDate.getTime() );
	}

	public String getEdiInterchangeNumber() {
		return _interchangeNumber;
	}

	/**
	 * resolveEdiSession calls this method rather than reading the field, so a subclass override
	 * changes which partner the session lookup uses.
	 */
	public EdiTradingPartner getEdiPartner() throws BizViolation {
		return _tradingPartner;
	}

	protected EdiSession resolveEdiSession( final String inMsgId, final String inMsgVersion, final String inReleaseNbr,
											final EdiMessageClassEnum inEdiMsgClass,
											EdiMailbox inMailbox, @Nullable final String inEdiAssnCode) throws BizViolation {
		EdiSession ediSession;
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("msg Id: " + inMsgId + ", version: " + inMsgVersion + ", release nbr: " + inReleaseNbr);
		}
		// The message type is resolved against the inMailbox argument, the same mailbox the session
		// lookup below uses.
		final EdiMessageType ediMessageType = EdiMessageType.resolveEdiMessageType(inMsgId, inMsgVersion, inReleaseNbr, inEdiMsgClass, inMailbox, inEdiAssnCode);
		EdiTradingPartner partner = getEdiPartner();
		// Only sessions with direction R are searched, matching this partner, message type and
		// mailbox.
		ediSession = getFndr().findActiveEdiSessionByPartnerAndMessageType(partner, ediMessageType, EdiMessageDirectionEnum.R, inMailbox );
		if ( ediSession == null ) {
			// The violation's arguments are the partner name, the message id and the version
			// joined directly to the release number, e.g. version D with release 95B gives D95B.
			throw BizViolation.create( EdiPropertyKeys.NO_SESSION, null, partner.getEdiptnrName(), ediMessageType.getEdimsgId(), ediMessageType.getEdimsgVersion() + ediMessageType.getEdimsgReleaseNbr());
		}
		return( ediSession );
	}

	@Nullable
	public static EdiTradingPartner resolvePartnerFromEdiFilter(String inEdiPartnerName) {
		// Null or empty names return null without any lookup.
		if((inEdiPartnerName == null) || (inEdiPartnerName.isEmpty())) {
			return(null);
		}
		else {
			return(EdiFilterEntry.resolveEdiTradingPartner(inEdiPartnerName));
		}
	}

	protected void resolveEdiDateTime(String inStrDate, String inDateTime) {
		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat(DATE_FORMAT);
			// Date and time are concatenated before parsing, so a six-digit date and a four-digit
			// time make the ten characters yyMMddHHmm expects; a new formatter per call is used
			// because SimpleDateFormat is not thread-safe.
			_interchangeDate = sdf.parse(inStrDate + inDateTime);
		}
		catch (ParseException e) {
			LOGGER.error("Unable to parse interchange Date/Time");
			// BizFailure is raised without a throws clause here, unlike the BizViolation paths
			// above.
			throw BizFailure.create(EdiPropertyKeys.CLASSIFY_FAILURE, e, "Unable to parse interchange Date/Time");
		}
	}

	private final static Logger LOGGER = Logger.getLogger(EdiClassifier.class);

	private final static String DATE_FORMAT  = "yyMMddHHmm";
	// Date/time of EDI interchange (EDI header message).
	protected Date _interchangeDate;
	// Control number of EDI interchange (EDI header message).
	protected String _interchangeNumber;
	// Trading partner from interchange (EDI header message).
	protected EdiTradingPartner _tradingPartner;
	// Mailbox from file source.
	protected EdiMailbox _ediMailbox;
}
