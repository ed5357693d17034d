package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of activity transactions: the parsed argo
 * XML (root element activityTransactions, one activityTransaction element per transaction).
 */
public class ActivityTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "activityTransactions";

    ActivityTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public ActivityTransactions getActivityTransactions() {
        return getChild(ROOT, ActivityTransactions::new);
    }

    public static class ActivityTransactions extends ArgoXmlObject {

        ActivityTransactions(XmlObject inXml) {
            super(inXml);
        }

        public ActivityTransactionDocument.ActivityTransaction getActivityTransactionArray(int inIndex) {
            return getChildAt("activityTransaction", inIndex, ActivityTransactionDocument.ActivityTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        public static ActivityTransactionsDocument parse(String inXml) throws XmlException {
            return new ActivityTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
