package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;

/**
 * Stand-in for the host application's command that opens a ULC form to create an entity: its
 * Execute button runs the create command on the form's entity.
 */
public class ShowCreateFormCommand extends AbstractShowFormCommand {

    public ShowCreateFormCommand(String inFormId) {
        super(inFormId);
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        Form form = findForm();
        final String entityName = entityName(form, inEntityName);
        IMetafieldFormView view = openView(form, FormAction.CREATE);
        final ICreateFormDataCommand command = createCommand(getDialog(), view);
        if (command instanceof CreateFormDataCommand) {
            ((CreateFormDataCommand) command).setListener(createListener(view));
        }
        ULCButton execute = view.getButton(FrameworkUserActions.EXECUTE);
        if (execute != null) {
            execute.addActionListener(new AbstractCarinaActionListener() {
                protected void safeActionPerformed(ActionEvent inEvent) {
                    command.execute(entityName);
                }
            });
        }
        getDialog().setVisible(true);
    }

    protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        return new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
    }

    protected CreateFormDataCommand.ICreateListener createListener(IMetafieldFormView inMetafieldFormView) {
        return new CreateFormExecutionListener(inMetafieldFormView);
    }

    /** Hears a successful create: the new key is kept. */
    public static class CreateFormExecutionListener implements CreateFormDataCommand.ICreateListener {

        private final IMetafieldFormView _view;
        private Serializable _createdKey;

        public CreateFormExecutionListener(IMetafieldFormView inView) {
            _view = inView;
        }

        public void createSuccessful(CreateFormDataCommand inSource, BizResponse inResponse) {
            _createdKey = inResponse == null ? null : inResponse.getCreatedPrimaryKey();
        }
    }
}
