/*
 * Upgrade step that turns edi_segment.segment into a large text column: text on MySQL and ntext on
 * SQL Server. Other databases get a warning and no change. A failing statement is logged and
 * recorded as a FAILURE__UPGRADE warning on the returned collector instead of being thrown.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class EdiUpgradeAction2006 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }


    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        // Without a database helper the step returns null rather than a collector, unlike its
        // other exit paths.
        if (null == _dbHelper) {
            LOGGER.error("upgradeTask: Unable to do upgrade. dbHelper not available.");
            return null;
        }
        DataSource ds = _dbHelper.getDataSource();
        JdbcTemplate jt = new JdbcTemplate(ds);
        try {
            // The database type decides the SQL dialect: MySQL uses modify, SQL Server uses alter
            // column.
            if (_dbHelper.databaseType() == DatabaseType.MYSQL) {
                jt.update("alter table  edi_segment modify  segment text");
            } else if (_dbHelper.databaseType() == DatabaseType.SQLSERVER) {
                jt.update("alter table edi_segment alter column segment ntext");
            }
            else {
                LOGGER.warn("upgradeTask: This upgrade is only supported on SQL Server or MySQL.");
            }

        } catch (DataAccessException e) {
            // Only Spring's DataAccessException from JdbcTemplate is caught; any other exception
            // propagates to the caller.
            LOGGER.warn("upgradeTask: failed upgrade - " + e);
            messageCollector.appendMessage(MessageLevel.WARNING, AllOtherFrameworkPropertyKeys.FAILURE__UPGRADE, null, null);
        }
        return messageCollector;
    }

    private Integer _buildNumber = new Integer(2006);

    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction2006.class);
}
