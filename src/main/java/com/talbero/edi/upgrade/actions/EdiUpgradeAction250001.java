/*
 * Widens the segment column of edi_segment to a varchar length of 3500 through the database
 * helper, first dropping the ediseg_segment_idx index when it exists. The index is not recreated
 * afterwards. Any exception from these steps is logged and registered on the returned collector.
 */
package com.talbero.edi.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EdiUpgradeAction250001 extends AbstractUpgradeAction
{
	public Integer getBuildNumber()
	{
		return _buildNumber;
	}

	/** Upgrade task for 250001
	 * @return
	 */
	@Nullable
	public MessageCollector upgradeTask() {
		LOGGER.info("Upgrade EdiUpgradeAction250001 begin");

		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		// Without a helper nothing is changed and the collector comes back with no message, so the
		// caller sees no failure.
		if (null == _dbHelper) {
			LOGGER.error(
					"EdiUpgradeAction250001 upgradeTask: Unable to do upgrade. dbHelper not available."
			);
			return messageCollector;
		}
		String tableName = "edi_segment";
		String indexName = "ediseg_segment_idx";
		String columnName = "segment";
		try {
			// Checking first means dropIndex runs only when the index is present.
			if (_dbHelper.indexExists(tableName, indexName)) {
				_dbHelper.dropIndex(tableName, indexName);
			}
			_dbHelper.alterVarcharColumnLength(tableName, columnName, 3500);

			LOGGER.warn(
					"EdiUpgradeAction250001 upgradeTask: completed !"
			);
		} catch (Exception e) {
			LOGGER.warn(
					"upgradeTask for action EdiUpgradeAction250001: failed upgrade - " + e
			);
			messageCollector.registerExceptions(e);
		}

		return messageCollector;
	}

  private Integer _buildNumber = 250001;

  private static final Logger LOGGER = Logger.getLogger(EdiUpgradeAction250001.class);

}
