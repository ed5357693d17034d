package com.talbero.framework.upgrade;

import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.util.message.MessageCollector;

/**
 * Stand-in for the host application's upgrade action: one step of a database upgrade, known by its
 * build number, run once by the upgrade runner (UpgradeRunner), which sets the database helper.
 */
public abstract class AbstractUpgradeAction {

    protected DatabaseHelper _dbHelper;

    public abstract Integer getBuildNumber();

    public abstract MessageCollector upgradeTask();

    public DatabaseHelper getDbHelper() {
        return _dbHelper;
    }
}
