package com.talbero.framework.presentation.ui.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;

import java.io.Serializable;

/**
 * Stand-in for the host application's command that saves a form.
 */
public interface ISubmitFormCommand {

    /** Saves the form's changes; answers the response, or null when the form did not validate. */
    BizResponse execute();

    BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges);
}
