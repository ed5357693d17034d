package com.talbero.framework.persistence;

import java.io.Serializable;

/**
 * Stand-in for the host application's entity interface.
 */
public interface Entity {

    String getEntityName();

    Serializable getPrimaryKey();
}
