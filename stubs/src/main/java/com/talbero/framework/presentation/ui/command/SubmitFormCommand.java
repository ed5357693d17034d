package com.talbero.framework.presentation.ui.command;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;

/**
 * Stand-in for the host application's save command of a form: collects the form's field changes
 * (validated), submits them and hands the response to the submit listener. The default submit
 * creates the entity through the generic CRUD service, or applies the changes to the loaded entity.
 */
public class SubmitFormCommand implements ISubmitFormCommand {

    private FormController _formController;
    private SubmitFormListener _submitFormListener;

    public SubmitFormCommand() {
    }

    public SubmitFormCommand(FormController inFormController, SubmitFormListener inSubmitFormListener) {
        _formController = inFormController;
        _submitFormListener = inSubmitFormListener;
    }

    public void setFormController(FormController inFormController) {
        _formController = inFormController;
    }

    public void setSubmitFormListener(SubmitFormListener inSubmitFormListener) {
        _submitFormListener = inSubmitFormListener;
    }

    public FormController getFormController() {
        return _formController;
    }

    public FormAction getFormAction() {
        return _formController == null ? FormAction.CREATE : _formController.getFormAction();
    }

    public BizResponse execute() {
        FieldChanges changes;
        try {
            changes = _formController.getFieldChanges(true);
        } catch (BizViolation bv) {
            MessageDialog.showMessageDialog(bv, null, FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR);
            return null;
        }
        BizResponse response = submit(_formController.getEntityName(), _formController.getEntityGkey(), changes);
        if (_submitFormListener != null) {
            _submitFormListener.onSubmit(getFormAction(), _formController.getEntityName(), _formController.getEntityGkey(), response);
        }
        return response;
    }

    public BizResponse submit(final String inEntityName, final Serializable inEntityGkey, final FieldChanges inOutFieldChanges) {
        if (FormAction.CREATE.equals(getFormAction())) {
            return CrudDelegate.requestCreate(FrameworkPresentationUtils.getUserContext(), inEntityName, null, inOutFieldChanges);
        }
        BizResponse response = new BizResponse();
        response.setMessageCollector(new PersistenceTemplate(FrameworkPresentationUtils.getUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernatingEntity entity = (HibernatingEntity) HibernateApi.getInstance().load(HiberCache.entityName2EntityClass(inEntityName), inEntityGkey);
                entity.applyFieldChanges(inOutFieldChanges);
                HibernateApi.getInstance().update(entity);
            }
        }));
        return response;
    }
}
