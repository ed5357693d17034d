package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.community.ulc.server.application.controller.tree.IEntityTreeController;
import com.talbero.edi.EdiField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.ulc.server.application.view.ViewHelper;

import java.io.Serializable;

/**
 * <p> Controller for EDI Session Job Schedule tree node view.</p>
 * <p/>
 *
 * @see EdiJobScheduleTreeNodeController
 */
public class EdiSessionJobScheduleTreeNodeController extends EdiJobScheduleTreeNodeController {

  /**
   * public constructor.
   *
   * @param inTreeController    IEntityTreeController
   * @param inNodeParent        EntityTreeNodeController
   * @param inNodeIdField       MetafieldId
   * @param inNodeParentField   MetafieldId
   * @param inNodeTableId       String
   * @param inNodeFormId        String
   */
  public EdiSessionJobScheduleTreeNodeController(IEntityTreeController inTreeController, EntityTreeNodeController inNodeParent, MetafieldId inNodeIdField,
                                          MetafieldId inNodeParentField, String inNodeTableId, String inNodeFormId) {
    super(inTreeController, inNodeParent, inNodeIdField, inNodeParentField, inNodeTableId, inNodeFormId);
  }


  /**
   * Test whether the entity with argument <code>inPrimaryKey</code> belongs in the list associated with a session.
   * Only if its "edijobsch_session" parent reference is not null will the controller show it.
   *
   * @param inEntityId   entity id of the object
   * @param inPrimaryKey primary key object
   * @return true if object with argument <code>inPrimaryKey</code> belongs under this node.
   */
  protected boolean doesEntityBelong(EntityId inEntityId, Serializable inPrimaryKey) {
    boolean belongs = false;

    // Entities of any other type never belong here, whatever their fields hold.
    if (inEntityId.equals(getEntityId())) {
      // Reads the session reference of the stored entity by its primary key, so the result
      // reflects its persisted owner rather than the tree selection.
      Serializable ownerSessionGkey = (Serializable) ViewHelper.getEntityFieldValue(inEntityId.getEntityName(), inPrimaryKey, EdiField.EDIJOBSCH_SESSION);
      // Both conditions are required: a schedule with no session is rejected, and so is any node
      // whose parent reference is not the session field. A schedule owned by any session passes;
      // which session is not compared here.
      if (ownerSessionGkey != null && EdiField.EDIJOBSCH_SESSION.equals(getParentReferenceFieldId()))
        belongs = true;
    }
    return belongs;
  }
}
