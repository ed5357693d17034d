package com.talbero.framework.portal;

import com.talbero.framework.util.ClusterNodeUtils;

/**
 * Stand-in for the host application's choice of the cluster node a scheduled job runs on: the
 * stand-in runs as one node.
 */
public class QuartzClusterUtil {

    public static String getClusterExecutionNode(BizRequest inRequest) {
        return ClusterNodeUtils.getDefinedExecutionNode();
    }
}
