package com.talbero.framework.presentation.security;

import com.talbero.framework.presentation.util.UserAction;
import com.talbero.security.authorization.securable.ISecurableObject;

/**
 * Stand-in for the host application's securable user action: the action, on a form (or on none).
 */
public class SecurableActionElement implements ISecurableObject {

    private final UserAction _action;
    private final String _formId;

    private SecurableActionElement(UserAction inAction, String inFormId) {
        _action = inAction;
        _formId = inFormId;
    }

    public static ISecurableObject valueOf(UserAction inAction, String inFormId) {
        return new SecurableActionElement(inAction, inFormId);
    }

    public String toString() {
        return _action + (_formId == null ? "" : "@" + _formId);
    }
}
