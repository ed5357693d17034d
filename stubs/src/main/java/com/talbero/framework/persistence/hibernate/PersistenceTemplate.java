package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import org.hibernate.Session;

/**
 * Stand-in for the host application's transaction template: runs a callback in a Hibernate
 * transaction bound to the thread, with transaction parameters (user context, message collector)
 * of its own, and returns the collector. The transaction rolls back when the callback throws (the
 * exception goes on to the caller) or, unless told otherwise, when a severe message was collected.
 * A template inside another one's transaction joins its session and, unless it rolls back, commits
 * the work so far when it ends: each template is a step of its own, which other threads (the
 * workers of a load or a post) see once it is done.
 */
public class PersistenceTemplate {

    private final UserContext _userContext;
    private boolean _rollbackOnSevereErrors = true;

    public PersistenceTemplate(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public void setRollbackOnSevereErrors(boolean inRollbackOnSevereErrors) {
        _rollbackOnSevereErrors = inRollbackOnSevereErrors;
    }

    public MessageCollector invoke(CarinaPersistenceCallback inCallback) {
        HibernateApi api = HibernateApi.getInstance();
        TransactionParms parms = new TransactionParms(_userContext, MessageCollectorFactory.createMessageCollector());
        TransactionParms prior = TransactionParms.bind(parms);
        try {
            if (api.hasThreadSession()) {
                inCallback.doInTransaction();
                if (!(_rollbackOnSevereErrors && parms.getMessageCollector().hasError())) {
                    api.commitThreadTransaction();
                }
                return parms.getMessageCollector();
            }
            Session session = api.openThreadSession();
            session.beginTransaction();
            try {
                inCallback.doInTransaction();
                // the current transaction: a template inside may have committed and begun another
                if (_rollbackOnSevereErrors && parms.getMessageCollector().hasError()) {
                    session.getTransaction().rollback();
                } else {
                    session.getTransaction().commit();
                }
            } catch (BizFailure e) {
                // a failure the business code raised is the transaction's outcome: rolled back, told
                if (session.getTransaction().isActive()) {
                    session.getTransaction().rollback();
                }
                parms.getMessageCollector().appendMessage(e);
            } catch (RuntimeException | Error e) {
                if (session.getTransaction().isActive()) {
                    session.getTransaction().rollback();
                }
                throw e;
            } finally {
                api.closeThreadSession();
            }
            return parms.getMessageCollector();
        } finally {
            TransactionParms.bind(prior);
        }
    }
}
