package com.talbero.framework.portal;

import java.io.Serializable;

/**
 * Stand-in for the host application's result of a create: the new instance's key.
 */
public class CrudResult implements Serializable {

    private Serializable _newInstanceKey;

    public void setNewInstanceKey(Serializable inKey) {
        _newInstanceKey = inKey;
    }

    public Serializable getNewInstanceKey() {
        return _newInstanceKey;
    }
}
