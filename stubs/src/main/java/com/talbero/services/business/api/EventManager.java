package com.talbero.services.business.api;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizViolation;
import com.talbero.services.ServicesField;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.EventType;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's event manager (bean "eventManager"): records a service event
 * against the entity it applies to, in the complex of the current thread. The host's event rules
 * are not part of the stand-in.
 */
public class EventManager {

    private static final Map<String, LogicalEntityEnum> LOGICAL_ENTITIES = new HashMap<>();

    static {
        LOGICAL_ENTITIES.put("EdiSession", LogicalEntityEnum.EDISESS);
        LOGICAL_ENTITIES.put("Unit", LogicalEntityEnum.UNIT);
        LOGICAL_ENTITIES.put("BillOfLading", LogicalEntityEnum.BL);
        LOGICAL_ENTITIES.put("Booking", LogicalEntityEnum.BKG);
    }

    /**
     * Fills in the event and saves it.
     */
    public void persistEventAndPerformRules(Event inEvent, Date inAppliedDate, EventType inEventType, String inNote,
                                            Object inFieldChanges, Object inRelatedEntity, HibernatingEntity inAppliedTo,
                                            Object inQuantity, Object inQuantityUnit) throws BizViolation {
        inEvent.setFieldValue(ServicesField.EVNT_EVENT_TYPE, inEventType);
        inEvent.setFieldValue(ServicesField.EVNT_APPLIED_DATE, inAppliedDate);
        inEvent.setFieldValue(ServicesField.EVNT_NOTE, inNote);
        inEvent.setFieldValue(ServicesField.EVNT_CREATED, new Date());
        if (inAppliedTo != null) {
            LogicalEntityEnum logicalEntity = LOGICAL_ENTITIES.get(inAppliedTo.getEntityName());
            inEvent.setFieldValue(ServicesField.EVNT_APPLIED_TO_CLASS,
                    logicalEntity == null ? inAppliedTo.getEntityName() : logicalEntity.getKey());
            inEvent.setFieldValue(ServicesField.EVNT_APPLIED_TO_NATURAL_KEY, getNaturalKey(inAppliedTo));
        }
        Complex complex = ContextHelper.getThreadComplex();
        if (complex != null) {
            inEvent.setFieldValue(ServicesField.EVNT_COMPLEX, complex);
            inEvent.setFieldValue(ServicesField.EVNT_OPERATOR, complex.getCpxOperator());
        }
        HibernateApi.getInstance().save(inEvent);
    }

    /**
     * The value of the entity's natural key field, or its primary key when it names none.
     */
    private static String getNaturalKey(HibernatingEntity inEntity) {
        try {
            Method naturalKeyField = inEntity.getClass().getMethod("getNaturalKeyField");
            Object value = inEntity.getFieldValue((MetafieldId) naturalKeyField.invoke(inEntity));
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return String.valueOf(inEntity.getPrimaryKey());
        }
    }
}
