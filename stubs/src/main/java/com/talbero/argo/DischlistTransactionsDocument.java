/*
 * Parses XML whose root must be dischlistTransactions and returns its dischlistTransaction
 * children by index; an index past the end throws.
 */
package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of dischlist transactions: the parsed argo
 * XML (root element dischlistTransactions, one dischlistTransaction element per transaction).
 */
public class DischlistTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "dischlistTransactions";

    DischlistTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public DischlistTransactions getDischlistTransactions() {
        return getChild(ROOT, DischlistTransactions::new);
    }

    public static class DischlistTransactions extends ArgoXmlObject {

        DischlistTransactions(XmlObject inXml) {
            super(inXml);
        }

        public DischlistTransactionDocument.DischlistTransaction getDischlistTransactionArray(int inIndex) {
            return getChildAt("dischlistTransaction", inIndex, DischlistTransactionDocument.DischlistTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public static DischlistTransactionsDocument parse(String inXml) throws XmlException {
            return new DischlistTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
