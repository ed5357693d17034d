package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of a Saudi manifest header: manifest
 * category and vessel visit, read from the parsed argo XML.
 */
public class SaudiVesselVisit extends ArgoXmlObject {

    SaudiVesselVisit(XmlObject inXml) {
        super(inXml);
    }

    public String getManifestCategory() {
        return getValue("manifestCategory");
    }

    public EdiVesselVisit getVesselVisit() {
        return getChild("vesselVisit", EdiVesselVisit::new);
    }
}
