package com.talbero.framework.ulc.server.application.controller;

/** Stand-in for the host application's factory of a registered ULC entity command: a new command on each use. */
public abstract class AbstractUiEntityCommandFactory {

    public abstract IUiEntityCommand create();
}
