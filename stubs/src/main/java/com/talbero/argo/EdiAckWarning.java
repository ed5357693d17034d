package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an acknowledgement warning: code and
 * description, written to the argo XML.
 */
public class EdiAckWarning extends ArgoXmlObject {

    EdiAckWarning(XmlObject inXml) {
        super(inXml);
    }

    public void setEdiAckWarCode(String inEdiAckWarCode) {
        setValue("ediAckWarCode", inEdiAckWarCode);
    }

    public void setEdiAckWarDescription(String inEdiAckWarDescription) {
        setValue("ediAckWarDescription", inEdiAckWarDescription);
    }
}
