package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans base type of argo transactions: holds the element
 * type AdditionalKeywords (up to four keywords, elements additionalKeyword1..4), written to the
 * argo XML.
 */
public final class Basetransaction {

    private Basetransaction() {
    }

    public static class AdditionalKeywords extends ArgoXmlObject {

        AdditionalKeywords(XmlObject inXml) {
            super(inXml);
        }

        public Keyword addNewAdditionalKeyword1() {
            return addNewChild("additionalKeyword1", Keyword::new);
        }

        public Keyword addNewAdditionalKeyword2() {
            return addNewChild("additionalKeyword2", Keyword::new);
        }

        public Keyword addNewAdditionalKeyword3() {
            return addNewChild("additionalKeyword3", Keyword::new);
        }

        public Keyword addNewAdditionalKeyword4() {
            return addNewChild("additionalKeyword4", Keyword::new);
        }
    }
}
