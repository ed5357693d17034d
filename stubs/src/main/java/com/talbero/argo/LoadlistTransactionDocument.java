package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one loadlist transaction: holds the
 * element type LoadlistTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class LoadlistTransactionDocument {

    private LoadlistTransactionDocument() {
    }

    public static class LoadlistTransaction extends ArgoXmlObject {

        LoadlistTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiVesselVisit getEdiOutboundVesselVisit() {
            return getChild("ediOutboundVesselVisit", EdiVesselVisit::new);
        }

        public EdiFacility getLoadFacility() {
            return getChild("loadFacility", EdiFacility::new);
        }
    }
}
