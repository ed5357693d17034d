/*
 * Tree node controller for mailboxes that labels each node with its direction and uses
 * mailbox-specific create and update forms. The label is built from the node description, the
 * translated direction text and the natural key. Create uses a dedicated command that receives
 * only the form id and parent key, and update swaps in a mailbox form view factory.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.community.ulc.server.application.controller.tree.IEntityTreeController;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.ulc.server.application.controller.form.EdiMailboxShowCreateFormCommand;
import com.talbero.edi.ulc.server.application.view.form.EdiMailboxMetafieldFormViewFactory;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;

public class EdiMailboxTreeNodeController extends EntityTreeNodeController {

  public EdiMailboxTreeNodeController(IEntityTreeController inTreeController, EntityTreeNodeController inNodeParent, MetafieldId inNodeIdField, MetafieldId inNodeParentField, String inNodeTableId, String inNodeFormId) {
    // The node id field is passed twice, serving as both natural key and sort field.
    super(inTreeController, inNodeParent, inNodeIdField, inNodeIdField, inNodeParentField, inNodeTableId, inNodeFormId);    
  }

  protected String createNodeName(ValueHolder inProperties) {
    Object id = inProperties.getFieldValue(getNaturalKeyFieldId());
    EdiMessageDirectionEnum type = (EdiMessageDirectionEnum)inProperties.getFieldValue(EdiField.EDIMLBX_DIRECTION);
    String nodeTypeName = getNodeDescription();
    // Example: description D, translated direction T and id 7 give "D (T) 7", while a null
    // direction gives "D7" with no separator.
    if (type == null) {
      return nodeTypeName + id;
    } else {
      return nodeTypeName + " (" + ViewHelper.getTranslation(type.getDescriptionPropertyKey()) + ") " + id;
    }
  }

  protected IEntityCommand createCreateCommand(String inFormId, Serializable inParentPrimaryKey, MetafieldId inPathToParent) {
    // The path to parent is not passed on; only the form id and parent key reach the command.
    return new EdiMailboxShowCreateFormCommand(inFormId, inParentPrimaryKey);
  }

  protected IEntityCommand createUpdateCommand(String inFormId) {
    return new ShowUpdateFormCommand(inFormId) {
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EdiMailboxMetafieldFormViewFactory(inForm, inFormAction, false);
      }
    };
  }
}
