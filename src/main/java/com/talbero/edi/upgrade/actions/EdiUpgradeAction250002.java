package com.talbero.edi.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;

/**
 * Each column is converted in its own try block, so one failed conversion does not stop the ones
 * after it; each failure goes into the returned collector.
 */
public class EdiUpgradeAction250002 extends AbstractUpgradeAction
{
	//Makes columns in the edi_message_map, edi_transaction, edi_error and edi_sample tables nvarchar with larger lengths
	public Integer getBuildNumber()
	{
		return _buildNumber;
	}
	
	@Override
	public MessageCollector upgradeTask()
	{
		LOGGER.info(" :Upgrade 250002 begin: ");
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		
			try {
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
				// 16777215 is 2^24 - 1, larger than the 1048576 (2^20) used for the map files
				// above.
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
		LOGGER.info(" :Upgrade 250002 end: ");
		
		return messageCollector;
	}
	
	private Integer _buildNumber = new Integer(250002);
	private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction250002.class);
}
