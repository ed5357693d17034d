package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of bl transactions: the parsed argo XML
 * (root element blTransactions, one blTransaction element per transaction).
 */
public class BlTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "blTransactions";

    BlTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public BlTransactions getBlTransactions() {
        return getChild(ROOT, BlTransactions::new);
    }

    public static class BlTransactions extends ArgoXmlObject {

        BlTransactions(XmlObject inXml) {
            super(inXml);
        }

        public BlTransactionDocument.BlTransaction getBlTransactionArray(int inIndex) {
            return getChildAt("blTransaction", inIndex, BlTransactionDocument.BlTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public static BlTransactionsDocument parse(String inXml) throws XmlException {
            return new BlTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
