package com.talbero.framework.ulc.server.application.controller.form;

import java.io.Serializable;

/** Stand-in for the host application's command that updates an entity from a ULC form's changed values. */
public interface IUpdateFormDataCommand {

    void execute(String inEntityName, Serializable inPrimaryKey);
}
