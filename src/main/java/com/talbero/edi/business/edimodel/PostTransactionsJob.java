/*
 * Quartz job that posts selected transactions batch by batch through the EdiPostManager bean.
 * Under the EDIBATCH_GKEY field name, the job data map holds a map from batch gkey to a map whose
 * values are transaction gkeys. Each batch gets its own post call, and progress is set to 100 only
 * after the last one.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.quartz.InterruptableQuartzJobBean;
import com.talbero.framework.quartz.QuartzHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

public class PostTransactionsJob extends InterruptableQuartzJobBean {
    public static final String EXECUTE_NOW = "executeNow";
    public static final String EXECUTE_NOW_GROUP = "executeNowGroup";
    public static final String EDI_POST_ISORDERSEQ_BY_INTERCHANGE = "isOrderSeqByInterchange";

    public boolean isInterruptable() {
        return true;
    }

    public void executeInternal(JobExecutionContext inJobExecutionContext)
    {
        JobDataMap jobDataMap = inJobExecutionContext.getJobDetail().getJobDataMap();
        Map batches = (Map)jobDataMap.get(EdiField.EDIBATCH_GKEY.toString());
        EdiPostManager postMgr = (EdiPostManager)Roastery.getBean("EdiPostManager");
        Set batchGkeys = batches.keySet();
        Iterator itBatch = batchGkeys.iterator();
        // Batches are posted in the key set's iteration order, which depends on the map placed in
        // the job data.
        while(itBatch.hasNext()) { // Each iteration relates a single batch
            Serializable batchGkey = (Serializable) itBatch.next();
            HashMap tranGkeyMap = (HashMap) batches.get(batchGkey);
            // Only the inner map's values are used, so for batch 10 mapped to {a=101, b=102} the
            // call receives 101 and 102.
            Serializable[] tranGkeys = (Serializable[]) tranGkeyMap.values().toArray(new Serializable[tranGkeyMap.size()]);
            postMgr.postEdiBatchTransactions(inJobExecutionContext,batchGkey,null,
                    true, true, tranGkeys);
        }
        QuartzHelper.updateProgress(inJobExecutionContext, 100);
    }
}
