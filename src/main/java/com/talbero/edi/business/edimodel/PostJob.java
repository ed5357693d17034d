/*
 * Quartz job that posts a set of EDI batches in a single call to the EdiPostManager bean. It reads
 * the batch gkeys array, the interchange-ordering flag and a status key from the job data map,
 * turns the key into an EdiStatusEnum, and marks progress complete once posting returns.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.quartz.InterruptableQuartzJobBean;
import com.talbero.framework.quartz.QuartzHelper;

import java.io.Serializable;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

public class PostJob extends InterruptableQuartzJobBean {
    public static final String EXECUTE_NOW = "executeNow";
    public static final String EXECUTE_NOW_GROUP = "executeNowGroup";
    public static final String EDI_POST_ISORDERSEQ_BY_INTERCHANGE = "isOrderSeqByInterchange";

    public boolean isInterruptable() {
        return true;
    }

    public void executeInternal(JobExecutionContext inJobExecutionContext)
    {
        JobDataMap jobDataMap = inJobExecutionContext.getJobDetail().getJobDataMap();
        Serializable[] batchGkeys = (Serializable[])jobDataMap.get(EdiField.EDIBATCH_GKEY.toString());
        Boolean isSeqByInterchange = (Boolean)jobDataMap.get(EDI_POST_ISORDERSEQ_BY_INTERCHANGE);
        String statusKey = (String)jobDataMap.get(EdiField.EDITRAN_STATUS.toString());
        // The status travels through the job data map as its string key, so it is converted back
        // to the enum here before posting.
        EdiStatusEnum status = EdiStatusEnum.getEnum(statusKey);
        EdiPostManager postMgr = (EdiPostManager)Roastery.getBean("EdiPostManager");
        postMgr.postEdiBatches(inJobExecutionContext, batchGkeys, status, isSeqByInterchange, true);
        QuartzHelper.updateProgress(inJobExecutionContext, 100);
    }
}
