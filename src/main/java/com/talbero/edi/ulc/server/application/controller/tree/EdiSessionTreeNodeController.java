/*
 * Tree node controller for EDI sessions that names each node after its direction and natural key
 * and hands create and update to session-specific form commands. Both commands get false as their
 * last argument, and create drops the path to parent.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.community.ulc.server.application.controller.tree.IEntityTreeController;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.ulc.server.application.controller.form.EdiSessionShowCreateFormCommand;
import com.talbero.edi.ulc.server.application.controller.form.EdiSessionShowUpdateFormCommand;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;

public class EdiSessionTreeNodeController extends EntityTreeNodeController {

  public EdiSessionTreeNodeController(IEntityTreeController inTreeController, EntityTreeNodeController inNodeParent, MetafieldId inNodeIdField, MetafieldId inNodeParentField, String inNodeTableId, String inNodeFormId) {
    // The node id field is passed twice, serving as both natural key and sort field.
    super(inTreeController, inNodeParent, inNodeIdField, inNodeIdField, inNodeParentField, inNodeTableId, inNodeFormId);    
  }

  protected String createNodeName(ValueHolder inProperties) {
    Object id = inProperties.getFieldValue(getNaturalKeyFieldId());
    EdiMessageDirectionEnum type = (EdiMessageDirectionEnum)inProperties.getFieldValue(EdiField.EDISESS_DIRECTION);
    String nodeTypeName = getNodeDescription();
    // A null direction yields the description and id joined with no separator; otherwise the
    // translated direction goes in parentheses between them, as in "D (T) 7" for description D,
    // translation T and id 7.
    if (type == null) {
      return nodeTypeName + id;
    } else {
      return nodeTypeName + " (" + ViewHelper.getTranslation(type.getDescriptionPropertyKey()) + ") " + id;
    }
  }

  protected IEntityCommand createCreateCommand(String inFormId, Serializable inParentPrimaryKey, MetafieldId inPathToParent) {
    // Only the form id and parent key are forwarded, so the path to parent plays no part in
    // session creation.
    return new EdiSessionShowCreateFormCommand(inFormId, inParentPrimaryKey, false);
  }

  protected IEntityCommand createUpdateCommand(String inFormId) {
    return new EdiSessionShowUpdateFormCommand(inFormId, false);
  }
}
