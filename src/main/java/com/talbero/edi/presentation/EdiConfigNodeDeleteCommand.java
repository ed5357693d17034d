/*
 * Deletes the selected EDI configuration tree node. It reads "selectedTreeNode" from the
 * arguments, asks that node for its own delete command, and runs it against the node's entity name
 * and key. The command itself always returns null.
 */
package com.talbero.edi.presentation;

import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.util.FrameworkUserActions;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 *  Command to delete a edi config node.  This has no special behaviour of it's own.
 */
public class EdiConfigNodeDeleteCommand extends AbstractBaseCommand {


    /**
	 *  Construct a delete command for the selected Edi Config node.
	 */
	public EdiConfigNodeDeleteCommand(){
		super();
		// The user action attribute is DELETE, with a matching delete icon path.
		setAttribute("userAction", FrameworkUserActions.DELETE);
		setAttribute("iconId", "/images/delete_16x16.png");
	}
	
	public Object execute(@Nullable Map<String, Object> inArguments) {
		// With null arguments nothing is deleted and nothing is logged.
		if(inArguments != null) {
			ITreeNode treeNode = (ITreeNode)inArguments.get("selectedTreeNode");
			if(treeNode instanceof EdiConfigTreeNode) {
				EdiConfigTreeNode cfgNode = (EdiConfigTreeNode)treeNode;
				// The node's delete command is cast to ShowDeleteFormCommand, so nodes must supply
				// that type.
				ShowDeleteFormCommand deleteCommand = (ShowDeleteFormCommand)cfgNode.createDeleteCommand();
				// The delete is run for a single key, the selected node's own entity key.
				deleteCommand.execute(cfgNode.getEntityId().getEntityName(), new Serializable[]{cfgNode.getEntityGkey()});
			} else {
				// A missing node fails the instanceof test, so it is logged here like any node of
				// another type, and nothing is deleted.
				LOGGER.error("selected node is null or not a gate config node " + treeNode);
			}
		}
		return null;
	}

    private static final Logger LOGGER = Logger.getLogger(EdiConfigNodeDeleteCommand.class);

}
