package com.talbero.argo.business.api;

import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.framework.util.BizViolation;

/**
 * Stand-in for the host application's exporter of a message class: builds the whole interchange
 * document of an extract (stow plan, inventory) instead of transaction by transaction.
 */
public interface IEdiExporter {

    void produceXml(EdiExtractDao inEdiExtractDao) throws BizViolation;

    Class getExtractorBaseEntityClass();
}
