package com.talbero.argo.zk.server.application.view.widget.factory;

import com.talbero.framework.metafields.MetafieldIdList;

/** Stand-in for the host application's ZK widget factory bean: the fields it shows with the entity-mapping widget. */
public class ArgoZkFormWidgetFactory {

    protected MetafieldIdList getEntityMappingWidgetList() {
        return new MetafieldIdList();
    }
}
