/*
 * Widens edi_interchange.interchange_nbr to 100 characters with one ALTER statement, written in
 * the dialect of the current database and run through a JdbcTemplate on the helper's data source.
 * Errors are wrapped into the returned collector instead of being thrown.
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

public class EdiUpgradeAction5050 extends AbstractUpgradeAction {
    public Integer getBuildNumber() {
        return _buildNumber;
    }

    @Override
    public MessageCollector upgradeTask() {
        final MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        final DatabaseType dbType = _dbHelper.databaseType();
        final JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
        try {
            final String updateSql = getIncreaseLengthSql("edi_interchange", "interchange_nbr", 100, dbType);
            jt.update(updateSql);
        } catch (BadSqlGrammarException e) {
            mc.appendMessage(BizFailure.wrap(e));
        } catch (Exception e) {
            LOGGER.warn("Problem in increasing the column length for interchange_nbr in edi_interchange" + e);
            mc.appendMessage(BizFailure.wrap(e));
        }
        return mc;
    }

    /**
     * Builds the statement that changes the column to the new length; null for other database types.
     */
    private String getIncreaseLengthSql(String inTableName, String inColName, int inNewLength, DatabaseType inDbType) {
        String s = null;
        if (DatabaseType.SQLSERVER.equals(inDbType)) {
            // SQL Server and MySQL differ only in ALTER COLUMN versus MODIFY COLUMN, and both
            // state nvarchar and NULL explicitly.
            s = "ALTER TABLE " + inTableName + " ALTER COLUMN " + inColName + "  nvarchar (" + inNewLength + ") NULL; ";
        } else if (DatabaseType.MYSQL.equals(inDbType)) {
            s = "ALTER TABLE " + inTableName + " MODIFY COLUMN " + inColName + "  nvarchar (" + inNewLength + ") NULL; ";
        } else if (DatabaseType.ORACLE.equals(inDbType)) {
            // The Oracle form gives no nullability clause: (edi_interchange, interchange_nbr, 100,
            // ORACLE) yields "ALTER TABLE edi_interchange MODIFY ( interchange_nbr VARCHAR2
            // (100))".
            s = "ALTER TABLE " + inTableName + " MODIFY ( " + inColName + " VARCHAR2 (" + inNewLength + "))";
        }
        return s;
    }

    private Integer _buildNumber = new Integer(5050);
    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction5050.class);
}
