package com.talbero.edi.business.api;

import com.talbero.edi.business.edimodel.EdiInboundDao;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;

/**
 * Entry points for inbound EDI: loading received data, classifying, mapping and posting, either on
 * the calling thread or in the background.
 */
public interface EdiInboundManager {

    /**
     * Key under which the implementation is looked up as a bean; changing it breaks every lookup
     * that uses the literal.
     */
    String BEAN_ID = "EdiInboundManager";

    // Receives interchange and posts
    MessageCollector processInboundEdiByInboxGkey(JobExecutionContext context, Serializable inboxGkey);

    // Posts messages for existing edi session
    MessageCollector processInboundEdiByEdiSessionGkey(JobExecutionContext context, Serializable sessionGkey);

    // Reprocess all messages for edi session
    MessageCollector reprocessInboundEdiByEdiSessionGkey(JobExecutionContext context, Serializable sessionGkey, Long referenceBatchGkey);

    //Load Classify Map and post synchronously upon any errors.
    MessageCollector loadClassifyMapAndPost(JobExecutionContext jobContext,
                                            UserContext userContext,String mailboxId,
                                            InputStream dataStream,
                                            Serializable sessionGkey,
                                            Boolean createSession,
                                            Boolean commit);

    //Load Classify Map and post synchronously upon any errors.
    MessageCollector loadClassifyMapAndPost(JobExecutionContext jobContext,
                                            UserContext userContext,String mailboxId,
                                            InputStream dataStream,
                                            Serializable sessionGkey,
                                            Boolean createSession,
                                            Boolean commit, Boolean retainFileName);


    //Load Classify Map and post synchronously based on flags.
    MessageCollector loadClassifyMapAndPost(JobExecutionContext jobContext,
                                            UserContext userContext,String mailboxId,
                                            InputStream dataStream,
                                            Serializable sessionGkey,
                                            Boolean createSession,
                                            Boolean commit, Boolean retainFileName,
                                            Boolean postOnSeverityWarning);


    //Classify Map and post asynchronously upon any errors.
    public MessageCollector classifyMapAndPost(JobExecutionContext jobContext,
                                               UserContext userContext, final Serializable sessionGkey,
                                               Boolean commit);

    //Classify Map and post asynchronously upon any errors.
    MessageCollector classifyMapAndPost(JobExecutionContext jobContext,
                                        UserContext userContext, Serializable ediSessionGkey,
                                        Boolean commit, Serializable interchangeGkey);

    // Only interchange, posting for single interchange
    MessageCollector mapAndPostInterchange(JobExecutionContext jobContext, UserContext userContext,
                                           final Serializable interchangeGkey, Boolean postExceptions);

    //Load Classify Map and Post asynchronously upon any errors.
    void loadClassifyMapAndPostInBackground(UserContext userContext,
                                            String mailboxId, String fileName, InputStream dataStream,
                                            Serializable sessionGkey, Boolean createSession, Boolean commit, Boolean postOnSeverityError, Boolean retainFileName);

    // Classify, map and post using the given DAO
    MessageCollector classifyMapAndPost(EdiInboundDao inDao);

    /**
     * Loads raw message bytes into the given batch; each returned map is keyed by a Long with a
     * String value, and a BizViolation is thrown when loading fails.
     */
    List<Map<Long, String>> load(byte[] inEdiMessageData, EdiBatch inBatch, EdiInboundDao inDao) throws BizViolation;
}
