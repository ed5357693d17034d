package com.talbero.argo.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host application's Argo upgrade action: the upgrade task runs doUpgrade; an
 * exception it throws is logged and returned as an error in the collector.
 */
public abstract class AbstractArgoUpgradeAction extends AbstractUpgradeAction {

    public abstract Logger getLogger();

    public abstract void doUpgrade() throws Exception;

    public MessageCollector upgradeTask() {
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        try {
            doUpgrade();
        } catch (Exception e) {
            getLogger().error("upgrade " + getBuildNumber() + " failed: " + e, e);
            mc.registerExceptions(e);
        }
        return mc;
    }
}
