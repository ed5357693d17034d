package com.talbero.framework.persistence;

/**
 * Stand-in for the host application's kinds of database: what DatabaseHelper.databaseType() tells
 * the upgrade actions.
 */
public enum DatabaseType {
    MYSQL,
    ORACLE,
    SQLSERVER,
    POSTGRES
}
