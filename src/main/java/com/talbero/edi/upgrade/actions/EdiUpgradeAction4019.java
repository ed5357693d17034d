/*
 * Drops edi_transaction.ack_status on SQL Server, MySQL and Oracle when the column still exists;
 * with any other database type or no database helper it does nothing.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class EdiUpgradeAction4019 extends AbstractUpgradeAction {


	public Integer getBuildNumber() {
		return _buildNumber;
	}

	public MessageCollector upgradeTask() {

		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		if ((null != _dbHelper) && ((_dbHelper.databaseType() == DatabaseType.SQLSERVER) ||
				(_dbHelper.databaseType() == DatabaseType.MYSQL)||
				(_dbHelper.databaseType() == DatabaseType.ORACLE))) {

			LOGGER.info("UpgradeTask4019, remove the column edi_transaction ack_status");
			try {
				String tableName = "edi_transaction";
				String columnName = "ack_status";
				// The existence check turns a rerun into a no-op instead of a failing ALTER.
				if(_dbHelper.columnExists(tableName, columnName)) {
					// Builds "ALTER TABLE edi_transaction DROP COLUMN ack_status", a form accepted
					// by all three supported databases.
					String dropString = "ALTER TABLE " + tableName + " DROP COLUMN " + columnName;
					LOGGER.info("dropColumn: dropString = " + dropString);
					JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
					jt.update(dropString);
				}
			} catch (BizFailure e) {
				messageCollector.registerExceptions(e);
			}
		}
		return messageCollector;
	}

	private Integer _buildNumber =  4019;
	private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction4019.class);
}
