package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an acknowledgement header reference:
 * its reference nbr, read from and written to the argo XML.
 */
public class EdiAckHeaderReference extends ArgoXmlObject {

    EdiAckHeaderReference(XmlObject inXml) {
        super(inXml);
    }

    public String getEdiAckReferenceNbr() {
        return getValue("ediAckReferenceNbr");
    }

    public void setEdiAckReferenceNbr(String inEdiAckReferenceNbr) {
        setValue("ediAckReferenceNbr", inEdiAckReferenceNbr);
    }
}
