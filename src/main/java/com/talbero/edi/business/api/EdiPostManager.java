package com.talbero.edi.business.api;

import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiTransactionKeyPair;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.quartz.JobExecutionContext;

/**
 * Posting of EDI transactions: synchronous variants run on the calling thread and return collected
 * messages, while the background variants return nothing and start work on a new thread.
 */
public interface EdiPostManager {

    /**
     * Bean lookup key; must match the registered bean name.
     */
    String BEAN_ID = "EdiPostManager";

    //Post Synchronous on the Current Thread with the given xml EDI Transaction
    //Return edi messages(errors,warning,failures,etc.), otherwise null
    @Nullable
    public MessageCollector postEdiTransactionFromXml(UserContext inUc, String inXml, List inTransactionList, Serializable inBatchGkey, Serializable inSessionGkey,
                                                      Serializable inInternalVisitDossier);

    //Post Synchronous on the Current Thread with the given xml EDI Transaction
    //Return edi messages(errors,warning,failures,etc.), otherwise null
    @Nullable
    public MessageCollector postEdiTransactionFromXml(UserContext inUc, String inXml, List inTransactionList, Serializable inBatchGkey, Serializable inSessionGkey,
                                                      Serializable inInternalVisitDossier, Long inFollowingTransactionGkey);

    //Post Synchronous on the Current Thread with the given batchGkey and with the given context
    MessageCollector postEdiBatch(JobExecutionContext inJobExecutionContext, Serializable inBatchGkey, EdiStatusEnum inNextStatus, boolean inSaveOnException, boolean inSkipNonConflictTransactions, boolean inPostExceptions);

    //Post Synchronous on the Current Thread with the given batchGkey and with the given context and transactionGkeys
    MessageCollector postEdiBatch(JobExecutionContext inJobExecutionContext, Serializable inBatchGkey, EdiStatusEnum inNextStatus, boolean inSaveOnException, boolean inSkipNonConflictTransactions, Serializable[] inTransactionGkeys, boolean inPostExceptions);

    //Post Asynchronous on a new Thread with the given batchGkey with a new context
    void postEdiBatchInBackground(final Serializable inBatchGkey, final EdiStatusEnum inNextStatus, boolean inPostExceptions);

    //Post single edi transaction asynchronously.
    @Nullable
    MessageCollector postEdiTransaction(EdiTransactionKeyPair inTransactionKeyPair, int inStatus, int inAction, final List exceptionGkeys);

    //Post edi transactions on receipt from a Java based EDI adapter
    @Nullable
    MessageCollector postEdiTransactionFromSnxXml(EdiPostingContext inContext, UserContext inUc, String inXml);

    //Post edi transactions synchronously.
    @Nullable
    MessageCollector postEdiTransactionFromSnxXml(UserContext inUc, String attributesXml);

    //Post transactions in background.
    void postEdiTransInBackground(final Map inTransactionParams);

    //Post Synchronous on the Current Thread with the given batchGkey and with the given context
    public MessageCollector postEdiBatchTransactions(JobExecutionContext jec, Serializable batchGkey, EdiStatusEnum nextStatus, boolean saveOnError, boolean skipNonConflictEdis, Serializable[] postableTransactionGkeys);

    //Post Asynchronous on a new Thread with the given batchGkeys with a new context
    void postEdiBatchesInBackground(final Serializable[] inBatchGkeys, final EdiStatusEnum inNextStatus, boolean inPostExceptions);

    //Post Transactions for given batches with given jec context and event
    public void postEdiBatches(JobExecutionContext jec, Serializable[] batchGkeys, EdiStatusEnum nextStatus, boolean saveOnError, boolean skipNonConflictEdis);

}
