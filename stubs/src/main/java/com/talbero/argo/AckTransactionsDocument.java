package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of acknowledgement transactions: the argo
 * XML (root element ackTransactions, one ackTransaction element per acknowledgement), built up
 * element by element or parsed; xmlText() gives it as text.
 */
public class AckTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "ackTransactions";

    AckTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public AckTransactions getAckTransactions() {
        return getChild(ROOT, AckTransactions::new);
    }

    public AckTransactions addNewAckTransactions() {
        return addNewChild(ROOT, AckTransactions::new);
    }

    public static class AckTransactions extends ArgoXmlObject {

        AckTransactions(XmlObject inXml) {
            super(inXml);
        }

        public AckTransactionDocument.AckTransaction[] getAckTransactionArray() {
            return getChildArray("ackTransaction", AckTransactionDocument.AckTransaction::new, AckTransactionDocument.AckTransaction[]::new);
        }

        public AckTransactionDocument.AckTransaction addNewAckTransaction() {
            return addNewChild("ackTransaction", AckTransactionDocument.AckTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public static AckTransactionsDocument newInstance() {
            return new AckTransactionsDocument(newDocument());
        }

        public static AckTransactionsDocument parse(String inXml) throws XmlException {
            return new AckTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
