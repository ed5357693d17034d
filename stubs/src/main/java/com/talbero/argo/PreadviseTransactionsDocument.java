package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of preadvise transactions: the parsed argo
 * XML (root element preadviseTransactions, one preadviseTransaction element per transaction).
 */
public class PreadviseTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "preadviseTransactions";

    PreadviseTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public PreadviseTransactions getPreadviseTransactions() {
        return getChild(ROOT, PreadviseTransactions::new);
    }

    public static class PreadviseTransactions extends ArgoXmlObject {

        PreadviseTransactions(XmlObject inXml) {
            super(inXml);
        }

        public PreadviseTransactionDocument.PreadviseTransaction getPreadviseTransactionArray(int inIndex) {
            return getChildAt("preadviseTransaction", inIndex, PreadviseTransactionDocument.PreadviseTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static PreadviseTransactionsDocument parse(String inXml) throws XmlException {
            return new PreadviseTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
