package com.talbero.argo.business.model;

import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;

/**
 * Stand-in for the host application's entity mapping predicate: the stored rules of an EDI posting
 * rule. Here the rules are kept as the value holder they were given in, stored whole.
 */
public class EntityMappingPredicate extends HibernatingEntity {

    private Long emprdctGkey;
    private ValueHolder emprdctMappingVao;

    public EntityMappingPredicate() {
    }

    public EntityMappingPredicate(ValueHolder inMappingVao) {
        emprdctMappingVao = inMappingVao;
    }

    public Serializable getPrimaryKey() {
        return emprdctGkey;
    }

    /**
     * The rules as the value holder they were stored from.
     */
    public ValueHolder getEntityMappingVao() {
        return emprdctMappingVao;
    }

    public Long getEmprdctGkey() {
        return emprdctGkey;
    }

    protected void setEmprdctGkey(Long inEmprdctGkey) {
        emprdctGkey = inEmprdctGkey;
    }

    protected ValueHolder getEmprdctMappingVao() {
        return emprdctMappingVao;
    }

    protected void setEmprdctMappingVao(ValueHolder inEmprdctMappingVao) {
        emprdctMappingVao = inEmprdctMappingVao;
    }
}
