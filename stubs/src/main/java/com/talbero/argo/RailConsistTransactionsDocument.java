package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of rail consist transactions: the parsed
 * argo XML (root element railConsistTransactions, one railConsistTransaction element per
 * transaction).
 */
public class RailConsistTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "railConsistTransactions";

    RailConsistTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public RailConsistTransactions getRailConsistTransactions() {
        return getChild(ROOT, RailConsistTransactions::new);
    }

    public static class RailConsistTransactions extends ArgoXmlObject {

        RailConsistTransactions(XmlObject inXml) {
            super(inXml);
        }

        public RailConsistTransactionDocument.RailConsistTransaction getRailConsistTransactionArray(int inIndex) {
            return getChildAt("railConsistTransaction", inIndex, RailConsistTransactionDocument.RailConsistTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static RailConsistTransactionsDocument parse(String inXml) throws XmlException {
            return new RailConsistTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
