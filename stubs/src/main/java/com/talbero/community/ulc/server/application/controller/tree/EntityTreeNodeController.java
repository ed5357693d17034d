package com.talbero.community.ulc.server.application.controller.tree;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateEntityNodeFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's controller of one level of an entity tree: the entities of
 * the table definition's entity under a parent entity (by the parent reference field) that belong
 * to the level (an obsolete one left out, as the web tree does), named by their natural key, with
 * the commands that create, update and delete them (the form of a new one opened under its parent,
 * of a node's entity where the level allows it, the generic delete where the level allows it).
 */
public class EntityTreeNodeController {

    private final IEntityTreeController _treeController;
    private final EntityTreeNodeController _parent;
    private final MetafieldId _naturalKeyFieldId;
    private final MetafieldId _sortFieldId;
    private final MetafieldId _parentReferenceFieldId;
    private final String _tableId;
    private final String _formId;
    private final List<EntityTreeNodeController> _children = new ArrayList<>();

    public EntityTreeNodeController(IEntityTreeController inTreeController, EntityTreeNodeController inParent, MetafieldId inNaturalKeyFieldId,
                                    MetafieldId inSortFieldId, MetafieldId inParentReferenceFieldId, String inTableId, String inFormId) {
        _treeController = inTreeController;
        _parent = inParent;
        _naturalKeyFieldId = inNaturalKeyFieldId;
        _sortFieldId = inSortFieldId;
        _parentReferenceFieldId = inParentReferenceFieldId;
        _tableId = inTableId;
        _formId = inFormId;
        if (inParent != null) {
            inParent._children.add(this);
        }
        if (inTreeController != null) {
            inTreeController.addNodeController(this);
        }
    }

    public EntityTreeNodeController getParentController() {
        return _parent;
    }

    public List<EntityTreeNodeController> getChildControllers() {
        return new ArrayList<>(_children);
    }

    public String getFormId() {
        return _formId;
    }

    /** The entity of the level's table definition, or null when it is not defined. */
    public EntityId getEntityId() {
        return VariformDefinitions.isDefined(_tableId) ? VariformDefinitions.findForm(_tableId).getEntityId() : null;
    }

    public MetafieldId getNaturalKeyFieldId() {
        return _naturalKeyFieldId;
    }

    public MetafieldId getParentReferenceFieldId() {
        return _parentReferenceFieldId;
    }

    public String getNodeDescription() {
        EntityId entityId = getEntityId();
        return entityId == null ? "" : entityId.getEntityName() + " ";
    }

    /**
     * The entities of this level under the parent entity, each key with its node name.
     */
    public Map<Serializable, String> findNodes(Serializable inParentKey) {
        Map<Serializable, String> nodes = new LinkedHashMap<>();
        EntityId entityId = getEntityId();
        if (entityId == null) {
            return nodes;
        }
        DomainQuery dq = QueryUtils.createDomainQuery(entityId.getEntityName());
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        if (_parentReferenceFieldId != null) {
            dq.addDqPredicate(PredicateFactory.eq(_parentReferenceFieldId, inParentKey));
        }
        if (_sortFieldId != null) {
            dq.addDqOrdering(Ordering.asc(_sortFieldId));
        }
        MetafieldIdList fields = new MetafieldIdList();
        Form table = VariformDefinitions.findForm(_tableId);
        for (int i = 0; i < table.getFields().size(); i++) {
            fields.add(table.getFields().get(i).getMetafieldId());
        }
        if (!fields.contains(_naturalKeyFieldId)) {
            fields.add(_naturalKeyFieldId);
        }
        for (Serializable key : HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq)) {
            if (!doesEntityBelong(entityId, key)) {
                continue;
            }
            nodes.put(key, createNodeName(ViewHelper.getEntityFieldValues(entityId.getEntityName(), key, fields, false)));
        }
        return nodes;
    }

    /** Whether an entity of that key is a node of this level (under any parent), not obsolete. */
    public boolean hasNode(Serializable inKey) {
        EntityId entityId = getEntityId();
        if (entityId == null) {
            return false;
        }
        DomainQuery dq = QueryUtils.createDomainQuery(entityId.getEntityName()).addDqPredicate(PredicateFactory.pkEq(inKey));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq).length > 0 && doesEntityBelong(entityId, inKey);
    }

    /** The user adds a node of this level under the parent's node: its create form opens; answers the command. */
    public IEntityCommand openCreateForm(Serializable inParentKey) {
        IEntityCommand command = createCreateCommand(_formId, inParentKey, _parentReferenceFieldId);
        command.execute(getEntityId().getEntityName(), new Serializable[0]);
        return command;
    }

    /** The user edits the node of that key: its update form opens (null when the level allows no update). */
    public IEntityCommand openUpdateForm(Serializable inKey) {
        if (!isUpdateAllowed()) {
            return null;
        }
        IEntityCommand command = createUpdateCommand(_formId);
        command.execute(getEntityId().getEntityName(), new Serializable[]{inKey});
        return command;
    }

    /** The user deletes the node of that key through the generic delete (null when the level allows no delete). */
    public IEntityCommand deleteNode(Serializable inKey) {
        if (!isDeleteAllowed()) {
            return null;
        }
        IEntityCommand command = new ShowDeleteFormCommand(_formId);
        command.execute(getEntityId().getEntityName(), new Serializable[]{inKey});
        return command;
    }

    protected String createNodeName(ValueHolder inProperties) {
        return String.valueOf(inProperties.getFieldValue(_naturalKeyFieldId));
    }

    protected boolean doesEntityBelong(EntityId inEntityId, Serializable inPrimaryKey) {
        return inEntityId != null && inEntityId.equals(getEntityId());
    }

    protected boolean isUpdateAllowed() {
        return _formId != null;
    }

    protected boolean isDeleteAllowed() {
        return true;
    }

    protected IEntityCommand createCreateCommand(String inFormId, Serializable inParentPrimaryKey, MetafieldId inPathToParent) {
        return new ShowCreateEntityNodeFormCommand(inFormId, inParentPrimaryKey, inPathToParent);
    }

    protected IEntityCommand createUpdateCommand(String inFormId) {
        return new ShowUpdateFormCommand(inFormId);
    }
}
