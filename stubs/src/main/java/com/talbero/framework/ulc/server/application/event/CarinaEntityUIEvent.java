package com.talbero.framework.ulc.server.application.event;

import com.talbero.framework.presentation.util.UserAction;

import java.io.Serializable;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;

/** Stand-in for the host application's UI event about entities: the action done on them, their entity name and keys. */
public class CarinaEntityUIEvent extends CarinaUIEvent {

    private final UserAction _action;
    private final String _entityName;
    private final Serializable[] _primaryKeys;

    public CarinaEntityUIEvent(Object inSource, UserAction inAction, String inEntityName, Serializable[] inPrimaryKeys) {
        super(inSource);
        _action = inAction;
        _entityName = inEntityName;
        _primaryKeys = inPrimaryKeys;
    }

    public UserAction getAction() {
        return _action;
    }

    public String getEntityName() {
        return _entityName;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }
}
