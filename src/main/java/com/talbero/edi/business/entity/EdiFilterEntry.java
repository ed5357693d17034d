/*
 * One row of an EdiFilter that maps a field, a from-value and a to-value. validateChanges
 * re-checks an entry only when one of those three fields changes. InterchangeSender entries must
 * have a from-value that no other InterchangeSender entry uses, and other entries need at least
 * one non-blank value between from-value and to-value. resolveEdiTradingPartner reads that
 * InterchangeSender mapping back, turning a sender value into the trading partner named by the
 * entry's to-value.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class EdiFilterEntry extends EdiFilterEntryHbr {

    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);
        if(inChanges.hasFieldChange(EdiField.EDIFLTREN_FIELD_ID) || inChanges.hasFieldChange(EdiField.EDIFLTREN_FROM_VALUE) || inChanges.hasFieldChange(EdiField.EDIFLTREN_TO_VALUE)) {
            // InterchangeSender entries are checked only for uniqueness, so they are not rejected
            // when both their from-value and to-value are blank.
            if(EdiFilterFieldIdEnum.InterchangeSender.equals(getEdifltrenFieldId())){
                bv = validateFromValueUniquess(bv);
            } else if((getEdifltrenFromValue() == null || getEdifltrenFromValue().trim().isEmpty()) && (getEdifltrenToValue() == null || getEdifltrenToValue().trim().isEmpty())) {
                bv = BizViolation.createFieldViolation(EdiPropertyKeys.EDI_FILTER_FROM_TO_VALUE_INVALID, bv, EdiField.EDIFLTREN_FROM_VALUE, EdiField.EDIFLTREN_TO_VALUE);
            }
        }
        return bv;
    }

    private BizViolation validateFromValueUniquess(BizViolation inBizViolation){
        // The query excludes this entry's own stored row, so re-saving it with the same
        // from-value does not match itself.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiFilterEntry").addDqPredicate(
                PredicateFactory.eq(EdiField.EDIFLTREN_FROM_VALUE, getEdifltrenFromValue())).addDqPredicate(
                PredicateFactory.eq(EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.InterchangeSender));
        // A new entry has no key yet, so no exclusion is added and every InterchangeSender entry
        // with the same from-value counts as a duplicate.
        if (getEdifltrenGkey() != null) {
            dq.addDqPredicate(PredicateFactory.ne(EdiField.EDIFLTREN_GKEY, getEdifltrenGkey()));
        }
        if(HibernateApi.getInstance().existsByDomainQuery(dq)){
            inBizViolation = BizViolation.create(EdiPropertyKeys.FROM_VALUE_ALREADY_EXIST_FOR_INTERCHANGE_SENDER, inBizViolation, getEdifltrenFromValue());
        }
        return inBizViolation;
    }


    public MetafieldId getScopeFieldId() {
        return EdiField.EDIFLTREN_SCOPE;
    }

    public MetafieldId getNaturalKeyField() {
        // Unlike EdiFilter, whose natural key is its name, an entry uses its generated key as its
        // natural key.
        return EdiField.EDIFLTREN_GKEY;
    }

    /**
     * Creates a new EdiFilterEntry entity and saves it.
     *
     * @param inFilterFieldIdEnum filter field id
     * @param inFromValue from/match value
     * @param inToValue to value
     * @param inFilter the filter this entry belongs to.
     * @return new entity
     */
    public static EdiFilterEntry create(EdiFilterFieldIdEnum inFilterFieldIdEnum, String inFromValue, String inToValue, EdiFilter inFilter) {
        EdiFilterEntry filterEntry = new EdiFilterEntry();
        filterEntry.setEdifltrenFieldId(inFilterFieldIdEnum);
        filterEntry.setEdifltrenFromValue(inFromValue);
        filterEntry.setEdifltrenToValue(inToValue);
        filterEntry.setEdifltrenFilter(inFilter);

        // All four values are set before the save, so the stored row already links to inFilter.
        Roastery.getHibernateApi().save(filterEntry);

        return filterEntry;
    }

    @Nullable
    public static EdiTradingPartner resolveEdiTradingPartner(String inFromValue){
        DomainQuery dq = QueryUtils.createDomainQuery("EdiFilterEntry")
                .addDqField(EdiField.EDIFLTREN_TO_VALUE)
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTREN_FROM_VALUE, inFromValue))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.InterchangeSender));

        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        // Only the first row is read. When validateChanges enforces the uniqueness rule for
        // InterchangeSender from-values, at most one row can match. A null or empty result returns
        // null without calling EdiTradingPartner.find.
        if(result != null && result.getTotalResultCount() != 0){
            String toValue = (String) result.getValue(0, EdiField.EDIFLTREN_TO_VALUE);
            return EdiTradingPartner.find(toValue);
        }
        return null;
    }
}
