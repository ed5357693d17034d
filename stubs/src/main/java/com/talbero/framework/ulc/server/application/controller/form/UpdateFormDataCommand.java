package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's update command of a ULC form: the widget values that differ
 * from those the form opened with go to the submitter (by default applied to the stored entity);
 * once saved, the form's window closes.
 */
public class UpdateFormDataCommand implements IUpdateFormDataCommand {

    private final IMetafieldFormView _view;
    private final ULCRootPane _formWindow;
    private final Map<MetafieldId, Object> _originals = new HashMap<>();
    private MetafieldIdList _fieldsToIgnore;
    private IUpdateSubmitter _submitter;
    private BizResponse _response;

    /**
     * The form's current values are the original ones.
     */
    public UpdateFormDataCommand(IMetafieldFormView inView, ULCRootPane inFormWindow) {
        _view = inView;
        _formWindow = inFormWindow;
        for (IFormWidget widget : inView.getForm().getFormWidgets().values()) {
            _originals.put(widget.getMetafieldId(), widget.getValue());
        }
    }

    public void execute(String inEntityName, Serializable inPrimaryKey) {
        execute(inEntityName, new Serializable[]{inPrimaryKey});
    }

    /**
     * The changed values go to each of the entities (the form was opened once for all of them);
     * once all are saved the values are the original ones and the form's window closes.
     */
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        if (!FormDataCommands.validate(_view, _fieldsToIgnore)) {
            return;
        }
        FieldChanges changes = FormDataCommands.changes(_view, _originals, _fieldsToIgnore);
        for (Serializable key : inPrimaryKeys) {
            _response = _submitter != null ? _submitter.submit(inEntityName, key, changes) : update(inEntityName, key, changes);
            if (!FormDataCommands.succeeded(_response)) {
                return;
            }
        }
        for (IFormWidget widget : _view.getForm().getFormWidgets().values()) {
            _originals.put(widget.getMetafieldId(), widget.getValue());
        }
        FormDataCommands.close(_formWindow);
    }

    private static BizResponse update(final String inEntityName, final Serializable inPrimaryKey, final FieldChanges inChanges) {
        BizResponse response = new BizResponse();
        response.setMessageCollector(new PersistenceTemplate(UlcRequestContextFactory.currentUlcRequestContext().getUserContext())
                .invoke(new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        HibernatingEntity entity = (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                                QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.pkEq(inPrimaryKey)));
                        entity.applyFieldChanges(inChanges);
                        HibernateApi.getInstance().update(entity);
                    }
                }));
        return response;
    }

    public ULCRootPane getFormWindow() {
        return _formWindow;
    }

    public void setFieldsToIgnore(MetafieldIdList inFields) {
        _fieldsToIgnore = inFields;
    }

    public void setSubmitter(IUpdateSubmitter inSubmitter) {
        _submitter = inSubmitter;
    }

    /** The response of the last submit. */
    public BizResponse getResponse() {
        return _response;
    }

    /** Submits the changed values of an entity. */
    public interface IUpdateSubmitter {

        BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges);
    }
}
