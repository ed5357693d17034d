package com.talbero.argo.portal.job;

import com.talbero.argo.business.atoms.JobStateEnum;

import java.io.Serializable;

/**
 * Stand-in for the host application's outcome of a job run: its report text and state.
 */
public class JobExecutionResult implements Serializable {

    private final String _report;
    private final JobStateEnum _state;

    public JobExecutionResult(String inReport, JobStateEnum inState, Object inDetails) {
        _report = inReport;
        _state = inState;
    }

    public String getReport() {
        return _report;
    }

    public JobStateEnum getState() {
        return _state;
    }

    public String toString() {
        return _state + ": " + _report;
    }
}
