package com.talbero.edi.business.entity;

import com.talbero.argo.business.job.AbstractJobDefinition;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;

import java.io.Serializable;

/**
 * Abstract persisted state of an EDI job definition; EdiJobDefinition adds the behaviour and the
 * rules that tie these fields together.
 */
@SuppressWarnings("unused")
public abstract class EdiJobDefinitionHbr extends AbstractJobDefinition implements Serializable
{

    /**
     * Decides which job class runs and whether the session or the mailbox field is required.
     */
    private EdiSchedulerClassNameEnum edijobClassName;
    /**
     * Stays set only for outbound and reprocess sessions; EdiJobDefinition clears it on save for
     * every other kind.
     */
    private Long edijobReprocessCount;
    /**
     * Required for inbound, outbound and reprocess session jobs, and must be null for all other
     * kinds.
     */
    private EdiSession edijobSession;
    /**
     * Required for every kind except the three session kinds, and must be null for those.
     */
    private EdiMailbox edijobMailbox;
    /**
     * Optional; when null, the reply-to and from addresses are read from the thread's user
     * context.
     */
    private Complex edijobComplex;

    /**
     * Getter for the EdiSchedulerClassNameEnum property.
     *
     * @return EdiSchedulerClassNameEnum
     */
    public EdiSchedulerClassNameEnum getEdijobClassName()
    {
        return edijobClassName;
    }

    /**
     * Setter for the EdiSchedulerClassNameEnum property.
     *
     * @param edijobClassName EdiSchedulerClassNameEnum existing value.
     */
    protected void setEdijobClassName(EdiSchedulerClassNameEnum edijobClassName)
    {
        this.edijobClassName = edijobClassName;
    }

    /**
     * Getter for the Long property.
     *
     * @return Long
     */
    public Long getEdijobReprocessCount()
    {
        return edijobReprocessCount;
    }

    /**
     * Setter for the Long property.
     *
     * @param edijobReprocessCount Long existing value.
     */
    protected void setEdijobReprocessCount(Long edijobReprocessCount)
    {
        this.edijobReprocessCount = edijobReprocessCount;
    }

    /**
     * Getter for the EdiSession property.
     *
     * @return EdiSession
     */
    public EdiSession getEdijobSession()
    {
        return edijobSession;
    }

    /**
     * Setter for the EdiSession property.
     *
     * @param edijobSession EdiSession existing value.
     */
    protected void setEdijobSession(EdiSession edijobSession)
    {
        this.edijobSession = edijobSession;
    }

    /**
     * Getter for the EdiMailbox property.
     *
     * @return EdiMailbox
     */
    public EdiMailbox getEdijobMailbox()
    {
        return edijobMailbox;
    }

    /**
     * Setter for the EdiMailbox property.
     *
     * @param edijobMailbox EdiMailbox existing value.
     */
    protected void setEdijobMailbox(EdiMailbox edijobMailbox)
    {
        this.edijobMailbox = edijobMailbox;
    }

    /**
     * Getter for the Complex property.
     *
     * @return Complex
     */
    public Complex getEdijobComplex()
    {
        return edijobComplex;
    }

    /**
     * Setter for the Complex property.
     *
     * @param edijobComplex Complex existing value.
     */
    protected void setEdijobComplex(Complex edijobComplex)
    {
        this.edijobComplex = edijobComplex;
    }

}
