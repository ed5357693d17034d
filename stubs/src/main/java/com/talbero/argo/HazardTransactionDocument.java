package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one hazard transaction: holds the
 * element type HazardTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class HazardTransactionDocument {

    private HazardTransactionDocument() {
    }

    public static class HazardTransaction extends ArgoXmlObject {

        HazardTransaction(XmlObject inXml) {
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
