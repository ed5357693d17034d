package com.talbero.argo.business.reference;

import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

/**
 * Stand-in for the host application's base of SNX importers of scoped entities: a scope attribute
 * names the scope by the ids of its levels, operator/complex/facility/yard (e.g. OPR/CPX/FCY);
 * no scope is the global scope.
 */
public abstract class AbstractScopeAwareSnxImporter extends AbstractSnxEntityImporter {

    private static final String[][] LEVELS = {{"Operator", "oprId"}, {"Complex", "cpxId"}, {"Facility", "fcyId"}, {"Yard", "yrdId"}};

    /**
     * A scope read from an attribute: the gkeys of its levels, top down.
     */
    public static class ScopeInfo {

        private final Serializable[] _levelKeys;

        ScopeInfo(Serializable[] inLevelKeys) {
            _levelKeys = inLevelKeys;
        }
    }

    /**
     * The scope that the text names; each level id must name an existing entity of that level.
     */
    protected ScopeInfo getScopeInfo(String inScope, String inAttributeName) throws BizViolation {
        if (inScope == null || inScope.trim().isEmpty()) {
            return new ScopeInfo(new Serializable[0]);
        }
        String[] ids = inScope.trim().split("/");
        if (ids.length > LEVELS.length) {
            throw invalidValue(inAttributeName, inScope);
        }
        Serializable[] keys = new Serializable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Serializable[] found = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(QueryUtils.createDomainQuery(LEVELS[i][0])
                    .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf(LEVELS[i][1]), ids[i])));
            if (found.length != 1) {
                throw badReference(inAttributeName, inScope);
            }
            keys[i] = found[0];
        }
        return new ScopeInfo(keys);
    }

    public ScopeCoordinates getScopeCoordinates(ScopeInfo inScopeInfo) {
        return inScopeInfo == null || inScopeInfo._levelKeys.length == 0 ? ScopeCoordinates.GLOBAL_SCOPE : new ScopeCoordinates(inScopeInfo._levelKeys);
    }
}
