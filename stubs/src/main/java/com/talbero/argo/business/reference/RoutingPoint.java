package com.talbero.argo.business.reference;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.ReferenceEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;

/**
 * Stand-in for the host application's routing point (a port or place a carrier calls at).
 */
public class RoutingPoint extends ReferenceEntity {

    private Long pointGkey;
    private String pointId;
    private transient UnLocCode pointUnLoc;
    private transient String pointSplcCode;

    public Serializable getPrimaryKey() {
        return pointGkey;
    }

    protected Long getPointGkey() {
        return pointGkey;
    }

    protected void setPointGkey(Long inGkey) {
        pointGkey = inGkey;
    }

    public String getPointId() {
        return pointId;
    }

    protected void setPointId(String inPointId) {
        pointId = inPointId;
    }

    /**
     * The UN location of the point; the stand-in does not persist it.
     */
    public UnLocCode getPointUnLoc() {
        return pointUnLoc;
    }

    protected void setPointUnLoc(UnLocCode inUnLoc) {
        pointUnLoc = inUnLoc;
    }

    /**
     * Sets the point's SPLC code; the stand-in does not persist it.
     */
    public void updatePointSplcCode(String inSplcCode) {
        pointSplcCode = inSplcCode;
    }

    /**
     * The routing point with that id, created (at that UN location) and saved when there is none.
     */
    public static RoutingPoint findOrCreateRoutingPoint(String inPointId, String inUnLocId) {
        RoutingPoint point = findRoutingPoint(inPointId);
        if (point == null) {
            point = new RoutingPoint();
            point.setPointId(inPointId);
            point.setPointUnLoc(UnLocCode.findOrCreateUnLocCode(inUnLocId));
            HibernateApi.getInstance().save(point);
        }
        return point;
    }

    /** The routing point with that id, or null. */
    public static RoutingPoint findRoutingPoint(String inPointId) {
        return inPointId == null ? null : (RoutingPoint) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                QueryUtils.createDomainQuery("RoutingPoint").addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("pointId"), inPointId)));
    }
}
