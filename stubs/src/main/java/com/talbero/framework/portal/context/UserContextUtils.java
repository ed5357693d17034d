package com.talbero.framework.portal.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

/**
 * Stand-in for the host application's user-context helpers.
 */
public class UserContextUtils {

    private static final UserContext SYSTEM = new UserContext(0L, "-system-", ScopeCoordinates.GLOBAL_SCOPE);

    public static UserContext getSystemUserContext() {
        return SYSTEM;
    }

    public static UserContext createUserContext(Serializable inUserKey, String inUserId, ScopeCoordinates inScope) {
        return new UserContext(inUserKey, inUserId, inScope);
    }
}
