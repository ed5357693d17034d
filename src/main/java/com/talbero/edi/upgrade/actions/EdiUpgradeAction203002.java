/*
 * Renames edi_session.extension_gkey to load_extension_gkey, then makes sure a foreign key from
 * that column to frm_extension.ext_gkey exists. If none is found, it adds one named
 * loadExtensionGkeyConstraint. The rename runs only on SQL Server, MySQL, Postgres or Oracle, and
 * only when both the old and new columns exist. In that case the foreign keys on both columns are
 * dropped, the new column is dropped, and the old one is renamed into its place with
 * database-specific SQL.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.argo.upgrade.actions.AbstractArgoUpgradeAction;
import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.persistence.DatabaseType;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class EdiUpgradeAction203002 extends AbstractArgoUpgradeAction {

    public Logger getLogger() {
        return Logger.getLogger(EdiUpgradeAction203002.class);
    }

    public Integer getBuildNumber() {
        return 203002;
    }

    /**
     * The rename must run before the constraint lookup so that the lookup checks the final column
     * name.
     */
    public void doUpgrade() throws Exception {
        String tableName = "edi_session";
        String columnName = "load_extension_gkey";

        // Renaming extension_gkey of EdiSession to loadExtensionGkey
        renameColumn(_dbHelper, "edi_session", "extension_gkey", "load_extension_gkey");

        // Checking and adding missing FK constraint from Load Extension.
        String constraintName = _dbHelper.findFKConstraintNameByColumnNames(tableName, new String[]{columnName});
        // A foreign key of any name on the column counts as present; a new one is added only when
        // the lookup returns null.
        if (constraintName == null) {
            _dbHelper.addFKConstraint(tableName, new String[]{columnName},
                    "frm_extension", new String[]{"ext_gkey"}, "loadExtensionGkeyConstraint");
        }
    }

    private void renameColumn(DatabaseHelper inDb, String inTableName, String inOldColumnName, String inNewColumnName) {
        if (inDb.databaseType() != DatabaseType.SQLSERVER &&
                inDb.databaseType() != DatabaseType.MYSQL &&
                inDb.databaseType() != DatabaseType.POSTGRES &&
                inDb.databaseType() != DatabaseType.ORACLE) {
            getLogger().warn("renameColumn: not supported database type " + inDb.databaseType());
            return;
        }

        // Work is done only when both columns exist; in every other combination the method just
        // logs and returns.
        if (inDb.columnExists(inTableName, inOldColumnName) &&
                inDb.columnExists(inTableName, inNewColumnName)) {

            // Both columns lose their foreign keys before the drop and rename; doUpgrade adds the
            // missing key back afterwards.
            _dbHelper.dropFKConstraintByColumnNames(inTableName, new String[]{inNewColumnName});
            _dbHelper.dropFKConstraintByColumnNames(inTableName, new String[]{inOldColumnName});
            dropColumn(inTableName, inNewColumnName);
            String updateString = "";
            if (inDb.databaseType() == DatabaseType.ORACLE ||
                    inDb.databaseType() == DatabaseType.POSTGRES) {
                // Table and old column are upper-cased, the new name is not, e.g. ALTER TABLE
                // EDI_SESSION RENAME COLUMN EXTENSION_GKEY TO load_extension_gkey.
                updateString = "ALTER TABLE " + inTableName.toUpperCase() +
                        " RENAME COLUMN " + inOldColumnName.toUpperCase() + " TO " + inNewColumnName;
            } else if (inDb.databaseType() == DatabaseType.SQLSERVER) {
                // Produces sp_rename 'edi_session.extension_gkey', 'load_extension_gkey',
                // 'COLUMN'.
                updateString = "sp_rename '" + inTableName + "." + inOldColumnName + "', '" + inNewColumnName + "', 'COLUMN'";
            } else if (inDb.databaseType() == DatabaseType.MYSQL) {
                // MySQL CHANGE needs the full column type, so this branch always declares a
                // nullable BIGINT(20), whatever the column held before.
                updateString =
                        "ALTER TABLE " + inTableName +
                                " CHANGE " + inOldColumnName + " " + inNewColumnName + " BIGINT(20) null";
            }
            getLogger().info("renameColumn: updateString = " + updateString);
            JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
            jt.update(updateString);

        } else {
            getLogger().info("Rename is not needed since the old column doesn't exist. " + inTableName + ":" + inOldColumnName);
        }
    }

    /**
     * Drops the column unconditionally; callers must have removed its foreign keys first, as
     * renameColumn does.
     */
    private void dropColumn(String inTableName, String inColumnName) {
        String dropString =
                "ALTER TABLE " + inTableName +
                        " DROP COLUMN " + inColumnName;
        getLogger().info("renameColumn: dropString = " + dropString);
        JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
        jt.update(dropString);
    }
}
