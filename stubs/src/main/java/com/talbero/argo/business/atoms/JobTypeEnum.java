package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's kind of a scheduled job definition.
 */
public class JobTypeEnum extends AtomizedEnum {

    public static final JobTypeEnum EDI = new JobTypeEnum("EDI");

    private JobTypeEnum(String inKey) {
        super(inKey, "atom.JobTypeEnum." + inKey + ".description", "atom.JobTypeEnum." + inKey + ".code", "", "", "");
    }
}
