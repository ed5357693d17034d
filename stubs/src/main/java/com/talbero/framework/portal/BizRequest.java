/*
 * Holds a user context and a map of named parameters; a name never set reads as null.
 */
package com.talbero.framework.portal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's business request: named parameters and the user context.
 */
public class BizRequest implements Serializable {

    private final UserContext _userContext;
    private final Map<String, Serializable> _parameters = new HashMap<>();

    public BizRequest(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public void setParameter(String inName, Serializable inValue) {
        _parameters.put(inName, inValue);
    }

    public Serializable getParameterValue(String inName) {
        return _parameters.get(inName);
    }

    public String toString() {
        return "BizRequest" + _parameters;
    }
}
