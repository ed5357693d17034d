/*
 * Rewrites the matching settings of the EDI release maps with two plain SQL updates, for build
 * number 80. Hibernate logging is quieted while the upgrade runs, and a failure becomes a warning
 * message.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.CodeTimer;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class EdiUpgradeAction80 extends AbstractUpgradeAction {

	public Integer getBuildNumber() {
		return _buildNumber;
	}

	/**
	 * Sets unit matching of all existing release maps to by id only, and sets
	 * guardian matching to no guardian where none is set.
	 */
	public MessageCollector upgradeTask() {

	    LOGGER.warn("upgradeTask: munging edi release maps");
	    // The previous Hibernate level is kept so it can be restored on both the early return and
	    // the normal exit.
	    Level prevLevel = LogUtils.pushLogLevel("org.hibernate", Level.WARN);
	    MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

	    if (null == _dbHelper) {
    	    LOGGER.error("upgradeTask: Unable to do upgrade. dbHelper not available.");
    	    LogUtils.setLogLevel("org.hibernate", prevLevel);
    	    // With no helper the caller gets null rather than an empty collector.
    	    return null;
	    }
    	DataSource ds = _dbHelper.getDataSource();
    	JdbcTemplate jt = new JdbcTemplate(ds);

    	try {	
        	// The timer covers both updates and reports their elapsed time at WARN under the given
        	// label.
        	CodeTimer ct = new CodeTimer(LOGGER, Level.WARN);
    	    // This update touches every row, while the next one only fills rows whose cv_match is
    	    // null.
    	    jt.update("UPDATE edi_release_maps SET unit_match='ByUnitIdOnly'");
    	    jt.update("UPDATE edi_release_maps SET cv_match='NoGuardian' WHERE cv_match IS NULL");
    	    ct.report("update release maps");

    	} catch (Exception e) {
    	    LOGGER.warn("upgradeTask: failed upgrade - " + e);
    	    // Only a generic upgrade-failure warning reaches the collector; the exception text
    	    // goes to the log alone.
    	    messageCollector.appendMessage(MessageLevel.WARNING, AllOtherFrameworkPropertyKeys.FAILURE__UPGRADE, null, null);
    	}

        LogUtils.setLogLevel("org.hibernate", prevLevel);	
		return messageCollector;

	}

	private Integer _buildNumber = new Integer(80);
	private final static Logger LOGGER = Logger.getLogger(EdiUpgradeAction80.class);
}
