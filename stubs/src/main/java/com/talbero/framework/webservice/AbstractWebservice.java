package com.talbero.framework.webservice;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;

/**
 * Stand-in for the host application's base of web services: the context of the calling user (the
 * web-service container authenticates the caller; the stand-in calls as the system user).
 */
public abstract class AbstractWebservice {

    protected UserContext getUserContext() {
        return UserContextUtils.getSystemUserContext();
    }
}
