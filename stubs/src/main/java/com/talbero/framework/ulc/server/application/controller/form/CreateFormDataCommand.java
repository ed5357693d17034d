package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * Stand-in for the host application's create command of a ULC form: validates the widgets, gives
 * their values to the submitter (by default a create request of the entity); once it is created,
 * tells the listener and closes the form's window.
 */
public class CreateFormDataCommand implements ICreateFormDataCommand {

    private final IMetafieldFormView _view;
    private final ULCRootPane _formWindow;
    private MetafieldIdList _fieldsToIgnore;
    private ICreateSubmitter _submitter;
    private ICreateListener _listener;
    private BizResponse _response;

    public CreateFormDataCommand(IMetafieldFormView inView, ULCRootPane inFormWindow) {
        _view = inView;
        _formWindow = inFormWindow;
    }

    public void execute(String inEntityName) {
        if (!FormDataCommands.validate(_view, _fieldsToIgnore)) {
            return;
        }
        FieldChanges changes = FormDataCommands.changes(_view, null, _fieldsToIgnore);
        addChanges(changes);
        _response = _submitter != null ? _submitter.submit(inEntityName, changes)
                : CrudDelegate.requestCreate(UlcRequestContextFactory.currentUlcRequestContext().getUserContext(), inEntityName, getParentKey(), changes);
        if (FormDataCommands.succeeded(_response)) {
            if (_listener != null) {
                _listener.createSuccessful(this, _response);
            }
            FormDataCommands.close(_formWindow);
        }
    }

    /**
     * Changes added to the form's values before they are submitted.
     */
    protected void addChanges(FieldChanges inOutChanges) {
    }

    protected Serializable getParentKey() {
        return null;
    }

    public IMetafieldFormView getView() {
        return _view;
    }

    public ULCRootPane getFormWindow() {
        return _formWindow;
    }

    public void setFieldsToIgnore(MetafieldIdList inFields) {
        _fieldsToIgnore = inFields;
    }

    public void setSubmitter(ICreateSubmitter inSubmitter) {
        _submitter = inSubmitter;
    }

    public void setListener(ICreateListener inListener) {
        _listener = inListener;
    }

    /** The response of the last submit. */
    public BizResponse getResponse() {
        return _response;
    }

    /** Submits the values of a new entity. */
    public interface ICreateSubmitter {

        BizResponse submit(String inEntityName, FieldChanges inChanges);
    }

    /** Hears that the entity was created. */
    public interface ICreateListener {

        void createSuccessful(CreateFormDataCommand inSource, BizResponse inResponse);
    }
}
