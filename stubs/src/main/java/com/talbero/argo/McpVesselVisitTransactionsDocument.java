package com.talbero.argo;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document of mcp vessel visit transactions: the
 * parsed argo XML (root element mcpVesselVisitTransactions, one mcpVesselVisitTransaction element
 * per transaction).
 */
public class McpVesselVisitTransactionsDocument extends ArgoXmlObject {

    private static final String ROOT = "mcpVesselVisitTransactions";

    McpVesselVisitTransactionsDocument(XmlObject inXml) {
        super(inXml);
    }

    public McpVesselVisitTransactions getMcpVesselVisitTransactions() {
        return getChild(ROOT, McpVesselVisitTransactions::new);
    }

    public static class McpVesselVisitTransactions extends ArgoXmlObject {

        McpVesselVisitTransactions(XmlObject inXml) {
            super(inXml);
        }

        public McpVesselVisitTransactionDocument.McpVesselVisitTransaction getMcpVesselVisitTransactionArray(int inIndex) {
            return getChildAt("mcpVesselVisitTransaction", inIndex, McpVesselVisitTransactionDocument.McpVesselVisitTransaction::new);
        }
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Parses only a String, unlike a generated XMLBeans Factory, which also takes files,
         * streams, readers and DOM nodes.
         */
        public static McpVesselVisitTransactionsDocument parse(String inXml) throws XmlException {
            return new McpVesselVisitTransactionsDocument(parseDocument(inXml, ROOT));
        }
    }
}
