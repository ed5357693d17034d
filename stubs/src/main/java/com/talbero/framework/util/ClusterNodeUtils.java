package com.talbero.framework.util;

/**
 * Stand-in for the host application's cluster-node helpers: this JVM is the one node, named by the
 * system property edi.node.name (default: the host name).
 */
public class ClusterNodeUtils {

    public static String getDefinedExecutionNode() {
        String node = System.getProperty("edi.node.name");
        if (node != null) {
            return node;
        }
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) {
            return "localhost";
        }
    }
}
