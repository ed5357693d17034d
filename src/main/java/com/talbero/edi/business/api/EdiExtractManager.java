package com.talbero.edi.business.api;

import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;

import org.quartz.JobExecutionContext;

/**
 *
 * The interface to service level logic for the EDI subsystem.
 *  Order of parameters is (usually) UserContext, jobContext, EdiSession, EdiBatch, isSimulate
 *
 */
public interface EdiExtractManager {

    /**
     * Fields declared in an interface are implicitly public, static and final, so this string is a
     * compile-time constant that the compiler copies into every class that reads it. After
     * changing it, those classes must be recompiled too, or they keep the old text. The value is
     * the interface's simple name written out by hand, so renaming the interface leaves it
     * unchanged. Anything that looks this manager up by name only works while both sides use the
     * same string. The two text conversions take the same three arguments in opposite order:
     * translateEdiXmlToText takes XML string, session, DAO, while convertEdiTxt takes DAO,
     * session, XML string. Both documented contracts require a non-null EdiExtractDao. The extract
     * and reprocess overloads pass gkeys as Serializable, except the prior transaction, which is a
     * Long. The simulate flag is a boxed Boolean, so null can be passed there.
     */
    String BEAN_ID = "EdiExtractManager";

    /**
     * <p>
     *  Service level entry point for Extract.  Session and Batches can be null, if unspecified the
     *  extract run all sessions.  Extract will check for Sessions to run, Batches will be filled, then the Edi will
     *  be sent and the Batches will be updated. The returned <code>MessageCollector</code> is intended to be
     *  interpreted as reason that the extract did not work, not necessarily as errors that need to be addressed
     *  immediately. <p> It may return information about trading partners from whom the extract did not run, if
     *  their configuration should change to make the extract work.</p> <p>Full error reporting is indicated by the
     *  <code> simulate</code> flag.  The simulate flag will cause the Extract method to return what it would do, if it
     *                would run.  </p>
     *
     * @param jobContext
     * @param ediSessionGkey    Will only run this Session. Optional - will run all Sessions if null.
     * @param ediBatchGkey      Will only run this Batch has lower priority. Optional - will run all Batches if null.
     * @param simulate if true, this method returns every reason the Extract can't run.
     */
    MessageCollector extractEdiSession(JobExecutionContext jobContext, Serializable ediSessionGkey, Serializable ediBatchGkey, Boolean simulate);

    /**
     * <p>
     *  Service level entry point for Extract.  Session and Batches can be null, if unspecified the
     *  extract run all sessions.  Extract will check for Sessions to run, Batches will be filled, then the Edi will
     *  be sent and the Batches will be updated. The returned <code>MessageCollector</code> is intended to be
     *  interpreted as reason that the extract did not work, not necessarily as errors that need to be addressed
     *  immediately. <p> It may return information about trading partners from whom the extract did not run, if
     *  their configuration should change to make the extract work.</p> <p>Full error reporting is indicated by the
     *  <code> simulate</code> flag.  The simulate flag will cause the Extract method to return what it would do, if it
     *                would run.  </p>
     *
     * @param userContext
     * @param jobContext
     * @param ediSessionGkey    Will only run this Session. Optional - will run all Sessions if null.
     * @param ediBatchGkey      Will only run this Batch has lower priority. Optional - will run all Batches if null.
     * @param simulate if true, this method returns every reason the Extract can't run.
     */
    MessageCollector extractEdiSession(UserContext userContext, JobExecutionContext jobContext, Serializable ediSessionGkey, Serializable ediBatchGkey, Boolean simulate);

    /**
     * See above.  This method is for other callers within the EDI subsystem
     *
     * @param inDao
     * @return MessageCollector with errors
     */
    MessageCollector extractEdiSession(EdiExtractDao inDao);

    /**
     * Invoke the Extract as a asynchronous background task.
     *
     * @param ediSessionGkey (optional)
     */
    void extractEdiSessionInBackground(Serializable ediSessionGkey);

    /**
     * Invoke the Extract as a asynchronous background task.
     *
     * @param ediSessionGkey (optional)
     * @param ediBatchGkey   (optional)
     * @param simulate       if true, the Extract is run as a simulation.
     */
    void extractEdiSessionInBackground(Serializable ediSessionGkey, Serializable ediBatchGkey, Boolean simulate);

    /**
     * <p>
     *
     *       Run the service to reprocess a session
     *
     * </p>
     *
     * @param ediSessionGkey       Edi EDISession Gkey with the failed transaction to be reprocessed.
     * @param priorEdiTransGkey    Transaction Gkey to reprocess.
     * @return MessageCollector with errors
     */
    MessageCollector reprocessOutboundEdiByEdiSessionGkey(JobExecutionContext jobContext, Serializable ediSessionGkey, Long priorEdiTransGkey);

    /**
     * <p>
     *
     *      Run the service to reprocess a session
     *
     * </p>
     *
     * @param inDao       Edi Dao with Gkey to reprocess from
     * @return MessageCollector with errors
     */
    MessageCollector reprocessOutboundEdiByEdiSessionGkey(EdiExtractDao inDao);

    /**
     * <p> Simplified convenience method which takes an incoming EDI XML string and returns an
     * unformatted EDI text string (FOR SUBMITTING BY EXTERNAL SYSTEM CLIENTS OUT TO THE TRADING PARTNER. </p>
     * <p/>
     * <p> Requires an EDIsession to be passed in as an argument and a non-null EdiExtractDao </p>
     *
     *
     * @param inEdiXmlString
     * @param session
     * @param inDao
     * @return
     * @throws BizViolation
     */
    String translateEdiXmlToText(String inEdiXmlString, EdiSession session, EdiExtractDao inDao) throws BizViolation;

    /**
     * <p> Simplified convenience method which takes an incoming EDI XML string and returns an
     * unformatted EDI text string (FOR SUBMITTING BY EXTERNAL SYSTEM CLIENTS OUT TO THE TRADING PARTNER. </p>
     * <p/>
     * <p> Requires an EDIsession to be passed in as an argument and a non-null EdiExtractDao </p>
     *
     *
     * @param inDao
     * @param inSession
     * @param inEdiXmlString
     * @return
     * @throws BizViolation
     */
    String convertEdiTxt(EdiExtractDao inDao, EdiSession inSession, String inEdiXmlString) throws BizViolation;
}
