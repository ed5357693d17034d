package com.talbero.framework.ulc.server.application.model.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.table.IQueryTableModel;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.query.common.api.SortSequence;
import org.hibernate.mapping.PersistentClass;

import java.util.Iterator;

/** Stand-in for the host application's table model filled by a domain query: the entity's key and the columns of each row found. */
public class QueryTableModel extends AbstractMetafieldTableModel implements IQueryTableModel {

    private DomainQuery _query;
    private MetafieldIdList _columnFields;
    private Form _table;
    private SortSequence _sortSequence;

    public void setQuery(DomainQuery inQuery, MetafieldIdList inColumns) {
        setQuery(inQuery, inColumns, null);
    }

    /**
     * The query of a table definition: a computed column is queried as the fields it depends on
     * and set by its synthesizer; the rows keep the order the table was given.
     */
    public void setQuery(DomainQuery inQuery, MetafieldIdList inColumns, Form inTable) {
        _query = inQuery;
        if (_sortSequence != null) {
            _query.setOrderings(_sortSequence.getOrderings());
        }
        _columnFields = inColumns;
        _table = inTable;
        refresh();
    }

    /**
     * The rows of the query sorted in that order.
     */
    public void setOrderings(SortSequence inSortSequence) {
        _sortSequence = inSortSequence;
        if (_query != null) {
            _query.setOrderings(inSortSequence.getOrderings());
            refresh();
        }
    }

    /**
     * Runs the query again.
     */
    public void refresh() {
        if (_query == null) {
            return;
        }
        MetafieldId key = keyField(_query.getEntityName());
        DomainQuery dq = _query.addDqField(key);
        for (MetafieldId column : _table == null ? _columnFields : _table.getQueriedFields(_columnFields)) {
            dq.addDqField(column);
        }
        setRows(_query.getEntityName(), key, _columnFields, HibernateApi.getInstance().findValuesByDomainQuery(dq), _table);
    }

    private static MetafieldId keyField(String inEntityName) {
        for (Iterator classes = HibernateApi.getInstance().getConfiguration().getClassMappings(); classes.hasNext(); ) {
            PersistentClass mapping = (PersistentClass) classes.next();
            if (mapping.getClassName().endsWith("." + inEntityName) || mapping.getClassName().equals(inEntityName)) {
                return MetafieldIdFactory.valueOf(mapping.getIdentifierProperty().getName());
            }
        }
        throw new IllegalArgumentException("No mapped entity " + inEntityName);
    }
}
