package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.portal.FieldChanges;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/** Stand-in for the host application's command that creates an entity under a tree node: the new entity refers to the node's entity. */
public class ShowCreateEntityNodeFormCommand extends ShowCreateFormCommand {

    private final Serializable _parentPrimaryKey;
    private final MetafieldId _pathToParent;

    public ShowCreateEntityNodeFormCommand(String inFormId, Serializable inParentPrimaryKey, MetafieldId inPathToParent) {
        super(inFormId);
        _parentPrimaryKey = inParentPrimaryKey;
        _pathToParent = inPathToParent;
    }

    public Serializable getParentPrimaryKey() {
        return _parentPrimaryKey;
    }

    protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new CreateFormDataCommand(inMetafieldFormView, inFormWindow) {
            protected void addChanges(FieldChanges inOutChanges) {
                if (_pathToParent != null && _parentPrimaryKey != null) {
                    inOutChanges.setFieldChange(_pathToParent, _parentPrimaryKey);
                }
            }
        };
    }
}
