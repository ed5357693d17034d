package com.talbero.edi.presentation;

import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.controller.EdiConfigTreeFormController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.ui.BaseTreeNode;
import com.talbero.framework.presentation.ui.ITreeNode;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 *  Node type that represents a Operator entity.  When shown, this shows the list of complexes of the operator.
  */
public class EdiConfigOperatorNode extends EdiConfigTreeNode {



    /**
     * createEdiConfigurationNodesToOperator adds no children; it only returns this node.
     */
    public EdiConfigOperatorNode(Serializable inEntityGkey, String inLabel, ITreeNode inParentNode, @Nullable String inVariformId, @Nullable String inViewVariformId, String inChildVariformId,  String inChildViewVariformid, @Nullable MetafieldId inParentMetafieldId, @Nullable MetafieldId inPathToParentMetafieldId, MetafieldId inNaturalKeyFieldId,  MetafieldId inSortFieldId) {
        super(inEntityGkey, inLabel, inParentNode, inVariformId, inViewVariformId, inChildVariformId, inChildViewVariformid, inParentMetafieldId, inPathToParentMetafieldId, inNaturalKeyFieldId,inSortFieldId);
        createEdiConfigurationNodesToOperator(this);
    }




    /**
     * Create the query to query for all complexes under the contained operator.
     *
     * @return A <code>DomainQuery</code> used to query for all complexes under the contained operator.
     */
    @Override
    public DomainQuery createQueryForAllEntities() {
        // Complex gkey and id are always fetched; the natural key field is added only when a
        // parent path is set.
        DomainQuery dq = QueryUtils.createDomainQuery("Complex").addDqField(ArgoField.CPX_GKEY).addDqField(ArgoField.CPX_ID);

        if (getSortField() != null){
            dq.addDqOrdering(Ordering.asc(getSortField()));
        }

        if(getPathToParentMetafieldId() != null) {
            dq.addDqPredicate(PredicateFactory.eq(getPathToParentMetafieldId(), getEntityGkey())).
                    addDqField(getNaturalKeyFieldId());

        }
        // Unless show-all is set, obsolete complexes are filtered out.
        if (!_doesShowAll) {
            dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        }
        dq.setFullLeftOuterJoin(true);
        return dq;

    }

    /**
     * This method will add the new EDI trading partner node in response to a UI event.
     *
     * @param inCreatedPrimaryKey The primary key of the new EDI trading partner entity.
     * @param inEntityName The name shown in the new node's label.
     */
    @Override
    public void addEntityNodeInResponseToUiEvent(Serializable inCreatedPrimaryKey, final String inEntityName) {

        // Despite this node listing complexes, the new child is a trading partner node with the
        // EDI002 form and complex link field.
        final EdiTradingPartnerTreeNode ediPartnerNode = new EdiTradingPartnerTreeNode(inCreatedPrimaryKey, "EDI Trading Partner " + inEntityName, this, "EDI002", "FORM_EDI_TRADING_PARTNER_VIEW_ONLY",
                "EDI004", "FORM_EDI_MAILBOX_VIEW_ONLY", EdiField.EDIPTNR_COMPLEX, EdiField.EDIMLBX_TRADING_PARTNER, EdiField.EDIMLBX_NAME, EdiField.EDIMLBX_NAME);
        ediPartnerNode.setDoesShowAll(getDoesShowAll());
        final List<IBaseCommand> contextMenu = new LinkedList<IBaseCommand>();

		ediPartnerNode.addChildContextMenu(contextMenu);
        insertNode(ediPartnerNode, this);
    }

    @Override
	public void refresh() {
        ((EdiConfigTreeFormController)this.getFormController()).getTreeAwareUiProcessor().refreshTreeAndSelectNode(this);

	}

	/**
	 * Operators add no custom entries to their child context menus.
	 */
	@Override
	public void addCustomChildContextMenu(final IDefaultArgoTreeAwareNode inNode, final List<IBaseCommand> inContextMenu) {
	}



    /**
     * Operator configs do not need to be deleted.
     *
     * @return False always.
     */
    @Override
    public boolean isDeleteAllowed() {
        return false;
    }

     private BaseTreeNode createEdiConfigurationNodesToOperator(EdiConfigOperatorNode inEdiConfigOperatorNode) {
         return inEdiConfigOperatorNode;
     }
}
