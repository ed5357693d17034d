/*
 * Receives inbound EDI files and carries each one through load, classify, map and post, recording
 * status on EDI batches, batch processes and the EDI session. Entry points start from an inbox, an
 * EDI session or an existing batch and fill an EdiInboundDao; that object carries the inbox,
 * session, batch and interchange keys, the user context, the format flags and the carrier visit
 * between the many short transactions. Each stage opens its own PersistenceTemplate transaction
 * under the EDI user context and reloads entities by gkey from the DAO, because entities from an
 * earlier transaction are not reused. Errors are collected in message collectors rather than
 * thrown. The collectors are merged into the DAO and decide the batch, process and session
 * statuses. When a Quartz job context is present, the stages report progress (20, 40, 60, 80),
 * check for interruption, and write batch numbers, file names and keyword summaries into the job
 * data map.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.util.FileUtil;
import com.talbero.carina.diagnostic.business.NodeConfig;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiInterruptHelper;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.AbstractEdiInboundFlatFileBatchProcessor;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiInboundManager;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.edi.business.api.EdiTranslator;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiEvent;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiKeyword;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.EdiFileSystem;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.util.EdiComparator;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.edi.extension.EdiExtensionTypes;
import com.talbero.extension.business.Extension;
import com.talbero.extension.edi.EdiExtensionInterceptor;
import com.talbero.extension.edi.handler.business.EdiLoadExtensionContext;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.NodeStatusTypeEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobExecutionContext;

/**
 * Processes inbound EDI: receives files from mailboxes, loads them into interchanges,
 * classifies, maps and posts them.
 */
public class EdiInboundManagerPea implements EdiInboundManager {

    /**
     * Runs a full inbound cycle for one inbox. A first transaction under the system user context
     * loads the inbox and derives the EDI user context from the inbox's complex. The rest of the
     * work then runs in processInboundEdi under that derived context. If the lookup step collected
     * an error, the merged collector is returned and no files are read.
     */
    @Override
    public MessageCollector processInboundEdiByInboxGkey(final JobExecutionContext inJobExecutionContext,
                                                         final Serializable inInboxGkey) {
        EdiInboundDao inDao = new EdiInboundDao();
        Date startTime = new Date();
        inDao.setEdiJobContext(inJobExecutionContext);
        inDao.setStartTime(startTime);

        // The system user context is needed here because the EDI user context depends on the inbox
        // being loaded first.
        PersistenceTemplate template = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        template.setRollbackOnSevereErrors(false);

        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                //Retrieve Inbox to determine the EDI user context
                Inbox inbox = (Inbox) HibernateApi.getInstance().load(Inbox.class, inInboxGkey);
                inDao.setInbox(inbox);
                UserContext context = determineEdiUserContext(inbox);
                inDao.setEdiUserContext(context);
            }
        });

        // The setup collector is merged first so that hasError can see failures from the inbox
        // load.
        inDao.appendMsgCollector(messageCollector);
        if (inDao.hasError()) {
            return inDao.getMsgCollector();
        } else {
            return processInboundEdi(inJobExecutionContext, inDao);
        }
    }

    /**
     * Same as the inbox entry point, but it starts from an EDI session. Because the primary
     * session is already set, processInboundEdi reloads the inbox from that session's primary
     * mailbox instead of looking up a session for the inbox.
     */
    @Override
    public MessageCollector processInboundEdiByEdiSessionGkey(final JobExecutionContext inJobExecutionContext,
                                                              final Serializable inSessionGkey) {
        EdiInboundDao inDao = new EdiInboundDao();
        inDao.setEdiJobContext(inJobExecutionContext);
        PersistenceTemplate template = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        template.setRollbackOnSevereErrors(false);

        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inSessionGkey);
                inDao.setPrimaryEdiSession(session);
                // A null post-immediate value means classifyMapAndPost keeps the session's
                // auto-post flag, because it only overrides auto-post when this value is not null.
                inDao.setPostImmediate(null);
                /* cache the session's auto-post flag to avoid querying EDI session repeatedly */
                inDao.setAutoPost(session.getEdisessIsAutoPosted());
                UserContext context = determineEdiUserContext(session);
                inDao.setEdiUserContext(context);
            }
        });
        inDao.appendMsgCollector(messageCollector);
        if (inDao.hasError()) {
            return inDao.getMsgCollector();
        } else {
            return processInboundEdi(inJobExecutionContext, inDao);
        }
    }

    /**
     * Re-posts the batches of a session that qualify for reprocessing, using inReprocessCnt as the
     * count limit passed to findBatchesForReprocess. The first transaction only resolves the EDI
     * user context. The second, run under that context, posts each batch with an ERRORS status
     * argument and increments its reprocess count. Posting results are merged into the thread's
     * EDI collector, and that collector is what the template returns.
     */
    @Override
    public MessageCollector reprocessInboundEdiByEdiSessionGkey(final JobExecutionContext inJobExecutionContext,
                                                                final Serializable inEdiSessionGkey,
                                                                final Long inReprocessCnt) {
        Date startTime = new Date();
        EdiInboundDao inDao = new EdiInboundDao();
        PersistenceTemplate template = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        template.setRollbackOnSevereErrors(false);
        template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inEdiSessionGkey);
                UserContext context = determineEdiUserContext(session);
                inDao.setEdiUserContext(context);
            }
        });
        // A new template is built because the batches must be read and posted under the EDI user
        // context, not the system one.
        template = new PersistenceTemplate(inDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        return template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                List<EdiBatch> batchList = EdiBatch.findBatchesForReprocess(inEdiSessionGkey, EdiMessageDirectionEnum.R, inReprocessCnt);
                if (inJobExecutionContext != null) {
                    // The size stored here counts every batch found, including batches that
                    // shouldAllowReprocess later skips.
                    inJobExecutionContext.getJobDetail().getJobDataMap().put("REPROCESSED_BATCH_SIZE", batchList.size());
                }
                EdiPostManager pm = (EdiPostManager) Roastery.getBean("EdiPostManager");
                inDao.setEdiJobContext(inJobExecutionContext);
                for (EdiBatch batch : batchList) {
                    try {
                        if(shouldAllowReprocess(batch)) {
                            Serializable batchGkey = batch.getEdibatchGkey();
                            MessageCollector msgCol = pm.postEdiBatch(inJobExecutionContext, batchGkey, EdiStatusEnum.ERRORS, true, false, false);
                            // The reprocess count is increased only after postEdiBatch returns. A
                            // BizFailure from posting leaves the count unchanged for that batch.
                            batch.setFieldValue(EdiField.EDIBATCH_REPROCESS_COUNT, batch.getEdibatchReprocessCount() + 1L);
                            appendBatchNumber(inDao, msgCol, batchGkey);
                            EdiUtil.appendMsgCollector(EdiUtil.getMessageCollector(), msgCol, true);

                            // History is recorded per batch, with the start time shared by the
                            // whole reprocess run.
                            recordHistory(batchGkey, startTime, msgCol);
                        }
                    } catch (BizFailure bf) {
                        // Catching per batch lets one failing batch be logged while the loop moves
                        // on to the rest.
                        LOGGER.error("Reprocess EDI Job Failed for Batch Number :" + batch.getEdibatchNbr() + " due to :" + bf);
                    }
                }
            }
        });
    }

    /**
     * Decides whether a batch may be reprocessed. Only batches with UNKNOWN status are checked.
     * Such a batch is held back when it has a post process with no end time whose execution node
     * is ACTIVE and whose last startup was before that process started. In that case the node has
     * not restarted since the post began. Any other batch status returns true.
     */
    private boolean shouldAllowReprocess(EdiBatch inBatch) {
        boolean allowReprocess = true;
        if(EdiStatusEnum.UNKNOWN.equals(inBatch.getEdibatchStatus())) {
            Set<EdiBatchProcess> ediBatchProcesses = inBatch.getEdiBatchProcessSet();
            Iterator<EdiBatchProcess> iterator = ediBatchProcesses.iterator();
            String batchProcessNodeName = null;
            while (iterator.hasNext()) {
                EdiBatchProcess ediBatchProcess = iterator.next();
                if (EdiProcessEnum.post == ediBatchProcess.getEdiprocId() && ediBatchProcess.getEdiprocEndTimestamp() == null) {
                    batchProcessNodeName = ediBatchProcess.getEdiprocExecutionNode();
                    if (batchProcessNodeName != null) {
                        NodeConfig node = NodeConfig.findNode(batchProcessNodeName);
                        if (node != null && NodeStatusTypeEnum.ACTIVE.equals(node.getNodecfgStatus())) {
                            Date nodeStartTime = node.getNodecfgLastStartupTime();
                            Date batchProcStartTime = ediBatchProcess.getEdiprocStartTimestamp();
                            // Example: node started at 08:00 and the post began at 09:00, so 08:00
                            // is before 09:00 and reprocess is refused. If the node restarted at
                            // 10:00, reprocess stays allowed.
                            if (nodeStartTime != null && nodeStartTime.before(batchProcStartTime)) {
                                allowReprocess = false;
                            }
                        }
                    }
                }
            }
        }
        return allowReprocess;
    }


    /**
     * Main inbox-driven flow. One transaction resolves the session and inbox, creates a receiving
     * batch and lists the mailbox files. Then each file is loaded, classified, mapped, posted and
     * archived in its own transactions. An empty mailbox removes the batch instead. The session
     * status is updated at the end from everything the DAO collected.
     */
    private MessageCollector processInboundEdi(final JobExecutionContext inJobExecutionContext, final EdiInboundDao inInDao) {
        //Handle entire process that uses EdiSession in a single transaction.
        PersistenceTemplate template = new PersistenceTemplate(inInDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                //Retrieve Inbox, EDI Session and EDI Batch within a single transaction.

                Inbox inbox = inInDao.getInbox();
                EdiSession session = inInDao.getPrimaryEdiSession();
                // Inbox entry path: the session is found from the inbox as its primary mailbox,
                // and its auto-post flag is cached on the DAO.
                if (session == null) {
                    session = getFndr().findEdiSessionForPrimaryMailbox(inbox);
                    inInDao.setPrimaryEdiSession(session);
                    /* cache the session's auto-post flag to avoid querying EDI session repeatedly */
                    inInDao.setAutoPost(session.getEdisessIsAutoPosted());
                } else {
                    //reload the inbox from the session's primary mailbox if we already have a session
                    inbox = (Inbox) HibernateApi.getInstance().load(Inbox.class, session.getEdisessPrimaryMailbox().getEdimlbxGkey());
                    inInDao.setInbox(inbox);

                }
                // The batch is created before any file is read, so mailbox listing problems are
                // logged against a batch. handleEmptyMailbox deletes it again when nothing is
                // found.
                EdiBatch batch = EdiBatch.create(null, session, EdiProcessEnum.receiving);
                inInDao.setPrimaryEdiBatchGkey(batch.getEdibatchGkey());
                appendBatchNumber(inInDao, EdiUtil.getMessageCollector(), inInDao.getPrimaryEdiBatchGkey());
                inInDao.appendMsgCollector(EdiUtil.getMessageCollector());
                // Stops before touching the mailbox if batch creation or earlier steps registered
                // an error.
                if (inInDao.hasError()) {
                    return;
                }
                inInDao.appendMsgCollector(receiveFilesFromMailbox(inInDao));
                appendBatchNumber(inInDao, EdiUtil.getMessageCollector(), inInDao.getPrimaryEdiBatchGkey());
            }
        });

        // Errors from receiving (for example a missing mailbox directory) end the run before any
        // file is processed, and the session status is not updated.
        if (inInDao.hasError()) {
            return inInDao.getMsgCollector();
        }
        List filesNamesInMlbx = inInDao.getFileNameList();
        if (filesNamesInMlbx != null && !filesNamesInMlbx.isEmpty()) {
            boolean multipleFilesinMlbx = false;
            for (Object filename : filesNamesInMlbx) {
                // For the second and later files the previous file's batch gkey and carrier visit
                // are cleared, so they are not carried into the next file's processing. The first
                // file uses the batch created above.
                if (multipleFilesinMlbx) {
                    inInDao.setPrimaryEdiBatchGkey(null);
                    inInDao.setCv(null);
                }
                String fileName = (String) filename;
                inInDao.appendMsgCollector(loadClassifyMapAndPost(inJobExecutionContext, fileName, null, inInDao));
                // On interruption the loop stops right after loading the current file, so that
                // file and all later ones are not archived.
                if (QuartzHelper.isInterrupted(inJobExecutionContext)) {
                    EdiInterruptHelper.ediInterrupted(inInDao.getMsgCollector(), inJobExecutionContext);
                    break;
                }
                inInDao.appendMsgCollector(archiveFile(fileName, inInDao));
                // Set after the first file. With a single file it stays false, so the cleanup
                // above never runs.
                multipleFilesinMlbx = filesNamesInMlbx.size() > 1;
            }
        } else {
            // No files means the pre-created batch is deleted and a warning is recorded.
            handleEmptyMailbox(inInDao);
        }
        // Runs after all files, so the session's last-run status reflects every message collected
        // across them.
        updateEdiSession(inInDao);
        return inInDao.getMsgCollector();
    }

    /**
     * Archive the file.
     *
     * @param inFileName - EDI File Name.
     * @param inInDao    - encompassing DAO.
     * @return MessageCollector - Collect Error/Exception if any.
     */
    private MessageCollector archiveFile(final String inFileName, final EdiInboundDao inInDao) {
        // Copies the processed file into the inbox archive and then deletes the local file, both
        // in one transaction. Failures are registered on the thread's EDI collector instead of
        // being thrown. A null template result is replaced by an empty collector, so callers can
        // always append it.
        PersistenceTemplate template = new PersistenceTemplate(inInDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                try {
                    // The inbox is reloaded because the DAO's inbox instance belongs to an earlier
                    // transaction.
                    EdiFileSystem.archive(inFileName, inInDao.reloadInbox());
                    new File(inFileName).delete();
                } catch (Exception e) {
                    MessageCollector messagecollector = EdiUtil.getMessageCollector();
                    messagecollector.registerExceptions(e);
                }
            }
        });
        if (messageCollector == null) {
            messageCollector = MessageCollectorFactory.createMessageCollector();
        }
        return messageCollector;
    }

    @Override
    public MessageCollector loadClassifyMapAndPost(final JobExecutionContext inJobExecutionContext,
                                                   final UserContext inContext,
                                                   final String inFileName,
                                                   final InputStream inStream,
                                                   final Serializable inSessGkey,
                                                   final Boolean inPostImmediate,
                                                   final Boolean inAdditionsOnly) {
        // Delegates with positions-only set to FALSE; the next overload adds discharges-only
        // FALSE.
        return loadClassifyMapAndPost(
                inJobExecutionContext,
                inContext, inFileName, inStream,
                inSessGkey, inPostImmediate,
                inAdditionsOnly, Boolean.FALSE);
    }
    /**
     * Loads, classifies, maps and posts the file, indicating whether only positions are processed in this batch.
     */
    @Override
    public MessageCollector loadClassifyMapAndPost(final JobExecutionContext inJobExecutionContext,
                                                   final UserContext inContext,
                                                   final String inFileName, final InputStream inStream, final Serializable inSessGkey,
                                                   final Boolean inPostImmediate, final Boolean inAdditionsOnly, final Boolean inPositionsOnly) {
        // Delegates with discharges-only set to FALSE.
        return loadClassifyMapAndPost(
                inJobExecutionContext,
                inContext, inFileName, inStream,
                inSessGkey, inPostImmediate,
                inAdditionsOnly, inPositionsOnly, Boolean.FALSE);
    }
    /**
     * Loads, classifies, maps and posts the file in a new batch of the given EDI session.
     *
     * @param inPostImmediate  - overrides the session's auto-post setting when not null
     * @param inAdditionsOnly  - additions only
     * @param inPositionsOnly  - positions only
     * @param inDischargesOnly - discharges only
     * @return collected messages
     */
    @Override
    public MessageCollector loadClassifyMapAndPost(final JobExecutionContext inJobExecutionContext,
                                                   final UserContext inContext,
                                                   final String inFileName, final InputStream inStream, final Serializable inSessGkey,
                                                   final Boolean inPostImmediate, final Boolean inAdditionsOnly,
                                                   final Boolean inPositionsOnly, final Boolean inDischargesOnly) {
        // Builds a fresh DAO from the session gkey, resolves the primary mailbox as inbox, and
        // creates a receiving batch flagged with the additions, positions and discharges options.
        // It then runs the private load-classify-map-post path, updates the session status and
        // records batch numbers, all inside one outer transaction under the caller's context.
        // Auto-post is not set here; classifyMapAndPost later takes it from inPostImmediate when
        // that value is not null.
        final EdiInboundDao inDao = new EdiInboundDao();
        MessageCollector msg = null;

        PersistenceTemplate template = new PersistenceTemplate(inContext);
        template.setRollbackOnSevereErrors(false);
        msg = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                MessageCollector messageCollector;
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inSessGkey);
                inDao.setPrimaryEdiSession(session);

                EdiMailbox mailbox = getFndr().findPrimaryMailboxBySession(session);
                Inbox inbox = (Inbox) HibernateApi.getInstance().load(Inbox.class, mailbox.getEdimlbxGkey());
                inDao.setInbox(inbox);
                inDao.setEdiJobContext(inJobExecutionContext);
                UserContext context = determineEdiUserContext(session);
                inDao.setEdiUserContext(context);
                inDao.setPostImmediate(inPostImmediate);
                // The batch must exist before loading, because the load stage reloads it by the
                // gkey stored on the DAO.
                EdiBatch batch = EdiBatch.create(null, session, EdiProcessEnum.receiving);
                inDao.setPrimaryEdiBatchGkey(batch.getEdibatchGkey());
                batch.updateEdibatchAdditionsOnly(inAdditionsOnly);
                /* Updating Positions only and Discharges only of input values*/
                batch.updateEdibatchPositionsOnly(inPositionsOnly);
                batch.updateEdibatchDischargesOnly(inDischargesOnly);
                messageCollector = loadClassifyMapAndPost(inJobExecutionContext, inFileName, inStream, inDao);
                inDao.appendMsgCollector(messageCollector);
                // Updates the session from the DAO's collector as it stands at this point, which
                // includes the pipeline's messages appended just before.
                updateEdiSession(inDao);
                appendBatchNumber(inDao, messageCollector, batch.getEdibatchGkey());

            }
        });
        // The caller's stream is closed only here, after the transaction, because the load stage
        // leaves supplied streams open.
        try{
            if(inStream != null){
                inStream.close();
            }
        } catch (IOException e) {
            LOGGER.error("Unexpected error occured: " + CarinaUtils.unwrap(e));
        }
        inDao.appendMsgCollector(msg);
        return inDao.getMsgCollector();
    }


    /**
     * Fires a quartz job that loads, classifies, maps and posts the EDI file in the background.
     *
     * @param inContext         - User Context.
     * @param inJobName         - Job Name in quartz
     * @param inFileName        - EDI File Name
     * @param inFileInputStream - File InputStream
     * @param inSessGkey        - EDI Session Gkey
     * @param inPostImmediate   - Post Immediate Flag
     * @param inAdditionsOnly   - additions only
     * @param inPositionsOnly   - positions only
     * @param inDischargesOnly  - discharges only
     */
    @Override
    public void loadClassifyMapAndPostInBackground(final UserContext inContext,
                                                   final String inJobName,
                                                   final String inFileName,
                                                   final InputStream inFileInputStream,
                                                   final Serializable inSessGkey,
                                                   final Boolean inPostImmediate,
                                                   final Boolean inAdditionsOnly,
                                                   final Boolean inPositionsOnly,
                                                   final Boolean inDischargesOnly) {
        // Schedules LoadJob with every argument stored as a job parameter under the keys shown.
        // The input stream is handed to the job as a parameter, so it must stay readable until the
        // job runs. Nothing is returned; results are reported through the job.
        QuartzJobDetail qj = new QuartzJobDetail(inJobName, LoadJob.class);
        qj.setJobParm("userContext", inContext);
        qj.setJobParm("fileName", inFileName);
        qj.setJobParm("fileInputStream", inFileInputStream);
        qj.setJobParm(EdiField.EDISESS_GKEY.toString(), inSessGkey);
        qj.setJobParm("postImmediate", inPostImmediate);
        qj.setJobParm("ADDITIONS_ONLY", inAdditionsOnly);
        qj.setJobParm("POSITIONS_ONLY", inPositionsOnly);
        qj.setJobParm("DISCHARGES_ONLY", inDischargesOnly);
        qj.fire();

    }

    @Override
    public MessageCollector classifyMapAndPost(final JobExecutionContext inJobExecutionContext,
                                               final UserContext inContext,
                                               final Serializable inPrimaryBatchGkey,
                                               final Boolean inPostImmediate,
                                               final Serializable inUpdatedMsgMap) {
        // Re-runs classify, map and post for an existing batch without loading it again. The DAO
        // is rebuilt from the batch: session, primary-mailbox inbox, EDI user context and
        // interchange gkey. Because the load stage is skipped, the flat-file and SNX flags are
        // derived again from the session here.
        PersistenceTemplate template = new PersistenceTemplate(inContext);
        template.setRollbackOnSevereErrors(false);
        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                EdiInboundDao inDao = new EdiInboundDao();
                inDao.setPrimaryEdiBatchGkey((Long) inPrimaryBatchGkey);
                EdiBatch batch = inDao.reloadPrimaryBatch();

                EdiSession session = batch.getEdibatchSession();
                inDao.setPrimaryEdiSession(session);

                EdiMailbox mailbox = getFndr().findPrimaryMailboxBySession(session);
                Inbox inbox = (Inbox) HibernateApi.getInstance().load(Inbox.class, mailbox.getEdimlbxGkey());
                inDao.setInbox(inbox);
                inDao.setEdiUserContext(determineEdiUserContext(session));
                // Both auto-post and post-immediate come from inPostImmediate, so the caller's
                // value decides posting whatever the session's setting.
                inDao.setAutoPost(inPostImmediate);
                inDao.setPostImmediate(inPostImmediate);
                inDao.setEdiInterchangeGkey(batch.getEdibatchInterchange().getEdiintGkey());
                updateDaoForFlatFile(inDao, session);
                updateDaoForSnx(inDao, session);
                // A supplied message map gkey makes updateBatchMsgMap use that map instead of the
                // session's map while translating.
                if (inUpdatedMsgMap != null) {
                    inDao.setUpdatedMsgMapGkey(inUpdatedMsgMap);
                }
                EdiUtil.appendMsgCollector(EdiUtil.getMessageCollector(), classifyMapAndPost(inDao), false);

                // The job context is set before appendBatchNumber because that method records
                // nothing without a job context.
                inDao.setEdiJobContext(inJobExecutionContext);
                appendBatchNumber(inDao, EdiUtil.getMessageCollector(), batch.getEdibatchGkey());


            }
        });
        if (messageCollector == null) {
            messageCollector = MessageCollectorFactory.createMessageCollector();
        }
        return messageCollector;
    }

    @Override
    public MessageCollector classifyMapAndPost(final JobExecutionContext inJobExecutionContext,
                                               final UserContext inContext,
                                               final Serializable inPrimaryBatchGkey,
                                               final Boolean inPostImmediate) {
        return classifyMapAndPost(inJobExecutionContext, inContext, inPrimaryBatchGkey, inPostImmediate, null);
    }

    @Override
    public MessageCollector mapAndPostInterchange(final JobExecutionContext inJobExecutionContext,
                                                  final UserContext inContext,
                                                  final Serializable inPrimaryBatchGkey,
                                                  final Boolean inPostImmediate) {
        // Maps and posts an existing batch's interchange, skipping load and classify. When run as
        // a job, BATCH_NBRS is seeded with this batch's number before mapping starts.
        PersistenceTemplate template = new PersistenceTemplate(inContext);
        template.setRollbackOnSevereErrors(false);
        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                EdiInboundDao inDao = new EdiInboundDao();
                inDao.setPrimaryEdiBatchGkey((Long) inPrimaryBatchGkey);
                EdiBatch batch = inDao.reloadPrimaryBatch();

                EdiSession session = batch.getEdibatchSession();
                inDao.setPrimaryEdiSession(session);

                UserContext context = determineEdiUserContext(session);
                inDao.setEdiUserContext(context);
                inDao.setAutoPost(inPostImmediate);
                inDao.setEdiInterchangeGkey(batch.getEdibatchInterchange().getEdiintGkey());
                if (inJobExecutionContext != null) {
                    SortedSet batchNbrSet = new TreeSet();
                    batchNbrSet.add(String.valueOf(batch.getEdibatchNbr()));
                    inJobExecutionContext.getJobDetail().getJobDataMap().put("BATCH_NBRS", batchNbrSet);
                }
                mapAndPostInterchange(inDao);


            }
        });
        if (messageCollector == null) {
            messageCollector = MessageCollectorFactory.createMessageCollector();
        }
        return messageCollector;
    }

    /* Loads the EDI file into an interchange, then classifies, maps and posts it.
    */

    @Nullable
    private MessageCollector loadClassifyMapAndPost(final JobExecutionContext inJobExecutionContext, final String inFileName,
                                                    final InputStream inStream, final EdiInboundDao inDao) {
        // Private pipeline: load the file into an interchange, then classify, map and post it. A
        // SEVERE message from loading ends the pipeline and returns the load collector. An
        // interruption after loading skips the later stages. The XML stream kept on the DAO is
        // closed in the finally block whatever the outcome.
        MessageCollector msgCollector = null;
        try {
            msgCollector = loadEdiFileIntoInterchange(inFileName, inStream, inDao);
            if (inDao.getEdiJobContext() != null) {
                // Progress 20 marks the end of loading. Later stages report 40, 60 and 80.
                QuartzHelper.updateProgress(inDao.getEdiJobContext(), 20);
            }
            if (msgCollector != null && msgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                //nothing more to do.
                return msgCollector;
            }
            if (!QuartzHelper.isInterrupted(inJobExecutionContext)) {
                msgCollector = classifyMapAndPost(inDao);
            }
        } finally {
            // This stream may have been opened from the file during loading for XML documents with
            // a map. Closing it here releases the file handle once mapping is done.
            InputStream xmlStream = inDao.getXmlStream();
            if(xmlStream != null){
                try{
                    xmlStream.close();
                } catch(IOException e){
                    LOGGER.error("Unexpected error occured: " + CarinaUtils.unwrap(e));
                }
            }
        }
        return msgCollector;
    }

    /**
     * @param inDao updates the EdiSession with status and last run time
     */
    private void updateEdiSession(final EdiInboundDao inDao) {
        // Sets the session's last-run status from the DAO's collector: ERRORS for SEVERE, WARNINGS
        // for WARNING, and COMPLETE only when the collector has no messages at all. If there are
        // messages but none at those levels, the status and time are left unchanged.
        final MessageCollector msgCollector = inDao.getMsgCollector();
        PersistenceTemplate template = new PersistenceTemplate(inDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                try {
                    EdiSession session = inDao.reloadEdiSession();
                    if (msgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                        updateStatusAndTime(session, EdiStatusEnum.ERRORS);
                    } else if (msgCollector.containsMessageLevel(MessageLevel.WARNING)) {
                        updateStatusAndTime(session, EdiStatusEnum.WARNINGS);
                    } else if (!msgCollector.containsMessage()) {
                        updateStatusAndTime(session, EdiStatusEnum.COMPLETE);
                    }
                } catch (Exception e) {
                    MessageCollector messageCollector = EdiUtil.getMessageCollector();
                    messageCollector.registerExceptions(e);
                }
            }
        });
    }

    /**
     * Writes the last-run timestamp and status together and saves the session, so the two always
     * change as a pair.
     */
    private void updateStatusAndTime(EdiSession inSession, EdiStatusEnum inStatus) {
        inSession.setFieldValue(EdiField.EDISESS_LAST_RUN_TIMESTAMP, ArgoUtils.timeNow());
        inSession.setFieldValue(EdiField.EDISESS_LAST_RUN_STATUS, inStatus);
        HibernateApi.getInstance().saveOrUpdate(inSession);
    }

    /**
     * Classifies the interchange when needed, then maps and posts it.
     *
     * @param inDao the dao for load context
     * @return msg Collector
     */
    @Override
    public MessageCollector classifyMapAndPost(final EdiInboundDao inDao) {

        // Runs classification, then mapping and posting. Mapping and posting are skipped when
        // classification produced a SEVERE message.
        MessageCollector msgCollector = null;

        // Classification runs only when none of the flat-file, XML-with-map or SNX flags is set on
        // the DAO.
        if (!isClassifyNeeded(inDao)) {
            msgCollector = classifyInterchange(inDao);
        }
        // A non-null post-immediate overrides the auto-post flag, including the value
        // classifyInterchange just cached from the session.
        if (inDao.getPostImmediate() != null) {
            inDao.setAutoPost(inDao.getPostImmediate());
        }
        if (inDao.getEdiJobContext() != null) {
            QuartzHelper.updateProgress(inDao.getEdiJobContext(), 40);
        }
        if (msgCollector == null || !msgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
            msgCollector = mapAndPostInterchange(inDao);
        }
        return msgCollector;
    }
    /**
     * True when any of the flat-file, XML-with-map or SNX flags is set on the DAO.
     */
    private boolean isClassifyNeeded(EdiInboundDao inInDao){
        return  (inInDao.getIsFlatFile() || inInDao.getIsXmlWithMap() ||
                inInDao.getIsSnx());
    }

    /**
     * Records per-batch results in the Quartz job data map, but only for scheduled-post jobs. For
     * the batch it stores the interchange file name, adds the batch number to BATCH_NBRS, and
     * builds success and failure strings of primary keyword values with their sequence within the
     * batch. When inMc has SEVERE or WARNING messages, it also stores them translated to strings.
     * Maps missing from the job data are created on first use.
     */
    private void appendBatchNumber(EdiInboundDao inInDao, MessageCollector inMc, Serializable inBatchNbr) {
        if (inInDao.getEdiJobContext() != null && EdiUtil.isScheduledPost(inInDao.getEdiJobContext())) {
            Map tranKeywordSuccessMap = (HashMap) inInDao.getEdiJobContext().getJobDetail().getJobDataMap().get("SUCCESS_TRAN_PRIMARY_KEYWORDS");
            Map tranKeywordFailureMap = (HashMap) inInDao.getEdiJobContext().getJobDetail().getJobDataMap().get("FAILURE_TRAN_PRIMARY_KEYWORDS");
            SortedSet batchNbrSet = (SortedSet) inInDao.getEdiJobContext().getJobDetail().getJobDataMap().get("BATCH_NBRS");
            Map fileNamesMap = (HashMap) inInDao.getEdiJobContext().getJobDetail().getJobDataMap().get("FILE_NAMES");
            if (tranKeywordSuccessMap == null) {
                tranKeywordSuccessMap = new HashMap();

            }
            if (tranKeywordFailureMap == null) {
                tranKeywordFailureMap = new HashMap();

            }
            if (batchNbrSet == null) {
                batchNbrSet = new TreeSet();
            }
            if (fileNamesMap == null) {
                fileNamesMap = new HashMap();
            }
            // Although named as a number, inBatchNbr is used as the batch gkey: it is the map key
            // here and the identifier for the load and query below. BATCH_NBRS is a TreeSet of
            // strings, so "10" sorts before "9".
            String batchNbr = String.valueOf(inBatchNbr);
            StringBuilder primaryKeyMsgForSuccess = new StringBuilder("");
            StringBuilder primaryKeyMsgForFailures = new StringBuilder("");

            // add file name to the  map corresponding to batch number as key

            EdiBatch ediBatch = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, inBatchNbr);
            // The file name is recorded only when the batch has an interchange with a file name.
            EdiInterchange interchange = ediBatch.getEdibatchInterchange();
            if (interchange != null && interchange.getEdiintFileName() != null) {
                fileNamesMap.put(batchNbr, interchange.getEdiintFileName());
            }

            // Reads the primary keyword value, status and sequence within the batch for every
            // transaction of the batch, as plain values.
            QueryResult transactionQuerResult = findEdiTransactionsPrimaryKeyValue(inBatchNbr);


            if (transactionQuerResult.getTotalResultCount() > 0) {
                for (int i = 0; i < transactionQuerResult.getTotalResultCount(); i++) {
                    String primaryKeyValue = (String) transactionQuerResult.getValue(i, EdiField.EDITRAN_PRIMARY_KEYWORD_VALUE);
                    EdiStatusEnum tranStatus = (EdiStatusEnum) transactionQuerResult.getValue(i, EdiField.EDITRAN_STATUS);
                    Long tranSeqWithinBatch = (Long) transactionQuerResult.getValue(i, EdiField.EDITRAN_SEQ_WITHIN_BATCH);

                    // Example: transactions (K1, COMPLETE, 1), (null, ERRORS, 2) and (K3,
                    // WARNINGS, 3) give success "[K1,1],[K3,3]," and failure "[-,2],". Only ERRORS
                    // counts as failure, and a null keyword is shown as "-".
                    primaryKeyValue = primaryKeyValue == null ? "-" : primaryKeyValue;
                    if (EdiStatusEnum.ERRORS.equals(tranStatus)) {
                        primaryKeyMsgForFailures = primaryKeyMsgForFailures.append('[').append(primaryKeyValue).append(',').append(tranSeqWithinBatch).append(']').append(',');
                    } else {
                        primaryKeyMsgForSuccess = primaryKeyMsgForSuccess.append('[').append(primaryKeyValue).append(',').append(tranSeqWithinBatch).append(']').append(',');
                    }
                }

            }

            // Drops the trailing comma, so "[K1,1],[K3,3]," becomes "[K1,1],[K3,3]". Empty
            // builders are left as empty strings.
            if (primaryKeyMsgForSuccess.length() > 0) {
                primaryKeyMsgForSuccess = new StringBuilder(primaryKeyMsgForSuccess.substring(0, primaryKeyMsgForSuccess.length() - 1));
            }
            if (primaryKeyMsgForFailures.length() > 0) {
                primaryKeyMsgForFailures = new StringBuilder(primaryKeyMsgForFailures.substring(0, primaryKeyMsgForFailures.length() - 1));
            }

            Map errorWarningMap = EdiUtil.translateErrorToStrMsg(inMc, false);
            tranKeywordSuccessMap.put(batchNbr, primaryKeyMsgForSuccess.toString());
            tranKeywordFailureMap.put(batchNbr, primaryKeyMsgForFailures.toString());
            batchNbrSet.add(batchNbr);

            inInDao.getEdiJobContext().getJobDetail().getJobDataMap().put("FILE_NAMES", fileNamesMap);
            inInDao.getEdiJobContext().getJobDetail().getJobDataMap().put("BATCH_NBRS", batchNbrSet);
            inInDao.getEdiJobContext().getJobDetail().getJobDataMap().put("SUCCESS_TRAN_PRIMARY_KEYWORDS", tranKeywordSuccessMap);
            inInDao.getEdiJobContext().getJobDetail().getJobDataMap().put("FAILURE_TRAN_PRIMARY_KEYWORDS", tranKeywordFailureMap);
            // Error and warning details are stored only when present. A later call for the same
            // batch with a clean collector leaves the earlier entry in place.
            if (inMc.containsMessageLevel(MessageLevel.SEVERE) || inMc.containsMessageLevel(MessageLevel.WARNING)) {
                Map batchErrorWarningMap = (HashMap) inInDao.getEdiJobContext().getJobDetail().getJobDataMap().get("BATCH_ERRORS_AND_WARNINGS");
                if (batchErrorWarningMap == null) {
                    batchErrorWarningMap = new HashMap();
                }
                batchErrorWarningMap.put(batchNbr, errorWarningMap);
                inInDao.getEdiJobContext().getJobDetail().getJobDataMap().put("BATCH_ERRORS_AND_WARNINGS", batchErrorWarningMap);
            }
        }
    }


    /**
     * Map the batches of the interchange. Post the interchange.
     *
     * @param inDao the dao for map context
     * @return msg Collector
     */

    private MessageCollector mapAndPostInterchange(EdiInboundDao inDao) {
        // Maps every batch of the interchange in one transaction, then posts. A map process is
        // started for each batch in turn. If mapProcess reports an interruption, the batch number
        // is recorded and the remaining batches are not mapped. Posting is skipped when the job
        // was interrupted or mapping left a SEVERE message.
        PersistenceTemplate template = new PersistenceTemplate(inDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        MessageCollector msgCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                EdiInterchange interchange = inDao.reloadEdiInterchange();
                // Makes sure the complex's generic visits and unknown line operator exist before
                // mapping starts.
                ensureAllGenericVisits();
                Set batchSet = interchange.getEdiBatchSet();
                for (Object batchObj : batchSet) {
                    EdiBatch batch = (EdiBatch) batchObj;
                    EdiBatchProcess process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.map, 0L, 0L);
                    // A true result means the job was interrupted while saving transactions.
                    if (mapProcess(inDao, process)) {
                        appendBatchNumber(inDao, EdiUtil.getMessageCollector(), batch.getEdibatchGkey());
                        break;
                    }
                    appendBatchNumber(inDao, EdiUtil.getMessageCollector(), batch.getEdibatchGkey());
                }
            }
        });
        if (msgCollector == null) {
            msgCollector = MessageCollectorFactory.createMessageCollector();
        }
        if (inDao.getEdiJobContext() != null) {
            QuartzHelper.updateProgress(inDao.getEdiJobContext(), 60);
        }
        // The interrupt check comes after the progress update so that an interrupted job still
        // reports 60 and then returns without posting.
        if(QuartzHelper.isInterrupted(inDao.getEdiJobContext())){
            return msgCollector;
        }
        if (msgCollector == null || !msgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
            msgCollector = postInterchange(inDao);
        }
        if (inDao.getEdiJobContext() != null) {
            QuartzHelper.updateProgress(inDao.getEdiJobContext(), 80);
        }
        return msgCollector;
    }


    /**
     * The EDI user context is scoped to the complex of the inbox.
     */
    public UserContext determineEdiUserContext(Inbox inMlbx) {
        Complex complex = inMlbx.getEdimlbxComplex();
        return ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, complex.getCpxGkey());
    }

    /**
     * The EDI user context is scoped to the complex of the session.
     */
    public UserContext determineEdiUserContext(EdiSession inSession) {
        Complex complex = inSession.getEdisessComplex();
        return ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, complex.getCpxGkey());
    }

    /**
     * 1. retrieve list of files from the edi mailbox
     *
     * @param inDao for entire process
     */
    private MessageCollector receiveFilesFromMailbox(EdiInboundDao inDao) {
        // Lists the inbox's files under a receive process on the primary batch and stores their
        // full paths on the DAO, in the order given by the session's file comparator. A missing
        // mailbox directory raises a BizViolation, which is registered like any other exception.
        // Whatever happens, the collected messages are saved against the receive process and the
        // process is ended.
        PersistenceTemplate template = new PersistenceTemplate(inDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                Inbox inbox = inDao.reloadInbox();
                EdiBatch batch = inDao.reloadPrimaryBatch();
                EdiBatchProcess process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.receive, 0L, 0L);
                try {
                    // The inbox is refreshed before listing, so the directory and file list are
                    // read from current state.
                    inbox.refresh();

                    String mailBoxDirStr = inbox.getEdimlbxDirectory();
                    File mailBoxDir = new File(mailBoxDirStr);
                    if (!mailBoxDir.exists()) {
                        throw new BizViolation(EdiPropertyKeys.ERRKEY__EDIJOB_MAILBOX_DIR_NOT_EXISTS, null, null, null, new Object[]{mailBoxDirStr});
                    }
                    // A null file list leaves an empty name list on the DAO, which
                    // processInboundEdi treats as an empty mailbox.
                    File[] fileList = inbox.listMailboxFiles();
                    List fileNames = new ArrayList();
                    if (fileList != null) {
                        // Sort the files with the comparator chosen for the EDI session
                        Arrays.sort(fileList, new EdiComparator().findEdiFileComparator(inDao.reloadEdiSession()));
                        // Paths are rebuilt from the configured directory and separator, because
                        // later stages open, archive and delete files by this full name.
                        for (File file : fileList) {
                            fileNames.add(inbox.getEdimlbxDirectory() + File.separator + file.getName());
                        }
                    }
                    inDao.setInboxFileList(fileNames);
                } catch (Exception e) {
                    MessageCollector messagecollector = EdiUtil.getMessageCollector();
                    messagecollector.registerExceptions(e);
                } finally {
                    //Store the messages in DB
                    logMessages(process, null);
                    // Ending the process here, with no job context, sets the batch status from the
                    // thread's collector; a SEVERE message marks the batch ERRORS.
                    endProcess(process, 0L, null, EdiUtil.getMessageCollector());
                }


            }
        });
        if (messageCollector == null) {
            messageCollector = MessageCollectorFactory.createMessageCollector();
        }
        return messageCollector;
    }

    /**
     * Loads one file into a new interchange on the primary batch over several transactions. The
     * first starts a load process, creates the interchange, sets the format flags, checks the file
     * extension and splits non-XML content into segment maps. Segments are then persisted outside
     * that transaction, the after-load extension runs in its own transaction, and the load process
     * is ended last with the combined messages. Returns the merged collector.
     */
    public MessageCollector loadEdiFileIntoInterchange(final String inFileName, final InputStream inStream, final EdiInboundDao inDao) {
        PersistenceTemplate template = new PersistenceTemplate(inDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        // At most one segment list is added per call. It is filled inside the callback and
        // persisted after that transaction ends.
        final List<List<Map<Long, String>>> segmentList = new LinkedList();
        // Need to be accessible in an inner class (CPC below).
        final Serializable[] batchGkey = new Serializable[1];
        // One-element arrays let the anonymous callback hand the batch gkey, process gkey and
        // process back to this method, which uses them in later transactions.
        final Serializable[] processGkey = new Serializable[1];
        final EdiBatchProcess[] process = new EdiBatchProcess[1];

        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                MessageCollector msgCollector = EdiUtil.getMessageCollector();
                EdiBatch batch = inDao.reloadPrimaryBatch();
                batchGkey[0] = batch.getGkey();
                process[0] = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.load, 0L, 0L);
                processGkey[0] = process[0].getEdiprocGkey();


                // The caller's stream is left open here; the caller closes it once processing ends.
                InputStream stream = inStream;
                try {
                    // The interchange is created before the format flags are set, because
                    // updateDaoForXmlContent asks the batch's interchange whether the content is
                    // XML.
                    EdiInterchange ediInterchange = createInterchange(inDao, inFileName, batch);
                    EdiSession session = batch.getEdibatchSession();
                    updateDaoForFlatFile(inDao, session);
                    updateDaoForSnx(inDao, session);
                    updateDaoForXmlContent(inDao, batch, stream, inFileName);
                    // Returning here still runs the finally block, so messages are saved, but no
                    // segments are loaded.
                    if (QuartzHelper.isInterrupted(inDao.getEdiJobContext())) {
                        EdiInterruptHelper.ediInterrupted(EdiUtil.getMessageCollector(), inDao.getEdiJobContext());
                        return;
                    }
                    // The file extension must match the one configured for the session
                    String sessionFileExt = session.getEdisessFileExt();
                    if (!ArgoEdiUtils.isEmpty(sessionFileExt)) {
                        // Example: the session extension ".edi" and file "in.EDI" give
                        // postFileExtension "EDI" and sessionFileExtWoDot "edi", which match
                        // ignoring case. A file "in" has no dot and fails with "<No Extension>".
                        int fileLastIndexOfDot = inFileName.lastIndexOf('.');
                        String postFileExtension = StringUtils.substring(inFileName, (fileLastIndexOfDot + 1));
                        String sessionFileExtWoDot = sessionFileExt;
                        if (fileLastIndexOfDot < 0) {
                            throw new BizFailure(EdiPropertyKeys.UNABLE_TO_LOAD_MISMATCH_FILE, null, new Object[]{sessionFileExt, "<No Extension>"});
                        }
                        if (sessionFileExt.startsWith(".")) {
                            sessionFileExtWoDot = sessionFileExt.substring(1);
                        }
                        if (!postFileExtension.equalsIgnoreCase(sessionFileExtWoDot)) {
                            throw new BizFailure(EdiPropertyKeys.UNABLE_TO_LOAD_MISMATCH_FILE, null, new Object[]{sessionFileExt, postFileExtension});
                        }
                    }
                    // Only non-XML interchanges are split into segments. XML content was already
                    // captured on the DAO as a parsed document or a stream.
                    if (!ediInterchange.isXmlDocument()) {
                        if (stream == null) {
                            try (InputStream inputStream = new FileInputStream(inFileName)) {
                                segmentList.add(load(batch, inputStream, inDao));
                            }
                        } else {
                            segmentList.add(load(batch, stream, inDao));
                        }
                    }
                    // Without a supplied stream no XML-with-map stream is set yet, so a new
                    // stream is opened from the file for later mapping.
                    if (inDao.getIsXmlWithMap() && inStream == null) {
                        // For XML with a map and no caller stream, the earlier call stored a null
                        // stream. A new FileInputStream is opened for the map stage, and the
                        // finally block of loadClassifyMapAndPost closes it.
                        updateDaoForXmlContent(inDao, batch, new FileInputStream(inFileName), inFileName); // Must regenerate temp stream
                    }

                } catch (FileNotFoundException e) {
                    // File errors are converted into BizFailure messages that carry the file name,
                    // so they show up among the batch's load errors.
                    msgCollector.registerExceptions(new BizFailure(EdiPropertyKeys.FILE_NOT_FOUND, e, new Object[]{inFileName}));
                } catch (IOException e) {
                    msgCollector.registerExceptions(new BizFailure(EdiPropertyKeys.UNABLE_TO_LOAD_GIVEN_FILE, e, new Object[]{inFileName}));
                } catch (Exception e) {
                    msgCollector.registerExceptions(e);
                } finally {
                    // Messages are saved here, but the load process is ended only in the last
                    // transaction, once extension messages are known.
                    logMessages(process[0], null);
                }
            }
        });

        // Segments are persisted after the load transaction has finished, using the batch gkey
        // captured inside it.
        if (!segmentList.isEmpty()) {
            EdiLoadChunkProcessor chunkProcessor = new EdiLoadChunkProcessor();
            chunkProcessor.persistEdiSegments(batchGkey[0], inDao, segmentList.get(0));
        }

        final MessageCollector appendToMsgCollector = EdiUtil.appendMsgCollector(EdiUtil.getMessageCollector(), messageCollector, false);
        // The after-load interceptor runs whenever the session's load extension has the EDI load
        // interceptor type, even if loading registered errors.
        MessageCollector loadMsgCollector = new PersistenceTemplate(inDao.getEdiUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Serializable extnGkey = null;
                EdiSession session = inDao.reloadEdiSession();
                Extension loadExtension = session.getEdisessLoadExtension();
                if (loadExtension != null) {
                    extnGkey = loadExtension.getExtGkey();
                    loadExtension = (Extension) HibernateApi.getInstance().get(Extension.class, loadExtension.getExtGkey());
                }

                if (loadExtension != null && EdiExtensionTypes.EDI_LOAD_INTERCEPTOR.getTypeId()
                        .equals(loadExtension.getExtensionType().getTypeId())) {
                    EdiExtensionInterceptor.invokeAfterEdiLoad(inDao.getEdiUserContext(), extnGkey, batchGkey[0]);
                }
            }
        });

        // Load and extension messages are merged, so endProcess sets the load process and batch
        // status from both.
        final MessageCollector finalMsgCollector = EdiUtil.appendMsgCollector(appendToMsgCollector, loadMsgCollector, false);
        messageCollector = new PersistenceTemplate(inDao.getEdiUserContext()).invoke(new CarinaPersistenceCallback() {


            protected void doInTransaction() {
                // The process is fetched again by gkey because the instance held in the array came
                // from the first transaction.
                EdiBatchProcess ediBatchProcess = (EdiBatchProcess) HibernateApi.getInstance().get(EdiBatchProcess.class, processGkey[0]);
                endProcess(ediBatchProcess, 0L, inDao.getEdiJobContext(), finalMsgCollector);
            }


        });


        return finalMsgCollector;
    }


    /**
     * Reads the whole stream into one string. If the session has a load extension of the EDI load
     * interceptor type, that extension receives the content and the resolved delimiter before
     * loading, and a non-empty returned string replaces the content. The text is then turned back
     * into bytes with the platform default charset and split by the chunk processor.
     */
    private List<Map<Long, String>> load(EdiBatch inBatch, InputStream inStream, EdiInboundDao inDao) throws BizViolation {
        Serializable extnGkey = null;
        EdiSession session = inBatch.getEdibatchSession();
        Extension loadExtension = session.getEdisessLoadExtension();
        if (loadExtension != null) {
            extnGkey = loadExtension.getExtGkey();
            loadExtension = (Extension) HibernateApi.getInstance().load(Extension.class, extnGkey);
        }

        String fileAsString = FileUtil.convertStreamToString(inStream);

        if (loadExtension != null && EdiExtensionTypes.EDI_LOAD_INTERCEPTOR.getTypeId()
                .equals(loadExtension.getExtensionType().getTypeId())) {
            String delimiter = EdiUtil.resolveDelimiter(fileAsString, inBatch);
            EdiLoadExtensionContext extensionContext = EdiExtensionInterceptor.invokeBeforeEdiLoad(inDao.getEdiUserContext(), fileAsString, extnGkey,
                    inBatch.getEdibatchGkey(), delimiter);
            String modifiedFileAsString = extensionContext.getFileAsString();
            // An empty or null result from the extension keeps the original content, so an
            // extension cannot blank the file.
            if (ArgoEdiUtils.isNotEmpty(modifiedFileAsString)) {
                fileAsString = modifiedFileAsString;
            }
        }
        List<Map<Long, String>> segmentList = load(fileAsString.getBytes(), inBatch, inDao);
        return segmentList;
    }


    /**
     * Acts only on XML interchanges. When the session has a message map, the stream is kept on the
     * DAO for XML-to-XML mapping. Otherwise the content is parsed now into a root element, from
     * the given stream or, when none is given, from the file.
     */
    private void updateDaoForXmlContent(EdiInboundDao inDao, EdiBatch inBatch, InputStream inStream, String inFileName) throws IOException {
        if (inBatch.getEdibatchInterchange().isXmlDocument()) {
            if (inBatch.getEdibatchSession().getEdisessMsgMap() != null) {
                inDao.setIsXmlWithMap(Boolean.TRUE);
                inDao.setXmlStream(inStream);
            } else {
                // convertStreamToDoc closes the stream it parses, including a caller-supplied one.
                if (inStream == null) {
                    try (InputStream stream = new FileInputStream(inFileName)) {
                        inDao.setXmlDoc(convertStreamToDoc(stream));
                    }
                } else {
                    inDao.setXmlDoc(convertStreamToDoc(inStream));
                }
            }
        }
    }

    /**
     * Creates the interchange named after the file's last path part and links it with the batch in
     * both directions. Example: "/mbx/in/a.edi" gives "a.edi"; a name without the separator gives
     * lastIndexOf -1, so the substring starts at 0 and the whole name is kept.
     */
    private EdiInterchange createInterchange(EdiInboundDao inDao, String inFileName, EdiBatch inBatch) {
        Inbox inbox = inDao.reloadInbox();
        EdiInterchange ediInterchange = EdiInterchange.create(inFileName.substring(inFileName.lastIndexOf(File.separator) + 1), null, inbox);
        inDao.setEdiInterchangeGkey(ediInterchange.getEdiintGkey());
        inBatch.setFieldValue(EdiField.EDIBATCH_INTERCHANGE, ediInterchange);
        ediInterchange.updateBatch(inBatch);
        return ediInterchange;
    }

    /**
     * Sets the flat-file flag only when the session's map uses the FLATFILE standard. It never
     * clears the flag.
     */
    private void updateDaoForFlatFile(EdiInboundDao inDao, EdiSession inSession) {
        if (inSession.getEdisessMsgMap() != null) {
            EdiMessageStandardEnum standard = inSession.getEdisessMsgMap().getEdimapEdiMsgType().getEdimsgStandard();
            if (EdiMessageStandardEnum.FLATFILE.equals(standard)) {
                inDao.setIsFlatFile(Boolean.TRUE);
            }
        }
    }

    /**
     * Applies only to SNX sessions. A map with the FLATFILE or OTHER standard, or no map at all,
     * sets the SNX flag to true; any other standard sets it to false. Sessions of other classes
     * leave the flag untouched.
     */
    private void updateDaoForSnx(EdiInboundDao inDao, EdiSession inSession) {
        if (EdiMessageClassEnum.SNX.equals(inSession.getEdisessMessageClass())) {
            if (inSession.getEdisessMsgMap() != null) {
                EdiMessageStandardEnum standard = inSession.getEdisessMsgMap().getEdimapEdiMsgType().getEdimsgStandard();
                if (EdiMessageStandardEnum.FLATFILE.equals(standard) || EdiMessageStandardEnum.OTHER.equals(standard)) {
                    inDao.setIsSnx(Boolean.TRUE);
                } else {
                    inDao.setIsSnx(Boolean.FALSE);
                }
            } else {
                inDao.setIsSnx(Boolean.TRUE);
            }
        }
    }

    /**
     * Splits the EDI message of the batch into segments.
     *
     * @param inEdimsg : EDI messages in byte format.
     * @param inBatch  : EDI batch.
     * @param inDao    : EDI Inbound DAO.
     * @return List of segment maps.
     * @throws BizViolation
     */


    @Override
    public List<Map<Long, String>> load(byte[] inEdimsg, EdiBatch inBatch, EdiInboundDao inDao) throws BizViolation {
        // A new chunk processor is created for each call, so no state is shared between loads.
        EdiLoadChunkProcessor processor = new EdiLoadChunkProcessor();
        return processor.processChunk(inEdimsg, inBatch, inDao);
    }

    /**
     * Classifies the primary batch's interchange under a classify process. Afterwards the session
     * is read again from the batch, stored on the DAO, and its auto-post flag cached. Exceptions
     * are registered and the batch number is recorded. Messages are saved and the process ended in
     * all cases, which sets the batch status.
     */
    public MessageCollector classifyInterchange(final EdiInboundDao inDao) {
        PersistenceTemplate template = new PersistenceTemplate(inDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        return template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                EdiBatch batch = inDao.reloadPrimaryBatch();
                EdiBatchProcess process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.classify, 0L, 0L);

                try {
                    EdiInterchange interchange = inDao.reloadEdiInterchange();

                    // Checked after the process starts, so an interrupted job ends this process as
                    // CANCELLED through the finally block.
                    if (QuartzHelper.isInterrupted(inDao.getEdiJobContext())) {
                        EdiInterruptHelper.ediInterrupted(EdiUtil.getMessageCollector(), inDao.getEdiJobContext());
                        return;
                    }
                    interchange.classify(inDao);
                    EdiSession session = batch.getEdibatchSession();
                    inDao.setPrimaryEdiSession(session);
                    inDao.setAutoPost(session.getEdisessIsAutoPosted());
                } catch (Exception e) {
                    // Logs the stack trace array and then registers the exception, so the failure
                    // reaches both the log and the batch's errors.
                    LOGGER.error(e.getStackTrace());
                    MessageCollector msgCollector = EdiUtil.getMessageCollector();
                    msgCollector.registerExceptions(e);
                    appendBatchNumber(inDao, msgCollector, batch.getEdibatchGkey());
                } finally {
                    // Store the messages in DB
                    logMessages(process, null);
                    endProcess(process, 0L, inDao.getEdiJobContext(), EdiUtil.getMessageCollector());
                }
            }
        });


    }


    /**
     * Maps one batch under the given map process and returns true only if the job was interrupted
     * while saving. Non-XML content follows one of three paths: stowplan sessions (whole or split
     * into chunks by the configured size), flat files with a resolved processor (one transaction
     * per chunk), or segment-by-message mapping. XML content is split directly, mapped XML-to-XML,
     * or converted to a list and translated. The finally block runs on every return, so the
     * process is always ended with the processed count.
     */
    private boolean mapProcess(EdiInboundDao inDao, EdiBatchProcess inProcess) {
        boolean interrupted = false;
        SequencesAndProcessCnt sequence = new SequencesAndProcessCnt(0, 0, 0);
        try {
            EdiInterchange interchange = inDao.reloadEdiInterchange();
            EdiBatch batch = inProcess.getEdiprocBatch();
            if (inDao.getXmlDoc() == null && inDao.getXmlStream() == null) {
                EdiSession session = batch.getEdibatchSession();
                if (EdiMessageClassEnum.STOWPLAN.equals(session.getEdisessMessageClass())) {
                    // A split size of 0 maps the stowplan the same way as other segmented content.
                    // Any other value maps it in chunks of that many transactions.
                    long transactionSplitSize = (Long) EdiUtil.getConfigValue(session, ArgoConfig.SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_INBOUND);
                    if (transactionSplitSize == 0L) {
                        mapSegmentedInterchange(inDao, interchange, inProcess, sequence);
                    } else {
                        mapSegmentedInterchangeForStowplan(inDao, interchange, inProcess, sequence, transactionSplitSize);
                    }
                    // Returns false here; interruptions during stowplan mapping are not reported
                    // to the caller.
                    return interrupted; // that's the default result for this method
                }
                List filterEntryPatterns = getEdiFilterEntries(batch);

                AbstractEdiInboundFlatFileBatchProcessor flatFileBatchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
                // The flat-file processor path is used only when the DAO flag marks the content as
                // flat file; otherwise the segments are mapped by message.
                if (flatFileBatchProcessor != null && inDao.getIsFlatFile()) {
                    do {
                        // When the processor has no more chunks, the visit and transaction count
                        // are stored on the batch before returning.
                        if (!flatFileBatchProcessor.hasNext()) {
                            batch.updateEdibatchCv(inDao.getCv());
                            batch.updateTransactionCount(sequence.getProcessedCnt());
                            HibernateApi.getInstance().update(batch);
                            return interrupted;
                        }
                        List tran = flatFileBatchProcessor.next();
                        List transactions = mapMessage(tran, inProcess, inDao);
                        // Each chunk is saved in its own transaction, so chunks already saved stay
                        // committed if a later one fails or the job is interrupted.
                        if (chunkProcess(transactions, batch, sequence, inDao, filterEntryPatterns)) {
                            batch.updateEdibatchCv(inDao.getCv());
                            batch.updateTransactionCount(sequence.getProcessedCnt());
                            HibernateApi.getInstance().update(batch);
                            return true;
                        }
                    } while (true);
                }
                mapSegmentedInterchange(inDao, interchange, inProcess, sequence);
                return interrupted;
            } else {
                EdiMessageMap map = batch.getEdibatchSession().getEdisessMsgMap();
                Element xmlDoc = inDao.getXmlDoc();
                List transactions;
                // With no session map, transactions are split straight from the parsed XML. With a
                // map and a kept stream, the mapping is XML to XML. Otherwise the parsed XML is
                // turned into a list and translated through the map.
                if (map == null) {
                    transactions = XmlUtil.splitTransactions(xmlDoc);
                } else if (inDao.getIsXmlWithMap()) {
                    transactions = mapXmlToXml(inDao.getXmlStream(), inProcess);
                } else {
                    transactions = mapMessage(XmlUtil.convertXmlToList(xmlDoc), inProcess, inDao);
                }
                List filterEntryPatterns = getEdiFilterEntries(batch);
                interrupted = saveTransactions(transactions, batch, sequence, inDao, filterEntryPatterns);
                batch.updateEdibatchCv(inDao.getCv());
                batch.updateTransactionCount(sequence.getProcessedCnt());
                HibernateApi.getInstance().update(batch);
                return interrupted;
            }
        } catch (Exception e) {
            // An exception is registered and the method returns false. The finally block still
            // ends the process, with status taken from the collector.
            MessageCollector msgCollector = EdiUtil.getMessageCollector();
            msgCollector.registerExceptions(e);
        } finally {
            //Store the messages in DB
            logMessages(inProcess, null);

            endProcess(inProcess, sequence.getProcessedCnt(), inDao.getEdiJobContext(), EdiUtil.getMessageCollector());
        }

        return interrupted;
    }

    /**
     * Running counters for one mapping run: sequence within the interchange, sequence within the
     * batch, and the processed count. A single instance is passed through all chunks, so numbering
     * continues across chunk boundaries.
     */
    private final class SequencesAndProcessCnt{

        private long _seqInInterchange;
        private long _seqInBatch;
        private long _processedCnt;

        SequencesAndProcessCnt(long inSeqInInterchange, long inSeqInBatch, long inProcessedCnt){
            _seqInInterchange = inSeqInInterchange;
            _seqInBatch = inSeqInBatch;
            _processedCnt = inProcessedCnt;
        }

        private long getSeqInInterchange(){
            return _seqInInterchange;
        }

        private long getSeqInBatch(){
            return _seqInBatch;
        }

        private long getProcessedCnt(){
            return _processedCnt;
        }

        /**
         * All three counters move together. Starting from zero, the first saved transaction gets
         * sequence 1.
         */
        private void increment(){
            _seqInInterchange++;
            _seqInBatch++;
            _processedCnt++;
        }

    }

    /**
     * Picks the message map for translation. An explicitly updated map gkey on the DAO wins.
     * Otherwise the session's map is applied only when the batch's map is a different instance, so
     * an unchanged map is not written again.
     */
    private void updateBatchMsgMap(EdiBatch inBatch, EdiInboundDao inDao) {
        if (inDao.getUpdatedMsgMapGkey() != null) {
            EdiMessageMap ediMessageMap = EdiMessageMap.hydrate(inDao.getUpdatedMsgMapGkey());
            inBatch.updateMessageMap(ediMessageMap);
        } else {
            EdiMessageMap edisessMsgMap = inBatch.getEdibatchSession().getEdisessMsgMap();
            if (edisessMsgMap != null && inBatch.getEdibatchMsgMap() != edisessMsgMap) {
                inBatch.updateMessageMap(edisessMsgMap);
            }
        }
    }

    /**
     * Splits a stowplan into chunks of inTranSplitSize transactions, where each segment starting
     * with "LOC+147" starts a transaction. Segments before the first such segment form a header
     * that is replayed at the start of every chunk, and the batch's last segment is appended to
     * close each full chunk. Each chunk is translated and saved separately. When a chunk
     * translates to fewer transactions than expected, a warning gives a segment range. Returns
     * early on interruption.
     */
    private void mapSegmentedInterchangeForStowplan(EdiInboundDao inInboundDao, EdiInterchange inInterchange,
                                                    EdiBatchProcess inProcess, SequencesAndProcessCnt inSequence, long inTranSplitSize) {
        EdiBatch batch = inProcess.getEdiprocBatch();
        Serializable[] segmentGkeys = findSegmentsForBatch(batch, inInboundDao.getIsFlatFile());
        if (segmentGkeys == null || segmentGkeys.length == 0) {
            return;
        }
        int batchTranCount = 0, batchCount = 0, totalSegmentsCount = segmentGkeys.length;
        boolean isFirstLoc = true;

        // The last segment of the batch is loaded once and appended to every full chunk as its
        // closing segment.
        Serializable untSegmentGkey = segmentGkeys[totalSegmentsCount - 1];
        EdiSegment untSegment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, untSegmentGkey);
        String delimiters = inInterchange.getEdiintDelimiters();
        LOGGER.warn("Transaction Split Size for each Translation = " + inTranSplitSize);
        List streamList = new ArrayList();
        List segmentsCommonForAllTransaction = new ArrayList();
        Map<Long, TransactionSegmentRange> tranSegRangeMap = new HashMap();
        MessageCollector messageCollector = EdiUtil.getMessageCollector();

        List filterEntryPatterns = getEdiFilterEntries(batch);

        for (int i = 0; i < totalSegmentsCount; i++) {
            EdiSegment ediSegment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segmentGkeys[i]);
            String strSegment = ediSegment.getEdisegSegment();
            if (strSegment.startsWith("LOC+147")) {
                // Transaction numbers are global across chunks. Example: with split size 2 and
                // batchCount 1, the first transaction of the second chunk (batchTranCount 0) gets
                // 0 + 2×1 + 1 = 3.
                long transactionNum = batchTranCount + inTranSplitSize * batchCount + 1;
                tranSegRangeMap.put(transactionNum, new TransactionSegmentRange(ediSegment.getEdisegSeq(), ediSegment.getEdisegSeq()));
                // A new transaction closes the range of the previous one at the segment before it.
                // Example: a transaction starting at sequence 40 sets the previous one's end to
                // 39.
                TransactionSegmentRange tranSeqRange = tranSegRangeMap.get(transactionNum - 1);
                if (null != tranSeqRange) {
                    tranSeqRange.setEndLineNum(ediSegment.getEdisegSeq() - 1);
                }
                // The first transaction starter ends the header: later segments are no longer
                // added to the common list. It is counted here, and continue skips the shared
                // increment below.
                if (isFirstLoc) {
                    streamList.add(appendLineFeed(strSegment, delimiters));
                    isFirstLoc=false;
                    batchTranCount++;
                    continue;
                }
                // A full chunk is flushed when the next starter arrives. The chunk gets the
                // closing segment, is translated, and the starter segment is carried into the new
                // chunk after the replayed header.
                if (batchTranCount == inTranSplitSize) {
                    streamList.add(appendLineFeed(untSegment.getEdisegSegment(), delimiters));
                    List transactions = mapMessage(streamList, inProcess, inInboundDao);

                    // Example: split size 2, first chunk (batchCount 0), only 1 transaction
                    // translated. The key is 1 + 2×0 = 1, and that entry's segment range goes into
                    // the warning.
                    if (null != transactions && transactions.size() < batchTranCount) {
                        long invalidTransactionNum = transactions.size() + inTranSplitSize * batchCount;
                        tranSeqRange = tranSegRangeMap.get(invalidTransactionNum);
                        if (null != tranSeqRange) {
                            messageCollector.appendMessage(MessageLevel.WARNING, EdiPropertyKeys.INVALID_SEGMENT_MSG,
                                    null, new Object[]{(tranSeqRange._startLineNum), (tranSeqRange._endLineNum)});
                        }
                    }

                    batchTranCount = 0;
                    tranSegRangeMap.clear();
                    // Translating read the header streams to their end. reset rewinds them to the
                    // start so they can be read again at the head of the next chunk.
                    for (Object segment : segmentsCommonForAllTransaction) {
                        ByteArrayInputStream bais = (ByteArrayInputStream) segment;
                        bais.reset();
                    }
                    batchCount++;
                    // After the reset, batchTranCount is 0, so the new chunk's first transaction
                    // is numbered 0 + split×batchCount + 1. The increment after this block then
                    // counts it.
                    transactionNum = batchTranCount + inTranSplitSize * batchCount + 1;
                    tranSegRangeMap.put(transactionNum, new TransactionSegmentRange(ediSegment.getEdisegSeq(), ediSegment.getEdisegSeq()));

                    // mapMessage cleared streamList, so the new chunk starts with the header
                    // followed by the current starter segment.
                    streamList.addAll(segmentsCommonForAllTransaction);
                    streamList.add(appendLineFeed(strSegment, delimiters));
                    // An interruption while saving stores the visit and count on the batch and
                    // stops without mapping the remaining chunks.
                    if (saveTransactions(transactions, batch, inSequence, inInboundDao, filterEntryPatterns)) {
                        batch.updateEdibatchCv(inInboundDao.getCv());
                        batch.updateTransactionCount(inSequence.getProcessedCnt());
                        HibernateApi.getInstance().update(batch);
                        return;
                    }
                    batch.updateEdibatchCv(inInboundDao.getCv());
                    batch.updateTransactionCount(inSequence.getProcessedCnt());
                    HibernateApi.getInstance().update(batch);
                    //clear the saved transactions from memory
                    transactions.clear();
                } else {
                    streamList.add(appendLineFeed(strSegment, delimiters));
                }
                batchTranCount++;
            } else {
                // Non-starter segments go into the current chunk. Those seen before the first
                // starter are also kept as the header for later chunks.
                streamList.add(appendLineFeed(strSegment, delimiters));
                if (isFirstLoc) {
                    segmentsCommonForAllTransaction.add(appendLineFeed(strSegment, delimiters));
                }
            }
            // Each segment is evicted after use, so the session does not hold the whole stowplan
            // in memory.
            HibernateApi.getInstance().evict(ediSegment);
        }

        // Maps the remaining segments as the final chunk after the header streams are rewound.
        if (batchTranCount == 1 || batchTranCount <= inTranSplitSize) {
            for (Object segment : segmentsCommonForAllTransaction) {
                ByteArrayInputStream bais = (ByteArrayInputStream) segment;
                bais.reset();
            }
            List transactions = mapMessage(streamList, inProcess, inInboundDao);

            // A batchTranCount of 0 is excluded, so the shortfall check only applies when the
            // final chunk counted transactions.
            if (null != transactions && batchTranCount != 0 && transactions.size() < batchTranCount) {
                long invalidTransactionNum = transactions.size() + inTranSplitSize * batchCount;
                TransactionSegmentRange loopSegmentLines = tranSegRangeMap.get(invalidTransactionNum);
                if (null != loopSegmentLines) {
                    messageCollector.appendMessage(MessageLevel.WARNING, EdiPropertyKeys.INVALID_SEGMENT_MSG,
                            null, new Object[]{(loopSegmentLines._startLineNum), (loopSegmentLines._endLineNum)});
                }
            }

            saveTransactions(transactions, batch, inSequence, inInboundDao, filterEntryPatterns);
            batch.updateEdibatchCv(inInboundDao.getCv());
            batch.updateTransactionCount(inSequence.getProcessedCnt());
            HibernateApi.getInstance().update(batch);
            transactions.clear();        //clear the saved transactions from memory
        }
        return;
    }

    /**
     * Returns the batch's segment gkeys in sequence order. For non-flat files, segments without a
     * message sequence are left out.
     */
    private Serializable[] findSegmentsForBatch(EdiBatch inBatch, boolean inIsFlatFile) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment").
                addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, inBatch.getEdibatchGkey())).
                addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
        if (!inIsFlatFile) {
            dq.addDqPredicate(PredicateFactory.isNotNull(EdiField.EDISEG_MSG_SEQ));
        }
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
    }

    /**
     * Returns segment text and message sequence in sequence order as plain values, with the same
     * filter as findSegmentsForBatch.
     */
    private QueryResult findEdiSegmentsValueForBatch(EdiBatch inBatch, boolean inIsFlatFile) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment").
                addDqField(EdiField.EDISEG_SEGMENT).
                addDqField(EdiField.EDISEG_MSG_SEQ).
                addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, inBatch.getEdibatchGkey())).
                addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
        if (!inIsFlatFile) {
            dq.addDqPredicate(PredicateFactory.isNotNull(EdiField.EDISEG_MSG_SEQ));
        }
        return HibernateApi.getInstance().findValuesByDomainQuery(dq);
    }


    /**
     * Translates the batch's segments one message at a time. Segments are gathered until one
     * arrives with a higher message sequence; the gathered group is then mapped and saved, and the
     * last group is mapped after the loop. Example: sequences 1,1,1,2,2 map the first three when
     * the first 2 is read, then the last two after the loop. Segments with a null sequence never
     * trigger a flush.
     */
    private void mapSegmentedInterchange(EdiInboundDao inInboundDao, EdiInterchange inInterchange,
                                         EdiBatchProcess inProcess, SequencesAndProcessCnt inSequence) {
        // msgSeq goes up by one per flush, not to the segment's value.
        long msgSeq = 1;
        QueryResult segments = findEdiSegmentsValueForBatch(inProcess.getEdiprocBatch(), inInboundDao.getIsFlatFile());
        if (segments == null || segments.getTotalResultCount() == 0) {
            return;
        }
        String delimiters = inInterchange.getEdiintDelimiters();
        List streamList = new ArrayList();

        EdiBatch batch = inProcess.getEdiprocBatch();
        List filterEntryPatterns = getEdiFilterEntries(batch);

        for (int i = 0; i < segments.getTotalResultCount(); i++) {
            Long segmentMsgSeq = (Long) segments.getValue(i, EdiField.EDISEG_MSG_SEQ);
            if (segmentMsgSeq != null && segmentMsgSeq > msgSeq) {
                List transactions = mapMessage(streamList, inProcess, inInboundDao);
                if (saveTransactions(transactions, batch, inSequence, inInboundDao, filterEntryPatterns)) {
                    batch.updateEdibatchCv(inInboundDao.getCv());
                    batch.updateTransactionCount(inSequence.getProcessedCnt());
                    HibernateApi.getInstance().update(batch);
                    return;
                }
                batch.updateEdibatchCv(inInboundDao.getCv());
                batch.updateTransactionCount(inSequence.getProcessedCnt());
                HibernateApi.getInstance().update(batch);
                msgSeq++;
            }
            String strSegment = (String) segments.getValue(i, EdiField.EDISEG_SEGMENT);
            streamList.add(appendLineFeed(strSegment, delimiters));
        }
        // The last group is always mapped, even when streamList is empty because no segments
        // matched.
        List transactions = mapMessage(streamList, inProcess, inInboundDao);
        saveTransactions(transactions, batch, inSequence, inInboundDao, filterEntryPatterns);
        batch.updateEdibatchCv(inInboundDao.getCv());
        batch.updateTransactionCount(inSequence.getProcessedCnt());
        HibernateApi.getInstance().update(batch);
    }


    /**
     * Turns a segment into a byte stream in the platform encoding. A newline or carriage-return
     * delimiter, given as the control character or as its backslash spelling, is appended as the
     * real character. Other delimiters are assumed to be in the segment already. Returns null if
     * the encoding is unsupported.
     */
    private ByteArrayInputStream appendLineFeed(String inSegment, String inDelimiter)  {
        try {
            if("\\n".equals(inDelimiter) || "\n".equals(inDelimiter)){
                return new ByteArrayInputStream((inSegment + '\n').getBytes(DEFAULT_ENCODING));
            } else if("\\r".equals(inDelimiter) || "\r".equals(inDelimiter)){
                return new ByteArrayInputStream((inSegment + '\r').getBytes(DEFAULT_ENCODING));
            } else{
                return new ByteArrayInputStream(inSegment.getBytes(DEFAULT_ENCODING));
            }
        }
        catch(UnsupportedEncodingException e){
            LOGGER.error("Unexpected error occured:" + CarinaUtils.unwrap(e));
        }
        return null;
    }

    /**
     * Joins the segment streams into one SequenceInputStream and translates it to a list of
     * transaction XML with the batch's map, the session and the interchange delimiters. The record
     * total on the process is set to the number of transactions. The streams are then closed and
     * the list cleared.
     */
    private List mapMessage(List inStreamList, EdiBatchProcess inProcess, EdiInboundDao inDao) {
        LOGGER.info("Start of Translation");
        EdiBatch batch = inProcess.getEdiprocBatch();
        EdiInterchange interchange = batch.getEdibatchInterchange();
        EdiSession session = batch.getEdibatchSession();
        SequenceInputStream seqStream = new SequenceInputStream(Collections.enumeration(inStreamList));
        // The batch's map is settled before translation, because ediToXml reads it from the batch.
        updateBatchMsgMap(batch, inDao);
        List transactions = getEdiTranslator().ediToXml(seqStream,
                batch.getEdibatchMsgMap(), session, interchange.getEdiintDelimiters());
        inProcess.updateEdiprocRecordsTotal((long) transactions.size());
        for (Object obj : inStreamList) {
            if (obj instanceof ByteArrayInputStream) {
                try {
                    ((ByteArrayInputStream) obj).close();
                } catch (IOException e) {
                    LOGGER.error("Unexpected error occured :" + CarinaUtils.unwrap(e));
                }
            }
        }
        // Callers rely on this clear: mapSegmentedInterchange and the stowplan path keep adding to
        // the same list for the next group.
        inStreamList.clear(); //clear the byte array list after adding it to seqInputStream

        return transactions;
    }

    /**
     * can't use mapMessage here because the object is an InputStream
     */
    private List mapXmlToXml(InputStream inStream, EdiBatchProcess inProcess) {
        // The whole stream is translated XML to XML with the session's settings, and the process
        // records the resulting count.
        EdiBatch batch = inProcess.getEdiprocBatch();
        EdiSession session = batch.getEdibatchSession();
        List transactions = getEdiTranslator().xmlToXml(inStream, session);
        inProcess.updateEdiprocRecordsTotal((long) transactions.size());
        return transactions;
    }


    /**
     * Process list of transactions within a chunk.
     *
     * @return isInterrupted -- true if job cancellation.
     */
    private boolean chunkProcess(final List inTransactions, final EdiBatch inBatch, final SequencesAndProcessCnt inSequence,
                                 final EdiInboundDao inInboundDao, final List inFilterEntryPatterns) {

        // A one-element array carries the interruption result out of the anonymous callback, whose
        // method has no return value.
        final boolean[] isInterrupted = new boolean[1];
        PersistenceTemplate template = new PersistenceTemplate(inInboundDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                isInterrupted[0] = saveTransactions(inTransactions, inBatch, inSequence, inInboundDao, inFilterEntryPatterns);
            }
        });
        return isInterrupted[0];
    }

    /**
     * Creates an EdiTransaction for each translated transaction, with its keywords and any
     * additional keywords. Interruption is checked before each one and returns true, leaving the
     * rest unsaved. While the DAO has no carrier visit, each transaction tries to find one, so the
     * first visit found stays for the batch. Returns false once all are saved.
     */
    private boolean saveTransactions(List inTransactions, EdiBatch inBatch, SequencesAndProcessCnt inSequence,
                                     EdiInboundDao inInboundDao, List inFilterEntryPatterns) {
        EdiSession session = inBatch.getEdibatchSession();
        Complex complex = session.getEdisessComplex();

        for (int i = 0; i < inTransactions.size(); i++) {
            LOGGER.info("Creating transacion #" + i);
            if (QuartzHelper.isInterrupted(inInboundDao.getEdiJobContext())) {
                EdiInterruptHelper.ediInterruptedWhileSavingTxns(EdiUtil.getMessageCollector(), inInboundDao.getEdiJobContext(),i,inTransactions.size());
                return true;
            }
            String transaction = inTransactions.get(i).toString();

            // Keyword attribute names come from the unfiltered XML, but their values are read
            // after the filter entries are applied.
            String[] keywordAttr = EdiUtil.resolveKeywords(transaction);

            // Counters go up before creation, so a batch's transactions are numbered from 1 and
            // the processed count includes the one being saved.
            inSequence.increment();

            transaction = EdiUtil.applyFilterEntriesForTranXml(transaction, inFilterEntryPatterns);
            String[] keywords = getKeywords(keywordAttr, transaction);
            EdiTransaction ediTransaction = EdiTransaction.create(transaction, inBatch,
                    inSequence.getSeqInInterchange(),
                    inSequence.getSeqInBatch(), keywords, null, null);

            // A plain text check guards the XML parse, so transactions without additional keywords
            // are not parsed.
            if (transaction.contains("AdditionalKeyword")) {
                Map additionalKeywords = EdiUtil.getAdditionalKeywords(XmlUtil.getXmlRootElement(transaction));
                for (Object obj : additionalKeywords.keySet()) {
                    String keyAttr = (String) obj;
                    EdiKeyword.create(keyAttr, additionalKeywords.get(keyAttr).toString(), ediTransaction);
                }
            }

            if (inInboundDao.getCv() == null) {
                // Determine visit context if possible.
                EdiMessageClassEnum msgClassEnum = EdiUtil.getMessageClassFromXml(transaction);
                EdiMessageDirectionEnum msgDir = session.getEdisessDirection();
                CarrierVisit cv;
                // Rail consist and rail order messages look up a train visit. Every other class
                // looks up a vessel visit, using the session's direction.
                if (EdiMessageClassEnum.RAILCONSIST.equals(msgClassEnum) ||
                        EdiMessageClassEnum.RAILORDER.equals(msgClassEnum)) {
                    cv = getEdiMgr().findTrainVisit(transaction, complex, msgDir, msgClassEnum);

                } else {
                    cv = getEdiMgr().findVesselVisit(transaction, complex, msgDir);

                }
                inInboundDao.setCv(cv);
            }
        }
        return false;
    }

    /**
     * Builds the pattern beans for the session's filter entries. It is called once per mapping
     * path and reused for every transaction.
     */
    private List getEdiFilterEntries(EdiBatch inBatch) {
        EdiSession session = inBatch.getEdibatchSession();
        List ediSessionFilterEntries = getFndr().findEdiFilterEntriesBySession(session);
        List filterEntryPatterns = EdiUtil.createFilterEntryPatternBeans(ediSessionFilterEntries);
        return filterEntryPatterns;
    }


    /**
     * Gets each keyword value from the transaction text: first as a namespaced attribute, then as
     * a namespaced element. Values are cut to 80 characters. Example: a value of 95 characters
     * keeps its first 80, and a value not found stays as the empty string.
     */
    public static String[] getKeywords(String[] inKeywordAttr, String inTransaction) {
        String[] keywords = new String[inKeywordAttr.length];
        String inAttr;
        String keyword;
        for (int j = 0; j < inKeywordAttr.length; j++) {
            inAttr = inKeywordAttr[j];
            // initially search for the attribute value and if the attribute is not found
            // then search for the element value.
            keyword = findAttributeValue(inTransaction, inAttr);
            if (EdiUtil.isEmpty(keyword)) {
                keyword = findElementValue(inTransaction, inAttr);
            }
            if (EdiUtil.isNotEmpty(keyword) && keyword.length() > 80) {
                keyword = keyword.substring(0, 80);
            }
            keywords[j] = keyword;
        }
        return keywords;
    }

    /**
     * @param inTransaction  : EDI Transaction XML.
     * @param inAttributeName : Attribute Name.
     * @return keyword : i.e. Attribute value.
     */
    private static String findAttributeValue(String inTransaction, String inAttributeName) {
        // Tries the "argo:" prefix before "edi:". The value is assumed to start with a double
        // quote right after the equals sign and to end at the next double quote. Example: for
        // attribute "id", text argo:id="X1" gives X1.
        String attributeSearchWithArgoNameSpace = "argo:" + inAttributeName + "=";
        String keyword = "";
        int attributeIndex = inTransaction.indexOf(attributeSearchWithArgoNameSpace);
        if (attributeIndex >= 0) {
            int attributelength = attributeSearchWithArgoNameSpace.length() + 1;
            keyword = inTransaction.substring(attributeIndex + attributelength, inTransaction.indexOf('"', attributeIndex + attributelength));
        } else {
            String attributeSearchWithEdiNameSpace = "edi:" + inAttributeName + "=";
            attributeIndex = inTransaction.indexOf(attributeSearchWithEdiNameSpace);

            if (attributeIndex >= 0) {
                int attributelength = attributeSearchWithEdiNameSpace.length() + 1;
                keyword = inTransaction.substring(attributeIndex + attributelength, inTransaction.indexOf('"', attributeIndex + attributelength));
            }
        }
        return keyword;
    }

    /**
     * @param inTransaction: EDI Transaction XML.
     * @param inElementName : Elament Name.
     * @return keyword : i.e. elament value.
     */
    private static String findElementValue(String inTransaction, String inElementName) {

        String keyword = "";
        // The value is the text between the opening tag and the next "</". Example:
        // "<argo:id>X1</argo:id>" gives "X1". A nested child element ends the value at its own
        // closing tag.
        String elementSearchWithArgoNameSpace = "<argo:" + inElementName + ">";
        int elementIndex = inTransaction.indexOf(elementSearchWithArgoNameSpace);
        if (elementIndex >= 0) {
            int elementlength = elementSearchWithArgoNameSpace.length();
            keyword = inTransaction.substring(elementIndex + elementlength, inTransaction.indexOf("</", elementIndex + elementlength));

        } else {
            String elementSearchWithEdiNameSpace = "<edi:" + inElementName + ">";
            elementIndex = inTransaction.indexOf(elementSearchWithEdiNameSpace);
            if (elementIndex >= 0) {
                int elementlength = elementSearchWithEdiNameSpace.length();
                keyword = inTransaction.substring(elementIndex + elementlength, inTransaction.indexOf("</", elementIndex + elementlength));
            }
        }
        return keyword;
    }

    /* POST - Posts every batch of the interchange when auto posting is on.
     */

    private MessageCollector postInterchange(final EdiInboundDao inDao) {
        // Posts every batch of the interchange only when auto-post is TRUE; a null or FALSE flag
        // posts nothing and returns an empty collector. Each post's messages are recorded per
        // batch and merged into the thread's collector. History for each batch is written with the
        // collector merged so far and the start time shared by the whole run.
        Date startTime = new Date();
        PersistenceTemplate template = new PersistenceTemplate(inDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {

            protected void doInTransaction() {
                EdiPostManager pm;
                MessageCollector msgCol;
                Boolean autoPost = inDao.getAutoPost();
                if (Boolean.TRUE.equals(autoPost)) {
                    EdiInterchange interchange = inDao.reloadEdiInterchange();
                    List batchKeys = interchange.getBatchKeys();

                    pm = (EdiPostManager) Roastery.getBean("EdiPostManager");
                    for (Object batchKey : batchKeys) {
                        Long batchGkey = (Long) batchKey;
                        //Note: if there was an error during classifyInterchange, the EDI batch status gets set to error and
                        //we don't know if the batch is in the UI. for now, it will always attempt to post the batch.
                        msgCol = pm.postEdiBatch(inDao.getEdiJobContext(), batchGkey, null, true, false, false);
                        appendBatchNumber(inDao, msgCol, batchGkey);
                        EdiUtil.appendMsgCollector(EdiUtil.getMessageCollector(), msgCol, true);

                        // The history receives the thread's merged collector, which by now
                        // includes messages from batches posted earlier in this loop.
                        recordHistory(batchGkey, startTime, EdiUtil.getMessageCollector());
                    }
                }
            }
        });
        if (messageCollector == null) {
            messageCollector = MessageCollectorFactory.createMessageCollector();
        }
        return messageCollector;
    }

    /**
     * Records an EDI event for the batch with its carrier visit, transaction count and session. If
     * the batch is not found, the event is still recorded with those left null.
     */
    private void recordHistory(Serializable inBatchGkey, Date inStartTime, MessageCollector inMc) {
        CarrierVisit cv = null;
        Long count = null;
        EdiSession session = null;
        EdiBatch ediBatch = (EdiBatch) HibernateApi.getInstance().get(EdiBatch.class, inBatchGkey);
        if (ediBatch != null) {
            cv = ediBatch.getEdibatchCarrierVisit();
            count = ediBatch.getEdibatchTransactionCount();
            session = ediBatch.getEdibatchSession();
        }
        EdiEvent.recordHistory(inStartTime, inMc, cv, count, session, inBatchGkey);
    }

    /**
     * The method stores the error and exception messages in DB.
     *
     * @param inEdiProcess
     * @param inEdiTransaction
     */
    private void logMessages(EdiBatchProcess inEdiProcess, @Nullable EdiTransaction inEdiTransaction) {
        // Saves every message on the thread's EDI collector as an EdiError of the given process
        // and optional transaction. A BizViolation is expanded into each violation it holds.
        // Messages of other types are not saved. Having messages but no process is a failure.
        MessageCollector msgCollector = EdiUtil.getMessageCollector();
        if (inEdiProcess == null && msgCollector.getMessageCount() > 0) {
            throw BizFailure.create(EdiPropertyKeys.NO_EDI_PROCESS, null);
        }
        for (Object obj : msgCollector.getMessages()) {
            if (obj instanceof BizViolation) {
                BizViolation bv = (BizViolation) obj;
                Iterator itbv = bv.iterator();
                while (itbv.hasNext()) {
                    EdiError.registerError(inEdiProcess, inEdiTransaction, (BizViolation) itbv.next());
                }
            } else if (obj instanceof MetafieldUserMessageImp) {
                MetafieldUserMessageImp message = (MetafieldUserMessageImp) obj;
                EdiError.registerError(inEdiProcess, inEdiTransaction, message);
            } else if (obj instanceof BizFailure) {
                EdiError.registerError(inEdiProcess, inEdiTransaction, (BizFailure) obj);
            }
        }

    }

    /**
     * Ends the process and sets the batch status. Interruption gives CANCELLED, SEVERE gives
     * ERRORS, WARNING gives WARNINGS. Otherwise the process completes, and only a map process
     * moves the batch to MAPPED. A given collector is used instead of the thread's collector; a
     * null process does nothing.
     */
    private void endProcess(EdiBatchProcess inEdiProcess, Long inCount, JobExecutionContext inJobExecutionContext,
                            MessageCollector inFinalMsgCollector) {
        MessageCollector messageCollector = (inFinalMsgCollector != null) ? inFinalMsgCollector : EdiUtil.getMessageCollector();
        if (inEdiProcess != null) {
            EdiBatch batch = inEdiProcess.getEdiprocBatch();
            // Interruption is checked first, so an interrupted stage is marked CANCELLED even if
            // it also collected errors.
            if (QuartzHelper.isInterrupted(inJobExecutionContext)) {
                inEdiProcess.endEdiProcess(EdiStatusEnum.CANCELLED, inCount);
                batch.updateEdibatchStatus(EdiStatusEnum.CANCELLED);
                HibernateApi.getInstance().update(batch);
                return;
            }
            if (messageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                inEdiProcess.endEdiProcess(EdiStatusEnum.ERRORS, inCount);
                batch.updateEdibatchStatus(EdiStatusEnum.ERRORS);
                HibernateApi.getInstance().update(batch);
            } else if (messageCollector.containsMessageLevel(MessageLevel.WARNING)) {
                inEdiProcess.endEdiProcess(EdiStatusEnum.WARNINGS, inCount);
                batch.updateEdibatchStatus(EdiStatusEnum.WARNINGS);
                HibernateApi.getInstance().update(batch);
            } else {
                if (EdiProcessEnum.map.equals(inEdiProcess.getEdiprocId())) {
                    batch.updateEdibatchStatus(EdiStatusEnum.MAPPED);
                }
                inEdiProcess.endEdiProcess(EdiStatusEnum.COMPLETE, inCount);
            }

        }
    }

    /**
     * Each call looks the bean up again instead of caching it.
     */
    private static EdiFinder getFndr() {
        return (EdiFinder) Roastery.getBean("EdiFinder");
    }

    private static EdiManager getEdiMgr() {

        return (EdiManager) Roastery.getBean("EdiManager");
    }

    private static EdiTranslator getEdiTranslator() {

        return (EdiTranslator) Roastery.getBean("EdiTranslator");
    }



    /**
     * Parses the stream into a JDOM tree and returns its root element, with external entity and
     * external DTD loading switched off. A leading byte order mark is filtered out before parsing.
     * Parse and read errors become a BizFailure. The stream and reader are closed in every case,
     * so callers must not reuse the stream.
     */
    private Element convertStreamToDoc(InputStream inStream) {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or DTDs of inbound documents
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Reader reader = null;
        try {
            reader = EdiUtil.filterBOMFromInputStream(inStream);
            Document xmlDocument = builder.build(reader);
            return xmlDocument.getRootElement();

        } catch (JDOMException | IOException e) {
            throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_READ_XML, e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LOGGER.error("Unexpected error occured : " + CarinaUtils.unwrap(e));
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOGGER.error("Unexpected error occured : " + CarinaUtils.unwrap(e));
                }
            }
        }
    }

    /**
     * Deletes the receiving batch created before the mailbox was read, clears its gkey on the DAO
     * and flags EMPTY_MAILBOX for the job. It then adds a warning, which makes updateEdiSession
     * record WARNINGS for the session.
     */
    private void handleEmptyMailbox(final EdiInboundDao inInDao) {
        PersistenceTemplate template = new PersistenceTemplate(inInDao.getEdiUserContext());
        template.setRollbackOnSevereErrors(false);
        MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernateApi.getInstance().delete(inInDao.reloadPrimaryBatch());
                inInDao.setPrimaryEdiBatchGkey(null);
                if (inInDao.getEdiJobContext() != null) {
                    inInDao.getEdiJobContext().getJobDetail().getJobDataMap().put("EMPTY_MAILBOX", Boolean.TRUE);
                }
            }

        });
        if (messageCollector == null) {
            messageCollector = MessageCollectorFactory.createMessageCollector();
        }
        messageCollector.appendMessage(MessageLevel.WARNING, EdiPropertyKeys.ERRKEY__EDIJOB_MAILBOX_EMPTY, null, null);
        inInDao.appendMsgCollector(messageCollector);
    }

    /**
     * Selects the primary keyword value, status and sequence within the batch for each transaction
     * of the batch.
     */
    private QueryResult findEdiTransactionsPrimaryKeyValue(Serializable inBatchGkey) {
        DomainQuery query = QueryUtils.createDomainQuery("EdiTransaction");
        query.addDqField(EdiField.EDITRAN_PRIMARY_KEYWORD_VALUE).addDqField(EdiField.EDITRAN_STATUS).addDqField(EdiField.EDITRAN_SEQ_WITHIN_BATCH).addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatchGkey));
        return HibernateApi.getInstance().findValuesByDomainQuery(query);
    }

    /**
     * Holds the segment sequence range of one stowplan transaction for the warning about
     * untranslated transactions. The start and end begin equal, and the end is moved when the next
     * transaction starts.
     */
    private class TransactionSegmentRange{
        private long _startLineNum;
        private long _endLineNum;

        TransactionSegmentRange(long inStartLine, long inEndLine){
            _startLineNum = inStartLine;
            _endLineNum = inEndLine;
        }

        private void setEndLineNum(long inEndLine){
            _endLineNum = inEndLine;
        }
    }


    /**
     * Creates the complex's generic carrier, railcar, train, truck and vessel visits and the
     * unknown line operator if missing, running as the complex's system user. Failures are logged,
     * not thrown, so mapping continues.
     */
    private static void ensureAllGenericVisits() {
        final UserContext systemContext = ContextHelper.getSystemUserContextForScope(ScopeEnum.COMPLEX, ContextHelper.getThreadComplexKey());
        PersistenceTemplate pt = new PersistenceTemplate(systemContext);
        // The bound user context is saved before the switch and restored after the transaction.
        UserContext currentUC = TransactionParms.getBoundParms().getUserContext();
        pt.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    TransactionParms.getBoundParms().setUserContext(systemContext);// run as system user while creating generic visits
                    Complex cpx = ContextHelper.getThreadComplex();
                    CarrierVisit.getGenericCarrierVisit(cpx);
                    CarrierVisit.getGenericRailcarVisit(cpx);
                    CarrierVisit.getGenericTrainVisit(cpx);
                    CarrierVisit.getGenericTruckVisit(cpx);
                    CarrierVisit.getGenericVesselVisit(cpx);
                    LineOperator.getUnknownLineOperator();
                } catch (Exception ex) {
                    LOGGER.error("Exception on ensuring Generic Visits" + ex);
                }
            }
        });
        TransactionParms.getBoundParms().setUserContext(currentUC);
    }


    public static final String BEAN_ID = "EdiInboundManagerTarget";
    /**
     * Segment text is encoded with the JVM's file.encoding system property, read once when the
     * class loads.
     */
    private static final String DEFAULT_ENCODING = System.getProperty( "file.encoding" );
    private static final Logger LOGGER = Logger.getLogger(EdiInboundManagerPea.class);
}
