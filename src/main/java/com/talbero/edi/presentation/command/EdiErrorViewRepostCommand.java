/*
 * Reposts the selected EDI errors by sending all their keys to the server in one business request
 * named ediErrorViewRepost. It then publishes a UI event that names the same keys, so listeners on
 * the EdiError entity learn of the change.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.EdiField;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent;

import java.io.Serializable;
import java.util.Map;

/**
 * To repost edi error messages in ediError view ui
 *
 */
public class EdiErrorViewRepostCommand extends AbstractBaseCommand {

    public Object execute(Map<String, Object> inAttributes) {
        Serializable[] primaryKeys = getSourceAsArray();
        // An empty selection returns before any request is sent or any event is published.
        if (primaryKeys.length == 0) {
            return null;
        }
        final BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        // The whole key array is set as one parameter, named by the string form of the error gkey
        // field.
        request.setParameter(EdiField.EDIERR_GKEY.toString(), primaryKeys);
        CrudDelegate.executeBizRequest(request, "ediErrorViewRepost");
        updateEdiErrorTableViewModel(primaryKeys);
        return null;
    }

	/**
	 * Update EDI Table View Model
	 * @param inPrimaryKeys
	 */
	protected void updateEdiErrorTableViewModel(	Serializable[] inPrimaryKeys) {
		// The event uses the CREATE user action, the EdiError entity name and the reposted keys.
		// The event manager delivers it to whichever listeners are registered.
		CarinaEntityUIEvent ediEntityEvent = new CarinaEntityUIEvent(this, FrameworkUserActions.CREATE, "EdiError",
																 inPrimaryKeys);
		FrameworkPresentationUtils.getCarinaUIEventManager().publishEvent(ediEntityEvent);
	}
}
