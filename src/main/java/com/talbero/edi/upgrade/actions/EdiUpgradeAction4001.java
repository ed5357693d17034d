/*
 * Renames the filter field id containerOperator to operator in every edi_filter_entry row on SQL
 * Server and MySQL; on other database types it only logs a warning and returns an empty collector.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;

public class EdiUpgradeAction4001 extends AbstractUpgradeAction{

  public Integer getBuildNumber() {
    return _buildNumber;
  }

  public MessageCollector upgradeTask() {

    MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
    DatabaseType dbType = _dbHelper.databaseType();
    // equals is called on the enum constant, so a null type falls through to the warning branch.
    if(DatabaseType.SQLSERVER.equals(dbType) || DatabaseType.MYSQL.equals(dbType)){
      LOGGER.info("Updating the edi filter entries from containerOperator to operator");
      JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
      try {

        String updateString = "UPDATE edi_filter_entry SET field_id = 'operator' WHERE field_id = 'containerOperator'";
        // A rerun is harmless, because after the rename no row matches containerOperator.
        jt.update(updateString);
      } catch (BadSqlGrammarException e){
        messageCollector.appendMessage(BizFailure.wrap(e));
      } catch (Exception e){
        LOGGER.warn("Updating edi filter entries: Problem in updating containerOperator to operator " + e);
        messageCollector.appendMessage(BizFailure.wrap(e));
      }
    }else{
      LOGGER.warn("EdiUpgradeAction4001: not supported database type " + dbType);
    }
    return messageCollector;
  }

  private Integer _buildNumber = new Integer(4001);
  private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction4001.class);

}
