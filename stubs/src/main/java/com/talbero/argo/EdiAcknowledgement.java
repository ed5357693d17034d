package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of the acknowledgement of one
 * transaction: reference nbr, errors and warnings, read from and written to the argo XML.
 */
public class EdiAcknowledgement extends ArgoXmlObject {

    EdiAcknowledgement(XmlObject inXml) {
        super(inXml);
    }

    public EdiAckError addNewEdiAckError() {
        return addNewChild("ediAckError", EdiAckError::new);
    }

    public EdiAckWarning addNewEdiAckWarning() {
        return addNewChild("ediAckWarning", EdiAckWarning::new);
    }

    public EdiAckError[] getEdiAckErrorArray() {
        return getChildArray("ediAckError", EdiAckError::new, EdiAckError[]::new);
    }

    public String getEdiAckReferenceNbr() {
        return getValue("ediAckReferenceNbr");
    }

    public void setEdiAckReferenceNbr(String inEdiAckReferenceNbr) {
        setValue("ediAckReferenceNbr", inEdiAckReferenceNbr);
    }
}
