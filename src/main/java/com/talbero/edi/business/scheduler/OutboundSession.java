/*
 * Runs an outbound EDI session extract as a Quartz job, using the session key stored under
 * "ediSess". A short transaction under the system user context reads the session's life-cycle
 * state. The extract manager then runs only when that state is ACTIVE. Any exception, from the
 * lookup or from the extract, is logged and rethrown as a BizFailure that carries the session key.
 */
package com.talbero.edi.business.scheduler;

import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiExtractManager;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.BizFailure;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class OutboundSession extends EdiJob {

    private static final Logger LOGGER = Logger.getLogger(OutboundSession.class);

    @Override
    protected void executeInternal(JobExecutionContext inJobExecutionContext) throws JobExecutionException {

        JobDataMap jobDataMap = inJobExecutionContext.getJobDetail().getJobDataMap();
        final Serializable sessionGkey = (Serializable)jobDataMap.get("ediSess");

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Processing OutboundSession with key : " + sessionGkey);
        }

        try{
            // A one-element array lets the anonymous callback pass the state it reads back to this
            // method, since captured locals must be effectively final.
            final LifeCycleStateEnum[] enums = new LifeCycleStateEnum[1];
            UserContext systemUserContext = UserContextUtils.getSystemUserContext();
            PersistenceTemplate pt = new PersistenceTemplate(systemUserContext);
            pt.invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
                    enums[0] = session.getEdisessLifeCycleState();
                }
            });

            // The state is checked outside the transaction; a session that is not ACTIVE is
            // skipped quietly, without an error.
            if(LifeCycleStateEnum.ACTIVE.equals(enums[0])) {
                EdiExtractManager extractMgr = (EdiExtractManager) Roastery.getBean("EdiExtractManager");
                extractMgr.extractEdiSession(inJobExecutionContext, sessionGkey,null,null);
            }
        }catch(Exception e){
            LOGGER.error("OutboundSession is failued due to " +e);
            throw BizFailure.create(EdiPropertyKeys.OUTBOUND_SESSION_FAILURE, e, sessionGkey);
        }
    }
}
