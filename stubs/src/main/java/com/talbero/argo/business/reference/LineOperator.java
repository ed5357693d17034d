package com.talbero.argo.business.reference;

import com.talbero.argo.business.atoms.BizRoleEnum;

/**
 * Stand-in for the host application's line operator: a business unit in the line operator role.
 */
public class LineOperator extends ScopedBizUnit {

    public LineOperator() {
        setBzuRole(BizRoleEnum.LINEOP);
    }

    /**
     * The line operator with that id, created and saved when there is none.
     */
    public static LineOperator findOrCreateLineOperator(String inId) {
        return (LineOperator) findOrCreateScopedBizUnit(inId, BizRoleEnum.LINEOP);
    }

    /** The line operator that stands for an unknown line (id UNK). */
    public static LineOperator getUnknownLineOperator() {
        return findOrCreateLineOperator("UNK");
    }
}
