package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.AtomizedEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's list of values of a domain query: an entry a row, the row's
 * key as value, the label from the query's fields in the style.
 */
public class DomainQueryLov implements Lov {

    private final DomainQuery _domainQuery;
    private final Style _style;

    public DomainQueryLov(DomainQuery inDomainQuery, Style inStyle) {
        _domainQuery = inDomainQuery;
        _style = inStyle;
    }

    protected DomainQuery getDomainQuery() {
        return _domainQuery;
    }

    public List<LocalizedLovValue> getLovValues() {
        QueryResult result = CrudDelegate.doDomainQuery(FrameworkPresentationUtils.getUserContext(), getDomainQuery()).getQueryResult();
        List<MetafieldId> fields = _domainQuery.getDqFields();
        List<LocalizedLovValue> values = new ArrayList<>();
        for (int i = 0; i < result.getTotalResultCount(); i++) {
            String first = fields.isEmpty() ? null : text(result.getValue(i, fields.get(0)));
            String second = fields.size() < 2 ? null : text(result.getValue(i, fields.get(1)));
            Object key = result.getValueHolder(i).getEntityPrimaryKey();
            String label;
            if (_style == Style.LABEL1_PAREN_LABEL2 && second != null) {
                label = first + " (" + second + ")";
            } else if (_style == Style.LABEL_DASH_KEY) {
                label = first + " - " + key;
            } else {
                label = first;
            }
            values.add(new LocalizedLovValue(label, key));
        }
        return values;
    }

    private static String text(Object inValue) {
        return inValue instanceof AtomizedEnum ? ((AtomizedEnum) inValue).getKey() : inValue == null ? null : String.valueOf(inValue);
    }
}
