package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an EDI carrier visit: the vessel
 * visit it may hold, read from the parsed argo XML.
 */
public class EdiCarrierVisit extends ArgoXmlObject {

    EdiCarrierVisit(XmlObject inXml) {
        super(inXml);
    }

    public EdiVesselVisit getEdiVesselVisit() {
        return getChild("ediVesselVisit", EdiVesselVisit::new);
    }

    public boolean isSetEdiVesselVisit() {
        return isSetChild("ediVesselVisit");
    }
}
