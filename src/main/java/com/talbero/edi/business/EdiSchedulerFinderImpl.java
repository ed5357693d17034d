/*
 * Loads every EdiJobSchedule entity, with no filter or ordering, through the inherited _hibernate
 * helper; gkey is the only field added to the query.
 */
package com.talbero.edi.business;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiSchedulerFinder;
import com.talbero.framework.persistence.BaseFinder;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;

import java.util.List;

public class EdiSchedulerFinderImpl extends BaseFinder implements EdiSchedulerFinder{

  @Override
  public List findAllEdiJobSchedule() {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiJobSchedule")
        .addDqField(EdiField.EDIJOBSCH_GKEY);
    return _hibernate.findEntitiesByDomainQuery(dq);


  }
}
