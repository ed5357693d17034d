package com.talbero.argo;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host application's XMLBeans element type of an EDI train visit: train id,
 * direction and operator, read from the parsed argo XML.
 */
public class EdiTrainVisit extends ArgoXmlObject {

    EdiTrainVisit(XmlObject inXml) {
        super(inXml);
    }

    public String getTrainDirection() {
        return getValue("trainDirection");
    }

    public String getTrainId() {
        return getValue("trainId");
    }

    public TrainOperator getTrainOperator() {
        return getChild("trainOperator", TrainOperator::new);
    }

    public static class TrainOperator extends ArgoXmlObject {

        TrainOperator(XmlObject inXml) {
            super(inXml);
        }

        public String getRailRoadCode() {
            return getValue("railRoadCode");
        }

        public String getRailRoadCodeAgency() {
            return getValue("railRoadCodeAgency");
        }
    }
}
