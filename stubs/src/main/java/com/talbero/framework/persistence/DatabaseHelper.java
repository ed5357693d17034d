/*
 * Metadata queries first convert table and column names to the case in which the database stores
 * unquoted identifiers, while index names and foreign-key columns are compared ignoring case. A
 * foreign key matches when it spans the same columns in any order. On H2 the MODE setting alone
 * decides the database type. Schema changes go through one private execute, which logs each
 * statement and wraps Spring data-access errors; queryForList and jtUpdate run without that
 * wrapping. dropIndex uses only the index name.
 */
package com.talbero.framework.persistence;

import com.talbero.framework.util.BizFailure;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host application's database helper of the upgrade actions: questions about the
 * schema are answered from the JDBC metadata, schema changes are run with Spring's JdbcTemplate on
 * the DataSource it is given. The statements it writes are H2's, the database of the stand-in; a
 * failed change is thrown as a BizFailure.
 */
public class DatabaseHelper {

    private static final Logger LOGGER = Logger.getLogger(DatabaseHelper.class);

    private final DataSource _dataSource;
    private final JdbcTemplate _jt;

    public DatabaseHelper(DataSource inDataSource) {
        _dataSource = inDataSource;
        _jt = new JdbcTemplate(inDataSource);
    }

    public DataSource getDataSource() {
        return _dataSource;
    }

    /**
     * The kind of database by its product name, H2 by the database it emulates (its MODE); null for
     * one of no such kind.
     */
    public DatabaseType databaseType() {
        String product = _jt.execute((ConnectionCallback<String>) inCon -> inCon.getMetaData().getDatabaseProductName());
        if ("H2".equals(product)) {
            product = _jt.queryForObject("SELECT VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE NAME = 'MODE'", String.class);
        }
        String name = product == null ? "" : product.toLowerCase(Locale.ROOT);
        if (name.contains("mysql")) {
            return DatabaseType.MYSQL;
        } else if (name.contains("oracle")) {
            return DatabaseType.ORACLE;
        } else if (name.contains("sql server")) {
            return DatabaseType.SQLSERVER;
        } else if (name.contains("postgres")) {
            return DatabaseType.POSTGRES;
        }
        return null;
    }

    public List<Map<String, Object>> queryForList(String inSql) {
        return _jt.queryForList(inSql);
    }

    public int jtUpdate(String inSql) {
        return _jt.update(inSql);
    }

    public boolean columnExists(final String inTableName, final String inColumnName) {
        return _jt.execute((ConnectionCallback<Boolean>) inCon -> {
            DatabaseMetaData md = inCon.getMetaData();
            try (ResultSet rs = md.getColumns(null, null, stored(md, inTableName), stored(md, inColumnName))) {
                return rs.next();
            }
        });
    }

    public boolean indexExists(final String inTableName, final String inIndexName) {
        return _jt.execute((ConnectionCallback<Boolean>) inCon -> {
            DatabaseMetaData md = inCon.getMetaData();
            try (ResultSet rs = md.getIndexInfo(null, null, stored(md, inTableName), false, true)) {
                while (rs.next()) {
                    if (inIndexName.equalsIgnoreCase(rs.getString("INDEX_NAME"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void dropIndex(String inTableName, String inIndexName) {
        execute("DROP INDEX " + inIndexName);
    }

    public void alterVarcharColumnLength(String inTableName, String inColumnName, int inLength) {
        execute("ALTER TABLE " + inTableName + " ALTER COLUMN " + inColumnName + " SET DATA TYPE VARCHAR(" + inLength + ")");
    }

    public void modifyToNvarchar(String inTableName, String inColumnName, int inLength) {
        execute("ALTER TABLE " + inTableName + " ALTER COLUMN " + inColumnName + " SET DATA TYPE NVARCHAR(" + inLength + ")");
    }

    public void makeColumnNullable(String inTableName, String inColumnName) {
        execute("ALTER TABLE " + inTableName + " ALTER COLUMN " + inColumnName + " SET NULL");
    }

    /**
     * The name of the foreign key of the table over exactly these columns, or null.
     */
    public String findFKConstraintNameByColumnNames(final String inTableName, final String[] inColumnNames) {
        Map<String, List<String>> keys = _jt.execute((ConnectionCallback<Map<String, List<String>>>) inCon -> {
            DatabaseMetaData md = inCon.getMetaData();
            Map<String, List<String>> columnsByKey = new LinkedHashMap<>();
            try (ResultSet rs = md.getImportedKeys(null, null, stored(md, inTableName))) {
                while (rs.next()) {
                    columnsByKey.computeIfAbsent(rs.getString("FK_NAME"), k -> new ArrayList<>())
                            .add(rs.getString("FKCOLUMN_NAME").toLowerCase(Locale.ROOT));
                }
            }
            return columnsByKey;
        });
        List<String> wanted = new ArrayList<>();
        for (String column : inColumnNames) {
            wanted.add(column.toLowerCase(Locale.ROOT));
        }
        for (Map.Entry<String, List<String>> key : keys.entrySet()) {
            if (key.getValue().size() == wanted.size() && key.getValue().containsAll(wanted)) {
                return key.getKey();
            }
        }
        return null;
    }

    public void addFKConstraint(String inTableName, String[] inColumnNames, String inRefTableName, String[] inRefColumnNames,
                                String inConstraintName) {
        execute("ALTER TABLE " + inTableName + " ADD CONSTRAINT " + inConstraintName + " FOREIGN KEY ("
                + String.join(", ", inColumnNames) + ") REFERENCES " + inRefTableName + " (" + String.join(", ", inRefColumnNames) + ")");
    }

    public void dropFKConstraintByColumnNames(String inTableName, String[] inColumnNames) {
        String name = findFKConstraintNameByColumnNames(inTableName, inColumnNames);
        if (name != null) {
            execute("ALTER TABLE " + inTableName + " DROP CONSTRAINT " + name);
        }
    }

    private void execute(String inSql) {
        LOGGER.info("execute: " + inSql);
        try {
            _jt.execute(inSql);
        } catch (DataAccessException e) {
            throw BizFailure.wrap(e);
        }
    }

    /**
     * The name as the database stores an unquoted identifier.
     */
    private static String stored(DatabaseMetaData inMd, String inName) throws SQLException {
        if (inMd.storesUpperCaseIdentifiers()) {
            return inName.toUpperCase(Locale.ROOT);
        }
        return inMd.storesLowerCaseIdentifiers() ? inName.toLowerCase(Locale.ROOT) : inName;
    }
}
