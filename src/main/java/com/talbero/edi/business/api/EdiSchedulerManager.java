package com.talbero.edi.business.api;

import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.util.BizFailure;

import org.quartz.Scheduler;

/**
 * Schedules EDI jobs on a Quartz scheduler; failures surface as BizFailure.
 */
public interface EdiSchedulerManager {

	/**
	 * Bean name is all lower case, unlike the interface name; use the constant rather than
	 * retyping it.
	 */
	public static final String BEAN_ID = "edischedulerManager";

    public void scheduleJob(QuartzJobDetail inQuartzJob) throws BizFailure;

	/**
	 * Schedules one job profile with the given cron expression.
	 */
	public void scheduleJob(EdiJobSchedule inProfile, String inCronExpression) throws BizFailure;

	/**
	 * Schedules the EDI job schedule entries of the given job group.
	 * @param jobGroupName
	 * @throws BizFailure
	 */
	public void scheduleAllJobs(String jobGroupName) throws BizFailure;

	/**
	 * Exposes the underlying Quartz scheduler.
	 */
	public Scheduler getScheduler() throws BizFailure;
}
