package com.talbero.argo.ulc.server.application.controller;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommandFactory;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandRegistry;

import java.io.Serializable;

/**
 * Stand-in for the host application's desktop (ULC) SNX export command: the host's SNX export
 * command (bean exportSnxCommand) runs on the entities the command runs on and writes their SNX to
 * the file the user picks. The host registers it (Provider, a host bean) for the SNX export actions
 * of the screens: ARG_EXPORT_SNX and the configuration tree's EDI_CONFIG_EXPORT_SNX.
 */
public class ExportSnxUiEntityCommand extends AbstractUiEntityCommand {

    public ExportSnxUiEntityCommand() {
        super(ArgoPropertyKeys.ARG_EXPORT_SNX, null, null, true);
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        ((AbstractBaseCommand) Roastery.getBean("exportSnxCommand")).execute(inEntityName, inPrimaryKeys);
    }

    /** Registers the command for the SNX export actions at the start. */
    public static class Provider implements IUiEntityCommandProvider {

        public void register(IUiEntityCommandRegistry inRegistry) {
            for (UserAction action : new UserAction[]{ArgoUserActions.ARG_EXPORT_SNX, ArgoUserActions.EDI_CONFIG_EXPORT_SNX}) {
                inRegistry.put(action, new AbstractUiEntityCommandFactory() {
                    public IUiEntityCommand create() {
                        return new ExportSnxUiEntityCommand();
                    }
                });
            }
        }
    }
}
