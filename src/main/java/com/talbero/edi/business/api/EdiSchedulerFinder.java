package com.talbero.edi.business.api;

import java.util.List;

/**
 * Finder for the EDI job schedules that the scheduler runs.
 */
public interface EdiSchedulerFinder {

    /**
     * Bean name differs in case and wording from the interface name, so lookups must use this
     * constant.
     */
    public static final String BEAN_ID = "schedulerFinder";

    /**
     * Finds all of the EDI jobs scheduled to be run
     * @return the list of EDI job schedules
     */
    List findAllEdiJobSchedule();
}
