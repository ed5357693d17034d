/*
 * Persistent EDI filter, looked up by its edifltrName, that owns a set of EdiFilterEntry rows
 * mapping a field and a from-value to a to-value. find looks a filter up by name, and findOrCreate
 * saves a new one when the name is unknown. asMap flattens the entries into a lookup table, and
 * validateDeletion blocks removal while any session filter still points at this filter.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class EdiFilter extends EdiFilterHbr {

    public MetafieldId getScopeFieldId() {
        return EdiField.EDIFLTR_SCOPE;
    }

    /**
     * The name is the natural key, the same field that find queries on.
     */
    public MetafieldId getNaturalKeyField() {
        return EdiField.EDIFLTR_NAME;
    }

    public Object getEdiFilterEntryTableKey() {
        return getEdifltrGkey();
    }

    /**
     * Search for this filter by name. If not found, create a new filter with the given direction.
     *
     * @param inFltrName name of filter.
     * @param inDirection direction of filter.
     * @return the filter.
     */
    public static EdiFilter findOrCreate(String inFltrName, EdiMessageDirectionEnum inDirection) {
        EdiFilter filter = find(inFltrName);
        if (filter == null) {
            filter = new EdiFilter();
            filter.setEdifltrName(inFltrName);
            filter.setEdifltrDirection(inDirection);

            // The new filter is saved with only its name and direction set. A filter that already
            // exists is returned unchanged, even when its stored direction differs from
            // inDirection.
            Roastery.getHibernateApi().save(filter);
        }
        return filter;
    }

    /**
     * Search for this filter by name.
     *
     * @param inFilterName name of filter.
     * @return the filter, if found.
     */
    @Nullable
    public static EdiFilter find(String inFilterName) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiFilter").addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTR_NAME, inFilterName));
        return (EdiFilter) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EdiFilter clone = (EdiFilter) super.clone();
        // Clearing the entry set means the copy carries none of this filter's entries.
        clone.setEdifltrFltrEn(null);

        return clone;
    }

    public Map asMap() {
        Map map = new HashMap();
        Set filterEntries = this.getEdifltrFltrEn();
        for (Object filterEntry : filterEntries) {
            EdiFilterEntry entry = (EdiFilterEntry) filterEntry;
            // The key joins the field id's key and the from-value with no separator, so key "K"
            // and from-value "123" give "K123". An entry with a repeated key overwrites the
            // earlier one in the map.
            String mapKey = entry.getEdifltrenFieldId().getKey() + entry.getEdifltrenFromValue();
            map.put(mapKey, entry.getEdifltrenToValue());
        }
        return map;
    }

    @Override
    public BizViolation validateDeletion() {
        BizViolation bv = super.validateDeletion();

        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionFilter")
                .addDqField(EdiCompoundField.EDISESSFLTR_SESSION_NAME)
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_FILTER, getEdifltrGkey()));

        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        // Each session filter that references this filter's key adds its session name. With
        // sessions "A" and "B" the violation names "A,B": the first name is appended before the
        // loop, so commas go only between names.
        if (result.getTotalResultCount() > 0) {
            StringBuilder sessionNames = new StringBuilder();
            sessionNames.append(result.getValue(0, EdiCompoundField.EDISESSFLTR_SESSION_NAME));
            for(int i=1; i < result.getTotalResultCount(); i++) {
                sessionNames.append(',');
                sessionNames.append(result.getValue(i, EdiCompoundField.EDISESSFLTR_SESSION_NAME));
            }
            bv = BizViolation.create(EdiPropertyKeys.ERRKEY__FILTER_IN_USE_CANNOT_DELETE, null, sessionNames.toString());
        }

        return bv;
    }
}
