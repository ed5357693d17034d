package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.extension.ULCCarinaDialog;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;

/**
 * Stand-in for the host application's base of the commands that open a ULC form: the form
 * definition by id, its view from the view factory, shown in a dialog of the parent window whose
 * Cancel button hides it.
 */
public abstract class AbstractShowFormCommand implements IEntityCommand {

    private final String _formId;
    private ULCWindow _parentWindow;
    private Serializable _masterPrimaryKey;
    private IMetafieldFormView _formView;
    private ULCCarinaDialog _dialog;

    protected AbstractShowFormCommand(String inFormId) {
        _formId = inFormId;
    }

    public String getFormId() {
        return _formId;
    }

    public ULCWindow getParentWindow() {
        return _parentWindow != null ? _parentWindow : ControllerHelper.getMainFrame();
    }

    public void setParentWindow(ULCWindow inParentWindow) {
        _parentWindow = inParentWindow;
    }

    public Serializable getMasterPrimaryKey() {
        return _masterPrimaryKey;
    }

    public void setMasterPrimaryKey(Serializable inMasterPrimaryKey) {
        _masterPrimaryKey = inMasterPrimaryKey;
    }

    /** The view of the form opened last. */
    public IMetafieldFormView getFormView() {
        return _formView;
    }

    /** The dialog of the form opened last. */
    public ULCCarinaDialog getDialog() {
        return _dialog;
    }

    public ULCContainer getDialogContentPane() {
        return _dialog == null ? null : _dialog.getContentPane();
    }

    protected Form findForm() {
        return VariformDefinitions.findForm(_formId);
    }

    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new DefaultMetafieldFormViewFactory(inForm, inFormAction);
    }

    /**
     * Builds the view and puts it into a new dialog (not yet shown).
     */
    protected IMetafieldFormView openView(Form inForm, FormAction inFormAction) {
        IMetafieldFormViewFactory factory = createFormViewFactory(inForm, inFormAction);
        factory.setParentWindow(getParentWindow());
        _formView = factory.createFormView();
        _dialog = ViewHelper.createDialog(getParentWindow(), _formView.getComponent(), inForm.getTitle(), true);
        ULCButton cancel = _formView.getButton(FrameworkUserActions.CANCEL);
        if (cancel != null) {
            cancel.addActionListener(new AbstractCarinaActionListener() {
                protected void safeActionPerformed(ActionEvent inEvent) {
                    _dialog.setVisible(false);
                }
            });
        }
        return _formView;
    }

    protected static String entityName(Form inForm, String inEntityName) {
        return inForm.getEntityId() != null ? inForm.getEntityId().getEntityName() : inEntityName;
    }
}
