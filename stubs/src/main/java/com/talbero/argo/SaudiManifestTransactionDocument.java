package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one saudi manifest transaction:
 * holds the element type SaudiManifestTransaction, read from the parsed argo XML by element and
 * attribute name.
 */
public final class SaudiManifestTransactionDocument {

    private SaudiManifestTransactionDocument() {
    }

    public static class SaudiManifestTransaction extends ArgoXmlObject {

        SaudiManifestTransaction(XmlObject inXml) {
            super(inXml);
        }

        public SaudiVesselVisit getEdiSaudiVesseVisit() {
            return getChild("ediSaudiVesseVisit", SaudiVesselVisit::new);
        }
    }
}
