package com.talbero.framework.ulc.server.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.RequestContext;

/** Stand-in for the host application's request context of a ULC session: the user of the screens. */
public class UlcRequestContext extends RequestContext {

    public UlcRequestContext(UserContext inUserContext) {
        super(inUserContext);
    }
}
