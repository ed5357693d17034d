/*
 * Makes edi_session.file_extension nullable on SQL Server and MySQL, and does nothing on other
 * database types or when no database helper is set.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class EdiUpgradeAction36 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }

    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        // _dbHelper is null-checked first; on Oracle or any other type the method returns an empty
        // collector.
        if ((null != _dbHelper) &&
                ((_dbHelper.databaseType() == DatabaseType.SQLSERVER) ||
                        (_dbHelper.databaseType() == DatabaseType.MYSQL))) {

            LOGGER.info("Making a column nullable on SQL Server or MySql Server");
            try {
                _dbHelper.makeColumnNullable("edi_session", "file_extension");
            } catch (BizFailure e) {
                // A BizFailure from the column change is registered on the returned collector
                // instead of being thrown.
                messageCollector.registerExceptions(e);
            }
        }
        return messageCollector;
    }

    private Integer _buildNumber = new Integer(36);
    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction36.class);
}
