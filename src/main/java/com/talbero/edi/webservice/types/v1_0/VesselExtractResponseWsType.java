package com.talbero.edi.webservice.types.v1_0;

import java.io.Serializable;

/**
 * Serializable transfer bean for a vessel extract result. Every field is optional and may be null.
 */
public class VesselExtractResponseWsType implements Serializable {
  private ResponseType commonResponse;
  private String vesselRadioCallSign;
  private String vesselLloydsId;
  private String vesselId;
  private String vesselName;
  private String voyageNbr;
  private String extractPayload;

    public VesselExtractResponseWsType() {
    }

    public VesselExtractResponseWsType(
           ResponseType commonResponse,
           String vesselRadioCallSign,
           String vesselLloydsId,
           String vesselId,
           String vesselName,
           String voyageNbr,
           String extractPayload) {
           this.commonResponse = commonResponse;
           this.vesselRadioCallSign = vesselRadioCallSign;
           this.vesselLloydsId = vesselLloydsId;
           this.vesselId = vesselId;
           this.vesselName = vesselName;
           this.voyageNbr = voyageNbr;
           this.extractPayload = extractPayload;
    }


    /**
     * Gets the commonResponse value for this VesselExtractResponseWsType.
     *
     * @return commonResponse
     */
    public ResponseType getCommonResponse() {
        return commonResponse;
    }


    /**
     * Sets the commonResponse value for this VesselExtractResponseWsType.
     *
     * @param commonResponse
     */
    public void setCommonResponse(ResponseType commonResponse) {
        this.commonResponse = commonResponse;
    }


    /**
     * Gets the vesselRadioCallSign value for this VesselExtractResponseWsType.
     *
     * @return vesselRadioCallSign
     */
    public String getVesselRadioCallSign() {
        return vesselRadioCallSign;
    }


    /**
     * Sets the vesselRadioCallSign value for this VesselExtractResponseWsType.
     *
     * @param vesselRadioCallSign
     */
    public void setVesselRadioCallSign(String vesselRadioCallSign) {
        this.vesselRadioCallSign = vesselRadioCallSign;
    }


    /**
     * Gets the vesselLloydsId value for this VesselExtractResponseWsType.
     *
     * @return vesselLloydsId
     */
    public String getVesselLloydsId() {
        return vesselLloydsId;
    }


    /**
     * Sets the vesselLloydsId value for this VesselExtractResponseWsType.
     *
     * @param vesselLloydsId
     */
    public void setVesselLloydsId(String vesselLloydsId) {
        this.vesselLloydsId = vesselLloydsId;
    }


    /**
     * Gets the vesselId value for this VesselExtractResponseWsType.
     *
     * @return vesselId
     */
    public String getVesselId() {
        return vesselId;
    }


    /**
     * Sets the vesselId value for this VesselExtractResponseWsType.
     *
     * @param vesselId
     */
    public void setVesselId(String vesselId) {
        this.vesselId = vesselId;
    }


    /**
     * Gets the vesselName value for this VesselExtractResponseWsType.
     *
     * @return vesselName
     */
    public String getVesselName() {
        return vesselName;
    }


    /**
     * Sets the vesselName value for this VesselExtractResponseWsType.
     *
     * @param vesselName
     */
    public void setVesselName(String vesselName) {
        this.vesselName = vesselName;
    }


    /**
     * Gets the voyageNbr value for this VesselExtractResponseWsType.
     *
     * @return voyageNbr
     */
    public String getVoyageNbr() {
        return voyageNbr;
    }


    /**
     * Sets the voyageNbr value for this VesselExtractResponseWsType.
     *
     * @param voyageNbr
     */
    public void setVoyageNbr(String voyageNbr) {
        this.voyageNbr = voyageNbr;
    }


    /**
     * Gets the extractPayload value for this VesselExtractResponseWsType.
     *
     * @return extractPayload
     */
    public String getExtractPayload() {
        return extractPayload;
    }


    /**
     * Sets the extractPayload value for this VesselExtractResponseWsType.
     *
     * @param extractPayload
     */
    public void setExtractPayload(String extractPayload) {
        this.extractPayload = extractPayload;
    }

    /**
     * Holds the object currently being compared, so that a cyclic reference back to this object
     * during equals ends the recursion instead of looping.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // Because instanceof is false for null, the null check below never decides the result.
        if (!(obj instanceof VesselExtractResponseWsType)) return false;
        VesselExtractResponseWsType other = (VesselExtractResponseWsType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            // Reached only on re-entry while a comparison is in progress. It returns true only if
            // the same other object is being compared again.
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null fields count as equal, while a null field against a non-null one does not.
        _equals = true && 
            ((this.commonResponse==null && other.getCommonResponse()==null) || 
             (this.commonResponse!=null &&
              this.commonResponse.equals(other.getCommonResponse()))) &&
            ((this.vesselRadioCallSign==null && other.getVesselRadioCallSign()==null) || 
             (this.vesselRadioCallSign!=null &&
              this.vesselRadioCallSign.equals(other.getVesselRadioCallSign()))) &&
            ((this.vesselLloydsId==null && other.getVesselLloydsId()==null) || 
             (this.vesselLloydsId!=null &&
              this.vesselLloydsId.equals(other.getVesselLloydsId()))) &&
            ((this.vesselId==null && other.getVesselId()==null) || 
             (this.vesselId!=null &&
              this.vesselId.equals(other.getVesselId()))) &&
            ((this.vesselName==null && other.getVesselName()==null) || 
             (this.vesselName!=null &&
              this.vesselName.equals(other.getVesselName()))) &&
            ((this.voyageNbr==null && other.getVoyageNbr()==null) || 
             (this.voyageNbr!=null &&
              this.voyageNbr.equals(other.getVoyageNbr()))) &&
            ((this.extractPayload==null && other.getExtractPayload()==null) || 
             (this.extractPayload!=null &&
              this.extractPayload.equals(other.getExtractPayload())));
        // Cleared so the next, unrelated comparison starts fresh.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so that a cycle returns 0 on re-entry instead of recursing forever.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is a plain sum of the field hashes, so swapping values between two String
        // fields gives the same hash. For example, vesselId "A" with vesselName "B" hashes the
        // same as "B" with "A".
        int _hashCode = 1;
        if (getCommonResponse() != null) {
            _hashCode += getCommonResponse().hashCode();
        }
        if (getVesselRadioCallSign() != null) {
            _hashCode += getVesselRadioCallSign().hashCode();
        }
        if (getVesselLloydsId() != null) {
            _hashCode += getVesselLloydsId().hashCode();
        }
        if (getVesselId() != null) {
            _hashCode += getVesselId().hashCode();
        }
        if (getVesselName() != null) {
            _hashCode += getVesselName().hashCode();
        }
        if (getVoyageNbr() != null) {
            _hashCode += getVoyageNbr().hashCode();
        }
        if (getExtractPayload() != null) {
            _hashCode += getExtractPayload().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }


}
