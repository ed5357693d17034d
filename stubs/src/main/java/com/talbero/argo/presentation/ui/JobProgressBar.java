package com.talbero.argo.presentation.ui;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host application's progress bar of a background job: the job key shown is logged
 * and kept.
 */
public class JobProgressBar {

    private static final Logger LOGGER = Logger.getLogger(JobProgressBar.class);
    private static final List<String> SHOWN = Collections.synchronizedList(new ArrayList<>());

    public static void show(String inJobKey, boolean inModal) {
        LOGGER.info("progress of job " + inJobKey);
        SHOWN.add(inJobKey);
    }

    /** The job keys shown so far, oldest first. */
    public static List<String> getShownJobKeys() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }
}
