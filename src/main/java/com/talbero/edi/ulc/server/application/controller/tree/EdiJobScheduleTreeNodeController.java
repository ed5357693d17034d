/*
 * Tree node controller for job schedules whose create and update commands build a form view
 * factory that picks the list of values for the job class name from the owning session's
 * direction. Both commands can write the session key into the shared _sessGkey field, and the
 * factory's visitor later reads it when the class-name widget is configured. A key is recorded
 * only when the schedule's parent path or parent reference is the session field. A null key
 * selects the mailbox class-name list instead of a session list.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.community.ulc.server.application.controller.tree.IEntityTreeController;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiLovFactory;
import com.talbero.edi.ulc.server.application.view.form.EdiJobScheduleLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateEntityNodeFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;

import java.io.Serializable;

public class EdiJobScheduleTreeNodeController extends EntityTreeNodeController {

  /**
   * Primary key of the parent session, written by the create or update command and read when the
   * class-name widget is configured; null means no session key has been recorded.
   */
  private Serializable _sessGkey;

  public EdiJobScheduleTreeNodeController(IEntityTreeController inTreeController, EntityTreeNodeController inNodeParent,
                                          MetafieldId inNodeIdField, MetafieldId inNodeParentField, String inNodeTableId, String inNodeFormId) {
    // The node id field is passed twice, so it serves as both natural key and sort field.
    super(inTreeController, inNodeParent, inNodeIdField, inNodeIdField, inNodeParentField, inNodeTableId, inNodeFormId);
  }

  @Override
  protected IEntityCommand createCreateCommand(String inFormId, Serializable inParentPrimaryKey, MetafieldId inPathToParent) {
    // Captured in a final local so the anonymous command subclass below can compare against it.
    final MetafieldId pathToParent = inPathToParent;
    return new ShowCreateEntityNodeFormCommand(inFormId, inParentPrimaryKey, inPathToParent) {
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        // The key is stored before the factory is returned, so it is already in place whenever
        // that factory later configures a view.
        if (EdiField.EDIJOBSCH_SESSION.equals(pathToParent)) {
          _sessGkey = getParentPrimaryKey();
        }
        return new EdiScheduleFormViewFactory(inForm, inFormAction);
      }
    };
  }

  @Override
  protected IEntityCommand createUpdateCommand(String inFormId) {
    return new ShowUpdateFormCommand(inFormId) {
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EdiScheduleFormViewFactory(inForm, inFormAction);
      }

      @Override
      public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        // This reads the session key from the first selected schedule whenever the node's
        // parent reference is the session field; an empty key array would throw here.
        if (EdiField.EDIJOBSCH_SESSION.equals(EdiJobScheduleTreeNodeController.this.getParentReferenceFieldId())) {
          // The session key is looked up by entity name, the first primary key and the session
          // field, and it must be stored before the inherited execute runs so the form sees it.
          _sessGkey = (Serializable) ViewHelper.getEntityFieldValue(inEntityName, inPrimaryKeys[0], EdiField.EDIJOBSCH_SESSION);
        }
        super.execute(inEntityName,inPrimaryKeys);
      }
    };
  }
  private class EdiScheduleFormViewFactory extends DefaultMetafieldFormViewFactory {

    private EdiScheduleFormViewFactory(Form inForm, FormAction inFormAction) {
      super(inForm, inFormAction);
    }

    @Override
    protected void configureView(IMetafieldFormView inView) {
      // Inherited configuration runs first; only then is the class-name widget on the resulting
      // form adjusted.
      super.configureView(inView);
      IMetafieldForm form = inView.getForm();
      createEdiJobClassListener(form);
    }

    private void createEdiJobClassListener(IMetafieldForm inForm) {
      IFormWidget classNameWidget = inForm.getFormWidget(EdiField.EDIJOBSCH_CLASSNAME);
      // Only the LOV overload of the visitor is overridden, so the list key changes only when the
      // class-name widget is an LOV widget; other widget kinds get the base visitor's handling.
      classNameWidget.accept(new AbstractFormWidgetVisitor() {
        public void visit(AbstractLovFormWidget inFormWidget) {
          if (_sessGkey != null) {
            // Example: a session with direction R gets the receive class-name list, while any
            // other direction, including a null one, gets the send list.
            EdiMessageDirectionEnum msgDirection = (EdiMessageDirectionEnum)ViewHelper.getEntityFieldValue("EdiSession",_sessGkey,EdiField.EDISESS_DIRECTION);
            if (EdiMessageDirectionEnum.R.equals(msgDirection)) {
              inFormWidget.setLovKey(EdiLovFactory.SESSION_RECEIVE_CLASSNAMES);
            } else {
              inFormWidget.setLovKey(EdiLovFactory.SESSION_SEND_CLASSNAMES);
            }
          } else {
            inFormWidget.setLovKey(EdiLovFactory.MLBX_CLASSNAMES);
          }
        }
      });
    }

    /**
     * Replaces the default layout with the schedule-specific layout strategy.
     */
    protected ILayoutStrategy createLayout() {
      return new EdiJobScheduleLayoutStrategy();
    }
  }
}
