package com.talbero.framework.persistence;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;

/**
 * Stand-in for the host application's interface of entities that are made obsolete rather than
 * deleted while others refer to them.
 */
public interface IObsoleteable {

    LifeCycleStateEnum getLifeCycleState();

    void setLifeCycleState(LifeCycleStateEnum inLifeCycleState);
}
