package com.talbero.framework.util;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

/**
 * Stand-in for the host application's thread-bound transaction parameters: the user context and
 * message collector of the transaction that runs on this thread.
 */
public class TransactionParms {

    private static final ThreadLocal<TransactionParms> BOUND = new ThreadLocal<>();

    private UserContext _userContext;
    private MessageCollector _messageCollector;
    private boolean _scopingEnabled = true;

    public TransactionParms(UserContext inUserContext, MessageCollector inMessageCollector) {
        _userContext = inUserContext;
        _messageCollector = inMessageCollector;
    }

    /**
     * The parameters bound to this thread; outside a transaction, fresh ones for the system user.
     */
    public static TransactionParms getBoundParms() {
        TransactionParms parms = BOUND.get();
        if (parms == null) {
            parms = new TransactionParms(UserContextUtils.getSystemUserContext(), MessageCollectorFactory.createMessageCollector());
            BOUND.set(parms);
        }
        return parms;
    }

    public static TransactionParms bind(TransactionParms inParms) {
        TransactionParms prior = BOUND.get();
        if (inParms == null) {
            BOUND.remove();
        } else {
            BOUND.set(inParms);
        }
        return prior;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public void setUserContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    public void setMessageCollector(MessageCollector inMessageCollector) {
        _messageCollector = inMessageCollector;
    }

    public void setScopingEnabled(boolean inScopingEnabled) {
        _scopingEnabled = inScopingEnabled;
    }
}
