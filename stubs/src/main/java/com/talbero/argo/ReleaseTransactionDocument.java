package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one release transaction: holds the
 * element type ReleaseTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class ReleaseTransactionDocument {

    private ReleaseTransactionDocument() {
    }

    public static class ReleaseTransaction extends ArgoXmlObject {

        ReleaseTransaction(XmlObject inXml) {
            super(inXml);
        }

        public String getEdiCode() {
            return getValue("ediCode");
        }

        public EdiVesselVisit getEdiVesselVisit() {
            return getChild("ediVesselVisit", EdiVesselVisit::new);
        }

        public Interchange getInterchange() {
            return getChild("interchange", Interchange::new);
        }

        public String getMsgReleaseNbr() {
            return getValue("msgReleaseNbr");
        }

        public String getMsgTypeId() {
            return getValue("msgTypeId");
        }

        public String getMsgVersion() {
            return getValue("msgVersion");
        }

        /** The unit category the release is for. */
        public String getUnitCategory() {
            return getValue("unitCategory");
        }

        public String getReleaseIdentifierType() {
            return getValue("releaseIdentifierType");
        }

        public EdiFacility getVesselCallFacility() {
            return getChild("vesselCallFacility", EdiFacility::new);
        }
    }
}
