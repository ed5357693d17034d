package com.talbero.platform.business;

import java.util.Date;

/**
 * Stand-in for the host application's platform component value: what a component manager fills in
 * for one entity.
 */
public class PlatformComponent implements IPlatformComponentMutator {

    private String _componentType;
    private String _componentSubType;
    private String _contentType;
    private String _businessName;
    private String _componentDesc;
    private String _scopeLevel;
    private String _scopeId;
    private Date _created;
    private String _creator;
    private Date _changed;
    private String _changer;

    public String getComponentType() {
        return _componentType;
    }

    public void setComponentType(String inComponentType) {
        _componentType = inComponentType;
    }

    public String getComponentSubType() {
        return _componentSubType;
    }

    public void setComponentSubType(String inComponentSubType) {
        _componentSubType = inComponentSubType;
    }

    public String getContentType() {
        return _contentType;
    }

    public void setContentType(String inContentType) {
        _contentType = inContentType;
    }

    public String getBusinessName() {
        return _businessName;
    }

    public void setBusinessName(String inBusinessName) {
        _businessName = inBusinessName;
    }

    public String getComponentDesc() {
        return _componentDesc;
    }

    public void setComponentDesc(String inComponentDesc) {
        _componentDesc = inComponentDesc;
    }

    public String getScopeLevel() {
        return _scopeLevel;
    }

    public String getScopeId() {
        return _scopeId;
    }

    public void setScope(String inScopeLevel, String inScopeId) {
        _scopeLevel = inScopeLevel;
        _scopeId = inScopeId;
    }

    public void setAuditFields(Date inCreated, String inCreator, Date inChanged, String inChanger) {
        _created = inCreated;
        _creator = inCreator;
        _changed = inChanged;
        _changer = inChanger;
    }

    public String toString() {
        return _componentType + "/" + _componentSubType + " " + _businessName + " (" + _contentType
                + (_scopeId == null ? "" : ", " + _scopeLevel + " " + _scopeId) + ", created " + _created + " by " + _creator
                + (_changed == null ? "" : ", changed " + _changed + " by " + _changer) + "): " + _componentDesc;
    }
}
