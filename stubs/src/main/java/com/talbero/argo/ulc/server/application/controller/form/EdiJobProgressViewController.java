package com.talbero.argo.ulc.server.application.controller.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the host application's progress dialog of a background job: nothing is drawn; the jobs shown are kept by name. */
public class EdiJobProgressViewController {

    private static final List<String> SHOWN = Collections.synchronizedList(new ArrayList<String>());

    public static void showProgressDialog(String inJobName) {
        SHOWN.add(inJobName);
    }

    public static List<String> getShownJobs() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }
}
