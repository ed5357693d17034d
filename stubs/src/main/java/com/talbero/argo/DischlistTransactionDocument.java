package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one dischlist transaction: holds
 * the element type DischlistTransaction, read from the parsed argo XML by element and attribute
 * name.
 */
public final class DischlistTransactionDocument {

    private DischlistTransactionDocument() {
    }

    public static class DischlistTransaction extends ArgoXmlObject {

        DischlistTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiFacility getDischargeFacility() {
            return getChild("dischargeFacility", EdiFacility::new);
        }

        public EdiVesselVisit getEdiInboundVesselVisit() {
            return getChild("ediInboundVesselVisit", EdiVesselVisit::new);
        }
    }
}
