package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's status of a cluster node.
 */
public class NodeStatusTypeEnum extends AtomizedEnum {

    public static final NodeStatusTypeEnum ACTIVE = new NodeStatusTypeEnum("ACTIVE");

    private NodeStatusTypeEnum(String inKey) {
        super(inKey, "atom.NodeStatusTypeEnum." + inKey + ".description", "atom.NodeStatusTypeEnum." + inKey + ".code", "", "", "");
    }
}
