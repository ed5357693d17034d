package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of hazard transactions: the parsed argo XML
 * (root element hazardTransactions, one hazardTransaction element per transaction).
 */
public class HazardTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "hazardTransactions";

    HazardTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public HazardTransactions getHazardTransactions() {
        return getChild(ROOT, HazardTransactions::new);
    }

    public static class HazardTransactions extends ArgoXmlObject {

        HazardTransactions(XmlObject inXml) {
            super(inXml);
        }

        public HazardTransactionDocument.HazardTransaction getHazardTransactionArray(int inIndex) {
            return getChildAt("hazardTransaction", inIndex, HazardTransactionDocument.HazardTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static HazardTransactionsDocument parse(String inXml) throws XmlException {
            return new HazardTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
