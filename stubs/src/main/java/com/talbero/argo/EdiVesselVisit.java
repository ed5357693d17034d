package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an EDI vessel visit: vessel id and
 * convention, name, voyage numbers, ports and line, read from the parsed argo XML.
 */
public class EdiVesselVisit extends ArgoXmlObject {

    EdiVesselVisit(XmlObject inXml) {
        super(inXml);
    }

    public String getInOperatorVoyageNbr() {
        return getValue("inOperatorVoyageNbr");
    }

    public String getInVoyageNbr() {
        return getValue("inVoyageNbr");
    }

    public Port getLoadPort() {
        return getChild("loadPort", Port::new);
    }

    public Port getNextPortOfCall() {
        return getChild("nextPortOfCall", Port::new);
    }

    public String getOutOperatorVoyageNbr() {
        return getValue("outOperatorVoyageNbr");
    }

    public String getOutVoyageNbr() {
        return getValue("outVoyageNbr");
    }

    public String getVesselId() {
        return getValue("vesselId");
    }

    public String getVesselIdConvention() {
        return getValue("vesselIdConvention");
    }

    public String getVesselName() {
        return getValue("vesselName");
    }

    /** The id of the line operator the visit names: the shippingLineCode of its shippingLine, or null. */
    public String getShippingLineCode() {
        XmlObject line = child("shippingLine");
        return line == null ? null : new ArgoXmlObject(line) { }.getValue("shippingLineCode");
    }
}
