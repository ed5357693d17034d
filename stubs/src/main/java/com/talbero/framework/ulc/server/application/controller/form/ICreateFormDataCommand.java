package com.talbero.framework.ulc.server.application.controller.form;

/** Stand-in for the host application's command that creates an entity from a ULC form's values. */
public interface ICreateFormDataCommand {

    void execute(String inEntityName);
}
