package com.talbero.framework.quartz;

/**
 * Stand-in for the host application's failure to delete a job that is not scheduled.
 */
public class DeleteJobNotFoundException extends DeleteJobException {

    public DeleteJobNotFoundException(String inMessage) {
        super(inMessage);
    }
}
