/*
 * Parses XML whose root must be bookingTransactions and returns its bookingTransaction children by
 * index; an index past the end throws.
 */
package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of booking transactions: the parsed argo
 * XML (root element bookingTransactions, one bookingTransaction element per transaction).
 */
public class BookingTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "bookingTransactions";

    BookingTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public BookingTransactions getBookingTransactions() {
        return getChild(ROOT, BookingTransactions::new);
    }

    public static class BookingTransactions extends ArgoXmlObject {

        BookingTransactions(XmlObject inXml) {
            super(inXml);
        }

        public BookingTransactionDocument.BookingTransaction getBookingTransactionArray(int inIndex) {
            return getChildAt("bookingTransaction", inIndex, BookingTransactionDocument.BookingTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public static BookingTransactionsDocument parse(String inXml) throws XmlException {
            return new BookingTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
