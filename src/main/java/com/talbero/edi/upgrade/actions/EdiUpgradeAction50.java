/*
 * Makes edi_error.editran_gkey nullable, but only on SQL Server and MySQL, for build number 50.
 * Any failure is returned in the message collector.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class EdiUpgradeAction50 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }

    /**
     * This upgradeTask makes the editran_gkey column in edi_error table
     * nullable on SQL Server and MySQL.
     */
    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        // A missing helper, or any other database type, leaves the column unchanged and returns an
        // empty collector.
        if (null != _dbHelper && (_dbHelper.databaseType() == DatabaseType.SQLSERVER
                || _dbHelper.databaseType() == DatabaseType.MYSQL)) {
            LOGGER.info("Making a column nullable on SQL Server or MySql Server");
            try {
                // we have to make a not null column nullable
                _dbHelper.makeColumnNullable("edi_error", "editran_gkey");
            } catch (BizFailure e) {
                // The failure is registered rather than rethrown, so the caller sees it in the
                // returned messages.
                messageCollector.registerExceptions(e);
            }
        }

        return messageCollector;
    }

    private Integer _buildNumber = new Integer(50);
    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction50.class);
}
