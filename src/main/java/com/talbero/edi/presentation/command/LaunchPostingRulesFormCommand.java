/*
 * Command that opens the variform EDI047 in a tab, ignoring its arguments and returning null; it
 * differs from the config tree command only in the form id.
 */
package com.talbero.edi.presentation.command;

import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class LaunchPostingRulesFormCommand extends AbstractBaseCommand {


    @Override
    public Object execute(@Nullable Map<String, Object> inArguments) {

        VariformUiCommand treeForm = new VariformUiCommand("EDI047");
        treeForm.setDestination(DestinationEnum.TAB);
        treeForm.execute();
        return null;
    }
}
