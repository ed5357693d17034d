/*
 * Runs one outbound EDI session as a stateful job. It first reads the session's life-cycle state
 * and last-run status inside a system-user transaction. Then, only for an ACTIVE session, it
 * either reprocesses the session or extracts it. Reprocessing is chosen when the job data holds a
 * non-zero reprocess count and the last run ended in ERRORS. Manager messages map to FAIL or
 * WARNING, an interrupt to CANCEL and any exception to FAIL, and the returned text is built from
 * the job name, any batch numbers and the collected messages.
 */
package com.talbero.edi.portal.job;

import com.talbero.argo.business.atoms.JobStateEnum;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.argo.portal.job.JobUtil;
import com.talbero.argo.portal.job.StatefulAbstractJob;
import com.talbero.edi.EdiInterruptHelper;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiExtractManager;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;

public class EdiOutboundSessionJob extends StatefulAbstractJob {


	public JobExecutionResult executeTargetTask() {

		JobStateEnum state = JobStateEnum.SUCCESS;
		
		StringBuilder errMsgs = new StringBuilder();

		JobDataMap datamap = getJobExecutionContext().getJobDetail().getJobDataMap();
		
		Serializable sessionGkey = (Serializable)datamap.get("ediSess");
		
		String jobName = (String)datamap.get("JobDefinitionId");
		Long jobReprocessCount = (Long)datamap.get("EdiJobReprocessCount");
		
		// One-element arrays let the anonymous callback hand values read inside the transaction
		// back to this method, since it can only capture effectively final locals.
		final LifeCycleStateEnum[] stateEnums = new LifeCycleStateEnum[1];
		final EdiStatusEnum[] statusEnums = new EdiStatusEnum[1];
		
		PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		UserContext userContext = (UserContext)datamap.get("JOB_USER_CONTEXT");
		
		MessageCollector messages = pt.invoke(new CarinaPersistenceCallback() {
			
			protected void doInTransaction() {

				EdiSession session = (EdiSession)HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
				
				stateEnums[0] = session.getEdisessLifeCycleState();
				statusEnums[0] = session.getEdisessLastRunStatus();
			}
		});
		
		// If the load failed before assigning, stateEnums[0] stays null, so the ACTIVE test below
		// skips all processing and the FAIL set here stands.
		if(messages.hasError()) {
			errMsgs.append(JobUtil.translateMessagesFromList(messages.getMessages(MessageLevel.SEVERE), userContext));
			state = JobStateEnum.FAIL;	
		}
		try {

			// A session in any other state is left untouched and the job keeps its current state,
			// which is SUCCESS unless the load failed.
			if(LifeCycleStateEnum.ACTIVE.equals(stateEnums[0])) {
				EdiExtractManager extractMgr = (EdiExtractManager)Roastery.getBean("EdiExtractManager");
				MessageCollector clctr;
				
				//if reprocess is True and current session ends with errors then call reprocess EDI API
				if(jobReprocessCount != null && jobReprocessCount != 0 && EdiStatusEnum.ERRORS.equals(statusEnums[0])){
					clctr = extractMgr.reprocessOutboundEdiByEdiSessionGkey(getJobExecutionContext(), sessionGkey, jobReprocessCount);
				}else {
					clctr  = extractMgr.extractEdiSession(getJobExecutionContext(), sessionGkey, null, null);
				}

				// Errors fail the job, warnings downgrade it; an empty extract needs no notification
				if(clctr.hasError()) {
						errMsgs.append(JobUtil.translateMessagesFromList(clctr.getMessages(MessageLevel.SEVERE), userContext));
						state = JobStateEnum.FAIL;

				} else {
					// Reached only without errors, so WARNING never replaces FAIL here; the
					// warning text becomes part of the result message.
					if(clctr.containsMessageLevel(MessageLevel.WARNING)) {
						errMsgs.append(JobUtil.translateMessagesFromList(clctr.getMessages(MessageLevel.WARNING), userContext));
						state = JobStateEnum.WARNING;
					}
					if (EdiUtil.hasEmptyExtractMessage(clctr)) {
						setNotificationRequired(false);
					}
				}
				
				// If interrupted then interrupt the current batch
				if (QuartzHelper.isInterrupted(getJobExecutionContext())) {
					// This check comes after the message handling, so CANCEL replaces any FAIL or
					// WARNING just set while errMsgs keeps its text.
					state = JobStateEnum.CANCEL;								
					EdiInterruptHelper.ediInterrupted(clctr, getJobExecutionContext());								
				}
			}
		} catch (Exception e) {
			LOGGER.error("OutboundSession is failed; ", e);
			errMsgs.append(CarinaUtils.unwrap(e));
			state = JobStateEnum.FAIL;
		}

		// Stays null for WARNING and CANCEL, and for FAIL or SUCCESS when the job name and batch
		// numbers are absent; the result then carries errMsgs alone, which may be empty.
		StringBuilder sb = null;
		
		// For example, job name OUT1 with batches B1 and B2 gives: EdiJob "OUT1" Failed. Please
		// refer EDI Batch : B1,B2 followed by a space and the error text.
		if (JobStateEnum.FAIL.equals(state)) {
			String[] batchNbrs = (String[])datamap.get("BATCH_NBRS");

			if (jobName != null) {
				sb = new StringBuilder();
				sb.append("EdiJob ");
				sb.append("\"" + jobName + "\"");
				sb.append(" Failed.");
			}
			
			
			if (batchNbrs != null) {
				if (sb == null) {
					sb = new StringBuilder();
				}
				sb.append(" Please refer EDI Batch : ");
				for (int i = 0; i < batchNbrs.length; ++i) {
					sb.append(batchNbrs[i]);
					// Adds a comma between batch numbers but not after the last one.
					if (batchNbrs.length != i + 1) {
						sb.append(",");
					}
				}
			}

			if (sb != null) {
				sb.append(" ");
				sb.append(errMsgs);
			}
		} else if ((JobStateEnum.SUCCESS.equals(state)) && 
			       (jobName != null)) {
			sb = new StringBuilder();

			sb.append("EdiJob ");
			sb.append("\"" + jobName + "\"");
			sb.append(" Successfully Completed.");
		}
		
		return new JobExecutionResult(sb == null ? errMsgs.toString() : sb.toString(), state, null);
	}

	/**
	 * Returns true when at least one of the four no-data message keys is present, whatever other
	 * messages the collector also holds; it returns false only when none of them is.
	 */
	private static boolean hasOnlyNoActivityError(MessageCollector inCltr)
	{
		if  (!inCltr.containsMessage(EdiPropertyKeys.NO_EVENTS_EXTRACT_FAILURE)
         &&  !inCltr.containsMessage(EdiPropertyKeys.NO_INVENTORY_DATA_FOR_PREDICATE)
         &&  !inCltr.containsMessage(EdiPropertyKeys.NO_DATA_FOR_INVOICE)
         &&  !inCltr.containsMessage(EdiPropertyKeys.NO_DATA_FOR_CV)    )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Marks the job interruptible; executeTargetTask checks for an interrupt after the extract and
	 * reports it as CANCEL.
	 */
	@Override
	public boolean isInterruptable() {
		return true;
	}

	private static final Logger LOGGER = Logger.getLogger(EdiOutboundSessionJob.class);
	
}
