package com.talbero.framework.zk.view;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import org.hibernate.mapping.PersistentClass;
import org.zkoss.zk.ui.AbstractComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's ZK table of a table definition: the rows of its entity (its
 * fields as columns; for a child table those whose parent field holds the parentKey argument), with
 * a filter button and a saved-filter list, disabled on a child table.
 */
public class ZTable extends AbstractComponent {

    public static final String ARG_TABLE_ID = "variformId";
    public static final String ARG_PARENT_KEY = "parentKey";

    private final Map<String, Object> _initialArgumentMap;
    private final ZControl _filterButton = new ZControl();
    private final ZControl _savedFilterLov = new ZControl();
    private final List<ValueHolder> _rows = new ArrayList<>();

    public ZTable(Map inArguments) {
        _initialArgumentMap = inArguments == null ? new HashMap<String, Object>() : new HashMap<String, Object>(inArguments);
        _filterButton.setParent(this);
        _savedFilterLov.setParent(this);
        boolean child = _initialArgumentMap.containsKey(ARG_PARENT_KEY);
        _filterButton.setDisabled(child);
        _savedFilterLov.setDisabled(child);
        refresh();
    }

    public Map<String, Object> getInitialArgumentMap() {
        return _initialArgumentMap;
    }

    public ZControl getFilterButton() {
        return _filterButton;
    }

    public ZControl getSavedFilterLov() {
        return _savedFilterLov;
    }

    public List<ValueHolder> getRows() {
        return Collections.unmodifiableList(_rows);
    }

    /**
     * Runs the table's query again.
     */
    public void refresh() {
        _rows.clear();
        Object tableId = _initialArgumentMap.get(ARG_TABLE_ID);
        if (tableId == null) {
            return;
        }
        Form table = VariformDefinitions.findTable(String.valueOf(tableId));
        String entityName = table.getEntityId().getEntityName();
        MetafieldId key = keyField(entityName);
        DomainQuery dq = QueryUtils.createDomainQuery(entityName).addDqField(key);
        for (FormFieldItem field : table.getFields()) {
            dq.addDqField(field.getMetafieldId());
        }
        if (table.getParentFieldId() != null && _initialArgumentMap.containsKey(ARG_PARENT_KEY)) {
            dq.addDqPredicate(PredicateFactory.eq(table.getParentFieldId(), _initialArgumentMap.get(ARG_PARENT_KEY)));
        }
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        for (int row = 0; row < result.getTotalResultCount(); row++) {
            ValueObject values = new ValueObject(entityName);
            values.setEntityPrimaryKey((Serializable) result.getValue(row, key));
            for (FormFieldItem field : table.getFields()) {
                values.setFieldValue(field.getMetafieldId(), result.getValue(row, field.getMetafieldId()));
            }
            _rows.add(values);
        }
    }

    private static MetafieldId keyField(String inEntityName) {
        for (Iterator classes = HibernateApi.getInstance().getConfiguration().getClassMappings(); classes.hasNext(); ) {
            PersistentClass mapping = (PersistentClass) classes.next();
            if (mapping.getClassName().endsWith("." + inEntityName)) {
                return MetafieldIdFactory.valueOf(mapping.getIdentifierProperty().getName());
            }
        }
        throw new IllegalArgumentException("No mapped entity " + inEntityName);
    }
}
