/*
 * Makes the edi_session.edimap_gkey column nullable through the database helper, for build number
 * 4036.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

/**
 * Make column edi_session.edimap_gkey nullable
 *
 */
public class EdiUpgradeAction4036 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }

    public MessageCollector upgradeTask() {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        // When no helper is set, nothing runs and an empty collector is returned.
        if (null != _dbHelper) {
            LOGGER.info("UpgradeTask4036, make column edi_session.edimap_gkey nullable");
            try {
                // we have to make a not null column nullable
                _dbHelper.makeColumnNullable("edi_session", "edimap_gkey");
            } catch (BizFailure e) {
                // The failure is recorded in the returned messages instead of being thrown, so the
                // upgrade run can report it.
                messageCollector.registerExceptions(e);
            }
        }

        return messageCollector;
    }

    private Integer _buildNumber = new Integer(4036);
    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction4036.class);
}
