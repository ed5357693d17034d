package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an EDI port (a routing point of a
 * vessel visit or transaction), held as parsed argo XML.
 */
public class Port extends ArgoXmlObject {

    Port(XmlObject inXml) {
        super(inXml);
    }

    /** The port's id (its routing point id). */
    public String getPortId() {
        return getValue("portId");
    }
}
