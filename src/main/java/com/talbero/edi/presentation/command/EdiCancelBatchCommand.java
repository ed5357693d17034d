/*
 * Cancels the selected EDI batches through EdiDelegate and then shows a progress bar with a
 * translated message whose wording depends on how many batches were selected.
 */
package com.talbero.edi.presentation.command;

import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractNoUiCommand;

import java.io.Serializable;
import java.util.Map;

public class EdiCancelBatchCommand extends AbstractNoUiCommand {

	public Object execute( Map<String, Object> inArgments ) {
		Serializable[] primaryKeys = getSourceAsArray();
		final UserContext userContext = FrameworkPresentationUtils.getUserContext();
		// All selected keys go to the delegate in one call, and this happens before any message is
		// built.
		EdiDelegate.cancelBatch( userContext, primaryKeys );
		
		String message = null;
		// One key gives a message that includes that key, more than one gives a generic plural
		// message, and an empty selection leaves the message null so no progress bar is shown.
		if ( primaryKeys.length == 1 ) {
			message = FrameworkPresentationUtils.getTranslation( EdiPropertyKeys.CANCEL_EDI_BATCH, new Object[] {
							primaryKeys[0]
			});
		} else if ( primaryKeys.length > 1 ) {
			message = FrameworkPresentationUtils.getTranslation( EdiPropertyKeys.CANCEL_EDI_BATCHES );
        }
		if ( message != null ) {
				JobProgressBar.show( message, true );
		}		
		return null;
	}
}
