/*
 * Configures the EDI configuration tree form. It supplies an SNX export command and rebuilds the
 * Add button from the type of the selected tree node. The export command first resolves the
 * selected node to a set of trading partner keys. It then streams their XML to the client inside a
 * persistence transaction. reconfigureAddButton sets the enabled states of Add, Edit and Delete
 * and picks the create commands, then hands over to the superclass.
 */
package com.talbero.edi.zk.view;

import com.google.common.collect.Lists;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.presentation.EntityXmlFileHandler;
import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.zk.DefaultArgoConfigurableTreeAwareForm;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.presentation.EdiConfigComplexNode;
import com.talbero.edi.presentation.EdiConfigTreeNode;
import com.talbero.edi.presentation.EdiMailboxTreeNode;
import com.talbero.edi.presentation.EdiSessionTreeNode;
import com.talbero.edi.presentation.EdiTradingPartnerTreeNode;
import com.talbero.edi.presentation.command.EdiMailboxVariformUiCommand;
import com.talbero.edi.presentation.command.EdiSessionVariformUiCommand;
import com.talbero.edi.presentation.command.EdiTradingPartnerVariformUiCommand;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.zk.view.ZPopupMenuButton;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EdiConfigTreeAwareForm extends DefaultArgoConfigurableTreeAwareForm {

  protected UserAction getSnxExportUserAction() {
    return ArgoUserActions.EDI_CONFIG_EXPORT_SNX;
  }

  protected AbstractBaseCommand getExportSnxCommand() {
    return new AbstractBaseCommand() {

      public Object execute(@Nullable Map<String, Object> inArguments) {

        // A one-element array lets the anonymous callback below store the file chooser, because
        // locals captured by inner classes must be effectively final.
        Object[] fileChooserConfig = new Object[1];
        // The selected node's own key is the starting point, and the branches below replace it
        // with trading partner keys because the export is always of EdiTradingPartner.
        Serializable[] inPrimaryKeys = {getSelectedNode().getEntityGkey()};
        String inEntityName = getSelectedNode().getEntityId().getEntityName();
        UserContext userContext = FrameworkPresentationUtils.getUserContext();
        // A node with no entity name exports every trading partner; e.g. a query returning 3 rows
        // gives a 3-element key array.
        if (inEntityName == null) {
          DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner").addDqField(EdiField.EDIPTNR_GKEY);
          BizResponse response = CrudDelegate.doDomainQuery(userContext, dq);
          QueryResult queryResult = response.getQueryResult();
          inPrimaryKeys = new Serializable[queryResult.getTotalResultCount()];
          for (int i = 0; i < queryResult.getTotalResultCount(); i++) {
            inPrimaryKeys[i] = (Serializable) queryResult.getValue(i, EdiField.EDIPTNR_GKEY);
          }
        } else if ("Complex".equals(inEntityName)) {

          // For a complex node, only the trading partners whose complex field matches the selected
          // complex key are exported.
          DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner").addDqField(EdiField.EDIPTNR_GKEY).addDqPredicate(PredicateFactory.in(EdiField.EDIPTNR_COMPLEX, inPrimaryKeys));
          BizResponse response = CrudDelegate.doDomainQuery(userContext, dq);
          QueryResult queryResult = response.getQueryResult();
          inPrimaryKeys = new Serializable[queryResult.getTotalResultCount()];
          for (int i = 0; i < queryResult.getTotalResultCount(); i++) {
            inPrimaryKeys[i] = (Serializable) queryResult.getValue(i, EdiField.EDIPTNR_GKEY);
          }
        } else if ("EdiSession".equals(inEntityName)) {
          // Sessions and mailboxes export their owning trading partner, read from the entity's
          // trading partner field, as a single key.
          Serializable ptnrGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("EdiSession", inPrimaryKeys[0], EdiField.EDISESS_TRADING_PARTNER);
          inPrimaryKeys = new Serializable[]{ptnrGkey};
        } else if ("EdiMailbox".equals(inEntityName)) {
          Serializable ptnrGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("EdiMailbox", inPrimaryKeys[0], EdiField.EDIMLBX_TRADING_PARTNER);
          inPrimaryKeys = new Serializable[]{ptnrGkey};
        }
        // Any other entity name, such as a trading partner node, falls through with its own key
        // unchanged.
        final List<Serializable> source = Arrays.asList(inPrimaryKeys);
        // Problems from the transaction come back as a message collector, and a dialog is shown
        // only when it holds an error.
        MessageCollector messageCollector = new PersistenceTemplate(getRequestContext().getUserContext()).invoke(new CarinaPersistenceCallback(null) {
          protected void doInTransaction() {
            EntityXmlFileHandler handler = new EntityXmlFileHandler("EdiTradingPartner", source.toArray(new Serializable[source.size()]), "snx", "http://www.vendor.example/argo snx.xsd");          //Download contents, no file writing required
            fileChooserConfig[0] = FileChooserHelper.getFilteredFileChooser(FrameworkUiPropertyKeys.DIALOG__EXPORT_XML, new String[]{".xml"});
            FileTransferUtil.storeFileToClient(handler, fileChooserConfig[0]);
          }
        });
        if(messageCollector.hasError()){
          MessageDialog.showMessageDialog(messageCollector, null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
        }
        return null;
      }

      public String getLabel() {
        return FrameworkPresentationUtils.getTranslation(ArgoPropertyKeys.ARG_EXPORT_SNX);
      }
    };
  }

  @Override
  public void reconfigureAddButton() {
    ZPopupMenuButton addButton = getAddButton();
    if (addButton == null) {
      return;
    }
    addButton.removeCommands();
    IDefaultArgoTreeAwareNode inController = getSelectedNode();
    List<IBaseCommand> commands = Lists.newArrayListWithCapacity(5);
    String verbAdd = FrameworkPresentationUtils.getTranslation(FrameworkLabelPropertyKeys.LABEL_ACTION_CREATE);
    // The first block sets Add, Edit and Delete enablement from the node type, and the second
    // block chooses which create commands Add offers.
    if (inController instanceof EdiTradingPartnerTreeNode) {
      addButton.setDisabled(false);
      getEditButton().setEnabled(true);
      getDeleteButton().setEnabled(false);
      // Edit is enabled and then immediately narrowed to whether the node allows updates, so only
      // this second call decides.
      getEditButton().setEnabled(getSelectedNode().isUpdateAllowed());
    } else if (inController instanceof EdiMailboxTreeNode || inController instanceof EdiSessionTreeNode) {
      addButton.setDisabled(true);
      getEditButton().setEnabled(true);
      getDeleteButton().setEnabled(true);
    } else if (inController instanceof EdiConfigComplexNode) {
      addButton.setDisabled(false);
      getEditButton().setEnabled(false);
      getDeleteButton().setEnabled(false);
    } else {
      // Any other node gets a disabled Add button with the plain create label, and the edit and
      // delete states are left as they were.
      addButton.setDisabled(true);
      addButton.setLabel(verbAdd);
    }
    if (inController instanceof EdiConfigComplexNode) {
      // A complex node with no parent uses its own key as the parent. Otherwise the parent node's
      // key is used, which requires that parent to be an EdiConfigTreeNode.
      Serializable parentKey =
   		inController.getParent() == null ? inController.getEntityGkey() : ((EdiConfigTreeNode) inController.getParent()).getEntityGkey();
      commands.add(new EdiTradingPartnerVariformUiCommand("EDI002", EdiPropertyKeys.EDI_TRADING_PARTNER, parentKey));
    }
    if (inController instanceof EdiTradingPartnerTreeNode) {
      commands.add(new EdiSessionVariformUiCommand("EDI010", EdiPropertyKeys.EDI_SESSION, inController.getEntityGkey()));
      commands.add(new EdiMailboxVariformUiCommand("EDI004", EdiPropertyKeys.EDI_MAILBOX, inController.getEntityGkey()));
      // Only trading partner nodes get the trailing dots on the label, and they are the ones
      // offering two create commands, session and mailbox.
      addButton.setLabel(verbAdd + "...");
    }
    addButton.setCommands(commands);
    // Single-command mode is set only for complex nodes, whose one command is the trading partner
    // create.
    addButton.setSingleCommandMode(inController instanceof EdiConfigComplexNode);
    // The superclass runs last, after the commands and button states have been set here.
    super.reconfigureAddButton();
  }
}
