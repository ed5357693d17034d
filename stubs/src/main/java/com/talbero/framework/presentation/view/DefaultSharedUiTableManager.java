package com.talbero.framework.presentation.view;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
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
 * selection and the enabled state of the table's actions. Nothing is drawn.
 */
public class DefaultSharedUiTableManager {

    private Form _table;
    private Map<String, Object> _attributes = new HashMap<>();
    private Serializable _parentKey;
    private List<ValueHolder> _rows = new ArrayList<>();
    private List<Serializable> _selection = new ArrayList<>();
    private final Map<UserAction, Boolean> _actionStates = new LinkedHashMap<>();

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
