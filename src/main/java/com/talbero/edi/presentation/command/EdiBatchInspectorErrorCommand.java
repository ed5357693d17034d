/*
 * Opens, in a dialog, the EDI batch that a selected EDI error was processed in. The error's batch
 * key is read through a compound field and passed to the EDI050 variform command as the only key
 * it displays.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractNoUiCommand;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EdiBatchInspectorErrorCommand extends AbstractNoUiCommand {
   public Object execute(@Nullable Map<String, Object> inArguments) {
		VariformUiCommand uiCommand = new VariformUiCommand( "EDI050" );
		uiCommand.setAttribute( "destination", DestinationEnum.DIALOG );
		// Only the first selected error is looked at, so with several rows selected the batch of
		// the first one opens and the rest are ignored.
		Serializable ediBatchGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue( "EdiError", getSourceAsArray()[0], EdiCompoundField.EDIERR_PROC_BATCH);
		uiCommand.execute( "EdiBatch", new Serializable[]{ediBatchGkey} );
		return null;
      }
   }
