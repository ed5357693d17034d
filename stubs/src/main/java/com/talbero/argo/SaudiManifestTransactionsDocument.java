package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of saudi manifest transactions: the parsed
 * argo XML (root element saudiManifestTransactions, one saudiManifestTransaction element per
 * transaction).
 */
public class SaudiManifestTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "saudiManifestTransactions";

    SaudiManifestTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public SaudiManifestTransactions getSaudiManifestTransactions() {
        return getChild(ROOT, SaudiManifestTransactions::new);
    }

    public static class SaudiManifestTransactions extends ArgoXmlObject {

        SaudiManifestTransactions(XmlObject inXml) {
            super(inXml);
        }

        public SaudiManifestTransactionDocument.SaudiManifestTransaction getSaudiManifestTransaction() {
            return getChild("saudiManifestTransaction", SaudiManifestTransactionDocument.SaudiManifestTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static SaudiManifestTransactionsDocument parse(String inXml) throws XmlException {
            return new SaudiManifestTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
