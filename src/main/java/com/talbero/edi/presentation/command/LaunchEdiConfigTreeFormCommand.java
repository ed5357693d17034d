/*
 * Command that opens the variform EDI046 in a tab; it ignores its arguments and always returns
 * null.
 */
package com.talbero.edi.presentation.command;

import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Launches the tree form
 */
public class LaunchEdiConfigTreeFormCommand extends AbstractBaseCommand {
    @Override
    public Object execute(@Nullable Map<String, Object> inArguments) {

        VariformUiCommand treeForm = new VariformUiCommand("EDI046");
        // The destination must be set before execute so the form opens as a tab.
        treeForm.setDestination(DestinationEnum.TAB);
        treeForm.execute();
        return null;
    }
}
