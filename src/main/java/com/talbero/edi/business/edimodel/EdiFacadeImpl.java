/*
 * Handles EDI administration and processing requests by turning BizRequest parameters into
 * HibernateApi loads, saves and domain queries, and by handing heavier work to beans fetched from
 * Roastery, such as EdiManager, EdiPostManager, EdiExtractManager, the scheduler manager and the
 * finders. Session, setting and job-schedule handlers edit entities directly, while the posting
 * and extract handlers mostly pass keys on to background managers. The job handlers keep Quartz in
 * step with each schedule's scheduled flag, using a job name built from a complex path and the
 * schedule name. Vessel-visit lookup for posting usually tries a search without the operator
 * before one with it, picks the finder method by message class, and records failures in the
 * EdiPostingContext. The only shared state is static: the release type map, the comma separator,
 * the approximate flag and the logger.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiFacility;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.ReleaseTransactionDocument;
import com.talbero.argo.business.api.ArgoEdiFacade;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IFlagType;
import com.talbero.argo.business.api.IReleaseMap;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiFacade;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.api.EdiExtractManager;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiInboundManager;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.edi.business.api.EdiSchedulerFinder;
import com.talbero.edi.business.api.EdiSchedulerManager;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiPostingRule;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.scheduler.EdiJob;
import com.talbero.edi.business.util.EdiConfigHelper;
import com.talbero.edi.webservice.IEdiWsBizFacade;
import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.configuration.provider.IConfigValueProvider;
import com.talbero.framework.metafields.IMapper;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudResult;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QuartzClusterUtil;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.OuterQueryMetafieldId;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.quartz.DeleteJobException;
import com.talbero.framework.quartz.DeleteJobNotFoundException;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Edi Facade class for creating and updating the all EDI entities
 */
public class EdiFacadeImpl
		implements EdiFacade, IEdiWsBizFacade, ArgoEdiFacade {

	/**
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#submitEdiSession(BizRequest, BizResponse)
	 * 
	 */
	@Override
	public void submitEdiSession(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {

		// The "EdiSession" parameter carries the form's field changes. These must include the
		// mailbox key, because the next line reads its new value directly.
		FieldChanges fc = (FieldChanges) inRequest.getParameterValue("EdiSession");

		// To get the mailbox
        Serializable mailboxGkey = (Serializable) fc.getFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY).getNewValue();
        // The mailbox is loaded while its key is still in the changes. It is not applied to the
        // session itself; it becomes a separate EdiSessionMailbox link row further down.
        EdiMailbox mlbx = (EdiMailbox)HibernateApi.getInstance().load(EdiMailbox.class, mailboxGkey);

        // Both table keys are stripped so that applyFieldChanges on the new session receives only
        // fields that belong to EdiSession. The mailbox is linked separately, and the message type
        // key is dropped.
        if (fc.hasFieldChange(EdiBizMetafield.EDI_MSG_TYPE_TABLE_KEY)) {
            fc.removeFieldChange(EdiBizMetafield.EDI_MSG_TYPE_TABLE_KEY);
        }
        if (fc.hasFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY)) {
            fc.removeFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
        }

		// The session is saved before the link row is built, so it has a gkey that the
		// EdiSessionMailbox and the CrudResult below can refer to.
		EdiSession sess = new EdiSession();
		sess.applyFieldChanges(fc);
		HibernateApi.getInstance().save(sess);

		//The chosen mailbox is stored as the primary mailbox of the session
        EdiSessionMailbox sessMlbx = new EdiSessionMailbox(sess, mlbx, true);
        // The link row is saved only after the session, because it references the session.
        HibernateApi.getInstance().save(sessMlbx);

		// The CrudResult returns the new session's gkey to the caller.
		CrudResult result = new CrudResult();
		result.setNewInstanceKey(sess.getEdisessGkey());
		inOutResponse.addCrudResult(result);
	}


	/**
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#updateEdiSession(com.talbero.framework.portal.BizRequest, com.talbero.framework.portal.BizResponse)
	 * 
	 */
	@Override
	public void updateEdiSession(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {
 		// The same "EdiSession" field-change parameter as on create. Here the message type key is
 		// removed before the copy below is taken, so neither the copy nor the session sees it.
 		FieldChanges fc = (FieldChanges) inRequest.getParameterValue("EdiSession");
		if (fc.hasFieldChange(EdiBizMetafield.EDI_MSG_TYPE_TABLE_KEY)) {
			fc.removeFieldChange(EdiBizMetafield.EDI_MSG_TYPE_TABLE_KEY);
		}

		// The copy keeps the mailbox change, while the original loses it on the next lines. For
		// example, changes {name, mailbox} leave fc = {name} for the session and changes = {name,
		// mailbox} for the primary-link update further down.
		FieldChanges changes = new FieldChanges(fc);
		if (fc.hasFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY)) {
			fc.removeFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
		}

		// The session key comes from its own request parameter, not from the field changes.
		Serializable sessGkey = inRequest.getParameterValue(EdiField.EDISESS_GKEY.toString());
		EdiSession sess = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessGkey);
		sess.applyFieldChanges(fc);
		HibernateApi.getInstance().save(sess);
		// The primary mailbox link is touched only when the mailbox actually changed. Otherwise
		// the existing link stays as it is.
		if (changes.hasFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY)) {
			Serializable mailboxGkey = (Serializable)
			changes.getFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY).getNewValue();
			// The query selects the session's link row flagged as primary.
			// getUniqueEntityByDomainQuery expects exactly that one row.
			DomainQuery sessmlbxdq = QueryUtils.createDomainQuery("EdiSessionMailbox")
					.addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, sessGkey))
					.addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE));
			//There can be only one primary mailbox for the session for which primary mailbox field is checked to.
			EdiSessionMailbox sessmlbx =
					(EdiSessionMailbox) HibernateApi.getInstance().getUniqueEntityByDomainQuery(sessmlbxdq);
			// The existing primary row is repointed at the new mailbox instead of a second link
			// being created, so the session keeps one primary row.
			sessmlbx.setFieldValue(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE);
			sessmlbx.setFieldValue(EdiField.EDISESSMLBX_MAILBOX, mailboxGkey);
			HibernateApi.getInstance().saveOrUpdate(sessmlbx);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#deleteSession(com.talbero.framework.portal.BizRequest, com.talbero.framework.portal.BizResponse)
	 *
	 */
	@Override
	public void deleteSession(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {
		// The session is loaded by the gkey parameter, and its removal is left to
		// EdiManager.deleteSession.
		Serializable sessGkey = inRequest.getParameterValue(EdiField.EDISESS_GKEY.toString());
		EdiSession sess = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessGkey);
		EdiManager ediManager = (EdiManager) Roastery.getBean("EdiManager");
		ediManager.deleteSession(sess);
	}

	/**
	 * Remaps the selected interchange.
	 */
    public void mapEdiInterchange(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {

		// The interchange key must be passed as a Long. Remapping runs under the calling thread's
		// user context.
		Long intGkey = (Long) inRequest.getParameterValue(EdiField.EDIINT_GKEY.toString());
		EdiManager em =
				(EdiManager) Roastery.getBean("EdiManager");
		em.reMapEdiInterchange(ContextHelper.getThreadUserContext(), intGkey);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#postEdiInterchange(com.talbero.framework.portal.BizRequest, com.talbero.framework.portal.BizResponse)
	 * 
	 */
    @Override
    public void postEdiInterchange(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {

		// The interchange is loaded only to reach its batch keys. An interchange with no batches
		// queues nothing.
		Long intGkey = (Long) inRequest.getParameterValue(EdiField.EDIINT_GKEY.toString());
		EdiInterchange interchange = (EdiInterchange) HibernateApi.getInstance().load(
				EdiInterchange.class, intGkey);
		//get batches related to the selected interchanges
		List batchList = interchange.getBatchKeys();
		//Post each batch in background.
		EdiPostManager pm =
				(EdiPostManager) Roastery.getBean("EdiPostManager");
		// Each batch is queued separately in the background, in the order getBatchKeys returns
		// them. The third argument is true here, whereas postEdiBatch and the other single-batch
		// callers pass false.
		for (Object batchKey : batchList) {
			Serializable batchkey = (Serializable) batchKey;
			pm.postEdiBatchInBackground(batchkey, null, true);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see EdiFacade#postEdiBatch(com.talbero.framework.portal.BizRequest, com.talbero.framework.portal.BizResponse)
	 */
    @Override
    public void postEdiBatch(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {
		// The batch key must be a Long. A null status argument means no status is given for this
		// post, unlike postEdiBatchErrors.
		Long batchGkey = (Long) inRequest.getParameterValue(EdiField.EDIBATCH_GKEY.toString());
		EdiPostManager pm =
				(EdiPostManager) Roastery.getBean("EdiPostManager");
		// call to backend API
		pm.postEdiBatchInBackground(batchGkey,null,false);
	}


	/**
	 * Posts the selected batches in background, taking those in error status.
	 */
	public void postEdiBatchErrors(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// The same parameter name that postEdiBatch reads as a single Long is read here as an
		// array of keys, so the two callers put different types under it. ERRORS is passed as the
		// status for the whole set.
		Serializable[] batchGkeys = (Serializable[]) inRequest.getParameterValue(EdiField.EDIBATCH_GKEY.toString());
		EdiPostManager pm =
				(EdiPostManager) Roastery.getBean("EdiPostManager");
		// call to backend API
		pm.postEdiBatchesInBackground(batchGkeys, EdiStatusEnum.ERRORS, false);
	}


	/**
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#postEdiTransaction(com.talbero.framework.portal.BizRequest, com.talbero.framework.portal.BizResponse)
	 *  Update the Edi_transaction status and Edi_batch status when after Posting EdiTransaction
	 */
	@Override
	public void postEdiTransaction(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// At least one key is required, because the first key alone decides the batch and so the
		// process record. All selected transactions are reposted into that one process, so they
		// are expected to share one batch.
		Serializable[] tranGkeys = (Serializable[]) inRequest.getParameterValue(EdiField.EDITRAN_GKEY.toString());
		// FIRST_TRANSACTION may be absent. A null value is handled like true in the loop below.
		Boolean isFirstTransaction = (Boolean) inRequest.getParameterValue("FIRST_TRANSACTION");

		EdiTransaction tran = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, tranGkeys[0]);
		EdiBatch batch = tran.getEditranBatch();

		Set processSet = batch.getEdiBatchProcessSet();
		// The new process gets the next sequence number after the batch's existing processes. For
		// example, 2 existing processes give 3, and a null set gives 1.
		Long processSeq = 1L;
		if (processSet != null) {
			processSeq = (long) processSet.size() + 1;
		}

		// The new process records how many transactions are being reposted, such as 4 for four
		// keys. The second count starts at 0.
		EdiBatchProcess process = EdiBatchProcess.create(batch, (long)tranGkeys.length, 0L, processSeq);

		// Earlier load, classify and post errors of the selected transactions are marked obsolete
		// before reposting. The flush writes those updates to the database before the reposts run.
		getEdiMgr().updatePrevLoadClassifyPostErrsObsolete(batch.getEdibatchGkey(), tranGkeys);
		HibernateApi.getInstance().flush();

		//To determine the processStatus and batch status based on the transaction status
		boolean transactionWithError = false;
		boolean transactionWithWarning = false;

		// Every transaction is reloaded by its own key and reposted into the same process, so
		// their results add up on one process record.
		for (Serializable tranGkey : tranGkeys) {
			EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load
					(EdiTransaction.class, tranGkey);

			MessageCollector msgCollector = null;
			// Only an explicit FALSE passes false to repost. Both null and TRUE pass true.
			if (isFirstTransaction != null && !isFirstTransaction) {
				 msgCollector = transaction.repost(process, false);
			} else {  // For only one transaction selected of reposting
				msgCollector = transaction.repost(process,true);
			}

			// A severe message outranks a warning, so a collector holding both counts only as an
			// error. The two flags are only ever set, never cleared, so a single failing
			// transaction decides the outcome for the whole set.
			if (msgCollector != null && msgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
				if (!transactionWithError) {
					transactionWithError = true;
				}
			} else if (msgCollector != null && msgCollector.containsMessageLevel(MessageLevel.WARNING)) {
				if (!transactionWithWarning) {
					transactionWithWarning = true;
				}
			}
		}
		// If any transaction failed, both the process and the batch become ERRORS. If there were
		// only warnings, the process becomes WARNINGS and the batch status is left as it was. Only
		// a clean run recomputes the batch status. For example, three transactions with one
		// warning give a process marked WARNINGS and an untouched batch.
		if (transactionWithError) {
			process.updateEdiprocStatus(EdiStatusEnum.ERRORS);
			//To set the batch status to Error when any E transaction is remain unresolved
			batch.updateEdibatchStatus(EdiStatusEnum.ERRORS);
			process.updateEdiprocEndTimestamp(ArgoUtils.timeNow());
		} else if (transactionWithWarning) {
			process.updateEdiprocStatus(EdiStatusEnum.WARNINGS);
			process.updateEdiprocEndTimestamp(ArgoUtils.timeNow());
		} else {
			process.updateEdiprocStatus(EdiStatusEnum.COMPLETE);
			//To set the batch status based on the transaction status
			EdiStatusEnum statusToApplyBatch = determineBatchStatus(batch);
			batch.updateEdibatchStatus(statusToApplyBatch);
			process.updateEdiprocEndTimestamp(ArgoUtils.timeNow());
		}

		// This flush writes the process and batch status changes made above.
		HibernateApi.getInstance().flush();
	}

    @Override
    public void postEdiProcess(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
        // Each selected process leads to its whole batch being posted again in the background.
        // Processes are not grouped by batch, so two selected processes of one batch queue that
        // batch twice.
        Serializable[] processGkeys = (Serializable[]) inRequest.getParameterValue(EdiField.EDIPROC_GKEY.toString());

        for (Serializable processGkey : processGkeys) {
            EdiBatchProcess process = (EdiBatchProcess) HibernateApi.getInstance().load(EdiBatchProcess.class, processGkey);
            EdiBatch batch = process.getEdiprocBatch();
            EdiPostManager pm =
                    (EdiPostManager) Roastery.getBean("EdiPostManager");
            pm.postEdiBatchInBackground(batch.getEdibatchGkey(), null, false);
        }

    }

	/**
	 * Schedule a job that was stopped before
	 *
	 * @param inRequest
	 * @param inOutResponse
	 * @throws BizViolation
	 */
	@Override
	public void scheduleJob(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		// The schedule key must be a Long.
		Long jobScheduleGkey = (Long) inRequest.getParameterValue(EdiField.EDIJOBSCH_GKEY.toString());

		EdiJobSchedule jobSchedule = (EdiJobSchedule) HibernateApi.getInstance().load(EdiJobSchedule.class, jobScheduleGkey);
		// node name needed if this installation is part of cluster
		String node = QuartzClusterUtil.getClusterExecutionNode(inRequest);
		// The scheduled flag is set only after scheduleJob returns, so if scheduling throws, the
		// flag keeps its old value.
		getSchMgr().scheduleJob(jobSchedule, node);
		jobSchedule.setFieldValue(EdiField.EDIJOBSCH_IS_SCHEDULED, Boolean.TRUE);
		HibernateApi.getInstance().saveOrUpdate(jobSchedule);
	}

	/**
	 * Takes the job that ediScheduleJob made out of the scheduler (UNABLE_TO_UNSCHEDULE_JOB when it
	 * is not there) and marks its schedule as not scheduled.
	 */
	public void unScheduleJob(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// The Quartz job is found by the name getEdiJobName builds from the schedule. If
		// deleteEdiJob throws, the method stops there and the flag stays set.
		Long jobScheduleGkey = (Long) inRequest.getParameterValue(EdiField.EDIJOBSCH_GKEY.toString());
		EdiJobSchedule jobSchedule = (EdiJobSchedule) HibernateApi.getInstance().load(EdiJobSchedule.class, jobScheduleGkey);
		deleteEdiJob(getEdiJobName(jobSchedule));
		jobSchedule.setFieldValue(EdiField.EDIJOBSCH_IS_SCHEDULED, Boolean.FALSE);
		HibernateApi.getInstance().saveOrUpdate(jobSchedule);
	}

	/**
	 * Applies the changes, which EdiDelegate.updateScheduleJob sends under the job name's key, to the
	 * schedule and schedules it again; a job it had is taken out first, once the changes are saved.
	 */
	public void updateScheduleJob(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Long jobScheduleGkey = (Long) inRequest.getParameterValue(EdiField.EDIJOBSCH_GKEY.toString());
		EdiJobSchedule jobSchedule = (EdiJobSchedule) HibernateApi.getInstance().load(EdiJobSchedule.class, jobScheduleGkey);
		// The old job name is taken before the changes are applied, because a renamed schedule
		// produces a different name and the old job can only be found under its old name. For
		// example, a job named after schedule "A" remains under ".../A" after the schedule is
		// renamed to "B".
		String formerJobName = getEdiJobName(jobSchedule);
		jobSchedule.applyFieldChanges((FieldChanges) inRequest.getParameterValue(EdiField.EDIJOBSCH_NAME.toString()));
		HibernateApi.getInstance().saveOrUpdate(jobSchedule);
		// If saving the changes put errors on the thread message collector, the method returns
		// before touching Quartz, so the old job stays scheduled.
		if (ContextHelper.getThreadMessageCollector().hasError()) {
			return;
		}
		// The old job is deleted only if Quartz holds it, so a schedule that was not running does
		// not fail with UNABLE_TO_UNSCHEDULE_JOB.
		if (QuartzHelper.isJobScheduled(formerJobName, EdiJob.getJobGroupName())) {
			deleteEdiJob(formerJobName);
		}
		// scheduleJob reloads the schedule from the same request key, schedules it under the new
		// name and sets the flag to TRUE. An update therefore always leaves the schedule running,
		// even if it was stopped before.
		scheduleJob(inRequest, inOutResponse);
	}

	/**
	 * Any DeleteJobException, including one for a job that is not there, becomes a BizViolation
	 * carrying the job name. innerInitializeJobs, by contrast, treats DeleteJobNotFoundException
	 * as already done.
	 */
	private static void deleteEdiJob(String inJobName) throws BizViolation {
		try {
			QuartzHelper.deletedJob(inJobName, EdiJob.getJobGroupName());
		} catch (DeleteJobException e) {
			throw BizViolation.create(EdiPropertyKeys.UNABLE_TO_UNSCHEDULE_JOB, e, inJobName);
		}
	}

	/**
	 * Registers the file sent (its content and name) as an interchange received in the mailbox, as
	 * EdiManager.registerInterchange loads and registers it; the response carries its key.
	 */
	public void registerInterchange(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// The "edifile" parameter is a file path readable by this process. A missing parameter
		// becomes the literal path "null" through String.valueOf.
		File ediFile = new File(String.valueOf(inRequest.getParameterValue("edifile")));
		EdiMailbox mailbox = (EdiMailbox) HibernateApi.getInstance().load(EdiMailbox.class,
				inRequest.getParameterValue(EdiField.EDIMLBX_GKEY.toString()));
		EdiInterchange interchange;
		// try-with-resources closes the stream once registration returns or throws. Any
		// IOException from opening or reading becomes a BizFailure that names the file. The third
		// argument to registerInterchange is null.
		try (InputStream stream = new FileInputStream(ediFile)) {
			interchange = getEdiMgr().registerInterchange(FileUtil.loadStream(stream), ediFile.getName(), null, mailbox);
		} catch (IOException e) {
			throw new BizFailure(EdiPropertyKeys.UNABLE_TO_LOAD_GIVEN_FILE, e, new Object[]{ediFile.getName()});
		}
		// The new interchange's gkey goes back to the caller in the CrudResult.
		CrudResult result = new CrudResult();
		result.setNewInstanceKey(interchange.getEdiintGkey());
		inOutResponse.addCrudResult(result);
	}

	//Helper method to get the ediScheduler manager
	private static EdiSchedulerManager getSchMgr() {
		// This bean name starts in lowercase, unlike "EdiManager".
		return (EdiSchedulerManager) Roastery.getBean("edischedulerManager");
	}

	//Helper method to get the Edi manager
	private static EdiManager getEdiMgr() {
		return (EdiManager) Roastery.getBean("EdiManager");
	}

	/**
	 * Extracts the selected EDI session for the given carrier visit and appends any messages to the response.
	 */
    @SuppressWarnings("unchecked")
    public void extractEdi(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		// The vessel-screen key EDI_OUTBOUND_SESSIONS_FOR_VESSEL is preferred. The plain session
		// key is the fallback when that is absent.
		Serializable ediSessionGkey = inRequest.getParameterValue(ArgoBizMetafield.EDI_OUTBOUND_SESSIONS_FOR_VESSEL.toString());
		if (ediSessionGkey == null) {
			ediSessionGkey = inRequest.getParameterValue(EdiField.EDISESS_GKEY.toString());
		}
		Serializable cvGkey = inRequest.getParameterValue(ArgoField.CV_GKEY.toString());
		// The future-extract flag may be null and is passed on unchanged.
		Boolean isFutureExtract = (Boolean) inRequest.getParameterValue(ArgoBizMetafield.EDI_IS_FUTURE_EXTRACT.getFieldId());

        EdiExtractManager extractMgr = (EdiExtractManager)Roastery.getBean("EdiExtractManager");
        // The extract runs synchronously, and the returned collector is read straight away. The
        // first argument is null.
        MessageCollector mc = extractMgr.extractEdiSession(null, ediSessionGkey, cvGkey, isFutureExtract);
		// Each collected message is copied into the response and cast to MetafieldUserMessage. A
		// collector without messages leaves the response untouched.
		if (mc.containsMessage()) {
			List errors = mc.getMessages();
			for (Object error : errors) {
				inOutResponse.appendMessage((MetafieldUserMessage) error);
			}
		}
	}


	/**
	 * Extracts the selected EDI session for the given carrier visit in background.
	 */
    @SuppressWarnings("unchecked")
    public void extractEdiInBackground(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

        // The session and visit keys are resolved as in extractEdi. Because the work runs in the
        // background, no messages come back to the caller.
        Serializable ediSessionGkey = inRequest.getParameterValue(ArgoBizMetafield.EDI_OUTBOUND_SESSIONS_FOR_VESSEL.toString());
		if (ediSessionGkey == null) {
			ediSessionGkey = inRequest.getParameterValue(EdiField.EDISESS_GKEY.toString());
		}

        Serializable cvGkey = inRequest.getParameterValue(ArgoField.CV_GKEY.toString());
		Boolean isFutureExtract = (Boolean) inRequest.getParameterValue(ArgoBizMetafield.EDI_IS_FUTURE_EXTRACT.getFieldId());
        EdiExtractManager extractMgr = (EdiExtractManager)Roastery.getBean("EdiExtractManager");

        extractMgr.extractEdiSessionInBackground(ediSessionGkey, cvGkey, isFutureExtract);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see EdiFacade#getConfigsForEdiSession(com.talbero.framework.portal.BizRequest, com.talbero.framework.portal.BizResponse)
	 *
	 */
    @SuppressWarnings("unchecked")
    @Override
    public void getConfigsForEdiSession(BizRequest inRequest, BizResponse inOutResponse)
			throws BizViolation {

		// The message class comes from the request, not from the session. Together with the
		// session it selects the candidate configs.
		Long sessionGkey = (Long) inRequest.getParameterValue(EdiField.EDISESS_GKEY.toString());
		EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
		EdiMessageClassEnum msgClass = (EdiMessageClassEnum)
			inRequest.getParameterValue(EdiField.EDIMSG_CLASS.toString());

		List configs = new ArrayList();
		ConfigProvider cp = (ConfigProvider)Roastery.getBean("configProvider");
		
		// This replaces the empty list created just above, so the helper's list is the one that
		// gets filtered.
		configs = EdiConfigHelper.getConfigByMessageClassAndDirection(msgClass,session);

		//The following code is used to get only those configs for which EdiSetting records are not present
		//This is used so that further EdiSetting records can be added so that settings can be entered for that Edi Session

		Set settings = session.getEdisessSettings();
		//For each EdiSetting EDISESS_GKEY present, if an entry is present for the same config
		//id, then that config is removed from the query result
		Iterator it = settings.iterator();
		// Every config that already has an EdiSetting on the session is removed, so only configs
		// still free to be added remain. For example, candidates [A, B, C] with an existing
		// setting for B leave [A, C]. Removal depends on findConfigById returning an object equal
		// to the list element.
		while (it.hasNext()) {
			EdiSetting setting = (EdiSetting)it.next();
			String configId = setting.getEdistngConfigId();
			Config config = cp.findConfigById(configId);
			if (configs.contains(config)) {
				configs.remove(config);
			}
		}

		// The remaining configs are returned as the response's query result.
		inOutResponse.setQueryResult(new QueryResultImpl(configs));
	}


	/**
     * Returns the inbound batches of the given carrier visit.
     */
    @SuppressWarnings("unchecked")
    public void findBatchesByCarrierVisitForInboundEdi(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		Serializable cvGkey = inRequest.getParameterValue(ArgoField.CV_GKEY.toString());
		// Direction R selects the inbound batches of the visit. The batches are then turned into
		// value objects for display.
		List batches = getFndr().findBatchesByCarrierVisit(cvGkey, EdiMessageDirectionEnum.R);
		List batchesVaoList = ArgoEdiUtils.createVosForBatches(batches);

		inOutResponse.setQueryResult(new QueryResultImpl(batchesVaoList));
	}

	/**
     * Returns the outbound batches of the given carrier visit.
     */
    public void findBatchesByCarrierVisitForOutboundEdi(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		Serializable cvGkey = inRequest.getParameterValue(ArgoField.CV_GKEY.toString());
        // Direction S selects the outbound batches of the same visit.
        List batches = getFndr().findBatchesByCarrierVisit(cvGkey, EdiMessageDirectionEnum.S);
		List<ValueObject> batchesVaoList = ArgoEdiUtils.createVosForBatches(batches);

		inOutResponse.setQueryResult(new QueryResultImpl(batchesVaoList));
	}

	/**
	 * Posts the selected batch of a carrier visit in background.
	 */
	public void postBatchForCarrierVisit(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		// The parameter is named EDIBATCH_NBR, but its value is used as the batch gkey for the
		// load. The loaded batch's own gkey is what gets queued.
		Serializable batchGkey = inRequest.getParameterValue(ArgoBizMetafield.EDIBATCH_NBR.toString());
		EdiBatch batch = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, batchGkey);

		EdiPostManager pm =
		(EdiPostManager) Roastery.getBean("EdiPostManager");
		pm.postEdiBatchInBackground(batch.getEdibatchGkey(), null, false);
	}



	/**
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#configureMsgTypeAndMaps(BizRequest, BizResponse)
	 * 
	 */
	@Override
	public void configureMsgTypeAndMaps(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// The request and response are not read. The whole configuration is done by
		// EdiManager.configureMsgTypeAndMaps.
		getEdiMgr().configureMsgTypeAndMaps();
	}

	/**
	 * Returns DQ for finding outbound sessions for the given carrier visit.
	 * @param inCvGkey .
	 * @return .
	 */
	public DomainQuery findOutboundSessionsForVesselByCvGkey(Serializable inCvGkey) {
		// These message classes are the ones offered for vessel visits. Train visits get only
		// RAILCONSIST, through the predicate built on the next line.
		EdiMessageClassEnum[] requiredMessageClassesForVessel = new EdiMessageClassEnum[]{EdiMessageClassEnum.STOWPLAN,
						EdiMessageClassEnum.PERFORMANCE, EdiMessageClassEnum.LOADLIST, EdiMessageClassEnum.DISCHLIST,
						EdiMessageClassEnum.ACTIVITY_BY_CV, EdiMessageClassEnum.VESSELACTIVITY_BY_CV};
		PredicateIntf railConsist = PredicateFactory.eq(EdiCompoundField.EDISESS_MESSAGE_CLASS,
						EdiMessageClassEnum.RAILCONSIST);
		CarrierVisit cv = (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, inCvGkey);
		// The base query selects the names of outbound (S) sessions whose trading partner is
		// ACTIVE.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiSession").addDqField(EdiField.EDISESS_NAME).
						addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.S)).
						addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDISESS_PARTNER_LIFE_CYCLE_STATE,
								LifeCycleStateEnum.ACTIVE));
		// A message-class filter is added only for vessel and train visits. For any other carrier
		// mode, or a null visit, every outbound session of an active partner is returned.
		if (cv != null) {
			LocTypeEnum locType = cv.getCvCarrierMode();
			if (locType != null && LocTypeEnum.VESSEL.equals(locType)) {
				dq.addDqPredicate(PredicateFactory.in(EdiCompoundField.EDISESS_MESSAGE_CLASS,
								requiredMessageClassesForVessel));
			} else if (locType != null && LocTypeEnum.TRAIN.equals(locType)) {
				dq.addDqPredicate(railConsist);
			}
		}

		// The show-active filter is applied to the query before it is returned.
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		return dq;
	}

	/**
	 *
	 * @return the edi Finder
	 */
	private static EdiFinder getFndr() {
		return (EdiFinder) Roastery.getBean("EdiFinder");
	}

	/**
	 *
	 * @return the edi Scheduler Finder
	 */
	private static EdiSchedulerFinder getSchFndr() {
		return (EdiSchedulerFinder) Roastery.getBean("schedulerFinder");
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#initializeJobs(BizRequest, BizResponse)
	 * 
	 */
	@Override
	public void initializeJobs(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		// node name for cluster
		String node = QuartzClusterUtil.getClusterExecutionNode(inRequest);
		// The node comes from the request so that, in a cluster, jobs are scheduled for that node.
		innerInitializeJobs(node);
	}

	/**
	 * Brings the Quartz scheduler in line with the scheduled flag of each job schedule:
	 * wanted jobs that are not scheduled get scheduled, unwanted scheduled jobs get deleted.
	 *
	 * @param inNode
	 */
	private void innerInitializeJobs(String inNode) {
		// get alist of job schedules
		List jobSchList = getSchFndr().findAllEdiJobSchedule();
		//Add quartz job to jobs being scheduled if it is not present
		//iterate through the List and add edi job
		//Delete the job from scheduler if present
		for (Object jobSchedule : jobSchList) {
			// Each schedule is compared with Quartz, using the name from getEdiJobName and the
			// shared EdiJob group.
			EdiJobSchedule jobSched = (EdiJobSchedule) jobSchedule;
			String jobName = getEdiJobName(jobSched);
			String jobGroup = EdiJob.getJobGroupName();
			// A null flag counts as not wanted.
			Boolean want = jobSched.getEdijobschIsScheduled();
			//Nullabilty
			boolean wantScheduled = (want != null && want);

			boolean isScheduled = QuartzHelper.isJobScheduled(jobName, jobGroup);
			// Only mismatches are acted on. A wanted job already in Quartz, or an unwanted job
			// that is absent, is left alone. For example, flag false with the job present in
			// Quartz leads to a delete.
			if (isScheduled != wantScheduled) {
				if (wantScheduled) {
					// shedule it
					getSchMgr().scheduleJob(jobSched, inNode);
				} else {
					//delete
					try {
						// A job that is already gone is logged at debug level and treated as
						// deleted. Any other delete failure is logged and rethrown as a
						// BizFailure, which stops the loop and leaves the remaining schedules
						// unsynchronized.
						QuartzHelper.deletedJob(jobName, jobGroup);
					} catch (DeleteJobNotFoundException e) {
						LOGGER.debug("Job already deleted from the database, ignoring the delete " + jobName, e);
					} catch (DeleteJobException e) {
						LOGGER.error("Failed to delete job " + jobName + " from the database due to an exception ", e);
						throw BizFailure.wrap(e);
					}
				}
			}
		}
	}

	/**
	 * Method to set the Edischeduler JobName
	 *
	 * @param inEdiJobSchedule
	 * @return String
	 */
	private String getEdiJobName(EdiJobSchedule inEdiJobSchedule) {
		// The result starts empty, so a schedule with neither a session nor a mailbox gets "" as
		// its job name.
		String ediJobName = "";
		// With a session, the name is the session's complex path, a slash and the schedule name.
		// For example, schedule "Daily" in a complex with path P gives "P/Daily".
		if (inEdiJobSchedule.getEdijobschSession() != null) {
			EdiSession ediSession = inEdiJobSchedule.getEdijobschSession();
			Complex complex = ediSession.getEdisessComplex();
			ediJobName = complex.getCpxPathName() + "/" + inEdiJobSchedule.getEdijobschName();
		}
		// With a mailbox, the thread's complex path is used instead, and it overrides a
		// session-based name when both are set. If the thread has no complex, the earlier value is
		// kept.
		if (inEdiJobSchedule.getEdijobschMailbox() != null) {
			Complex complex = ContextHelper.getThreadComplex();
			if (complex != null) {
				ediJobName =  complex.getCpxPathName() + "/" + inEdiJobSchedule.getEdijobschName();
			}
		}

		return ediJobName;
	}

	/**
	 *
	 * {@inheritDoc}
	 *
	 * @see EdiFacade#launchEdiScheduler(BizRequest, BizResponse)
	 * 
	 */
	@Override
	public void launchEdiScheduler(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

		// node name needed if this installation is part of cluster
		final String node = QuartzClusterUtil.getClusterExecutionNode(inRequest);
		// This runs at warn level, so the launch appears in the log at default levels.
		LOGGER.warn("Getting list of edi jobs to Schedule");
		// The synchronization runs in its own transaction under the system user context. The node
		// is final so that the anonymous callback can read it.
		PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		pt.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				innerInitializeJobs(node);
			}
		});

		// A SCHEDULER_LAUNCHED warning is registered on the response to tell the user the launch
		// ran.
		BizViolation bw = BizWarning.create(EdiPropertyKeys.SCHEDULER_LAUNCHED, null);

		inOutResponse.registerExceptions(bw);

	}

    /**
     * {@inheritDoc}
     *
     * @see com.talbero.edi.webservice.IEdiWsBizFacade#vesselExtract(com.talbero.framework.portal.UserContext, java.lang.String, java.lang.String, java.lang.String, java.lang.String, VesselExtractResponseWsType)
     *
     * @return
     * @throws BizViolation
     */
    @Override
    public MessageCollector vesselExtract(UserContext inUserContext, String inSessionId,  String inVesselCode, String inVesselEncoding, String inVoyageNbr,
        final VesselExtractResponseWsType inOutResponse) throws BizViolation {
        // The plain web-service extract is the planned-aware one with the future-planned flag set
        // to false.
        return vesselExtractWithPlanned(inUserContext, inSessionId, inVesselCode, inVesselEncoding, inVoyageNbr, false, inOutResponse);
    }

    @Override
    public MessageCollector vesselExtractWithPlanned(UserContext inUserContext, String inSessionId, String inVesselCode, String inVesselEncoding, String inVoyageNbr, boolean inFuturePlanned, VesselExtractResponseWsType inOutResponse) throws BizViolation {
        // The visit is resolved from the thread's complex first, so a finder failure is thrown
        // before the session name is checked.
        CarrierVisit cv = resolveOutboundVesselVisit(inVesselCode, inVesselEncoding, inVoyageNbr);

        // The session is looked up by its name. An unknown name throws NO_SESSION_WITH_THIS_NAME.
        EdiSession session = EdiSession.findEdiSession(inSessionId);
        if (session == null) {
            throw BizViolation.create(EdiPropertyKeys.NO_SESSION_WITH_THIS_NAME, null, inSessionId);
        }

        // A primary mailbox is required for every extract, not only for SOAP ones.
        EdiMailbox mailbox = session.getEdisessPrimaryMailbox();
        if (mailbox == null) {
            throw BizViolation.create(EdiPropertyKeys.NO_PRIMARY_MAILBOX, null, session.getEdisessName());
        }

        EdiExtractManager extractMgr = (EdiExtractManager) Roastery.getBean("EdiExtractManager");
        // The DAO carries the visit, the planned flag and the session into the extract. It is also
        // where the formatted output is read back from.
        EdiExtractDao ediExtractDao = new EdiExtractDao();
        ediExtractDao.setCvGkey(cv.getCvGkey());
        ediExtractDao.setPlannedFlag(inFuturePlanned);
        ediExtractDao.setSessionGkey(session.getEdisessGkey());

        MessageCollector mc = extractMgr.extractEdiSession(ediExtractDao);
        // The payload is put in the web-service response only for SOAP mailboxes. For any other
        // communication type it stays unset.
        if (EdiCommunicationTypeEnum.SOAP.equals(mailbox.getEdimlbxCommType())) {
            inOutResponse.setExtractPayload(ediExtractDao.getFormattedOutput());
        }

        // The severity check comes after the payload is set, so a SOAP response object may already
        // hold output when EXTRACT_FAILURE is thrown.
        if (mc.containsMessageLevel(MessageLevel.SEVERE)) {
            throw BizViolation.create(EdiPropertyKeys.EXTRACT_FAILURE, null);
        }
        return mc;
    }

    private CarrierVisit resolveOutboundVesselVisit(String inVesselCode,
        String inVesselEncoding, String inOutboundVoyageNbr) throws BizViolation {
        VesselVisitFinder finder = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
        // The finder takes the encoding before the vessel code, which is the reverse of this
        // method's parameter order.
        return finder.findVesselVisitForOutboundStow(ContextHelper.getThreadComplex(), inVesselEncoding, inVesselCode, inOutboundVoyageNbr);
    }

	@Override
	public List findEdiReleaseMapsForEdiCodes(
			String inMsgTypeId, HashSet inEdiCodeSet, String inVersion,
			String inReleaseNumber, LogicalEntityEnum inLogicalEntityEnum) throws BizViolation {
		// When nothing matches, the violation names the release type, the first code from the set,
		// the message type, the version and the release number. A HashSet has no fixed order, so
		// with several codes the named one is arbitrary. For example, UNIT gives "UNITRELEASE".
		List<EdiReleaseMap> releaseMaps = EdiReleaseMap.findEdiReleaseMapByEdiCode(inMsgTypeId, inEdiCodeSet, inVersion, inReleaseNumber, inLogicalEntityEnum);
		if (releaseMaps.isEmpty()) {
			Object ediCode = inEdiCodeSet != null && !inEdiCodeSet.isEmpty() ? inEdiCodeSet.iterator().next() : null;
			Object []objects = {findEdiReleaseType(inLogicalEntityEnum), ediCode != null ? ediCode.toString() : null, inMsgTypeId,
					inVersion, inReleaseNumber};
			throw BizViolation.create(EdiPropertyKeys.RELEASE_UNABLE_TO_RESOLVE_RELEASE_MAP, (Throwable) null, null, null, objects);
		}
		return releaseMaps;
	}


	@Override
	public List findEdiReleaseMapsForMsgType(
			String inMsgTypeId, String inVersion, String inReleaseNumber, LogicalEntityEnum inLogicalEntityEnum) throws BizViolation {
		// Exactly one release map is required. Zero and more than one each raise their own
		// violation.
		List<EdiReleaseMap> releaseMaps = EdiReleaseMap.findEdiReleaseMapByMsgType(inMsgTypeId, inVersion, inReleaseNumber, inLogicalEntityEnum);
		if (releaseMaps.isEmpty()) {
			throw BizViolation.create(EdiPropertyKeys.NO_RELEASE_MAP_FOR_MSG_TYPE, null);
		} else if (releaseMaps.size() > 1) {
			throw BizViolation.create(EdiPropertyKeys.MULTIPLE_RELEASE_MAP_FOR_MSG_TYPE, null);
		}
		return releaseMaps;
	}

	/**
	 * Checks whether any unit of a VV is marked for load list discrepancy check
	 * @param inCvGkey VV gkey
	 * @param inCtrId unit id
	 * @return returns a count of units marked for load list discrepancy check
	 */
	public int loadListDiscrepancyExists(Serializable inCvGkey, String inCtrId) {
		// The count of units marked for a load-list discrepancy check comes from the vessel visit
		// finder.
		return getVvFinder().loadListDiscrepancyExistsforVesselVisit(inCvGkey, inCtrId);
	}

    @Nullable
	public IMapper getPostingRules(Complex inComplex, EdiMessageClassEnum inMessageClass, PropertyGroupEnum inPropertyGroup) {
		// A missing rule yields null. Otherwise the rule's mapping is cast to IMapper.
		EdiPostingRule rule = EdiPostingRule.find(inComplex, inMessageClass, inPropertyGroup);
		return rule == null ? null : (IMapper) rule.getPrulMapping();
	}

    @Override
    public void getPostingRuleDto(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
        // Both enums are read under their class names as parameter keys.
        EdiMessageClassEnum messageClass = (EdiMessageClassEnum) inRequest.getParameterValue(EdiMessageClassEnum.class.getName());
        PropertyGroupEnum propertyGroup = (PropertyGroupEnum) inRequest.getParameterValue(PropertyGroupEnum.class.getName());
        EdiPostingRule rule = EdiPostingRule.find(ContextHelper.getThreadComplex(), messageClass, propertyGroup);
        // A missing rule returns null to the client, not an error.
        ValueHolder dto = rule == null ? null : rule.getPrulMappingPredicateDto();
        inOutResponse.setReturnValue(dto);
    }

    @Override
    public void savePostingRuleDto(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
        EdiMessageClassEnum messageClass = (EdiMessageClassEnum) inRequest.getParameterValue(EdiMessageClassEnum.class.getName());
        PropertyGroupEnum propertyGroup = (PropertyGroupEnum) inRequest.getParameterValue(PropertyGroupEnum.class.getName());
        ValueHolder dto = (ValueHolder) inRequest.getParameterValue(EdiBizMetafield.PRUL_MAPPING_PREDICATE.getFieldId());
        // findOrCreate makes the first save create the rule for the thread's complex. After the
        // DTO is set, EdiUtil.broadcastEdiPostingRuleRefresh is called with the request's user
        // context.
        EdiPostingRule rule = EdiPostingRule.findOrCreate(ContextHelper.getThreadComplex(), messageClass, propertyGroup);
        rule.setPrulMappingPredicateDto(dto);
        EdiUtil.broadcastEdiPostingRuleRefresh(inRequest.getUserContext(), null);
    }

	/**
	 * Creates an EdiSetting from the given field changes.
	 *
	 * @param inRequest
	 * @param inOutResponse
	 * @throws BizViolation
	 */
	@Override
	public void createEdiSetting(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		FieldChanges fc = (FieldChanges) inRequest.getParameterValue("EdiSetting");
		EdiSetting setting = new EdiSetting();
		// Validation runs only when the value changes, and then the config id must also be in the
		// changes. Problems are registered on the thread message collector rather than thrown, so
		// this method goes on to apply and save.
		if (fc.hasFieldChange(EdiField.EDISTNG_VALUE)){
			fc.getFieldChange(EdiField.EDISTNG_VALUE).getNewValue();
			ediSettingValidateChanges(fc, (String)fc.getFieldChange(EdiField.EDISTNG_CONFIG_ID).getNewValue());
		}
		// At most one conversion applies, checked in order: permission, line operator, facility,
		// then property. The permission branch reads flag-type gkeys from the value change itself
		// and replaces them with ids. The others read their own metafield and write the value.
		// Each helper metafield is removed so that applyFieldChanges sees only EdiSetting fields.
		// For example, flag-type gkeys [g1, g2] become "ID1,ID2".
		if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PERMISSION)) {
			Object value = fc.getFieldChange(EdiField.EDISTNG_VALUE).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getPermissions((Serializable[]) value));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PERMISSION);
		}
		else if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR)) {
			Object lineGkey = fc.getFieldChange(EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getLineOperatorId((Serializable) lineGkey));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR);
		}
		else if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_FACILITY)) {
			Object facilitySetting = fc.getFieldChange(EdiBizMetafield.EDI_SESS_SETTING_FACILITY).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getFacilityIdsAsString((Serializable[])facilitySetting));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_FACILITY);
		}
		else if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PROPERTY)) {
			Object ediMsgAttribute = fc.getFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PROPERTY).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getEntityPropertyAsString((Serializable[])ediMsgAttribute));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PROPERTY);
		}

		// The converted changes are applied to a new setting, which is then saved.
		setting.applyFieldChanges(fc);
		HibernateApi.getInstance().save(setting);
	}

	/**
	 * Updates an EdiSetting: validates a changed value against the other settings of its session and
	 * converts permission, line operator, facility and property selections into the setting value.
	 */
	@Override
	public void updateEdiSetting(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// The stored setting supplies the config id and the session for validation, since an
		// update's changes may not carry them.
		FieldChanges fc = (FieldChanges) inRequest.getParameterValue("EdiSetting");
		Serializable settingsGkey = inRequest.getParameterValue(EdiField.EDISTNG_GKEY.toString());
		EdiSetting setting = (EdiSetting) HibernateApi.getInstance().load(EdiSetting.class, settingsGkey);
		if (fc.hasFieldChange(EdiField.EDISTNG_VALUE)) {
			fc.getFieldChange(EdiField.EDISTNG_VALUE).getNewValue();
			// The session gkey is added to the changes only because the flat-file checks read the
			// session from EDISTNG_SESSION. It is removed right after validation so that
			// applyFieldChanges does not reassign the session.
			fc.setFieldChange(EdiField.EDISTNG_SESSION, setting.getEdistngSession().getEdisessGkey());
			ediSettingValidateChanges(fc, setting.getEdistngConfigId());
			fc.removeFieldChange(EdiField.EDISTNG_SESSION);
		}

		// The same conversions as in createEdiSetting, in the same order, with the first match
		// winning.
		if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PERMISSION)) {
			Object value = fc.getFieldChange(EdiField.EDISTNG_VALUE).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getPermissions((Serializable[]) value));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PERMISSION);
		}
		else if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR)) {
			Object lineGkey = fc.getFieldChange(EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getLineOperatorId((Serializable) lineGkey));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR);
		}
		else if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_FACILITY)) {
			Object facilitySetting = fc.getFieldChange(EdiBizMetafield.EDI_SESS_SETTING_FACILITY).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getFacilityIdsAsString((Serializable[])facilitySetting));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_FACILITY);
		}
		else if (fc.hasFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PROPERTY)) {
			Object ediMsgAttribute = fc.getFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PROPERTY).getNewValue();
			fc.setFieldChange(EdiField.EDISTNG_VALUE, getEntityPropertyAsString((Serializable[])ediMsgAttribute));
			fc.removeFieldChange(EdiBizMetafield.EDI_SESS_SETTING_PROPERTY);
		}
		setting.applyFieldChanges(fc);

		// update is used here because the setting already exists.
		HibernateApi.getInstance().update(setting);
	}

	@SuppressWarnings("StringEqualsEmptyString")
	private static boolean isSettingProvidedForFlatFileBatchProcess(FieldChanges inChanges) {
		// Returns true when the session named in the changes already has a setting for any of the
		// three flat-file segment identification configs. It returns false when the changes carry
		// no session, or when the session has no such setting.
		FieldChange fc = inChanges.getFieldChange(EdiField.EDISTNG_SESSION);
		if (fc != null) {
			Serializable edisessGkey = (Serializable) fc.getNewValue();
			EdiSession edisess = (EdiSession)HibernateApi.getInstance().load(EdiSession.class, edisessGkey);
			Set<EdiSetting> sessSettings = edisess.getEdisessSettings();
			//loop through set of EDI settings
			if (sessSettings != null) {
			for (EdiSetting ediset : sessSettings) {
				String configId = ediset.getEdistngConfigId();
					//Check whether any of the flat file segment settings (by value, by line or by regex) already exists for the session. If yes return true
					if (configId != null) {
						if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId().equals(configId) || ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId().equals(configId) ||
						ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId().equals(configId))
						{//EDI setting exists already for flat file reading
							return true;
						}
						// Do nothing if segments setting is still not specified
					}
			    }
			}
		}
		return false;
	}

	@SuppressWarnings("StringEqualsEmptyString")
	private static String getSettingProvidedForFlatFileBatchProcess(FieldChanges inChanges) {
		// Returns the config id when the session already has a setting with the config id being
		// saved, and null otherwise. Both the session and the config id must be in the changes. An
		// update, whose changes normally carry no config id, therefore gets null and is not
		// compared against its own stored row.
		FieldChange fc = inChanges.getFieldChange(EdiField.EDISTNG_SESSION);
		if (fc != null && inChanges.hasFieldChange(EdiField.EDISTNG_CONFIG_ID)) {
			String id = (String) inChanges.getFieldChange(EdiField.EDISTNG_CONFIG_ID).getNewValue();
			Serializable edisessGkey = (Serializable) fc.getNewValue();
			EdiSession edisess = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, edisessGkey);
			Set<EdiSetting> sessSettings = edisess.getEdisessSettings();
			// loop through set of EDI settings
			if (sessSettings != null) {
				for (EdiSetting ediset : sessSettings) {
					String configId = ediset.getEdistngConfigId();
					if (configId != null) {
						if (configId.equals(id)) {
							return configId;
						}
					}

				}
			}
		}
		return null;
	}

	private static void ediSettingValidateChanges(FieldChanges inChanges, String inEdistngConfigId) {
		BizViolation bv = null;
		MessageCollector mc = ContextHelper.getThreadMessageCollector();

		// Callers invoke this only when a value change exists, so the change itself is present,
		// though its value may be null.
		Object edistngValue = inChanges.getFieldChange(EdiField.EDISTNG_VALUE).getNewValue();

		// For the inbound transaction size, a null value is replaced in the changes with the
		// config's default, as a string. The local edistngValue still holds null. The session must
		// also already have a flat-file segment setting, or a violation listing the three segment
		// config ids is registered and validation stops.
		if (ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE.getConfigId().equals(inEdistngConfigId)) {
			if (edistngValue == null) {
				// populate default value
				Long defaultValue = (Long) ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE.getConfigDefaultValue();
				inChanges.setFieldChange(EdiField.EDISTNG_VALUE, defaultValue.toString());
			}
			if (!isSettingProvidedForFlatFileBatchProcess(inChanges)) {
				bv = BizViolation.create(EdiPropertyKeys.EDI_INVALID_INBOUND_TRANSACTION_SIZE, null, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId(),
						ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId());
				mc.registerExceptions(bv);
				return;
			}
		}

		// This runs for any config id. A session that already has a setting with the same config
		// id gets EDI_FLAT_FILE_SETTING_ALREADY_EXIST, and no further checks are made.
		String flatFileSetting = getSettingProvidedForFlatFileBatchProcess(inChanges);
		if (flatFileSetting != null) {
			// Violation as the setting has been configured already for the session
            bv = BizViolation.create(EdiPropertyKeys.EDI_FLAT_FILE_SETTING_ALREADY_EXIST, null, inEdistngConfigId, flatFileSetting);
            mc.registerExceptions(bv);
            return;
		}

		if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId().equals(inEdistngConfigId)) {
			// A by-value identifier must have 1 or 3 comma-separated parts. StringUtils.split
			// merges adjacent commas and drops empty tokens, so "A" and "A,B,C" pass, while "A,B"
			// and "A,,B" (which gives two parts) fail.
			if (edistngValue == null || (StringUtils.split((String) edistngValue, COMMA).length != 1 && StringUtils.split((String) edistngValue, COMMA).length != 3)) {
				bv = BizViolation.create(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_VALUE, null, edistngValue);
				mc.registerExceptions(bv);
				return;
			}
		}

		// A by-line identifier must have exactly 3 parts. For example, "2,10,1" passes the count
		// check and "2,10" fails it.
		if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId().equals(inEdistngConfigId)) {
			// The value must consist of exactly 3 parts (header, body and footer length)
			if (edistngValue == null || (StringUtils.split((String) edistngValue, COMMA).length < 3 ||
					StringUtils.split((String) edistngValue, COMMA).length > 3)) {
				bv = BizViolation.create(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_LINE, null,edistngValue);
				mc.registerExceptions(bv);
				return;
			}
			// The string is split again here, with the same merging of empty tokens as above.
			String[] strings = StringUtils.split((String) edistngValue, COMMA);

			String footerLengthStr = strings[2];
			// Each non-numeric part creates a new violation that wraps the previous one as its
			// cause. The parts are checked footer, body, header, so with several bad parts the
			// header's violation is the outermost. For example, "x,10,y" chains the footer
			// violation for "y" inside the header violation for "x".
			if ((StringUtils.isBlank(footerLengthStr) || !(StringUtils.isNumeric(footerLengthStr)))) {
				bv = BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC,
						bv, footerLengthStr);
			}

			String bodyLengthStr = strings[1];
			if ((StringUtils.isBlank(bodyLengthStr) || !(StringUtils.isNumeric(bodyLengthStr)))) {
				bv = BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC,
						bv, bodyLengthStr);
			}
			String headerLengthStr = strings[0];
			if ((StringUtils.isBlank(headerLengthStr) || !(StringUtils.isNumeric(headerLengthStr)))) {
				bv = BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC,
						bv, headerLengthStr);
			}
		}

		// The chained by-line violation, if any, is registered once here. The earlier checks
		// register their own violation and return.
		if ((mc != null) && (bv != null)) {
			mc.registerExceptions(bv);
		}
	}


	/**
	 * Returns flag Type Gkeys
	 * @param inRequest
	 * @param inOutResponse
	 * @throws BizViolation
     */
	@Override
	public void getFlagTypeGkeys(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// Flag type ids are mapped to gkeys in the same order and at the same length. This is the
		// reverse of getPermissions, which builds the id string stored in a setting.
		ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
		String[] flagTypeIds = (String[]) inRequest.getParameterValue(EdiField.EDISTNG_VALUE.toString());
		Serializable[] flagTypeGkeys = new Serializable[flagTypeIds.length];
		for (int i = 0; i < flagTypeIds.length; i++ ) {
			IFlagType flagType = servicesMgr.getFlagTypeById(flagTypeIds[i]);
			flagTypeGkeys[i] = flagType.getFlgtypGkey();
		}
		inOutResponse.setReturnValue(flagTypeGkeys);
	}

	// Given a serializable string of FlagType table keys, appends
	// all FlagType Ids into a comma separated string and returns it
	private String getPermissions(Serializable[] inPermissionsGkeyArray) {
		// The flag type ids are joined with commas and no trailing comma. For example, gkeys [g1,
		// g2, g3] give "A,B,C", and an empty array gives "". Both branches look up the flag type
		// the same way; only the last element skips the comma.
		ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < inPermissionsGkeyArray.length; i++ ) {
			if (i == inPermissionsGkeyArray.length - 1) {
				IFlagType flagType = servicesMgr.getFlagTypeByGkey(inPermissionsGkeyArray[i]);
				sb.append(flagType.getId());
			}
			else {
				IFlagType flagType = servicesMgr.getFlagTypeByGkey(inPermissionsGkeyArray[i]);
				sb.append(flagType.getId());
				sb.append(",");
			}
		}
		return sb.toString();
	}

	@Override
	public void getFacilityGkeys(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		// Facility ids are mapped to gkeys in order. This is the reverse of
		// getFacilityIdsAsString.
		String[] facilityIds = (String[]) inRequest.getParameterValue(EdiField.EDISTNG_VALUE.toString());
		Serializable[] fcyGkeys = new Serializable[facilityIds.length];
		for (int i = 0; i < facilityIds.length; i++ ) {
			Facility fcy = Facility.findFacility(facilityIds[i]);
			fcyGkeys[i] = fcy.getFcyGkey();
		}
		inOutResponse.setReturnValue(fcyGkeys);
	}

	/**
	 * Classifies, maps and posts the given batch again, using the message map passed in the request.
	 * @param inRequest
	 * @param inOutResponse
	 * @throws BizViolation
     */
	@Override
	public void classifyMapAndPost(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Long batchGkey = (Long) inRequest.getParameterValue(EdiField.EDIBATCH_GKEY.toString());

		// Delete the existing transactions of the batch before classifying it again
		EdiManager em = (EdiManager)Roastery.getBean("EdiManager");
		// The batch's existing transactions are deleted first, so classification starts from an
		// empty batch.
		em.deleteEdiTransactionsForBatch(batchGkey);

		// Gkey of the message map to apply to the batch, if any
		Serializable updatedMsgMapGkey = inRequest.getParameterValue("EDIBATCH_MSG_MAP");

		EdiInboundManager eim = (EdiInboundManager)Roastery.getBean("EdiInboundManager");
		// Classification, mapping and posting then run under the thread's user context. The first
		// argument is null, the flag is false, and the chosen message map key may be null.
		eim.classifyMapAndPost(null, ContextHelper.getThreadUserContext(), batchGkey, false, updatedMsgMapGkey);
	}

    @Override
    public void cancleEdibatch(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {

        // A null selection does nothing.
        Serializable[] batchGkeys = (Serializable[]) inRequest.getParameterValue(EdiField.EDIBATCH_GKEY.toString());

        if (batchGkeys == null) {
            return;
        }
        // Only batches currently in ERRORS are cancelled. For example, selecting A (ERRORS) and B
        // (COMPLETE) cancels A and leaves B untouched.
        Serializable[] errStatusBatchGkeys = findErrorStatusEdiBatches(batchGkeys);

        if (errStatusBatchGkeys != null) {
            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(EdiField.EDIBATCH_STATUS, EdiStatusEnum.CANCELLED);
            // One batch update writes CANCELLED to every matched key.
            HibernateApi.getInstance().batchUpdate("EdiBatch", errStatusBatchGkeys, fcs);
        }
    }

    @Nullable
    private static Serializable[] findErrorStatusEdiBatches(Serializable[] inBatchGkey) {
        if (inBatchGkey == null) {
            return null;
        }

        // The query returns the subset of the given keys whose batch status is ERRORS.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_STATUS, EdiStatusEnum.ERRORS))
                .addDqPredicate(PredicateFactory.in(EdiField.EDIBATCH_GKEY, inBatchGkey));

        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
    }

    // Given a serializable string of Facility table keys, appends
    // all Facility Ids into a comma separated string and returns it
    private String getFacilityIdsAsString(Serializable[] inFacilityGkeyArray) {
        // Each facility is loaded by gkey and its id appended, comma-joined with no trailing
        // comma. For example, two facilities give "F1,F2".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inFacilityGkeyArray.length; i++ ) {
            Facility fcy = (Facility) HibernateApi.getInstance().load(Facility.class, inFacilityGkeyArray[i]);
            if (i == inFacilityGkeyArray.length - 1) {
                sb.append(fcy.getId());
            }
            else {
                sb.append(fcy.getId());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    // Given an array of entity properties, joins them
    // into a comma separated string and returns it
    private String getEntityPropertyAsString(Serializable[] inEntityPropertyArray) {
        // The properties are joined through StringBuilder.append(Object), so each element is
        // turned into text with String.valueOf, and a null element becomes "null".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inEntityPropertyArray.length; i++) {
            Object entityProperty = inEntityPropertyArray[i];
            if (i == inEntityPropertyArray.length - 1) {
                sb.append(entityProperty);
            }
            else {
                sb.append(entityProperty);
                sb.append(",");
            }
        }
        return sb.toString();
    }


    /**
     * Returns the segments of the given interchange, one per line.
     */
    public void exportSegments(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
        Long intGkey = (Long) inRequest.getParameterValue(EdiField.EDIINT_GKEY.toString());
        EdiInterchange interchange = (EdiInterchange)HibernateApi.getInstance().load(EdiInterchange.class, intGkey);

        // Segments are written in the order the finder returns them, each followed by a newline,
        // including the last one.
        List segments = getFndr().findSegmentsForInterchange(interchange);

        // With no segments, no result is set on the response.
        if (segments != null && !segments.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Object segment : segments) {
                EdiSegment ediSegment = (EdiSegment) segment;
                sb.append(ediSegment.getEdisegSegment());
                sb.append("\n");
            }
            ValueObject resultVao = new ValueObject(null);
            resultVao.setFieldValue(EdiField.EDIINT_SEGMENT_SET, sb.toString());
            inOutResponse.setResult(resultVao);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see EdiFacade#updateEdiTransactionAndKeywords(com.talbero.framework.portal.BizRequest, com.talbero.framework.portal.BizResponse)
     * 
     */
    @Override
    public void updateEdiTransactionAndKeywords(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
        FieldChanges fc = (FieldChanges) inRequest.getParameterValue("EdiTransaction");
        Serializable tranGkey = inRequest.getParameterValue(EdiField.EDITRAN_GKEY.toString());

        EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, tranGkey);
        // The transaction applies the changes and updates its keywords itself. The gkey is passed
        // along with the changes.
        transaction.updateEdiTransactionAndKeywords(fc, tranGkey);
    }

	/**
	 * Returns whether future extract is applicable or not.
	 * @param inEdiSessionGkey gkey of the EDI session
	 * @return null if EdiSession does not exist.
	 */
	@Nullable
	public Boolean isFutureExtractApplicableForEdiSession(Serializable inEdiSessionGkey) {
		EdiSession ediSession = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inEdiSessionGkey);
		if (ediSession != null) {
			// The session's own isFutureExtractApplicable decides the answer.
			return ediSession.isFutureExtractApplicable();
		}
		return null;
	}

	@Nullable
	private String getLineOperatorId(Serializable inLineGkey) {
		// The line's business unit id becomes the stored setting value.
		LineOperator line = (LineOperator) HibernateApi.getInstance().load(LineOperator.class, inLineGkey);
		if (line != null) {
			return line.getBzuId();
		}
		return null;
	}

	@Override
	public EdiPostingContext prepareEdiPostingContext(Complex inCpx, EdiMessageClassEnum inMsgClass, ScopedBizUnit inLine, String inEdiSenderId) {
		EdiPostingContext ediPostingContext = new EdiPostingContext();

		ediPostingContext.setEdiMessageClass(inMsgClass);
		// Posting rules are looked up by complex and message class, whether or not a trading
		// partner is found.
		Map postingRules = EdiPostingRule.findPostingRules(inCpx, inMsgClass);
		ediPostingContext.setPostingRules(postingRules);

		// Retrieve the intended trading partner, EDI session and set the config values
		EdiTradingPartner ediPartner = EdiTradingPartner.find(inEdiSenderId);
		// The partner is found by sender id first, then by the line's business unit. With neither,
		// the context holds only the message class and the rules.
		if (ediPartner == null && inLine != null) {
			ediPartner = EdiTradingPartner.findPartnerByBizUnit(inLine);
		}
		if (ediPartner != null) {
			// The config values come from the partner's receive session for this message class.
			EdiSession ediSession = EdiSession.findReceiveEdiSessionByPartnerAndClass(inMsgClass, ediPartner);
			ediPostingContext.setTradingPartnerGkey(ediPartner.getEdiptnrGkey());
			ediPostingContext.setConfigValues(ediSession);
		}

		return ediPostingContext;
	}

	@Override
	public void ediErrorViewRepost(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
		Serializable[] errGkeys = (Serializable[]) inRequest.getParameterValue(EdiField.EDIERR_GKEY.toString());
		if (errGkeys == null) {
			return;
		}
		// A null selection returns early. Otherwise every transaction that shares an error key
		// with a selected error is reposted.
		postTransactionsWithSimilarErrors(errGkeys);
	}

	@Override
	public CarrierVisit findVesselVisitForRelease(EdiPostingContext inEdiPostingContext, ReleaseTransactionDocument.ReleaseTransaction inRelease, IReleaseMap inReleaseMap, Facility inFacility, Complex inComplex) throws BizViolation {
		CarrierVisit cv = null;
		// IMPORT and TRANSSHIP count as inbound. Every other category searches for an outbound
		// visit.
		UnitCategoryEnum category = ArgoEdiUtils.determineCategory(inRelease);
		boolean isInbound =  UnitCategoryEnum.IMPORT.equals(category) || UnitCategoryEnum.TRANSSHIP.equals(category);
		EdiVesselVisit ediVv = inRelease.getEdiVesselVisit();
		EdiReleaseMapUnitMatchEnum unitMatch = inReleaseMap.getEdirelmapUnitMatch();
		EdiReleaseMapUnitMatchEnum.ByUnitIdAndVisit.equals(unitMatch);
		// When matching by unit id only, a failed lookup is swallowed and the generic vessel visit
		// of the complex is used instead, so this branch never adds violations.
		if (EdiReleaseMapUnitMatchEnum.ByUnitIdOnly.equals(unitMatch)) {
			try {
				LineOperator line = ArgoEdiUtils.getLineOperator(ediVv);
				cv = findVesselVisit(inEdiPostingContext, inComplex, inFacility, ediVv, line, isInbound);
			} catch (BizViolation violation) {

			}
			//cv could be null for the following reasons,
			//case 1. Vessel Details are not given. e.g : Improper vessel Name or direction
			//case 2. The line is not found
			//Create a generic vessel when cv details are not valid.
			if (cv == null) {
				cv = CarrierVisit.getGenericVesselVisit(inComplex);
				LOGGER.warn("Invalid Line or Vessel Details.Created Generic Vessel");
			}

		} else {
			// Matching by the outbound visit always searches for an outbound visit, whatever the
			// category.
			if (EdiReleaseMapUnitMatchEnum.ByUnitIdAndObVisit.equals(unitMatch)) {
				// when unit category match by ObVvGkey, set direction to be false to search for the outbound VV
				isInbound = false;
			}

			LineOperator line =  ArgoEdiUtils.getLineOperatorNullifyIfNotExist(ediVv);
			cv = findVesselVisit(inEdiPostingContext, inComplex, inFacility, ediVv, line, isInbound);
			// The voyage is taken for the same direction as the search. A resolved object with no
			// voyage number gives "", and an unresolved one leaves null. Either way it is only
			// used in the messages from validateVesselVisit.
			ArgoEdiUtils.VoyageNbr voyageNbrObj =  isInbound ? ArgoEdiUtils.VoyageNbr.resolveInbound(ediVv): ArgoEdiUtils.VoyageNbr.resolveOutbound(ediVv);
			String voyageNbr = null;
			if(voyageNbrObj != null) {
			voyageNbr = voyageNbrObj.getVoyageNbr() == null ? "" : voyageNbrObj.getVoyageNbr();
			}
			// With no level given, a missing visit is recorded as violations, and the next line
			// throws them.
			validateVesselVisit(cv, inEdiPostingContext, inFacility, ediVv, line, voyageNbr);
			inEdiPostingContext.throwIfAnyViolations();
		}

		return cv;
	}

	public CarrierVisit findVesselVisit(EdiPostingContext inEdiPostingContext, Complex inComplex, Facility inFacility, EdiVesselVisit inEdiVv, LineOperator inOperator, boolean inIsInbound) throws BizViolation {
		// By default the visit is validated when it cannot be found.
		return findVesselVisit(inEdiPostingContext, inComplex, inFacility, inEdiVv, inOperator, inIsInbound, true);
	}

	public CarrierVisit findVesselVisit(EdiPostingContext inEdiPostingContext, Complex inComplex, Facility inFacility, EdiVesselVisit inEdiVv, LineOperator inOperator, boolean inIsInbound, boolean inValidateVisit) throws BizViolation {
		// By default closed visits are not excluded.
		return findVesselVisit(inEdiPostingContext, inComplex, inFacility, inEdiVv, inOperator, inIsInbound, inValidateVisit, false);
	}

	public CarrierVisit findVesselVisit(EdiPostingContext inEdiPostingContext, Complex inComplex, Facility inFacility, EdiVesselVisit inEdiVv, LineOperator inOperator, boolean inIsInbound, boolean inValidateVisit, boolean inExcludeClosed) throws BizViolation {
		CarrierVisit cv = null;
		EdiMessageClassEnum ediMsgClass = inEdiPostingContext.getEdiMessageClass();
		// A null EDI vessel visit returns null without any validation.
		if (inEdiVv != null) {
			String vvConvention = inEdiVv.getVesselIdConvention();
			String vvId = inEdiVv.getVesselId();
			String vvName = inEdiVv.getVesselName();

			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("findVesselVisit: vvConvention = " + vvConvention);
				LOGGER.info("findVesselVisit: vvId = " + vvId);
			}
			// A blank vessel id falls back to the vessel name with the VESNAME convention. For
			// example, id "" and name "X" search for "X" by name.
			if (StringUtils.isBlank(vvId)) {
				// assign vessel name as the vessel ID when it is blank
				vvId = vvName;
				vvConvention = "VESNAME";
			}

			String voyageNbr = "";
			ArgoEdiUtils.VoyageNbr voyageNbrObj = null;

			// The voyage is resolved for the search direction. If it cannot be resolved, voyageNbr
			// stays "". If getVoyageNbr returns null, voyageNbr becomes null.
			if (inIsInbound) {
				voyageNbrObj = ArgoEdiUtils.VoyageNbr.resolveInbound(inEdiVv);
			} else  {
				voyageNbrObj = ArgoEdiUtils.VoyageNbr.resolveOutbound(inEdiVv);
			}

            if (voyageNbrObj != null) {
				voyageNbr = voyageNbrObj.getVoyageNbr();
			}

			// For releases, the first search uses no operator and no approximation, and is made
			// only when the voyage is not the operator's voyage for this direction. Failing that,
			// the search is repeated with the operator and approximation allowed.
			if (EdiMessageClassEnum.RELEASE.equals(ediMsgClass)) {
				// First search without the operator when the voyage is not the operator voyage of this direction
				if (voyageNbrObj != null && voyageNbr != null && !((inIsInbound && voyageNbrObj.isOperatorInboundVoyage()) || (!inIsInbound && voyageNbrObj.isOperatorOutboundVoyage()))) {
					cv = getVvFinder().findVesselVisitForReleaseEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, inIsInbound, null, false);
				}
                if (cv == null) {
                    if (inOperator != null) {
                        ArgoEdiUtils.getLineOperator(inEdiVv);
                    } else {
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("Line opertor from EDI is NULL.Find VV using VvId from EDI");
                        }
                    }
                    // Search with the operator, allowing an approximate match
                    cv = getVvFinder().findVesselVisitForReleaseEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, inIsInbound, inOperator, true);
                }

			} else if (EdiMessageClassEnum.MANIFEST.equals(ediMsgClass)) {
                // Check for the VesselVisit based on line and Voyage.Otherwise, find the visit based on the Visit ID.
                if (voyageNbrObj != null && inIsInbound && !voyageNbrObj.isOperatorInboundVoyage()) {
                    // For manifests, the search without the operator is made only for inbound,
                    // non-operator voyages. The search with the operator is the fallback.
                    cv = getVvFinder().findUniqueVesselVisitAllPhasesForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, null, inIsInbound);
                }
                if (cv == null) {
                    cv = getVvFinder().findUniqueVesselVisitAllPhasesForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, inOperator, inIsInbound);
                }
            } else if (EdiMessageClassEnum.LOADLIST.equals(ediMsgClass) && inIsInbound) {
                if (voyageNbrObj != null && !voyageNbrObj.isOperatorInboundVoyage()) {
                    cv = getVvFinder().findUniqueInboundVesselVisitForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, null, inIsInbound);
                }
                if (cv == null) {
                    cv = getVvFinder().findUniqueInboundVesselVisitForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, inOperator, inIsInbound);
                }
            } else if (EdiMessageClassEnum.ACTIVITY.equals(ediMsgClass)) {
                // Activity messages use the same two-step search as the final branch, but without
                // the validate flag.
                if (voyageNbrObj != null && ((inIsInbound && !voyageNbrObj.isOperatorInboundVoyage()) || (!inIsInbound && !voyageNbrObj.isOperatorOutboundVoyage()))) {
					// Search without the operator and without approximation
                    cv = getVvFinder().findUniqueVesselVisitForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, null, inIsInbound, false, inExcludeClosed);
                }
                // Otherwise, search with the operator, allowing an approximate match
                if (cv == null) {
                    cv = getVvFinder().findUniqueVesselVisitForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, inOperator, inIsInbound, true, inExcludeClosed);
                }
            } else {
                // In the final branch the first search has no operator and no approximation, and
                // the second search uses the operator with DEFAULT_APPROXIMATE. Both pass
                // inValidateVisit on to the finder.
                if (voyageNbrObj != null && ((inIsInbound && !voyageNbrObj.isOperatorInboundVoyage()) || (!inIsInbound && !voyageNbrObj.isOperatorOutboundVoyage()))) {
                    // Search without the operator and without approximation
                    cv = getVvFinder().findUniqueVesselVisitForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, null, inIsInbound, false, inExcludeClosed, inValidateVisit);
                }
                if (cv == null) {
                    // Otherwise, search with the operator
                    cv = getVvFinder().findUniqueVesselVisitForEdi(inComplex, inFacility, vvConvention, vvId, voyageNbr, inOperator, inIsInbound, DEFAULT_APPROXIMATE, inExcludeClosed, inValidateVisit);
                }
            }

			// When carrier is null and the session has the auto properties set, we will create the VV.Otherwise, we will throw error.
			if (cv == null && !EdiMessageClassEnum.RELEASE.equals(ediMsgClass)) {
				if (ArgoEdiUtils.validateAutoCreationOfVesselVisit(inEdiPostingContext, inFacility)) {
					cv = getVvFinder().createPreliminaryVesselVisitDetails(inFacility, vvConvention, vvId,
							voyageNbr, voyageNbr);
				} else if (inValidateVisit) {
					// internal validation flag set
					validateVesselVisit(cv, inEdiPostingContext, inFacility, inEdiVv, inOperator, voyageNbr, MessageLevel.SEVERE);
				} else if (EdiMessageClassEnum.DISCHLIST.equals(ediMsgClass) && !inIsInbound) {
					// internal validation flag unset but adding a warning
					validateVesselVisit(cv, inEdiPostingContext, inFacility, inEdiVv, inOperator, voyageNbr, MessageLevel.WARNING);
				}
			}

        }
        return cv;
    }

	public void validateVesselVisit(CarrierVisit inCv, EdiPostingContext inEdiPostingContext, Facility inFacility, EdiVesselVisit inEdiVv, LineOperator inOperator, String inVoyNbr) {
		// Passing a null level records violations.
		validateVesselVisit(inCv, inEdiPostingContext, inFacility, inEdiVv, inOperator, inVoyNbr, null);
	}


	public void validateVesselVisit(CarrierVisit inCv, EdiPostingContext inEdiPostingContext, Facility inFacility, EdiVesselVisit inEdiVv, LineOperator inOperator, String inVoyNbr, MessageLevel inMessageLevel) {
		// Nothing is recorded when a visit was found.
		if (inCv == null) {
            // report the vessel visit that could not be resolved at the facility
            String facilityId = inFacility != null ? inFacility.getFcyId() : null;
            String vvConvention = null;
            String vvId = null;
            String vvName = null;
            String inOprVoyageNbr = null;
            String outOprVoyageNbr = null;
            if (inEdiVv != null) {
				vvConvention = inEdiVv.getVesselIdConvention();
				vvId = inEdiVv.getVesselId();
				vvName = inEdiVv.getVesselName();
                inOprVoyageNbr = inEdiVv.getInOperatorVoyageNbr();
                outOprVoyageNbr = inEdiVv.getOutOperatorVoyageNbr();
            }
            // The general message names the convention, id, name, voyage and facility id. Any of
            // these may be null.
            BizViolation bv = BizViolation.create(ArgoPropertyKeys.CANNOT_RESOLVE_VESSEL_VISIT_AT_FACILITY,
                    (Throwable) null, null, null, new Object[]{vvConvention, vvId, vvName, inVoyNbr, facilityId});
			// Only WARNING lowers the messages to warnings. SEVERE and null both add violations.
			if (MessageLevel.WARNING.equals(inMessageLevel)) {
				bv.setSeverity(inMessageLevel);
				inEdiPostingContext.addWarning(bv);
			} else {
			inEdiPostingContext.addViolation(bv);
			}
            BizViolation bv1 = null;
            // A second, more specific message follows the general one. With a voyage, an operator
            // and either operator voyage, it is LINE with the operator's id. With a voyage but no
            // operator or operator voyage, it is NOLINE. With no voyage, it is VOYAGE. For
            // example, a voyage of "" gives VOYAGE if isNotEmpty rejects it.
            if (ArgoEdiUtils.isNotEmpty(inVoyNbr)) {
                if ((inOperator != null && ArgoEdiUtils.isNotEmpty(inOprVoyageNbr)) ||
                    (inOperator != null && ArgoEdiUtils.isNotEmpty(outOprVoyageNbr))) {
                    bv1 = BizViolation.create(ArgoPropertyKeys.CANNOT_RESOLVE_VESSEL_VISIT_LINE, null, inOperator.getBzuId());
                }
                else {
                    bv1 = BizViolation.create(ArgoPropertyKeys.CANNOT_RESOLVE_VESSEL_VISIT_NOLINE, (Throwable) null, null, null, null);
                }
            }
            else {
                bv1 = BizViolation.create(ArgoPropertyKeys.CANNOT_RESOLVE_VESSEL_VISIT_VOYAGE, (Throwable) null, null, null, null);
            }

			if (MessageLevel.WARNING.equals(inMessageLevel)) {
				bv1.setSeverity(inMessageLevel);
				inEdiPostingContext.addWarning(bv1);
			} else {
            inEdiPostingContext.addViolation(bv1);
				}
			}
		}

	/**
	 * Finds the vessel visit in the thread complex, resolving the facility from the EDI facility or else from the operational port.
	 */
	public CarrierVisit findVesselVisit(EdiPostingContext inEdiPostingContext, EdiFacility inEdiFacility, EdiVesselVisit inEdiVv, LineOperator inOperator, RoutingPoint inOperationalPort, boolean inIsInbound) throws BizViolation {
		// A complex on the thread is required. Without one a BizFailure NO_COMPLEX is thrown.
		Complex complex = ContextHelper.getThreadComplex();
		if (complex == null) {
			throw BizFailure.create(ArgoPropertyKeys.NO_COMPLEX, null, null);
		}

		// The routing point is used only when the EDI facility does not resolve. The facility may
		// still be null and is passed on as it is.
		Facility facility = ArgoEdiUtils.findFacility(inEdiPostingContext, inEdiFacility);
		if (facility == null) {
			// try to resolve the facility by routing point if possible
			facility = ArgoEdiUtils.findActiveFacilityByRoutingPoint(inOperationalPort);
		}
		CarrierVisit cv = findVesselVisit(inEdiPostingContext, complex, facility, inEdiVv, inOperator, inIsInbound);
		return cv;
	}

	public IConfigValueProvider getEdiSession(Serializable inGkey) {
		// A null key returns null without touching the database.
		if (inGkey != null) {
			return (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inGkey);
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private static VesselVisitFinder getVvFinder() {
		// The same finder bean is fetched on each call.
		return (VesselVisitFinder)Roastery.getBean("vesselVisitFinder");
	}

	/**
	 *
	 * @param inErrGkeys .
	 */
	private void postTransactionsWithSimilarErrors(Serializable[] inErrGkeys) {
		//select gkeys of errors where error gkeys in is selected edi errors , then prepare a map of such gkeys
		// with batch gkeys as key
		LinkedMap map = new LinkedMap();
		// The selected errors are read with their message key and batch key, ordered by batch key.
		// Because the LinkedMap keeps insertion order, batches reach the posting manager in
		// ascending key order.
		DomainQuery dqError = QueryUtils.createDomainQuery("EdiError")
				.addDqField(EdiCompoundField.EDIERR_MSG_PROPERTY_KEY).addDqField(EdiCompoundField.EDIERR_BATCH_GKEY).addDqPredicate(PredicateFactory.in(EdiField.EDIERR_GKEY, inErrGkeys))
				.addDqOrdering(Ordering.asc(EdiCompoundField.EDIERR_BATCH_GKEY));

		QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dqError);
		for (int i = 0; i < result.getCurrentResultCount(); i++) {
			ValueHolder vao = result.getValueHolder(i);
			Serializable msgKey = (Serializable) vao.getFieldValue(EdiCompoundField.EDIERR_MSG_PROPERTY_KEY);
			Serializable batchGkey = (Serializable) vao.getFieldValue(EdiCompoundField.EDIERR_BATCH_GKEY);

			// The subquery is tied to the outer transaction through OuterQueryMetafieldId. The
			// transaction query therefore returns only transactions of that batch that carry an
			// error with the same message key.
			DomainQuery dqSubquery = QueryUtils.createDomainQuery("EdiError")
					.addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDIERR_BATCH_GKEY, batchGkey))
					.addDqPredicate(PredicateFactory.eqProperty(EdiField.EDIERR_TRANSACTION, OuterQueryMetafieldId.valueOf(EdiField.EDITRAN_GKEY)))
					.addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDIERR_MSG_PROPERTY_KEY, msgKey));

			DomainQuery dqTran = QueryUtils.createDomainQuery("EdiTransaction").addDqField(EdiField.EDITRAN_GKEY)
					.addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, batchGkey))
					.addDqPredicate(PredicateFactory.subQueryExists(dqSubquery));

			// list of edi transactions qualifies for the above condition
			QueryResult tranResult = HibernateApi.getInstance().findValuesByDomainQuery(dqTran);
			int count = tranResult.getCurrentResultCount();
			// An error that matches no transactions is skipped, and the transactions collected
			// for the other errors are still posted.
			if (count <= 0) {
				continue;
			}

			// The per-batch HashMap maps each transaction key to itself, so a transaction matched
			// by several selected errors is queued once. For example, errors e1 and e2 with the
			// same key in batch B both yield t1 and t2, and B maps to {t1, t2}.
			for (int j = 0; j < count; j++) {
				Serializable tranGkey = (Serializable) tranResult.getValue(j, EdiField.EDITRAN_GKEY);
				//Query for edi traction gkey of each batch and stores in a map which used for further post
				if (!(((Map) map).containsKey(batchGkey))) {
					Map tranGkeys = new HashMap();
					tranGkeys.put(tranGkey, tranGkey);
					((Map) map).put(batchGkey, tranGkeys);
				} else {
					Map tranGkeys = (HashMap) ((Map) map).get(batchGkey);
					tranGkeys.put(tranGkey, tranGkey);
					((Map) map).put(batchGkey, tranGkeys);
				}
			}
		}
		// post the transactions found for each batch in background
		EdiPostManager pm =
				(EdiPostManager) Roastery.getBean("EdiPostManager");
		// The whole batch-to-transactions map is handed over in one background request.
		pm.postEdiTransInBackground(map);
	}

	/**
	 * Returns Edi Release Identifier for the logical entity.
	 *
	 * @param inLogicalEntityEnum
	 * @return
	 */
	private static String findEdiReleaseType(LogicalEntityEnum inLogicalEntityEnum) {
		// A logical entity without an entry yields null.
		return RELEASE_IDENTIFIER_TYPE.get(inLogicalEntityEnum);
	}

	private EdiStatusEnum determineBatchStatus(EdiBatch inBatch) {
		Long edibatchGkey = inBatch.getEdibatchGkey();
		Map batchStatusMap = findEdiBatchStatus(edibatchGkey);
		// Statuses are checked in priority order: CANCELLED, ERRORS, UNKNOWN, WARNINGS, COMPLETE.
		// The keys are the transaction statuses present in the batch. For example, statuses
		// {COMPLETE, WARNINGS} give WARNINGS, and a batch with no transactions gives UNKNOWN.
		if (batchStatusMap.containsKey(EdiStatusEnum.CANCELLED)) {
			return EdiStatusEnum.CANCELLED;
		} else if (batchStatusMap.containsKey(EdiStatusEnum.ERRORS)) {
			return EdiStatusEnum.ERRORS;
		} else if (batchStatusMap.containsKey(EdiStatusEnum.UNKNOWN)) {
			return EdiStatusEnum.UNKNOWN;
		} else if (batchStatusMap.containsKey(EdiStatusEnum.WARNINGS)) {
			return EdiStatusEnum.WARNINGS;
		} else if (batchStatusMap.containsKey(EdiStatusEnum.COMPLETE)) {
			return EdiStatusEnum.COMPLETE;
		} else {
			return EdiStatusEnum.UNKNOWN;
		}
	}

	private Map findEdiBatchStatus(Serializable inBatchGkey) {
		// The recap groups the batch's transactions by status, and determineBatchStatus reads its
		// keys.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction")
				.addDqField(EdiField.EDITRAN_STATUS)
				.addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatchGkey));

		return HibernateApi.getInstance().findRecapByDomainQuery(dq);
	}

    public int dischargeListDiscrepancyExists(Serializable inCvGkey, String inCtrId) {
        return 0;
    }

	/**
	 * Getting Ediatch Message map and Edi Session Message Map
	 */
	@Override
	public void getEdiBatchAndSessionMsgMap(BizRequest inRequest, BizResponse inResponse) {
		// A null selection returns without setting the attribute at all.
		Serializable[] batchGkeys = (Serializable[]) inRequest.getParameterValue("EDIBATCH_GKEYS");
		Map<String, String> msgMap = new LinkedHashMap<String, String>();
		if (batchGkeys == null) {
			return;
		}
		for (Serializable batchGkey : batchGkeys) {
			EdiBatch batch = EdiBatch.hydrate(batchGkey);
			// The scan stops at the first batch whose message map differs from its session's map.
			// Both entries are added, id to gkey, batch map first. If no batch differs, the
			// attribute is set to an empty map.
			if (batch != null) {
				EdiMessageMap batchMsgMap = batch.getEdibatchMsgMap();
				EdiSession ediSession = batch.getEdibatchSession();
				EdiMessageMap edisessMsgMap = ediSession.getEdisessMsgMap();
				if (batchMsgMap != null && edisessMsgMap != null && !(batchMsgMap.equals(edisessMsgMap))) {
					msgMap.put(batchMsgMap.getEdimapId(), String.valueOf(batchMsgMap.getEdimapGkey()));
					msgMap.put(edisessMsgMap.getEdimapId(), String.valueOf(edisessMsgMap.getEdimapGkey()));
					break;
				}
			}
		}
		// The attribute name matches the EDIBATCH_MSG_MAP parameter that classifyMapAndPost reads.
		inResponse.setAttribute("EDIBATCH_MSG_MAP", msgMap);
	}

	/**
	 * Removes the given carrier visit from the EDI batches referencing it.
	 * @param inCarrierVisit
	 * 
	 */

	public void removeCvFromEdiBatches(CarrierVisit inCarrierVisit){
		// The detaching itself is done by EdiBatch.removeCvFromEdiBatches.
		EdiBatch.removeCvFromEdiBatches(inCarrierVisit);
	}

	@Override
	public void clearEdiPostingRuleCache() {
        // The clearing is done by EdiPostingRule.clearCacheOfPostingRules.
        EdiPostingRule.clearCacheOfPostingRules();
    }

	/**
	 * findEdiReleaseType reads this map to name the release type in the unresolved-release-map
	 * violation.
	 */
	private static final Map<LogicalEntityEnum, String> RELEASE_IDENTIFIER_TYPE = new HashMap<LogicalEntityEnum, String>();

	static {
		RELEASE_IDENTIFIER_TYPE.put(LogicalEntityEnum.UNIT, "UNITRELEASE");
		RELEASE_IDENTIFIER_TYPE.put(LogicalEntityEnum.BL, "BLRELEASE");
		RELEASE_IDENTIFIER_TYPE.put(LogicalEntityEnum.BKG, "BKGRELEASE");
	}
	/**
	 * The separator used to split flat-file segment identifier values during validation.
	 */
	private static final char COMMA = ',';


	/**
	 * Approximate flag used when searching the vessel visit with the operator.
	 */
	private static final boolean DEFAULT_APPROXIMATE = true;
	/**
	 * Used by the job synchronization, scheduler launch and vessel-visit lookup messages.
	 */
	private static final Logger LOGGER = Logger.getLogger(EdiFacadeImpl.class);

}
