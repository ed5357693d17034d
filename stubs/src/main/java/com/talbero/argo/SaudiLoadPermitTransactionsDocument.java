package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of saudi load permit transactions: the
 * parsed argo XML (root element saudiLoadPermitTransactions, one saudiLoadPermitTransaction element
 * per transaction).
 */
public class SaudiLoadPermitTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "saudiLoadPermitTransactions";

    SaudiLoadPermitTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public SaudiLoadPermitTransactions getSaudiLoadPermitTransactions() {
        return getChild(ROOT, SaudiLoadPermitTransactions::new);
    }

    public static class SaudiLoadPermitTransactions extends ArgoXmlObject {

        SaudiLoadPermitTransactions(XmlObject inXml) {
            super(inXml);
        }

        public SaudiLoadPermitTransactionDocument.SaudiLoadPermitTransaction getSaudiLoadPermitTransaction() {
            return getChild("saudiLoadPermitTransaction", SaudiLoadPermitTransactionDocument.SaudiLoadPermitTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static SaudiLoadPermitTransactionsDocument parse(String inXml) throws XmlException {
            return new SaudiLoadPermitTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
