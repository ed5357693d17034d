/*
 * Tree node for a complex in the EDI configuration tree, whose children are the complex's EDI
 * trading partners. The constructor at once runs the trading-partner query through the
 * "crudBizDelegate" bean and builds a partner node for each result row.
 * addEntityNodeInResponseToUiEvent inserts a node for a newly created partner. The custom context
 * menu offers an add-trading-partner command preset with this complex's key. Delete and update are
 * never allowed on this node.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.presentation.controller.EdiConfigTreeFormController;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.BaseTreeNode;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 *  Node type that represents a Complex entity.  When shown, this shows the list of EDI trading partners of the complex.
 */
public class EdiConfigComplexNode extends EdiConfigTreeNode {

				
	public EdiConfigComplexNode(Serializable inEntityGkey, String inLabel, ITreeNode inParentNode, @Nullable String inVariformId, @Nullable String inViewVariformId, String inChildVariformId, String inChildViewVariformid, @Nullable MetafieldId inParentMetafieldId, @Nullable MetafieldId inPathToParentMetafieldId, MetafieldId inNaturalKeyFieldId,  MetafieldId inSortFieldId) {
		super(inEntityGkey, inLabel, inParentNode, inVariformId, inViewVariformId, inChildVariformId, inChildViewVariformid, inParentMetafieldId, inPathToParentMetafieldId, inNaturalKeyFieldId,inSortFieldId);

        // The child build runs in the constructor, after super has stored the sort, path and
        // natural-key fields the query depends on, so every construction issues a server query.
        createEdiConfigurationNodesToComplex(this);

	}


	/**
	 * Create the query to query for all EDI trading partners under the contained Complex.
	 *
	 * @return A <code>DomainQuery</code> used to query for all EDI trading partners under the contained Complex.
	 */
	@Override
	public DomainQuery createQueryForAllEntities() {
		// Ordering, predicate and filter are added to this trading-partner query only when their
		// settings call for them.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner");

        // Ascending ordering is applied only when a sort field is configured; otherwise rows come
        // back in the query's default order.
        if (getSortField() != null){
            dq.addDqOrdering(Ordering.asc(getSortField()));
        }

		// Only with a path-to-parent field is the query limited to partners pointing at this
		// complex's key, and only then is the natural-key field fetched. Without it the query is
		// not restricted to this complex.
		if(getPathToParentMetafieldId() != null) {
			dq.addDqPredicate(PredicateFactory.eq(getPathToParentMetafieldId(), getEntityGkey())).
                    addDqField(getNaturalKeyFieldId());

		}
		// Unless show-all is on, the active-only filter from ObsoletableFilterFactory is applied.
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

        // The label is "EDI Trading Partner " followed by the new partner's name, e.g. "EDI Trading
        // Partner ABC" for "ABC".
        final EdiTradingPartnerTreeNode ediPartnerNode = new EdiTradingPartnerTreeNode(inCreatedPrimaryKey, "EDI Trading Partner "
                + FrameworkPresentationUtils.getEntityFieldValue("EdiTradingPartner", inCreatedPrimaryKey, EdiField.EDIPTNR_NAME), this, "EDI002", "FORM_EDI_TRADING_PARTNER_VIEW_ONLY",
                "EDI004", "FORM_EDI_MAILBOX_VIEW_ONLY", EdiField.EDIPTNR_COMPLEX, EdiField.EDIMLBX_TRADING_PARTNER, EdiField.EDIMLBX_NAME, EdiField.EDIMLBX_NAME);
        // The new node inherits this node's show-all setting, so its own child query filters the
        // same way.
        ediPartnerNode.setDoesShowAll(getDoesShowAll());
        final List<IBaseCommand> contextMenu = new LinkedList<IBaseCommand>();

		ediPartnerNode.addChildContextMenu(contextMenu);
        // The new partner node is inserted under this complex node.
        insertNode(ediPartnerNode, this);
    }

    @Override
	public void refresh() {
        ((EdiConfigTreeFormController)this.getFormController()).getTreeAwareUiProcessor().refreshTreeAndSelectNode(this);

	}

	@Override
	public void addCustomChildContextMenu(final IDefaultArgoTreeAwareNode inNode, final List<IBaseCommand> inContextMenu) {

        // The anonymous command's execute builds a fresh command for the same variform id, copies
        // the passed arguments onto it, and runs it against the form's entity name with a single
        // null key, since no partner exists yet.
        VariformUiCommand command = new VariformUiCommand("EDI002") {
            public Object execute(@Nullable final Map<String, Object> inArguments) {
                final VariformUiCommand command = new VariformUiCommand(getVariformId());
                command.setAttributes(inArguments);
                Form form = FrameworkPresentationUtils.findForm(getVariformId());
                command.execute(form.getEntityId().getEntityName(), new Serializable[]{null});
                return null;
            }
        };
        command.setUserAction("EDI_ADD_EDI_TRADING_PARTNER");
        // These two attributes carry the complex reference field and this complex's key as the
        // master reference for the new partner.
        command.setAttribute("masterRefFieldId", EdiField.EDIPTNR_COMPLEX);
        command.setAttribute("masterRefFieldValue", getEntityGkey());
        command.setAttribute("userAction", "EDI_ADD_EDI_TRADING_PARTNER");
        command.setAttribute("iconId", FrameworkIcons.CREATE_16x16_NORMAL.getName());
        // The menu label is the translated add-trading-partner text.
        command.setLabel(FrameworkPresentationUtils.getTranslation(EdiLabelPropertyKeys.EDI_ADD_EDI_TRADING_PARTNER));
        inContextMenu.add(command);

	
	}


    /**
     * Complex configs do not need to be deleted.
     *
     * @return False always.
     */
    @Override
    public boolean isDeleteAllowed() {
        // Fixed false, so the node never offers deletion.
        return false;
    }

    /**
     * Base config entities can never be updated.
     *
     * @return False always.
     */
    @Override
    public boolean isUpdateAllowed() {
        // Fixed false, so the node never offers updates.
        return false;
    }



     /**
      * Returns null after showing an error dialog and setting the status bar when the response has
      * severe messages; otherwise it builds partner nodes and returns the node it was given.
      */
     private BaseTreeNode createEdiConfigurationNodesToComplex(EdiConfigComplexNode inEdiConfigComplexNode) {
        final RequestContext requestContext = PresentationContextUtils.getRequestContext();
        CrudBizDelegate crudDelegate = (CrudBizDelegate)requestContext.getListableBeanFactory().getBean("crudBizDelegate");
        Serializable complexGkey = inEdiConfigComplexNode.getEntityGkey();
        String nodeLabelPrefix = FrameworkPresentationUtils.getTranslation(FrameworkPresentationUtils.findForm("EDI002").getTitle()) ;
        DomainQuery dq = inEdiConfigComplexNode.createQueryForAllEntities();
        BizResponse bizResponse = crudDelegate.processQuery(requestContext, dq);
         if(FrameworkPresentationUtils.displayMessagesIfNeeded(
                 bizResponse, MessageLevel.SEVERE, null, null)) {
             // Something is wrong, no further processing need be done
             MessageDialog.showMessageDialog(
                    null, bizResponse, FrameworkUiPropertyKeys.FAILURE__REQUEST, FrameworkUiPropertyKeys.ERROR__SYSTEM_ERROR);
             inEdiConfigComplexNode.setStatusBarMessage(FrameworkUiPropertyKeys.FAILURE__REQUEST);
             return null;
            }
        QueryResult qr = bizResponse.getQueryResult();
        // Bounds are inclusive at both ends, so the last result row is processed too.
        for (int i = qr.getFirstResult(); i <= qr.getLastResult(); i++) {
            ValueHolder vh = qr.getValueHolder(i);
            String id = null;
            // The natural-key value is present only when the query added that field, which happens
            // only when a path-to-parent field is set.
            if (vh.getFields().contains(inEdiConfigComplexNode.getNaturalKeyFieldId())){
                id=(String) vh.getFieldValue(inEdiConfigComplexNode.getNaturalKeyFieldId());
            }
            Serializable nodePrimaryKey = vh.getEntityPrimaryKey();
           // The label is "EDI Trading Partner " plus the natural key; for example, id "ABC" gives
           // "EDI Trading Partner ABC".
           final EdiTradingPartnerTreeNode ediPartnerNode = new EdiTradingPartnerTreeNode(nodePrimaryKey, "EDI Trading Partner " + id, inEdiConfigComplexNode, "EDI002", "FORM_EDI_TRADING_PARTNER_VIEW_ONLY",
                    "EDI004", "FORM_EDI_MAILBOX_VIEW_ONLY", EdiField.EDIPTNR_COMPLEX, EdiField.EDIMLBX_TRADING_PARTNER, EdiField.EDIMLBX_NAME, EdiField.EDIMLBX_NAME);
            // The queried row values are copied onto the new partner node.
            ediPartnerNode.setNodeProperties(vh);
            final List<IBaseCommand> contextMenu = new LinkedList<IBaseCommand>();
            ediPartnerNode.addChildContextMenu(contextMenu);
        }
        return inEdiConfigComplexNode;
    }

    @Override
    protected MetafieldId getNaturalFieldId() {
        // Delegates to the parent class with no change.
        return super.getNaturalFieldId();
    }



    public String getTableVariformId() {
        // The table variform id is the fixed value "ARG050", independent of the node's state.
        return "ARG050";
    }
}
