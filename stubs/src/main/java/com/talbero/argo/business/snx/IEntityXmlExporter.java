package com.talbero.argo.business.snx;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Stand-in for the host application's SNX exporter of one entity kind: given the primary keys of
 * the entities, yields one SNX element per entity.
 */
public interface IEntityXmlExporter {

    void setPrimaryKeys(Serializable[] inPrimaryKeys);

    /**
     * The JDOM elements of the entities whose keys were set, in the order of the keys.
     */
    Iterator getElementIterator();
}
