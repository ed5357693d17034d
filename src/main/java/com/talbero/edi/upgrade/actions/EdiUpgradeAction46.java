package com.talbero.edi.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

/**
 * Upgrade step for build 46.
 */
public class EdiUpgradeAction46 extends AbstractUpgradeAction {

	public Integer getBuildNumber() {
		return _buildNumber;
	}

	/**
	 * No work is done in this upgrade; an empty message collector is returned.
	 */
	public MessageCollector upgradeTask() {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		return messageCollector;
	}

	private Integer _buildNumber = new Integer(46);
}
