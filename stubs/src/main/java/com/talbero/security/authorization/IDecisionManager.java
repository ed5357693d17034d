package com.talbero.security.authorization;

import com.talbero.framework.portal.UserContext;
import com.talbero.security.authorization.securable.ISecurableObject;

/**
 * Stand-in for the host application's authorisation decision: whether the user may use the object.
 */
public interface IDecisionManager {

    boolean isAllowed(UserContext inUserContext, ISecurableObject inObject, Object inContext);
}
