package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.util.UserAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host application's registry of ULC entity commands: a new command from the action's factory, or null. */
public class UiEntityCommandRegistry implements IUiEntityCommandRegistry {

    private final Map<UserAction, AbstractUiEntityCommandFactory> _factories = new ConcurrentHashMap<>();

    public void put(UserAction inAction, AbstractUiEntityCommandFactory inFactory) {
        _factories.put(inAction, inFactory);
    }

    public IUiEntityCommand get(UserAction inAction) {
        AbstractUiEntityCommandFactory factory = _factories.get(inAction);
        return factory == null ? null : factory.create();
    }
}
