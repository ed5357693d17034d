/*
 * Schedule controller for the mailbox level of the entity tree, reusing the session-aware create
 * and update commands of its parent class and narrowing which schedules are placed under this
 * node.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.community.ulc.server.application.controller.tree.IEntityTreeController;
import com.talbero.edi.EdiField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.ulc.server.application.view.ViewHelper;

import java.io.Serializable;

public class EdiMailboxJobScheduleTreeNodeController extends EdiJobScheduleTreeNodeController {


  public EdiMailboxJobScheduleTreeNodeController(IEntityTreeController inTreeController, EntityTreeNodeController inNodeParent, MetafieldId inNodeIdField, MetafieldId inNodeParentField, String inNodeTableId, String inNodeFormId) {
    super(inTreeController, inNodeParent, inNodeIdField, inNodeParentField, inNodeTableId, inNodeFormId);
  }

  @Override
  protected boolean doesEntityBelong(EntityId inEntityId, Serializable inPrimaryKey) { // Schedules attached to mailboxes belong to the mailbox level in the tree
    // A schedule belongs only if it is this node's entity type, its mailbox reference is set, and
    // this node's parent reference is the mailbox field; failing any of these checks leaves the
    // result false.
    boolean belongs = false;
    if (inEntityId.equals(getEntityId())) {
      Serializable ownerMailboxGkey = (Serializable)ViewHelper.getEntityFieldValue(inEntityId.getEntityName(), inPrimaryKey, EdiField.EDIJOBSCH_MAILBOX);
      if (ownerMailboxGkey != null) {
        if (EdiField.EDIJOBSCH_MAILBOX.equals(getParentReferenceFieldId())) {
          belongs = true;
        }
      }
    }
    return belongs;
  }
}
