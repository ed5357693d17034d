package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of vermas transactions: the parsed argo XML
 * (root element vermasTransactions, one vermasTransaction element per transaction).
 */
public class VermasTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "vermasTransactions";

    VermasTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public VermasTransactions getVermasTransactions() {
        return getChild(ROOT, VermasTransactions::new);
    }

    public static class VermasTransactions extends ArgoXmlObject {

        VermasTransactions(XmlObject inXml) {
            super(inXml);
        }

        public VermasTransactionDocument.VermasTransaction getVermasTransactionArray(int inIndex) {
            return getChildAt("vermasTransaction", inIndex, VermasTransactionDocument.VermasTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static VermasTransactionsDocument parse(String inXml) throws XmlException {
            return new VermasTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
