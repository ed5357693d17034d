package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one saudi load permit transaction:
 * holds the element type SaudiLoadPermitTransaction, read from the parsed argo XML by element and
 * attribute name.
 */
public final class SaudiLoadPermitTransactionDocument {

    private SaudiLoadPermitTransactionDocument() {
    }

    public static class SaudiLoadPermitTransaction extends ArgoXmlObject {

        SaudiLoadPermitTransaction(XmlObject inXml) {
            super(inXml);
        }

        public SaudiVesselVisit getEdiOutboundVesselVisit() {
            return getChild("ediOutboundVesselVisit", SaudiVesselVisit::new);
        }
    }
}
