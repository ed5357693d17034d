package com.talbero.argo.business.api;

import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizViolation;
import org.apache.xmlbeans.XmlObject;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the host application's poster of a message class: applies one EDI transaction
 * document to the domain model.
 */
public interface EdiPoster {

    HibernatingEntity postToDomainModel(EdiPostingContext inEdiPostingContext, XmlObject inXmlObject) throws BizViolation;

    void afterPostTransactions(EdiPostingContext inEdiPostingContext, List<Serializable> inPostedEntityGkeys) throws BizViolation;
}
