package com.talbero.edi.business;

import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * For sessions that don't have any poster pea's available.
 *
 */
public class DummyPosterPea implements EdiPoster{

    /**
     * Logs the unexpected call to postToDomainModel.
     */
    private static final Logger LOGGER = Logger.getLogger(DummyPosterPea.class);

    /**
     * Callers can check this to tell that no real poster is configured for the session.
     */
    public boolean isDummyImplementation(){
        return true;
    }

    /**
     * Posts nothing and returns null; an error is logged because callers are not expected to reach
     * this.
     */
    @Override
	public HibernatingEntity postToDomainModel(EdiPostingContext inEdiPostingContext, XmlObject inXmlObject) throws BizViolation
    {
        //Fail on safe.
        LOGGER.error("postToDomainModel: (should this have been called?) ");
        return null;
    }

    /**
     * Nothing was posted, so there is no follow-up work for the posted gkeys.
     */
    @Override
    public void afterPostTransactions(EdiPostingContext inEdiPostingContext, List<Serializable> inPostedEntityGkeys) throws BizViolation
    {
        //Do nothing
    }

    /**
     * Posts nothing; always returns null.
     *
     * @param inXmlObject - the Argo Commodity instructions to be posted
     * @param inOutWarnings - the warnings generated while posting this data, these initially created by
     *                         the caller and passed in to be added to
     * @return - always null.
     * @throws BizViolation - if fatal errors occurred.
     */
    public HibernatingEntity postToDomainModelAndGetPostedEntity(XmlObject inXmlObject, List inOutWarnings) throws BizViolation
    {
        // Returns null with no warnings added to inOutWarnings.
        return null;
    }
}
