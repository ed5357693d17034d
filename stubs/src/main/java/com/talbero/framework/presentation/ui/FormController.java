package com.talbero.framework.presentation.ui;

import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host application's form controller. The form is built by initForm: a widget for
 * each field of the form definition, the button pane (configureButtonPane: save and cancel), the
 * entity's current values on update (fetchCurrentValues, a computed field set by its synthesizer;
 * setValues), configure, the master reference field from the opening command's attributes,
 * afterValuesAssigned. Saving validates the widgets, collects the field changes and runs the submit
 * command; nothing is drawn. The form keeps its web view (the layout its definition names), answers
 * an inspector's field values and runs the actions of its definition on its entity.
 */
public class FormController implements IFormController, ICarinaInspectorController {

    public static final String MASTER_REF_FIELD_ID = "masterRefFieldId";
    public static final String MASTER_REF_FIELD_VALUE = "masterRefFieldValue";
    private static final PropertyKey LABEL_SAVE = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_SAVE", "Save");

    private Form _form;
    private FormAction _formAction = FormAction.CREATE;
    private String _entityName;
    private Serializable[] _primaryKeys = new Serializable[0];
    private Map<String, Object> _attributes = new HashMap<>();
    private final LinkedHashMap<MetafieldId, CarinaFormWidget> _widgets = new LinkedHashMap<>();
    private final FormModel _model = new FormModel(this);
    private final FormButtonView _formButtonView = new FormButtonView();
    private final FormUiProcessor _formUiProcessor = new FormUiProcessor();
    private final List<DefaultSharedUiTableManager> _childTables = new ArrayList<>();
    private ValueHolder _originalValues;
    private MetafieldIdList _fieldsToIgnore = new MetafieldIdList();
    private Object _parentWindow;
    private BizResponse _lastResponse;
    private Object _view;

    /**
     * Binds the controller to its form: the entity, the keys (none, or a null key, creates) and the
     * opening command's attributes; makes the widgets.
     */
    public void setUp(Form inForm, String inEntityName, Serializable[] inPrimaryKeys, Map<String, Object> inAttributes) {
        _form = inForm;
        _entityName = inEntityName != null ? inEntityName : inForm.getEntityId() == null ? null : inForm.getEntityId().getEntityName();
        _primaryKeys = inPrimaryKeys == null ? new Serializable[0] : inPrimaryKeys;
        _formAction = _primaryKeys.length > 0 && _primaryKeys[0] != null ? FormAction.UPDATE : FormAction.CREATE;
        _attributes = inAttributes == null ? new HashMap<>() : new HashMap<>(inAttributes);
        _parentWindow = _attributes.get("parent");
        for (FormFieldItem field : inForm.getFields()) {
            addWidget(field);
        }
    }

    /**
     * Builds the form; answers whether it is to be shown.
     */
    public boolean initForm() {
        configureButtonPane();
        if (FormAction.UPDATE.equals(_formAction)) {
            try {
                ValueHolder values = fetchCurrentValues(getEntityGkey());
                setOriginalValues(values);
                setValues(values);
            } catch (BizViolation e) {
                throw BizFailure.wrap(e);
            }
        }
        configure();
        assignMasterReference();
        afterValuesAssigned();
        return true;
    }

    protected void configureButtonPane() {
        CarinaButton save = PresentationViewHelper.createButton(LABEL_SAVE, null);
        save.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inEvent) {
                submit();
            }
        });
        CarinaButton cancel = PresentationViewHelper.createCancelButton();
        cancel.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inEvent) {
                getFormUiProcessor().hideWindow(FormController.this);
            }
        });
        _formButtonView.addButton(FrameworkUserActions.EXECUTE, save);
        _formButtonView.addButton(FrameworkUserActions.CANCEL, cancel);
    }

    protected void configure() {
    }

    protected void afterValuesAssigned() {
    }

    public void dispose() {
    }

    private void assignMasterReference() {
        Object fieldId = getAttribute(MASTER_REF_FIELD_ID);
        if (fieldId == null || !FormAction.CREATE.equals(_formAction)) {
            return;
        }
        MetafieldId field = fieldId instanceof MetafieldId ? (MetafieldId) fieldId
                : com.talbero.framework.metafields.MetafieldIdFactory.valueOf(String.valueOf(fieldId));
        CarinaFormWidget widget = _widgets.get(field);
        if (widget != null && widget.getValue() == null) {
            widget.assignValue(getAttribute(MASTER_REF_FIELD_VALUE));
        }
    }

    /**
     * The entity's values of the form's entity fields (a ValueObject).
     */
    public ValueHolder fetchCurrentValues(final Serializable inEntityGkey) throws BizViolation {
        DomainQuery dq = QueryUtils.createDomainQuery(_entityName).addDqPredicate(PredicateFactory.pkEq(inEntityGkey));
        MetafieldIdList fields = new MetafieldIdList(_widgets.keySet().toArray(new MetafieldId[0]));
        for (MetafieldId field : _form == null ? fields : _form.getQueriedFields(fields)) {
            if (isEntityField(field)) {
                dq.addDqField(field);
            }
        }
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        if (result.getTotalResultCount() == 0) {
            ValueObject none = new ValueObject(_entityName);
            none.setEntityPrimaryKey(inEntityGkey);
            return none;
        }
        final ValueHolder values = result.getValueHolder(0);
        new PersistenceTemplate(FrameworkPresentationUtils.getUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernatingEntity entity = null;
                for (MetafieldId field : values instanceof ValueObject ? fields : new MetafieldIdList()) {
                    // a field that is no property: the entity's getter answers it, as on the desktop (ViewHelper.getEntityFieldValues)
                    if (!isEntityField(field)) {
                        entity = entity != null ? entity : (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                                QueryUtils.createDomainQuery(_entityName).addDqPredicate(PredicateFactory.pkEq(inEntityGkey)));
                        if (HibernatingEntity.hasGetter(entity, field)) {
                            ((ValueObject) values).setFieldValue(field, entity.getFieldValue(field));
                        }
                    }
                }
            }
        });
        if (_form != null && values instanceof ValueObject) {
            _form.synthesizeFields((ValueObject) values, values::getFieldValue);
        }
        return values;
    }

    /** Whether the field is a property (path) of the form's entity. */
    protected boolean isEntityField(MetafieldId inField) {
        try {
            return new DomainQuery.Hql(HibernateApi.getInstance().getSessionFactory(), QueryUtils.createDomainQuery(_entityName)).typeOf(inField) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Assigns the values to the widgets of their fields (the listeners are not told). */
    public void setValues(ValueHolder inValues) {
        if (inValues == null || inValues.getFields() == null) {
            return;
        }
        for (MetafieldId field : inValues.getFields()) {
            CarinaFormWidget widget = _widgets.get(field);
            if (widget != null) {
                widget.assignValue(inValues.getFieldValue(field));
            }
        }
    }

    public void setOriginalValues(ValueHolder inValues) {
        _originalValues = inValues;
    }

    /** The widgets' values now. */
    public ValueHolder getValues() {
        ValueObject values = new ValueObject(_entityName);
        values.setEntityPrimaryKey(getEntityGkey());
        for (CarinaFormWidget widget : _widgets.values()) {
            values.setFieldValue(widget.getMetafieldId(), widget.getValue());
        }
        return values;
    }

    protected void reassignValuesAndRedrawFormIfNeeded() {
        if (_originalValues != null) {
            setValues(_originalValues);
        }
        _formUiProcessor.redrawForm();
    }

    /** Validates every enabled, visible widget; the violations are chained. */
    public void validate() throws BizViolation {
        BizViolation violation = null;
        for (CarinaFormWidget widget : _widgets.values()) {
            if (!widget.isEnabled() || !widget.isVisible() || _fieldsToIgnore.contains(widget.getMetafieldId())) {
                continue;
            }
            try {
                widget.validate();
            } catch (BizViolation bv) {
                violation = violation == null ? bv : violation.appendToChain(bv);
            }
        }
        if (violation != null) {
            throw violation;
        }
    }

    /**
     * The changes the user made: on create every field with a value, on update every field whose
     * value differs from the entity's; fields to ignore are left out.
     */
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        if (inValidate) {
            validate();
        }
        FieldChanges changes = new FieldChanges();
        for (CarinaFormWidget widget : _widgets.values()) {
            MetafieldId field = widget.getMetafieldId();
            if (_fieldsToIgnore.contains(field)) {
                continue;
            }
            Object value = widget.getValue();
            if (FormAction.CREATE.equals(_formAction) || _originalValues == null) {
                if (value != null) {
                    changes.setFieldChange(field, value);
                }
            } else {
                Object prior = _originalValues.getFields() != null && _originalValues.getFields().contains(field) ? _originalValues.getFieldValue(field) : null;
                if (!Objects.equals(prior, value)) {
                    changes.setFieldChange(field, prior, value);
                }
            }
        }
        return changes;
    }

    public void setFieldsToIgnore(MetafieldIdList inFieldsToIgnore) {
        _fieldsToIgnore = inFieldsToIgnore == null ? new MetafieldIdList() : inFieldsToIgnore;
    }

    /** The command that saves the form: the form definition's submit command, else createSubmitFormCommand. */
    public ISubmitFormCommand getCreateUpdateDataCommand() {
        if (_form != null && _form.getSubmitCommandClassName() != null) {
            try {
                SubmitFormCommand command = (SubmitFormCommand) Class.forName(_form.getSubmitCommandClassName()).getDeclaredConstructor().newInstance();
                command.setFormController(this);
                command.setSubmitFormListener(createSubmitFormListener());
                return command;
            } catch (ReflectiveOperationException e) {
                throw BizFailure.wrap(e);
            }
        }
        return createSubmitFormCommand();
    }

    protected SubmitFormCommand createSubmitFormCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener());
    }

    protected SubmitFormListener createSubmitFormListener() {
        return new SubmitFormListener(this);
    }

    /** Saves the form (the save button). */
    public BizResponse submit() {
        _lastResponse = getCreateUpdateDataCommand().execute();
        return _lastResponse;
    }

    /** The response of the last save, or null. */
    public BizResponse getLastResponse() {
        return _lastResponse;
    }

    public ICarinaWidget getFormWidget(MetafieldId inField) {
        return _widgets.get(inField);
    }

    public Map<MetafieldId, CarinaFormWidget> getFormWidgets() {
        return new LinkedHashMap<>(_widgets);
    }

    void addWidget(FieldUsage inFieldUsage) {
        FormFieldItem item = inFieldUsage instanceof FormFieldItem ? (FormFieldItem) inFieldUsage
                : new FormFieldItem(inFieldUsage.getMetafieldId(), null, null);
        CarinaFormWidget widget = FormFieldItem.WIDGET_PREDICATE.equals(item.getWidget()) ? new PredicateFormWidget(item) : new CarinaFormWidget(item);
        _widgets.put(item.getMetafieldId(), widget);
    }

    void removeWidget(FieldUsage inFieldUsage) {
        _widgets.remove(inFieldUsage.getMetafieldId());
    }

    public FormModel getModel() {
        return _model;
    }

    public void setWidgetValue(ICarinaWidget inWidget, Object inValue) {
        inWidget.setValue(inValue);
    }

    public IFormButtonView getFormButtonView() {
        return _formButtonView;
    }

    public CarinaButton getButton(Object inAction) {
        return _formButtonView.getButton(inAction);
    }

    public IFormUiProcessor getFormUiProcessor() {
        return _formUiProcessor;
    }

    public Form getForm() {
        return _form;
    }

    public FormAction getFormAction() {
        return _formAction;
    }

    public String getEntityName() {
        return _entityName;
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }

    public Serializable getEntityGkey() {
        return _primaryKeys.length == 0 ? null : _primaryKeys[0];
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Object getParentWindow() {
        return _parentWindow;
    }

    /** The web view laying the form out (its definition's view), or null. */
    public Object getView() {
        return _view;
    }

    public void setView(Object inView) {
        _view = inView;
    }

    /** A field of the entity the form shows (another entity has none here). */
    public Object getFieldValueBelongingToEntity(String inEntityName, MetafieldId inField) {
        return inEntityName.equals(_entityName) && getEntityGkey() != null
                ? FrameworkPresentationUtils.getEntityFieldValue(inEntityName, getEntityGkey(), inField) : null;
    }

    /**
     * The user runs an action of the form's menu on the form's entity: the command the definition
     * binds to it. Answers false, running nothing, when the view's menu has it disabled; a form that
     * binds nothing to the action fails.
     */
    public boolean performAction(UserAction inAction) {
        if (_view instanceof DefaultArgoInspectorVariformUiCommandLayoutStrategy
                && !((DefaultArgoInspectorVariformUiCommandLayoutStrategy) _view).isActionEnabled(inAction)) {
            return false;
        }
        AbstractBaseCommand command = _form == null ? null : _form.createActionCommand(inAction);
        if (command == null) {
            throw BizFailure.create("No command bound to action " + inAction + " of form " + _form);
        }
        command.execute(_entityName, _primaryKeys);
        return true;
    }

    /** The tables shown under the form (child tables of its definition). */
    public List<DefaultSharedUiTableManager> getChildTables() {
        return _childTables;
    }

    public void setStatusBarMessage(PropertyKey inMessage) {
        _formUiProcessor.setStatusBarMessage(inMessage);
    }

    public boolean isOpen() {
        return OpenViews.getOpenViews().contains(this);
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + _form + " " + _formAction + " " + getEntityGkey() + "]";
    }
}
