/*
 * Runs a mailbox refresh as a scheduled Quartz job, using the mailbox primary key stored under
 * "ediMlbx" in the job data map. A first transaction runs under the system user context: it loads
 * the mailbox and builds an EDI user context scoped to the mailbox's complex. A second transaction
 * runs under that scoped context: it reloads the mailbox and refreshes it only if it is still
 * ACTIVE. The two transactions must run in this order, because the second one needs the context
 * that the first one produces.
 */
package com.talbero.edi.business.scheduler;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CommunicationSession extends EdiJob {
    private static final Logger LOGGER = Logger.getLogger(CommunicationSession.class);

    @Override
    protected void executeInternal(final JobExecutionContext inJobExecutionContext) throws JobExecutionException {
        LOGGER.info("This is executed by Quartz Scheduler ");
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals, so it writes the context into this slot for the code after it.
        final UserContext[] userConext = new UserContext[1];
        UserContext systemUserContext = UserContextUtils.getSystemUserContext();
        PersistenceTemplate pt = new PersistenceTemplate(systemUserContext);
        pt.invoke(new CarinaPersistenceCallback() {

            @Override
            protected void doInTransaction() {
                Serializable gkey = (Serializable) inJobExecutionContext.getJobDetail().getJobDataMap().get("ediMlbx");

                EdiMailbox mlbx = (EdiMailbox) HibernateApi.getInstance().load(EdiMailbox.class, gkey);
                Complex complex = mlbx.getEdimlbxComplex();
                // Scoping to the mailbox's complex lets the refresh below run with that complex's
                // EDI context instead of the system context.
                userConext[0] = ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, complex.getCpxGkey());
            }
        });

        PersistenceTemplate pt1 = new PersistenceTemplate(userConext[0]);
        pt1.invoke(new CarinaPersistenceCallback() {

            @Override
            protected void doInTransaction() {
                // The mailbox is loaded again because the entity from the first transaction
                // belongs to that transaction, not to this one.
                Serializable gkey = (Serializable) inJobExecutionContext.getJobDetail().getJobDataMap().get("ediMlbx");

                EdiMailbox mlbx = (EdiMailbox) HibernateApi.getInstance().load(EdiMailbox.class, gkey);
               
				LifeCycleStateEnum mlbxIsObsolete = mlbx.getEdimlbxLifeCycleState();
				// A mailbox in any other life-cycle state is left untouched, and the job then ends
				// without an error.
				if(LifeCycleStateEnum.ACTIVE.equals(mlbxIsObsolete)) {
	                mlbx.refresh(null);
				}   
            }
        });
    }
}
