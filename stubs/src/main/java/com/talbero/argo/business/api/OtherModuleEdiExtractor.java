package com.talbero.argo.business.api;

import com.talbero.argo.business.portal.EdiExtractDao;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the extractors and exporters of the EDI message classes that other host modules own
 * (activities, stow plans, inventory, ...; beans ediExtractor / ediExporter + class key), as
 * DummyPosterPea stands in for their posters. The entities they read are not part of the stand-in,
 * so each selects and exports nothing, and the module's outbound pipeline ends the extract as empty.
 */
public class OtherModuleEdiExtractor implements EdiExtractor, IEdiExporter {

    /** Nothing selected in the window from the DAO's from date to its end time (else now). */
    public void select(EdiExtractDao inEdiExtractDao) {
        if (inEdiExtractDao.getToDate() == null) {
            inEdiExtractDao.setToDate(inEdiExtractDao.getEdiExtractEndTime() == null ? new Date() : inEdiExtractDao.getEdiExtractEndTime());
        }
        inEdiExtractDao.setPrimaryKeys(new Serializable[0]);
    }

    public void extractTransaction(EdiExtractDao inEdiExtractDao, Serializable inGkey) {
    }

    public void produceXml(EdiExtractDao inEdiExtractDao) {
        inEdiExtractDao.setPrimaryKeys(new Serializable[0]);
    }

    public Class getExtractorBaseEntityClass() {
        return null;
    }

    public String addMultipleMailBox(EdiExtractDao inEdiExtractDao, String inEdiText, String inAddMlbxReceiverId) {
        return inEdiText;
    }
}
