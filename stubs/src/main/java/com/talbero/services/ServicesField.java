package com.talbero.services;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's field ids of the services entities (events, flag types): each names the entity property.
 */
public class ServicesField {

    public static final MetafieldId EVNT_APPLIED_DATE = MetafieldIdFactory.valueOf("evntAppliedDate");
    public static final MetafieldId EVNT_APPLIED_TO_CLASS = MetafieldIdFactory.valueOf("evntAppliedToClass");
    public static final MetafieldId EVNT_APPLIED_TO_NATURAL_KEY = MetafieldIdFactory.valueOf("evntAppliedToNaturalKey");
    public static final MetafieldId EVNT_COMPLEX = MetafieldIdFactory.valueOf("evntComplex");
    public static final MetafieldId EVNT_CREATED = MetafieldIdFactory.valueOf("evntCreated");
    public static final MetafieldId EVNT_EVENT_TYPE = MetafieldIdFactory.valueOf("evntEventType");
    public static final MetafieldId EVNT_GKEY = MetafieldIdFactory.valueOf("evntGkey");
    public static final MetafieldId EVNT_NOTE = MetafieldIdFactory.valueOf("evntNote");
    public static final MetafieldId EVNT_OPERATOR = MetafieldIdFactory.valueOf("evntOperator");
    public static final MetafieldId FLGTYP_APPLIES_TO = MetafieldIdFactory.valueOf("flgtypAppliesTo");
    public static final MetafieldId FLGTYP_GKEY = MetafieldIdFactory.valueOf("flgtypGkey");

    private ServicesField() {
    }
}
