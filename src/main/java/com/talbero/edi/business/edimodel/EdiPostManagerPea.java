/*
 * Posts inbound EDI transactions into the domain model, one at a time or as a whole batch. For a
 * single transaction the XML is turned into a posting context, which names the poster bean and
 * data source for its message class; the poster then runs inside a persistence transaction between
 * before and after extension interceptors, with an optional repost on failure. SNX messages skip
 * the poster and go to an SNX importer bean chosen by the XML element name. A batch post first
 * gathers transaction key pairs in one transaction, then splits them across worker threads that
 * share category and routing-point caches. The calling thread polls the workers once a second to
 * update process, batch and session status, then runs the poster's after-post step and sets the
 * final statuses. Background variants only fire Quartz jobs, which later call back into the batch
 * methods.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.snx.ISnxImporter;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiInterruptHelper;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiEvent;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiPostingRule;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.entity.EdiTransactionKeyPair;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.edi.portal.job.EdiReprocessSessionJob;
import com.talbero.extension.business.Extension;
import com.talbero.extension.edi.EdiExtensionInterceptor;
import com.talbero.extension.edi.handler.business.EdiPostExtensionContext;
import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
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
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.CodeTimer;

import java.io.Serializable;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.Nullable;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;

/**
 * Session bean behind EdiPostManager. The static maps at the end of the class pick the data source
 * for each message class, the status ranking used when workers are merged, and which message
 * classes may post in parallel.
 */
public class EdiPostManagerPea extends BaseSessionPea implements EdiPostManager {


    /**
     * Delegates with transaction number 0, no batch, size 0 and no entity key list. Transaction
     * number 0 makes the built context count as the first transaction, and with no batch the
     * additions, positions and discharges flags all stay false.
     */
    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public MessageCollector postEdiTransactionFromXml(UserContext inUserContext, String inXmlTransaction, List inOutWarnings, Serializable inBizContextGkey, Serializable inSessionGkey, Serializable inTradingPartnerGkey) {
        return postEdiTransactionFromXml(inUserContext, inXmlTransaction, inOutWarnings, inBizContextGkey, inSessionGkey, inTradingPartnerGkey, 0, null, 0, null);
    }
    /**
     * Overloaded signature with batch gkey as parameter
     */
    @Override
    @Nullable
    public MessageCollector postEdiTransactionFromXml(UserContext inUserContext, String inXmlTransaction, List inOutWarnings, Serializable inBizContextGkey, Serializable inSessionGkey, Serializable inTradingPartnerGkey, Long inBatchGkey) {
        // Same delegation, but a non-null batch gkey makes the callee read the additions-only,
        // positions-only and discharges-only flags from that batch.
        return postEdiTransactionFromXml(inUserContext, inXmlTransaction, inOutWarnings, inBizContextGkey, inSessionGkey, inTradingPartnerGkey, 0, inBatchGkey, 0, null);
    }

    /**
     * Posts an SNX message with an optional posting context. When a context is given, its session
     * configuration is applied and it is bound to the thread before the importer runs; with a null
     * context neither happens.
     */
    @Override
    @Nullable
    public MessageCollector postEdiTransactionFromSnxXml(EdiPostingContext inEdiPostingContext, UserContext inUserContext, String inSnxXmlTransaction) {
        // The SNX message is parsed with JDOM and the child of the root element is handed to the matching SNX importer.
        // Only one child element is expected; otherwise an error is generated.
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        // The reader is declared outside the try block so the finally block can close it whichever
        // way parsing ends.
        StringReader sr = null;
        try {
            // The three features below turn off external general entities, external parameter
            // entities and loading of an external DTD, so building the document reads only the
            // given string.
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            sr = new StringReader(inSnxXmlTransaction);
            Document document = builder.build(sr);
            Element rootElement = document.getRootElement();

            // Only more than one child is rejected. A root with no children passes this check, and
            // the get(0) below then throws, which the generic catch reports as an
            // EDI_SNX_POSTING_ERROR.
            if (rootElement.getChildren().size() > 1) {
                throw BizFailure.create(EdiPropertyKeys.EXPECTED_ONLY_ONE_CHILD_ELEMENT_FOR_EDI_TO_SNX, null, rootElement.getChildren().size());
            }

            final Element childElement = (Element) rootElement.getChildren().get(0);
            String name = childElement.getName();
            // The importer bean name is derived from the child element's name, so each SNX element
            // type maps to its own importer bean.
            final String peaName = SnxUtil.getImporterBeanName(name);
            //Now call this bean directly.
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("edi post, Invoking the pea: " + peaName);
            }
            PersistenceTemplate template = new PersistenceTemplate(inUserContext);
            // The template's return value replaces the collector created above, so the caller
            // receives the messages gathered inside the posting transaction.
            messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    // The thread data source is set to EDI SNX and the user time zone is copied
                    // onto the user context before anything is imported.
                    ContextHelper.setThreadDataSource(DataSourceEnum.EDI_SNX);
                    inUserContext.setTimeZone(ContextHelper.getThreadUserTimezone());

                    // The user context is bound to the transaction parameters, whose message
                    // collector is also the one used in the BizViolation handler below.
                    TransactionParms transactionParms = TransactionParms.getBoundParms();
                    transactionParms.setUserContext(inUserContext);
                    // The session is loaded by the context's session gkey and its configuration
                    // values are copied into the context, which is bound to the thread first so
                    // the importer can reach it.
                    if (inEdiPostingContext != null) {
                        EdiSession ediSession = EdiSession.hydrate(inEdiPostingContext.getSessionGkey());
                        ContextHelper.setThreadEdiPostingContext(inEdiPostingContext);
                        inEdiPostingContext.setConfigValues(ediSession);
                    }

                    CodeTimer timer = new CodeTimer(LOGGER);
                    try {
                        // Retrieve the Snx Importer bean:
                        ISnxImporter snxImporter = (ISnxImporter) Roastery.getBean(peaName);
                        // Pass the element and let it parse away
                        snxImporter.parseElement(childElement);
                    } catch (BizViolation bv) {
                        // A BizViolation is recorded in the transaction's collector rather than
                        // rethrown, so the transaction still completes, the timer still reports,
                        // and the error travels back in the returned collector.
                        MessageCollector collector = transactionParms.getMessageCollector();
                        if (collector != null) {
                            collector.registerExceptions(bv);
                        }
                    }
                    timer.report(" post " + EdiMessageClassEnum.SNX.getKey() + " message ");
                }

            });
        } catch (BizFailure inEx) {
            // A missing facility is not treated as a failure: it becomes a warning that SNX
            // posting is supported for reference entities, and that collector is returned at once.
            // Any other BizFailure is logged with its stack trace and appended.
            if (ArgoPropertyKeys.NO_FACILITY_IN_CONTEXT.getKey().equals(inEx.getMessageKey())) {
                //Without a facility in context the SNX import only reports a warning instead of failing with the exception.
                messageCollector.appendMessage(MessageLevel.WARNING, EdiPropertyKeys.EDI_SNX_SUPPORTED_FOR_REFERENCE_ENTITIES, null, null);
                return messageCollector;
            }
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Following exception occured in EDI SNX posting : " + exception);

            messageCollector.appendMessage(inEx);
        } catch (Exception inEx) {
            // Any other exception is logged and wrapped as an EDI_SNX_POSTING_ERROR so callers
            // always get a collector rather than an exception.
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Following exception occured in EDI SNX posting : " + exception);
            messageCollector.appendMessage(BizFailure.create(EdiPropertyKeys.EDI_SNX_POSTING_ERROR, null, inEx));
        }
        finally {
            if (sr != null) {
                sr.close();
            }
        }

        return messageCollector;
    }

    /**
     * Convenience form with no posting context, so no session configuration is applied to the SNX
     * import.
     */
    @Override
    @Nullable
    public MessageCollector postEdiTransactionFromSnxXml(UserContext inUserContext, String inSnxXmlTransaction) {
        return  postEdiTransactionFromSnxXml(null, inUserContext, inSnxXmlTransaction);
    }

    /**
     * Builds a posting context from raw values and posts it. Each call gets fresh category and
     * routing-point maps, so no cached lookups are shared with other calls. The transaction gkey,
     * interchange gkey and control number are left null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public MessageCollector postEdiTransactionFromXml(final UserContext inUserContext, final String inXmlTransaction, final List inOutWarnings, final Serializable inBizContextGkey, final Serializable inSessionGkey, final Serializable inTradingPartnerGkey, final int inTransNumber, Long inBatchGkey, final int inTransSize, List inEntityGkeys) {

        boolean additionsOnly = false;
        boolean positionsOnly = false;
        boolean dischargesOnly = false;

        List entityGkeys = inEntityGkeys;
        // Without a batch, all three only-flags stay false.
        if (inBatchGkey != null) {
            EdiBatch batch = EdiBatch.hydrate(inBatchGkey);
            additionsOnly = batch.getEdibatchAdditionsOnly();
            positionsOnly = batch.getEdibatchPositionsOnly();
            dischargesOnly = batch.getEdibatchDischargesOnly();
        }

        final EdiPostingContext context = createPostingContext(inUserContext, inXmlTransaction, inBizContextGkey, inOutWarnings, inTradingPartnerGkey, inTransNumber, inTransSize, inSessionGkey, inBatchGkey, null, null, null, additionsOnly, positionsOnly, dischargesOnly, new ConcurrentHashMap<String, UnitCategoryEnum>(), new ConcurrentHashMap<String, RoutingPoint>());

        // A null entity key list is replaced by a local list, so the poster path can still add
        // keys; that list is not handed back to the caller.
        if (entityGkeys == null) {
            entityGkeys = new ArrayList();
        }
        return postEdiTransactionFromXml(context, entityGkeys);
    }

    /**
     * Core single-transaction post. The message class, poster bean name, data source and typed XML
     * bean are resolved in turn, and any failure returns the collector before a transaction is
     * opened. The poster then runs in one transaction, and a second transaction reposts when the
     * result has errors and the parameters ask for it.
     */
    @Nullable
    public MessageCollector postEdiTransactionFromXml(final EdiPostingContext inPostingContext, List inEntityGkeys) {

        // Instantiate the message collector to capture any errors:
        // NOTE: This object is later replaced by the MessageCollector returned from the posting transaction.
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        final UserContext userContext = inPostingContext.getUserContext();

        // Resolve the message "class":
        EdiMessageClassEnum msgClassEnum = inPostingContext.getEdiMessageClass();
        // An unrecognised message class has no poster or data source, so it is rejected before any
        // lookups.
        if (EdiMessageClassEnum.UNKNOWN.equals(msgClassEnum)) {
            messageCollector.appendMessage(BizViolation.create(EdiPropertyKeys.UNABLE_TO_RESOLVE_MSGCLASS, null));
            return messageCollector;
        }

        // Resolve the pea to be called:
        final String finalPeaName = inPostingContext.getPosterPeaName(messageCollector);


        if (finalPeaName == null) {
            return messageCollector;
        }
        // Resolve the data source for the message class:
        final DataSourceEnum dataSource = inPostingContext.getDataSourceEnum();
        if (dataSource == null) {
            messageCollector.appendMessage(BizViolation.create(EdiPropertyKeys.BAD_INBOUND_TYPE, null, msgClassEnum));
            return messageCollector;
        }
        // Transform the xml document string into a typed Xml Object:
        final XmlObject ediBean = inPostingContext.getEdiBean(messageCollector);
        if (ediBean == null) {
            return messageCollector;
        }
        //Now call this bean directly.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("edi post, Invoking the pea: " + finalPeaName);
        }

        // Status of the extension responses, used to decide whether a failed transaction is reposted:
        final ExtensionResponseStatus[] extensionStatus = new ExtensionResponseStatus[1];

        // This parameter map is handed to both extension interceptors. Extension code can set
        // SKIP_POSTER or REPOST_FAILED_TRANSACTION in it, and this method reads both keys after
        // the interceptors have run.
        final Map paramsMap = inPostingContext.getInterceptorParmMaps();

        PersistenceTemplate template = new PersistenceTemplate(userContext);
        messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Thread data source, time zone and facility are applied before the posting rules
                // are loaded, because the rules are found by the thread's complex and the
                // context's message class.
                ContextHelper.setThreadDataSource(inPostingContext.getDataSourceEnum());
                inPostingContext.setTimeZone(ContextHelper.getThreadUserTimezone());
                inPostingContext.setFacility(ContextHelper.getThreadFacility());
                // Setting posting rules on posting context
                Map postingRules =  EdiPostingRule.findPostingRules(ContextHelper.getThreadComplex(), inPostingContext.getEdiMessageClass());
                inPostingContext.setPostingRules(postingRules);
                Serializable extnGkey = null;
                // Apply the session configuration and resolve its post extension, if a session is given:
                Serializable inSessionGkey = (Serializable) inPostingContext.getInterceptorParmMaps().get("SESSION_GKEY");
                if (inSessionGkey != null) {
                    EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inSessionGkey);
                    inPostingContext.setConfigValues(session);
                    extnGkey = getPostExtensionGkey(session);
                }
                CodeTimer timer = new CodeTimer(LOGGER);
                try {
                    // The posting context and batch number are put on the thread before the
                    // before-post interceptor and the poster run, so both can read them through
                    // ContextHelper.
                    ContextHelper.setThreadEdiPostingContext(inPostingContext);
                    ContextHelper.setThreadEdiBatchNbr((Long) paramsMap.get("BATCH_GKEY"));
                    EdiPostExtensionContext postExtensionContext = EdiExtensionInterceptor.invokeBeforeEdiPost(userContext, extnGkey, ediBean, paramsMap);

                    // The status of the before-post extension response is kept so the repost
                    // decision after this transaction can see it.
                    if (postExtensionContext != null && postExtensionContext.getResponse() != null) {
                        extensionStatus[0] = postExtensionContext.getResponse().getStatus();
                    }

                    // Invoke the pea to post the data to the domain model:
                    HibernatingEntity hibernatingEntity = null;
                    EdiPoster poster = (EdiPoster) Roastery.getBean(finalPeaName);
                    // Only an explicit Boolean.TRUE skips the poster; null or false posts. When
                    // skipped, the entity stays null and the after-post interceptor still runs
                    // with a null entity.
                    if (Boolean.TRUE.equals(paramsMap.get("SKIP_POSTER"))) {
                        LOGGER.warn("Edi posting is skipped as SKIP_POSTER param is updated with TRUE in code extension");
                    } else {
                        hibernatingEntity = poster.postToDomainModel(inPostingContext, ediBean);
                    }
                    // Invoke the After Extension Interceptor on the domain entity, if applicable:
                    postExtensionContext = EdiExtensionInterceptor.invokeAfterEdiPost(userContext, extnGkey, ediBean, hibernatingEntity, paramsMap);
                    // A FAILED status from the before-post extension is never overwritten. For
                    // example, before FAILED and after OK leaves FAILED, which later blocks the
                    // repost.
                    if (postExtensionContext != null && postExtensionContext.getResponse() != null && !ExtensionResponseStatus.FAILED.equals(extensionStatus[0])) {
                        extensionStatus[0] = postExtensionContext.getResponse().getStatus();
                    }

                    // An entity key is collected only when the shared EDI collector has no error,
                    // the poster returned an entity and the caller supplied a list.
                    if (!EdiUtil.getMessageCollector().hasError() && hibernatingEntity != null && inEntityGkeys != null) {
                        inEntityGkeys.add(hibernatingEntity.getPrimaryKey());
                    }

                    EdiMessageClassEnum msgClassEnum = inPostingContext.getEdiMessageClass();
                    // For rail consist, vessel schedule and stow plan messages, a batch that has
                    // no carrier visit yet takes the visit found from the context's business
                    // context gkey.
                    if (EdiMessageClassEnum.RAILCONSIST.equals(msgClassEnum) || EdiMessageClassEnum.VESSELSCHEDULE.equals(msgClassEnum) || EdiMessageClassEnum.STOWPLAN.equals(msgClassEnum)) {
                        EdiBatch ediBatch = EdiBatch.hydrate((Serializable) inPostingContext.getInterceptorParmMaps().get("BATCH_GKEY"));
                        if(ediBatch != null && ediBatch.getEdibatchCarrierVisit() == null){
                            CarrierVisit cv = CarrierVisit.findCarrierVisitByGkey(inPostingContext.getBizContextGkey());
                            ediBatch.updateEdibatchCv(cv);
                        }
                    }
                } catch (BizViolation bv) {
                    // The violation is registered in the transaction's collector instead of
                    // propagating, so the transaction still completes and the timer still reports.
                    TransactionParms transactionParms = TransactionParms.getBoundParms();
                    MessageCollector collector = transactionParms.getMessageCollector();
                    if (collector != null) {
                        collector.registerExceptions(bv);
                    }
                }

                timer.report("post " + msgClassEnum.getKey() + " message");
            }
        });

        try {
            // A missing REPOST_FAILED_TRANSACTION entry counts as false, so a repost happens only
            // if an extension or caller set it to true.
            boolean repost = paramsMap.get("REPOST_FAILED_TRANSACTION") == null ? false : (Boolean) paramsMap.get("REPOST_FAILED_TRANSACTION");
            // A repost needs all three: errors in the result, no FAILED extension status and the
            // repost flag. Warnings and violations are cleared from the context first, so the
            // repost starts from an empty list.
            if (messageCollector.hasError() && !ExtensionResponseStatus.FAILED.equals(extensionStatus[0]) && repost) {
                if (LOGGER.isInfoEnabled()) LOGGER.info("Repost failed Transaction started.Violations Array List reinitialized.");
                inPostingContext.clearWarningsAndViolations();
                // The repost's collector replaces the first attempt's collector, so only the
                // repost's messages are returned. The session is reloaded through the context's
                // session gkey rather than the parameter map.
                messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        Serializable extnGkey = null;
                        Serializable sessionGkey = inPostingContext.getSessionGkey();
                        if (sessionGkey != null) {
                            EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
                            inPostingContext.setConfigValues(session);
                            extnGkey = getPostExtensionGkey(session);
                        }

                        CodeTimer timer = new CodeTimer(LOGGER);
                        repostFailedTransaction(userContext, extnGkey, paramsMap, finalPeaName, ediBean, inPostingContext);
                        timer.report("Reposted " + msgClassEnum.getKey() + " message");
                    }
                });
            }
        } catch (BizFailure inEx) {
            messageCollector.appendMessage(inEx);
        } catch (Exception e) {
            String exception = CarinaUtils.getStackTrace(e);
            LOGGER.error("Post failed due to : " + exception);
            messageCollector.appendMessage(BizFailure.create(EdiPropertyKeys.POST_FAILURE, null, exception));
        }
        return messageCollector;
    }

    /**
     * Reposts inside the caller's transaction. Unlike the first attempt, there is no before-post
     * interceptor and SKIP_POSTER is ignored, and the after-post interceptor runs only when an
     * extension gkey exists. Violations go to the transaction's collector.
     */
    private void repostFailedTransaction(UserContext inUserContext, Serializable inExtensionGkey, Map inParamMap, String inFinalPeaName, XmlObject inXmlObject, EdiPostingContext inPostingContext) {
        try {
            EdiPoster poster = (EdiPoster) Roastery.getBean(inFinalPeaName);
            ContextHelper.setThreadEdiPostingContext(inPostingContext);
            HibernatingEntity hibernatingEntity = poster.postToDomainModel(inPostingContext, inXmlObject);
            if (inExtensionGkey != null) {
                EdiExtensionInterceptor.invokeAfterEdiPost(inUserContext, inExtensionGkey, inXmlObject, hibernatingEntity, inParamMap);
            }
        } catch (BizViolation bv) {
            TransactionParms transactionParms = TransactionParms.getBoundParms();
            MessageCollector collector = transactionParms.getMessageCollector();
            if (collector != null) {
                collector.registerExceptions(bv);
            }
        }
    }

    /**
     * Builds a posting context for a stored transaction in its own transaction. If the batch has
     * no carrier visit, one is looked up from the document, complex and message direction and
     * saved on the batch. A one-element array carries the context out of the callback and is read
     * after invoke returns.
     */
    private EdiPostingContext createPostingContext(final EdiTransactionKeyPair inTransactionKeyPair, final int inTranNbr, final int inTranSize, final ConcurrentHashMap<String, UnitCategoryEnum> inCategoryMap, final ConcurrentHashMap<String, RoutingPoint> inRoutingPointMap) {

        final EdiPostingContext[] context = new EdiPostingContext[1];

        PersistenceTemplate pt = new PersistenceTemplate(inTransactionKeyPair.getUserContext());
        pt.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().get(EdiTransaction.class, inTransactionKeyPair.getEdiTransactionKey());
                String tranDoc = transaction.getEditranDoc();
                EdiBatch ediBatch = transaction.getEditranBatch();

                CarrierVisit cv = ediBatch.getEdibatchCarrierVisit();
                Serializable cvGkey = cv == null ? null : cv.getCvGkey();
                // A null gkey covers both a batch with no visit and a visit without a gkey; a
                // visit found by the lookup is written back so later transactions in the batch
                // reuse it.
                if (cvGkey == null) {
                    Complex complex = (Complex) HibernateApi.getInstance().load(Complex.class, inTransactionKeyPair.getComplexGkey());
                    cv = getEdiMgr().findVesselVisit(tranDoc, complex, inTransactionKeyPair.getMessageDirectionEnum());
                    if (cv != null) {
                        ediBatch.updateEdibatchCv(cv);
                        cvGkey = cv.getCvGkey();
                    }
                }

                Long batchGkey = ediBatch.getEdibatchGkey();
                Long transactionGkey = transaction.getEditranGkey();
                Long tranControlNbr = transaction.getEditranControlNbr();
                Serializable interchangeGkey = inTransactionKeyPair.getEdiInterchangeGkey();
                Serializable sessionGkey = inTransactionKeyPair.getEdiSessionGkey();

                // Each context gets its own new warnings list, which the result-handling code
                // later extends with the collector's warnings.
                List warnings = new ArrayList();
                Serializable tradingPartnerGkey = inTransactionKeyPair.getEdiTradingPartnerGkey();

                context[0] = createPostingContext(inTransactionKeyPair.getUserContext(), tranDoc, cvGkey, warnings, tradingPartnerGkey, inTranNbr, inTranSize, sessionGkey, batchGkey, transactionGkey, interchangeGkey, tranControlNbr, inTransactionKeyPair.getAdditionsOnly(), inTransactionKeyPair.getPositionsOnly(), inTransactionKeyPair.getDischargesOnly(), inCategoryMap, inRoutingPointMap);
            }
        });
        return context[0];
    }

    /**
     * Assembles the parameter map that interceptors and pea code read by key. SKIP_POSTER defaults
     * to false, and REPOST_FAILED_TRANSACTION is left unset. The message class is read from the
     * XML itself and its data source comes from DATASOURCE_MAP, so a class missing from that map
     * gets a null data source here.
     */
    private EdiPostingContext createPostingContext(UserContext inUserContext, String inTranDoc, Serializable inCvGkey, List inWarnings, Serializable inTPGkey, int inTranNbr, int inTranSize, Serializable inSessionGkey, Long inBatchGkey, Long inTransactionGkey, Serializable inInterchangeGkey, Long inTranControlNbr, Boolean inAdditionsOnly, Boolean inPositionsOnly, Boolean inDischargesOnly, ConcurrentHashMap<String, UnitCategoryEnum> inCategoryMap, ConcurrentHashMap<String, RoutingPoint> inRoutingPointMap) {
        // The parameter map carries the context values of the batch, interchange, transaction and session.
        Map paramMap = new HashMap();
        paramMap.put("BATCH_GKEY", inBatchGkey);
        paramMap.put("INTERCHANGE_GKEY", inInterchangeGkey);
        paramMap.put("TRANSACTION_GKEY", inTransactionGkey);
        paramMap.put("TRANSACTION_CONTROL_NUMBER", inTranControlNbr);
        paramMap.put("SKIP_POSTER", Boolean.FALSE);
        paramMap.put("SESSION_GKEY", inSessionGkey);
        paramMap.put("ADDITIONS_ONLY", inAdditionsOnly);
        paramMap.put("POSITIONS_ONLY", inPositionsOnly);
        paramMap.put("DISCHARGES_ONLY", inDischargesOnly);
        EdiMessageClassEnum messageClassEnum = EdiUtil.getMessageClassFromXml(inTranDoc);
        DataSourceEnum dataSource = (DataSourceEnum) DATASOURCE_MAP.get(messageClassEnum);
        EdiPostingContext context = new EdiPostingContext(messageClassEnum, dataSource, inTPGkey, inWarnings, inCvGkey, inTranNbr, inTranSize, paramMap, inTranDoc, inUserContext, dataSource, inSessionGkey, inCategoryMap, inRoutingPointMap);
        // Transaction number 0 marks the context as the first transaction of its run; other
        // numbers leave the flag at the context's default.
        if (inTranNbr == 0) {
            context.setIsFirstTransaction(true);
        }
        return context;
    }

    /**
     * Returns the gkey of the session's post extension, or null when there is no session or no
     * extension, in which case the interceptors get a null extension gkey.
     */
    private Serializable getPostExtensionGkey(EdiSession inSession) {
        Serializable postExtnGkey = null;
        if (inSession != null) {
            Extension extension = inSession.getEdisessPostExtension();
            if (extension != null) {
                postExtnGkey = extension.getExtGkey();
            }
        }
        return postExtnGkey;
    }

    /**
     * Posts the whole batch: with no explicit transaction gkeys, the transactions are found by
     * batch and status.
     */
    @Override
    public MessageCollector postEdiBatch(final JobExecutionContext inJobExecutionContext, final Serializable inBatchGkey, final EdiStatusEnum inStatus, final boolean inOrderBySequenceInInterchange, final boolean inUpdateProgress, final boolean inRecordHistory) {
        return postEdiBatch(inJobExecutionContext, inBatchGkey, inStatus, inOrderBySequenceInInterchange, inUpdateProgress, null, inRecordHistory);
    }

    /**
     * Batch post in four phases: gather key pairs and create a batch process in one transaction,
     * post them on worker threads while polling status every second, run the poster's after-post
     * step over all collected entity keys, then set the final process, batch and session statuses.
     * History is recorded only when asked.
     */
    @Override
    public MessageCollector postEdiBatch(final JobExecutionContext inJobExecutionContext, 
                                         final Serializable inBatchGkey, 
                                         final EdiStatusEnum inStatus, 
                                         final boolean inOrderBySequenceInInterchange, 
                                         final boolean inUpdateProgress, 
                                         final Serializable[] inTranGkeys, 
                                         final boolean inRecordHistory) {

        JobDataMap jobDataMap = null;
        if (inJobExecutionContext != null) {
            JobDetail jobDetail = inJobExecutionContext.getJobDetail();
            if (jobDetail != null) {
                jobDataMap = jobDetail.getJobDataMap();
            }
        }
        // The job may carry the caller's user context under "userContext"; otherwise the system
        // context is used. This context only drives the gathering transaction, since posting runs
        // under the EDI user context of the session's complex.
        UserContext jobUserContext = jobDataMap != null ? (UserContext) jobDataMap.get("userContext") : null;
        UserContext userContext = jobUserContext != null ? jobUserContext : UserContextUtils.getSystemUserContext();
        PersistenceTemplate pt = new PersistenceTemplate(userContext);

        final List<EdiTransactionKeyPair> transactionsToPost = new LinkedList<EdiTransactionKeyPair>();

        final MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        final UserContext[] ediUserContext = new UserContext[1];
        pt.invoke(new CarinaPersistenceCallback() {
            @SuppressWarnings("unchecked")
            protected void doInTransaction() {

                // The only-flags come from the batch for a PostJob and from the job data map for a
                // LoadJob. Any other job class, or a call without a job, leaves them false.
                Boolean additionsOnly = false;
                Boolean positionsOnly = false;
                Boolean dischargesOnly = false;
                EdiBatch batch = (EdiBatch) HibernateApi.getInstance().get(EdiBatch.class, inBatchGkey);
                if (inJobExecutionContext != null && inJobExecutionContext.getJobDetail() != null && inJobExecutionContext.getJobDetail().getJobDataMap() != null) {
                    if (PostJob.class.equals(inJobExecutionContext.getJobInstance().getClass())) {
                        additionsOnly = batch.getEdibatchAdditionsOnly();
                        positionsOnly = batch.getEdibatchPositionsOnly();
                        dischargesOnly = batch.getEdibatchDischargesOnly();
                    } else if (LoadJob.class.equals(inJobExecutionContext.getJobInstance().getClass())) {
                        additionsOnly = inJobExecutionContext.getJobDetail().getJobDataMap().getBooleanValue("ADDITIONS_ONLY");
                        positionsOnly = inJobExecutionContext.getJobDetail().getJobDataMap().getBooleanValue("POSITIONS_ONLY");
                        dischargesOnly = inJobExecutionContext.getJobDetail().getJobDataMap().getBooleanValue("DISCHARGES_ONLY");
                    } 
                }

                EdiSession edibatchSession = batch.getEdibatchSession();
                Long cpxGkey = edibatchSession.getEdisessComplex().getCpxGkey();
                // The EDI user context for the session's complex is kept in a holder because the
                // after-post and history transactions run under it too.
                ediUserContext[0] = ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, cpxGkey);
                List<EdiStatusEnum> ediStatusEnums = null;
                Serializable[] tranGKeys = null;
                // A status filter of ERRORS also selects UNKNOWN transactions, so unfinished ones
                // are retried with the failed ones. Explicit transaction gkeys bypass the finder
                // and the status filter entirely.
                if (inTranGkeys == null) {
                    if (inStatus != null) {
                        ediStatusEnums = new ArrayList<EdiStatusEnum>();
                        ediStatusEnums.add(inStatus);
                        if (EdiStatusEnum.ERRORS.equals(inStatus)) {
                            ediStatusEnums.add(EdiStatusEnum.UNKNOWN);
                        }
                    }
                    tranGKeys = getEdiFndr().findTransactionsByBatchAndStatusEnums(batch, ediStatusEnums, inOrderBySequenceInInterchange);
                } else {
                    tranGKeys = inTranGkeys;
                }
                
                
                Set processSet = batch.getEdiBatchProcessSet();
                // The new process gets the next sequence number: with two existing processes it
                // becomes 3, and with none or a null set it is 1. Its expected record count is the
                // number of transactions and its actual count starts at 0.
                Long sequence = processSet == null ? 1L : processSet.size() + 1L;

                EdiBatchProcess process = EdiBatchProcess.create(batch, (long) tranGKeys.length, 0L, sequence);
                // An interruption seen here cancels the process that was just created and ends the
                // gathering step.
                if (QuartzHelper.isInterrupted(inJobExecutionContext)){
                    EdiInterruptHelper.ediInterrupted(messageCollector, inJobExecutionContext);
                    process.updateEdiprocStatus(EdiStatusEnum.CANCELLED);
                    return;
                }
                // An empty transaction list records NO_TRANSACTION as an error on the process and
                // batch and ends the gathering step.
                if (tranGKeys.length == 0) {
                    BizViolation bv = BizViolation.create(EdiPropertyKeys.NO_TRANSACTION, null, null);
                    updateStatusWithBizViolation(messageCollector, process, batch, bv, EdiStatusEnum.ERRORS);
                    return;
                }
                EdiMessageClassEnum edisessMessageClass = batch.getEdibatchSession().getEdisessMessageClass();
                // A locked carrier visit stops the whole batch before any transaction is posted;
                // the violation is reported and both process and batch are set to ERRORS.
                if (shouldValidateVesselLock(edibatchSession, edisessMessageClass)) {
                    CarrierVisit cv = batch.getEdibatchCarrierVisit();
                    if (cv != null) {
                        try {
                            cv.validateCvLocked();
                        } catch (BizViolation inBv) {
                            messageCollector.appendMessage(inBv);
                            updateStatusWithBizViolation(messageCollector, process, batch, inBv, EdiStatusEnum.ERRORS);
                            return;
                        }
                    }
                }

                EdiInterchange interchange = batch.getEdibatchInterchange();
                Serializable interchangeGkey = interchange != null ? interchange.getEdiintGkey() : null;

                Serializable sessionGkey = edibatchSession.getEdisessGkey();
                Serializable tradingPartnerGkey = edibatchSession.getEdisessTradingPartner().getEdiptnrGkey();
                Serializable processGkey = process.getEdiprocGkey();

                // Converts the unit update rate into milliseconds per transaction by integer
                // division: 4 per second gives 250 ms and 3 gives 333. A rate of 0 or less gives
                // 0, which turns the per-transaction wait off.
                long updatePerSec = (Long) EdiUtil.getConfigValue(edibatchSession, ArgoConfig.CORE_UNIT_UPDATE_RATE);
                long msPerUnit = updatePerSec > 0 ? (1000 / updatePerSec) : 0;

                // One key pair is built per transaction. All pairs share the same process,
                // interchange, session, trading partner, complex, direction, user context, rate
                // and only-flags.
                for (Serializable tranGkey : tranGKeys) {
                    EdiTransactionKeyPair pair = new EdiTransactionKeyPair();
                    pair.setEdiTransactionKey(tranGkey);
                    pair.setEdiBatchProcessKey(processGkey);
                    pair.setEdiInterchangeGkey(interchangeGkey);
                    pair.setEdiSessionGkey(sessionGkey);
                    pair.setEdiTradingPartnerGkey(tradingPartnerGkey);
                    pair.setComplexGkey(cpxGkey);
                    pair.setMessageDirectionEnum(edibatchSession.getEdisessDirection());
                    pair.setUserContext(ediUserContext[0]);
                    pair.setRecordsUpdatePerSec(msPerUnit);
                    pair.setAdditionsOnly(additionsOnly);
                    pair.setPositionsOnly(positionsOnly);
                    pair.setDischargesOnly(dischargesOnly);
                    transactionsToPost.add(pair);
                }

                // The interchange number is checked against the first transaction only, and the
                // check is skipped for the reprocess-session job.
                if (!isReprocessJob(inJobExecutionContext)) {
                    validateAndUpdateInterchangeNumber(batch, tranGKeys[0], inJobExecutionContext, messageCollector, process);
                }
                //Updating previous Load/Classify and Post errors to Obsolete
                getEdiMgr().updatePrevLoadClassifyPostErrsObsolete(inBatchGkey, tranGKeys);
            }
        });

        // A severe message from the gathering step, such as a locked visit, ends the post before
        // any worker is created.
        if(messageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
            return messageCollector;
        }
        Boolean isRepostErrorTrans = Boolean.FALSE;

        // Posting with the ERRORS filter turns on repost mode in the workers, which changes entity
        // key collection and the rail consist first-transaction flag.
        if (inStatus != null && EdiStatusEnum.ERRORS.equals(inStatus)) {
            isRepostErrorTrans = Boolean.TRUE;
        }
        
        // These caches are shared by every worker and by the final after-post context, which is
        // why they are concurrent maps.
        ConcurrentHashMap<String, UnitCategoryEnum> categoryEnumMap = new ConcurrentHashMap<String, UnitCategoryEnum>();
        ConcurrentHashMap<String, RoutingPoint> routingPointMap = new ConcurrentHashMap<String, RoutingPoint>();

        final List<EdiPostTransactionWorker> workers = getEdiTransactionPostWorkers(inJobExecutionContext, inBatchGkey, transactionsToPost, isRepostErrorTrans, categoryEnumMap, routingPointMap);
        //Starting a thread for each transaction worker
        for (EdiPostTransactionWorker worker : workers) {
            // Each worker runs on its own thread. The threads are not joined; the polling loop
            // below watches each worker's alive flag instead.
            Thread workerThread = new Thread(worker);
            workerThread.start();
        }
        // All pairs share one process key, so the last pair identifies the process. It also seeds
        // the context for the after-post step.
        final EdiTransactionKeyPair lastPair = transactionsToPost.get(transactionsToPost.size() - 1);
        
        //Waiting for all worker to complete
        while (isAnyWorkerAlive(workers) && !QuartzHelper.isInterrupted(inJobExecutionContext)) {
            
            // Each poll opens a system transaction that sets the process status to the worst
            // worker status so far, records the processed count, keeps the batch at UNKNOWN and
            // stamps the session's last run time and status.
            new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(new CarinaPersistenceCallback() {
                
                @Override
                protected void doInTransaction() {
                    EdiStatusEnum postStatus = getEdiPostStatus(workers);

                    int postProcessedCnt = getTotalProcessedCnt(workers);

                    //Update progress bar
                    if (inUpdateProgress && inJobExecutionContext != null) {
                        // Progress is an integer percentage of processed transactions: 7 of 20
                        // processed gives 35.
                        QuartzHelper.updateProgress(inJobExecutionContext, postProcessedCnt * 100 / transactionsToPost.size());
                    }

                    //Update status of each EDI Batch Process with status of EDI post jobs
                    EdiBatchProcess batchProcess = (EdiBatchProcess) _hibernateApi.get(EdiBatchProcess.class, lastPair.getEdiBatchProcessKey());
                    batchProcess.updateEdiprocStatus(postStatus);
                    //Update Process record actual
                    batchProcess.updateEdiprocRecordsActual(new Long(postProcessedCnt));
                    _hibernateApi.update(batchProcess);

                    //Keep the batch status unknown while posting is in progress
                    EdiBatch batch = (EdiBatch) _hibernateApi.get(EdiBatch.class, inBatchGkey);
                    batch.updateEdibatchStatus(EdiStatusEnum.UNKNOWN);
                    _hibernateApi.update(batch);

                    EdiSession session = batch.getEdibatchSession();

                    session.setFieldValue(EdiField.EDISESS_LAST_RUN_TIMESTAMP, new Date());
                    session.setFieldValue(EdiField.EDISESS_LAST_RUN_STATUS, postStatus);
                    _hibernateApi.update(session);

                }
            });
            
            //Wait for one sec before next run
            try {
                // The loop waits one second between polls and stops once no worker is alive or the
                // job is interrupted. An interrupted sleep is logged and polling continues;
                // workers check for interruption themselves before each transaction.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LOGGER.error("Interrupted Exception caught in <EdiPostManagerPea>.<postEdiBatch()>  : ", e);
            }
        }

        // Entity keys from all workers are merged so the poster's after-post step sees the whole
        // batch.
        final List<Serializable> entityGkeys = new ArrayList<Serializable>();
        for (EdiPostTransactionWorker worker : workers) {
            entityGkeys.addAll(worker.getEntityGkeys());
        }
        PersistenceTemplate pTemplate = new PersistenceTemplate(ediUserContext[0]);
        pTemplate.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The after-post context is numbered as the last transaction of the batch and gets
                // the session configuration before afterEdiPost runs.
                EdiPostingContext postingContext = createPostingContext(lastPair, transactionsToPost.size() - 1, transactionsToPost.size(), categoryEnumMap, routingPointMap);
                EdiBatch batch = (EdiBatch) HibernateApi.getInstance().get(EdiBatch.class, inBatchGkey);
                EdiSession ediSession = batch.getEdibatchSession();
                postingContext.setConfigValues(ediSession);

                afterEdiPost(postingContext, entityGkeys);
            }
        });

        pTemplate = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        // The final status combines two sources. The batch status comes from the stored
        // transaction statuses, and the post status is the worst worker status. Without a status
        // filter, the process takes the batch status when the two differ; otherwise it takes the
        // post status.
        pTemplate.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiStatusEnum statusToApplyBatch;
                EdiBatch batch = (EdiBatch) _hibernateApi.get(EdiBatch.class, inBatchGkey);
                statusToApplyBatch = determineBatchStatus(batch);
                EdiStatusEnum postStatus = getEdiPostStatus(workers);
                int postProcessedCnt = getTotalProcessedCnt(workers);
                EdiBatchProcess batchProcess = (EdiBatchProcess) _hibernateApi.get(EdiBatchProcess.class, lastPair.getEdiBatchProcessKey());
                if(inStatus == null && !postStatus.equals(statusToApplyBatch)){
                    batchProcess.updateEdiprocStatus(statusToApplyBatch);
                }else{
                    batchProcess.updateEdiprocStatus(postStatus);
                }
                //Update Process record actual
                batchProcess.updateEdiprocRecordsActual(new Long(postProcessedCnt));
                batchProcess.updateEdiprocId(EdiProcessEnum.post);
                batchProcess.setFieldValue(EdiField.EDIPROC_END_TIMESTAMP, new Date());
                _hibernateApi.update(batchProcess);

                //Once the batch is done, update its status.
                if(EdiStatusEnum.COMPLETE.equals(statusToApplyBatch)){
                    statusToApplyBatch = postStatus;
                }
                batch.updateEdibatchStatus(statusToApplyBatch);
                _hibernateApi.update(batch);

                EdiSession session = batch.getEdibatchSession();

                session.setFieldValue(EdiField.EDISESS_LAST_RUN_TIMESTAMP, new Date());
                session.setFieldValue(EdiField.EDISESS_LAST_RUN_STATUS, statusToApplyBatch);
                _hibernateApi.update(session);

            }
        }
        );

        // Each worker's messages are appended to the returned collector after the final statuses
        // are saved.
        for (EdiPostTransactionWorker worker : workers) {
            EdiUtil.appendMsgCollector(messageCollector, worker.getMsgCollector(), false);
        }
        
        
        // History is written in its own transaction under the EDI user context. A missing batch
        // yields null visit, count and session.
        if (inRecordHistory) {
            PersistenceTemplate pt2 = new PersistenceTemplate(ediUserContext[0]);
            pt2.invoke(new CarinaPersistenceCallback() {
                @SuppressWarnings("unchecked")
                protected void doInTransaction() {

                    CarrierVisit cv = null;
                    Long count = null;
                    EdiSession session = null;
                    final EdiBatch ediBatch = (EdiBatch) HibernateApi.getInstance().get(EdiBatch.class, inBatchGkey);
                    if(ediBatch != null) {
                        cv = ediBatch.getEdibatchCarrierVisit();
                        count = ediBatch.getEdibatchTransactionCount();
                        session = ediBatch.getEdibatchSession();
                    }
                    
                    EdiEvent.recordHistory(new Date(), messageCollector, cv, count, session, inBatchGkey);
                }
            });
        }
        return messageCollector;
    }

    /**
     * Runs the poster's after-post step once over every entity key collected in the batch. SNX
     * messages and classes without a poster are skipped, and violations go to the transaction's
     * collector.
     */
    private MessageCollector afterEdiPost(final EdiPostingContext inPostingContext, final List<Serializable> inEntityGkeys) {
        // Instantiate the message collector to capture any errors:
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        // Resolve the pea to be called:
        final String finalPeaName = inPostingContext.getPosterPeaName(messageCollector);

        if (finalPeaName == null) {
            return messageCollector;
        }
        EdiMessageClassEnum msgClassEnum = inPostingContext.getEdiMessageClass();
        //Return for SNX as we do not want to call poster pea
        if (EdiMessageClassEnum.SNX.equals(msgClassEnum)) {
            return messageCollector;
        }
        PersistenceTemplate template = new PersistenceTemplate(inPostingContext.getUserContext());
        messageCollector = (MessageCollector) template.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    EdiPoster poster = (EdiPoster) Roastery.getBean(finalPeaName);
                    poster.afterPostTransactions(inPostingContext, inEntityGkeys);
                } catch (BizViolation bv) {
                    TransactionParms transactionParms = TransactionParms.getBoundParms();
                    MessageCollector collector = transactionParms.getMessageCollector();
                    if (collector != null) {
                        collector.registerExceptions(bv);
                    }
                }
            }
        });
        return messageCollector;
    }

    /**
     * True only when the running job instance is an EdiReprocessSessionJob; a null context or null
     * instance gives false.
     */
    private boolean isReprocessJob(JobExecutionContext inJobExecutionContext) {
        if (inJobExecutionContext != null) {
            Job reprocessJob = inJobExecutionContext.getJobInstance();
            return reprocessJob != null && reprocessJob instanceof EdiReprocessSessionJob;
        }
        return false;
    }

    /**
     * Copies the interchange number found in the transaction's XML onto the batch's interchange
     * when it is not blank. The sequence check runs only when the session's check flag is true, a
     * job context exists and the post is scheduled. Without a number in the XML, the interchange's
     * stored number is used for the check.
     */
    private void validateAndUpdateInterchangeNumber(EdiBatch inBatch, 
                                                    Serializable inTranGkey, 
                                                    JobExecutionContext inJobExecutionContext, 
                                                    MessageCollector inMessageCollector, 
                                                    EdiBatchProcess inProcess) {

        EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().get(EdiTransaction.class, inTranGkey);
        EdiInterchange ediInterchange = inBatch.getEdibatchInterchange();
        
        //Retrieving interchange numebr from existing transaction
        String intrChngNbrStr = XmlUtil.extractAttributeValueFromXml(INTERCHANGE_NUMBER, transaction.getEditranDoc());

        if(ediInterchange != null && intrChngNbrStr != null && !intrChngNbrStr.trim().isEmpty()){
            ediInterchange.setFieldValue(EdiField.EDIINT_INTERCHANGE_NBR, intrChngNbrStr.trim());
        }

        //Validating inter changes number per transaction if it is schduled posting
        EdiSession session = inBatch.getEdibatchSession();
        if (session.getEdisessInterNumChkFlag() != null 
            && session.getEdisessInterNumChkFlag() 
            && inJobExecutionContext != null 
            && EdiUtil.isScheduledPost(inJobExecutionContext)) {

            try {
                String existingInterChngNbr = ediInterchange != null ? ediInterchange.getEdiintInterchangeNbr() : null;
                if(intrChngNbrStr == null && existingInterChngNbr != null && !existingInterChngNbr.trim().isEmpty()){
                    intrChngNbrStr = existingInterChngNbr;
                }
                validateInterchangeSequence(intrChngNbrStr, inBatch, session);
            } catch (Exception e) {
                // Failures are unwrapped first. A SEVERE violation marks process, batch and
                // transaction as ERRORS, any other violation marks them WARNINGS, and exceptions
                // that are not violations are only logged.
                if (CarinaUtils.unwrap(e) instanceof BizViolation) {
                    BizViolation bv = (BizViolation) CarinaUtils.unwrap(e);
                    if (bv != null && bv.getSeverity().equals(MessageLevel.SEVERE)){
                        updateStatusWithBizViolation(inMessageCollector, inProcess, inBatch, transaction, bv, EdiStatusEnum.ERRORS);
                    } else {
                        updateStatusWithBizViolation(inMessageCollector, inProcess, inBatch, transaction, bv, EdiStatusEnum.WARNINGS);
                    }
                } else {
                    LOGGER.error("Unknown Exception caught in <EdiPostManagerPea>.<postEdiBatch()> error is : ", e);
                }
            }
        }
    }

    /**
     * Sums the successful-transaction counts of all workers for progress and record totals.
     */
    private int getTotalProcessedCnt(List<EdiPostTransactionWorker> inWorkers) {
        int cnt = 0;
        for (EdiPostTransactionWorker worker : inWorkers) {
            cnt += worker.getProcessedCnt();
        }
        return cnt;
    }

    /**
     * Picks the worst worker status by STATUS_MAP rank, counting a null status as UNKNOWN. For
     * example, COMPLETE, WARNINGS and ERRORS give ERRORS (rank 3). An empty list gives UNKNOWN.
     */
    private EdiStatusEnum getEdiPostStatus(List<EdiPostTransactionWorker> inWorkers) {
        EdiStatusEnum bestStatus = EdiStatusEnum.UNKNOWN;
        for (EdiPostTransactionWorker worker : inWorkers) {

            EdiStatusEnum workerStatus = worker.getStatus();
            if (workerStatus == null) {
                workerStatus = EdiStatusEnum.UNKNOWN;
            }
            if (!bestStatus.equals(workerStatus)) {
                if ((Integer) STATUS_MAP.get(bestStatus) < (Integer) STATUS_MAP.get(workerStatus)) {
                    bestStatus = workerStatus;
                }
            }

        }
        return bestStatus;
    }

    /**
     * Uses a fixed precedence over the statuses present in the batch: CANCELLED, ERRORS, UNKNOWN,
     * WARNINGS, COMPLETE. Unlike STATUS_MAP, UNKNOWN here outranks WARNINGS, so a batch holding
     * COMPLETE and UNKNOWN transactions is UNKNOWN. No statuses at all also gives UNKNOWN.
     */
    private EdiStatusEnum determineBatchStatus(EdiBatch inBatch) {
        Long edibatchGkey = inBatch.getEdibatchGkey();
        Map batchStatusMap = findEdiBatchStatus(edibatchGkey);
        if (batchStatusMap.containsKey(EdiStatusEnum.CANCELLED)) {
            return EdiStatusEnum.CANCELLED;
        }
        if (batchStatusMap.containsKey(EdiStatusEnum.ERRORS)) {
            return EdiStatusEnum.ERRORS;
        }
        if(batchStatusMap.containsKey(EdiStatusEnum.UNKNOWN)){
            return EdiStatusEnum.UNKNOWN;
        }
        if(batchStatusMap.containsKey(EdiStatusEnum.WARNINGS)){
            return EdiStatusEnum.WARNINGS;
        }
        if(batchStatusMap.containsKey(EdiStatusEnum.COMPLETE)){
            return EdiStatusEnum.COMPLETE;
        }
        return EdiStatusEnum.UNKNOWN;
    }

    /**
     * Groups the batch's transactions by status; the caller only tests which status keys are
     * present.
     */
    private Map findEdiBatchStatus(Serializable inBatchGkey){
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction")

                .addDqField(EdiField.EDITRAN_STATUS)
                .addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatchGkey));

        return (Map) HibernateApi.getInstance().findRecapByDomainQuery(dq);
    }

    /**
     * Stops at the first worker whose alive flag is still set.
     */
    private boolean isAnyWorkerAlive(List<EdiPostTransactionWorker> inWorkers) {
        boolean isAlive = false;
        for (EdiPostTransactionWorker worker : inWorkers) {
            if (worker.isAlive()) {
                isAlive = true;
                break;
            }
        }
        return isAlive;
    }

    /**
     * Splits the pairs into consecutive sublists, one per worker. Each worker gets the total
     * divided by the thread count, and the last worker also takes the remainder: 10 pairs on 3
     * threads give 3, 3 and 4. More threads than pairs falls back to a single worker. Each worker
     * gets its own collector.
     */
    private List<EdiPostTransactionWorker> getEdiTransactionPostWorkers(final JobExecutionContext inJobExecutionContext, final Serializable inBatchGkey, final List<EdiTransactionKeyPair> inTransactionPairs, final Boolean inRepostErrors, final ConcurrentHashMap<String, UnitCategoryEnum> inCategoryEnumMap, final ConcurrentHashMap<String, RoutingPoint> inRoutingPointMap) {

        final List<EdiPostTransactionWorker> workersList = new ArrayList<EdiPostTransactionWorker>();
        UserContext userContext = UserContextUtils.getSystemUserContext();
        PersistenceTemplate pt = new PersistenceTemplate(userContext);
        pt.invoke(new CarinaPersistenceCallback() {

            @Override
            protected void doInTransaction() {
                int start = 0;
                int end;
                int tranPairSize = inTransactionPairs.size();

                //Get the session from the Batch and use the pair counts to parition.
                EdiBatch batch = (EdiBatch) HibernateApi.getInstance().get(EdiBatch.class, inBatchGkey);
                EdiSession session = batch.getEdibatchSession();

                int countThread = getNumberOfThreads(session);

                if (countThread > tranPairSize) {
                    countThread = 1;
                }

                int sublistSize = tranPairSize / countThread;
                for (int i = 0; i < countThread; i++) {
                    end = start + sublistSize;
                    if (i == countThread - 1) {
                        end += (tranPairSize % countThread);
                    }
                    EdiPostTransactionWorker worker = new EdiPostTransactionWorker(inJobExecutionContext, MessageCollectorFactory.createMessageCollector(), inTransactionPairs.subList(start, end), inRepostErrors, inCategoryEnumMap, inRoutingPointMap, session.getEdisessMessageClass());
                    workersList.add(worker);
                    start = end;
                }
            }
        });
        return workersList;
    }

    /**
     * Posts its share of transactions in order on its own thread. Its status, count and alive flag
     * are written by that thread and read by the polling thread.
     */
    public class EdiPostTransactionWorker implements Runnable {

        Collection<EdiTransactionKeyPair> _transactions;
        JobExecutionContext _jobExecutionContext;
        MessageCollector _msgCollector;
        EdiStatusEnum _status;
        int _processedCnt;
        /**
         * Starts true so a worker counts as alive even before its thread begins, since polling
         * starts right after the threads are launched; it is cleared in run's finally block.
         */
        boolean _isAlive = true;
        Boolean _isRepostErrors = Boolean.FALSE;
        List<Serializable> _entityGkeys;
        ConcurrentHashMap<String, UnitCategoryEnum> _categoryEnumMap;
        ConcurrentHashMap<String, RoutingPoint> _routingPointMap;
        EdiMessageClassEnum _ediMessageClassEnum;

        public boolean isAlive() {
            return _isAlive;
        }

        public JobExecutionContext getJobExecutionContext() {
            return _jobExecutionContext;
        }

        public MessageCollector getMsgCollector() {
            return _msgCollector;
        }

        public EdiStatusEnum getStatus() {
            return _status;
        }

        public int getProcessedCnt() {
            return _processedCnt;
        }

        EdiPostTransactionWorker(JobExecutionContext inJobExecutionContext, MessageCollector inMsgCollector, Collection inTransactions, Boolean inIsRepostErros, ConcurrentHashMap<String, UnitCategoryEnum> inCategoryEnumMap, ConcurrentHashMap<String, RoutingPoint> inRoutingPointMap, EdiMessageClassEnum inEdisessMessageClass) {
            _transactions = inTransactions;
            _jobExecutionContext = inJobExecutionContext;
            _msgCollector = inMsgCollector;
            _isRepostErrors = inIsRepostErros;
            _entityGkeys = new ArrayList<Serializable>();
            _categoryEnumMap = inCategoryEnumMap;
            _routingPointMap = inRoutingPointMap;
            _ediMessageClassEnum = inEdisessMessageClass;
        }


        @Override
        public void run() {
            try {
                // Entity keys are collected unless this is an error repost. Load lists always
                // collect them, and a null list tells the posting path not to collect.
                List<Serializable> entityGkeys = _isRepostErrors == null || Boolean.FALSE.equals(_isRepostErrors) ||
                        EdiMessageClassEnum.LOADLIST.equals(_ediMessageClassEnum) ? _entityGkeys : null;
                // These lookup caches live for the worker's whole run. The equipment type cache is
                // read back from each context after posting, so a map replaced by the poster
                // carries forward to the next transaction.
                HashMap<String, EquipType> equipTypeCache = new HashMap<String, EquipType>();
                HashMap<String, List<EquipType>> equipTypeMap = new HashMap<String, List<EquipType>>();
                HashMap<String, String> ctrSeqNbrMap = new HashMap<String, String>();
                for (EdiTransactionKeyPair transactionKeyPair : _transactions) {
                    // The worker checks for interruption before each transaction and reports how
                    // many transactions it had posted out of its share.
                    if (QuartzHelper.isInterrupted(_jobExecutionContext)) {
                        EdiInterruptHelper.ediInterruptedWhilePosting(_msgCollector, _jobExecutionContext, _processedCnt, _transactions.size());
                        return;
                    }
                    // The transaction number passed is the count of successful posts so far, so
                    // the context is marked first while no transaction in this worker has
                    // succeeded.
                    EdiPostingContext context = createPostingContext(transactionKeyPair, _processedCnt, _transactions.size(), _categoryEnumMap, _routingPointMap);
                    context.setEquipmentTypeMap(equipTypeCache);
                    context.setEquipTypesByBatchNbr(equipTypeMap);
                    // Only Saudi manifest posts share the container sequence number map across
                    // this worker's transactions.
                    if (EdiMessageClassEnum.SAUDIMANIFEST.equals(context.getEdiMessageClass())) {
                        context.setCtrSeqNbrMap(ctrSeqNbrMap);
                    }
                    beforePostTransaction(transactionKeyPair, context);
                    //Posting the transactions one at a time
                    MessageCollector tranMsgCollector = postEdiTransaction(transactionKeyPair, context, entityGkeys);
                    // A transaction counts as processed only when it returned a collector without
                    // severe messages.
                    if (tranMsgCollector != null && !tranMsgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                        ++_processedCnt;
                    }
                    updatePostStatus(tranMsgCollector);
                    equipTypeCache = context.getEquipmentTypeMap();
                }
            } catch (Exception e) {
                LOGGER.error("Unexpected error occured" + CarinaUtils.unwrap(e));
                _msgCollector.appendMessage(BizFailure.create(EdiPropertyKeys.POST_FAILURE, null, CarinaUtils.getStackTrace(e)));
                _status = EdiStatusEnum.ERRORS;
            } finally {
                _isAlive = false;
            }
        }

        List<Serializable> getEntityGkeys() {
            return _entityGkeys;
        }

        /**
         * Before each post, copies the transaction set number onto the transaction and the message
         * reference number onto its batch. For a rail consist error repost, it also clears the
         * context's first-transaction flag.
         */
        private void beforePostTransaction(final EdiTransactionKeyPair inTransactionKeyPair, final EdiPostingContext inEdiPostingContext) {
            PersistenceTemplate pTemplate = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
            pTemplate.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().get(EdiTransaction.class, inTransactionKeyPair.getEdiTransactionKey());
                    updateTransactionSetNbr(transaction.getEditranDoc(), transaction);
                    updateMessageReferenceNbr(transaction.getEditranDoc(), transaction.getEditranBatch());
                    if (_isRepostErrors) {
                        if (EdiMessageClassEnum.RAILCONSIST.equals(_ediMessageClassEnum)) {
                            updateIsFirsTransaction(transaction.getEditranDoc(), inEdiPostingContext);
                        }
                    }
                }
            });
        }

        /**
         * Status is derived from the worker's cumulative collector: once any transaction adds a
         * severe message, the worker stays ERRORS for the rest of its run.
         */
        private void updatePostStatus(MessageCollector inMessageCollector) {
            EdiUtil.appendMsgCollector(_msgCollector, inMessageCollector, false);
            if (_msgCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                _status = EdiStatusEnum.ERRORS;
            } else {
                if (_msgCollector.containsMessageLevel(MessageLevel.WARNING)) {
                    _status = EdiStatusEnum.WARNINGS;
                } else {
                    _status = EdiStatusEnum.COMPLETE;
                }
            }
        }
    }

    /**
     * Posts one stored transaction in three steps. It first loads the document in a system
     * transaction, filling in the batch's carrier visit and numbers. It then posts it as SNX or
     * through a fresh posting context. Finally it writes statuses and errors, and waits out the
     * per-transaction interval.
     */
    @Override
    @Nullable
    public MessageCollector postEdiTransaction(final EdiTransactionKeyPair inTransactionKeyPair, final int inTransNumber, final int inTransSize, final List inEntityGkeys) {

        // Get xml transaction
        final String[] xmlDocHolder = new String[1];
        long timeStartMillis = ArgoUtils.timeNowMillis();
        PersistenceTemplate pTemplate = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        pTemplate.invoke(new CarinaPersistenceCallback() {
            @SuppressWarnings("unchecked")
            protected void doInTransaction() {
                EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().get(EdiTransaction.class, inTransactionKeyPair.getEdiTransactionKey());
                xmlDocHolder[0] = transaction.getEditranDoc();
                EdiBatch ediBatch = transaction.getEditranBatch();
                CarrierVisit cv = ediBatch.getEdibatchCarrierVisit();
                if (cv == null) {
                    Complex complex = (Complex) HibernateApi.getInstance().load(Complex.class, inTransactionKeyPair.getComplexGkey());
                    cv = getEdiMgr().findVesselVisit(xmlDocHolder[0], complex, inTransactionKeyPair.getMessageDirectionEnum());
                    ediBatch.updateEdibatchCv(cv);
                }
                updateTransactionSetNbr(xmlDocHolder[0], transaction);
                // The message reference number is filled in only when the batch has none yet, so
                // the first transaction to supply it wins.
                if (ediBatch.getEdibatchMsgRefNbr() == null || ediBatch.getEdibatchMsgRefNbr().isEmpty()) {
                    updateMessageReferenceNbr(xmlDocHolder[0], ediBatch);
                }
            }
        });

        final MessageCollector[] messageCollector = new MessageCollector[1];
        final List warnings = new ArrayList();
        EdiMessageClassEnum msgClassEnum = EdiUtil.getMessageClassFromXml(xmlDocHolder[0]);
        if (EdiMessageClassEnum.SNX.equals(msgClassEnum)) {
            messageCollector[0] = postEdiTransactionFromSnxXml(inTransactionKeyPair.getUserContext(), xmlDocHolder[0]);

        } else {
            final EdiPostingContext context = createPostingContext(inTransactionKeyPair, inTransNumber, inTransSize, new ConcurrentHashMap<String, UnitCategoryEnum>(), new ConcurrentHashMap<String, RoutingPoint>());
            messageCollector[0] = postEdiTransactionFromXml(context, inEntityGkeys);
        }
        final MessageCollector finalMessageCollector = messageCollector[0];
        PersistenceTemplate pt1 = new PersistenceTemplate(inTransactionKeyPair.getUserContext());
        pt1.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, inTransactionKeyPair.getEdiTransactionKey());
                EdiBatchProcess batchProcess = (EdiBatchProcess) HibernateApi.getInstance().load(EdiBatchProcess.class, inTransactionKeyPair.getEdiBatchProcessKey());
                // A severe result marks both transaction and process as ERRORS and registers every
                // message: each violation in a BizViolation chain, each BizFailure, and user
                // messages that are not warnings.
                if (finalMessageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                    transaction.updateEditranStatus(EdiStatusEnum.ERRORS);
                    batchProcess.updateEdiprocStatus(EdiStatusEnum.ERRORS);
                    Iterator it = finalMessageCollector.getMessages().iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof BizViolation) {
                            BizViolation bv = (BizViolation) obj;
                            Iterator itbv = bv.iterator();
                            while (itbv.hasNext()) {
                                EdiError.registerError(batchProcess, transaction, (BizViolation) itbv.next());
                            }
                        } else if (obj instanceof BizFailure) {
                            EdiError.registerError(batchProcess, transaction, (BizFailure) obj);
                        } else if (obj instanceof MetafieldUserMessageImp) {
                            MetafieldUserMessageImp message = (MetafieldUserMessageImp) obj;
                            if (!MessageLevel.WARNING.equals(message.getSeverity())) {
                                EdiError.registerError(batchProcess, transaction, message);
                            }
                        }
                    }

                } else {
                    // With no warnings from either source the transaction is COMPLETE; otherwise
                    // it is WARNINGS.
                    if (warnings.isEmpty() && !finalMessageCollector.containsMessageLevel(MessageLevel.WARNING)) {
                        transaction.updateEditranStatus(EdiStatusEnum.COMPLETE);
                    } else {
                        transaction.updateEditranStatus(EdiStatusEnum.WARNINGS);
                    }
                }
                //Reset the acknowledgement date
                transaction.updateEdiAckDate(null);
                // Warnings are registered as errors after the status is set. Converted warnings
                // whose key the collector lacks are appended so they are returned to the caller.
                warnings.addAll(finalMessageCollector.getMessages(MessageLevel.WARNING));
                for (Object warning : warnings) {
                    BizViolation bv = null;
                    if (warning instanceof BizViolation) {
                        bv = (BizViolation) warning;
                    } else if (warning instanceof MetafieldUserMessage) {
                        bv = EdiUtil.convertMetafieldUserMessage((MetafieldUserMessage) warning);
                    }
                    if (bv != null && !finalMessageCollector.containsMessage(bv.getMessageKey())) {
                        finalMessageCollector.appendMessage(bv);
                    }
                    EdiError.registerError(batchProcess, transaction, bv);
                }
            }
        });
        if(finalMessageCollector != null && !finalMessageCollector.containsMessageLevel(MessageLevel.SEVERE) ){
            // Waits out the remainder of the per-transaction interval: with 250 ms per record and
            // 90 ms already spent, it sleeps 160 ms. Severe results and fast rates skip the wait.
            long msToSleep = inTransactionKeyPair.getRecordsUpdatePerSec()-ArgoUtils.timeNowMillis()+timeStartMillis;
            if (msToSleep>0) {
                try {
                    Thread.sleep(msToSleep);
                } catch (InterruptedException e) {
                    LOGGER.error("Error while trying to wait according to CORE_UNIT_UPDATE_RATE "+e);
                }
            }
        }
        return finalMessageCollector;
    }

    /**
     * Posts with a ready-made posting context, or builds one as transaction 0 of 1 when none is
     * given. Unlike the other overload, the document is not reloaded and batch fields are not
     * updated here.
     */
    @Nullable
    public MessageCollector postEdiTransaction(final EdiTransactionKeyPair inTransactionKeyPair, EdiPostingContext inPc, final List inEntityGkeys) {

        final EdiPostingContext postingContext = inPc == null ? createPostingContext(inTransactionKeyPair, 0, 1, new ConcurrentHashMap<String, UnitCategoryEnum>(), new ConcurrentHashMap<String, RoutingPoint>()) : inPc;

        long timeStartMillis = ArgoUtils.timeNowMillis();
        final MessageCollector[] messageCollector = new MessageCollector[1];
        EdiMessageClassEnum msgClassEnum = postingContext.getEdiMessageClass();
        if (EdiMessageClassEnum.SNX.equals(msgClassEnum)) {
            // SNX posts receive this context, so their session configuration is applied and the
            // context is bound to the thread.
            messageCollector[0] = postEdiTransactionFromSnxXml(postingContext, postingContext.getUserContext(), postingContext.getXmlTranStr());

        } else {
            messageCollector[0] = postEdiTransactionFromXml(postingContext, inEntityGkeys);
        }

        final MessageCollector finalMessageCollector = messageCollector[0];
        PersistenceTemplate pt1 = new PersistenceTemplate(inTransactionKeyPair.getUserContext());
        pt1.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, inTransactionKeyPair.getEdiTransactionKey());

                EdiBatchProcess batchProcess = (EdiBatchProcess) HibernateApi.getInstance().load(EdiBatchProcess.class, inTransactionKeyPair.getEdiBatchProcessKey());
                // This is the context's own warnings list, so the addAll below also extends the
                // context's warnings.
                List warnings = postingContext.getWarnings();
                if (finalMessageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
                    transaction.updateEditranStatus(EdiStatusEnum.ERRORS);
                    batchProcess.updateEdiprocStatus(EdiStatusEnum.ERRORS);
                    Iterator it = finalMessageCollector.getMessages().iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof BizViolation) {
                            BizViolation bv = (BizViolation) obj;
                            Iterator itbv = bv.iterator();
                            while (itbv.hasNext()) {
                                EdiError.registerError(batchProcess, transaction, (BizViolation) itbv.next());
                            }
                        } else if (obj instanceof BizFailure) {
                            EdiError.registerError(batchProcess, transaction, (BizFailure) obj);
                        } else if (obj instanceof MetafieldUserMessageImp) {
                            MetafieldUserMessageImp message = (MetafieldUserMessageImp) obj;
                            if (!MessageLevel.WARNING.equals(message.getSeverity())) {
                                EdiError.registerError(batchProcess, transaction, message);
                            }
                        }
                    }

                } else {
                    if (warnings.isEmpty() && !finalMessageCollector.containsMessageLevel(MessageLevel.WARNING)) {
                        transaction.updateEditranStatus(EdiStatusEnum.COMPLETE);
                    } else {
                        transaction.updateEditranStatus(EdiStatusEnum.WARNINGS);
                    }
                }
                //Reset the acknowledgement date
                transaction.updateEdiAckDate(null);
                warnings.addAll(finalMessageCollector.getMessages(MessageLevel.WARNING));
                for (Object warning : warnings) {
                    BizViolation bv = null;
                    if (warning instanceof BizViolation) {
                        bv = (BizViolation) warning;
                    } else if (warning instanceof MetafieldUserMessage) {
                        bv = EdiUtil.convertMetafieldUserMessage((MetafieldUserMessage) warning);
                    }
                    if (bv != null && !finalMessageCollector.containsMessage(bv.getMessageKey())) {
                        finalMessageCollector.appendMessage(bv);
                    }
                    EdiError.registerError(batchProcess, transaction, bv);
                }
            }
        });
        if (finalMessageCollector != null && !finalMessageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
            long msToSleep = inTransactionKeyPair.getRecordsUpdatePerSec() - ArgoUtils.timeNowMillis() + timeStartMillis;
            if (msToSleep > 0) {
                try {
                    Thread.sleep(msToSleep);
                } catch (InterruptedException e) {
                    LOGGER.error("Error while trying to wait according to CORE_UNIT_UPDATE_RATE " + e);
                }
            }
        }
        return finalMessageCollector;
    }

    /**
     * Parses and checks the interchange number, then checks that it follows the session's last
     * stored number.
     */
    private void validateInterchangeSequence(String inInterchangeNbr, EdiBatch inBatch, EdiSession inSession) throws BizViolation {
        BigInteger intrChngNbr = EdiUtil.validateInterchangeNumber(inInterchangeNbr);
       
        //Verifying sequence of interchange number
        verfiySequenceOfInterchangeNumber(intrChngNbr, inBatch, inSession);
    }
    
    /**
     * The current number must be exactly one more than the session's stored number: a stored 41
     * accepts only 42. A mismatch throws a WARNING-level violation and leaves the stored number as
     * it was. A match, or no stored number yet, stores the current number.
     */
    private void verfiySequenceOfInterchangeNumber(BigInteger inCurrentInterchangeNbr, EdiBatch inBatch, EdiSession inSession) throws BizViolation {
        // need to compare previous interchange number with current interchange number
        Long existingMsgSeqNbr = inSession.getEdisessMsgSeqNbr();
        if (existingMsgSeqNbr != null 
            && !inCurrentInterchangeNbr.equals(new BigInteger(existingMsgSeqNbr.toString()).add(new BigInteger("1")))){
            // When the batch's interchange has no received time, the message shows "-" instead.
            String receivedDateTime = "-";
            EdiInterchange ediInterchange = inBatch.getEdibatchInterchange();
            if (ediInterchange != null && ediInterchange.getEdiintReceived() != null) {
                receivedDateTime = ArgoUtils.convertDateToLocalTime(inBatch.getEdibatchInterchange().getEdiintReceived());
            }
            BizViolation bv = BizViolation.create(EdiPropertyKeys.INTERCHANGE_NUMBER_IS_OUT_OF_SEQ, null, existingMsgSeqNbr, inCurrentInterchangeNbr, receivedDateTime);
            //Setting severity to Warning
            bv.setSeverity(MessageLevel.WARNING);
            throw bv;
        } else {
            // Store the current interchange number as the session's latest sequence number
            inSession.updateEdisessMsgSeqNbr(inCurrentInterchangeNbr.longValue());
        }
    }


    /**
     * Finds the closest earlier interchange, meaning the highest gkey below the batch's own, for
     * the same trading partner and, if the session has one, the same primary mailbox. It returns
     * null when the batch has no interchange or nothing matches.
     */
    @Nullable
    private EdiInterchange getPreviousEdiInterchange(final EdiBatch inBatch) {
        EdiSession ediSession = inBatch.getEdibatchSession();
        if (inBatch.getEdibatchInterchange() != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("EdiInterchange")
                    .addDqPredicate(PredicateFactory.lt(EdiField.EDIINT_GKEY, inBatch.getEdibatchInterchange().getEdiintGkey()))
                    .addDqPredicate(PredicateFactory.eq(EdiField.EDIINT_TRADING_PARTNER, ediSession.getEdisessTradingPartner().getEdiptnrGkey()))
                    .addDqOrderings(new Ordering[]{Ordering.desc(EdiField.EDIINT_GKEY)});

            EdiMailbox mailbox = ediSession.getEdisessPrimaryMailbox();
            if (mailbox != null) {
                dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIINT_MAILBOX, mailbox.getEdimlbxGkey()));
            }
            dq.setMaxResults(1);
            dq.setRequireTotalCount(false);
            List ediInterchangeList = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
            if (ediInterchangeList != null && !ediInterchangeList.isEmpty()) {
                return (EdiInterchange) ediInterchangeList.get(0);
            }
        }
        return null;

    }

    /**
     * Records a violation against a specific transaction and gives the process, batch and
     * transaction the same status, stamping the process end time.
     */
    private void updateStatusWithBizViolation(MessageCollector inMessageCollector, EdiBatchProcess inProcess, EdiBatch inBatch, EdiTransaction inTransaction, BizViolation inBv, EdiStatusEnum inStatus) {
        // Which status to be updated
        inMessageCollector.appendMessage(inBv);
        EdiError.registerError(inProcess, inTransaction, inBv);
        inProcess.setFieldValue(EdiField.EDIPROC_END_TIMESTAMP, new Date());
        inProcess.updateEdiprocStatus(inStatus);
        inBatch.updateEdibatchStatus(inStatus);
        inTransaction.updateEditranStatus(inStatus);

    }

    /**
     * Same as above without a transaction, so the error is registered on the process only and no
     * transaction status changes.
     */
    private void updateStatusWithBizViolation(MessageCollector inMessageCollector, EdiBatchProcess inProcess, EdiBatch inBatch, BizViolation inBv, EdiStatusEnum inStatus) {
        // Which status to be updated
        inMessageCollector.appendMessage(inBv);
        EdiError.registerError(inProcess, null, inBv);
        inProcess.setFieldValue(EdiField.EDIPROC_END_TIMESTAMP, new Date());
        inProcess.updateEdiprocStatus(inStatus);
        inBatch.updateEdibatchStatus(inStatus);
    }

    /**
     * Wraps the single batch gkey as a one-element array for the multi-batch job.
     */
    @Override
    public void postEdiBatchInBackground(Serializable inBatchGkey, EdiStatusEnum inStatus, boolean inOrderBySequenceInInterchange) {
        postEdiBatchesInBackground(new Serializable[]{inBatchGkey}, inStatus, inOrderBySequenceInInterchange);
    }

    /**
     * Fires a PostJob named after the first batch gkey. The caller's thread user context is passed
     * along, which the batch post later reads from the job data; the status key is added only when
     * a status is given.
     */
    @Override
    public void postEdiBatchesInBackground(final Serializable[] inBatchGkeys, EdiStatusEnum inStatus, final boolean inOrderBySequenceInInterchange) {
        QuartzJobDetail qj = new QuartzJobDetail("postEdiBatch" + inBatchGkeys[0], PostJob.class);

        //Pass the user context of the calling thread to the EDI Post job
        qj.setJobParm("userContext", ContextHelper.getThreadUserContext());
        qj.setJobParm(EdiField.EDIBATCH_GKEY.toString(), inBatchGkeys);
        if (inStatus != null) {
            qj.setJobParm(EdiField.EDITRAN_STATUS.toString(), inStatus.getKey());
        }
        qj.setJobParm("isOrderSeqByInterchange", inOrderBySequenceInInterchange);
        qj.fire();
    }

    /**
     * Sorts the caller's array in place, so batches post in ascending gkey order, each one fully
     * before the next, with history recorded.
     */
    @Override
    public void postEdiBatches(JobExecutionContext inJobExecutionContext, Serializable[] inBatchGkeys, EdiStatusEnum inStatus, boolean inOrderBySequenceInInterchange, boolean inUpdateProgress) {
        Arrays.sort(inBatchGkeys);
        for (Serializable batchGkey : inBatchGkeys) {
            postEdiBatch(inJobExecutionContext, batchGkey, inStatus, inOrderBySequenceInInterchange, inUpdateProgress, true);
        }
    }

    /**
     * Posts the given transactions of a batch, always ordered by interchange sequence and without
     * recording history.
     */
    @Override
    public MessageCollector postEdiBatchTransactions(JobExecutionContext inJobExecutionContext, Serializable inBatchGkey, EdiStatusEnum inStatus, boolean inOrderBySequenceInInterchange, boolean inUpdateProgress, Serializable[] inTranGkeys) {
        return postEdiBatch(inJobExecutionContext, inBatchGkey, inStatus, true, inUpdateProgress, inTranGkeys, false);
    }

    /**
     * Fires a PostTransactionsJob carrying the batch map; the job name includes the map's string
     * form.
     */
    @Override
    public void postEdiTransInBackground(Map inBatches) {
        QuartzJobDetail qj = new QuartzJobDetail("postEdiTransactions" + inBatches.toString(), PostTransactionsJob.class);
        qj.setJobParm(EdiField.EDIBATCH_GKEY.toString(), inBatches);
        qj.fire();
    }

    /**
     * Copies the transaction set number from the XML only when both the content and the extracted
     * value are non-blank.
     */
    private static void updateTransactionSetNbr(String inXmlContent, EdiTransaction inEdiTransaction) {
        if (inXmlContent != null && !inXmlContent.trim().isEmpty()) {
            String tranSetNbr = XmlUtil.extractAttributeValueFromXml(ATTR_TRANSACTION_SET_NBR, inXmlContent);
            if (tranSetNbr != null && !tranSetNbr.trim().isEmpty()) {
                inEdiTransaction.setFieldValue(EdiField.EDITRAN_SET_NBR, tranSetNbr);
            }
        }
    }
    
    /**
     * For non-empty content, the context's first-transaction flag is cleared.
     */
    private void updateIsFirsTransaction(String inXmlContent, EdiPostingContext inEdiPostingContext){
        if(ArgoUtils.isNotEmpty(inXmlContent)) {
            boolean isReplaceMsg = inXmlContent.contains("edi:msgFunction=\"X\"") || inXmlContent.contains("edi:msgFunction=\"x\"");
            inEdiPostingContext.setIsFirstTransaction(false);
        }
    }

    /**
     * Copies the message reference number onto the batch only when both the content and the
     * extracted value are non-blank.
     */
    private static void updateMessageReferenceNbr(String inXmlContent, EdiBatch inBatch) {
        if (inXmlContent != null && !inXmlContent.trim().isEmpty()) {
            String msgRefNbr = XmlUtil.extractAttributeValueFromXml(ATTR_MSG_REFERENCE_NBR, inXmlContent);
            if (msgRefNbr != null && !msgRefNbr.trim().isEmpty()) {
                inBatch.setFieldValue(EdiField.EDIBATCH_MSG_REF_NBR, msgRefNbr);
            }
        }
    }

    /**
     * Load lists and preadvices always check the vessel lock. Stow plans, discharge lists and
     * bookings check it only when the session's VALIDATE_VESSEL_LOCK setting is true.
     */
    private static boolean shouldValidateVesselLock(EdiSession inEdiSession, EdiMessageClassEnum inEdisessMessageClass) {
        return EdiMessageClassEnum.LOADLIST.equals(inEdisessMessageClass) ||
                EdiMessageClassEnum.PREADVISE.equals(inEdisessMessageClass) ||
                ((Boolean)EdiUtil.getConfigValue(inEdiSession, ArgoConfig.VALIDATE_VESSEL_LOCK) &&
                        (EdiMessageClassEnum.STOWPLAN.equals(inEdisessMessageClass) ||
                                EdiMessageClassEnum.DISCHLIST.equals(inEdisessMessageClass) ||
                                EdiMessageClassEnum.BOOKING.equals(inEdisessMessageClass)));
    }

    /**
     * The bean is looked up by name on every call rather than cached.
     */
    private static EdiFinder getEdiFndr() {
        return (EdiFinder) Roastery.getBean("EdiFinder");
    }

    private static EdiManager getEdiMgr() {
        return (EdiManager) Roastery.getBean("EdiManager");
    }

    private static final Logger LOGGER = Logger.getLogger(EdiPostManagerPea.class);
    /**
     * Maps each message class to its data source. A class absent from the map gets a null data
     * source, which the single-transaction post rejects as a bad inbound type.
     */
    private static final Map DATASOURCE_MAP;

    /**
     * Ranks statuses from UNKNOWN (0) to CANCELLED (4) so the worst worker status can be picked.
     */
    private static final Map STATUS_MAP;
    private static final String INTERCHANGE_NUMBER = "InterchangeNumber";
    /**
     * Message classes allowed to post on several threads: the first list applies to standard
     * formats, the second to flat files.
     */
    private static final java.util.List<EdiMessageClassEnum> STANDARD_FILE_IN_PARALLEL;

    private static final List<EdiMessageClassEnum> NON_STANDARD_FILE_IN_PARALLEL;

    private static final String ATTR_TRANSACTION_SET_NBR = "transactionSetNbr";
    private static final String ATTR_MSG_REFERENCE_NBR = "msgReferenceNbr";

    Serializable _batchGkey;
    Serializable _interchangeGkey;
    Serializable _transactionGkey;
    Long _tranControlNbr;
    
    static {
        Map<EdiMessageClassEnum, DataSourceEnum> m = new HashMap<EdiMessageClassEnum, DataSourceEnum>();
        m.put(EdiMessageClassEnum.ACKNOWLEDGEMENT, DataSourceEnum.EDI_ACK);
        m.put(EdiMessageClassEnum.ACTIVITY, DataSourceEnum.EDI_ACTIVITY);
        m.put(EdiMessageClassEnum.APPOINTMENT, DataSourceEnum.EDI_APPOINTMENT);
        m.put(EdiMessageClassEnum.BOOKING, DataSourceEnum.EDI_BKG);
        m.put(EdiMessageClassEnum.MANIFEST, DataSourceEnum.EDI_MNFST);
        m.put(EdiMessageClassEnum.PREADVISE, DataSourceEnum.EDI_PREADVISE);
        m.put(EdiMessageClassEnum.RELEASE, DataSourceEnum.EDI_RELS);
        m.put(EdiMessageClassEnum.STOWPLAN, DataSourceEnum.EDI_STOW);
        m.put(EdiMessageClassEnum.LOADLIST, DataSourceEnum.EDI_LDLT);
        m.put(EdiMessageClassEnum.DISCHLIST, DataSourceEnum.EDI_DCLT);
        m.put(EdiMessageClassEnum.RAILCONSIST, DataSourceEnum.EDI_CNST);
        m.put(EdiMessageClassEnum.HAZARD, DataSourceEnum.EDI_HAZRD);
        m.put(EdiMessageClassEnum.RAILORDER, DataSourceEnum.EDI_RLORD);
        m.put(EdiMessageClassEnum.RAILWAYBILL, DataSourceEnum.EDI_RLWAYBILL);
        m.put(EdiMessageClassEnum.SNX, DataSourceEnum.EDI_SNX);
        m.put(EdiMessageClassEnum.SAUDIMANIFEST, DataSourceEnum.EDI_SAUDIMANIFEST);
        m.put(EdiMessageClassEnum.SAUDILDP, DataSourceEnum.EDI_SAUDILDP);
        m.put(EdiMessageClassEnum.MCPVESSELVISIT, DataSourceEnum.EDI_MCPVESSELVISIT);
        m.put(EdiMessageClassEnum.VERMAS, DataSourceEnum.EDI_VERMAS);
        m.put(EdiMessageClassEnum.VESSELSCHEDULE, DataSourceEnum.EDI_VESSELSCHEDULE);
        m.put(EdiMessageClassEnum.INVENTORYUPDATES, DataSourceEnum.EDI_INVENTORYUPDATES);
        DATASOURCE_MAP = Collections.unmodifiableMap(m);

        // Discharge and load lists run in parallel only for standard formats, since the flat-file
        // list leaves them out.
        List<EdiMessageClassEnum> standardParallel = new LinkedList<EdiMessageClassEnum>();
        standardParallel.add(EdiMessageClassEnum.DISCHLIST);
        standardParallel.add(EdiMessageClassEnum.INVENTORY);
        standardParallel.add(EdiMessageClassEnum.LOADLIST);
        standardParallel.add(EdiMessageClassEnum.RAILWAYBILL);
        standardParallel.add(EdiMessageClassEnum.STOWPLAN);
        standardParallel.add(EdiMessageClassEnum.SNX);
        STANDARD_FILE_IN_PARALLEL = Collections.unmodifiableList(standardParallel);

        List<EdiMessageClassEnum> nonStandardParallel = new LinkedList<EdiMessageClassEnum>();
        nonStandardParallel.add(EdiMessageClassEnum.INVENTORY);
        nonStandardParallel.add(EdiMessageClassEnum.RAILWAYBILL);
        nonStandardParallel.add(EdiMessageClassEnum.STOWPLAN);
        nonStandardParallel.add(EdiMessageClassEnum.SNX);
        NON_STANDARD_FILE_IN_PARALLEL = Collections.unmodifiableList(nonStandardParallel);

        Map<EdiStatusEnum, Integer> statusMap = new HashMap<EdiStatusEnum, Integer>();
        statusMap.put(EdiStatusEnum.UNKNOWN, 0);
        statusMap.put(EdiStatusEnum.COMPLETE, 1);
        statusMap.put(EdiStatusEnum.WARNINGS, 2);
        statusMap.put(EdiStatusEnum.ERRORS, 3);
        statusMap.put(EdiStatusEnum.CANCELLED, 4);
        STATUS_MAP = Collections.unmodifiableMap(statusMap);
    }


    /**
     * Returns how many worker threads a batch post uses. A session is a flat file when its message
     * map's type has the FLATFILE standard. A message class in the matching parallel list uses the
     * session's configured thread count, or the global setting for the thread's user context when
     * the session has none. For example, a flat-file load list always gets 1.
     */
    public int getNumberOfThreads(EdiSession inEdiSession) {
        boolean isFlatFile = false;
        EdiMessageClassEnum ediMsgClass = inEdiSession.getEdisessMessageClass();

        if (inEdiSession.getEdisessMsgMap() != null) {
            EdiMessageType ediMsgType = inEdiSession.getEdisessMsgMap().getEdimapEdiMsgType();
            isFlatFile = (EdiMessageStandardEnum.FLATFILE.equals(ediMsgType.getEdimsgStandard()));
        }

        if ((isFlatFile && NON_STANDARD_FILE_IN_PARALLEL.contains(ediMsgClass)) || (!isFlatFile && STANDARD_FILE_IN_PARALLEL.contains(ediMsgClass))) {
            String numThreads = inEdiSession.getConfigValue(ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS);
            if (numThreads != null) {
                // The session's setting is stored as text and parsed here, so a non-numeric value
                // throws.
                return Integer.valueOf(numThreads);
            } else {
                return (int) (ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS.getValue(ContextHelper.getThreadUserContext()));
            }
        }
        return 1;
    }

}
