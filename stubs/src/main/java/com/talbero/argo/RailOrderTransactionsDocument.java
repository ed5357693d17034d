package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of rail order transactions: the parsed argo
 * XML (root element railOrderTransactions, one railOrderTransaction element per transaction).
 */
public class RailOrderTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "railOrderTransactions";

    RailOrderTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public RailOrderTransactions getRailOrderTransactions() {
        return getChild(ROOT, RailOrderTransactions::new);
    }

    public static class RailOrderTransactions extends ArgoXmlObject {

        RailOrderTransactions(XmlObject inXml) {
            super(inXml);
        }

        public RailOrderTransactionDocument.RailOrderTransaction getRailOrderTransactionArray(int inIndex) {
            return getChildAt("railOrderTransaction", inIndex, RailOrderTransactionDocument.RailOrderTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static RailOrderTransactionsDocument parse(String inXml) throws XmlException {
            return new RailOrderTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
