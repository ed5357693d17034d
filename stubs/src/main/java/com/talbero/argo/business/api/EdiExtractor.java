package com.talbero.argo.business.api;

import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;

/**
 * Stand-in for the host application's extractor of one EDI message class: selects the entities to
 * extract and builds the transactions of each.
 */
public interface EdiExtractor {

    void select(EdiExtractDao inEdiExtractDao) throws BizViolation;

    void extractTransaction(EdiExtractDao inEdiExtractDao, Serializable inGkey) throws BizViolation;

    Class getExtractorBaseEntityClass();

    String addMultipleMailBox(EdiExtractDao inEdiExtractDao, String inEdiText, String inAddMlbxReceiverId) throws BizViolation;
}
