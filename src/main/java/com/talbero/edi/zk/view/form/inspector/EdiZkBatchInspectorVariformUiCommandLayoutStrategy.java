/*
 * Enables or disables four EDI batch actions (post, repost errors, remap, update carrier visit)
 * once the default menus are built. Each action's state comes from a check in the helper
 * interface, applied to the current inspector controller.
 */
package com.talbero.edi.zk.view.form.inspector;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.zk.view.form.inspector.DefaultArgoZkInspectorVariformUiCommandLayoutStrategy;
import com.talbero.edi.presentation.IEdiBatchInspectorHelper;
import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;

public class EdiZkBatchInspectorVariformUiCommandLayoutStrategy extends DefaultArgoZkInspectorVariformUiCommandLayoutStrategy implements IEdiBatchInspectorHelper {

    @Override
    public void populateMenus() {
        // The default menus are built first, so the four enable calls below are the last to set
        // these actions.
        super.populateMenus();
        final ICarinaInspectorController inspectorController = getController();
        this.enableAction(ArgoUserActions.EDI_POST, isPostAllowed(inspectorController));
        // Only the repost-errors check also receives the inspector's attributes, along with the
        // controller.
        this.enableAction(ArgoUserActions.EDI_POST_ERROR, isRepostErrorsAllowed(inspectorController, getAttributes()));
        this.enableAction(ArgoUserActions.EDI_REMAP, isRemapAllowed(inspectorController));
        this.enableAction(ArgoUserActions.EDI_UPDATE_CARRIER_VISIT, isUpdateCarrierVisitAllowed(inspectorController));
    }
}
