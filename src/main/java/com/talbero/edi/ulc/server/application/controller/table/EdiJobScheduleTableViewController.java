/*
 * Supplies the job-schedule table with create and update forms whose session and mailbox fields
 * react to the chosen scheduler class. Both commands build the same form view factory, which
 * attaches a value listener to the class-name widget after the default configuration. Choosing
 * CommunicationSession fills the mailbox list, clears and disables the session field and enables
 * the mailbox. Any other class enables the session field and clears and disables the mailbox; an
 * inbound or outbound session class also points the session list at sessions of direction R or S.
 * The form layout comes from a dedicated strategy.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.ulc.server.application.view.form.EdiJobScheduleLayoutStrategy;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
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

import org.apache.log4j.Logger;

public class EdiJobScheduleTableViewController extends ArgoDefaultVariformTableViewController {
		
	  public EdiJobScheduleTableViewController(String inTableVariformId, String inFormVariformId) {
		    super(inTableVariformId, inFormVariformId);
		  }

  	@Override
	  protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
		    // The anonymous create command only swaps in the schedule factory, so new schedules
		    // get the same class listener as edited ones.
		    return new ShowCreateFormCommand(inFormId) {
		      @Override
		      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
		        return new EdiScheduleFormViewFactory(inForm, inFormAction);
		      }
		    };
		  }

  @Override
  protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
    // Mirrors the create command so an edited schedule reacts to class changes in the same way.
    return new ShowUpdateFormCommand(inFormId)  {
      @Override
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EdiScheduleFormViewFactory(inForm, inFormAction);
      }
    };
  }

	  /**
	   * Non-static inner class so the listener can reach the outer LOGGER; each command builds a
	   * fresh instance for the form it opens.
	   */
	  private class EdiScheduleFormViewFactory extends DefaultMetafieldFormViewFactory {

		    EdiScheduleFormViewFactory(Form inForm, FormAction inFormAction) {
		      super(inForm, inFormAction);
		    }

		    @Override
		    protected void configureView(IMetafieldFormView inView) {
		      // The default configuration runs first so the form and its widgets exist before the
		      // listener looks them up.
		      super.configureView(inView);

		      final IMetafieldForm form = inView.getForm();
		      createEdiJobClassListener(form);
		    }

		    private void createEdiJobClassListener(IMetafieldForm inForm) {
		      // All three widgets are fetched once and captured by the listener, so the form is
		      // expected to contain all three fields.
		      final IFormWidget classNameWidget = inForm.getFormWidget(EdiField.EDIJOBSCH_CLASSNAME);
		      final IFormWidget sessNameWidget = inForm.getFormWidget(EdiField.EDIJOBSCH_SESSION);
		      final IFormWidget mlbxNameWidget = inForm.getFormWidget(EdiField.EDIJOBSCH_MAILBOX);
		      
		      classNameWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
		        public void safeValueChanged(FormValueEvent inEvent) {
		          try {
		        	  // The cast assumes the widget holds a scheduler class enum; a null value
		        	  // makes the equals call throw, and the catch below logs it.
		        	  EdiSchedulerClassNameEnum className = (EdiSchedulerClassNameEnum) classNameWidget.getValue();
		        	  // Any class other than CommunicationSession takes this branch, including one
		        	  // that matches neither inbound nor outbound.
		        	  if( !className.equals(EdiSchedulerClassNameEnum.CommunicationSession)){
		        	  	// Only the visit for list-of-values widgets is overridden, so the list key
		        	  	// is changed only when the session widget is of that kind.
		        	  	sessNameWidget.accept(new AbstractFormWidgetVisitor() {
		        	  		@Override
		        	  		public void visit(AbstractLovFormWidget inFormWidget) {
		        	  			DomainQuery sess = null;
		        	  			// Inbound maps to direction R and outbound to S; for any other
		        	  			// class sess stays null and the list keeps its previous key.
		        	  			if(className.equals(EdiSchedulerClassNameEnum.InboundSession)){
	        	  						sess = EdiQueryUtils.getSessions(EdiMessageDirectionEnum.R);
	        	  					}  else if(className.equals(EdiSchedulerClassNameEnum.OutboundSession)){
	        	  						sess = EdiQueryUtils.getSessions(EdiMessageDirectionEnum.S);
	        	  					}
		        	  			   
		        	  			  if( sess!=null){
								    	  IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(sess);
								        inFormWidget.setLovKey(lovKey);
								      }
		        	  		}
		        	  });
		        	  	    // Clearing the mailbox before disabling it leaves only the session as
		        	  	    // the schedule's target.
		        	  	    mlbxNameWidget.setValue(null);
		        	  		mlbxNameWidget.setEnabled(false);
		        	  		sessNameWidget.setEnabled(true);		        	  			
		        	  }
		        	  
		        	  // Checked separately rather than as an else, but the two conditions are
		        	  // exclusive, so exactly one of the branches runs per change.
		        	  if(className.equals(EdiSchedulerClassNameEnum.CommunicationSession)){
		        		  mlbxNameWidget.accept(new AbstractFormWidgetVisitor() {
		        			@Override
		        	  		public void visit(AbstractLovFormWidget inFormWidget) {
		        	  			// Unlike the session list, the mailbox list does not depend on the
		        	  			// selected class.
		        	  			DomainQuery mlbxs = EdiQueryUtils.getMailboxes();
								  	  IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(mlbxs);
							        inFormWidget.setLovKey(lovKey);
		        	  		}
		        	  	});
		        	  	      // Mirror of the session branch: the session is cleared and locked so
		        	  	      // only the mailbox carries a target.
		        	  	      sessNameWidget.setValue(null);
		        	  	      sessNameWidget.setEnabled(false);
		        	  		  mlbxNameWidget.setEnabled(true);
		        	  		
		        	  }
		          }catch (Exception e) {
		        	         // Failures are only logged using the exception's string form; nothing
		        	         // is shown to the user and no exception leaves the listener.
		        	         LOGGER.error("createEdiJobClassListener.actionPerformed failed with: " + e);
		        	    }
		        }	 
		      });
		    }
		    
	  @Override
		    protected ILayoutStrategy createLayout() {
		      // Field arrangement for the schedule form is delegated to this strategy instead of
		      // the inherited layout.
		      return new EdiJobScheduleLayoutStrategy();
		    }
		  }	  
	  
	  private static final Logger LOGGER = Logger.getLogger(EdiJobScheduleTableViewController.class);
	}
