package com.talbero.services.business.event;

import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.reference.Operator;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the host application's service event: the persistent fields (ServicesField.EVNT_*) of
 * an event recorded against an entity; subclasses are mapped together with their own fields.
 */
public abstract class Event extends HibernatingEntity implements Serializable {

    public Event() {
    }

    public Serializable getPrimaryKey() {
        return getEvntGkey();
    }

    private Long evntGkey;

    public Long getEvntGkey() {
        return evntGkey;
    }

    protected void setEvntGkey(Long inEvntGkey) {
        evntGkey = inEvntGkey;
    }

    private EventType evntEventType;

    public EventType getEvntEventType() {
        return evntEventType;
    }

    protected void setEvntEventType(EventType inEvntEventType) {
        evntEventType = inEvntEventType;
    }

    private Date evntAppliedDate;

    public Date getEvntAppliedDate() {
        return evntAppliedDate;
    }

    protected void setEvntAppliedDate(Date inEvntAppliedDate) {
        evntAppliedDate = inEvntAppliedDate;
    }

    /**
     * Key of the logical entity the event is recorded against (LogicalEntityEnum key).
     */
    private String evntAppliedToClass;

    public String getEvntAppliedToClass() {
        return evntAppliedToClass;
    }

    protected void setEvntAppliedToClass(String inEvntAppliedToClass) {
        evntAppliedToClass = inEvntAppliedToClass;
    }

    private String evntAppliedToNaturalKey;

    public String getEvntAppliedToNaturalKey() {
        return evntAppliedToNaturalKey;
    }

    protected void setEvntAppliedToNaturalKey(String inEvntAppliedToNaturalKey) {
        evntAppliedToNaturalKey = inEvntAppliedToNaturalKey;
    }

    private String evntNote;

    public String getEvntNote() {
        return evntNote;
    }

    protected void setEvntNote(String inEvntNote) {
        evntNote = inEvntNote;
    }

    private Complex evntComplex;

    public Complex getEvntComplex() {
        return evntComplex;
    }

    protected void setEvntComplex(Complex inEvntComplex) {
        evntComplex = inEvntComplex;
    }

    private Operator evntOperator;

    public Operator getEvntOperator() {
        return evntOperator;
    }

    protected void setEvntOperator(Operator inEvntOperator) {
        evntOperator = inEvntOperator;
    }

    private Date evntCreated;

    public Date getEvntCreated() {
        return evntCreated;
    }

    protected void setEvntCreated(Date inEvntCreated) {
        evntCreated = inEvntCreated;
    }
}
