package com.talbero.framework.persistence;

/**
 * Stand-in for the host application's base of reference (configuration) entities.
 */
public abstract class ReferenceEntity extends HibernatingEntity implements Cloneable {

    /**
     * A shallow copy of the entity.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
