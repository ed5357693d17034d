/*
 * Opens the interchange that a selected EDI batch belongs to. The batch's interchange field is
 * read and its value is passed as the single key to the EDI014 variform command. Unlike the error
 * inspector, this command sets no destination attribute.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.EdiField;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractNoUiCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EdiBatchInspectorInterchangeCommand extends AbstractNoUiCommand {

    public Object execute( @Nullable Map<String, Object> inAttributes) {

        VariformUiCommand uiCommand = new VariformUiCommand( "EDI014" );
        // Only the first selected batch is used, and the field value is cast to Serializable so it
        // can be passed as a key.
        Serializable interchangeGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue( "EdiBatch", getSourceAsArray()[0], EdiField.EDIBATCH_INTERCHANGE);
        uiCommand.execute( "EdiInterchange", new Serializable[]{interchangeGkey} );
        
        return null;
    }
}
