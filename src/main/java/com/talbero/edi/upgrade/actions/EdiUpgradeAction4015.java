/*
 * Makes edi_session.edimap_gkey nullable on SQL Server and MySQL, then sets each EDI session's
 * message class from the message type of its message map. The second step runs on every database
 * type: it loads all EdiSession entities inside a system-user persistence transaction and calls
 * updateEdiMessageClassEnum on each one that has a map. The collector returned by that transaction
 * is the one upgradeTask returns.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class EdiUpgradeAction4015 extends AbstractUpgradeAction{


  public Integer getBuildNumber() {
    return _buildNumber;
  }

  public MessageCollector upgradeTask() {

    MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

    // _dbHelper is null-checked first; Oracle and other types skip the column change but still run
    // the population step below.
    if ((null != _dbHelper) &&
        ((_dbHelper.databaseType() == DatabaseType.SQLSERVER) ||
            (_dbHelper.databaseType() == DatabaseType.MYSQL))) {

      LOGGER.info("UpgradeTask4015, make column edi_session.edimap_gkey nullable");
      try {
        _dbHelper.makeColumnNullable("edi_session", "edimap_gkey");
      } catch (BizFailure e) {
        messageCollector.registerExceptions(e);
      }
    }

    PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
    messageCollector = (MessageCollector)pt.invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {

        LOGGER.warn("UpgradeTask4015: populate EdiSession EdiMessageClassEnum");
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession");
        // The query has no predicate, so every session is loaded into memory in this one
        // transaction.
        List sessions = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        Iterator it = sessions.iterator();
        while(it.hasNext()) {
          EdiSession session = (EdiSession) it.next();
          EdiMessageMap map = session.getEdisessMsgMap();
          // Sessions without a message map keep their current message class.
          if (map != null) {
            // The class is read from the map's message type and set on the loaded entity inside
            // the transaction, with no SQL.
            session.updateEdiMessageClassEnum(map.getEdimapEdiMsgType().getEdimsgClass());
          }
        }

      }
    });

    return messageCollector;
  }

  private Integer _buildNumber = new Integer(4015);
  private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction4015.class);
}
