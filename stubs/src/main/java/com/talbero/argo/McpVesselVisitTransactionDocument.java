package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans document type of one mcp vessel visit transaction:
 * holds the element type McpVesselVisitTransaction, read from the parsed argo XML by element and
 * attribute name.
 */
public final class McpVesselVisitTransactionDocument {

    private McpVesselVisitTransactionDocument() {
    }

    public static class McpVesselVisitTransaction extends ArgoXmlObject {

        McpVesselVisitTransaction(XmlObject inXml) {
            super(inXml);
        }

        public EdiVesselVisit getBaseVisitDetails() {
            return getChild("baseVisitDetails", EdiVesselVisit::new);
        }
    }
}
