package com.talbero.framework.util;

/**
 * Stand-in for the host application's cluster-node helpers: this JVM is the one node, named by the
 * host name.
 */
public class ClusterNodeUtils {

    public static String getDefinedExecutionNode() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) {
            return "localhost";
        }
    }
}
