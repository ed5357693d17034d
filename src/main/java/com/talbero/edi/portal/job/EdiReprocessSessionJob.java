/*
 * Reprocesses an inbound EDI session as a stateful job. A system-user transaction reads the
 * session's life-cycle state and name plus the reprocess count of the job definition. When the
 * session is ACTIVE and a count is set, the inbound manager reprocesses the session,
 * resolveJobState turns its messages and the interrupt flag into a job state, and
 * generateMessageContent writes a report from batch details found in the job data map. A load
 * failure returns FAIL at once, and an exception gives FAIL with its unwrapped text.
 */
package com.talbero.edi.portal.job;

import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.atoms.JobStateEnum;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.argo.portal.job.JobUtil;
import com.talbero.argo.portal.job.StatefulAbstractJob;
import com.talbero.edi.business.api.EdiInboundManager;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

public class EdiReprocessSessionJob extends StatefulAbstractJob {

	@Override
	public JobExecutionResult executeTargetTask() {

		JobStateEnum jobState = JobStateEnum.SUCCESS;
		
	    String error = null;
	    String msg =  null;
	    MessageCollector reprocessedMsgClctr = null;

	    JobExecutionContext jobContext = this.getJobExecutionContext();
	    Serializable jobDefGkey = getJobDefGkeyFromJobExecutionContext();
		Serializable sessionGkey = (Serializable)jobContext.getJobDetail().getJobDataMap().get("ediSess");
		// One-element arrays carry values out of the anonymous callback, which can only capture
		// effectively final locals.
		final LifeCycleStateEnum[] stateEnums = new LifeCycleStateEnum[1];
		final String[] sessionNames = new String[1];
		final Long[] reprocessCount  = new Long[1];
		PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		
		MessageCollector messages = pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				EdiSession session = (EdiSession)HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
				stateEnums[0] = session.getEdisessLifeCycleState();
				sessionNames[0] = session.getEdisessName();
				EdiJobDefinition ediJobDef = (EdiJobDefinition) HibernateApi.getInstance().load(EdiJobDefinition.class, jobDefGkey);
				reprocessCount[0] = ediJobDef.getEdijobReprocessCount();
			}
		});

		// This return comes before the try, so the finally block that nulls the batch keys does
		// not run when the load fails.
		if(messages.hasError()) {
			LOGGER.error("EdiReprocessSession is failed; " + JobUtil.translateMessagesFromList(messages.getMessages(MessageLevel.SEVERE), UserContextUtils.getSystemUserContext()));
			StringBuilder sbError = null;
			sbError = new StringBuilder();
			// The error text is framed by a leading newline and a trailing blank line, the same
			// layout the exception path uses.
			sbError.append("\n");
			sbError.append(JobUtil.translateMessagesFromList(messages.getMessages(MessageLevel.SEVERE), UserContextUtils.getSystemUserContext()));
			sbError.append("\n\n");
			jobState = JobStateEnum.FAIL;
		    error = sbError.toString();
		    return new JobExecutionResult(error, jobState,null);
		}
		try
    	{
			EdiInboundManager ibMgr = (EdiInboundManager)Roastery.getBean("EdiInboundManager");
			
			// A session that is not ACTIVE, or a job definition without a reprocess count, leaves
			// msg and error null, so the job ends SUCCESS with a null message.
			if(LifeCycleStateEnum.ACTIVE.equals(stateEnums[0]) && reprocessCount[0] != null) {
				reprocessedMsgClctr = ibMgr.reprocessInboundEdiByEdiSessionGkey(jobContext, sessionGkey, reprocessCount[0]);
				jobState = resolveJobState(reprocessedMsgClctr);
				// Any exception from the reprocess call or from building the report lands in the
				// catch below and turns the state to FAIL.
				msg = generateMessageContent(jobContext,jobState,reprocessCount[0],sessionNames[0]);
			}
    	}
		catch(Exception e)
		{
			LOGGER.error("EdiReprocessSession is failed; ", e);
			StringBuilder sbError = null;
		    sbError = new StringBuilder();
		    sbError.append("\n");
		    sbError.append(CarinaUtils.unwrap(e));
		    sbError.append("\n\n");
		    jobState = JobStateEnum.FAIL;
		    error = sbError.toString();
		}
		finally
        {
        	// Runs on both the normal and the exception path, after generateMessageContent has
        	// already read these keys.
        	JobDataMap jobDataMap = jobContext.getJobDetail().getJobDataMap();
        	/*Clear the batch details of this execution so that they
        	  do not flow to the next job executions*/
        	
        	jobDataMap.put("BATCH_NBRS", null);
    		jobDataMap.put("BATCH_ERRORS", null);
    		jobDataMap.put("BATCH_WARNINGS", null);
    		jobDataMap.put("SUCCESS_TRAN_PRIMARY_KEYWORDS",null);
    		jobDataMap.put("FAILURE_TRAN_PRIMARY_KEYWORDS",null);
        }
		
		// Error text wins over the report whenever both are set.
		return new JobExecutionResult(error == null ? msg : error, jobState, null);
	}

	/**
	 * Marks the job interruptible; resolveJobState reports an interrupted run as CANCEL.
	 */
	@Override
	public boolean isInterruptable() {
		return true;
	}
	
	/**
	 * Builds the report from job data map entries: job name, status key, session name, reprocess
	 * count and number of batches reprocessed. When that number is non-zero and both the batch
	 * number set and the per-batch error and warning map exist, it adds one section per batch.
	 * After reading them, it empties these shared collections so their contents are not reported
	 * again.
	 */
	@SuppressWarnings("rawtypes")
	private String generateMessageContent(JobExecutionContext inJobContext, JobStateEnum inJobState, Long inReprocessCount, String inSessName) {
		StringBuilder sbMsg = new StringBuilder();
		
		JobDataMap jobDataMap = inJobContext.getJobDetail().getJobDataMap();
		
		sbMsg.append("\nJob Name   : ").append(jobDataMap.get("JobDefinitionId"));
		sbMsg.append("\n\nJob Status : ").append(inJobState.getKey());
		sbMsg.append("\n\nSession Name : ");
		
		if(inSessName != null){
			sbMsg.append(inSessName);
		}
		
		sbMsg.append("\n\nReprocess Count : ").append(inReprocessCount);
		
		Integer reprocessedBatchCount = (Integer)jobDataMap.get("REPROCESSED_BATCH_SIZE");
		sbMsg.append("\n\nNumber of Batches Reprocessed : ").append(reprocessedBatchCount);
		
		// Compares against a boxed 0, so only a batch count of exactly zero skips the per-batch
		// sections.
		if(!reprocessedBatchCount.equals(0)){
			
			Set batchNbrSet = (Set)jobDataMap.get("BATCH_NBRS");
			Map allErrorWarningMap = (Map)jobDataMap.get("BATCH_ERRORS_AND_WARNINGS");
			Map batchErrorWarningMap = null;
			Map tranKeywordSuccessMap = (HashMap)jobDataMap.get("SUCCESS_TRAN_PRIMARY_KEYWORDS");
			Map tranKeywordFailureMap = (HashMap)jobDataMap.get("FAILURE_TRAN_PRIMARY_KEYWORDS");
			Map fileNamesMap = (HashMap)jobDataMap.get("FILE_NAMES");
			
			if(batchNbrSet !=null && allErrorWarningMap !=null){
				
				Iterator iterator = batchNbrSet.iterator();
				
				while(iterator.hasNext()) {
					
					String batchNbr = (String)iterator.next();
					// Each batch's own map of errors and warnings is looked up by batch number; it
					// is reset to null at the end of the loop so a batch without an entry does not
					// show the previous batch's details.
					if((allErrorWarningMap != null) && (allErrorWarningMap.get(batchNbr) != null)){
						batchErrorWarningMap = (Map)allErrorWarningMap.get(batchNbr);
					}

					sbMsg.append("\n----------------------------------------------------------------------------------\n");
					
					// A batch counts as Failed only when its map holds BATCH_ERRORS; warnings
					// alone still print Passed.
					if(batchErrorWarningMap!=null && batchErrorWarningMap.get("BATCH_ERRORS")!=null){
						sbMsg.append("\nEdi Batch Status : Failed \n");
					}else{
						sbMsg.append("\nEdi Batch Status : Passed \n");
					}
					
					// Keyword text for successful and failed transactions is kept per batch and
					// printed only when non-empty.
					String primaryKeywordForSuccess = (String)tranKeywordSuccessMap.get(batchNbr);
					String primaryKeywordForFailure = (String)tranKeywordFailureMap.get(batchNbr);
					
					sbMsg.append("\nEdi Batch Number : "+batchNbr);
					if(ArgoEdiUtils.isNotEmpty(primaryKeywordForSuccess)){
						sbMsg.append("\n\nPrimary Keyword & Transaction Seq No value pair for Successful Transactions : "+primaryKeywordForSuccess+".");
					}					
					if(ArgoEdiUtils.isNotEmpty(primaryKeywordForFailure)){
						sbMsg.append("\n\nPrimary Keyword & Transaction Seq No value pair For Failure Transactions : "+primaryKeywordForFailure+"\n");
					}
					if(batchErrorWarningMap!=null && batchErrorWarningMap.get("BATCH_ERRORS")!=null){
						sbMsg.append("\nErrors : \n");
						sbMsg.append((String)batchErrorWarningMap.get("BATCH_ERRORS"));
					}
					if(batchErrorWarningMap!=null && batchErrorWarningMap.get("BATCH_WARNINGS")!=null){
						sbMsg.append("\n\nWarnings : \n");
						sbMsg.append((String)batchErrorWarningMap.get("BATCH_WARNINGS"));
					}
					if(fileNamesMap !=null){
						String fileName =(String)fileNamesMap.get(batchNbr);
						// Batches without a recorded file name get no file line.
						if(ArgoEdiUtils.isNotEmpty(fileName))
							sbMsg.append("\n\nFile Name        : "+fileName+"\n");
					}
					
					sbMsg.append("\n----------------------------------------------------------------------------------\n");
					batchErrorWarningMap = null;
				}
				
				// Emptying the collections in place changes the same objects the job data map
				// refers to, so the map holds them empty afterwards.
				batchNbrSet.clear();
				clearMap(fileNamesMap);
				clearMap(allErrorWarningMap);
				clearMap(tranKeywordSuccessMap);
				clearMap(tranKeywordFailureMap);
				clearMap(batchErrorWarningMap);
			}
			
		}
		
		/*
		 * Truncate the message to at most 9999 characters.
		 */
		
		String strMsg = sbMsg.toString();
		
		// For example, a 10000-character report keeps characters 0 to 9998 and loses only its last
		// one.
		if(strMsg.length() > 9999){
			return strMsg.substring(0,9999);
		}
		
		return strMsg;
	}
	
	/**
	 * Tolerates null so missing map entries can be passed straight in.
	 */
	private static void clearMap(Map inMap){
		if(inMap !=null){
			inMap.clear();
		}
	}
	
	/**
	 * The interrupt is checked first, so an interrupted run reports CANCEL even if the collector
	 * holds errors; otherwise errors give FAIL, warnings give WARNING, and anything else gives
	 * SUCCESS.
	 */
	private JobStateEnum resolveJobState(MessageCollector inReprocessedMsgClctr){

		JobStateEnum jobState = JobStateEnum.SUCCESS;
		
		if(QuartzHelper.isInterrupted(this.getJobExecutionContext()))
		{
			jobState = JobStateEnum.CANCEL;
		}
		else if(inReprocessedMsgClctr.hasError())
        {
        	jobState = JobStateEnum.FAIL;
        }
        else if(inReprocessedMsgClctr.containsMessageLevel(MessageLevel.WARNING) && !inReprocessedMsgClctr.hasError())
        {
        	jobState = JobStateEnum.WARNING;
        }
			
		return jobState;
	}
	
	private static final Logger LOGGER = Logger.getLogger(EdiReprocessSessionJob.class);

}
