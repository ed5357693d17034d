/*
 * Quartz job that takes an EDI upload's inputs from its job data map, passes them to the
 * EdiInboundManager bean to load, classify, map and post, and then sets progress to 100. The map
 * must hold the session gkey under the EDISESS_GKEY field name, plus the user context, file name,
 * open input stream and the three "only" flags. The flags are read as Boolean objects and passed
 * through unchanged, so an absent entry arrives as null.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiInboundManager;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.quartz.InterruptableQuartzJobBean;
import com.talbero.framework.quartz.QuartzHelper;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

import org.quartz.JobExecutionContext;

public class LoadJob extends InterruptableQuartzJobBean {

    public static final String EXECUTE_NOW = "executeNow";
    public static final String EXECUTE_NOW_GROUP = "executeNowGroup";

    @Override
    public void executeInternal(JobExecutionContext inJobExecutionContext)
    {
        Map jobDataMap = inJobExecutionContext.getJobDetail().getJobDataMap();
        Serializable sessionGkey = (Serializable)jobDataMap.get(EdiField.EDISESS_GKEY.toString());
        UserContext userContext = (UserContext)jobDataMap.get("userContext");
        String fileName = (String)jobDataMap.get("fileName");
        InputStream fileInputStream = (InputStream)jobDataMap.get("fileInputStream");

        Boolean postImmediate = (Boolean)jobDataMap.get("postImmediate");
        Boolean additionsOnly = (Boolean)jobDataMap.get("ADDITIONS_ONLY");
        Boolean positionsOnly = (Boolean)jobDataMap.get("POSITIONS_ONLY");
        Boolean dischargesOnly = (Boolean)jobDataMap.get("DISCHARGES_ONLY");

        EdiInboundManager inboundMgr = (EdiInboundManager) Roastery.getBean("EdiInboundManager");
        inboundMgr.loadClassifyMapAndPost(inJobExecutionContext,
                userContext, fileName, fileInputStream, sessionGkey, postImmediate,
                additionsOnly, positionsOnly, dischargesOnly);
        // Reached only when the manager call returns normally; an exception skips this progress
        // update.
        QuartzHelper.updateProgress(inJobExecutionContext, 100);
    }

    public boolean isInterruptable() {
        return true;
    }


}
