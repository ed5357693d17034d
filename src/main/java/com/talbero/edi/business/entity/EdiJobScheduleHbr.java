package com.talbero.edi.business.entity;

import com.talbero.argo.business.model.Complex;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.atoms.EdiSchedulerTriggerEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

// ------------------------------------------------------------------------
//
// GENERATED CLASS
//
// ------------------------------------------------------------------------

public abstract class EdiJobScheduleHbr extends HibernatingEntity
    implements Serializable
{
    /**
     * Returns the object's primary key.
     *
     * @return a Serializable representation of this object's primary key
     */
    public Serializable getPrimaryKey()
    {
        return getEdijobschGkey();
    }

    /**
     * Equality goes by primary key only; an unsaved entity with a null key equals nothing but
     * itself.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;

		Object id = getEdijobschGkey();
		if (id == null)
			return false;

        if (! (other instanceof EdiJobScheduleHbr))
            return false;

        EdiJobScheduleHbr that = (EdiJobScheduleHbr) other;
        return id.equals(that.getEdijobschGkey());
    }

    /**
     * Without a key the identity hash is used, so the hash changes once a key is assigned; avoid
     * putting unsaved entities in hashed collections.
     */
    public int hashCode()
    {
        Object id = getEdijobschGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Primary key, null until the entity has a key assigned.
     */
    public Long getEdijobschGkey()
    {
        return this.edijobschGkey;
    }

    protected void setEdijobschGkey(Long edijobschGkey)
    {
        this.edijobschGkey = edijobschGkey;
    }

    public String getEdijobschName()
    {
        return this.edijobschName;
    }

    protected void setEdijobschName(String edijobschName)
    {
        this.edijobschName = edijobschName;
    }

    public EdiSchedulerClassNameEnum getEdijobschClassname()
    {
        return this.edijobschClassname;
    }

    protected void setEdijobschClassname(EdiSchedulerClassNameEnum edijobschClassname)
    {
        this.edijobschClassname = edijobschClassname;
    }

    public Long getEdijobschFromMinute()
    {
        return this.edijobschFromMinute;
    }

    protected void setEdijobschFromMinute(Long edijobschFromMinute)
    {
        this.edijobschFromMinute = edijobschFromMinute;
    }

    public Long getEdijobschFromHour()
    {
        return this.edijobschFromHour;
    }

    protected void setEdijobschFromHour(Long edijobschFromHour)
    {
        this.edijobschFromHour = edijobschFromHour;
    }

    public Long getEdijobschToHour()
    {
        return this.edijobschToHour;
    }

    protected void setEdijobschToHour(Long edijobschToHour)
    {
        this.edijobschToHour = edijobschToHour;
    }

    public Long getEdijobschForEvery()
    {
        return this.edijobschForEvery;
    }

    protected void setEdijobschForEvery(Long edijobschForEvery)
    {
        this.edijobschForEvery = edijobschForEvery;
    }

    public EdiSchedulerTriggerEnum getEdijobschHourOrMinute()
    {
        return this.edijobschHourOrMinute;
    }

    protected void setEdijobschHourOrMinute(EdiSchedulerTriggerEnum edijobschHourOrMinute)
    {
        this.edijobschHourOrMinute = edijobschHourOrMinute;
    }

    /**
     * Sorted digits 1 to 7 for the selected days, maintained by the subclass from the day flags.
     */
    public String getEdijobschDayofweek()
    {
        return this.edijobschDayofweek;
    }

    protected void setEdijobschDayofweek(String edijobschDayofweek)
    {
        this.edijobschDayofweek = edijobschDayofweek;
    }

    /**
     * Scheduler expression rebuilt by the subclass on every insert or update; setting it directly
     * is overwritten.
     */
    public String getEdijobschExpression()
    {
        return this.edijobschExpression;
    }

    protected void setEdijobschExpression(String edijobschExpression)
    {
        this.edijobschExpression = edijobschExpression;
    }

    public Boolean getEdijobschIsScheduled()
    {
        return this.edijobschIsScheduled;
    }

    protected void setEdijobschIsScheduled(Boolean edijobschIsScheduled)
    {
        this.edijobschIsScheduled = edijobschIsScheduled;
    }

    public Date getEdijobschCreated()
    {
        return this.edijobschCreated;
    }

    protected void setEdijobschCreated(Date edijobschCreated)
    {
        this.edijobschCreated = edijobschCreated;
    }

    public String getEdijobschCreator()
    {
        return this.edijobschCreator;
    }

    protected void setEdijobschCreator(String edijobschCreator)
    {
        this.edijobschCreator = edijobschCreator;
    }

    public Date getEdijobschChanged()
    {
        return this.edijobschChanged;
    }

    protected void setEdijobschChanged(Date edijobschChanged)
    {
        this.edijobschChanged = edijobschChanged;
    }

    public String getEdijobschChanger()
    {
        return this.edijobschChanger;
    }

    protected void setEdijobschChanger(String edijobschChanger)
    {
        this.edijobschChanger = edijobschChanger;
    }

    public EdiSession getEdijobschSession()
    {
        return this.edijobschSession;
    }

    protected void setEdijobschSession(EdiSession edijobschSession)
    {
        this.edijobschSession = edijobschSession;
    }

    public EdiMailbox getEdijobschMailbox()
    {
        return this.edijobschMailbox;
    }

    protected void setEdijobschMailbox(EdiMailbox edijobschMailbox)
    {
        this.edijobschMailbox = edijobschMailbox;
    }

    public Complex getEdijobschComplex()
    {
        return this.edijobschComplex;
    }

    protected void setEdijobschComplex(Complex edijobschComplex)
    {
        this.edijobschComplex = edijobschComplex;
    }


    // ------------------------------------------------------------------------
    //
    // FIELDS
    //
    // ------------------------------------------------------------------------

    // Primary key
    // Generated from attribute EdiJobSchedule.edijobschGkey
    private Long edijobschGkey;

    // Unique name to identify job schedule record
    // Generated from attribute EdiJobSchedule.edijobschName
    private String edijobschName;

    // Scheduled job class
    // Generated from attribute EdiJobSchedule.edijobschClassname
    private EdiSchedulerClassNameEnum edijobschClassname;

    // From what minute to start
    // Generated from attribute EdiJobSchedule.edijobschFromMinute
    private Long edijobschFromMinute;

    // From what hour to start
    // Generated from attribute EdiJobSchedule.edijobschFromHour
    private Long edijobschFromHour;

    // Until what hour to run
    // Generated from attribute EdiJobSchedule.edijobschToHour
    private Long edijobschToHour;

    // For every hour or minute
    // Generated from attribute EdiJobSchedule.edijobschForEvery
    private Long edijobschForEvery;

    // Hour or minute toggle
    // Generated from attribute EdiJobSchedule.edijobschHourOrMinute
    private EdiSchedulerTriggerEnum edijobschHourOrMinute;

    // Days of the week
    // Generated from attribute EdiJobSchedule.edijobschDayofweek
    private String edijobschDayofweek;

    // Schedule expression
    // Generated from attribute EdiJobSchedule.edijobschExpression
    private String edijobschExpression;

    // Is job scheduled
    // Generated from attribute EdiJobSchedule.edijobschIsScheduled
    private Boolean edijobschIsScheduled;

    // The date and time the parent entity was created
    // Generated from attribute EdiJobSchedule.edijobschCreated
    private Date edijobschCreated;

    // The creator login id of the parent entity
	// Generated from attribute EdiJobSchedule.edijobschCreator
    private String edijobschCreator;

    // The date and time the parent entity was changed
	// Generated from attribute EdiJobSchedule.edijobschChanged
    private Date edijobschChanged;

    // The changer login id of the parent entity
	// Generated from attribute EdiJobSchedule.edijobschChanger
    private String edijobschChanger;

    // The EDI session
	// Generated from attribute EdiJobSchedule.edijobschSession
    private EdiSession edijobschSession;

    // The EDI mailbox
	// Generated from attribute EdiJobSchedule.edijobschMailbox
    private EdiMailbox edijobschMailbox;

    // The complex of the job schedule
	// Generated from attribute EdiJobSchedule.edijobschComplex
    private Complex edijobschComplex;
}
