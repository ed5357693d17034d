package com.talbero.framework.presentation.view;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's table manager shared by the UI stacks: the table's query
 * (its entity and fields; under a parent form the table adds: the rows whose parent field holds the
 * parent's key),
 * the rows (a computed field queried as the fields it depends on and set by its synthesizer), the
 * selection and the enabled state of the table's actions. Running an enabled action runs the command
 * its definition binds on the selected rows; create and update without one open the row form. A
 * table composed in the web client keeps its ZK component. Nothing is drawn.
 */
public class DefaultSharedUiTableManager {

    private Form _table;
    private Map<String, Object> _attributes = new HashMap<>();
    private Serializable _parentKey;
    private List<ValueHolder> _rows = new ArrayList<>();
    private List<Serializable> _selection = new ArrayList<>();
    private final Map<UserAction, Boolean> _actionStates = new LinkedHashMap<>();
    private Object _component;

    /** Binds the manager to its table definition, the opening attributes and the parent's key. */
    public void setUp(Form inTable, Map<String, Object> inAttributes, Serializable inParentKey) {
        _table = inTable;
        _attributes = inAttributes == null ? new HashMap<>() : new HashMap<>(inAttributes);
        _parentKey = inParentKey;
    }

    public DataQuery createQuery() {
        DomainQuery dq = QueryUtils.createDomainQuery(_table.getEntityId().getEntityName());
        for (MetafieldId field : _table.getQueriedFields()) {
            dq.addDqField(field);
        }
        return dq;
    }

    /** Rows of a table that has no query (createQuery answers a null query). */
    public List<? extends ValueHolder> createCustomModel(Map inArgs) throws BizViolation {
        return new ArrayList<>();
    }

    /** Runs the table's query (or its custom model) again; the selection is cleared. */
    public void refresh() {
        DataQuery query = createQuery();
        List<ValueHolder> rows = new ArrayList<>();
        if (query instanceof DomainQuery) {
            if (_table.getParentFieldId() != null && _parentKey != null) {
                ((DomainQuery) query).addDqPredicate(PredicateFactory.eq(_table.getParentFieldId(), _parentKey));
            }
            QueryResult result = CrudDelegate.doDomainQuery(FrameworkPresentationUtils.getUserContext(), (DomainQuery) query).getQueryResult();
            for (int i = 0; i < result.getTotalResultCount(); i++) {
                ValueHolder row = result.getValueHolder(i);
                if (row instanceof ValueObject) {
                    _table.synthesizeFields((ValueObject) row, row::getFieldValue);
                }
                rows.add(row);
            }
        } else {
            try {
                List<? extends ValueHolder> model = createCustomModel(_attributes);
                if (model != null) {
                    rows.addAll(model);
                }
            } catch (BizViolation bv) {
                throw BizFailure.wrap(bv);
            }
        }
        _rows = rows;
        _selection = new ArrayList<>();
    }

    public List<ValueHolder> getRows() {
        return _rows;
    }

    public List<Serializable> getRowKeys() {
        List<Serializable> keys = new ArrayList<>();
        for (ValueHolder row : _rows) {
            keys.add(row.getEntityPrimaryKey());
        }
        return keys;
    }

    /** The user selects rows by key. */
    public void setSelection(List<Serializable> inKeys) {
        _selection = new ArrayList<>(inKeys);
        onSelectionChanged(new ArrayList<>(_selection));
    }

    public List<Serializable> getSelection() {
        return _selection;
    }

    public void onSelectionChanged(List<Serializable> inSelectedKeys) {
    }

    protected void enableActionElements(UserAction inAction, boolean inEnabled) {
        _actionStates.put(inAction, inEnabled);
    }

    public boolean isGrantedBySecurity(UserAction inAction) {
        return FrameworkPresentationUtils.isGrantedBySecurity(inAction, _table == null ? null : _table.getId());
    }

    /** Whether the user can run the action now: granted and not disabled by the table. */
    public boolean isActionEnabled(UserAction inAction) {
        return isGrantedBySecurity(inAction) && !Boolean.FALSE.equals(_actionStates.get(inAction));
    }

    /**
     * The user runs the action on the selected rows: the command the table's definition binds to it
     * (the selected keys its source); create (under a parent: with the parent as master reference)
     * and update without a bound command open the table's row form. Answers false, running nothing,
     * when the action is disabled; a table that binds nothing to the action fails.
     */
    public boolean performAction(UserAction inAction) {
        if (!isActionEnabled(inAction)) {
            return false;
        }
        AbstractBaseCommand command = _table.createActionCommand(inAction);
        Serializable[] keys = _selection.toArray(new Serializable[0]);
        if (command == null && _table.getRowFormId() != null && FrameworkUserActions.CREATE.equals(inAction)) {
            command = new VariformUiCommand(_table.getRowFormId());
            if (_table.getParentFieldId() != null && _parentKey != null) {
                command.setAttribute(FormController.MASTER_REF_FIELD_ID, _table.getParentFieldId());
                command.setAttribute(FormController.MASTER_REF_FIELD_VALUE, _parentKey);
            }
            keys = new Serializable[0];
        } else if (command == null && _table.getRowFormId() != null && FrameworkUserActions.UPDATE.equals(inAction) && keys.length > 0) {
            command = new VariformUiCommand(_table.getRowFormId());
            keys = new Serializable[]{keys[0]};
            if (_table.getParentFieldId() != null && _parentKey != null) {
                command.setAttribute(FormController.MASTER_REF_FIELD_VALUE, _parentKey);
            }
        }
        if (command == null) {
            throw BizFailure.create("No command bound to action " + inAction + " of table " + _table.getId());
        }
        command.execute(_table.getEntityId() == null ? null : _table.getEntityId().getEntityName(), keys);
        return true;
    }

    /** The web client's component of the table (its ZK table), or null. */
    public Object getComponent() {
        return _component;
    }

    public void setComponent(Object inComponent) {
        _component = inComponent;
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Form getTable() {
        return _table;
    }

    public Serializable getParentKey() {
        return _parentKey;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + _table + " " + _rows.size() + " rows]";
    }
}
