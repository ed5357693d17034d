/*
 * Imports an edi-trading-partner element, either creating the partner or updating the existing one
 * with that name. A new partner needs business-id and business-role to resolve its ScopedBizUnit.
 * An existing partner is reactivated if obsolete, and its business unit changes only when both of
 * those attributes are given. Lifecycle state and the retired flag are then applied, followed by
 * any mailbox children and then any session children. Mailboxes are matched by name, and new ones
 * become an Inbox or an Outbox by direction. Each session is handed to the importer registered for
 * "session", along with the partner.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.reference.AbstractScopeAwareSnxImporter;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;

import java.util.List;

import org.jdom.Element;

public class SnxEdiTradingPartnerImporter extends AbstractScopeAwareSnxImporter implements SnxEdiTradingPartnerBase {

	/**
	 * Parse an Edi Trading Partner including child Mailboxes and Sessions.
	 *
	 * @param inElement	JDOM element
	 * @throws BizViolation error
	 */
	public void parseElement(Element inElement)	throws BizViolation {
		// Called before any required-attribute check, so the identifier is recorded even if a
		// check below throws.
		recordIdentifier(inElement, "name");

		// The name is always required.
		String ptnrName = getRequiredAttributeStringValue(inElement, "name");

		EdiTradingPartner partner = EdiTradingPartner.find(ptnrName);
		// Whether the partner is new decides which attributes are required: business-id and
		// business-role must be present only when creating.
		boolean isCreating = (partner == null);
		if (isCreating) {
			// Need some additional required attributes if we are creating the trading partner.
			String bizId = getRequiredAttributeStringValue(inElement, "business-id");
			BizRoleEnum role = (BizRoleEnum)getRequiredAttributeValue(inElement, "business-role", BizRoleEnum.class);
			ScopedBizUnit bizUnit = ScopedBizUnit.findScopedBizUnit(bizId, role);
			if (bizUnit == null) {
				// The detail combines id and role, so an id X1 with role R is reported as "X1<R>".
				throw AbstractSnxEntityImporter.badReference("business-id", bizId + "<" + role + ">");
			}

			partner = EdiTradingPartner.findOrCreate(ptnrName, bizUnit);
		} else {
			// need to reset this back to being active, if it is currently obsolete.
			if (LifeCycleStateEnum.OBSOLETE.equals(partner.getLifeCycleState())) {
				// Reactivation happens before the optional life-cycle-state attribute is applied
				// below, so an explicit state in the XML still overrides it.
				partner.setLifeCycleState(LifeCycleStateEnum.ACTIVE);
			}

			// Optional business id, optional role, as long as both are NOT null.
			String bizId = getOptionalAttributeString(inElement, "business-id", null);
			BizRoleEnum role = (BizRoleEnum)getOptionalAttributeValue(inElement, "business-role", BizRoleEnum.class, null);
			// If only one of business-id or business-role is supplied, both are ignored and the
			// existing business unit stays as it is.
			if (bizId != null && role != null) {
				ScopedBizUnit bizUnit = ScopedBizUnit.findScopedBizUnit(bizId, role);
				if (bizUnit == null) {
					// On update the error detail holds only the id, not the id<role> form used
					// when creating.
					throw AbstractSnxEntityImporter.badReference("business-id", bizId);
				}

				partner.setEdiptnrBusinessUnit(bizUnit);
			}
		}

		// Remaining attributes apply for creation or update.
		setOptionalProperty(inElement, "life-cycle-state", partner, EdiField.EDIPTNR_LIFE_CYCLE_STATE, LifeCycleStateEnum.class);
		// These two run for both new and existing partners, after the business unit has been
		// resolved.
		setOptionalProperty(inElement, "is-retired", partner, EdiField.EDIPTNR_IS_RETIRED);

		// Mailboxes element.
		Element mboxesElement = getOptionalChildElement(inElement, "mailboxes");
		// A missing mailboxes element leaves the partner's mailboxes untouched; nothing here
		// removes mailboxes that are absent from the XML.
		if (mboxesElement != null) {
			parseMailboxesElement(mboxesElement, partner);
		}

		// Sessions element.
		Element sessionsElement = getOptionalChildElement(inElement, "sessions");
		if (sessionsElement != null) {
			parseSessionsElement(sessionsElement, partner);
		}

	}

	/**
	 * The "container" element holding the mailboxes.
	 *
	 * @param inMboxesElement	JDOM element
	 * @param inPartner			EdiTradingPartner entity
	 * @throws BizViolation	error
	 */
	private void parseMailboxesElement(final Element inMboxesElement, final EdiTradingPartner inPartner) throws BizViolation {
		// Only mailbox children in the container's own namespace are read.
		List mboxElementList = inMboxesElement.getChildren("mailbox", inMboxesElement.getNamespace());
		for (Object aMboxElementList : mboxElementList) {
			Element mboxElement = (Element) aMboxElementList;

			String name = getRequiredAttributeStringValue(mboxElement, "name");
			// The lookup is by mailbox name alone, and the update branch below never changes which
			// partner the mailbox belongs to.
			EdiMailbox mailbox = EdiMailbox.find(name);
			boolean isCreating = (mailbox == null);
			if (isCreating) {
				// This re-reads the same name attribute already read into name above.
				String mboxName = getRequiredAttributeStringValue(mboxElement, "name");
				String directory = getRequiredAttributeStringValue(mboxElement, "directory");
				EdiMessageDirectionEnum dir = (EdiMessageDirectionEnum)getRequiredAttributeValue(mboxElement, "direction", EdiMessageDirectionEnum.class);
				EdiCommunicationTypeEnum commType = (EdiCommunicationTypeEnum)getRequiredAttributeValue(mboxElement, "comm-type", EdiCommunicationTypeEnum.class);
				String commAddr = getOptionalAttributeString(mboxElement, "comm-address", null);
				String commUserId = getOptionalAttributeString(mboxElement, "comm-user-id", null);
				String commPasswd = getOptionalAttributeString(mboxElement, "comm-passwd", null);
				String commFolder = getOptionalAttributeString(mboxElement, "comm-folder", null);
				// Direction R creates an Inbox and direction S an Outbox, each bound to inPartner
				// with the comm settings read above.
				if (EdiMessageDirectionEnum.R.equals(dir)) {
					mailbox = Inbox.findOrCreateInbox(inPartner, mboxName, directory, dir, commType, commAddr, commUserId, commPasswd, commFolder);
				} else if (EdiMessageDirectionEnum.S.equals(dir)) {
					mailbox = Outbox.findOrCreateOutbox(inPartner, mboxName, directory, dir, commType, commAddr, commUserId, commPasswd, commFolder);
				}
			} else {
				// As with the partner, an obsolete mailbox is made active again before the
				// optional life-cycle-state is applied.
				if (LifeCycleStateEnum.OBSOLETE.equals(mailbox.getLifeCycleState())) {
					mailbox.setLifeCycleState(LifeCycleStateEnum.ACTIVE);
				}

				// On update every field, including direction and comm-type, is set from its raw
				// string, whereas creation parses those two into enums.
				setOptionalStringProperty(mboxElement, "directory", mailbox, EdiField.EDIMLBX_DIRECTORY);
				setOptionalStringProperty(mboxElement, "direction", mailbox, EdiField.EDIMLBX_DIRECTION);
				setOptionalStringProperty(mboxElement, "comm-type", mailbox, EdiField.EDIMLBX_COMM_TYPE);
				setOptionalStringProperty(mboxElement, "comm-address", mailbox, EdiField.EDIMLBX_COMM_ADDR);
				setOptionalStringProperty(mboxElement, "comm-user-id", mailbox, EdiField.EDIMLBX_COMM_USER_ID);
				setOptionalStringProperty(mboxElement, "comm-passwd", mailbox, EdiField.EDIMLBX_COMM_PASSWD);
				setOptionalStringProperty(mboxElement, "comm-folder", mailbox, EdiField.EDIMLBX_COMM_FOLDER);
			}

			// The life-cycle-state can be set for creation or update.
			setOptionalProperty(mboxElement, "life-cycle-state", mailbox, EdiField.EDIMLBX_LIFE_CYCLE_STATE, LifeCycleStateEnum.class);
		}
	}

	/**
	 * The "container" element holding the sessions.
	 *
	 * @param inSessionsElement	JDOM element
	 * @param inPartner			EdiTradingPartner entity
	 * @throws BizViolation	error
	 */
	private void parseSessionsElement(final Element inSessionsElement, final EdiTradingPartner inPartner) throws BizViolation {
		List sessionElementList = inSessionsElement.getChildren("session", inSessionsElement.getNamespace());
		for (Object aSessionElementList : sessionElementList) {
			Element sessionElement = (Element) aSessionElementList;
			// The importer is looked up for each session element and cast to ISnxEdiSessionParser
			// so that the partner can be passed along with the element.
			ISnxEdiSessionParser parser = (ISnxEdiSessionParser)SnxUtil.getSnxImporterForElement("session");
			parser.parseSessionElement(sessionElement, inPartner);
		}
	}

	/**
	 * No existing setting is searched for, so each call builds and saves a new EdiSetting that
	 * links the session, config id and value.
	 */
	public static EdiSetting createSetting(EdiSession inSess, String inConfigId, String inValue) {
		EdiSetting setting = new EdiSetting();
		setting.setEdistngConfigId(inConfigId);
		setting.setEdistngSession(inSess);
		setting.setEdistngValue(inValue);
		// The setting is saved before it is returned.
		HibernateApi.getInstance().save(setting);
		return setting;
	}
}
