package com.talbero.framework.presentation.context;

import com.talbero.framework.portal.context.UserContextUtils;

/**
 * Stand-in for the host application's access to the request context of the running UI session:
 * the one set for the session, else one for the system user.
 */
public class PresentationContextUtils {

    private static volatile RequestContext _requestContext;

    public static RequestContext getRequestContext() {
        RequestContext context = _requestContext;
        if (context == null) {
            context = new RequestContext(UserContextUtils.getSystemUserContext());
            _requestContext = context;
        }
        return context;
    }

    /** The session's user starts: its request context. */
    public static void setRequestContext(RequestContext inRequestContext) {
        _requestContext = inRequestContext;
    }
}
