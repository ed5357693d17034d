package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's outcome of a job run.
 */
public class JobStateEnum extends AtomizedEnum {

    public static final JobStateEnum SUCCESS = new JobStateEnum("SUCCESS");
    public static final JobStateEnum WARNING = new JobStateEnum("WARNING");
    public static final JobStateEnum FAIL = new JobStateEnum("FAIL");
    public static final JobStateEnum CANCEL = new JobStateEnum("CANCEL");

    private JobStateEnum(String inKey) {
        super(inKey, "atom.JobStateEnum." + inKey + ".description", "atom.JobStateEnum." + inKey + ".code", "", "", "");
    }
}
