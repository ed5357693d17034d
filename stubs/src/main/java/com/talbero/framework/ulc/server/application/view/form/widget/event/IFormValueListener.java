package com.talbero.framework.ulc.server.application.view.form.widget.event;

import java.util.EventListener;

/** Stand-in for the host application's listener of a ULC form widget's value. */
public interface IFormValueListener extends EventListener {

    void valueChanged(FormValueEvent inEvent);
}
