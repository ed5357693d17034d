package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's field ids of the ARGO domain entities (complex, carrier visit, facility): each names the entity property.
 */
public class ArgoField {

    public static final MetafieldId CPX_GKEY = MetafieldIdFactory.valueOf("cpxGkey");
    public static final MetafieldId CPX_ID = MetafieldIdFactory.valueOf("cpxId");
    public static final MetafieldId CPX_OPERATOR = MetafieldIdFactory.valueOf("cpxOperator");
    public static final MetafieldId CV_CARRIER_MODE = MetafieldIdFactory.valueOf("cvCarrierMode");
    public static final MetafieldId CV_CVD = MetafieldIdFactory.valueOf("cvCvd");
    public static final MetafieldId CV_FACILITY = MetafieldIdFactory.valueOf("cvFacility");
    public static final MetafieldId CV_GKEY = MetafieldIdFactory.valueOf("cvGkey");
    public static final MetafieldId CV_ID = MetafieldIdFactory.valueOf("cvId");
    public static final MetafieldId CV_VISIT_PHASE = MetafieldIdFactory.valueOf("cvVisitPhase");
    public static final MetafieldId FCY_ID = MetafieldIdFactory.valueOf("fcyId");
    public static final MetafieldId FCY_ROUTING_POINT = MetafieldIdFactory.valueOf("fcyRoutingPoint");

    private ArgoField() {
    }
}
