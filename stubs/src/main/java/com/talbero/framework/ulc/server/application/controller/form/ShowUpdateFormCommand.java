package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the host application's command that opens a ULC form on a stored entity: the view,
 * filled with the entity's values (a computed field set by its synthesizer; its child tables show
 * the entity's rows), then configured; its
 * Execute button runs the update command.
 */
public class ShowUpdateFormCommand extends AbstractShowFormCommand {

    private Serializable[] _mostRecentPrimaryKeys;

    public ShowUpdateFormCommand(String inFormId) {
        super(inFormId);
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        _mostRecentPrimaryKeys = inPrimaryKeys;
        final Serializable primaryKey = processPrimaryKey(inPrimaryKeys[0]);
        Form form = findForm();
        final String entityName = entityName(form, inEntityName);
        IMetafieldFormView view = openView(form, FormAction.UPDATE);
        populateForm(fetchCurrentValues(form, primaryKey), view);
        configureView(view);
        final IUpdateFormDataCommand command = createCommand(getDialog(), view);
        ULCButton execute = view.getButton(FrameworkUserActions.EXECUTE);
        if (execute != null) {
            execute.addActionListener(new AbstractCarinaActionListener() {
                protected void safeActionPerformed(ActionEvent inEvent) {
                    command.execute(entityName, primaryKey);
                }
            });
        }
        getDialog().setVisible(true);
    }

    protected Serializable processPrimaryKey(Serializable inPrimaryKey) {
        return inPrimaryKey;
    }

    public Serializable[] getMostRecentPrimaryKeys() {
        return _mostRecentPrimaryKeys;
    }

    protected ValueHolder fetchCurrentValues(Form inForm, Serializable inPrimaryKey) {
        MetafieldIdList fields = new MetafieldIdList();
        for (FormFieldItem field : inForm.getFields()) {
            fields.add(field.getMetafieldId());
        }
        ValueHolder values = ViewHelper.getEntityFieldValues(entityName(inForm, null), inPrimaryKey, inForm.getQueriedFields(fields), false);
        if (values instanceof ValueObject) {
            inForm.synthesizeFields((ValueObject) values, values::getFieldValue);
        }
        return values;
    }

    protected void populateForm(ValueHolder inValues, IMetafieldFormView inView) {
        if (inValues == null) {
            return;
        }
        for (Map.Entry<?, IFormWidget> entry : inView.getForm().getFormWidgets().entrySet()) {
            IFormWidget widget = entry.getValue();
            if (widget instanceof DefaultMetafieldFormViewFactory.ChildTableWidget) {
                ((DefaultMetafieldFormViewFactory.ChildTableWidget) widget).setMasterPrimaryKey(inValues.getEntityPrimaryKey());
            } else if (inValues.getFields().contains(widget.getMetafieldId())) {
                widget.setValue(inValues.getFieldValue(widget.getMetafieldId()));
            }
        }
    }

    protected void configureView(IMetafieldFormView inView) {
    }

    protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
    }
}
