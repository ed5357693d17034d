package com.talbero.services.business.rules;

import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;

/**
 * Stand-in for the host application's event type: the kind of a recorded service event, such as
 * EDI_POST or EDI_EXTRACT_FAILED.
 */
public class EventType extends HibernatingEntity {

    private static final MetafieldId EVNTTYPE_ID = MetafieldIdFactory.valueOf("evnttypeId");

    private Long evnttypeGkey;
    private String evnttypeId;

    public Serializable getPrimaryKey() {
        return evnttypeGkey;
    }

    /**
     * The event type with that id, or null.
     */
    public static EventType findEventType(String inId) {
        DomainQuery dq = QueryUtils.createDomainQuery("EventType").addDqPredicate(PredicateFactory.eq(EVNTTYPE_ID, inId));
        return (EventType) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * The event type of a built-in event; it is created and saved on first use.
     */
    public static EventType resolveIEventType(EventEnum inEvent) {
        EventType eventType = findEventType(inEvent.getId());
        if (eventType == null) {
            eventType = new EventType();
            eventType.setEvnttypeId(inEvent.getId());
            HibernateApi.getInstance().save(eventType);
        }
        return eventType;
    }

    public Long getEvnttypeGkey() {
        return evnttypeGkey;
    }

    protected void setEvnttypeGkey(Long inEvnttypeGkey) {
        evnttypeGkey = inEvnttypeGkey;
    }

    public String getEvnttypeId() {
        return evnttypeId;
    }

    protected void setEvnttypeId(String inEvnttypeId) {
        evnttypeId = inEvnttypeId;
    }

    public boolean equals(Object inOther) {
        return this == inOther || evnttypeGkey != null && inOther instanceof EventType && evnttypeGkey.equals(((EventType) inOther).getEvnttypeGkey());
    }

    public int hashCode() {
        return evnttypeGkey == null ? System.identityHashCode(this) : evnttypeGkey.hashCode();
    }
}
