package com.talbero.argo.ulc.server.application.view;

import com.talbero.framework.ulc.server.application.view.FrameworkIcons;

/** Stand-in for the host application's argo icons: each by its name (nothing is drawn). */
public class ArgoIcons {

    public static final FrameworkIcons.FrameworkIcon MONITOR_87x53_NORMAL = new FrameworkIcons.FrameworkIcon("monitor_87x53");
}
