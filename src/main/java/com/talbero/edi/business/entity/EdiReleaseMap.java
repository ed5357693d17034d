/*
 * Stores one EDI release map, which links an EDI code in a message type to a flag type along with
 * hold and carrier, unit and quantity matching settings, and adds its rules and lookups on top of
 * the persisted fields in EdiReleaseMapHbr. Edits pass through applyFieldChanges, which converts a
 * UI-only flag-type value into the stored gkey before the base class applies them. validateChanges
 * then rejects a second map with the same code, message type and flag type. Dependent maps are
 * stored as a set of entities but are read and written as arrays of primary keys. preProcessDelete
 * refuses deletion while a by-reference map lists this one. The static finders build domain
 * queries, and findOrCreate calls find first and create only when nothing matches.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.IFlagType;
import com.talbero.argo.business.api.IReleaseMap;
import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.services.ServicesField;
import com.talbero.services.business.rules.FlagType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

import static com.talbero.framework.portal.query.PredicateFactory.eq;
import static com.talbero.framework.portal.query.PredicateFactory.in;

@SuppressWarnings("serial")
public class EdiReleaseMap extends EdiReleaseMapHbr
        implements IReleaseMap {

    /**
     * A new map starts ACTIVE and on hold, matches units by unit ID only and has a non-negative
     * quantity; create() later replaces the hold flag with the caller's value.
     */
    public EdiReleaseMap() {
        setEdirelmapLifeCycleState(LifeCycleStateEnum.ACTIVE);
        setEdirelmapIsHold(Boolean.TRUE);
        setEdirelmapUnitMatch(EdiReleaseMapUnitMatchEnum.ByUnitIdOnly);
        setEdirelmapIsQuantityNegative(Boolean.FALSE);
    }

    public MetafieldId getScopeFieldId(){
        return EdiField.EDIRELMAP_SCOPE;
    }

    public MetafieldId getNaturalKeyField(){
        return EdiField.EDIRELMAP_GKEY;
    }

    /**
     * Turns a change to the EDI_RELEASE_FLAG_TYPES field into a Long change on the stored
     * flag-type gkey, so the string "42" becomes 42L; a null or non-numeric string makes new Long
     * throw NumberFormatException before anything is applied.
     */
    @Override
    public void applyFieldChanges(FieldChanges inChanges) {
        if (inChanges.hasFieldChange(EdiBizMetafield.EDI_RELEASE_FLAG_TYPES)) {
            String flagType = (String) inChanges.getFieldChange(EdiBizMetafield.EDI_RELEASE_FLAG_TYPES).getNewValue();
            Long flagTypeGkey = new Long(flagType);
            inChanges.setFieldChange(EdiField.EDIRELMAP_FLAG_TYPE, flagTypeGkey);
            // The UI field is removed so the base apply step receives only the flag-type gkey
            // change.
            inChanges.removeFieldChange(EdiBizMetafield.EDI_RELEASE_FLAG_TYPES);
        }
        super.applyFieldChanges(inChanges);
    }

    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        // The base violations are collected first, and the uniqueness violation is put in front of
        // them.
        BizViolation bv = super.validateChanges(inChanges);

        // The message type must already be set, because it is dereferenced here without a null
        // check.
        String msgId = getEdirelmapEdiMsgType().getEdimsgId();
        String relmapCode = getEdirelmapEdiCode();

        // The FlagType entity is loaded only to put its ID into the violation message.
        FlagType selectedFlagType = (FlagType) HibernateApi.getInstance().load(FlagType.class, getEdirelmapFlagType());

        MetafieldIdList uniqFieldList = new MetafieldIdList();
        uniqFieldList.add(EdiField.EDIRELMAP_EDI_CODE);
        uniqFieldList.add(EdiField.EDIRELMAP_EDI_MSG_TYPE);
        uniqFieldList.add(EdiField.EDIRELMAP_FLAG_TYPE);

        if (!isUniqueInClass(uniqFieldList)) {
            BizViolation newbv = BizViolation.create(EdiPropertyKeys.NON_UNIQUE_RELEASEMAP, null, msgId, relmapCode, selectedFlagType != null ? selectedFlagType.getFlgtypId() : null);
            bv = newbv.appendToChain(bv);
        }
        return bv;
    }

    /**
     * Getter paired with the UI flag-type field; it returns the stored gkey as it is, without
     * loading the entity.
     */
    public Object getEdiReleaseFlagTypes() {
        return getEdirelmapFlagType();
    }

    /**
     * Turns the dependent set into an array of primary keys in the set's iteration order, so maps
     * with gkeys 7 and 9 give [7, 9] or [9, 7]; a null or empty set returns null, not an empty
     * array.
     */
    public Serializable[] getEdirelmapDependentCodes() {
        Set<EdiReleaseMap> codeList = getEdirelmapDependentCodeList();
        if (codeList != null && !codeList.isEmpty()) {
            Serializable[] dependentRelGkeys = new Serializable[codeList.size()];
            int i = 0;
            for (EdiReleaseMap rel : codeList) {
                dependentRelGkeys[i++] = rel.getPrimaryKey();
            }
            return dependentRelGkeys;
        }
        return null;
    }

    @SuppressWarnings({"unchecked"})
    public void setEdirelmapDependentCodes(Object inValue) {
        Set originalRelSet = new HashSet();
        if (inValue != null) {
            List<Serializable> originalRelList = Arrays.asList((Serializable[]) inValue);
            for (Serializable relGkey : originalRelList) {
                originalRelSet.add(HibernateApi.getInstance().load(this.getClass(), relGkey));
            }
        }
        this.setEdirelmapDependentCodeList(originalRelSet);
    }

    /**
     * Adds a map to the dependent set and creates the set first if it is null. The map goes into
     * an empty set directly. Otherwise it is added only if no existing member has the same EDI
     * code.
     */
    public void checkAndAddDependentCode(EdiReleaseMap inEdiRelMap) {
        Set<EdiReleaseMap> depmaps = getEdirelmapDependentCodeList();
        if (depmaps == null) {
            depmaps = new HashSet<EdiReleaseMap>();
            setEdirelmapDependentCodeList(depmaps);
        }

        if (depmaps.isEmpty()) {
            depmaps.add(inEdiRelMap);
        } else {
            // Duplicates are detected by EDI code, not by gkey, so a different map that shares a
            // code with an existing member is silently ignored.
            for (EdiReleaseMap relMap : depmaps) {
                if (relMap.getEdirelmapEdiCode().equals(inEdiRelMap.getEdirelmapEdiCode())) {
                    return;
                }
            }
            depmaps.add(inEdiRelMap);
        }
    }

    @Override
    public void preProcessDelete(FieldChanges inOutMoreChanges) {
        super.preProcessDelete(inOutMoreChanges);
        DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap")
                .addDqField(EdiField.EDIRELMAP_EDI_CODE).addDqField(EdiField.EDIRELMAP_DEPENDENT_CODE_LIST)
                .addDqPredicate(eq(EdiField.EDIRELMAP_EDI_MSG_TYPE, getEdirelmapEdiMsgType().getEdimsgGkey()))
                .addDqPredicate(eq(EdiField.EDIRELMAP_MATCH_QTY, EdiReleaseMapQuantityMatchEnum.MatchQtyByReference));

        QueryResult valuesByDomainQuery = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        List<String> ediCodes = new ArrayList<String>();
        int count = valuesByDomainQuery.getTotalResultCount();
        for (int i = 0; i < count; i++) {
            String ediCode = (String) valuesByDomainQuery.getValue(i, EdiField.EDIRELMAP_EDI_CODE);
            Serializable[] dependentGkeys = (Serializable[]) valuesByDomainQuery.getValue(i, EdiField.EDIRELMAP_DEPENDENT_CODE_LIST);
            // A null or empty dependent array counts as not referencing this map.
            if (dependentGkeys != null && dependentGkeys.length > 0) {
                List<Serializable> serializables = Arrays.asList(dependentGkeys);
                if (serializables.contains(getEdirelmapGkey())) {
                    ediCodes.add(ediCode);
                }
            }
        }

        if (!ediCodes.isEmpty()) {
            // The failure is thrown, not returned, so the delete stops before any later step runs.
            throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_DELETE_RELEASE_MAP, null, this.getEdirelmapEdiCode(), ediCodes);
        }

    }

    @SuppressWarnings("unchecked")
    public static List<EdiReleaseMap> findEdiReleaseMapByEdiCode(String inMsgTypeId, Set<String> inEdiCodeSet,
                                                                 String inVersion, String inReleaseNumber, @NotNull LogicalEntityEnum inLogicalEntityEnum) {
        Set<String> ediCodeSet = inEdiCodeSet.stream().
                filter(Objects::nonNull).
                filter(s -> !s.trim().isEmpty()).
                collect(Collectors.toSet());
        DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap")
                .addDqPredicate(eq(EdiCompoundField.EDIRELMAP_EDI_MSG_TYPE_ID, inMsgTypeId));
        if (!ediCodeSet.isEmpty()) {
            dq.addDqPredicate(in(EdiField.EDIRELMAP_EDI_CODE, ediCodeSet));
        }
        if (StringUtils.isNotBlank(inVersion)) {
            dq.addDqPredicate(eq(EdiCompoundField.EDIRELMAP_EDI_MSG_TYPE_VERSION, inVersion));
        }
        if (StringUtils.isNotBlank(inReleaseNumber)) {
            dq.addDqPredicate(eq(EdiCompoundField.EDIRELMAP_EDI_MSG_TYPE_RELEASE_NUMBER, inReleaseNumber));
        }

        // The subquery keeps maps whose flag-type gkey belongs to a FlagType that applies to the
        // given logical entity.
        DomainQuery subQuery = QueryUtils.createDomainQuery("FlagType").addDqField(ServicesField.FLGTYP_GKEY);
        subQuery.addDqPredicate(eq(ServicesField.FLGTYP_APPLIES_TO, inLogicalEntityEnum));
        dq.addDqPredicate(PredicateFactory.subQueryIn(subQuery, EdiCompoundField.EDIRELMAP_FLAG_TYPE));

        return ((List<EdiReleaseMap>) HibernateApi.getInstance().findEntitiesByDomainQuery(dq));
    }

    @SuppressWarnings("unchecked")
    public static List<EdiReleaseMap> findEdiReleaseMapByMsgType(String inMsgTypeId,
                                                                 String inVersion, String inReleaseNumber, @NotNull LogicalEntityEnum inLogicalEntityEnum) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap")
                .addDqPredicate(eq(EdiCompoundField.EDIRELMAP_EDI_MSG_TYPE_ID, inMsgTypeId));
        if (StringUtils.isNotBlank(inVersion)) {
            dq.addDqPredicate(eq(EdiCompoundField.EDIRELMAP_EDI_MSG_TYPE_VERSION, inVersion));
        }
        if (StringUtils.isNotBlank(inReleaseNumber)) {
            dq.addDqPredicate(eq(EdiCompoundField.EDIRELMAP_EDI_MSG_TYPE_RELEASE_NUMBER, inReleaseNumber));
        }
        DomainQuery subQuery = QueryUtils.createDomainQuery("FlagType").addDqField(ServicesField.FLGTYP_GKEY);
        subQuery.addDqPredicate(eq(ServicesField.FLGTYP_APPLIES_TO, inLogicalEntityEnum));
        dq.addDqPredicate(PredicateFactory.subQueryIn(subQuery, EdiCompoundField.EDIRELMAP_FLAG_TYPE));

        return ((List<EdiReleaseMap>) HibernateApi.getInstance().findEntitiesByDomainQuery(dq));
    }

    public static EdiReleaseMap create(
            EdiMessageType inMsgType, String inEdiCode, IFlagType inFlagType, Boolean inIsByCarrier, Boolean inIsHold) {
        EdiReleaseMap releaseMap = new EdiReleaseMap();
        releaseMap.setEdirelmapEdiMsgType(inMsgType);
        releaseMap.setEdirelmapEdiCode(inEdiCode);
        if (inFlagType != null) {
            releaseMap.setEdirelmapFlagType(inFlagType.getFlgtypGkey());
        }
        if(inIsByCarrier) {
            releaseMap.setEdirelmapReleaseCarrierMatch(EdiReleaseMapCarrierMatchEnum.MatchByCarrierId);
            releaseMap.setEdirelmapUnitMatch(EdiReleaseMapUnitMatchEnum.ByUnitIdOnly);
        }else {
            releaseMap.setEdirelmapReleaseCarrierMatch(EdiReleaseMapCarrierMatchEnum.NoGuardian);
            releaseMap.setEdirelmapUnitMatch(EdiReleaseMapUnitMatchEnum.ByUnitIdOnly);
        }
        // Overrides the constructor's default hold of true, and a null argument is stored as null.
        releaseMap.setEdirelmapIsHold(inIsHold);
        HibernateApi.getInstance().save(releaseMap);

        return releaseMap;
    }

    @SuppressWarnings("unchecked")
    public static EdiReleaseMap find(EdiMessageType inMsgType, String inEdiCode, IFlagType inFlagType) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap")
                .addDqPredicate(eq(EdiField.EDIRELMAP_EDI_CODE, inEdiCode));
        if (inMsgType != null) {
            dq.addDqPredicate(eq(EdiField.EDIRELMAP_EDI_MSG_TYPE, inMsgType.getEdimsgGkey()));
        }
        if (inFlagType != null) {
            dq.addDqPredicate(eq(EdiField.EDIRELMAP_FLAG_TYPE, inFlagType.getFlgtypGkey()));
        }
        return (EdiReleaseMap) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    public static EdiReleaseMap findOrCreate(EdiMessageType inMsgType, String inEdiCode,
                                             IFlagType inFlagType,  Boolean inIsByCarrier, Boolean inIsHold) {
        EdiReleaseMap relMap = find(inMsgType, inEdiCode, inFlagType);
        if (relMap == null) {
            relMap = create(inMsgType, inEdiCode, inFlagType, inIsByCarrier, inIsHold);
        }
        return relMap;
    }

    /**
     * Runs one query per dependent gkey and reads only the EDI code from the first row of each,
     * keeping the order of getEdirelmapDependentCodes. A gkey with no row is skipped, and no
     * dependents gives an empty list rather than null.
     */
    public List<String> getEdirelmapDependentCodesList() {
        Serializable[] edirelmapDependentCodes = getEdirelmapDependentCodes();
        List<String> ediCodes = new ArrayList<String>();
        if(edirelmapDependentCodes==null){
            return ediCodes;
        }
        for (Serializable gkey : edirelmapDependentCodes) {
            DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap")
                    .addDqField(EdiField.EDIRELMAP_EDI_CODE)
                    .addDqPredicate(eq(EdiField.EDIRELMAP_GKEY, gkey));
            QueryResult valuesByDomainQuery = HibernateApi.getInstance().findValuesByDomainQuery(dq);
            Iterator iterator = valuesByDomainQuery.getIterator();
            if (iterator.hasNext()) {
                Object[] v = (Object[]) iterator.next();
                ediCodes.add((String) v[0]);
            }
        }
        return ediCodes;
    }
}
