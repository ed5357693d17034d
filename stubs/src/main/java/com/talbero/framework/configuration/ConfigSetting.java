/*
 * One setting row: key (also the primary key), setting id and stored text value.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Stand-in for the host application's global setting value (table config_settings).
 */
public class ConfigSetting extends HibernatingEntity {

    private Long cnfigGkey;
    private String cnfigId;
    private String cnfigValue;

    public Serializable getPrimaryKey() {
        return cnfigGkey;
    }

    public Long getCnfigGkey() {
        return cnfigGkey;
    }

    protected void setCnfigGkey(Long inGkey) {
        cnfigGkey = inGkey;
    }

    public String getCnfigId() {
        return cnfigId;
    }

    public void setCnfigId(String inId) {
        cnfigId = inId;
    }

    public String getCnfigValue() {
        return cnfigValue;
    }

    public void setCnfigValue(String inValue) {
        cnfigValue = inValue;
    }
}
