package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one rail order transaction: holds
 * the element type RailOrderTransaction, read from the parsed argo XML by element and attribute
 * name.
 */
public final class RailOrderTransactionDocument {

    private RailOrderTransactionDocument() {
    }

    public static class RailOrderTransaction extends ArgoXmlObject {

        RailOrderTransaction(XmlObject inXml) {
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
