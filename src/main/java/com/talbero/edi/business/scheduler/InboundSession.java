/*
 * Runs an inbound EDI session as a Quartz job, using the session key stored under "ediSess".
 * Through the EDI business facade, it resolves a user context for the session from the system
 * context. It then hands the job to the facade's inbound processing, and one message collector
 * gathers problems from both steps.
 */
package com.talbero.edi.business.scheduler;

import com.talbero.edi.business.EdiBizFacade;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class InboundSession extends EdiJob {
  private static final Logger LOGGER = Logger.getLogger(InboundSession.class);

  @Override
  protected void executeInternal(JobExecutionContext inJobExecutionContext) throws JobExecutionException {
    LOGGER.info("Executing InboundSession");
    MessageCollector mc = MessageCollectorFactory.createMessageCollector();
    Serializable sessGkey = (Serializable) inJobExecutionContext.getJobDetail().getJobDataMap().get("ediSess");
    EdiBizFacade ediBizFacade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
    // The same collector goes to both facade calls, so a severe message from resolving the context
    // is also counted by the check below.
    UserContext userContext = ediBizFacade.getEdiUserContextForSession(UserContextUtils.getSystemUserContext(), mc, sessGkey);
    ediBizFacade.processInboundSessionJob(userContext, inJobExecutionContext, mc, sessGkey);
    // Only SEVERE messages fail the job; messages at lower levels let it end normally.
    if (mc.containsMessageLevel(MessageLevel.SEVERE) ) {
      throw new JobExecutionException("InboundSession Receive Step Failed");
    }
  }

}
