package com.talbero.argo.business.job;

import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;

/**
 * Stand-in for the host application's job manager (bean "jobManager"): schedules a job definition
 * by its key.
 */
public interface IJobManager {

    QuartzJobDetail scheduleJob(Serializable inJobDefinitionGkey) throws BizViolation;
}
