package com.talbero.framework.persistence;

import junit.framework.TestCase;
import org.hibernate.Session;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the host application's check of a module's Hibernate mappings against the database:
 * every mapped class can be queried, and every mapped table exists with all its mapped columns. A
 * module's suite names the classes and tables that are not its own.
 */
public abstract class HibernateMappingSaCommonTestSuite extends TestCase {

    protected HibernateMappingSaCommonTestSuite(String inName) {
        super(inName);
    }

    protected abstract boolean isClassHasToBeSkipped(String inClassName);

    protected abstract boolean isTableHasToBeSkipped(String inTableName);

    public void testMappedClassesCanBeQueried() {
        Set<String> failures = new TreeSet<>();
        Session session = HibernateApi.getInstance().getSessionFactory().openSession();
        try {
            for (Iterator it = HibernateApi.getInstance().getConfiguration().getClassMappings(); it.hasNext(); ) {
                PersistentClass mapping = (PersistentClass) it.next();
                if (isClassHasToBeSkipped(mapping.getClassName())) {
                    continue;
                }
                try {
                    session.createQuery("from " + mapping.getEntityName()).setMaxResults(1).list();
                } catch (RuntimeException e) {
                    failures.add(mapping.getClassName() + ": " + e.getMessage());
                }
            }
        } finally {
            session.close();
        }
        assertTrue("Mapped classes that cannot be queried: " + failures, failures.isEmpty());
    }

    public void testMappedTablesAndColumnsExist() throws SQLException {
        Set<String> missing = new TreeSet<>();
        try (Connection connection = HibernateApi.getInstance().getDataSource().getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            for (Iterator it = HibernateApi.getInstance().getConfiguration().getTableMappings(); it.hasNext(); ) {
                Table table = (Table) it.next();
                if (isTableHasToBeSkipped(table.getName())) {
                    continue;
                }
                Set<String> columns = new HashSet<>();
                try (ResultSet rs = metaData.getColumns(null, null, table.getName().toUpperCase(), null)) {
                    while (rs.next()) {
                        columns.add(rs.getString("COLUMN_NAME").toLowerCase());
                    }
                }
                if (columns.isEmpty()) {
                    missing.add(table.getName());
                    continue;
                }
                for (Iterator cols = table.getColumnIterator(); cols.hasNext(); ) {
                    Column column = (Column) cols.next();
                    if (!columns.contains(column.getName().toLowerCase())) {
                        missing.add(table.getName() + "." + column.getName());
                    }
                }
            }
        }
        assertTrue("Mapped tables or columns missing in the database: " + missing, missing.isEmpty());
    }
}
