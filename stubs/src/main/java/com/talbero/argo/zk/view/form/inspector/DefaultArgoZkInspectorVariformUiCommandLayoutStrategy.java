package com.talbero.argo.zk.view.form.inspector;

import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;

/**
 * Stand-in for the host application's ZK layout of an inspector opened by a variform command: the
 * inspector's controller, the opening command's attributes and the actions menu (each action
 * enabled or not); nothing is drawn.
 */
public class DefaultArgoZkInspectorVariformUiCommandLayoutStrategy extends DefaultArgoInspectorVariformUiCommandLayoutStrategy {
}
