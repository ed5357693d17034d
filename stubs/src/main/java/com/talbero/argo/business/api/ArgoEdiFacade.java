package com.talbero.argo.business.api;

import com.talbero.argo.ReleaseTransactionDocument;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.util.BizViolation;

import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the host application's interface of the EDI facade that other modules call (bean
 * "argoEdiFacade", the module's EdiFacadeImpl).
 */
public interface ArgoEdiFacade {

    EdiPostingContext prepareEdiPostingContext(Complex inComplex, EdiMessageClassEnum inMessageClass, ScopedBizUnit inBizUnit, String inPartnerId)
            throws BizViolation;

    List findEdiReleaseMapsForEdiCodes(String inMsgTypeId, HashSet inEdiCodes, String inMsgVersion, String inMsgReleaseNbr,
                                       LogicalEntityEnum inReleaseType) throws BizViolation;

    CarrierVisit findVesselVisitForRelease(EdiPostingContext inContext, ReleaseTransactionDocument.ReleaseTransaction inRelease,
                                           IReleaseMap inReleaseMap, Facility inFacility, Complex inComplex) throws BizViolation;
}
