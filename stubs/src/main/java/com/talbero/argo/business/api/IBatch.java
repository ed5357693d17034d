package com.talbero.argo.business.api;

import java.io.Serializable;

/**
 * Stand-in for the host application's view of an EDI batch.
 */
public interface IBatch {

    Serializable getGkey();

    Long getNbr();

    Long getSegmentCount();

    Long getTransactionCount();
}
