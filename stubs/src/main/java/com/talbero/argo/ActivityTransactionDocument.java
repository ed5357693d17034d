package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one activity transaction: holds the
 * element type ActivityTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class ActivityTransactionDocument {

    private ActivityTransactionDocument() {
    }

    public static class ActivityTransaction extends ArgoXmlObject {

        ActivityTransaction(XmlObject inXml) {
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
