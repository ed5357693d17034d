package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of loadlist transactions: the parsed argo
 * XML (root element loadlistTransactions, one loadlistTransaction element per transaction).
 */
public class LoadlistTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "loadlistTransactions";

    LoadlistTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public LoadlistTransactions getLoadlistTransactions() {
        return getChild(ROOT, LoadlistTransactions::new);
    }

    public static class LoadlistTransactions extends ArgoXmlObject {

        LoadlistTransactions(XmlObject inXml) {
            super(inXml);
        }

        public LoadlistTransactionDocument.LoadlistTransaction getLoadlistTransactionArray(int inIndex) {
            return getChildAt("loadlistTransaction", inIndex, LoadlistTransactionDocument.LoadlistTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static LoadlistTransactionsDocument parse(String inXml) throws XmlException {
            return new LoadlistTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
