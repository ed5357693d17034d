package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an additional keyword: its name and
 * value, written to the argo XML.
 */
public class Keyword extends ArgoXmlObject {

    Keyword(XmlObject inXml) {
        super(inXml);
    }

    public void setKeywordName(String inKeywordName) {
        setValue("keywordName", inKeywordName);
    }

    public void setKeywordValue(String inKeywordValue) {
        setValue("keywordValue", inKeywordValue);
    }
}
