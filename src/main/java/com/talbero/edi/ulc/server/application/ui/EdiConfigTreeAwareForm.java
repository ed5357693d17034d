/*
 * Provides the EDI configuration tree screen, with add, edit, delete, search and help buttons and
 * an optional SNX export action, all driven by the node selected in the tree. The form and its
 * tree controller share that selection: initComponents builds the buttons and wires their
 * listeners to the controller, and reconfigureAddButton recomputes what each button enables and
 * does whenever the selection changes. The add button's listeners and drop-down menu are rebuilt
 * on each reconfiguration, so reconfigureAddButton must run after initComponents has created the
 * buttons. Export gathers trading-partner keys from the selected node and streams them as XML to
 * the client inside a persistence transaction.
 */
package com.talbero.edi.ulc.server.application.ui;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.argo.presentation.EntityXmlFileHandler;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.presentation.EdiConfigComplexNode;
import com.talbero.edi.presentation.EdiConfigTreeNode;
import com.talbero.edi.presentation.EdiMailboxTreeNode;
import com.talbero.edi.presentation.EdiSessionTreeNode;
import com.talbero.edi.presentation.EdiTradingPartnerTreeNode;
import com.talbero.edi.presentation.command.EdiMailboxVariformUiCommand;
import com.talbero.edi.presentation.command.EdiSessionVariformUiCommand;
import com.talbero.edi.presentation.controller.EdiConfigTreeFormController;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.ui.IRegisteredCommandFetcher;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.help.HelpManager;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.talbero.framework.util.message.MessageCollector;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.ULCPopupMenu;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EdiConfigTreeAwareForm extends DefaultArgoConfigurableTreeAwareForm {

	/**
	 * The selection is applied only after repaintTreeComponent, so it targets the widget obtained
	 * after the tree widget was cleared and repainted, not the one that was discarded.
	 */
	public void refreshTreeAndSelectNode(ITreeNode inSelectedNode) {

		// Forces the model to refresh
		getTreeFormController().setTreeWidget(null);
		repaintTreeComponent();
		getTreeFormController().getTreeWidget().setSelectedNode(inSelectedNode);
	}

	/**
	 * The cast assumes every node in this tree is an EdiConfigTreeNode; the result may be null
	 * when nothing is selected, which is why the button listeners check for null.
	 */
	@Override
	protected EdiConfigTreeNode getSelectedNode() {
		EdiConfigTreeNode selectedNode = (EdiConfigTreeNode) getTreeFormController()
                .getSelectedNode();
		return selectedNode;
	}

	/**
	 * Narrows the generic form controller, so this form only works with an
	 * EdiConfigTreeFormController behind it.
	 */
	@Override
	protected EdiConfigTreeFormController getTreeFormController() {
		return (EdiConfigTreeFormController) getFormController();
	}

	/**
	 * Public entry point that recomputes the button states and add actions from whatever node is
	 * currently selected.
	 */
	public void reconfigureAddButton() {
		reconfigureAddButton(getSelectedNode());
	}

    /**
     * Builds every toolbar control; edit and delete start disabled and the add button is enabled
     * only if a node is already selected, leaving reconfigureAddButton to set the real states once
     * a selection exists.
     */
    @Override
    public void initComponents() {
        super.initComponents();
        _subcontrollerMenu = new ULCPopupMenu();
        _addButton = ViewHelper.createDropDownButton();
        _addButton.setText((FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_CREATE)));
        _addButton.setName("add");
        _addButton.setIcon(FrameworkIcons.CREATE_16x16_NORMAL.getIcon());
        _addButton.setEnabled(getSelectedNode() != null);

        _deleteButton = ViewHelper.createDeleteButton();
        _deleteButton.setText(FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_DELETE));
        _deleteButton.setEnabled(false);
        _deleteButton.addActionListener(new AbstractCarinaActionListener() {
            @Override
            protected void safeActionPerformed(ActionEvent inEvent) {
                EdiConfigTreeNode selectedNode = getSelectedNode();
                if (selectedNode != null) {
                    getTreeFormController().handleDeleteButtonClicked(selectedNode);
                }
            }
        });

        _helpButton = ViewHelper.createHelpButton();

        // Edit button
        _editButton = ViewHelper.createButton(FrameworkPropertyKeys.LABEL_ACTION_EDIT, FrameworkIcons.UPDATE_16x16_NORMAL);
        _editButton.setText(FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_EDIT));
        _editButton.setEnabled(false);
        _editButton.addActionListener(new AbstractCarinaActionListener() {
            @Override
            protected void safeActionPerformed(ActionEvent inEvent) {
                EdiConfigTreeNode selectedNode = getSelectedNode();
                if (selectedNode != null) {
                    getTreeFormController().handleEditButtonClicked(selectedNode);
                }
            }
        });



        //Search related controls
        _nextButton = ViewHelper.createButton(FrameworkPropertyKeys.LABEL_NEXT_NODE, FrameworkIcons.MOVE_DOWN_16x16_NORMAL);
        _nextButton.setEnabled(false);
        _previousButton = ViewHelper.createButton(FrameworkPropertyKeys.LABEL_PREVIOUS_NODE, FrameworkIcons.MOVE_UP_16x16_NORMAL);
        _previousButton.setEnabled(false);

        // Actions button
        _actionsButton = ViewHelper.createDropDownButton();
        _actionsButton.setName(FrameworkUiPropertyKeys.MENU__ACTIONS.getKey());
        ULCPopupMenu actionsMenu = new ULCPopupMenu();
        _actionsButton.setDropDownMenu(actionsMenu);
        _actionsButton.setText(ViewHelper.getTranslation(FrameworkUiPropertyKeys.MENU__ACTIONS));
        _actionsButton.setIcon(FrameworkIcons.ACTIONS_16x16_NORMAL.getIcon());

        // Not visible by default.
        _actionsButton.setVisible(false);

        // Display button
        _displayButton = ViewHelper.createDropDownButton();
        _displayButton.setName(FrameworkUiPropertyKeys.MENU__DISPLAY.getKey());
        ULCPopupMenu displayMenu = new ULCPopupMenu();
        _displayButton.setDropDownMenu(displayMenu);
        _displayButton.setText(ViewHelper.getTranslation(FrameworkUiPropertyKeys.MENU__DISPLAY));
        _displayButton.setIcon(FrameworkIcons.DISPLAY_16x16_NORMAL.getIcon());

        // Not visible by default.
        _displayButton.setVisible(false);

        // The export action is registered only when the trading-partner entity is SNX-exportable;
        // otherwise the actions menu never gets it.
        if (SnxUtil.isEntitySnxExportable("EdiTradingPartner")){
            addToActionsMenu(ArgoUserActions.EDI_CONFIG_EXPORT_SNX, new AbstractBaseCommand() {

                // Turns the selected node into a set of trading-partner keys: no entity name (the
                // top of the tree) means every partner; a complex node means all partners whose
                // complex field matches its key; a session or mailbox means the single partner it
                // belongs to; any other node keeps its own key.
                @Override
                public Object execute(@Nullable Map<String, Object> inArguments) {
                    // Prepare file choose dialog.
                    final Object[] fileChooserConfig = new Object[1];

                    // execute export action to SNX
                    Serializable[] inPrimaryKeys = {getSelectedNode().getEntityGkey()};
                    String inEntityName = getSelectedNode().getEntityId().getEntityName();
                    UserContext userContext = FrameworkPresentationUtils.getUserContext();

                    if (inEntityName == null) {
                        // select all
                        DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner")
                                .addDqField(EdiField.EDIPTNR_GKEY);
                        BizResponse response = CrudDelegate.doDomainQuery(userContext, dq);
                        QueryResult result = response.getQueryResult();
                        // The key array is sized by the total result count and filled row by row,
                        // so for three partners rows 0, 1 and 2 fill three slots; if the query
                        // finds no partners the array is empty.
                        inPrimaryKeys = new Serializable[result.getTotalResultCount()];
                        for (int i = 0 ; i < result.getTotalResultCount() ; i++) {
                            inPrimaryKeys[i] = (Serializable)result.getValue(i, EdiField.EDIPTNR_GKEY);
                        }
                    } else  if ("Complex".equals(inEntityName)) {
                        // find complex
                        DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner")
                                .addDqField(EdiField.EDIPTNR_GKEY)
                                .addDqPredicate(PredicateFactory.in(EdiField.EDIPTNR_COMPLEX, inPrimaryKeys));
                        BizResponse response = CrudDelegate.doDomainQuery(userContext, dq);
                        QueryResult result = response.getQueryResult();
                        inPrimaryKeys = new Serializable[result.getTotalResultCount()];
                        for (int i = 0 ; i < result.getTotalResultCount() ; i++) {
                            inPrimaryKeys[i] = (Serializable)result.getValue(i, EdiField.EDIPTNR_GKEY);
                        }
                    } else if ("EdiSession".equals(inEntityName)) {
                        // The session's trading-partner field value replaces the session key, so
                        // the export always covers the owning partner rather than the session
                        // itself.
                        Serializable ptnrGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue("EdiSession", inPrimaryKeys[0], EdiField.EDISESS_TRADING_PARTNER);
                        inPrimaryKeys = new Serializable[]{ptnrGkey};
                    } else if ("EdiMailbox".equals(inEntityName)) {
                        Serializable ptnrGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue("EdiMailbox", inPrimaryKeys[0], EdiField.EDIMLBX_TRADING_PARTNER);
                        inPrimaryKeys = new Serializable[]{ptnrGkey};
                    }

                    // The one-element array and the list give the anonymous callback values it can
                    // read and write while remaining final captures.
                    final List<Serializable> source = Arrays.asList(inPrimaryKeys);
                    // The handler and the client download run inside one transaction; any failure
                    // is gathered in the returned MessageCollector rather than thrown to the
                    // button.
                    MessageCollector messageCollector = new PersistenceTemplate(getRequestContext().getUserContext()).invoke(new CarinaPersistenceCallback(null) {
                        @Override
                        protected void doInTransaction() {
                            EntityXmlFileHandler handler = new EntityXmlFileHandler("EdiTradingPartner", source.toArray(new Serializable[source.size()]),
                                    "snx", "http://www.vendor.example/argo snx.xsd");

                            fileChooserConfig[0] = FileChooserHelper.getFilteredFileChooser(FrameworkUiPropertyKeys.DIALOG__EXPORT_XML,
                                    new String[]{".xml"});
                            // Initiate a file download from server to client
                            FileTransferUtil.storeFileToClient(handler, fileChooserConfig[0]);
                        }
                    });

                    // Errors collected during export are reported in a dialog; the command always
                    // returns null, whether or not the export succeeded.
                    if (messageCollector.hasError()) {
                        MessageDialog.showMessageDialog(messageCollector, null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                    }
                    return null;
                }

                @Override
                public String getLabel() {
                    return FrameworkPresentationUtils.getTranslation(ArgoPropertyKeys.ARG_EXPORT_SNX);
                }
            });
        }

        // Search controls are configured before the next and previous listeners are attached, and
        // both listeners delegate to the inherited matched-node navigation.
        configureSearchField();

        _nextButton.addActionListener(new AbstractCarinaActionListener() {
            @Override
            protected void safeActionPerformed(ActionEvent inEvent) {
                findAndSelectTheNextMatchedNode();
            }
        });

        _previousButton.addActionListener(new AbstractCarinaActionListener() {
            @Override
            protected void safeActionPerformed(ActionEvent inEvent) {
                findAndSelectThePreviousMatchedNode();
            }
        });


        configureTableView();
        // Links the help button to the help topic identified as EDI046.
        HelpManager.getHelp().enableHelpOnButton(_helpButton, "EDI046");
    }

    /**
     * Does nothing on a null node, so the buttons keep their previous states until a real node is
     * selected.
     */
    private void reconfigureAddButton(EdiConfigTreeNode inController) {

		if (inController == null) {
			return;
		}

		// Clearing the submenu and every add listener first prevents listeners and menu items from
		// piling up, since each call may attach a new listener.
		_subcontrollerMenu.removeAll();

        // Remove old _addButton actions if there are one
        IActionListener[] actions = _addButton.getActionListeners();
        if (actions != null && actions.length > 0) {
            for (IActionListener action : actions) {
                _addButton.removeActionListener(action);
            }
        }

		String verbAdd = FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_CREATE);
		List list = inController == null ? null :  inController.getChildren();

		// For a trading partner, edit is finally governed by the node's isUpdateAllowed result,
		// which overrides the unconditional enable just before it.
		if (inController instanceof EdiTradingPartnerTreeNode) {
			_addButton.setEnabled(true);
            _editButton.setEnabled(true);
            _deleteButton.setEnabled(false);
            EdiConfigTreeNode selectedNode = getSelectedNode();
            _editButton.setEnabled(selectedNode.isUpdateAllowed());
        }

		else if (inController instanceof EdiMailboxTreeNode
                || inController instanceof EdiSessionTreeNode) {
			_addButton.setEnabled(false);
            _editButton.setEnabled(true);
            _deleteButton.setEnabled(true);
		}

		// A complex node enables add for new trading partners; every other node starts with add
		// disabled and reset to the plain create label with no drop-down, so the trading-partner
		// block below has to turn it back on.
		if (inController instanceof EdiConfigComplexNode) {

			_addButton.setEnabled(true);
            _editButton.setEnabled(false);
            _deleteButton.setEnabled(false);
		} else {

			_addButton.setEnabled(false);
			_addButton.setText(verbAdd);
			_addButton.setDropDownMenu(null);
		}

		if (inController instanceof EdiConfigComplexNode) {
			// The new partner is linked to the parent node's key, or to the complex's own key when
			// it has no parent, through the complex master-reference attribute.
			Serializable parentKey = inController.getParent() == null ? inController
					.getEntityGkey() : ((EdiConfigTreeNode) inController
					.getParent()).getEntityGkey();

			final VariformUiCommand command = new VariformUiCommand("EDI002",
				true) {

			// Opens a new command for the same variform, carrying over the given arguments, and
			// runs it against the entity named by that variform's form with a single null key,
			// meaning a new record.
			@Override
			public Object execute(
				@Nullable Map<String, Object> inArguments) {
					VariformUiCommand command = new VariformUiCommand(getVariformId());
					command.setAttributes(inArguments);

					Form form = FrameworkPresentationUtils
					.findForm(getVariformId());

					command.execute(form.getEntityId().getEntityName(),
					new Serializable[] { null });
					return null;
				}
			};

			command.setAttribute("userAction",
                    FrameworkUserActions.CREATE);
			command.setAttribute("masterRefFieldId",
                    EdiField.EDIPTNR_COMPLEX);
			command.setAttribute("masterRefFieldValue", parentKey);

			command.setAttribute("entityGkey", null);
			command.setLabel(FrameworkPresentationUtils
					.getTranslation(ArgoPropertyKeys.ARGO_COMPLEX));
		
			// Each click drops any leftover view attribute, sets the trading-partner title and
			// opens the create form with a single null key.
			_addButton.addActionListener(new AbstractCarinaActionListener() {
                @Override
                protected void safeActionPerformed(ActionEvent inEvent) {
                    command.removeAttribute("view");
                    command.setAttribute("title",
                            FrameworkPresentationUtils.getTranslation(EdiPropertyKeys.EDI_TRADING_PARTNER));
                    command.execute("EdiTradingPartner", new Serializable[]{null});
                }
            });

			_addButton
					.setText(FrameworkPresentationUtils.getTranslation(EdiLabelPropertyKeys.EDI_ADD_EDI_TRADING_PARTNER));

			_addButton.setDropDownMenu(null);
		}

		if (inController instanceof EdiTradingPartnerTreeNode) {
			_addButton.setText(verbAdd + "...");

			Serializable parentKey = inController.getParent() == null ? inController
					.getEntityGkey() : ((EdiConfigComplexNode) inController
					.getParent()).getEntityGkey();

			// Session (EDI010) and mailbox (EDI004) creation commands are both keyed by the
			// selected partner's gkey, so new children are attached to that partner.
			_subcontrollerMenu
					.add(configureMenuItem(new EdiSessionVariformUiCommand(
							"EDI010", EdiPropertyKeys.EDI_SESSION,
							inController.getEntityGkey())));
			_subcontrollerMenu
					.add(configureMenuItem(new EdiMailboxVariformUiCommand(
							"EDI004", EdiPropertyKeys.EDI_MAILBOX,
							inController.getEntityGkey())));


			_addButton.setDropDownMenu(_subcontrollerMenu);

			// Add is enabled if at least one menu item is enabled; if both the session and mailbox
			// items are disabled, the button stays disabled.
			boolean enableAddButton = false;
			ULCComponent[] components = _subcontrollerMenu.getComponents();
			for (int i= 0 ; i<components.length; i++) {
				ULCComponent component = components[i];
				enableAddButton = enableAddButton || component.isEnabled();
			}

			_addButton.setText((FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_CREATE)));
			_addButton.setEnabled(enableAddButton);
		}

		// Whatever the branches above set, delete ends up enabled for every selected node except
		// the root.
		_deleteButton.setEnabled(!getSelectedNode().isRootNode());
		_searchTextField.setEnabled(true);

		// Next and previous are turned on only when there is search text; a blank field leaves
		// them in whatever state they were already in.
		if (StringUtils.isNotBlank(_searchTextField.getText())){
            _nextButton.setEnabled(true);
            _previousButton.setEnabled(true);
        }
	}

    /**
     * Looks up the command registered for the user action through the request context's
     * registeredCommandFetcher bean; if none is registered it logs an error and adds nothing,
     * otherwise it stamps the action name on the command before adding it to the button's menu.
     */
    private  void addToMenu(UserAction inUserAction, ULCDropDownButton inButton) {
        IRegisteredCommandFetcher commandFetcher = (IRegisteredCommandFetcher)PresentationContextUtils.getRequestContext()
                .getBean("registeredCommandFetcher");
        IBaseCommand command = commandFetcher.fetchRegisteredCommand(inUserAction);
        if (command == null) {
            LOGGER.error("No command registered for user action <" + inUserAction + ">");
            return;
        }
        command.setUserAction(inUserAction.getName());
        addToMenu(command, inButton);
    }


    /**
     * Adds a registered command to the display drop-down, which initComponents leaves hidden by
     * default.
     */
    protected void addToDisplayMenu(UserAction inUserAction) {
        addToMenu(inUserAction, _displayButton);
    }


	@Override
	protected EdiConfigTreeNode getRootNode() {
		return (EdiConfigTreeNode) getTreeFormController().getTreeWidget().getRootNode();
	}

	/**
	 * After the inherited layout, a filler is placed on the east side of the button pane.
	 */
	@Override
	public void layoutComponents() {
		super.layoutComponents();
		getButtonPane().add(new ULCFiller(), ULCBorderLayoutPane.EAST);
	}

	private static final Logger LOGGER = Logger.getLogger(EdiConfigTreeAwareForm.class);

    private static final String ADD = "add";
}
