/*
 * Exports EDI trading partners as XML. A scalar query supplies one row per partner, and
 * createOneEntityElement turns each row into an edi-trading-partner element. It writes the
 * partner's name, business unit id and role, and retired flag as attributes. It then appends a
 * mailboxes container from a second query and a sessions container rendered by the EdiSession
 * exporter. Both child steps filter on the current row's partner gkey, read through getProperty,
 * so they rely on the scalar query selecting EDIPTNR_GKEY. A partner with no mailboxes or no
 * sessions gets no empty container for them.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.argo.business.snx.IEntityXmlExporter;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.edi.EdiField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class SnxEdiTradingPartnerExporter extends AbstractSnxXmlExporter implements SnxEdiTradingPartnerBase {
	/**
	 * Compound fields reach through the partner's business unit to its id and role; both are
	 * exported because the importer needs the pair to resolve the unit when creating a partner.
	 */
	private static final MetafieldId BZU_ID = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIPTNR_BUSINESS_UNIT, ArgoRefField.BZU_ID);
	private static final MetafieldId BZU_ROLE = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIPTNR_BUSINESS_UNIT, ArgoRefField.BZU_ROLE);
	/**
	 * Used only for the per-mailbox attribute; the partner's own lifecycle state is handled by the
	 * parent through getLifeCycleStateField.
	 */
	private static final String A_LIFE_CYCLE_STATE = "life-cycle-state";

	/**
	 * Passes null translations and a null namespace to the parent exporter.
	 */
	protected SnxEdiTradingPartnerExporter() {
		super(null, null);
	}

	protected SnxEdiTradingPartnerExporter(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	@Override
	protected DomainQuery createScalarQuery() {
		// EDIPTNR_GKEY is selected even though it is never written as an attribute, because the
		// mailbox and session lookups below filter on it.
		return QueryUtils.createDomainQuery("EdiTradingPartner")
			.addDqField(EdiField.EDIPTNR_GKEY)
			.addDqField(BZU_ID)
			.addDqField(BZU_ROLE)
			.addDqField(EdiField.EDIPTNR_IS_RETIRED)
			.addDqField(EdiField.EDIPTNR_NAME)
			.setFullLeftOuterJoin(true);
	}

	/**
	 * Creates a JDOM element for a single Trading Partner.  The children of this element are the Mailbox and Session
	 * container elements.
	 *
	 * @return			JDOM element
	 */
	@Override
	protected Element createOneEntityElement() {
		Element etpElement = createElement("edi-trading-partner");

		// Common attributes.
		setAttributeFromField(etpElement, "name", EdiField.EDIPTNR_NAME);
		// business-id and business-role are always written as a pair, matching the importer, which
		// needs both to find the ScopedBizUnit.
		setAttributeFromField(etpElement, "business-id", BZU_ID);
		setAttributeFromField(etpElement, "business-role", BZU_ROLE);
		// Only the retired flag is optional at partner level; name, id and role are written with
		// the plain setter.
		setOptionalAttributeFromField(etpElement, "is-retired", EdiField.EDIPTNR_IS_RETIRED);

		// Mailboxes.
		appendMailboxesElement(etpElement);

		// Sessions.
		appendSessionsElement(etpElement);

		return etpElement;
	}

	/**
	 * Tell parent exporter where to find lifecycle state field.
	 *
	 * @return	MetafieldId
	 */
	@Override
	protected MetafieldId getLifeCycleStateField(){
		return EdiField.EDIPTNR_LIFE_CYCLE_STATE;
	}

	/**
	 * This "container" element holds one or more mailbox elements.
	 *
	 * @param inEtpElement	JDOM element
	 */
	private void appendMailboxesElement(Element inEtpElement) {
		// This is the gkey of the row currently being exported, so this method must be called
		// while that row is current.
		Object ptnrGkey = getProperty(EdiField.EDIPTNR_GKEY);
		DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
				.addDqField(EdiField.EDIMLBX_COMM_ADDR)
				.addDqField(EdiField.EDIMLBX_COMM_FOLDER)
				.addDqField(EdiField.EDIMLBX_COMM_PASSWD)
				.addDqField(EdiField.EDIMLBX_COMM_TYPE)
				.addDqField(EdiField.EDIMLBX_COMM_USER_ID)
				.addDqField(EdiField.EDIMLBX_DIRECTION)
				.addDqField(EdiField.EDIMLBX_DIRECTORY)
				.addDqField(EdiField.EDIMLBX_NAME)
				.addDqField(EdiField.EDIMLBX_RECEIVER_ID)
				.addDqField(EdiField.EDIMLBX_RECEIVER_QUALIFIER)
				.addDqField(EdiField.EDIMLBX_SENDER_ID)
				.addDqField(EdiField.EDIMLBX_SENDER_QUALIFIER)
				.addDqField(EdiField.EDIMLBX_LIFE_CYCLE_STATE)
				.addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_TRADING_PARTNER, ptnrGkey));

		// With a null result or zero rows, the method returns before creating the container, so no
		// empty mailboxes element is emitted.
		QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if(result == null || result.getTotalResultCount() == 0) {
			return;
		}

		Element mboxesElement = createElement("mailboxes");
		inEtpElement.addContent(mboxesElement);

		// Create the mailbox elements.
		Element mailboxElement;
		// The row count from getTotalResultCount is used as the index bound, so each returned row
		// becomes one mailbox element in query order.
		for(int i = 0; i < result.getTotalResultCount(); i++) {
			mailboxElement = createElement("mailbox");
			// Name, direction, directory and comm-type are written unconditionally; the importer
			// requires exactly these when it creates a new mailbox.
			setAttribute(mailboxElement, "name", result.getValue(i, EdiField.EDIMLBX_NAME));
			setAttribute(mailboxElement, "direction", result.getValue(i, EdiField.EDIMLBX_DIRECTION));
			setAttribute(mailboxElement, "directory", result.getValue(i, EdiField.EDIMLBX_DIRECTORY));
			setAttribute(mailboxElement, "comm-type", result.getValue(i, EdiField.EDIMLBX_COMM_TYPE));
			setOptionalAttribute(mailboxElement, "comm-address", result.getValue(i, EdiField.EDIMLBX_COMM_ADDR));
			setOptionalAttribute(mailboxElement, "comm-folder", result.getValue(i, EdiField.EDIMLBX_COMM_FOLDER));
			setOptionalAttribute(mailboxElement, "comm-passwd", result.getValue(i, EdiField.EDIMLBX_COMM_PASSWD));
			setOptionalAttribute(mailboxElement, "comm-user-id", result.getValue(i, EdiField.EDIMLBX_COMM_USER_ID));
			// Each mailbox carries its own lifecycle state, which the importer applies after
			// creating or updating it.
			setOptionalAttribute(mailboxElement, A_LIFE_CYCLE_STATE, result.getValue(i, EdiField.EDIMLBX_LIFE_CYCLE_STATE));
			mboxesElement.addContent(mailboxElement);
		}
	}

	/**
	 * This "container" element holds one or more session elements.
	 *
	 * @param inEtpElement	JDOM element
	 */
	private void appendSessionsElement(Element inEtpElement) {
		Object ptnrGkey = getProperty(EdiField.EDIPTNR_GKEY);
		DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
				.addDqField(EdiField.EDISESS_GKEY)
				.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, ptnrGkey))
				.setFullLeftOuterJoin(true);

		// Only primary keys are fetched here, because rendering each session is left to the
		// EdiSession exporter.
		Serializable[] ediSessionGkeys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
		if((ediSessionGkeys == null) || (ediSessionGkeys.length == 0)) {
			return;
		}

		Element sessionsElement = createElement("sessions");
		// The exporter registered for EdiSession produces the session elements; the importer hands
		// each session child to the parser registered for "session".
		IEntityXmlExporter ediSessionExporter = SnxUtil.getSnxExporterForEntity("EdiSession");
		ediSessionExporter.setPrimaryKeys(ediSessionGkeys);
		Element sessElement;
		for (Iterator itr = ediSessionExporter.getElementIterator(); itr.hasNext();) {
			sessElement = (Element) itr.next();
			sessionsElement.addContent(sessElement);
		}
		// Sessions are appended after mailboxes because createOneEntityElement calls the two
		// methods in that order.
		inEtpElement.addContent(sessionsElement);
	}
}
