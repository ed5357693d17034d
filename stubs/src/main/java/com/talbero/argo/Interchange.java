package com.talbero.argo;

import java.util.Calendar;
import java.util.Date;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an EDI interchange header: sender
 * and recipient, number, date and time, read from and written to the argo XML.
 */
public class Interchange extends ArgoXmlObject {

    Interchange(XmlObject inXml) {
        super(inXml);
    }

    public String getInterchangeSender() {
        return getValue("interchangeSender");
    }

    public String getInterchangeSenderId() {
        return getValue("interchangeSenderId");
    }

    public void setDate(Date inDate) {
        setDateTime("date", inDate, "yyyy-MM-dd");
    }

    public void setInterchangeNumber(String inInterchangeNumber) {
        setValue("interchangeNumber", inInterchangeNumber);
    }

    public void setInterchangeReceipient(String inInterchangeReceipient) {
        setValue("interchangeReceipient", inInterchangeReceipient);
    }

    public void setInterchangeReceipientId(String inInterchangeReceipientId) {
        setValue("interchangeReceipientId", inInterchangeReceipientId);
    }

    public void setInterchangeReceipientQualifier(String inInterchangeReceipientQualifier) {
        setValue("interchangeReceipientQualifier", inInterchangeReceipientQualifier);
    }

    public void setInterchangeSenderId(String inInterchangeSenderId) {
        setValue("interchangeSenderId", inInterchangeSenderId);
    }

    public void setInterchangeSenderQualifier(String inInterchangeSenderQualifier) {
        setValue("interchangeSenderQualifier", inInterchangeSenderQualifier);
    }

    public void setTime(Calendar inTime) {
        setDateTime("time", inTime, "HH:mm:ss");
    }
}
