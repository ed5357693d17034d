/*
 * Upgrade step for build 200003 that sets primary_keyword_value and keyword_value_2 through
 * keyword_value_4 of edi_transaction to varchar length 80, logging its begin and end.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class EdiUpgradeAction200003 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }


    public MessageCollector upgradeTask() {
        LOGGER.info(" :Upgrade 200003 begin: ");
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        // A null helper skips all four alterations silently; the returned collector is still
        // created and stays empty.
        if (_dbHelper != null) {
            _dbHelper.alterVarcharColumnLength("edi_transaction", "primary_keyword_value", 80);
            _dbHelper.alterVarcharColumnLength("edi_transaction", "keyword_value_2", 80);
            _dbHelper.alterVarcharColumnLength("edi_transaction", "keyword_value_3", 80);
            _dbHelper.alterVarcharColumnLength("edi_transaction", "keyword_value_4", 80);
        }
        LOGGER.info(" :Upgrade 200003 end: ");
        return messageCollector;
    }

    private Integer _buildNumber = new Integer(200003);

    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction200003.class);
}
