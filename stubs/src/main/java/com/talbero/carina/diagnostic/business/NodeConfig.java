package com.talbero.carina.diagnostic.business;

import com.talbero.framework.business.atoms.NodeStatusTypeEnum;
import com.talbero.framework.util.ClusterNodeUtils;

import java.util.Date;

/**
 * Stand-in for the host application's cluster node record: the stand-in runs as one node, active
 * since it started.
 */
public class NodeConfig {

    private static final Date STARTED = new Date();

    private NodeConfig() {
    }

    /** This node, when the name is its name; null otherwise. */
    public static NodeConfig findNode(String inNodeName) {
        return ClusterNodeUtils.getDefinedExecutionNode().equals(inNodeName) ? new NodeConfig() : null;
    }

    public NodeStatusTypeEnum getNodecfgStatus() {
        return NodeStatusTypeEnum.ACTIVE;
    }

    public Date getNodecfgLastStartupTime() {
        return STARTED;
    }
}
