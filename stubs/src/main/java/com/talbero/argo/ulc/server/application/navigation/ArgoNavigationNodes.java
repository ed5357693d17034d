package com.talbero.argo.ulc.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

/** Stand-in for the host application's navigation ids of the argo screens. */
public abstract class ArgoNavigationNodes {

    public static final NavigationId MasterBizUnitsNode = NavigationId.getInstance("MasterBizUnitsNode");

    private ArgoNavigationNodes() {
    }
}
