/*
 * Upgrade step that, on SQL Server only, changes edi_segment.segment from ntext to varchar(3000);
 * other databases get a warning and no change. A DataAccessException becomes a FAILURE__UPGRADE
 * warning on the returned collector instead of being thrown.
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

public class EdiUpgradeAction2045 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }

    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        // A missing helper makes the step return null instead of a collector.
        if (null == _dbHelper) {
            LOGGER.error("upgradeTask: Unable to do upgrade. dbHelper not available.");
            return null;
        }
        DataSource ds = _dbHelper.getDataSource();
        JdbcTemplate jt = new JdbcTemplate(ds);
        try {
            if (_dbHelper.databaseType() == DatabaseType.SQLSERVER) {
                LOGGER.info("Changing edi_segment.segment column type from ntext to varchar(3000)...");
                jt.update("alter table edi_segment alter column segment varchar(3000)");
            }
            else {
                LOGGER.warn("upgradeTask: This upgrade is only supported on SQL Server.");
            }

        } catch (DataAccessException e) {
            // Other exception types are not caught and propagate to the caller.
            LOGGER.warn("upgradeTask: failed upgrade - " + e);
            messageCollector.appendMessage(MessageLevel.WARNING, AllOtherFrameworkPropertyKeys.FAILURE__UPGRADE, null, null);
        }
        return messageCollector;
    }

    private Integer _buildNumber = new Integer(2045);

    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction2045.class);
}
