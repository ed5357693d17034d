package com.talbero.framework.quartz.business;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;

/**
 * Stand-in for the host application's group of scheduled jobs.
 */
public class JobGroup extends HibernatingEntity {

    private Long jobgroupGkey;
    private String jobgroupName;

    public Serializable getPrimaryKey() {
        return jobgroupGkey;
    }

    public Long getJobgroupGkey() {
        return jobgroupGkey;
    }

    protected void setJobgroupGkey(Long inGkey) {
        jobgroupGkey = inGkey;
    }

    public String getJobgroupName() {
        return jobgroupName;
    }

    public void setJobgroupName(String inName) {
        jobgroupName = inName;
    }

    public static JobGroup findJobGroupWithName(String inName) {
        return (JobGroup) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("JobGroup")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("jobgroupName"), inName)));
    }
}
