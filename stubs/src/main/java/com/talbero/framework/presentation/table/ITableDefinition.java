package com.talbero.framework.presentation.table;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.context.RequestContext;

/**
 * Stand-in for the host application's table definition: the entity its rows show and the fields a
 * user may filter it by.
 */
public interface ITableDefinition {

    EntityId getEntityId();

    MetafieldIdList getComplexQueryableFields(RequestContext inRequestContext);
}
