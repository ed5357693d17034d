/*
 * Declares the business-facade contract for EDI work. It covers a background load, classify, map
 * and post of an uploaded file stream, and checks for errored transactions or batches by a list of
 * gkeys. It also covers release-map lookup for a message type, building a user context for a
 * mailbox or a session, running an inbound session job from a Quartz job context, and refreshing a
 * mailbox.
 */
package com.talbero.edi.business;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.quartz.JobExecutionContext;

public interface EdiBizFacade
{
    void loadClassifyMapAndPostInBackground(final UserContext inCtx, final String inKey, final String inFileName,
                                            final InputStream inFileStream, final Serializable inBatchGkey, final Boolean inLoad,
                                            final Boolean inClassify, final Boolean inMap, final Boolean inPost);

    Boolean hasErroredTransaction(final UserContext inContext, final MessageCollector inMsgCollector, final List<Serializable> inGKeys);

    ValueHolder[] getAllReleaseMapsForMessageType(@NotNull UserContext inUserContext, final Serializable inGkey);

    Boolean hasErroredBatches(final UserContext inContext, final MessageCollector inMsgCollector, final List<Serializable> inGKeys);

    UserContext getEdiUserContextForMbx(UserContext inCtx, MessageCollector inMsgCollector, Serializable inParam);

    UserContext getEdiUserContextForSession(UserContext inCtx, MessageCollector inMsgCollector, Serializable inParam);

    void processInboundSessionJob(UserContext inCtx, JobExecutionContext inExecutionContext, MessageCollector inMessageCollector, Serializable inParam);

    void refreshMailbox(UserContext inCtx, MessageCollector inMsgCollector, Serializable inParam);

    /**
     * Interface fields are implicitly public static final, so implementations and callers share
     * this single bean name.
     */
    public static final String  BEAN_ID = "ediBizFacade";
}
