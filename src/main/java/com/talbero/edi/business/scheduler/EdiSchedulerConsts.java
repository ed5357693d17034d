/*
 * Holds the string constants for the EDI scheduler: bean and attribute names, plus Quartz property
 * keys paired with their values. Each `_VALUE` constant is the setting for the key constant just
 * above it.
 */
package com.talbero.edi.business.scheduler;

import com.talbero.framework.portal.PortalConsts;

/**
 * Constants pertaining to the EDI scheduler.
 */
public class EdiSchedulerConsts extends PortalConsts {

    public static final String EDI_SCHEDULER_FACTORY_BEAN = "edischedulerfactorybean";
    public static final String TRIGGER_NAME = "trigger";
    public static final String GROUP_NAME = "group";
    public static final String CONFIG_FILE = "config-file";
    public static final String SHUTDOWN_ON_LOAD = "shutdown-on-unload";

    public static final String JOB_STORE_CLASS = "org.quartz.simpl.RAMJobStore";
    public static final String JOB_STORE_CLASS_VALUE = "org.quartz.simpl.RAMJobStore";
    /**
     * SimpleThreadPool is Quartz's fixed-size pool, so the thread count below also caps how many
     * jobs run at the same moment.
     */
    public static final String THREAD_POOL_CLASS = "org.quartz.threadPool.class";
    public static final String THREAD_POOL_CLASS_VALUE = "org.quartz.simpl.SimpleThreadPool";
    public static final String THREAD_POOL_THREAD_COUNT = "org.quartz.threadPool.threadCount";
    /**
     * With five threads, at most five EDI jobs run at once, and any further due triggers wait for
     * a free thread.
     */
    public static final String THREAD_POOL_THREAD_COUNT_VALUE = "5";
    public static final String THREAD_POOL_THREAD_PRIORITY = "org.quartz.threadPool.threadPriority";
    /**
     * A priority of 5 equals Java's Thread.NORM_PRIORITY, so job threads run at normal priority.
     */
    public static final String THREAD_POOL_THREAD_PRIORITY_VALUE = "5";
}
