package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one stowplan transaction: holds the
 * element type StowplanTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class StowplanTransactionDocument {

    private StowplanTransactionDocument() {
    }

    public static class StowplanTransaction extends ArgoXmlObject {

        StowplanTransaction(XmlObject inXml) {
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
