/*
 * Runs an outbound EDI extract for one session as a chain of steps, each in its own transaction,
 * sharing state through an EdiExtractDao that holds the gkeys of session, batch, interchange and
 * process, the selected keys, the XML and the formatted EDI text. initializeExtractDao runs first;
 * then an exporter builds the whole XML (extractInterchange) or an extractor selects keys and
 * extracts transactions; mapInterchangeProcess then translates, unloads, sends and sets the batch
 * status. The steps log messages on an EdiBatchProcess and throw BizFailure after their
 * transaction when a SEVERE message was collected. Quartz jobs can start runs, and failed batches
 * can be re-run.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiExtractor;
import com.talbero.argo.business.api.IEdiExporter;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.argo.util.ElementBatchIterator;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiExtractManager;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiTranslator;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiEvent;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.edi.business.util.EdiConfigHelper;
import com.talbero.edi.business.util.EdifactUtil;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.extension.business.Extension;
import com.talbero.extension.edi.EdiExtensionInterceptor;
import com.talbero.extension.edi.handler.business.EdiExtractExtensionContext;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.KeyValuePair;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.ITranslationContext;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.framework.util.time.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jdom.Document;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

/**
 * Keeps the lazily resolved translator and the start time of the current run in instance fields,
 * so one instance carries state from extractEdiSession into recordHistory.
 */
public class EdiExtractManagerPea extends BaseSessionPea implements EdiExtractManager {

    /**
     * Translator used by translateEdiXmlToText; looked up as the EdiTranslator bean on first use
     * when nothing was set through setEdiTranslator.
     */
    private EdiTranslator _ediTranslator;

    /**
     * Set at the start of each extractEdiSession run and passed by recordHistory as the start of
     * the recorded EDI event.
     */
    private Date          _startTime;

    /**
     * Prefix of the extractor bean name; resolveExtractorBean appends a message class key to it,
     * and the exporter prefix below is used the same way for stowplan and inventory.
     */
    public static final String EXTRACT_PEA_PREFIX = "ediExtractor";
    public static final String EXPORT_PEA_PREFIX  = "ediExporter";
    public static final String UTF_8_ENCODING = "UTF-8";
    /**
     * Keys of the parameter map handed to the extension hooks: one transaction element, the
     * formatted EDI text, and the base entity behind a transaction.
     */
    private static final String XML_TRANSACTION = "XML_TRANSACTION";
    private static final String EDI_TRANSACTION = "EDI_TRANSACTION";
    private static final String EXTRACT_ENTITY = "ENTITY";
    /**
     * SESSPREDICATE, SESSION and DAO are further keys of that map, for the saved predicate, the
     * session and the extract DAO.
     */
    protected final static String SESSPREDICATE = "PREDICATE";
    private final static String SESSION = "SESSION";

    /**
     * Re-runs the extract for a session when the job allows reprocessing; with a positive
     * jobReprocessCount the latest outbound (S) batch decides. An ERRORS batch below the limit is
     * extracted again and the count carried one higher, a COMPLETE batch is extracted again
     * without counting, and a batch whose count has reached the limit only adds
     * REACHED_REPROCESS_MAX_COUNT and marks the session's last run WARNINGS. A null or zero limit,
     * no batch, or any other status below the limit does nothing.
     */
    @SuppressWarnings("unused")
	@Override
	public MessageCollector reprocessOutboundEdiByEdiSessionGkey(final EdiExtractDao inExtractDao) {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		final Serializable sessionGkey = inExtractDao.getSessionGkey();
		final Long jobReprocessCount = inExtractDao.getJobReprocessCount();
		// Fills the DAO's user context before the template is built, because the template runs as
		// that user; a missing session gkey only adds a SEVERE message here.
		determineEdiUserContext(inExtractDao, messageCollector);
		PersistenceTemplate template = new PersistenceTemplate(inExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@SuppressWarnings("rawtypes")
			@Override
			protected void doInTransaction() {
				// Uses the collector bound to this transaction, creating and binding one when none
				// is bound, so the nested extract messages merged below have a collector to go
				// into.
				MessageCollector messages = getMessageCollector();
				if (messages == null) {
					messages = MessageCollectorFactory.createMessageCollector();
					setMessageCollector(messages);
				}


				if (jobReprocessCount != null && jobReprocessCount > 0L) {

					// Reload batch which has errors and repost count below the Max count
					EdiBatch batch = getLatestEdiBatch(sessionGkey, EdiMessageDirectionEnum.S);
					// Example: with jobReprocessCount 3 and the latest batch at reprocess count 1,
					// the session is extracted again and the batch written afterwards gets count
					// 2.
					if (batch != null && EdiStatusEnum.ERRORS.equals(batch.getEdibatchStatus()) && batch.getEdibatchReprocessCount() < jobReprocessCount) {
						// again start extracting
						MessageCollector mc = extractEdiSession(inExtractDao);
						// After the re-run the DAO's batch gkey points at the batch it created;
						// reloadEdiBatch gives null when that gkey is null, for instance after
						// endBatch dropped an empty extract, and then the old batch takes the new
						// count instead.
						if (mc.containsMessageLevel(MessageLevel.SEVERE)) {
							EdiBatch newEdiBatch = reloadEdiBatch(inExtractDao);
							if (newEdiBatch != null) {
								updateReprocessCount(newEdiBatch, batch.getEdibatchReprocessCount());
							} else {
								updateReprocessCount(batch, batch.getEdibatchReprocessCount());
							}
						} else {
							// On success only a newly created batch is counted; when there is none
							// the old batch keeps its count.
							EdiBatch newEdiBatch = reloadEdiBatch(inExtractDao);
								if (newEdiBatch != null) {
									updateReprocessCount(newEdiBatch, batch.getEdibatchReprocessCount());
								}
						}
						// Merge above messages to Return Message
						EdiUtil.appendMsgCollector(messages, mc, true);

					} else if (batch != null && EdiStatusEnum.COMPLETE.equals(batch.getEdibatchStatus())) {
						// A completed latest batch is simply extracted again; no reprocess count
						// is written.
						MessageCollector mc = extractEdiSession(inExtractDao);
						EdiUtil.appendMsgCollector(messages, mc, true);
					} else if (batch != null && batch.getEdibatchReprocessCount() >= jobReprocessCount) {
						// Reaching the limit stops further re-runs: only a warning is added and
						// the session's last run status becomes WARNINGS, with no new batch.
						messages.appendMessage(MessageLevel.WARNING, EdiPropertyKeys.REACHED_REPROCESS_MAX_COUNT, null, new Object[] { jobReprocessCount});
						EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
						session.updateLastRunStatus(EdiStatusEnum.WARNINGS);
					}
				}

			}
		});


		// Guards against invoke returning no collector so callers receive a non-null result.
		if (messageCollector == null) {
			messageCollector = MessageCollectorFactory.createMessageCollector();
		}
		return messageCollector;
	}


    /**
     * Job-facing overload: packs the job context, session gkey and reprocess limit into a fresh
     * DAO; cv, planned flag and user context are not set here, so the user context is derived from
     * the session's complex.
     */
    @Override
    public MessageCollector reprocessOutboundEdiByEdiSessionGkey(JobExecutionContext inJobExecutionContext, Serializable inEdiSessionGkey, Long inReprocessCnt) {
        EdiExtractDao extractDao = new EdiExtractDao();
        extractDao.setEdiJobContext(inJobExecutionContext);
        extractDao.setSessionGkey(inEdiSessionGkey);
        extractDao.setJobReprocessCount(inReprocessCnt);
        return reprocessOutboundEdiByEdiSessionGkey(extractDao);
    }

    /**
     * Stores one more than the given count, or 1 when no count was stored yet; e.g. a previous
     * count of 2 gives 3. The value is written on the batch passed in, which need not be the batch
     * the count came from.
     */
    private void updateReprocessCount(EdiBatch inBatch, Long inReprocessCount) {
        if (inReprocessCount != null){
            inBatch.setFieldValue(EdiField.EDIBATCH_REPROCESS_COUNT, (inReprocessCount + 1));
        } else {
            inBatch.setFieldValue(EdiField.EDIBATCH_REPROCESS_COUNT, 1);
        }
    }


	/**
	 * Returns the newest batch for the session in the given direction, by creation time
	 * descending, or null when there is none; all matching batches are fetched to take the first.
	 */
	@Nullable
	public static EdiBatch getLatestEdiBatch(Serializable inSessionGkey, EdiMessageDirectionEnum inDirection) {

		DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch").addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, inSessionGkey)).addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_DIRECTION, inDirection)).addDqOrdering(Ordering.desc(EdiField.EDIBATCH_CREATED));
		List batches = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

		return (batches != null && !batches.isEmpty() ? (EdiBatch) batches.get(0) : null);
	}

	/**
	 * Fires a Quartz job running ExtractJob for the session; the job name is extractEdiSession
	 * followed by the gkey, e.g. extractEdiSession17 for gkey 17, and the gkey travels in the job
	 * data under the EDISESS_GKEY field name.
	 */
	@Override
    public void extractEdiSessionInBackground(Serializable inEdiSessionGkey) {
        QuartzJobDetail qj = new QuartzJobDetail("extractEdiSession" + inEdiSessionGkey, ExtractJob.class);
        qj.setJobParm(EdiField.EDISESS_GKEY.toString(), inEdiSessionGkey);
        qj.fire();
    }

	/**
	 * Same job, additionally carrying the carrier visit gkey, the planned (future extract) flag
	 * and, under userContext, the calling thread's user context.
	 */
	@Override
	public void extractEdiSessionInBackground(Serializable inEdiSessionGkey, Serializable inCvGkey, Boolean inPlanned) {
		QuartzJobDetail qj = new QuartzJobDetail("extractEdiSession" + inEdiSessionGkey, ExtractJob.class);
		qj.setJobParm(EdiField.EDISESS_GKEY.toString(), inEdiSessionGkey);
		qj.setJobParm(ArgoField.CV_GKEY.toString(), inCvGkey);
		qj.setJobParm(ArgoBizMetafield.EDI_IS_FUTURE_EXTRACT.toString(), inPlanned);
		qj.setJobParm("userContext", ContextHelper.getThreadUserContext());

		qj.fire();

	}

	/**
	 * Passes a null user context, which determineEdiUserContext later replaces with the EDI user
	 * context of the session's complex.
	 */
	@Override
    public MessageCollector extractEdiSession(JobExecutionContext inJobExecutionContext, Serializable inEdiSessionGkey, Serializable inCvGkey, Boolean inPlanned) {
        return extractEdiSession(null, inJobExecutionContext, inEdiSessionGkey, inCvGkey, inPlanned);
    }


    /**
     * Builds a fresh DAO from the arguments; the job context is both stored on the DAO and passed
     * on, since the run checks interruption through both.
     */
    @Override
	public MessageCollector extractEdiSession(UserContext inUserContext, JobExecutionContext inJobExecutionContext, Serializable inEdiSessionGkey, Serializable inCvGkey, Boolean inPlanned) {
		EdiExtractDao ediExtractDao = new EdiExtractDao();
		ediExtractDao.setSessionGkey(inEdiSessionGkey);
		ediExtractDao.setCvGkey(inCvGkey);
		ediExtractDao.setPlannedFlag(inPlanned);
		ediExtractDao.setEdiJobContext(inJobExecutionContext);
		ediExtractDao.setEdiUserContext(inUserContext);
		return extractEdiSession(inJobExecutionContext,ediExtractDao);
	}

    /**
     * Runs one whole extract and returns its messages instead of throwing. Step failures arrive as
     * BizFailure, thrown by a step after its transaction when the collector holds a SEVERE
     * message; they end the batch with ERRORS, or with WARNINGS when the collector holds the
     * empty-extract message. Other exceptions end the batch with ERRORS.
     */
    public MessageCollector extractEdiSession( JobExecutionContext inJobExecutionContext, final EdiExtractDao inOutEdiExtractDao) {
        // _startTime belongs to the instance, so recordHistory reports the start of the most
        // recent run on this instance.
        _startTime = new Date();
        MessageCollector inOutMsgCollector = MessageCollectorFactory.createMessageCollector();
        try {
            // Resolves the user every later template runs as; without a session gkey the run stops
            // here with a SEVERE message and no batch is created.
            inOutMsgCollector = determineEdiUserContext(inOutEdiExtractDao,inOutMsgCollector);
            if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                LOGGER.error("OUTBOUND SESSION ERROR: " + inOutMsgCollector.toString());
                return inOutMsgCollector;
            }

            // Forces INFO logging for this class so the timing reports of the steps are written.
            LogUtils.setLogLevel(EdiExtractManagerPea.class, Level.INFO);
            new CodeTimer(LOGGER, Level.INFO);
            LOGGER.info("Running EDI Extract Process by user: " + inOutEdiExtractDao.getEdiUserContext().getUserId());
            if (!QuartzHelper.isInterrupted(inOutEdiExtractDao.getEdiJobContext())) {
                // Creates interchange, batch and select process and fills the DAO from session
                // configuration; it throws BizFailure on SEVERE messages, caught below. When the
                // job is already interrupted initialization is skipped.
                initializeExtractDao(inOutEdiExtractDao, false, inOutMsgCollector);
            }
            // Stowplan and inventory sessions use an exporter that builds the whole interchange
            // XML in one step; other classes select primary keys and extract transactions from
            // them.
            if (inOutEdiExtractDao.isStowplan() || inOutEdiExtractDao.isInventory()) {
                if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                    extractInterchange(inOutEdiExtractDao, inOutMsgCollector);
                    // Only when the session's EDI_EXTRACT_TRANSACTIONS_ENABLE_FOR_EXPORTER setting
                    // is on are the exported XML children stored as individual EdiTransaction
                    // rows.
                    if(isExtractTransSettingEnabledForExporter(inOutEdiExtractDao)){
                        writeExportedTransIntoEdiTrans(inJobExecutionContext,inOutEdiExtractDao,inOutMsgCollector);
                    }
                }
            } else {
                if (inOutEdiExtractDao.isAcknowledgement()) {
                    if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                       // Acknowledgement by interchange gives one batch per selected key: the
                       // first key uses the batch from initialization, each later key gets a fresh
                       // interchange, batch and select process through createBatchIfRqrd, and
                       // every key runs the full map, unload, send and end-batch chain. Example:
                       // three keys create and send three batches.
                       if (isAcknowledgementByInterchange(inOutEdiExtractDao)) {
                            selectCandidates(inOutEdiExtractDao, inOutMsgCollector);
                            // The selection start is saved so each batch created in the loop
                            // extracts with the same from date.
                            Date extractFromDate = inOutEdiExtractDao.getFromDate();
                            Serializable[] primaryKeys = inOutEdiExtractDao.getPrimaryKeys();
                            Boolean isBatchCreationRqrd = false;
                            for (int i = 0; i < primaryKeys.length; i++) {
                                createBatchIfRqrd(isBatchCreationRqrd, inOutEdiExtractDao, extractFromDate, inOutMsgCollector);
                                Serializable gkey = inOutEdiExtractDao.getPrimaryKeys()[i];
                                extractTransactions(inJobExecutionContext, inOutEdiExtractDao, gkey, inOutMsgCollector);
                                mapInterchangeProcess(inJobExecutionContext, inOutEdiExtractDao, inOutMsgCollector);
                                isBatchCreationRqrd=true;
                            }
                            // This path returns early so the common mapInterchangeProcess call
                            // below does not run again; the DAO's from date is then set to the
                            // session's stored last run timestamp.
                            updateEdiSessionLastRunTime(inOutEdiExtractDao);
                            return inOutMsgCollector;
                        } else {
                            selectCandidates(inOutEdiExtractDao, inOutMsgCollector);
                            extractTransactions(inJobExecutionContext, inOutEdiExtractDao, null, inOutMsgCollector);
                        }
                    }
                } else {
                    if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                        selectCandidates(inOutEdiExtractDao, inOutMsgCollector);
                        extractTransactions(inJobExecutionContext, inOutEdiExtractDao, null, inOutMsgCollector);
                    }
                }
            }
            // The remaining paths end here with mapping, unload, send and batch status, unless a
            // step's BizFailure jumped to the handlers.
            mapInterchangeProcess(inJobExecutionContext,inOutEdiExtractDao,inOutMsgCollector);

        } catch (BizFailure e) {
            // An empty selection is reported as a warning rather than an error, so the batch ends
            // WARNINGS instead of ERRORS.
            if (EdiUtil.hasEmptyExtractMessage(inOutMsgCollector)) {
                endBatch(inOutEdiExtractDao, EdiStatusEnum.WARNINGS, inOutMsgCollector);
            } else {
                LOGGER.debug("Error in extractEdiSession :: ", e);
                endBatch(inOutEdiExtractDao, EdiStatusEnum.ERRORS, inOutMsgCollector);
            }
        } catch (Exception e) {
            LOGGER.error("Error in extractEdiSession :: " + e.getCause(), e);
            endBatch(inOutEdiExtractDao, EdiStatusEnum.ERRORS, inOutMsgCollector);
        }
        return inOutMsgCollector;
    }

    /**
     * Reads the session's last run timestamp in a fresh transaction and stores it as the DAO's
     * from date; without a session gkey the DAO is left unchanged.
     */
    private void updateEdiSessionLastRunTime(final EdiExtractDao inOutEdiExtractDao) {
        final PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
        template.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                if(inOutEdiExtractDao.getSessionGkey()!=null) {
                    EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inOutEdiExtractDao.getSessionGkey());
                    if (session != null) {
                        inOutEdiExtractDao.setFromDate((session.getEdisessLastRunTimestamp()));
                    }
                }
            }
        });
    }

    /**
     * Reads ACK_ACKNOWLEDGE_BY_INTERCHANGE from the session; a one-element array carries the
     * result out of the callback. Boolean.valueOf gives false for null or any text other than
     * true, and a missing session gkey also gives false.
     */
    private Boolean isAcknowledgementByInterchange(final EdiExtractDao inOutEdiExtractDao) {
        final PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
        final Boolean[] isAckByInterchange=new Boolean[]{false};
        template.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                if(inOutEdiExtractDao.getSessionGkey()!=null) {
                    EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inOutEdiExtractDao.getSessionGkey());
                    isAckByInterchange[0] = Boolean.valueOf(session.getConfigValue(ArgoConfig.ACK_ACKNOWLEDGE_BY_INTERCHANGE));
                }
            }
        });
        return isAckByInterchange[0];
    }

    /**
     * On every call after the first, starts a new interchange and batch for the next key without
     * reloading session configuration (inIsBatchRequired true), restores the shared from date and
     * clears the previous key's formatted output, XML builder and acknowledged batch numbers, so
     * mapInterchange translates afresh and unloadInterchange counts only this batch's
     * acknowledgements.
     */
    private void createBatchIfRqrd(Boolean inIsBatchRequired, EdiExtractDao inOutEdiExtractDao, Date inExtractFromDate, MessageCollector inOutMsgCollector) {
        if (inIsBatchRequired) {
            initializeExtractDao(inOutEdiExtractDao, true, inOutMsgCollector);
            inOutEdiExtractDao.setFromDate(inExtractFromDate);
            inOutEdiExtractDao.setFormattedOutput(null);
            inOutEdiExtractDao.setXmlBuilder(null);
            inOutEdiExtractDao.getAcknowledgeBatchNbr().clear();
        }
    }

    /**
     * Runs map, unload and send, each skipped once the job is interrupted, then sets the batch
     * status from the collected message levels: SEVERE gives ERRORS, any WARNING gives WARNINGS,
     * neither gives COMPLETE, and an interruption before that point gives CANCELLED. Failures are
     * handled here as in extractEdiSession and the collector is returned.
     */
    private MessageCollector mapInterchangeProcess(JobExecutionContext inJobExecutionContext, EdiExtractDao inOutEdiExtractDao, MessageCollector inOutMsgCollector) {
        try {
            CodeTimer ct = new CodeTimer(LOGGER, Level.INFO);
            if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                mapInterchange(inJobExecutionContext, inOutEdiExtractDao, inOutMsgCollector);
            }

            if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                unloadInterchange(inOutEdiExtractDao, inOutMsgCollector);
            }

            if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                sendInterchange(inOutEdiExtractDao, inOutMsgCollector);
            }

            if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                    endBatch(inOutEdiExtractDao, EdiStatusEnum.ERRORS, inOutMsgCollector);
                } else if (inOutMsgCollector.containsMessageLevel(MessageLevel.WARNING)) {
                    endBatch(inOutEdiExtractDao, EdiStatusEnum.WARNINGS, inOutMsgCollector);
                } else {
                    endBatch(inOutEdiExtractDao, EdiStatusEnum.COMPLETE, inOutMsgCollector);
                }
            } else {
                endBatch(inOutEdiExtractDao, EdiStatusEnum.CANCELLED, inOutMsgCollector);
            }
            ct.report("Finished EDI Extract Process by user: " + inOutEdiExtractDao.getEdiUserContext().getUserId());
        } catch (BizFailure e) {
            if(EdiUtil.hasEmptyExtractMessage(inOutMsgCollector)){
                endBatch(inOutEdiExtractDao, EdiStatusEnum.WARNINGS, inOutMsgCollector);
            }else {
                LOGGER.debug("Error in extractEdiSession :: ", e);
                endBatch(inOutEdiExtractDao, EdiStatusEnum.ERRORS, inOutMsgCollector);
            }
        } catch (Exception e) {
            LOGGER.error("Error in extractEdiSession :: " + e.getCause(), e);
            endBatch(inOutEdiExtractDao, EdiStatusEnum.ERRORS, inOutMsgCollector);
        }
        return inOutMsgCollector;
    }

    @Override
    public MessageCollector extractEdiSession(final EdiExtractDao inOutEdiExtractDao) {
        return extractEdiSession(null, inOutEdiExtractDao);
	}

	/**
	 * Opens the run in one transaction: creates the outbound interchange, the extract batch and a
	 * select process and records their gkeys in the DAO, from which later steps reload them in
	 * their own transactions. inIsBatchRequired true marks an extra batch in an
	 * acknowledgement-by-interchange run, which keeps the DAO's existing configuration and class
	 * flags. Errors go into inOutMsgCollector and end as BizFailure EXTRACT_INITIALIZE_FAILED.
	 */
	private void initializeExtractDao(final EdiExtractDao inOutEdiExtractDao, final Boolean inIsBatchRequired, MessageCollector inOutMsgCollector) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiBatchProcess process = null;
				Serializable[] extnGkey = new Serializable[1];
				EdiExtractExtensionContext extensionContext = null;
				try {

					EdiSession session = reloadEdiSession(inOutEdiExtractDao);
                    extnGkey[0] = getExtractExtensionGkey(session);
					CarrierVisit cv = loadCarrierVisit(inOutEdiExtractDao);

					//Creating the Interchange at the time of Extract process, It is required to be there even before we create batch
					EdiInterchange interchange = createOutboundInterchange(session);
					inOutEdiExtractDao.setInterchange(interchange.getEdiintGkey());
					// The predicted interchange number is the stored message sequence number plus
					// one, with null read as 0: a stored 41 gives 42 and none gives 1.
					// unloadInterchange later writes the number once the sequence has actually
					// been advanced.
					Long msgSeqNbr =  (session.getEdisessMsgSeqNbr() == null ? 0L :session.getEdisessMsgSeqNbr().longValue());
					msgSeqNbr = ++msgSeqNbr ;
					inOutEdiExtractDao.setInterchangeNbr(msgSeqNbr.toString());

					SavedPredicate savedPredicate = session.getEdisessPredicate();
					LOGGER.info("Last run time of EDI Session: " + session.getEdisessName() + " is: " + session.getEdisessLastRunTimestamp());

					// With an extract extension configured, the extension sees the saved
					// predicate, session and DAO before selection and may return a value holder
					// that replaces the saved predicate.
					if (extnGkey != null && extnGkey[0] != null) {
						Map extractParams = new HashMap();
						extractParams.put(SESSPREDICATE, savedPredicate);
						extractParams.put(SESSION, session);
						extractParams.put(DAO, inOutEdiExtractDao);

                        extensionContext = EdiExtensionInterceptor.invokeBeforeEdiExtract(inOutEdiExtractDao.getEdiUserContext(), extnGkey[0], extractParams);
						ValueHolder vaoAll = extensionContext.getValueHolder();
						if(vaoAll != null){
							savedPredicate = new SavedPredicate(vaoAll);
						}
					}

					// A predicate without child predicates is stored as null; otherwise it is kept
					// and its executable form logged.
					if (savedPredicate == null || savedPredicate.getPrdctChildPrdctList() == null || savedPredicate.getPrdctChildPrdctList().isEmpty()) {
						inOutEdiExtractDao.setSavedPredicate(null);
					} else {
						inOutEdiExtractDao.setSavedPredicate(savedPredicate);
						LOGGER.info("Constructed query for EDI session: " + session.getEdisessName() + " is: " + savedPredicate.getExecutablePredicate().toString());
					}

					EdiBatch batch = EdiBatch.create(interchange, session, EdiProcessEnum.extract, cv);
					batch.updateMessageMap(session.getEdisessMsgMap());
					inOutEdiExtractDao.setBatchGkey(batch.getEdibatchGkey());
					// The batch number carried in the DAO is the batch gkey as text.
					inOutEdiExtractDao.setBatchNbr(batch.getEdibatchGkey().toString());

					// A null transaction control number starts at 0; it is copied onto each
					// EdiTransaction and written back to the session by unloadInterchange and
					// endBatch.
					Long transactionSetNbr = session.getEdisessTranCntlNbr();
					transactionSetNbr = transactionSetNbr == null ? 0L : transactionSetNbr;
					inOutEdiExtractDao.setTransactionSetNbr(transactionSetNbr);

					// This select process is reloaded by gkey in selectCandidates or
					// extractInterchange, which log their messages and totals on it.
					process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.select, null, null);
					inOutEdiExtractDao.setProcessGkey(process.getEdiprocGkey());

					// Configuration, recipient data and message-class flags are loaded only for
					// the first batch of a run.
					if (!inIsBatchRequired) {
						inOutEdiExtractDao.setTimeZone(ArgoEdiUtils.resolveTimeZoneFromCarrierVisit(cv));
						inOutEdiExtractDao.setFromDate(session.getEdisessLastRunTimestamp());
						inOutEdiExtractDao.setMaxEvents(EdiConfigHelper.getMaxEvents(session));
						inOutEdiExtractDao.setMaxMinutes(EdiConfigHelper.getMaxMinutes(session));
						inOutEdiExtractDao.setMaxSelected(EdiConfigHelper.getMaxSelected(session));
						inOutEdiExtractDao.setFacilityId(EdiConfigHelper.getActivityExtractFacility(session));

                        inOutEdiExtractDao.setVesselActivityLineId(EdiConfigHelper.getVesselActivityLineOperatorId(session));

						inOutEdiExtractDao.setUseEventApplyDateForExtract(EdiConfigHelper.isEvntApplyDateUsedForExtract(session));
						inOutEdiExtractDao.setCarriageReturnForEdiSession(EdiConfigHelper.getCarriageReturnForEdiSession(session));

						// Recipient and sender ids and qualifiers come from the session's primary
						// mailbox; without one the run fails with NO_PRIMARY_MAILBOX.
						EdiMailbox mailbox = session.getEdisessPrimaryMailbox();
						if (mailbox == null) {
							throw BizFailure.create(EdiPropertyKeys.NO_PRIMARY_MAILBOX, null, session.getEdisessName());
						}
						inOutEdiExtractDao.setInterchangeRecipient(mailbox.getEdimlbxTradingPartner().getEdiptnrName());
						inOutEdiExtractDao.setInterchangeRecipientId(mailbox.getEdimlbxReceiverId());
						inOutEdiExtractDao.setInterchangeRecipientQualifier(mailbox.getEdimlbxReceiverQualifier());
						inOutEdiExtractDao.setInterchangeSenderId(mailbox.getEdimlbxSenderId());
						inOutEdiExtractDao.setInterchangeSenderQualifier(mailbox.getEdimlbxSenderQualifier());
						EdiMessageClassEnum msgClassEnum = session.getEdisessMessageClass();

						// Stowplan and performance extracts need a carrier visit and fail with
						// VESSEL_VISIT_REQUIRED without one; only stowplan and inventory switch
						// the run to an exporter, and acknowledgement is flagged only for sessions
						// with direction S.
						if (EdiMessageClassEnum.STOWPLAN.equals(msgClassEnum)) {
							inOutEdiExtractDao.setIsStowplan(true);
							if (cv == null) {
								throw BizViolation.createFieldViolation(EdiPropertyKeys.VESSEL_VISIT_REQUIRED, null, null, msgClassEnum);
							}
						} else if (EdiMessageClassEnum.PERFORMANCE.equals(msgClassEnum)) {
							if (cv == null) {
								throw BizViolation.createFieldViolation(EdiPropertyKeys.VESSEL_VISIT_REQUIRED, null, null, msgClassEnum);
							}
						} else if (EdiMessageClassEnum.INVENTORY.equals(msgClassEnum)) {
							inOutEdiExtractDao.setIsInventory(true);
						} else if (EdiMessageClassEnum.ACKNOWLEDGEMENT.equals(msgClassEnum)) {
							if (EdiMessageDirectionEnum.S.equals(session.getEdisessDirection())) {
								inOutEdiExtractDao.setIsAcknowledgement(true);
							}
                        } else if (EdiMessageClassEnum.ACTIVITY_BY_TYPE.equals(msgClassEnum)) {
                            inOutEdiExtractDao.setActivityBytType(true);
						}
						// Chooses the exporter or extractor bean from the flags just set, so it
						// must come after them.
						resolveExtractorBean(inOutEdiExtractDao, msgClassEnum);
					}

				} catch (Exception e) {
					// Exceptions are recorded in the caller's collector rather than thrown, so the
					// finally block can still log them on the process and close it.
					LOGGER.debug("Error in initializeExtractDao :: " + e.getCause(), e);
					inOutMsgCollector.registerExceptions(e);
				} finally {
					// logMessages throws NO_EDI_PROCESS when messages exist but the failure came
					// before the process was created.
					logMessages(process, null, inOutMsgCollector);
					endProcess(process, inOutEdiExtractDao.getPrimaryKeyCount(), inOutEdiExtractDao.getEdiJobContext(), inOutMsgCollector);
				}

			}
		});
		// The caller's collector decides success because exceptions inside the callback were
		// registered there.
		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_INITIALIZE_FAILED, null);
		}
    }

    /**
     * Bean names are a prefix plus a message class key: ACTIVITY_BY_CV and ACTIVITY_BY_TYPE share
     * the ACTIVITY extractor, VESSELACTIVITY_BY_CV uses the VESSELACTIVITY one, and every other
     * class uses its own key. If the lookup yields null, the DAO holds null and nothing is logged.
     */
    private void resolveExtractorBean(EdiExtractDao inOutEdiExtractDao, EdiMessageClassEnum inMsgClass) {
        if (inOutEdiExtractDao.isStowplan() || inOutEdiExtractDao.isInventory()) {
            String peaName = EXPORT_PEA_PREFIX + inMsgClass.getKey();
            IEdiExporter ediExporter = (IEdiExporter) Roastery.getBean(peaName);
            inOutEdiExtractDao.setExporter(ediExporter);
            if(ediExporter!=null) {
                LOGGER.info("Calling Edi Extractor:" + ediExporter.getClass().getName());
            }
        } else {
		   String peaName = null;
            if (EdiMessageClassEnum.ACTIVITY_BY_CV.equals(inMsgClass)) {
                peaName = EXTRACT_PEA_PREFIX + EdiMessageClassEnum.ACTIVITY.getKey();
            } else if (EdiMessageClassEnum.VESSELACTIVITY_BY_CV.equals(inMsgClass)) {
                peaName = EXTRACT_PEA_PREFIX + EdiMessageClassEnum.VESSELACTIVITY.getKey();
            } else if (EdiMessageClassEnum.ACTIVITY_BY_TYPE.equals(inMsgClass)) {
                peaName = EXTRACT_PEA_PREFIX + EdiMessageClassEnum.ACTIVITY.getKey();
            } else{
			    peaName = EXTRACT_PEA_PREFIX + inMsgClass.getKey();
            }
			EdiExtractor extractor = (EdiExtractor) Roastery.getBean(peaName);
            inOutEdiExtractDao.setExtractor(extractor);
            if (extractor != null) {
                LOGGER.info("Calling Edi Extractor:" + extractor.toString());
            }
        }
    }

    /**
     * Exporter path: the exporter bean produces the whole interchange XML and the primary keys in
     * one call, and this step filters that XML. It reuses the select process from initialization,
     * renaming it to extract, and sets the transaction count from the key count. An empty result
     * or a SEVERE message ends in BizFailure EXTRACT_INTERCHANGE_FAILED.
     */
    private void extractInterchange(final EdiExtractDao inOutEdiExtractDao, MessageCollector inOutMsgCollector) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiBatchProcess process = null;
				try {
					EdiSession session = reloadEdiSession(inOutEdiExtractDao);
					process = reloadEdiProcess(inOutEdiExtractDao);
					// Binds the caller's collector to this transaction so messages added through
					// the bound collector land where the later status checks look.
					setMessageCollector(inOutMsgCollector);
					if (session != null) {
						CodeTimer ct = new CodeTimer(LOGGER, Level.INFO);
						LOGGER.info("Extracting data for EDI session: " + session.getEdisessName() + " using SNX, starts here...");

                        // The exporter fills the DAO's XML document and primary keys; the code
                        // below reads both.
                        inOutEdiExtractDao.getExporter().produceXml(inOutEdiExtractDao);

                       if(inOutEdiExtractDao.getPrimaryKeys()!=null) {
                           if(process!=null) {
                               process.updateEdiprocId(EdiProcessEnum.extract);
                               process.updateEdiprocRecordsTotal(new Long(inOutEdiExtractDao.getPrimaryKeys().length));
                           }
                       }

						// If output XML is empty, abort
						handleEmptyExtract(inOutEdiExtractDao, session);
						if (inOutEdiExtractDao.getEdiJobContext() != null) {
							QuartzHelper.updateProgress(inOutEdiExtractDao.getEdiJobContext(), 40);
						}

						//apply filters to the output xml
						loadFilterEntries(session, inOutEdiExtractDao);
						// Filter entries are applied to the serialized document and the result
						// re-parsed, so the DAO's XML root is replaced by a new JDOM element;
						// without entries the document is just serialized and re-parsed.
						String tranElement = applyFilterEntriesElement(inOutEdiExtractDao.getFilterEntries(), inOutEdiExtractDao.getXmlDoc());
						Document tranDocument = XmlUtil.convertToJdom( tranElement);
						inOutEdiExtractDao.setXmlDoc(tranDocument.getRootElement());

						ct.report("Finished extracting data for EDI session: " + session.getEdisessName() + " using SNX, starts here...");
					}

				} catch (BizViolation bv) {
					LOGGER.error("Error in extractInterchange :: " + bv.getMessageKey().getKey());
					inOutMsgCollector.registerExceptions(bv);
				} catch (Exception e) {
					LOGGER.debug("Error in extractInterchange :: " + e.getCause(), e);
					inOutMsgCollector.registerExceptions(e);
				} finally {
					logMessages(process, null, inOutMsgCollector);
					endProcess(process, inOutEdiExtractDao.getPrimaryKeyCount(), inOutEdiExtractDao.getEdiJobContext(), inOutMsgCollector);
					// Runs even on failure, setting the transaction count from the DAO's primary
					// key count.
					inOutEdiExtractDao.setTransactionCount(inOutEdiExtractDao.getPrimaryKeyCount());

				}

			}
		});

		// An empty-extract message also aborts, letting extractEdiSession end the batch with
		// WARNINGS.
		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE) || EdiUtil.hasEmptyExtractMessage(inOutMsgCollector)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_INTERCHANGE_FAILED, null);
		}
	}

	/**
	 * Extractor path: loads the session's filter entries for extractTransaction, asks the
	 * extractor to select primary keys and the date window into the DAO, and records the key total
	 * on the select process. An empty selection throws the class-specific warning of
	 * handleEmptyExtract, which is caught, logged on the process and turned into BizFailure
	 * EXTRACT_SELECTION_FAILED.
	 */
	private void selectCandidates(final EdiExtractDao inOutEdiExtractDao, MessageCollector inOutMsgCollector) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiBatchProcess process = null;
				try {
					EdiSession session = reloadEdiSession(inOutEdiExtractDao);
					process = reloadEdiProcess(inOutEdiExtractDao);



					loadFilterEntries(session, inOutEdiExtractDao);

					CodeTimer ct = new CodeTimer(LOGGER, Level.INFO);
					String ediSession = (session != null ? session.getEdisessName() : null);
					LOGGER.info("Select Primary keys to extract for EDI session: " + ediSession + " starts here...");
					inOutEdiExtractDao.getExtractor().select(inOutEdiExtractDao);
					ct.report("Completed Primary keys selection for EDI session: " + ediSession);
					LOGGER.info("Start date of EDI session: " + ediSession + " is " + inOutEdiExtractDao.getFromDate() + " and End date is " + inOutEdiExtractDao.getToDate());
					handleEmptyExtract(inOutEdiExtractDao, session);
					if(inOutEdiExtractDao.getPrimaryKeys()!=null) {
						if(process!=null) {
							process.updateEdiprocRecordsTotal(new Long(inOutEdiExtractDao.getPrimaryKeys().length));
						}
					}

					if (inOutEdiExtractDao.getEdiJobContext() != null) {
						QuartzHelper.updateProgress(inOutEdiExtractDao.getEdiJobContext(), 20);
					}

				} catch (BizViolation bv) {
					LOGGER.error("Error in selectCandidates :: " + bv.getMessageKey().getKey());
					inOutMsgCollector.registerExceptions(bv);
				} catch (Exception e) {
					LOGGER.error("Error in selectCandidates :: " + e.getCause(), e);
					inOutMsgCollector.registerExceptions(e);
				} finally {
					logMessages(process, null, inOutMsgCollector);
					endProcess(process, inOutEdiExtractDao.getPrimaryKeyCount(), inOutEdiExtractDao.getEdiJobContext(), inOutMsgCollector);
				}

			}
		});

		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE) || EdiUtil.hasEmptyExtractMessage(inOutMsgCollector)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_SELECTION_FAILED, null);
		}
	}

	/**
	 * Resets the transaction count and clears the process gkey so the first extractTransaction
	 * starts a fresh extract process and later calls reload it. ACTIVITY_BY_TYPE extractors are
	 * called once with inGkey, which is null on the normal path, and build the whole result in
	 * that call.
	 */
	private void extractTransactions(final JobExecutionContext inJobExecutionContext, final EdiExtractDao inOutEdiExtractDao, Serializable inGkey, final MessageCollector inOutMsgCollector) {
		List<Serializable> extractGkeyList = new ArrayList<Serializable>();
		inOutEdiExtractDao.resetTransactionCount();
		EdiTransaction transaction = null;
		inOutEdiExtractDao.setProcessGkey(null);
		List<Long> tranGkeyList = new ArrayList<>();

        // A single key comes from the acknowledgement-by-interchange loop; otherwise all selected
        // keys are used in array order.
        if (!inOutEdiExtractDao.isActivityBytType()) {
		if (inGkey != null) {
			extractGkeyList.add(inGkey);
		} else {
			Collections.addAll(extractGkeyList, inOutEdiExtractDao.getPrimaryKeys());
        }

		for (Serializable gkey : extractGkeyList) {
			extractTransaction(inJobExecutionContext, inOutEdiExtractDao, gkey, inOutMsgCollector, tranGkeyList);
		}
        }else{
            extractTransaction(inJobExecutionContext, inOutEdiExtractDao, inGkey, inOutMsgCollector,tranGkeyList);
        }

	}

	/**
	 * Extracts one key into an EdiTransaction within a single transaction. The extractor writes
	 * the transaction XML and keywords into the DAO; filter entries are applied and the row is
	 * created with status COMPLETE, the current count as its sequence numbers and the session's
	 * control number. Its gkey is appended to the list shared across calls, which is then stored
	 * on the DAO for mapInterchange.
	 */
	private void extractTransaction(final JobExecutionContext inJobExecutionContext, final EdiExtractDao inOutEdiExtractDao, final Serializable inGkey, final MessageCollector inOutMsgCollector, final List<Long> inTranGkeyList) {
		CodeTimer ct = new CodeTimer(LOGGER, Level.INFO);
		final String[] sessionName = new String[1];
		final EdiExtractor extractor = inOutEdiExtractDao.getExtractor();
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		// Keywords are cleared before each key so a transaction does not inherit the previous
		// one's keywords.
		inOutEdiExtractDao.clearKeywords();
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiTransaction transaction = null;
				EdiSession session = reloadEdiSession(inOutEdiExtractDao);
				sessionName[0] = (session != null ? session.getEdisessName() : null);
				EdiBatch batch = reloadEdiBatch(inOutEdiExtractDao);

				if (inJobExecutionContext != null) {
					JobDataMap datamap = inJobExecutionContext.getJobDetail().getJobDataMap();
					if (batch != null) {
						// The batch number is published in the job data under BATCH_NBRS,
						// replacing any earlier value.
						datamap.put("BATCH_NBRS", new String[] { String.valueOf(batch.getEdibatchNbr()) });
					}
				}

				EdiBatchProcess process = reloadEdiProcess(inOutEdiExtractDao);
				try {
					// The first call of a run has no process gkey and starts the extract process
					// with the key count as total; later calls reload that process.
					if (process == null) {
						process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.extract, inOutEdiExtractDao.getPrimaryKeyCount(), null);
						inOutEdiExtractDao.setProcessGkey(process.getEdiprocGkey());
					}
					extractor.extractTransaction(inOutEdiExtractDao, inGkey);
					// When the count of transactions made so far already equals the key count and
					// the extractor built nothing, the keys are cleared and the run fails with
					// NO_EVENTS_EXTRACT_FAILURE. Example: zero keys on the first call give 0 equal
					// to 0.
					if (inOutEdiExtractDao.getPrimaryKeys().length == inOutEdiExtractDao.getTransactionCount() && inOutEdiExtractDao.getXmlBuilder() == null) {
						inOutEdiExtractDao.setPrimaryKeys(null);
						throw BizViolation.create(EdiPropertyKeys.NO_EVENTS_EXTRACT_FAILURE, null, inOutEdiExtractDao.getFromDate(), inOutEdiExtractDao.getToDate());
					}
					// Counting happens before the row is created, so transactions are numbered
					// from 1.
					inOutEdiExtractDao.incTransactionCount();
                    XmlObject tranXmlObject=null;
                    tranXmlObject=inOutEdiExtractDao.getTransactionXmlDoc();
					String tranAsString = applyFilterEntries(inOutEdiExtractDao.getFilterEntries(), tranXmlObject);
					transaction = EdiTransaction.create(tranAsString, batch, EdiStatusEnum.COMPLETE, inOutEdiExtractDao.getTransactionCount(), inOutEdiExtractDao.getTransactionCount(), inOutEdiExtractDao.getKeywords(), null, null);
					transaction.setFieldValue(EdiField.EDITRAN_CONTROL_NBR,inOutEdiExtractDao.getTransactionSetNbr());
					inTranGkeyList.add(transaction.getEditranGkey());

					updateProcess(process, inOutEdiExtractDao.getTransactionCount());
					if (inOutEdiExtractDao.getEdiJobContext() != null) {
						QuartzHelper.updateProgress(inOutEdiExtractDao.getEdiJobContext(), 40);
					}

				} catch (Exception e) {
					LOGGER.debug("Error in extractTransactions :: " + e.getCause(), e);
					inOutMsgCollector.registerExceptions(e);
				} finally {
                    logMessages(process, transaction, inOutMsgCollector);
                    // The process is closed on a SEVERE message in either collector, after the
                    // last key (count at or above the key count) or after the single
                    // ACTIVITY_BY_TYPE call; otherwise it stays open for the next key. Example:
                    // with three keys only the third call closes it.
                    boolean sevaireCondtion = getMessageCollector().containsMessageLevel(MessageLevel.SEVERE) || inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE);
					if (sevaireCondtion) {
						endProcess(process, inOutEdiExtractDao.getTransactionCount(), inJobExecutionContext, inOutMsgCollector);
					} else {
						if (inOutEdiExtractDao.getTransactionCount() >= inOutEdiExtractDao.getPrimaryKeyCount()) {
							endProcess(process, inOutEdiExtractDao.getTransactionCount(), inJobExecutionContext, inOutMsgCollector);
                     } else if (inOutEdiExtractDao.isActivityBytType()) {
                         endProcess(process, inOutEdiExtractDao.getTransactionCount(), inJobExecutionContext, inOutMsgCollector);
						}
					}
				}
			}
		});

		// A SEVERE message stops the remaining keys by throwing out of the loop in
		// extractTransactions.
		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_TRANSACTION_FAILED, null);
		}
		if (sessionName[0] != null) {
			ct.report("Completed data extraction for EDI session: " + sessionName[0]);
		}
		// The list is shared across calls, so after the last key it holds every transaction gkey
		// of the batch in order.
		inOutEdiExtractDao.setTransactionGkeyList(inTranGkeyList);

	}
	/**
	 * Stores each top-level child of the exporter's XML document as an EdiTransaction numbered
	 * from 1, with keywords read from its XML, and records their gkeys so mapInterchange can
	 * rewrite the stored documents after an extension modifies them.
	 */
	private void writeExportedTransIntoEdiTrans( final JobExecutionContext inJobExecutionContext, final EdiExtractDao inOutEdiExtractDao, final MessageCollector inOutMsgCollector){
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		final List<Long> tranGkeyList =new ArrayList<>();
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiBatch batch = reloadEdiBatch(inOutEdiExtractDao);
				inOutEdiExtractDao.resetTransactionCount();
				Element xmlDoc = inOutEdiExtractDao.getXmlDoc();
				if (xmlDoc != null && xmlDoc.getChildren() != null) {
					List<Element> transactions = xmlDoc.getChildren();
					int transactionsLength = transactions.size();
					for (int i = 0; i < transactionsLength; i++) {
						Element ediTransaction = transactions.get(i);
						String xml = com.talbero.argo.util.XmlUtil.convertToString(ediTransaction, false);

						inOutEdiExtractDao.incTransactionCount();
						EdiTransaction transaction = EdiTransaction.create(xml, batch, EdiStatusEnum.COMPLETE, inOutEdiExtractDao.getTransactionCount(), inOutEdiExtractDao.getTransactionCount(), getPrimaryKeyWord(xml), null, null);
						transaction.setFieldValue(EdiField.EDITRAN_CONTROL_NBR, inOutEdiExtractDao.getTransactionSetNbr());
						tranGkeyList.add(transaction.getEditranGkey());
					}
				}
			}

		});
		inOutEdiExtractDao.setTransactionGkeyList(tranGkeyList);
		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_MAP_FAILED, null);
		}
	}

	// Resolves the keyword values of a transaction XML, or null if it has none
	private String[] getPrimaryKeyWord (String inTranString) {
		// Keyword attribute names come from the transaction XML and the values are then read from
		// its DOM root; no keyword attributes or a null root gives null.
		String[] keywordAttr = EdiUtil.resolveKeywords(inTranString);

		if (keywordAttr != null) { // have keywords, try extract
			org.w3c.dom.Element rootElement = XmlUtil.getXmlRootElement(inTranString);
			if (rootElement != null) {
				String[] keywordValues = EdiUtil.getKeywords(keywordAttr, rootElement);
				return keywordValues;
			}
		}
		return null;
	}

	/**
	 * Turns the extracted XML into the outbound EDI text held in the DAO's formatted output under
	 * a mapping process. When an extract extension is configured it may replace each transaction
	 * element before translation, also rewriting stored EdiTransaction documents, and may replace
	 * the translated text afterwards. Translation is skipped when formatted output is already set,
	 * as after translateStowplanXmlsToEdi.
	 */
	private void mapInterchange(final JobExecutionContext inJobExecutionContext, final EdiExtractDao inOutEdiExtractDao, final MessageCollector inOutMsgCollector) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		final Serializable[] extnGkey = new Serializable[1];
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiBatchProcess process = null;
				EdiExtractExtensionContext extensionContext = null;
				try {
					EdiSession session = reloadEdiSession(inOutEdiExtractDao);
					CodeTimer ct = new CodeTimer(LOGGER, Level.INFO);
					if (session != null) {
						LOGGER.info("Starting data transform using Go-Xml tool for EDI session: " + session.getEdisessName());
					}
					EdiBatch batch = reloadEdiBatch(inOutEdiExtractDao);
					extnGkey[0] = getExtractExtensionGkey(session);
					// Publishes the batch number under BATCH_NBRS before mapping, as
					// extractTransaction does on the extractor path.
					setBatchNbrInDataMap(batch, inJobExecutionContext);
					process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.mapping, inOutEdiExtractDao.getTransactionCount(), null);

					inOutEdiExtractDao.setProcessGkey(process.getEdiprocGkey());

                    Map extractParams=null;
					if (extnGkey != null && extnGkey[0] != null) {
						extractParams = new HashMap();
						extractParams.put(SESSION, session);
						extractParams.put(DAO, inOutEdiExtractDao);

                        List<Long> transactionGkeyList = inOutEdiExtractDao.getTransactionGkeyList();
                        int tranGkeyListSize = transactionGkeyList!=null?transactionGkeyList.size():0;
                        Serializable[] gkeys = inOutEdiExtractDao.getPrimaryKeys();
						// Exporter path: the i-th child element of the XML document is paired with
						// the i-th primary key to load its base entity through
						// getExporterBaseEntity.
						if (inOutEdiExtractDao.isStowplan() || inOutEdiExtractDao.isInventory()) {
                            Element xmlDoc = inOutEdiExtractDao.getXmlDoc();
							if (xmlDoc != null && xmlDoc.getChildren() != null) {
								List<Element> transactions = xmlDoc.getChildren();
								int transactionsLength = transactions.size();
								for (int i = 0; i < transactionsLength; i++) {
									Element ediTransaction = transactions.get(i);
									extractParams.put(XML_TRANSACTION,ediTransaction);
									if (gkeys.length > i) {
										extractParams.put(EXTRACT_ENTITY, getExporterBaseEntity(inOutEdiExtractDao, ediTransaction, gkeys[i]));
									}
                                    extensionContext =EdiExtensionInterceptor.invokeBeforeEdiMap(inOutEdiExtractDao.getEdiUserContext(), extnGkey[0], extractParams);
                                    Element modifiedTransaction = extensionContext.getModifiedXmlTran();
									// A returned element replaces the child at the same index;
									// when transactions were stored and one exists at that index,
									// its document is overwritten with the new XML.
									if (modifiedTransaction != null) {
										xmlDoc.setContent(i, modifiedTransaction);
                                        if (isExtractTransSettingEnabledForExporter(inOutEdiExtractDao) && tranGkeyListSize > i) {
                                            String xml = XmlUtil.toString(modifiedTransaction, false);
                                            EdiTransaction transaction = (EdiTransaction) _hibernateApi.get(EdiTransaction.class, transactionGkeyList.get(i));
                                            if (transaction != null) {
                                                transaction.setFieldValue(EdiField.EDITRAN_DOC,xml);
									}
								}
							}
						}
					}
				} else {
						// Extractor path: the interchange XmlObject is re-parsed as JDOM, the root
						// name minus its last character is taken as the transaction element name
						// (a root named Items gives Item) and children of that name are removed
						// from the root; each element in the children list goes to the extension
						// with the entity of the key at the same index.
						XmlObject rootObj = inOutEdiExtractDao.getInterchangeXmlDoc();
						if (rootObj != null) {
							String transactionsStr = XmlUtil.convertXmlObjectToString(rootObj);
							Document tranDocument = XmlUtil.convertToJdom(transactionsStr);
							Element tranElement = tranDocument.getRootElement();
							String transactionsName = tranElement.getName();
							String transactionName = transactionsName.substring(0, transactionsName.length() - 1);
							List<Element> transactions = tranDocument.getRootElement().getChildren();
							tranElement.removeChildren(transactionName);
							extractParams = new HashMap();
							for (int childInc = 0; childInc<transactions.size(); childInc++) {

									extractParams.put(XML_TRANSACTION,transactions.get(childInc));
                                    HibernatingEntity entity = null;
                                    if (gkeys.length > childInc) {
                                        entity = (HibernatingEntity) HibernateApi.getInstance().get(inOutEdiExtractDao.getExtractor().getExtractorBaseEntityClass(), gkeys[childInc]);
                                        extractParams.put(EXTRACT_ENTITY,entity);
									}

								extensionContext =EdiExtensionInterceptor.invokeBeforeEdiMap(inOutEdiExtractDao.getEdiUserContext(), extnGkey[0], extractParams);
									Element modifiedTransaction = extensionContext.getModifiedXmlTran();
									// Unlike the exporter path, stored transactions are rewritten
									// here without checking the exporter setting.
									if (modifiedTransaction != null) {
										tranElement.setContent(childInc, modifiedTransaction);
                                        if (tranGkeyListSize > childInc) {
                                            String xml = XmlUtil.toString(modifiedTransaction, false);
                                            EdiTransaction transaction = (EdiTransaction) _hibernateApi.get(EdiTransaction.class, transactionGkeyList.get(childInc));
                                            if (transaction != null) {
                                                transaction.setFieldValue(EdiField.EDITRAN_DOC, xml);
									}
								}
							}
						}
							// The edited root is parsed back into an XmlObject and becomes the
							// interchange document translated below.
							XmlObject obj=XmlObject.Factory.parse(XmlUtil.convertToString(tranElement,true));
							inOutEdiExtractDao.setInterchangeXmlDoc(obj);
					}
				}
			}
					String interchangeAsString;
                    // Stowplan with a non-zero
                    // SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_OUTBOUND is translated in
                    // chunks and already yields EDI text; stowplan with size 0 and inventory
                    // serialize the XML document; other classes use the filtered interchange XML.
                    if (inOutEdiExtractDao.isStowplan() || inOutEdiExtractDao.isInventory()) {
                        long transactionSplitSize = (Long) EdiUtil.getConfigValue(session, ArgoConfig.SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_OUTBOUND);
						if (inOutEdiExtractDao.isStowplan() && transactionSplitSize != 0) {
                            interchangeAsString = translateStowplanXmlsToEdi(inOutEdiExtractDao, session, transactionSplitSize);
						} else {
							interchangeAsString = XmlUtil.toString(inOutEdiExtractDao.getXmlDoc(), false);
						}
					} else {
						XmlObject interchangeXmlObject = inOutEdiExtractDao.getInterchangeXmlDoc();
                        interchangeAsString = applyFilterEntries(inOutEdiExtractDao.getFilterEntries(), interchangeXmlObject);
					}

					// Translation runs only when no formatted output is set yet; the chunked
					// stowplan path has already set it, and createBatchIfRqrd clears it for each
					// new acknowledgement batch.
					if (EdiUtil.isEmpty(inOutEdiExtractDao.getFormattedOutput())) {
						String ediFormattedOutput = translateEdiXmlToText(interchangeAsString, session, inOutEdiExtractDao);
						inOutEdiExtractDao.setFormattedOutput(ediFormattedOutput);
					}

					// After translation the extension can replace the whole EDI text; a null
					// result keeps the translated text.
					if (extnGkey[0] != null) {
						String modifiedEdi = inOutEdiExtractDao.getFormattedOutput();
						extractParams.put(EDI_TRANSACTION, modifiedEdi);
						extractParams.put(SESSION, session);
						extractParams.put(DAO, inOutEdiExtractDao);

						extensionContext = EdiExtensionInterceptor.invokeAfterEdiMap(inOutEdiExtractDao.getEdiUserContext(), extnGkey[0], extractParams);
						modifiedEdi = extensionContext.getModifiedEdiTran();
						if (modifiedEdi != null) {
							inOutEdiExtractDao.setFormattedOutput(modifiedEdi);
						}
					}

					if (inOutEdiExtractDao.getEdiJobContext() != null) {
						QuartzHelper.updateProgress(inOutEdiExtractDao.getEdiJobContext(), 60);
					}
					if (session != null) {
						ct.report("Completed data transform using Go-Xml tool for EDI session: " + session.getEdisessName());
					}
				} catch (Exception e) {
					LOGGER.error("Error in mapInterchange :: ", e);
					inOutMsgCollector.registerExceptions(e);
				} finally {
					logMessages(process, null, inOutMsgCollector);
					endProcess(process, inOutEdiExtractDao.getTransactionCount(), inOutEdiExtractDao.getEdiJobContext(), inOutMsgCollector);
				}
			}
		});
		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_MAP_FAILED, null);
		}
	}

    /**
     * Finds the entity behind one exported transaction: for stowplan the element's
     * exporterBaseEntity attribute in the Argo namespace names the entity class, and a missing
     * attribute gives null; for inventory the exporter's base entity class is used. The gkey is
     * the primary key at the element's index.
     */
    private HibernatingEntity getExporterBaseEntity(EdiExtractDao inEdiExtractDao, Element inTransactionElement, Serializable inGkey) {
        HibernatingEntity entity = null;
        if (inEdiExtractDao.isStowplan()) {
            String entityName = inTransactionElement.getAttributeValue("exporterBaseEntity", com.talbero.argo.util.XmlUtil.ARGO_NAMESPACE);
            if (entityName != null) {
                entity = (HibernatingEntity) HibernateApi.getInstance().get(HiberCache.entityName2EntityClass(entityName), inGkey);
            }
        } else {//Inventory case
            entity = (HibernatingEntity) HibernateApi.getInstance().get(inEdiExtractDao.getExporter().getExtractorBaseEntityClass(), inGkey);
        }
        return entity;
    }

	/**
	 * Returns the gkey of the session's extract extension, or null without session or extension;
	 * null turns off every extension hook in this class.
	 */
	private Serializable getExtractExtensionGkey(EdiSession inSession) {
		Serializable extractExtnGkey = null;
		if (inSession != null) {
			Extension extension=inSession.getEdisessExtractExtension();
			if (extension !=null) {
				extractExtnGkey =extension.getExtGkey();
			}
		}
		return extractExtnGkey;
	}

    /**
     * Translates stowplan XML in chunks of inSplitSize child elements and joins them into one
     * message. The first chunk supplies the header (text before the first LOC+147) and the trailer
     * (from the first trailer tag followed by + to the end); each chunk contributes the part from
     * its first LOC+147 up to its last trailer tag. The trailer's segment count is then replaced
     * by a recount, and the result is also stored as formatted output.
     */
    private String translateStowplanXmlsToEdi(EdiExtractDao inOutEdiExtractDao, EdiSession inSession, long inSplitSize) throws BizViolation {
        String headerSegment = "";
        String trailerSegment = "";
        int segCount = 0;
        StringBuilder sb = new StringBuilder();
        String interchangeAsString = null;
        ElementBatchIterator xmlDocElementBatchIterator = new ElementBatchIterator(inOutEdiExtractDao.getXmlDoc(), inSplitSize);

        if (xmlDocElementBatchIterator.hasNext()) { // only do this for first iteration
            Element xmlDoc = xmlDocElementBatchIterator.next();
            String ediAsString = translateXml2Edi(xmlDoc, inSession, inOutEdiExtractDao);
            headerSegment = StringUtils.substringBefore(ediAsString, "LOC+147");
            trailerSegment = StringUtils.substring(ediAsString, ediAsString.indexOf(EdifactUtil.EDIFACT_MESSAGETRAILER + "+"), ediAsString.length());
            sb.append(headerSegment);
            sb.append(StringUtils.substring(ediAsString, ediAsString.indexOf("LOC+147"), ediAsString.lastIndexOf(EdifactUtil.EDIFACT_MESSAGETRAILER + "+")));
        }
        while (xmlDocElementBatchIterator.hasNext()) {
            Element xmlDoc = xmlDocElementBatchIterator.next();
            String ediAsString = translateXml2Edi(xmlDoc, inSession, inOutEdiExtractDao);
            sb.append(StringUtils.substring(ediAsString, ediAsString.indexOf("LOC+147"), ediAsString.lastIndexOf(EdifactUtil.EDIFACT_MESSAGETRAILER + "+")));
        }
        // The count covers header and bodies before the trailer is appended, less the header
        // markers removed by excludeHeaderSegments, and is zero-padded to six digits: 58 segments
        // give 000058.
        segCount = totalSegments(sb.toString());
        String formatCount = StringUtils.leftPad(Integer.toString(segCount), 6, '0');
        int unitSegCount = trailerSegment.indexOf(EdifactUtil.EDIFACT_MESSAGETRAILER);

        // The old count runs from four characters after the start of the trailer tag up to the
        // next delimiter taken from EDIFACT_DELIMETERS; without a trailer tag no trailer is
        // appended at all.
        if (unitSegCount != -1) {
            int start = unitSegCount + 4;
            int end = (trailerSegment.indexOf(EdifactUtil.EDIFACT_DELIMETERS.substring(1, 2), start));
            String count = StringUtils.substring(trailerSegment, start, end);
            sb.append(trailerSegment.replaceFirst(count, formatCount));
        }
        interchangeAsString = sb.toString();
        inOutEdiExtractDao.setFormattedOutput(interchangeAsString);
        return interchangeAsString;
    }

    /**
     * Counts segments by splitting on the EDIFACT delimiter, where a delimiter preceded by ? does
     * not split; a text ending in a delimiter yields no trailing empty piece, since String.split
     * drops trailing empty strings.
     */
    private int totalSegments(String inSegments) {
        String delimiter = EdiUtil.getDelimeter(EdiMessageStandardEnum.EDIFACT);
        String[] split = inSegments.split("(?<!\\?)" + delimiter);
        return excludeHeaderSegments(inSegments, split.length);
    }

    /**
     * Subtracts one for each of the two header markers the text contains, so 60 pieces with both
     * markers count as 58; a null text or non-positive count is returned unchanged.
     */
    private int excludeHeaderSegments(String inString, int inSegCount) {
        if (inString != null && inSegCount > 0) {
            if (StringUtils.contains(inString, EdifactUtil.EDIFACT_DELIMETER_HEADER)) {
                inSegCount--;
            }
            if (StringUtils.contains(inString, EdifactUtil.EDIFACT_INTERCHANGEHEADER)) {
                inSegCount--;
            }
        }
        return inSegCount;
    }

    private String translateXml2Edi(Element inXmlDoc, EdiSession inSession, EdiExtractDao inOutEdiExtractDao) throws BizViolation {
        String xmlDocAsString = XmlUtil.toString(inXmlDoc, false);
        return translateEdiXmlToText(xmlDocAsString, inSession, inOutEdiExtractDao);
    }

	/**
	 * Without a job context or batch nothing is published.
	 */
	private void setBatchNbrInDataMap(EdiBatch inBatch, JobExecutionContext inJobExecutionContext) {
		if (inJobExecutionContext != null) {
			JobDataMap datamap = inJobExecutionContext.getJobDetail().getJobDataMap();
			if (inBatch != null) {
				datamap.put("BATCH_NBRS", new String[] { String.valueOf(inBatch.getEdibatchNbr()) });
			}
		}
	}

	/**
	 * Writes the formatted EDI text into the interchange for the batch under an unload process,
	 * after setting the batch's transaction count, then advances the session counters in the same
	 * transaction.
	 */
	private void unloadInterchange(final EdiExtractDao inOutEdiExtractDao, MessageCollector inOutMsgCollector) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiBatchProcess process = null;
				try {
					String ediFormattedOutput = inOutEdiExtractDao.getFormattedOutput();

					EdiBatch batch = reloadEdiBatch(inOutEdiExtractDao);
					process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.unload, inOutEdiExtractDao.getTransactionCount(), null);
					inOutEdiExtractDao.setProcessGkey(process.getEdiprocGkey());

					CodeTimer ct = new CodeTimer(LOGGER, Level.INFO);
					EdiSession session = reloadEdiSession(inOutEdiExtractDao);
					if (session != null) {
						LOGGER.info("Write data into file starts for EDI session: " + session.getEdisessName() + " here...");
					}
					EdiInterchange interchange = reloadEdiInterchange(inOutEdiExtractDao);

					if (batch != null) {
						batch.setFieldValue(EdiField.EDIBATCH_TRANSACTION_COUNT, inOutEdiExtractDao.getTransactionCount());
						if(interchange != null) {
							interchange.unLoad(batch, ediFormattedOutput, inOutEdiExtractDao.getGoXmlDelimiter(), inOutEdiExtractDao);
						}
					}

					HibernateApi.getInstance().update(batch);

					if (session != null) {
						EdiMessageClassEnum msgClass = session.getEdisessMessageClass();
                        // Only ACTIVITY and ACKNOWLEDGEMENT sessions move their last run timestamp
                        // to the selection end date here; the control number is written back only
                        // when something was extracted.
                        if (EdiMessageClassEnum.ACTIVITY.equals(msgClass) || EdiMessageClassEnum.ACKNOWLEDGEMENT.equals(msgClass)) {
						session.updateLastRunTimestamp(inOutEdiExtractDao.getToDate());
							if (!inOutEdiExtractDao.isEmptyExtract()) {
								session.updateTranControlNbr(inOutEdiExtractDao.getTransactionSetNbr());
							}
						}
						// The message sequence grows by the number of acknowledged batches for
						// ACKNOWLEDGEMENT, by one for any other non-empty extract and not at all
						// for an empty one, and the interchange number is overwritten with it.
						// Example: stored 41 and a normal extract give 42, matching the number
						// predicted in initializeExtractDao; acknowledging three batches gives 44.
						Long msgSeqNbr = (session.getEdisessMsgSeqNbr() == null ?  0L : session.getEdisessMsgSeqNbr().longValue());
						if (EdiMessageClassEnum.ACKNOWLEDGEMENT.equals(msgClass)) {
							msgSeqNbr = msgSeqNbr + inOutEdiExtractDao.getAcknowledgeBatchNbr().size();
						} else if (!inOutEdiExtractDao.isEmptyExtract()) {
							msgSeqNbr = msgSeqNbr + 1L;
						}
						session.updateEdisessMsgSeqNbr(msgSeqNbr);
						EdiInterchange ediInterchange  =batch.getEdibatchInterchange();
						ediInterchange.setFieldValue(EdiField.EDIINT_INTERCHANGE_NBR,msgSeqNbr.toString());
					}

					if (inOutEdiExtractDao.getEdiJobContext() != null) {
						QuartzHelper.updateProgress(inOutEdiExtractDao.getEdiJobContext(), 90);
					}
					if (session != null) {
						ct.report("Write data into file completed for EDI session: " + session.getEdisessName());
					}
				} catch (Exception e) {
					LOGGER.error("Error in unloadInterchange :: " + e.getCause(), e);
					inOutMsgCollector.registerExceptions(e);
				} finally {
					logMessages(process, null, inOutMsgCollector);
					endProcess(process, inOutEdiExtractDao.getTransactionCount(), inOutEdiExtractDao.getEdiJobContext(), inOutMsgCollector);
				}

			}
		});
		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_UNLOAD_FAILED, null);
		}
	}

	/**
	 * Sending works through mailbox refresh: a session without a primary mailbox fails, otherwise
	 * each session mailbox that resolves to an outbox is refreshed. Any exception adds
	 * UNABLE_TO_SEND_EXTRACTED_FILE besides the exception itself, and the host and folder are
	 * logged when the mailbox is known.
	 */
	private void sendInterchange(final EdiExtractDao inOutEdiExtractDao, MessageCollector inOutMsgCollector) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EdiBatchProcess process = null;
				EdiMailbox mailbox = null;
				try {
					EdiBatch batch = reloadEdiBatch(inOutEdiExtractDao);
					EdiSession session = reloadEdiSession(inOutEdiExtractDao);
					CodeTimer ct = new CodeTimer(LOGGER, Level.INFO);
					if (session != null) {
						LOGGER.info("File transfer starts for EDI session: " + session.getEdisessName() + " here...");
					}
					process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.send, inOutEdiExtractDao.getTransactionCount(), null);
					inOutEdiExtractDao.setProcessGkey(process.getEdiprocGkey());
					mailbox = getFndr().findPrimaryMailboxBySession(session);
					if (mailbox == null && session != null) {
						throw BizFailure.create(EdiPropertyKeys.NO_PRIMARY_MAILBOX, null, session.getEdisessName());
					}

					outboxRefreshForSessionMailboxes(session, inOutEdiExtractDao);

					if (session != null) {
						ct.report("File transfer completed for EDI session: " + session.getEdisessName());
					}
				} catch (Exception e) {
					BizFailure bizFailure = BizFailure.create(EdiPropertyKeys.UNABLE_TO_SEND_EXTRACTED_FILE, null);
					inOutMsgCollector.appendMessage(bizFailure);
					inOutMsgCollector.registerExceptions(e);
					if (mailbox != null) {
						LOGGER.error("Unable to send the file to the mailbox folder " + mailbox.getEdimlbxCommFolder() + " on Host " + mailbox.getEdimlbxCommAddr() + " for the following reason " + e);
					} else {
						LOGGER.error("Unable to send the file to the mailbox folder for the following reason " + e);
					}
				} finally {
					logMessages(process, null, inOutMsgCollector);
					endProcess(process, inOutEdiExtractDao.getTransactionCount(), inOutEdiExtractDao.getEdiJobContext(), inOutMsgCollector);
				}

			}
		});
		if (inOutMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
			throw BizFailure.create(EdiPropertyKeys.EXTRACT_SEND_FAILED, null);
		}
	}

    /**
     * Refreshes every mailbox linked to the session that resolves to an outbox, passing the
     * JobDefinitionId from the job data when running under a job, else null. handleEmptyExtract
     * also calls it, so mailboxes are refreshed even when nothing was produced.
     */
    private void outboxRefreshForSessionMailboxes(EdiSession inEdiSession, EdiExtractDao inOutEdiExtractDao) {
        List sessMlbxsList = getFndr().findEdiSessionMailboxesForSession(inEdiSession);
        Iterator it = sessMlbxsList.iterator();
        while (it.hasNext()) {
            EdiSessionMailbox sessionMlbx = (EdiSessionMailbox) it.next();
            EdiMailbox mailbox = sessionMlbx.getEdisessmlbxMailbox();
            Outbox outbox = Outbox.resolveOutboxFromEdiMailbox(mailbox);
            String jobDefId = null;
            if (outbox != null) {
                if (inOutEdiExtractDao.getEdiJobContext() != null) {
                    Map jobMap = inOutEdiExtractDao.getEdiJobContext().getJobDetail().getJobDataMap().getWrappedMap();
                    if (jobMap != null) {
                        jobDefId = (String) jobMap.get("JobDefinitionId");
                    }
                }

                mailbox.refresh(null, jobDefId);
            }
        }
    }

    /**
     * Closes a process with a status from the collector bound to the transaction, or from the
     * caller's collector when only that one has an error. An interrupted job cancels both the
     * process and its batch; otherwise SEVERE gives ERRORS, any other message gives WARNINGS and
     * none gives COMPLETE. A null process is ignored.
     */
    private void endProcess(EdiBatchProcess inEdiProcess, Long inCount, JobExecutionContext inJobExecutionContext, MessageCollector inOutMsgCollector) {

        MessageCollector messageCollector = getMessageCollector();
        if (!messageCollector.hasError() && inOutMsgCollector.hasError()) {
            messageCollector = inOutMsgCollector;
        }

        if (inEdiProcess != null) {
            EdiBatch batch = inEdiProcess.getEdiprocBatch();
            if (QuartzHelper.isInterrupted(inJobExecutionContext)) {
                inEdiProcess.endEdiProcess(EdiStatusEnum.CANCELLED, inCount);
                batch.updateEdibatchStatus(EdiStatusEnum.CANCELLED);
                HibernateApi.getInstance().update(batch);
            } else {
                if (messageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                    inEdiProcess.endEdiProcess(EdiStatusEnum.ERRORS, inCount);
                } else if (messageCollector.containsMessage()) {
                    inEdiProcess.endEdiProcess(EdiStatusEnum.WARNINGS, inCount);
                } else {
                    inEdiProcess.endEdiProcess(EdiStatusEnum.COMPLETE, inCount);
                }
            }
        }
    }

    /**
     * Updates a still-open process: SEVERE sets ERRORS, WARNING sets WARNINGS unless the process
     * is already ERRORS, so this method never lowers errors to warnings; no messages leaves the
     * status as is.
     */
    private void updateProcess(EdiBatchProcess inEdiProcess, Long inCount) {
        if (inEdiProcess != null) {
            MessageCollector messageCollector = getMessageCollector();
            if (messageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                inEdiProcess.updateEdiProcess(EdiStatusEnum.ERRORS, inCount);
            } else if (messageCollector.containsMessageLevel(MessageLevel.WARNING)
                    && !EdiStatusEnum.ERRORS.equals(inEdiProcess.getEdiprocStatus())) {
                inEdiProcess.updateEdiProcess(EdiStatusEnum.WARNINGS, inCount);
            }
        }
    }

	/**
	 * Sets the final batch and session state in its own transaction. For the listed event-style
	 * classes an empty extract deletes the interchange, forgets the batch gkey and advances the
	 * last run time; ERRORS and CANCELLED leave last run time and control number alone, while
	 * WARNINGS and COMPLETE advance both. Other classes advance the last run time (to now without
	 * a to date), control number and transaction count whatever the status.
	 */
	private void endBatch(final EdiExtractDao inOutEdiExtractDao, final EdiStatusEnum inStatus, final MessageCollector inOutMsgCollector) {
		PersistenceTemplate template = new PersistenceTemplate(inOutEdiExtractDao.getEdiUserContext());
		template.setRollbackOnSevereErrors(false);
		template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				try {

					EdiBatch batch = reloadEdiBatch(inOutEdiExtractDao);
					EdiSession session = reloadEdiSession(inOutEdiExtractDao);

					if (session != null) {
						EdiMessageClassEnum msgClass = session.getEdisessMessageClass();
						if (batch != null) {
                            if (EdiMessageClassEnum.ACTIVITY.equals(msgClass) || EdiMessageClassEnum.ACKNOWLEDGEMENT.equals(msgClass) || EdiMessageClassEnum.VESSELACTIVITY.equals(msgClass) ||
                                    EdiMessageClassEnum.INVOICE.equals(msgClass) ||
                                    EdiMessageClassEnum.CREDIT.equals(msgClass) ||
                                    EdiMessageClassEnum.PERFORMANCE.equals(msgClass) ||
                                    EdiMessageClassEnum.ACTIVITY_BY_TYPE.equals(msgClass) ||
                                    EdiMessageClassEnum.VERMAS.equals(msgClass)) {
                                // Once the batch gkey is cleared, reloadEdiBatch returns null, so
                                // later lookups of this batch through the DAO find nothing.
                                if (inOutEdiExtractDao.isEmptyExtract()) {
									HibernateApi.getInstance().delete(batch.getEdibatchInterchange());
									inOutEdiExtractDao.setBatchGkey(null);
									session.updateLastRunStatus(inStatus);
									if (inOutEdiExtractDao.getToDate() != null) {
										session.updateLastRunTimestamp(inOutEdiExtractDao.getToDate());
									}
									recordHistory(inOutEdiExtractDao, EdiStatusEnum.COMPLETE, inOutMsgCollector);
								} else {
									// ERRORS and CANCELLED record only status and history; the
									// unchanged last run timestamp makes the next run select from
									// the same start date.
									if (EdiStatusEnum.ERRORS.equals(inStatus)) {
										session.updateLastRunStatus(inStatus);
										batch.updateEdibatchStatus(inStatus);
										recordHistory(inOutEdiExtractDao, inStatus, inOutMsgCollector);
									} else if (EdiStatusEnum.CANCELLED.equals(inStatus)) {
										session.updateLastRunStatus(inStatus);
										batch.updateEdibatchStatus(inStatus);
										recordHistory(inOutEdiExtractDao, inStatus, inOutMsgCollector);
									} else if (EdiStatusEnum.WARNINGS.equals(inStatus)) {
										session.updateLastRunStatus(inStatus);
										batch.updateEdibatchStatus(inStatus);
										recordHistory(inOutEdiExtractDao, inStatus, inOutMsgCollector);
								session.updateLastRunTimestamp(inOutEdiExtractDao.getToDate());
										session.updateTranControlNbr(inOutEdiExtractDao.getTransactionSetNbr());
									} else {
										session.updateLastRunStatus(inStatus);
										session.updateLastRunTimestamp(inOutEdiExtractDao.getToDate());
										session.updateTranControlNbr(inOutEdiExtractDao.getTransactionSetNbr());
										batch.updateEdibatchStatus(inStatus);
										recordHistory(inOutEdiExtractDao, EdiStatusEnum.COMPLETE, inOutMsgCollector);
									}
								}
							} else {
								batch.updateEdibatchStatus(inStatus);
								if (inOutEdiExtractDao.getToDate() == null) {
									session.updateLastRunTimestamp(new Date());
								} else {
									session.updateLastRunTimestamp(inOutEdiExtractDao.getToDate());
								}
								session.updateLastRunStatus(inStatus);
								session.updateTranControlNbr(inOutEdiExtractDao.getTransactionSetNbr());
								batch.updateEdibatchStatus(inStatus);
								batch.updateTransactionCount(inOutEdiExtractDao.getTransactionCount());
								recordHistory(inOutEdiExtractDao, inStatus, inOutMsgCollector);
								LOGGER.info("EDI Session: " + session.getEdisessName() + "'s last run time updated to: " + inOutEdiExtractDao.getToDate());
							}
						}
					}
				} catch (Exception e) {
					// Errors here are registered in the transaction-bound collector, not in the
					// caller's collector.
					LOGGER.error("Error in endBatch :: " + e.getCause(), e);
					MessageCollector msgCollector = getMessageCollector();
					msgCollector.registerExceptions(e);
				}

			}
		});
	}

    /**
     * Writes the collected messages as EdiError rows on the process (and transaction, if given),
     * choosing the collector as endProcess does. Each violation in a BizViolation chain becomes
     * its own row. Messages with no process to attach to raise NO_EDI_PROCESS.
     */
    private void logMessages(EdiBatchProcess inEdiProcess, EdiTransaction inEdiTransaction, MessageCollector inOutMsgCollector) {
        MessageCollector msgCollector = getMessageCollector();
        if (!msgCollector.hasError() && inOutMsgCollector.hasError()) {
            msgCollector = inOutMsgCollector;
        }
        if (inEdiProcess == null && msgCollector.getMessageCount() > 0) {
			throw BizFailure.create(EdiPropertyKeys.NO_EDI_PROCESS, null);
		}
        Iterator itMsgc = msgCollector.getMessages().iterator();
        while (itMsgc.hasNext()) {
            Object obj = itMsgc.next();
            if (obj instanceof BizViolation) {
                BizViolation bv = (BizViolation) obj;
                for (Iterator itbv = bv.iterator(); itbv.hasNext();) {
                    EdiError.registerError(inEdiProcess, inEdiTransaction, (BizViolation) itbv.next());
                }
            }

            else if (obj instanceof MetafieldUserMessageImp) {
                MetafieldUserMessageImp message = (MetafieldUserMessageImp) obj;
                EdiError.registerError(inEdiProcess, inEdiTransaction, message);
            }

            else if (obj instanceof BizFailure) {
                EdiError.registerError(inEdiProcess, inEdiTransaction, (BizFailure) obj);
            }
        }
    }

	/**
	 * Records an EDI_EXTRACT event for COMPLETE or WARNINGS, otherwise EDI_EXTRACT_FAILED with the
	 * first severe message prefixed by the batch, e.g. EdiBatch 1234 Failed. followed by that
	 * message; both carry the transaction count and _startTime.
	 */
	private void recordHistory(EdiExtractDao inEdiExtractDao, EdiStatusEnum inStatus, MessageCollector inOutMsgCollector) {
		EdiSession session = reloadEdiSession(inEdiExtractDao);
		CarrierVisit cv = loadCarrierVisit(inEdiExtractDao);
		Long count = inEdiExtractDao.getTransactionCount();

		if (EdiStatusEnum.COMPLETE.equals(inStatus) || EdiStatusEnum.WARNINGS.equals(inStatus)) {
			EdiEvent.recordEdiEvent(session, cv, count, _startTime, null, EventEnum.EDI_EXTRACT);
		} else {
			String severeError = getOneSevereError(inOutMsgCollector);
			EdiBatch batch = reloadEdiBatch(inEdiExtractDao);
			if(batch != null){
				StringBuilder sb = new StringBuilder();
				sb.append("EdiBatch ");
				sb.append(batch.getEdibatchNbr());
				sb.append(" Failed. ");
				sb.append(severeError);
				severeError = sb.toString();
			}
			EdiEvent.recordEdiEvent(session, cv, count, _startTime, severeError, EventEnum.EDI_EXTRACT_FAILED);
		}
	}

    /**
     * Returns the text of the first SEVERE message, expanded in the JVM default locale; for a
     * BizViolation the first entry of its chain is used. Other message types, no severe message or
     * a null collector give null.
     */
    @Nullable
    private String getOneSevereError(MessageCollector inOutMsgCollector) {
        String lastMsgText = null;
        if (inOutMsgCollector != null) {
            Iterator it = inOutMsgCollector.getMessages(MessageLevel.SEVERE).iterator();
            if (it.hasNext()) {
                Object msg = it.next();
                Locale locale = Locale.getDefault();
                if (msg instanceof BizViolation) {
                    BizViolation bv = (BizViolation) msg;
                    Iterator itBvChain = bv.iterator();
                    if (itBvChain.hasNext()) {
                        BizViolation oneBv = (BizViolation) itBvChain.next();
						lastMsgText = MessageCollectorUtils.expandMessage(oneBv.getMessageKey(), locale, oneBv.getParms());
					}
				} else if (msg instanceof MetafieldUserMessageImp) {
					MetafieldUserMessageImp userMsg = (MetafieldUserMessageImp) msg;
					lastMsgText = MessageCollectorUtils.expandMessage(userMsg.getMessageKey(), locale, userMsg.getParms());
				}
			}
		}
		return lastMsgText;
	}

	/**
	 * Does nothing when the DAO holds data. For an empty extract it refreshes the session's
	 * outboxes and throws a BizWarning whose key and argument depend on the class: the date window
	 * for ACTIVITY, ACKNOWLEDGEMENT, VESSELACTIVITY and VERMAS, the predicate text for INVENTORY,
	 * INVOICE, MANIFEST and CREDIT, and the carrier visit id for any other class.
	 */
	private void handleEmptyExtract(EdiExtractDao inEdiExtractDao, EdiSession inEdiSession) throws BizViolation {

		if (inEdiExtractDao.isEmptyExtract()) {
			EdiMessageClassEnum msgClass = inEdiSession.getEdisessMessageClass();
            if (EdiMessageClassEnum.ACTIVITY.equals(msgClass) || EdiMessageClassEnum.ACKNOWLEDGEMENT.equals(msgClass) || EdiMessageClassEnum.VESSELACTIVITY.equals(msgClass) ||
                    EdiMessageClassEnum.VERMAS.equals(msgClass)) {
				outboxRefreshForSessionMailboxes(inEdiSession, inEdiExtractDao);
				throw BizWarning.create(EdiPropertyKeys.NO_EVENTS_EXTRACT_FAILURE, null, inEdiExtractDao.getFromDate(), inEdiExtractDao.getToDate());
			} else if (EdiMessageClassEnum.INVENTORY.equals(msgClass)) {
				String predicate = null;
				try {
					// Failure to render the predicate only leaves the message argument null.
					predicate = getPredicateQueryWithUIValue(inEdiExtractDao.getSavedPredicate());
				} catch (Exception e) {
					// Ignore the message
				}
				outboxRefreshForSessionMailboxes(inEdiSession, inEdiExtractDao);
				throw BizWarning.create(EdiPropertyKeys.NO_INVENTORY_DATA_FOR_PREDICATE, null, predicate);
			} else if (EdiMessageClassEnum.INVOICE.equals(msgClass)) {
				String predicate = null;
				try {
					predicate = getPredicateQueryWithUIValue(inEdiExtractDao.getSavedPredicate());
				} catch (Exception e) {
					// Ignore the message
				}
				outboxRefreshForSessionMailboxes(inEdiSession, inEdiExtractDao);
				throw BizWarning.create(EdiPropertyKeys.NO_DATA_FOR_INVOICE, null, predicate);
			} else if (EdiMessageClassEnum.MANIFEST.equals(msgClass)) {
				String predicate = null;
				try {
					predicate = getPredicateQueryWithUIValue(inEdiExtractDao.getSavedPredicate());
				} catch (Exception e) {
					// Ignore the message
				}
				outboxRefreshForSessionMailboxes(inEdiSession, inEdiExtractDao);
				throw BizWarning.create(EdiPropertyKeys.NO_DATA_FOR_MANIFEST, null, predicate);
			} else if (EdiMessageClassEnum.CREDIT.equals(msgClass)) {
				// getPredicateQueryWithUIValue already returns an empty string on errors, so no
				// local handling is needed.
				String predicate = getPredicateQueryWithUIValue(inEdiExtractDao.getSavedPredicate());
				outboxRefreshForSessionMailboxes(inEdiSession, inEdiExtractDao);
				throw BizWarning.create(EdiPropertyKeys.NO_DATA_FOR_CREDIT, null, predicate);
			} else {
				CarrierVisit cv = loadCarrierVisit(inEdiExtractDao);
				outboxRefreshForSessionMailboxes(inEdiSession, inEdiExtractDao);
				throw BizWarning.create(EdiPropertyKeys.NO_DATA_FOR_CV, null, (cv == null ? null : cv.getCvId()));
			}
		}
	}

	/**
	 * Renders a saved predicate for messages: child values are switched to their UI values, the
	 * executable predicate is printed, and field ids and enum values are replaced by translated
	 * labels. No predicate or no children gives an empty string, as does any exception. The saved
	 * predicate passed in is changed in place.
	 */
	@Nullable
	private String getPredicateQueryWithUIValue(SavedPredicate inSavedPredicate) {
		try {
			if (inSavedPredicate == null || inSavedPredicate.getPrdctChildPrdctList() == null) {
				return "";
			}
			this.formatPredicateWithUiValue(inSavedPredicate);
			PredicateIntf executablePredicate = inSavedPredicate.getExecutablePredicate();
			String[] toString = { executablePredicate.toString() };
			return convertMetafieldIdToLabel(inSavedPredicate, toString, executablePredicate.getFieldValues());
		} catch (Exception e) {
			LOGGER.error("Error while converting SavedPredicate to String msg. ", e);
			return "";
		}
	}

	/**
	 * Recursively copies each child's UI value into its value, except for enum and date fields,
	 * whose stored values are kept.
	 */
	private void formatPredicateWithUiValue(SavedPredicate inOutInSavedPredicate) {
		List<SavedPredicate> childPrdctList = inOutInSavedPredicate.getPrdctChildPrdctList();
		if (childPrdctList == null) {
			return;
		}
		for (SavedPredicate child : childPrdctList) {
			if (child.getPrdctMetafield() != null) {
				Class mfClass = HiberCache.getFieldClass(MetafieldIdFactory.valueOf(child.getPrdctMetafield()).getFieldId());
				if (!AtomizedEnum.class.isAssignableFrom(mfClass) && !Date.class.isAssignableFrom(mfClass)) {
					child.setPrdctValue(child.getPrdctUiValue());

				}
			}
			if (child.getPrdctChildPrdctList() != null) {
				formatPredicateWithUiValue(child);
			}
		}
	}

	/**
	 * Replaces each child's qualified metafield id in the text with the field's translated long
	 * label and every enum value with its translated description, recursing into nested children.
	 * The text lives in a one-element array so the recursive calls share and update it. Example: a
	 * child whose field label translates to Line turns its qualified id in the text into Line.
	 */
	private String convertMetafieldIdToLabel(SavedPredicate inSavedPredicate, String[] inPredicateToString, KeyValuePair[] inKeyValuePair) {
		List<SavedPredicate> childPrdctList = inSavedPredicate.getPrdctChildPrdctList();
		if (childPrdctList == null) {
			return inPredicateToString[0];
		}
		ITranslationContext translationContext = TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext());
		for (SavedPredicate child : childPrdctList) {
			String metafield = child.getPrdctMetafield();
			if (metafield != null) {
				MetafieldId metafieldId = MetafieldIdFactory.valueOf(child.getPrdctMetafield());
				MetafieldDictionary mfd = (MetafieldDictionary) Roastery.getMetafieldDictionary();
				Metafield lineMetafield = mfd.findMetafield(metafieldId);
				String fieldLongName = translationContext.getMessageTranslator().getMessage(lineMetafield.getLongLabelKey());
				inPredicateToString[0] = inPredicateToString[0].replace(metafieldId.getQualifiedId(), fieldLongName);
			}
			for (KeyValuePair fieldValue : inKeyValuePair) {
				Object value = fieldValue.getValue();
				if (value instanceof AtomizedEnum) {
					PropertyKey descriptionPropertyKey = ((AtomizedEnum) value).getDescriptionPropertyKey();
					String description = translationContext.getMessageTranslator().getMessage(descriptionPropertyKey);
					inPredicateToString[0] = inPredicateToString[0].replace(value.toString(), description);
				}
			}
			if (child.getPrdctChildPrdctList() != null) {
				convertMetafieldIdToLabel(child, inPredicateToString, inKeyValuePair);
			}
		}
		return inPredicateToString[0];
	}

	/**
	 * Reads the collector from the TransactionParms bound to the current thread; the step methods
	 * call it from inside their template callbacks.
	 */
	private MessageCollector getMessageCollector() {
		TransactionParms parms = TransactionParms.getBoundParms();
		return parms.getMessageCollector();
	}

	private void setMessageCollector(MessageCollector inMessages) {
		TransactionParms.getBoundParms().setMessageCollector(inMessages);
	}

	/**
	 * The reload helpers fetch entities by the gkeys kept in the DAO, since each step runs in a
	 * fresh transaction; a null gkey gives null. The batch is fetched with get, the others with
	 * load.
	 */
	@Nullable
	private EdiInterchange reloadEdiInterchange(EdiExtractDao inOutEdiExtractDao) {
		EdiInterchange interchange = null;
        if (inOutEdiExtractDao.getInterchangeGkey() != null) {
			interchange = (EdiInterchange) HibernateApi.getInstance().load(EdiInterchange.class, inOutEdiExtractDao.getInterchangeGkey());
		}
		return interchange;
	}

	@Nullable
	private EdiBatch reloadEdiBatch(EdiExtractDao inOutEdiExtractDao) {
		EdiBatch batch = null;
		if (inOutEdiExtractDao.getBatchGkey() != null) {
			batch = (EdiBatch) HibernateApi.getInstance().get(EdiBatch.class, inOutEdiExtractDao.getBatchGkey());
		}
		return batch;
	}

	@Nullable
	private CarrierVisit loadCarrierVisit(EdiExtractDao inOutEdiExtractDao) {
		CarrierVisit cv = null;
		if (inOutEdiExtractDao.getCvGkey() != null) {
			cv = (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, inOutEdiExtractDao.getCvGkey());
		}
		return cv;
	}

	@Nullable
	private EdiBatchProcess reloadEdiProcess(EdiExtractDao inOutEdiExtractDao) {
		EdiBatchProcess process = null;
		if (inOutEdiExtractDao.getProcessGkey() != null) {
			process = (EdiBatchProcess) HibernateApi.getInstance().load(EdiBatchProcess.class, inOutEdiExtractDao.getProcessGkey());
		}
		return process;
	}

	@Nullable
	private EdiSession reloadEdiSession(EdiExtractDao inOutEdiExtractDao) {
		EdiSession session = null;
		if (inOutEdiExtractDao.getSessionGkey() != null) {
			session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inOutEdiExtractDao.getSessionGkey());
		}
		return session;
	}

	/**
	 * Builds one map from all session filters; for a key present in several filters the later
	 * filter's value wins.
	 */
	private void loadFilters(EdiSession inSession,  EdiExtractDao inOutEdiExtractDao) {

		EdiFinder finder = (EdiFinder) Roastery.getBean("EdiFinder");
		List filters = finder.findEdiFiltersBySession(inSession);
		Map filtersMap = new HashMap();
		for (Object filter : filters) {
			EdiFilter ediFilter = (EdiFilter) filter;
			filtersMap.putAll(ediFilter.asMap());
		}
		inOutEdiExtractDao.setFiltersMap(filtersMap);
	}

	/**
	 * Stores the session's filter entries on the DAO; both extract paths apply them to the XML
	 * before it is stored or translated.
	 */
	private void loadFilterEntries(EdiSession inSession,  EdiExtractDao inOutEdiExtractDao) {

		EdiFinder finder = (EdiFinder) Roastery.getBean("EdiFinder");
		List filterEntries = finder.findEdiFilterEntriesBySession(inSession);
		inOutEdiExtractDao.setFilterEntries(filterEntries);
	}

	/**
	 * Without filter entries the XML is serialized unchanged; otherwise the filtered DOM root is
	 * serialized.
	 */
	private String applyFilterEntries(List inEdiFilterEntries, XmlObject inXmlObject) {
		if (inEdiFilterEntries != null && !inEdiFilterEntries.isEmpty()) {

			String xmlObjAsString = XmlUtil.convertXmlObjectToString(inXmlObject);
			org.w3c.dom.Element root = EdiUtil.applyFilterEntries(inEdiFilterEntries,xmlObjAsString);
			return XmlUtil.nodeSnapshot(root);
		}
		return XmlUtil.convertXmlObjectToString(inXmlObject);
	}

	/**
	 * Same rule as applyFilterEntries, for a JDOM element.
	 */
	private String applyFilterEntriesElement(List inEdiFilterEntries, Element inXmlElement) {
		if (inEdiFilterEntries != null && !inEdiFilterEntries.isEmpty()) {

			String xmlObjAsString = XmlUtil.toString(inXmlElement, false);
			org.w3c.dom.Element root = EdiUtil.applyFilterEntries(inEdiFilterEntries, xmlObjAsString);
			return XmlUtil.nodeSnapshot(root);
		}
		return XmlUtil.toString(inXmlElement, false);
	}

	/**
	 * Resolves the user every later step runs as, in a system-user transaction: a user context
	 * already on the DAO is kept, otherwise the EDI user context for the complex scope of the
	 * session's complex is used. A missing session gkey adds SEVERE NO_OUTBOUND_SESSION_SPECIFIED;
	 * lookup failures are registered in the caller's collector, which is returned.
	 */
	private MessageCollector determineEdiUserContext(final EdiExtractDao inEdiExtractDao, final MessageCollector inOutMsgCollector) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		final Serializable sessionGkey = inEdiExtractDao.getSessionGkey();
		if (sessionGkey == null) {
			inOutMsgCollector.appendMessage(MessageLevel.SEVERE, EdiPropertyKeys.NO_OUTBOUND_SESSION_SPECIFIED, "No Session gkey found", null);
			return inOutMsgCollector;
		}
		PersistenceTemplate template = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		template.setRollbackOnSevereErrors(false);
		messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				try {
					EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
					Complex complex = session.getEdisessComplex();
					UserContext userContext = inEdiExtractDao.getEdiUserContext();
				if(userContext ==null) {
						userContext = ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, complex.getCpxGkey());
					}
					inEdiExtractDao.setEdiUserContext(userContext);

				} catch (Exception e) {
					LOGGER.error("Error in determineEdiUserContext :: " + e.getCause(), e);
					inOutMsgCollector.registerExceptions(e);
				}

			}
		});
		return inOutMsgCollector;
	}

    /**
     * Reads EDI_EXTRACT_TRANSACTIONS_ENABLE_FOR_EXPORTER for the session under the system user
     * context; the array carries the value out of the callback and it is unboxed on return.
     */
    private boolean isExtractTransSettingEnabledForExporter(final EdiExtractDao inEdiExtractDao) {
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        final Boolean[] tran = new Boolean[1];
        inEdiExtractDao.getSessionGkey();
        PersistenceTemplate template = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        template.setRollbackOnSevereErrors(false);
        messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                EdiSession session = reloadEdiSession(inEdiExtractDao);
                tran[0] = (Boolean) EdiUtil.getConfigValue(session, ArgoConfig.EDI_EXTRACT_TRANSACTIONS_ENABLE_FOR_EXPORTER);
            }
        });
        return tran[0];
    }

	/**
	 * Creates the outbound interchange on the session's primary mailbox, failing with
	 * NO_PRIMARY_MAILBOX without one. The file name is the current time in milliseconds, the
	 * session name and the extension: an empty extension becomes .edi and a missing dot is added,
	 * so 123, S1 and txt give 123S1.txt.
	 */
	private EdiInterchange createOutboundInterchange(EdiSession inSession) {
		EdiFinder ef = (EdiFinder) Roastery.getBean("EdiFinder");
		EdiMailbox mailbox = ef.findPrimaryMailboxBySession(inSession);
		if (mailbox == null) {
			throw BizFailure.create(EdiPropertyKeys.NO_PRIMARY_MAILBOX, null, inSession.getEdisessName());
		}
		String fileExtn = inSession.getEdisessFileExt();
		if (fileExtn == null || fileExtn.isEmpty()) {
			fileExtn = ".edi";
		}
		if (!fileExtn.startsWith(".")) { // Ensure initial period (aka
											// dot)
			fileExtn = "." + fileExtn;
		}
		String fileName = TimeUtils.getCurrentTimeMillis() + inSession.getEdisessName() + fileExtn;

		return EdiInterchange.create(fileName, mailbox);
	}

	private static EdiFinder getFndr() {
		return (EdiFinder) Roastery.getBean("EdiFinder");
	}

	/**
	 * Returns the EDI text translated from the DAO's filtered interchange XML, calling
	 * translateEdiXmlToText through the EdiExtractManager bean; translation errors propagate as
	 * BizViolation.
	 */
	@Override
	public String convertEdiTxt(EdiExtractDao inEdiExtractDao, EdiSession inSession, String inEdiText) throws BizViolation {
		String formattedEdiTxt = inEdiText;
		EdiExtractManager extractMgr = (EdiExtractManager) Roastery.getBean("EdiExtractManager");
		String interchangeAsString = applyFilterEntries(inEdiExtractDao.getFilterEntries(), inEdiExtractDao.getInterchangeXmlDoc());
        try {
            formattedEdiTxt = extractMgr.translateEdiXmlToText(interchangeAsString, inSession, inEdiExtractDao);
        } catch (BizViolation inBizViolation) {
                throw inBizViolation;
            }
		return formattedEdiTxt;
					}


	/**
	 * Translates XML to EDI text with the session's message map; without a map the XML is returned
	 * with an XML declaration prepended. The XML reaches the translator as UTF-8 bytes, and
	 * ByteArrayOutputStream.toString decodes the output with the platform default charset.
	 */
	@Override
    public String translateEdiXmlToText(String inEdiXml, EdiSession inSession, EdiExtractDao inOutEdiExtractDao) throws BizViolation {
        EdiMessageMap msgMap = inSession.getEdisessMsgMap();
        if (msgMap == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + inEdiXml;
        }

        ByteArrayOutputStream ediStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            ediStream = new ByteArrayOutputStream();
            // Looked up once and kept in the field for later calls.
            if (_ediTranslator == null) {
                _ediTranslator = (EdiTranslator) Roastery.getBean("EdiTranslator");
            }
            try {
				byteArrayInputStream= new ByteArrayInputStream(inEdiXml.getBytes(UTF_8_ENCODING));
                _ediTranslator.xmlToEdi(byteArrayInputStream, ediStream, inSession, inOutEdiExtractDao);
        } catch (UnsupportedEncodingException e) {
                throw BizViolation.create(EdiPropertyKeys.UNSUPPORTED_ENCODING_FROM_XML_EDI, null);
            }
            return ediStream.toString();
        } finally {
            // Closing byte-array streams has no effect in Java, so an IOException here is ignored.
            try {
                if (ediStream != null) {
                    ediStream.close();
                }
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
			} catch (IOException e) {
				// Do nothing
			}
        }
    }

    public EdiTranslator getEdiTranslator() {
        return _ediTranslator;
    }

    /**
     * Lets the translator be injected; when set before the first translation, no bean lookup
     * happens.
     */
    public void setEdiTranslator(EdiTranslator inEdiTranslator) {
        _ediTranslator = inEdiTranslator;
    }

    private static final Logger LOGGER = Logger.getLogger(EdiExtractManagerPea.class);
    private static final String DAO = "DAO";

}
