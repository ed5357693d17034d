/*
 * Tree node controller that makes nodes whose entity is named Complex read-only by refusing both
 * update and delete, and otherwise defers to the inherited rules. The constructor passes all its
 * arguments unchanged to the parent.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.community.ulc.server.application.controller.tree.IEntityTreeController;
import com.talbero.framework.metafields.MetafieldId;

public class EdiEntityTreeNodeController extends EntityTreeNodeController {

  public EdiEntityTreeNodeController(IEntityTreeController inTreeController, EntityTreeNodeController inParentController, MetafieldId inNaturalKeyFieldId, MetafieldId inSortFieldId, MetafieldId inParentReferenceFieldId, String inVariformTableId, String inVariformFormId) {
    super(inTreeController, inParentController, inNaturalKeyFieldId, inSortFieldId, inParentReferenceFieldId, inVariformTableId, inVariformFormId);
  }

  /**
   * A null entity id skips the name check, so the inherited rule decides; delete below follows the
   * same pattern.
   */
  protected boolean isUpdateAllowed() {
    if (getEntityId() != null && "Complex".equals(getEntityId().getEntityName())) {
      return false;
    }
    return super.isUpdateAllowed();
  }

  protected boolean isDeleteAllowed() {
    if (getEntityId() != null && "Complex".equals(getEntityId().getEntityName())) {
      return false;
    }
    return super.isDeleteAllowed();
  }
}
