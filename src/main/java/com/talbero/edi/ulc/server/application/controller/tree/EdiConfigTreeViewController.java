/*
 * Builds the EDI configuration tree, with complexes at the root, trading partners under each
 * complex, sessions and mailboxes under each trading partner, and job schedules under each session
 * and each mailbox. initNodeControllers links the tree by passing each parent node controller into
 * its children's constructors, then enables help and adds the SNX export action when the trading
 * partner entity can be exported.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.community.ulc.server.application.controller.tree.AbstractEntityTreeController;
import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.edi.EdiField;
import com.talbero.framework.ulc.server.application.help.HelpManager;

/**
 * <p> Controller for the EDI config tree view </p>
 *
 * @see AbstractEntityTreeController
 */
public class EdiConfigTreeViewController extends AbstractEntityTreeController {

  /**
   * Constructs the object.
   */
  public EdiConfigTreeViewController() {
    super();
  }

  public String getName() {
    return NAME;
  }

  /**
   * Initializes the node controllers
   */
  protected void initNodeControllers() {
    // The root node has no parent controller and no parent reference field, and it passes CPX_ID
    // as both of its field arguments.
    EntityTreeNodeController complexTnc = new EdiEntityTreeNodeController(this, null, ArgoField.CPX_ID, ArgoField.CPX_ID, null, "ARG050", "ARG051");
    EntityTreeNodeController tradingPartnerTnc = new EntityTreeNodeController(this, complexTnc, EdiField.EDIPTNR_NAME, EdiField.EDIPTNR_NAME, EdiField.EDIPTNR_COMPLEX, "EDI001", "EDI002");
    // Sessions and mailboxes are sibling nodes, since both take tradingPartnerTnc as their parent.
    EntityTreeNodeController sessionTnc = new EdiSessionTreeNodeController(this, tradingPartnerTnc, EdiField.EDISESS_NAME, EdiField.EDISESS_TRADING_PARTNER, "EDI009", "EDI010");
    EntityTreeNodeController mailboxTnc = new EdiMailboxTreeNodeController(this, tradingPartnerTnc, EdiField.EDIMLBX_NAME, EdiField.EDIMLBX_TRADING_PARTNER, "EDI003", "EDI004");
    // The two job schedule nodes share the same name field and string ids and differ only in their
    // parent reference field. They are not kept in locals because no node is built beneath them.
    new EdiSessionJobScheduleTreeNodeController(this, sessionTnc, EdiField.EDIJOBSCH_NAME, EdiField.EDIJOBSCH_SESSION, "EDI_JOB_SCHEDULES", "EDI_JOB_SCHEDULE");
    new EdiMailboxJobScheduleTreeNodeController(this, mailboxTnc, EdiField.EDIJOBSCH_NAME, EdiField.EDIJOBSCH_MAILBOX, "EDI_JOB_SCHEDULES", "EDI_JOB_SCHEDULE");

    HelpManager.getHelp().enableHelpOnButton(getTreeControllerHelpButton(), "EDI046");
    // The export action is tied to the EdiTradingPartner entity, so the menu shows it only when
    // that entity is SNX exportable.
    if (SnxUtil.isEntitySnxExportable("EdiTradingPartner")) {
      addToActionsMenu(ArgoUserActions.EDI_CONFIG_EXPORT_SNX, null);
    }
  }

  private static final String NAME = "ediConfig";
}
