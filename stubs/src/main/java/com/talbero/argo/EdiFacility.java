package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an EDI facility: its facility id,
 * read from the parsed argo XML.
 */
public class EdiFacility extends ArgoXmlObject {

    EdiFacility(XmlObject inXml) {
        super(inXml);
    }

    public String getFacilityId() {
        return getValue("facilityId");
    }
}
