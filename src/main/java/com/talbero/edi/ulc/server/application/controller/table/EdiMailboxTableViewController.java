/*
 * Configures the mailbox table: new mailboxes open through a dedicated create command, while
 * existing ones open in an update form built by the mailbox form view factory with its flag set to
 * true and with the trading-partner field locked. The table also loses its purge action in the
 * context menu and the drop-down button pane.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.ulc.server.application.controller.form.EdiMailboxShowCreateFormCommand;
import com.talbero.edi.ulc.server.application.view.form.EdiMailboxMetafieldFormViewFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

public class EdiMailboxTableViewController extends ArgoDefaultVariformTableViewController {

  public EdiMailboxTableViewController(String inTableVariformId, String inFormVariformId) {
    super(inTableVariformId, inFormVariformId);
  }

  @Override
  protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
    // Only the form id is supplied; the second constructor argument is passed as null.
    return new EdiMailboxShowCreateFormCommand(inFormId, null);
  }

  @Override
  protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
    return new ShowUpdateFormCommand(inFormId) {
      @Override
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        // Passes true as the third argument; the create path does not build this factory here.
        return new EdiMailboxMetafieldFormViewFactory(inForm, inFormAction, true);
      }

      @Override
      protected void configureView(IMetafieldFormView inFormView) {
        // Only the partner widget is touched once the view exists, so a mailbox's trading partner
        // cannot be changed on edit.
        disablePartner(inFormView);
      }


    };
  }

  /**
   * Disable partner field for update form
   */
  private void disablePartner(IMetafieldFormView inFormView) {
    final IMetafieldForm form = inFormView.getForm();
    final IFormWidget partnerWidget = form.getFormWidget(EdiField.EDIMLBX_TRADING_PARTNER);
    // A form variant without the partner field is tolerated: the disabling step is then skipped.
    if (partnerWidget != null) {
      partnerWidget.setEnabled(false);
    }
  }



  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);
    // Purge is removed under the select action only from these two locations.
    TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
    tableLocations.add(TableLocation.CONTEXT_MENU);
    tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

    // Remove purge action
    removeActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ARG_PURGE, tableLocations);
  }
}
