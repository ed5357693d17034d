package com.talbero.argo.business.model;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's entity scoper (bean "entityScoper"): keeps, for each
 * scoped entity class, the field paths to its complex and operator, and turns scope ids into
 * scope coordinates.
 */
public class N4EntityScoper {

    private final Map<Class, MetafieldId[]> _criteria = new LinkedHashMap<>();

    public void registerCriteria(Class inEntityClass, Object inScopeLevel, MetafieldId inComplexPath, MetafieldId inOperatorPath) {
        _criteria.put(inEntityClass, new MetafieldId[]{inComplexPath, inOperatorPath});
    }

    /**
     * The coordinates operator / complex / facility / yard of those ids, as far as they are given.
     */
    public static ScopeCoordinates buildScopeCoordinates(String inOperatorId, String inComplexId, String inFacilityId, String inYardId) {
        Serializable[] levels = {key("Operator", "oprId", inOperatorId), key("Complex", "cpxId", inComplexId),
                key("Facility", "fcyId", inFacilityId), key("Yard", "yrdId", inYardId)};
        int depth = 0;
        while (depth < levels.length && levels[depth] != null) {
            depth++;
        }
        Serializable[] coordinates = new Serializable[depth];
        System.arraycopy(levels, 0, coordinates, 0, depth);
        return new ScopeCoordinates(coordinates);
    }

    private static Serializable key(String inEntityName, String inIdField, String inId) {
        if (inId == null) {
            return null;
        }
        HibernatingEntity entity = (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf(inIdField), inId)));
        return entity == null ? null : entity.getPrimaryKey();
    }
}
