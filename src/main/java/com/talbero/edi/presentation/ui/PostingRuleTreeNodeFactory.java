/*
 * Builds tree nodes for EDI posting rules, each given a context menu that can hold one SNX export
 * command, shown only to users granted that action. decorateNode attaches the menu, which
 * getContextMenu builds lazily and caches in an instance list shared by all nodes this factory
 * decorates. When the command runs, exportPostingRules works out an EDI message class, a property
 * group, or both from the selected node and its ancestors. It then queries the keys of matching
 * EdiPostingRule records and hands them to the "exportSnxCommand" bean from the request context.
 */
package com.talbero.edi.presentation.ui;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.presentation.EntityMappingEnumNode;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.ui.DefaultTreeNodeFactory;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.query.common.api.QueryResult;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PostingRuleTreeNodeFactory extends DefaultTreeNodeFactory {

    public static final String BEAN_ID = "postingRuleTreeNodeFactory";

    /**
     * Cache of the built menu; it stays empty when the user lacks the export permission, so in
     * that case the menu is rebuilt and the permission rechecked on every call.
     */
    private List<IBaseCommand> _contextMenu = new LinkedList<IBaseCommand>();

    @Override
    protected void decorateNode(final ITreeNode inNode) {
        super.decorateNode(inNode);
        // Every node decorated by this factory receives the same list instance, so changing it
        // affects all of them.
        inNode.setContextMenu(getContextMenu());
    }

    private List<IBaseCommand> getContextMenu() {
        if (!_contextMenu.isEmpty()) {
            return _contextMenu;
        }

        IBaseCommand exportSnxCommand = new AbstractBaseCommand() {

            @Override
            public Object execute(@Nullable Map<String, Object> inArguments) {
                // The selected node arrives in the argument map under "selectedTreeNode"; with a
                // null map nothing is exported.
                ITreeNode treeNode = null;
                if (inArguments != null) {
                    treeNode = (ITreeNode) inArguments.get("selectedTreeNode");
                    exportPostingRules(treeNode);
                }

                return null;
            }
        };
        exportSnxCommand.setLabel(FrameworkPresentationUtils.getTranslation(ArgoPropertyKeys.ARG_EXPORT_SNX));
        exportSnxCommand.setUserAction("ARG_EXPORT_SNX");
        // The command is created on every build, but it is added only when the security check
        // passes at build time.
        if (FrameworkPresentationUtils.isGrantedBySecurity(ArgoUserActions.ARG_EXPORT_SNX, null)) {
            _contextMenu.add(exportSnxCommand);
        }
        return _contextMenu;
    }

    @SuppressWarnings("unchecked")
    private static void exportPostingRules(ITreeNode inTreeNode) {
        ITreeNode parentNode = inTreeNode.getParent();
        Object selectedNodeValue = inTreeNode.getValue();
        EdiMessageClassEnum messageClass = null;
        PropertyGroupEnum propertyGroup = null;

        // For a root node only its own value is inspected, either directly or unwrapped from an
        // EntityMappingEnumNode, so at most one of the two filters is set.
        if (parentNode == null) {
            if (selectedNodeValue instanceof EdiMessageClassEnum) {
                messageClass = (EdiMessageClassEnum) selectedNodeValue;
            } else if (selectedNodeValue instanceof EntityMappingEnumNode) {
                Object currentChild = ((EntityMappingEnumNode) selectedNodeValue).getValue();
                if (currentChild instanceof EdiMessageClassEnum) {
                    messageClass = (EdiMessageClassEnum) currentChild;
                } else if (currentChild instanceof PropertyGroupEnum) {
                    propertyGroup = (PropertyGroupEnum) currentChild;
                }
            }
        } else {
            if (selectedNodeValue instanceof EdiMessageClassEnum) {
                messageClass = (EdiMessageClassEnum) selectedNodeValue;
            } else if (selectedNodeValue instanceof EntityMappingEnumNode) {
                EntityMappingEnumNode node = (EntityMappingEnumNode) selectedNodeValue;

                if (node.getValue() instanceof EdiMessageClassEnum) {
                    messageClass = (EdiMessageClassEnum) node.getValue();
                } else {
                    // A wrapped value that is not a message class is treated as a property group;
                    // the message class then comes from the parent wrapper, taking its own
                    // parent's value if it has one, else the wrapper's value; e.g. a group under a
                    // wrapper whose parent holds class X yields class X plus that group.
                    propertyGroup = (PropertyGroupEnum) node.getValue();
                    if (propertyGroup != null && parentNode.getValue() instanceof EntityMappingEnumNode) {
                        EntityMappingEnumNode parentNodeValue = (EntityMappingEnumNode) parentNode.getValue();
                        Object ancestorValue = parentNodeValue.getParent() == null ? null : parentNodeValue.getParent().getValue();
                        messageClass = ancestorValue == null ? (EdiMessageClassEnum) parentNodeValue.getValue() : (EdiMessageClassEnum) ancestorValue;
                    }
                }
            } else if (selectedNodeValue instanceof PropertyGroupEnum) {
                propertyGroup = (PropertyGroupEnum) selectedNodeValue;
                // For a bare property group the message class is taken from the grandparent's
                // value if that is a message class, otherwise from the parent's value if that is
                // one; if neither is, only the group filter applies.
                if (parentNode instanceof EntityMappingEnumNode) {
                    Object ancestorValue = parentNode.getParent() == null ? null : parentNode.getParent().getValue();
                    if (ancestorValue instanceof EdiMessageClassEnum) {
                        messageClass = (EdiMessageClassEnum) ancestorValue;
                    } else {
                        if (parentNode.getValue() instanceof EdiMessageClassEnum) {
                            messageClass = (EdiMessageClassEnum) parentNode.getValue();
                        }
                    }
                }
            }
        }

        // Only the primary key is fetched. Class alone filters by class, group alone by group,
        // both by both; with neither set no predicate is added and every posting rule is exported.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiPostingRule").addDqField(EdiField.PRUL_GKEY);
        if (propertyGroup == null && messageClass != null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_EDI_MESSAGE_CLASS, messageClass));
        } else if (propertyGroup != null && messageClass == null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_PROPERTY_GROUP, propertyGroup));
        } else if (propertyGroup != null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_EDI_MESSAGE_CLASS, messageClass));
            dq.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_PROPERTY_GROUP, propertyGroup));
        }

        BizResponse response = CrudDelegate.doDomainQuery(FrameworkPresentationUtils.getUserContext(), dq);
        QueryResult result = response.getQueryResult();
        // The array is sized by the total result count and each row's gkey is copied in the same
        // order.
        Serializable[] primaryKeys = new Serializable[result.getTotalResultCount()];
        for (int i = 0; i < result.getTotalResultCount(); i++) {
            primaryKeys[i] = (Serializable) result.getValue(i, EdiField.PRUL_GKEY);
        }

        // If the request context has no such bean nothing is exported; the entity name tells the
        // command which entity the keys belong to.
        IBaseCommand command = (IBaseCommand) PresentationContextUtils.getRequestContext().getBean("exportSnxCommand");
        if (command != null) {
            command.execute("EdiPostingRule", primaryKeys);
        }
    }
}
