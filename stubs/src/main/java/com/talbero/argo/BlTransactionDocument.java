package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one bl transaction: holds the
 * element type BlTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class BlTransactionDocument {

    private BlTransactionDocument() {
    }

    public static class BlTransaction extends ArgoXmlObject {

        BlTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiFacility getDischargeFacility() {
            return getChild("dischargeFacility", EdiFacility::new);
        }

        public EdiVesselVisit getEdiVesselVisit() {
            return getChild("ediVesselVisit", EdiVesselVisit::new);
        }
    }
}
