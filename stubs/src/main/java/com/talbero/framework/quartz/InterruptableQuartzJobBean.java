package com.talbero.framework.quartz;

import org.quartz.InterruptableJob;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Stand-in for the host application's base of run-now jobs that a user may stop: a stop request
 * marks the run as interrupted (QuartzHelper.isInterrupted) when the job allows it.
 */
public abstract class InterruptableQuartzJobBean extends QuartzJobBean implements InterruptableJob {

    private volatile boolean _interrupted;

    public boolean isInterruptable() {
        return false;
    }

    public void interrupt() {
        _interrupted = isInterruptable();
    }

    boolean isInterrupted() {
        return _interrupted;
    }
}
