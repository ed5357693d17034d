/*
 * Mutable carrier that groups the keys and options for one EDI processing run so they can be
 * passed around together: interchange, transaction, batch process, session, trading partner and
 * complex keys, plus message direction, user context, an update-rate figure and three filtering
 * flags. It holds no logic; every getter simply returns what the matching setter last stored.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.portal.UserContext;

import java.io.Serializable;

public class EdiTransactionKeyPair {

    /**
     * Keys are typed as Serializable, so any identifier type can be stored without conversion.
     */
    private Serializable _ediInterchangeGkey;
    private Serializable _ediTransactionKey;
    private Serializable _ediBatchProcessKey;
    private Serializable _ediSessionGkey;
    private Serializable _ediTradingPartnerGkey;
    private Serializable _complexGkey;
    private EdiMessageDirectionEnum _messageDirectionEnum;
    /**
     * Carried along with the keys so the receiver has the caller's user context alongside them.
     */
    private UserContext _userContext;
    /**
     * Primitive long, so it reads as 0 until set, never null.
     */
    private long _recordsUpdatePerSec;
    /**
     * Boxed Boolean flags have three states: null when never set, distinct from an explicit false.
     */
    private Boolean _additionsOnly;
    private Boolean _positionsOnly;
    private Boolean _dischargesOnly;

    /**
     * Leaves every object field null and the rate at zero; callers fill in only what they need.
     */
    public EdiTransactionKeyPair() {
    }

    public Serializable getEdiTransactionKey() {
        return _ediTransactionKey;
    }

    public void setEdiTransactionKey(Serializable inEdiTransactionKey) {
        _ediTransactionKey = inEdiTransactionKey;
    }

    public Serializable getEdiBatchProcessKey() {
        return _ediBatchProcessKey;
    }

    public void setEdiBatchProcessKey(Serializable inEdiBatchProcessKey) {
        _ediBatchProcessKey = inEdiBatchProcessKey;
    }

    public Serializable getEdiSessionGkey() {
        return _ediSessionGkey;
    }

    public void setEdiSessionGkey(Serializable inEdiSessionGkey) {
        _ediSessionGkey = inEdiSessionGkey;
    }

    public Serializable getEdiInterchangeGkey() {
        return _ediInterchangeGkey;
    }

    public void setEdiInterchangeGkey(Serializable inEdiInterchangeGkey) {
        _ediInterchangeGkey = inEdiInterchangeGkey;
    }

    public Serializable getEdiTradingPartnerGkey() {
        return _ediTradingPartnerGkey;
    }

    public void setEdiTradingPartnerGkey(Serializable inEdiTradingPartnerGkey) {
        _ediTradingPartnerGkey = inEdiTradingPartnerGkey;
    }

    public Serializable getComplexGkey() {
        return _complexGkey;
    }

    public void setComplexGkey(Serializable inComplexGkey) {
        _complexGkey = inComplexGkey;
    }

    public long getRecordsUpdatePerSec() {
        return _recordsUpdatePerSec;
    }

    public void setRecordsUpdatePerSec(long inRecordsUpdatePerSec) {
        _recordsUpdatePerSec = inRecordsUpdatePerSec;
    }

    public EdiMessageDirectionEnum getMessageDirectionEnum() {
        return _messageDirectionEnum;
    }

    public void setMessageDirectionEnum(EdiMessageDirectionEnum inMessageDirectionEnum) {
        _messageDirectionEnum = inMessageDirectionEnum;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public void setUserContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public Boolean getAdditionsOnly() {
        return _additionsOnly;
    }

    public void setAdditionsOnly(Boolean inAdditionsOnly) {
        _additionsOnly = inAdditionsOnly;
    }

    public Boolean getPositionsOnly() {
        return _positionsOnly;
    }

    public Boolean getDischargesOnly() {
        return _dischargesOnly;
    }

    public void setPositionsOnly(Boolean inPositionsOnly) {
        _positionsOnly = inPositionsOnly;
    }

    public void setDischargesOnly(Boolean inDischargesOnly) {
        _dischargesOnly = inDischargesOnly;
    }
}
