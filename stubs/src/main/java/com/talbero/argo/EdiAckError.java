package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an acknowledgement error: code and
 * description, read from and written to the argo XML.
 */
public class EdiAckError extends ArgoXmlObject {

    EdiAckError(XmlObject inXml) {
        super(inXml);
    }

    public String getEdiAckErrCode() {
        return getValue("ediAckErrCode");
    }

    public String getEdiAckErrDescription() {
        return getValue("ediAckErrDescription");
    }

    public void setEdiAckErrCode(String inEdiAckErrCode) {
        setValue("ediAckErrCode", inEdiAckErrCode);
    }

    public void setEdiAckErrDescription(String inEdiAckErrDescription) {
        setValue("ediAckErrDescription", inEdiAckErrDescription);
    }
}
