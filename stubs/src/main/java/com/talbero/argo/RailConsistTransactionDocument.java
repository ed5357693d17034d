package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one rail consist transaction: holds
 * the element type RailConsistTransaction, read from the parsed argo XML by element and attribute
 * name.
 */
public final class RailConsistTransactionDocument {

    private RailConsistTransactionDocument() {
    }

    public static class RailConsistTransaction extends ArgoXmlObject {

        RailConsistTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiTrainVisit getEdiTrainVisit() {
            return getChild("ediTrainVisit", EdiTrainVisit::new);
        }

        public String getFacilityId() {
            return getValue("facilityId");
        }
    }
}
