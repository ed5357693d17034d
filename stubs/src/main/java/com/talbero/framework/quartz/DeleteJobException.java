package com.talbero.framework.quartz;

/**
 * Stand-in for the host application's failure to delete a scheduled job.
 */
public class DeleteJobException extends Exception {

    public DeleteJobException(String inMessage) {
        super(inMessage);
    }
}
