package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one booking transaction: holds the
 * element type BookingTransaction, read from the parsed argo XML by element and attribute name.
 */
public final class BookingTransactionDocument {

    private BookingTransactionDocument() {
    }

    public static class BookingTransaction extends ArgoXmlObject {

        BookingTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiVesselVisit getEdiVesselVisit() {
            return getChild("ediVesselVisit", EdiVesselVisit::new);
        }

        public EdiFacility getLoadFacility() {
            return getChild("loadFacility", EdiFacility::new);
        }

        public Port getLoadPort() {
            return getChild("loadPort", Port::new);
        }
    }
}
