package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of release transactions: the parsed argo
 * XML (root element releaseTransactions, one releaseTransaction element per transaction).
 */
public class ReleaseTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "releaseTransactions";

    ReleaseTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public ReleaseTransactions getReleaseTransactions() {
        return getChild(ROOT, ReleaseTransactions::new);
    }

    public static class ReleaseTransactions extends ArgoXmlObject {

        ReleaseTransactions(XmlObject inXml) {
            super(inXml);
        }

        public ReleaseTransactionDocument.ReleaseTransaction getReleaseTransactionArray(int inIndex) {
            return getChildAt("releaseTransaction", inIndex, ReleaseTransactionDocument.ReleaseTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static ReleaseTransactionsDocument parse(String inXml) throws XmlException {
            return new ReleaseTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
