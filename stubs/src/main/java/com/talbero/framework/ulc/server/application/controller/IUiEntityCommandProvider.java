package com.talbero.framework.ulc.server.application.controller;

/** Stand-in for the host application's provider of ULC entity commands: registers its commands at the start. */
public interface IUiEntityCommandProvider {

    void register(IUiEntityCommandRegistry inRegistry);
}
