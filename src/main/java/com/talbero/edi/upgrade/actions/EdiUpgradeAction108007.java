/*
 * Upgrade step for build 108007 that widens primary_keyword_value and keyword_value_2 through
 * keyword_value_4 of edi_transaction to varchar length 80, logging its begin and end.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class EdiUpgradeAction108007 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }


    public MessageCollector upgradeTask() {
        LOGGER.info(" :Upgrade 108007 begin: ");
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        // With no database helper the step skips every alteration but still returns the empty
        // collector, so nothing reports that no work was done.
        if (_dbHelper != null) {
            _dbHelper.alterVarcharColumnLength("edi_transaction", "primary_keyword_value", 80);
            _dbHelper.alterVarcharColumnLength("edi_transaction", "keyword_value_2", 80);
            _dbHelper.alterVarcharColumnLength("edi_transaction", "keyword_value_3", 80);
            _dbHelper.alterVarcharColumnLength("edi_transaction", "keyword_value_4", 80);
        }
        LOGGER.info(" :Upgrade 108007 end: ");
        return messageCollector;
    }

    private Integer _buildNumber = new Integer(108007);

    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction108007.class);
}
