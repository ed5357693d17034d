/*
 * Lists and creates the links between a master EDI session and its mailboxes, as a child table
 * under the session. The table query shows only rows whose primary flag is false. The create
 * command opens a form whose view factory adds a listener: when the partner widget changes, the
 * mailbox choice list is narrowed to that partner's mailboxes. On submit, the chosen mailbox key,
 * the master's primary key as the session, and a false primary flag are sent as a create request
 * for the "EdiSessionMailbox" entity.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.ulc.server.application.view.form.EdiSessionMailboxLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.ulcjava.base.application.ULCRootPane;

import org.apache.log4j.Logger;

public class EdiSessionMailboxChildTableViewController extends ArgoDefaultVariformChildTableViewController {

  public EdiSessionMailboxChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
    super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
  }

  public EdiSessionMailboxChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
    super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
  }

  /**
   * Builds the query from the table and its definition, then adds an equality predicate so that
   * rows flagged as primary never appear here; the create path below only ever makes non-primary
   * rows, matching this filter.
   */
  protected DataQuery createQuery() {
    TableQueryFactory tableQueryFactory = new TableQueryFactory();
    DomainQuery query = tableQueryFactory.createDomainQuery(getTable(), getTableDefinition());
      query.addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.FALSE));
    return query;
  }

  protected IEntityCommand createCreateCommand(final String inFormId,
                                               IMetafieldTableView inTableView) {
    // A null form id yields no create command at all; otherwise the anonymous command swaps in the
    // local view factory and a submitter of its own.
    return (inFormId == null) ? null : new ShowCreateFormCommand(inFormId) {
      @Override
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EdiSessionMailboxMetafieldFormViewFactory(inForm, inFormAction);
      }

      @Override
      protected ICreateFormDataCommand createCommand(final ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {
        CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
          @Override
          public BizResponse submit(String inEntityName, FieldChanges inChanges) {
            RequestContext requestContext = EdiSessionMailboxChildTableViewController.this.getRequestContext();
            UserContext userContext = requestContext.getUserContext();
            // The mailbox key comes from the form's business field and is turned into a string, so
            // a new value must be present, since toString is called on it.
            String mlbxGkey = inChanges.getFieldChange(EdiBizMetafield.EDI_MLBX_TABLE_KEY).getNewValue().toString();
            // A fresh change set is built instead of passing the form's changes on, so only the
            // three session-mailbox fields below reach the create request; other form fields such
            // as the partner choice are left out.
            FieldChanges fc = new FieldChanges();
            fc.setFieldChange(EdiField.EDISESSMLBX_MAILBOX, mlbxGkey);
            // The session side of the link is the primary key of the master record this child
            // table hangs under.
            fc.setFieldChange(EdiField.EDISESSMLBX_SESSION, getMasterPrimaryKey());
            // Always false, which keeps the created row inside this table's non-primary filter.
            fc.setFieldChange(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.FALSE);

            BizResponse response = CrudDelegate.requestCreate(userContext, "EdiSessionMailbox", null, fc);

            return response;
          }
        };

        // The framework's parent-aware create command is given this controller as its parent, and
        // the custom submitter replaces its default submission.
        CreateFormDataCommand createCommand = new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(
                EdiSessionMailboxChildTableViewController.this, inMetafieldFormView, inFormWindow);
        createCommand.setSubmitter(createSubmitter);
        return createCommand;
      }
    };
  }

  /**
   * Form view factory for the create form: after the default configuration it wires the partner
   * listener, and it lays the form out with the session-mailbox layout strategy.
   */
  private static class EdiSessionMailboxMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
    EdiSessionMailboxMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
      super(inForm, inFormAction);
    }

    @Override
    protected void configureView(IMetafieldFormView inView) {
      super.configureView(inView);
      IMetafieldForm form = inView.getForm();
      // Runs after the default configuration, on the form that configuration produced.
      createEdiPtnrListener(form);
    }

    private void createEdiPtnrListener(final IMetafieldForm inForm) {
      // No null check here, so the form must contain the partner field or adding the listener
      // fails.
      final IFormWidget ptrnsWidget = inForm.getFormWidget(EdiBizMetafield.EDI_PTNR_TABLE_KEY);
      ptrnsWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        public void safeValueChanged(FormValueEvent inEvent) {
          try {
            IFormWidget mlbxNameWidget = inForm.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
            // The visitor handles only the LOV widget case, so the choice list is re-scoped only
            // when the mailbox widget is an LOV widget.
            mlbxNameWidget.accept(new AbstractFormWidgetVisitor() {
              @Override
              public void visit(AbstractLovFormWidget inFormWidget) {
                Object classGkey = ptrnsWidget.getValue();
                // When the partner is cleared the key is left untouched, so the mailbox list keeps
                // the previous partner's choices.
                if (classGkey != null) {
                  // The partner's mailbox query is wrapped as an LOV key and set on the mailbox
                  // widget, replacing its current choice list.
                  DomainQuery domainQuery = EdiQueryUtils.getMailboxesForPartner(classGkey, null);
                  IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(domainQuery);
                  inFormWidget.setLovKey(lovKey);
                }
              }
            });
          } catch (Exception e) {
            // Any failure is logged and swallowed, so the form stays usable with its old choice
            // list.
            LOGGER.error("createEdiPtnrListener.actionPerformed failed with: " + e);
          }
        }
      });
    }

    @Override
    protected ILayoutStrategy createLayout() {
      return new EdiSessionMailboxLayoutStrategy();
    }
  }

  /**
   * Static so the nested static factory class can log through it too.
   */
  private static final Logger LOGGER = Logger.getLogger(EdiSessionMailboxChildTableViewController.class);

}
