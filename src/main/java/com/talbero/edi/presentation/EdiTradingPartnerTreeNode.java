/*
 * Builds the trading-partner node of the EDI configuration tree, and while it is constructed
 * queries that partner's mailboxes and sessions to create one child node per returned row. Child
 * labels join a translated form title, a translated direction in parentheses and a name. When the
 * UI reports a newly created entity, a single mailbox or session child is built and inserted under
 * this node. The context menu offers session and mailbox commands bound to this partner's key, and
 * refresh hands the node to the tree-aware processor of its form controller.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.command.EdiMailboxVariformUiCommand;
import com.talbero.edi.presentation.command.EdiSessionVariformUiCommand;
import com.talbero.edi.presentation.controller.EdiConfigTreeFormController;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.BaseTreeNode;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class EdiTradingPartnerTreeNode extends EdiConfigTreeNode {

  public EdiTradingPartnerTreeNode(final Serializable inEntityGkey,
                                   String inLabel,
                                   ITreeNode inParentNode,
                                   @Nullable String inVariformId,
                                   @Nullable String inViewVariformId,
                                   String inChildVariformId,
                                   String inChildViewVariformid,
                                   @Nullable MetafieldId inParentMetafieldId,
                                   @Nullable MetafieldId inPathToParentMetafieldId,
                                   MetafieldId inNaturalKeyFieldId,
                                   MetafieldId inSortFieldId) {
    super(inEntityGkey, inLabel, inParentNode, inVariformId, inViewVariformId, inChildVariformId, inChildViewVariformid,
            inParentMetafieldId, inPathToParentMetafieldId, inNaturalKeyFieldId, inSortFieldId);
    // Mailbox children are built before session children, and both helpers query through the
    // current request context during construction.
    createEdiMailboxTreeNodes(this);
    createEdiSessionTreeNodes(this);
  }

  @Override
  public void addEntityNodeInResponseToUiEvent(Serializable inCreatedPrimaryKey, String inEntityName)
  {
    EdiMailboxTreeNode mailboxTreeNode;
    EdiSessionTreeNode sessionTreeNode;
    // Only an exact "EdiMailbox" name yields a mailbox node; every other entity name, not just
    // "EdiSession", goes to the session branch.
    if ("EdiMailbox".equals(inEntityName)) {
      // The label joins the literal text with the new mailbox's name.
      mailboxTreeNode = new EdiMailboxTreeNode(inCreatedPrimaryKey,
              "EDI Mailbox  " + FrameworkPresentationUtils.getEntityFieldValue("EdiMailbox", inCreatedPrimaryKey, EdiField.EDIMLBX_NAME), this, "EDI004", "FORM_EDI_MAILBOX_VIEW_ONLY", null, null,
              EdiField.EDIMLBX_TRADING_PARTNER, null, EdiField.EDIMLBX_NAME,
              EdiField.EDIMLBX_NAME);

      // The new child takes on this node's show-all setting.
      mailboxTreeNode.setDoesShowAll(getDoesShowAll());
      // A fresh empty list is handed to the child to fill its own context menu; the list is not
      // kept by this method.
      List<IBaseCommand> contextMenu = new LinkedList<>();
      mailboxTreeNode.addChildContextMenu(contextMenu);
      // Unlike the constructor helpers, this path explicitly inserts the new child under this
      // node.
      insertNode(mailboxTreeNode, this);
    }
    else {
      sessionTreeNode = new EdiSessionTreeNode(inCreatedPrimaryKey,
              "EDI Session  " + FrameworkPresentationUtils.getEntityFieldValue("EdiSession", inCreatedPrimaryKey, EdiField.EDISESS_NAME), this, "EDI010", "FORM_EDI_SESSION_VIEW_ONLY", null, null,
              EdiField.EDISESS_TRADING_PARTNER, null, EdiField.EDISESS_NAME,
              EdiField.EDISESS_NAME);

      sessionTreeNode.setDoesShowAll(getDoesShowAll());
      List<IBaseCommand> contextMenu = new LinkedList<>();
      sessionTreeNode.addChildContextMenu(contextMenu);
      insertNode(sessionTreeNode, this);
    }
  }

  @Override
  public void refresh() {
    ((EdiConfigTreeFormController) getFormController()).getTreeAwareUiProcessor().refreshTreeAndSelectNode(this);
  }

  @Override
  public void addCustomChildContextMenu(IDefaultArgoTreeAwareNode inNode, List<IBaseCommand> inContextMenu) {
    // Both commands receive this partner's primary key; the session command is added to the menu
    // ahead of the mailbox command.
    VariformUiCommand ediSessionCommand = new EdiSessionVariformUiCommand(getEntityGkey());
    VariformUiCommand ediMailboxCommand = new EdiMailboxVariformUiCommand(getEntityGkey());
    inContextMenu.add(ediSessionCommand);
    inContextMenu.add(ediMailboxCommand);
  }


  /**
   * Runs the mailbox query for the given partner node and builds an EdiMailboxTreeNode per result
   * row, returning the partner node, or null after a severe failure.
   */
  private BaseTreeNode createEdiMailboxTreeNodes(EdiTradingPartnerTreeNode inEdiTradingPartnerTreeNode) {

    DomainQuery dq;
    CrudBizDelegate crudDelegate;
    BizResponse bizResponse;
    RequestContext requestContext;
    requestContext = PresentationContextUtils.getRequestContext();
    crudDelegate = (CrudBizDelegate) requestContext.getListableBeanFactory().getBean("crudBizDelegate");
    inEdiTradingPartnerTreeNode.getEntityGkey();
    Serializable cnodePrimaryKey;
    String childEntityName;
    // The translated title of form EDI004 becomes the first part of every mailbox label.
    childEntityName = FrameworkPresentationUtils.getTranslation(FrameworkPresentationUtils.findForm("EDI004").getTitle());

    dq = inEdiTradingPartnerTreeNode.createQueryForEdiMailbox();
    bizResponse = crudDelegate.processQuery(requestContext, dq);
    // A SEVERE message ends the method early: an error dialog is shown, the status bar gets the
    // failure key, null is returned and no mailbox nodes are built.
    if (FrameworkPresentationUtils.displayMessagesIfNeeded(bizResponse, MessageLevel.SEVERE, null, null)) {
      MessageDialog.showMessageDialog(null, bizResponse, FrameworkUiPropertyKeys.FAILURE__REQUEST, FrameworkUiPropertyKeys.ERROR__SYSTEM_ERROR);
      inEdiTradingPartnerTreeNode.setStatusBarMessage(FrameworkUiPropertyKeys.FAILURE__REQUEST);
      return null;
    }
    QueryResult nqr = bizResponse.getQueryResult();
    // Both bounds are inclusive, so first result 0 and last result 2 visit three rows.
    for (int j = nqr.getFirstResult(); j <= nqr.getLastResult(); j++) {
      ValueHolder cvh = nqr.getValueHolder(j);
      String cid = "";
      String mlbxDirection = "";
      // The name part is read from the field named by the partner node's natural-key field id, and
      // stays empty when the row lacks that field.
      if (cvh.getFields().contains(inEdiTradingPartnerTreeNode.getNaturalKeyFieldId())) {
        cid = (String) cvh.getFieldValue(inEdiTradingPartnerTreeNode.getNaturalKeyFieldId());
      }
      // The direction enum's description key is translated and wrapped in parentheses; a row
      // without a direction leaves this empty, giving a label like "T  N" with two spaces.
      if (cvh.getFields().contains(EdiField.EDIMLBX_DIRECTION)) {
        mlbxDirection = "(" + FrameworkPresentationUtils.getTranslation(((EdiMessageDirectionEnum) cvh.getFieldValue(EdiField.EDIMLBX_DIRECTION)).getDescriptionPropertyKey()) + ")";
      }
      cnodePrimaryKey = cvh.getEntityPrimaryKey();
      // With title "T", translated direction "D" and name "N" the label is "T (D) N".
      EdiMailboxTreeNode mailboxTreeNode = new EdiMailboxTreeNode(cnodePrimaryKey,
              childEntityName + " " + mlbxDirection + " " +cid, inEdiTradingPartnerTreeNode, "EDI004", "FORM_EDI_MAILBOX_VIEW_ONLY", null, null,
              EdiField.EDIMLBX_TRADING_PARTNER, null, EdiField.EDIMLBX_NAME,
              EdiField.EDIMLBX_NAME

      );

      mailboxTreeNode.setDoesShowAll(inEdiTradingPartnerTreeNode.getDoesShowAll());


      // The node's properties are filled from the whole query row, not only from the fields used
      // in the label.
      mailboxTreeNode.setNodeProperties(cvh);
      List<IBaseCommand> contextMenu = new LinkedList<>();
      mailboxTreeNode.addChildContextMenu(contextMenu);


    }
    return inEdiTradingPartnerTreeNode;
  }

  /**
   * Works like the mailbox builder but uses form EDI010, the session query, and takes the name
   * directly from the session name field.
   */
  private BaseTreeNode createEdiSessionTreeNodes(EdiTradingPartnerTreeNode inEdiTradingPartnerTreeNode) {

    DomainQuery dq;
    CrudBizDelegate crudDelegate;
    BizResponse bizResponse;
    RequestContext requestContext;
    requestContext = PresentationContextUtils.getRequestContext();
    crudDelegate = (CrudBizDelegate) requestContext.getListableBeanFactory().getBean("crudBizDelegate");
    Serializable cnodePrimaryKey;
    String childEntityName;
    childEntityName = FrameworkPresentationUtils.getTranslation(FrameworkPresentationUtils.findForm("EDI010").getTitle());

    dq = inEdiTradingPartnerTreeNode.createQueryForEdiSession();
    bizResponse = crudDelegate.processQuery(requestContext, dq);
    if (FrameworkPresentationUtils.displayMessagesIfNeeded(bizResponse, MessageLevel.SEVERE, null, null)) {
      MessageDialog.showMessageDialog(null, bizResponse, FrameworkUiPropertyKeys.FAILURE__REQUEST, FrameworkUiPropertyKeys.ERROR__SYSTEM_ERROR);
      inEdiTradingPartnerTreeNode.setStatusBarMessage(FrameworkUiPropertyKeys.FAILURE__REQUEST);
      return null;
    }
    QueryResult nqr = bizResponse.getQueryResult();
    for (int j = nqr.getFirstResult(); j <= nqr.getLastResult(); j++) {
      ValueHolder cvh = nqr.getValueHolder(j);
      String cid = "";
      String sessDirection = "";
      if (cvh.getFields().contains(EdiField.EDISESS_NAME)) {
        cid = (String) cvh.getFieldValue(EdiField.EDISESS_NAME);
      }
      if (cvh.getFields().contains(EdiField.EDISESS_DIRECTION)) {
        // Same parenthesised, translated direction as for mailboxes, left empty when the row has
        // no direction field.
        sessDirection = "(" + FrameworkPresentationUtils.getTranslation(((EdiMessageDirectionEnum) cvh.getFieldValue(EdiField.EDISESS_DIRECTION)).getDescriptionPropertyKey()) + ")";
      }
      cnodePrimaryKey = cvh.getEntityPrimaryKey();
      final EdiSessionTreeNode sessionTreeNode = new EdiSessionTreeNode(cnodePrimaryKey,
              childEntityName + " " + sessDirection + " " +cid, inEdiTradingPartnerTreeNode, "EDI010", "FORM_EDI_SESSION_VIEW_ONLY", null, null,
              EdiField.EDISESS_TRADING_PARTNER, null, EdiField.EDISESS_NAME,
              EdiField.EDISESS_NAME);

      sessionTreeNode.setDoesShowAll(inEdiTradingPartnerTreeNode.getDoesShowAll());


      // As for mailboxes, the whole row supplies the node's properties.
      sessionTreeNode.setNodeProperties(cvh);
      List<IBaseCommand> contextMenu = new LinkedList<>();
      sessionTreeNode.addChildContextMenu(contextMenu);


    }
    return inEdiTradingPartnerTreeNode;
  }

  @Override
  public boolean doesEntityBelong(EntityId inEntityId, Serializable inPrimaryKey) {
    // Widens membership: any EdiSession entity counts as belonging to this node, whatever its
    // primary key.
    return super.doesEntityBelong(inEntityId, inPrimaryKey) || "EdiSession".equals(inEntityId.getEntityName());
  }

  public String getTableVariformId() {
    // Always returns the fixed form id "EDI001".
    return "EDI001";
  }

}
