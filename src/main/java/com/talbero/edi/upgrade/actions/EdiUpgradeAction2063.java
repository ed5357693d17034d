/*
 * Widens edi_mailbox.comm_address to a nullable nvarchar(255) column, but only when the database
 * is SQL Server or MySQL. upgradeTask picks the dialect, builds the ALTER statement through
 * getIncreaseLengthSql and runs it with a JdbcTemplate on the helper's data source. Any failure is
 * wrapped and added to the returned collector instead of being thrown.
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

public class EdiUpgradeAction2063 extends AbstractUpgradeAction {

	public Integer getBuildNumber() {
		return _buildNumber;
	}

	/**
	 *  Get the sql string to put together for alta data type column with specified length
	 * @param inTableName
	 * @param inColName
	 * @param inNewLength
	 * @param inDbType
	 * @return
	 */
	private String getIncreaseLengthSql(String inTableName, String inColName, int inNewLength, DatabaseType inDbType) {
		// Stays null for any database type other than the two handled below; upgradeTask only
		// calls this method after checking for those two.
		String s = null;
		if (DatabaseType.SQLSERVER.equals(inDbType)) {
			// For the call in upgradeTask this yields "ALTER TABLE edi_mailbox ALTER COLUMN
			// comm_address  nvarchar (255) NULL; ", while MySQL gets MODIFY COLUMN in the same
			// place.
			s = "ALTER TABLE " + inTableName + " ALTER COLUMN " + inColName + "  nvarchar (" +
					inNewLength + ") NULL; ";
		} else if (DatabaseType.MYSQL.equals(inDbType)) {
			s = "ALTER TABLE " + inTableName + " MODIFY COLUMN " + inColName + "  nvarchar (" +
					inNewLength + ") NULL; ";
		}
		return s;
	}

	public MessageCollector upgradeTask() {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		DatabaseType dbType = _dbHelper.databaseType();
		if (DatabaseType.SQLSERVER.equals(dbType) || DatabaseType.MYSQL.equals(dbType)) {
			LOGGER.info("Increasing length of edi_mailbox.comm_address SQL Server");
			JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
			try {
				String tableName = "edi_mailbox";
				String updateSql = getIncreaseLengthSql(tableName, "comm_address", 255, dbType);
				jt.update(updateSql);
			} catch (BadSqlGrammarException e) {
				// Grammar errors are recorded without a log line, while other exceptions are
				// logged as a warning first.
				messageCollector.appendMessage(BizFailure.wrap(e));
			} catch (Exception e) {
				LOGGER.warn("addIndex: Problem increasing index: " + e);
				messageCollector.appendMessage(BizFailure.wrap(e));
			}
		}
		return messageCollector;
	}


	private Integer _buildNumber = new Integer(2063);

	private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction2063.class);

}
