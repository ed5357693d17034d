package com.talbero.framework.presentation.lovs.factory;

import com.talbero.framework.presentation.lovs.key.AbstractLovKey;

import java.io.Serializable;

/**
 * Stand-in for the host application's list-of-values key that depends on a parent value.
 */
public class ParentDependentLovKey extends AbstractLovKey {

    private final Serializable _parentGkey;

    public ParentDependentLovKey(String inKey, Serializable inParentGkey) {
        super(inKey);
        _parentGkey = inParentGkey;
    }

    public Serializable getParentGkey() {
        return _parentGkey;
    }
}
