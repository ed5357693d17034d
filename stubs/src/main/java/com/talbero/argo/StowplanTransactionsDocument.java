package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of stowplan transactions: the parsed argo
 * XML (root element stowplanTransactions, one stowplanTransaction element per transaction).
 */
public class StowplanTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "stowplanTransactions";

    StowplanTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public StowplanTransactions getStowplanTransactions() {
        return getChild(ROOT, StowplanTransactions::new);
    }

    public static class StowplanTransactions extends ArgoXmlObject {

        StowplanTransactions(XmlObject inXml) {
            super(inXml);
        }

        public StowplanTransactionDocument.StowplanTransaction getStowplanTransactionArray(int inIndex) {
            return getChildAt("stowplanTransaction", inIndex, StowplanTransactionDocument.StowplanTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static StowplanTransactionsDocument parse(String inXml) throws XmlException {
            return new StowplanTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
