/*
 * Quartz job that runs one EDI extract. It reads the session gkey, a CV gkey, the future-extract
 * flag and an optional user context from the job data map, falling back to the system user context
 * when none is stored. It passes them to the EdiExtractManager bean and reports progress as 100
 * once that call returns.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiExtractManager;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.quartz.QuartzHelper;

import java.io.Serializable;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class ExtractJob extends QuartzJobBean {
   public static final String EXECUTE_NOW = "executeNow";
   public static final String EXECUTE_NOW_GROUP = "executeNowGroup";


   public void executeInternal(JobExecutionContext inJobExecutionContext) {
     Map detailMap = inJobExecutionContext.getJobDetail().getJobDataMap();
     Serializable sessionGkey =  (Serializable)detailMap.get(EdiField.EDISESS_GKEY.toString());
     Serializable cvGkey =  (Serializable)detailMap.get(ArgoField.CV_GKEY.toString());
     // The flag is null when its key is absent from the map, and it is passed on to the extract
     // manager as it is.
     Boolean planned = (Boolean)detailMap.get(ArgoBizMetafield.EDI_IS_FUTURE_EXTRACT.toString());
     UserContext jobUserContext = (UserContext)detailMap.get("userContext");
     UserContext userContext = jobUserContext != null ? jobUserContext : UserContextUtils.getSystemUserContext();
     EdiExtractManager extractMgr = (EdiExtractManager) Roastery.getBean("EdiExtractManager");
     extractMgr.extractEdiSession(userContext,inJobExecutionContext,sessionGkey,cvGkey,planned);
    QuartzHelper.updateProgress(inJobExecutionContext, 100);
   }
}
