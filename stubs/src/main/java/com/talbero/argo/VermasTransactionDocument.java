package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one vermas transaction: holds the
 * element type VermasTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class VermasTransactionDocument {

    private VermasTransactionDocument() {
    }

    public static class VermasTransaction extends ArgoXmlObject {

        VermasTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiVesselVisit getEdiVesselVisit() {
            return getChild("ediVesselVisit", EdiVesselVisit::new);
        }
    }
}
