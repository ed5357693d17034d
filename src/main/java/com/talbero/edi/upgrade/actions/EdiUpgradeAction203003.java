/*
 * Upgrade step that converts five columns to nvarchar through the database helper. It sets
 * edi_message_map dic_file and map_file to length 1048576, edi_transaction edi_doc to 16777215,
 * and edi_error msg_parms and edi_sample xml_data to 10000. It logs its begin and end.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

public class EdiUpgradeAction203003 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }


    public MessageCollector upgradeTask() {
        LOGGER.info(" :Upgrade 203003 begin: ");
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        // Each column change is tried on its own, so one failure is logged without stopping the
        // rest; each failure goes into the returned collector.
        try {
            // The helper is not checked for null here, so with no helper each call throws and
            // every failure lands in the collector. Of the lengths, 1048576 is 2^20 and 16777215
            // is 2^24 - 1.
            _dbHelper.modifyToNvarchar("edi_message_map", "dic_file", 1048576);
        } catch (Exception e) {
            LOGGER.error(e);
            messageCollector.registerExceptions(e);
        }
        try {
            _dbHelper.modifyToNvarchar("edi_message_map", "map_file", 1048576);
        } catch (Exception e) {
            LOGGER.error(e);
            messageCollector.registerExceptions(e);
        }
        try {
            _dbHelper.modifyToNvarchar("edi_transaction", "edi_doc", 16777215);
        } catch (Exception e) {
            LOGGER.error(e);
            messageCollector.registerExceptions(e);
        }
        try {
            _dbHelper.modifyToNvarchar("edi_error", "msg_parms", 10000);
        } catch (Exception e) {
            LOGGER.error(e);
            messageCollector.registerExceptions(e);
        }
        try {
            _dbHelper.modifyToNvarchar("edi_sample", "xml_data", 10000);
        } catch (Exception e) {
            LOGGER.error(e);
            messageCollector.registerExceptions(e);
        }
        LOGGER.info(" :Upgrade 203003 end: ");
        return messageCollector;
    }

    private Integer _buildNumber = new Integer(203003);

    private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction203003.class);
}
