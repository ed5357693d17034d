package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's job frequency atom: how a job definition says when it runs.
 */
public class JobFrequencyEnum extends AtomizedEnum {

    public static final JobFrequencyEnum DAILY = new JobFrequencyEnum("DAILY");
    public static final JobFrequencyEnum BY_DAY_OF_WEEK = new JobFrequencyEnum("BY_DAY_OF_WEEK");
    public static final JobFrequencyEnum BY_DAY_OF_MONTH = new JobFrequencyEnum("BY_DAY_OF_MONTH");
    public static final JobFrequencyEnum CRON_EXPRESSION = new JobFrequencyEnum("CRON_EXPRESSION");
    public static final JobFrequencyEnum ON_DEMAND = new JobFrequencyEnum("ON_DEMAND");

    private JobFrequencyEnum(String inKey) {
        super(inKey, "atom.JobFrequencyEnum." + inKey + ".description", "atom.JobFrequencyEnum." + inKey + ".code", "", "", "");
    }

    public String getMappingClassName() {
        return "com.talbero.argo.persistence.atoms.UserTypeJobFrequencyEnum";
    }
}
