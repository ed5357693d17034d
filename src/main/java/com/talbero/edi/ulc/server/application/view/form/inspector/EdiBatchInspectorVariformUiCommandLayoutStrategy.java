/*
 * Enables or disables four EDI batch actions in the inspector menus after the default menus are
 * built. Each one is driven by a check from IEdiBatchInspectorHelper on the current controller:
 * post, repost errors, remap and update carrier visit. The repost check also receives the form's
 * attributes.
 */
package com.talbero.edi.ulc.server.application.view.form.inspector;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;
import com.talbero.edi.presentation.IEdiBatchInspectorHelper;
import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;

public class EdiBatchInspectorVariformUiCommandLayoutStrategy extends DefaultArgoInspectorVariformUiCommandLayoutStrategy implements IEdiBatchInspectorHelper
{

    @Override
    public void populateMenus()
    {
        // The default population runs first, so the four enableAction calls below have the last
        // word on these actions' enabled state.
        super.populateMenus();

        ICarinaInspectorController controller = getController();

        enableAction(ArgoUserActions.EDI_POST, isPostAllowed(controller));
        enableAction(ArgoUserActions.EDI_POST_ERROR, isRepostErrorsAllowed(controller, getAttributes()));
        enableAction(ArgoUserActions.EDI_REMAP, isRemapAllowed(controller));
        enableAction(ArgoUserActions.EDI_UPDATE_CARRIER_VISIT, isUpdateCarrierVisitAllowed(controller));

    }



}
