package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one preadvise transaction: holds
 * the element type PreadviseTransaction, read from the parsed argo XML by element and attribute
 * name.
 */
public final class PreadviseTransactionDocument {

    private PreadviseTransactionDocument() {
    }

    public static class PreadviseTransaction extends ArgoXmlObject {

        PreadviseTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiCarrierVisit getEdiInboundVisit() {
            return getChild("ediInboundVisit", EdiCarrierVisit::new);
        }

        public EdiCarrierVisit getEdiOutboundVisit() {
            return getChild("ediOutboundVisit", EdiCarrierVisit::new);
        }
    }
}
