package com.talbero.argo;

import java.util.Calendar;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of one acknowledgement transaction: the
 * argo XML (root element ackTransaction) and its element type AckTransaction, whose values are
 * attributes and whose interchange, keywords, header references, acknowledgements and transaction
 * error are child elements of those names.
 */
public class AckTransactionDocument extends ArgoXmlObject {

    private static final String ROOT = "ackTransaction";

    AckTransactionDocument(XmlObject inXml) {
        super(inXml);
    }

    /**
     * Sets a copy of the transaction as the document's root element.
     */
    public void setAckTransaction(AckTransaction inAckTransaction) {
        setChild(ROOT, inAckTransaction);
    }

    public static class AckTransaction extends ArgoXmlObject {

        AckTransaction(XmlObject inXml) {
            super(inXml);
        }

        public Basetransaction.AdditionalKeywords addNewAdditionalKeywords() {
            return addNewChild("additionalKeywords", Basetransaction.AdditionalKeywords::new);
        }

        public EdiAckHeaderReference addNewEdiAckHeaderReference() {
            return addNewChild("ediAckHeaderReference", EdiAckHeaderReference::new);
        }

        public EdiAcknowledgement addNewEdiAcknowledgement() {
            return addNewChild("ediAcknowledgement", EdiAcknowledgement::new);
        }

        public Interchange addNewInterchange() {
            return addNewChild("interchange", Interchange::new);
        }

        public Interchange getInterchange() {
            return getChild("interchange", Interchange::new);
        }

        public EdiAckHeaderReference[] getEdiAckHeaderReferenceArray() {
            return getChildArray("ediAckHeaderReference", EdiAckHeaderReference::new, EdiAckHeaderReference[]::new);
        }

        public EdiAcknowledgement[] getEdiAcknowledgementArray() {
            return getChildArray("ediAcknowledgement", EdiAcknowledgement::new, EdiAcknowledgement[]::new);
        }

        public EdiAckError getEdiAckTranError() {
            return getChild("ediAckTranError", EdiAckError::new);
        }

        /**
         * The acknowledgement date as a calendar; null when absent or blank.
         */
        public Calendar getEdiAckDate() {
            return getCalendar("ediAckDate");
        }

        public void setEdiAckDate(Calendar inEdiAckDate) {
            setDateTime("ediAckDate", inEdiAckDate, "yyyy-MM-dd'T'HH:mm:ss");
        }

        public String getEdiAckInterchangeNbr() {
            return getValue("ediAckInterchangeNbr");
        }

        public void setEdiAckInterchangeNbr(String inEdiAckInterchangeNbr) {
            setValue("ediAckInterchangeNbr", inEdiAckInterchangeNbr);
        }

        public String getEdiAckMsgReferenceNbr() {
            return getValue("ediAckMsgReferenceNbr");
        }

        public void setEdiAckMsgReferenceNbr(String inEdiAckMsgReferenceNbr) {
            setValue("ediAckMsgReferenceNbr", inEdiAckMsgReferenceNbr);
        }

        public String getEdiAckStatus() {
            return getValue("ediAckStatus");
        }

        public void setEdiAckStatus(String inEdiAckStatus) {
            setValue("ediAckStatus", inEdiAckStatus);
        }

        public String getEdiAckTranControlNbr() {
            return getValue("ediAckTranControlNbr");
        }

        public void setEdiAckTranControlNbr(String inEdiAckTranControlNbr) {
            setValue("ediAckTranControlNbr", inEdiAckTranControlNbr);
        }

        public void setEdiAckDirection(String inEdiAckDirection) {
            setValue("ediAckDirection", inEdiAckDirection);
        }

        public void setEdiAckInterchangeFileName(String inEdiAckInterchangeFileName) {
            setValue("ediAckInterchangeFileName", inEdiAckInterchangeFileName);
        }

        public void setEdiAckTransactionType(String inEdiAckTransactionType) {
            setValue("ediAckTransactionType", inEdiAckTransactionType);
        }

        public void setMsgReferenceNbr(String inMsgReferenceNbr) {
            setValue("msgReferenceNbr", inMsgReferenceNbr);
        }

        public void setTransactionSetNbr(String inTransactionSetNbr) {
            setValue("transactionSetNbr", inTransactionSetNbr);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public static AckTransactionDocument newInstance() {
            return new AckTransactionDocument(newDocument());
        }
    }
}
