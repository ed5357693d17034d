package com.talbero.edi.webservice.types.v1_0;

import java.io.Serializable;

/**
 * Serializable transfer bean for the scope a web-service call runs in: operator, complex, facility
 * and yard ids, each optional.
 */
public class ScopeCoordinateIdsWsType implements Serializable {
    /**
     * There are no setters: values are fixed by the constructor, and the no-argument constructor
     * leaves all four null.
     */
    private String operatorId;
    private String complexId;
    private String facilityId;
    private String yardId;

    public ScopeCoordinateIdsWsType() {
    }

    /**
     * No checks: any id may be null or empty.
     */
    public ScopeCoordinateIdsWsType(String operatorId, String complexId, String facilityId, String yardId) {
        this.operatorId = operatorId;
        this.complexId = complexId;
        this.facilityId = facilityId;
        this.yardId = yardId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getComplexId() {
        return complexId;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public String getYardId() {
        return yardId;
    }
}
