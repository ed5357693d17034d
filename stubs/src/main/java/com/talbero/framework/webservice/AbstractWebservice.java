package com.talbero.framework.webservice;

import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;

/**
 * Stand-in for the host application's base of web services: the context of the calling user (the
 * web-service container authenticates the caller; the stand-in calls as the system user), with
 * transaction parameters of the call's own.
 */
public abstract class AbstractWebservice {

    protected UserContext getUserContext() {
        UserContext uc = UserContextUtils.getSystemUserContext();
        TransactionParms.bind(new TransactionParms(uc, MessageCollectorFactory.createMessageCollector()));
        return uc;
    }
}
