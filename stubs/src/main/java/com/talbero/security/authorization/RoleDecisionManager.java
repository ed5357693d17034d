package com.talbero.security.authorization;

import com.talbero.framework.portal.UserContext;
import com.talbero.security.authorization.securable.ISecurableObject;

/**
 * Stand-in for the host application's role-based decision manager (bean roleDecisionManager): sign-in
 * and roles are not rebuilt, so every user is allowed every object.
 */
public class RoleDecisionManager implements IDecisionManager {

    public boolean isAllowed(UserContext inUserContext, ISecurableObject inObject, Object inContext) {
        return true;
    }
}
