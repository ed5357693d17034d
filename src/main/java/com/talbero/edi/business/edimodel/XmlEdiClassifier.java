/*
 * Classifies an inbound XML EDI document and prepares its primary batch. It finds the message
 * class from the document, then reads the sender, number and date from the Interchange element of
 * the first transaction and resolves the trading partner. It then finds the active session for
 * that class, partner and mailbox, and gives that session to the primary batch in the classify
 * state. All of this work runs in the constructor, which fills the inherited mailbox, partner,
 * interchange number and date fields and throws a BizViolation at the first check that fails.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

public class XmlEdiClassifier extends EdiClassifier {

    private static final String INTERCHANGE_ELEMENT = "Interchange";
    private static final String INTERCHANGE_SENDER = "InterchangeSender";
    private static final String INTERCHANGE_NUMBER = "InterchangeNumber";
    private static final String INTERCHANGE_DATE = "date";


    public XmlEdiClassifier(EdiInterchange inInterchange, EdiInboundDao inDao) throws BizViolation {

        Element xmlDoc = inDao.getXmlDoc();
        _ediMailbox = inDao.reloadInbox();

        String rootElementName = xmlDoc.getName();
        // The whole document is serialized back to a string for class detection; an UNKNOWN result
        // stops work before any child is inspected.
        EdiMessageClassEnum messageClass = EdiUtil.getMessageClassFromXml(XmlUtil.toString(xmlDoc, false));
        if (EdiMessageClassEnum.UNKNOWN.equals(messageClass)) {
            throw BizViolation.create(EdiPropertyKeys.XML_NOT_SUPPORTED_FOR_CLASS, null, rootElementName);
        }

        List transactions = xmlDoc.getChildren();
        if (transactions == null || transactions.isEmpty()) {
            throw BizViolation.create(EdiPropertyKeys.XML_NO_TRANSACTIONS, null, rootElementName);
        }

        // Only the first transaction's Interchange element is read, so its header stands for the
        // whole document.
        Element transaction = (Element) transactions.get(0);
        Element interchange = transaction.getChild(INTERCHANGE_ELEMENT, transaction.getNamespace());
        if (interchange == null) {
            throw BizViolation.create(EdiPropertyKeys.EDI_INTERCHANGE_ELEMENT_REQUIRED, null, null);
        }

        String partnerName = getInterchangeAttribute(interchange, INTERCHANGE_SENDER);
        _tradingPartner = resolvePartner(inInterchange, partnerName);
        _interchangeNumber = getInterchangeAttribute(interchange, INTERCHANGE_NUMBER);
        // All attributes are read before the partner checks below, so a bad date is reported even
        // when the partner is also missing.
        String dateString = getInterchangeAttribute(interchange, INTERCHANGE_DATE);

        if (dateString == null) {
            // A missing date attribute defaults to the current time rather than failing.
            _interchangeDate = new Date();
        } else {
            try {
                _interchangeDate = DateUtil.dateStringToDate(dateString);
            } catch (ParseException e) {
                throw BizViolation.create(EdiPropertyKeys.XML_DATE_FORMAT, null, dateString);
            }
        }

        // Two separate errors: a sender name that matched no partner, versus no name and no
        // partner on the interchange's mailbox.
        if (_tradingPartner == null && EdiUtil.isNotEmpty(partnerName)) {
           throw BizViolation.create(EdiPropertyKeys.NO_EDI_TRADING_PARTNER_WITH_THIS_NAME, null, partnerName);
        }

        if (_tradingPartner == null) {
            throw BizViolation.create(EdiPropertyKeys.EDI_TRADING_PARTNER_REQUIRED, null);
        }

        EdiSession session = EdiSession.findActiveEdiSessionForInboundXml(messageClass, _tradingPartner, _ediMailbox);
        if (session == null) {
            throw new BizViolation(EdiPropertyKeys.NO_SESSION_FOUND_BY_MSG_CLASS, null, null, null,
                    new Object[]{
                            _ediMailbox.getEdimlbxDirection().getKey(),
                            _tradingPartner.getEdiptnrName(),
                            messageClass.getKey(),
                            _ediMailbox.getEdimlbxName()
                    }
            );
        }
        EdiBatch primaryBatch = inDao.reloadPrimaryBatch();
        primaryBatch.updateEdibatchSession(session);
        primaryBatch.updateEdibatchState(EdiProcessEnum.classify);

    }

    /**
     * With no sender name, the partner comes from the interchange's mailbox. Otherwise the name is
     * upper-cased, so a sender of abc is looked up as ABC, first by partner name and then through
     * the EDI filter lookup. The result may be null, which the constructor reports.
     */
    private EdiTradingPartner resolvePartner(EdiInterchange inInterchange, String inPartnerName) {
        EdiTradingPartner partner;
        if (inPartnerName == null) {
            partner = inInterchange.getEdiintMailbox().getEdimlbxTradingPartner();
        } else {
            String partnerName = inPartnerName.toUpperCase();
            partner = EdiTradingPartner.find(partnerName);
            if (partner == null) {
                partner = resolvePartnerFromEdiFilter(partnerName);
            }
        }
        return partner;
    }

    /**
     * Reads an unprefixed attribute first, then one in the element's own namespace.
     */
    private static String getInterchangeAttribute(Element inInterchange, String inName) {
        String value = inInterchange.getAttributeValue(inName);
        return value != null ? value : inInterchange.getAttributeValue(inName, inInterchange.getNamespace());
    }


}
