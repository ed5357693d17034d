/*
 * Builds an editor for posting rules. On the left is a tree whose root holds one node per EDI
 * message class, and each class node has a GENERAL leaf plus further property-group leaves. On the
 * right is a mapping form. Selecting a leaf loads the rule for that class and group into the form
 * through a business request, and the form's apply button writes it back through a second request.
 * The fields _currentNode and _currentNodeLabel, together with the apply button's has-changed
 * enabler, carry state between selection, saving and the unsaved-changes prompt. A context-menu
 * export collects the keys of the rules matching the selected node and passes them to the
 * registered export command.
 */
package com.talbero.edi.ulc.server.application.controller.tree;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.view.component.EntityMappingFormWidget;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.FieldUsageImp;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandRegistry;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaTreeSelectionListener;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractLazyPanelController;
import com.talbero.framework.ulc.server.application.help.HelpManager;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;
import com.talbero.framework.ulc.server.extension.ULCCarinaTree;
import com.talbero.framework.util.AtomizedEnum;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCMenuItem;
import com.ulcjava.base.application.ULCPopupMenu;
import com.ulcjava.base.application.ULCScrollPane;
import com.ulcjava.base.application.ULCTree;
import com.ulcjava.base.application.enabler.ULCHasChangedEnabler;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.TreeSelectionEvent;
import com.ulcjava.base.application.tree.DefaultMutableTreeNode;
import com.ulcjava.base.application.tree.DefaultTreeModel;
import com.ulcjava.base.application.tree.ITreeNode;
import com.ulcjava.base.application.tree.TreePath;
import com.ulcjava.base.application.util.Dimension;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Edits EDI posting rules: a tree of message classes and their property groups on the left,
 * the mapping of the selected leaf node on the right.
 */
public class EdiPostingRuleTreeController extends AbstractLazyPanelController {
    /**
     * Popup menu attached to the tree. It is created in createTree, so items can only be added to
     * it after the tree exists.
     */
    private ULCPopupMenu _contextMenu;

    /**
     * Its selection path is read both when loading a rule into the form and when exporting.
     */
    private ULCTree _tree;
    /**
     * Form that shows and edits one rule. It is empty and disabled unless a property-group leaf
     * has been loaded.
     */
    private EntityMappingFormWidget _mappingWidget;

    /**
     * Save button taken from the mapping widget. Its enabled state serves as the unsaved-changes
     * flag that handleNodeSelection checks.
     */
    private ULCButton _applyButton;
    /**
     * Translated label of the leaf last loaded, used in the save prompt. It is not cleared on
     * selection change, so while the prompt is shown it still names the previous node.
     */
    private String _currentNodeLabel;
    /**
     * Node whose rule the form shows, or null when nothing is selected. Any pending save runs
     * before this is replaced, so a save targets the node the edits were made on.
     */
    private EnumNode _currentNode;

    @Override
    protected void preparePanel() {
        // The tree must be built first because createTree also creates _contextMenu, which
        // addMenuItemToContext below appends to.
        _tree = createTree();
        // Creating the widget also assigns _applyButton, which handleNodeSelection and
        // resetApplyButton read without a null check.
        _mappingWidget = createMappingWidget();

        ULCCarinaButton helpButton = ViewHelper.createHelpButton();
        HelpManager.getHelp().enableHelpOnButton(helpButton, "EDI047");

        ULCScrollPane scrollPane = new ULCScrollPane(_tree);
        // In a border layout the WEST region takes its preferred width. This gives the tree column
        // 220 pixels and leaves the rest to the mapping form in CENTER.
        scrollPane.setPreferredSize(new Dimension(220, 300));

        final ULCBorderLayoutPane leftHandPane = new ULCBorderLayoutPane();
        leftHandPane.add(scrollPane, ULCBorderLayoutPane.CENTER);
        leftHandPane.add(helpButton, ULCBorderLayoutPane.SOUTH);

        final ULCBorderLayoutPane centeredPane = new ULCBorderLayoutPane();
        centeredPane.add(leftHandPane, ULCBorderLayoutPane.WEST);
        centeredPane.add(_mappingWidget.getComponent(), ULCBorderLayoutPane.CENTER);

        // _panel is not declared in this class; the base class exposes this pane as the panel's
        // component.
        _panel = new AbstractPanel() {
            @Override
            public ULCComponent getComponent() {
                return centeredPane;
            }
        };

        // The export item is offered only when posting rules are SNX-exportable. If no command is
        // registered for the action, addMenuItemToContext returns null and no listener is
        // attached.
        if (SnxUtil.isEntitySnxExportable("EdiPostingRule")) {
            ULCMenuItem exportSnxMenuItem = addMenuItemToContext(ArgoUserActions.ARG_EXPORT_SNX);
            if (exportSnxMenuItem != null)  {
                exportSnxMenuItem.addActionListener(new AbstractCarinaActionListener() {
                    public void safeActionPerformed(ActionEvent inEvent) {
                        exportPostingRules();
                    }
                });

            }
        }
    }


    /**
     * Gathers the primary keys of the posting rules matching the tree selection and passes them to
     * the export command. A leaf filters by its group and its parent's class, and a class node
     * filters by class only. The root is a plain DefaultMutableTreeNode, not an EnumNode, so
     * selecting it adds no predicate and every rule is exported. With nothing selected the query
     * still runs, but nothing is exported.
     */
    private void exportPostingRules() {
        TreePath path = _tree.getSelectionPath();
        boolean nodeIsSelected = path != null && path.getPathCount() > 0;
        Object n = (nodeIsSelected) ? path.getLastPathComponent() : null;
        PropertyGroupEnum propertyGroup = null;
        EdiMessageClassEnum messageClass = null;
        // The parent cast holds because every leaf is added to a message-class EnumNode, either by
        // appendProperty or by the EnumNode constructor.
        if (n instanceof EnumNode) {
            // This also updates the shared _currentNode, which saveMappingForCurrentNode reads.
            _currentNode = (EnumNode)n;

            // Only property-group nodes are marked with setLeaf(true). Message-class nodes are
            // not, and they always have at least their GENERAL child.
            if (_currentNode.isLeaf()) {
                propertyGroup = (PropertyGroupEnum) _currentNode.getEnum();
                EnumNode parentNode = (EnumNode) _currentNode.getParent();
                messageClass = (EdiMessageClassEnum) parentNode.getEnum();
            } else {
                messageClass = (EdiMessageClassEnum) _currentNode.getEnum();
            }
        }
        // Only the gkey column is fetched, since the export works from primary keys alone.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiPostingRule").addDqField(EdiField.PRUL_GKEY);
        // Example: selecting BOOKING gives a null group and class BOOKING, so only the class
        // predicate is added. Selecting its SEALS leaf reaches the third branch and adds both
        // predicates. If both values are null, no predicate is added.
        if (propertyGroup == null && messageClass != null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_EDI_MESSAGE_CLASS, messageClass));
        } else if (propertyGroup != null && messageClass == null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_PROPERTY_GROUP, propertyGroup));
        } else if (propertyGroup != null){
            dq.addDqPredicate(PredicateFactory.eq(EdiField.PRUL_EDI_MESSAGE_CLASS, messageClass))
                    .addDqPredicate(PredicateFactory.eq(EdiField.PRUL_PROPERTY_GROUP, propertyGroup));
        }

        // The query runs under the user of the current ULC request.
        UlcRequestContext requestContext = UlcRequestContextFactory.getUlcRequestContextFactory().getUlcRequestContext();
        UserContext userContext = requestContext.getUserContext();
        BizResponse response = CrudDelegate.doDomainQuery(userContext, dq);

        QueryResult result = response.getQueryResult();
        // The array is sized by the total result count. With zero matching rules it is empty, the
        // loop does not run, and an empty key array is exported.
        Serializable[] primaryKeys = new Serializable[result.getTotalResultCount()];
        for (int i = 0; i < result.getTotalResultCount(); i++) {
            // Each gkey is cast to Serializable for the command; a value that is not serializable
            // would throw ClassCastException here.
            primaryKeys[i] = (Serializable) result.getValue(i, EdiField.PRUL_GKEY);
        }

        IUiEntityCommandRegistry commandRegistry = ControllerHelper.getUiEntityCommandRegistry();
        IUiEntityCommand command = commandRegistry.get(ArgoUserActions.ARG_EXPORT_SNX);
          // Export runs only when something is selected, although the query above runs in every
          // case.
          if (nodeIsSelected) {
            command.execute("EdiPostingRule", primaryKeys);
        }
    }



    /**
     * Turns the command registered for a user action into a context-menu item. The item takes its
     * name from the label key, its translated text, an optional icon, and an enabled state from
     * the security check. When no command is registered it logs an error and returns null, so
     * callers must check before adding listeners. The item is appended to _contextMenu, which must
     * already exist.
     */
    @Nullable
    private ULCMenuItem addMenuItemToContext(UserAction inUserAction) {
        IUiEntityCommandRegistry commandRegistry = ControllerHelper.getUiEntityCommandRegistry();
        IUiEntityCommand command = commandRegistry.get(inUserAction);
        if (command == null) {
            LOGGER.error("No command registered for user action <" + inUserAction + ">");
            return null;
        }
        ULCMenuItem menuItem = new ULCMenuItem();
        menuItem.setName(command.getText().getKey());
        menuItem.setText(ViewHelper.getTranslation(command.getText()));
        menuItem.setIcon(command.getIconId() != null ? command.getIconId().getIcon() : null);
        menuItem.setEnabled(ControllerHelper.isGrantedBySecurity(inUserAction, null));
        _contextMenu.add(menuItem);

        return menuItem;

    }

    /**
     * Builds the tree over the static model and attaches the shared popup menu. Every selection
     * change is routed through handleNodeSelection, so unsaved edits are checked before the form
     * is reloaded.
     */
    private ULCCarinaTree createTree() {
        ULCCarinaTree tree = new ULCCarinaTree();
        ITreeNode root = createTreeModel();
        tree.setModel(new DefaultTreeModel(root));

        _contextMenu = new ULCPopupMenu();
        tree.setComponentPopupMenu(_contextMenu);

        tree.addTreeSelectionListener(new AbstractCarinaTreeSelectionListener() {
            @Override
            public void safeValueChanged(TreeSelectionEvent e) {
                handleNodeSelection();
            }
        });

        return tree;
    }

    /**
     * Creates the rule form bound to the mapping-predicate metafield, starting empty and disabled;
     * changeSelectedNode later replaces its fields for each leaf. The apply button gets a
     * has-changed enabler fed by the widget, so it reflects edits made in the form.
     */
    private EntityMappingFormWidget createMappingWidget() {
        RequestContext requestContext = getUlcRequestContext();
        FieldUsage fu = new FieldUsageImp(EdiBizMetafield.PRUL_MAPPING_PREDICATE, requestContext);

        final EntityMappingFormWidget mappingWidget = new EntityMappingFormWidget(fu);
        mappingWidget.setValue(null);
        MetafieldIdList valueFields = new MetafieldIdList();
        // The posting action is the single value field. The second list holds the facts a rule can
        // match on.
        valueFields.add(ArgoBizMetafield.EDI_POSTING_ACTION_ENUM);
        MetafieldIdList fields = new MetafieldIdList();
        fields.add(ArgoBizMetafield.EDI_POSTING_FACT_EXISTING_DATA_SOURCE);
        fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UFV_TRANSIT_STATE);
        fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY);
        fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_FREIGHT_KIND);
        fields.add(EdiField.EDISESS_TRADING_PARTNER);

        // This initial field set includes the existing-data-source fact; changeSelectedNode
        // rebuilds the list without it for GENERAL leaves.
        mappingWidget.setMetafields(fields, true, valueFields, null);
        mappingWidget.setShowApplyButton(true);
        mappingWidget.setEnabled(false);

        ULCButton applyButton = mappingWidget.getApplyButton();
        ULCHasChangedEnabler enabler = new ULCHasChangedEnabler();
        // The widget reports its changes to the enabler, and the enabler drives the button.
        // resetApplyButton clears it after every load and save.
        mappingWidget.attachHasChangedSource(enabler);
        applyButton.setEnabler(enabler);
        applyButton.setText(ViewHelper.getTranslation(FrameworkLabelPropertyKeys.LABEL_ACTION_SAVE));
        applyButton.setIcon(FrameworkIcons.SAVE_16x16_NORMAL.getIcon());
        applyButton.addActionListener(new AbstractCarinaActionListener() {
            @Override
            protected void safeActionPerformed(ActionEvent inEvent) {
                saveMappingForCurrentNode();
            }
        });

        // Stored before resetApplyButton is called, because that method reads the field, not this
        // local variable.
        _applyButton = applyButton;
        resetApplyButton();

        return mappingWidget;
    }

    /**
     * Writes the form value as the rule for the class and group given by _currentNode and its
     * parent, then clears the dirty state. The casts expect _currentNode to be a property-group
     * leaf, which matches the fact that the form is enabled only after a leaf is loaded. With no
     * current node it only resets the button.
     */
    private void saveMappingForCurrentNode() {
        if (_currentNode != null) {
            EnumNode parentNode = (EnumNode) _currentNode.getParent();
            PropertyGroupEnum propertyGroup = (PropertyGroupEnum) _currentNode.getEnum();
            EdiMessageClassEnum messageClass = (EdiMessageClassEnum) parentNode.getEnum();
            setMappingRule(messageClass, propertyGroup, _mappingWidget.getValue());
        }
        resetApplyButton();
    }

    /**
     * Clears the change tracking and disables the button explicitly, so a fresh edit is needed
     * before saving again. handleNodeSelection reads this disabled state as "no unsaved changes".
     */
    private void resetApplyButton() {
        ULCHasChangedEnabler enabler = (ULCHasChangedEnabler) _applyButton.getEnabler();
        enabler.reset();
        _applyButton.setEnabled(false);
    }

    /**
     * Runs on every selection change, after the tree has already moved to the new node. If the
     * apply button is enabled, it asks whether to save under the previous node's label. Either
     * answer ends in changeSelectedNode, and with no pending edits the new node is loaded at once.
     */
    private void handleNodeSelection() {
        if (_applyButton.isEnabled()) {
            String msg = ViewHelper.getTranslation(EdiPropertyKeys.POSTING_RULE_SAVE, new Object[]{_currentNodeLabel});

            OptionDialog.showMessage(msg, null,
                    ButtonTypes.YES_NO, MessageType.QUESTION_MESSAGE, new AbstractCarinaOptionCommand() {
                @Override
                protected void safeExecute(ButtonType inOption) {
                    // Saving must precede changeSelectedNode. That method nulls _currentNode and
                    // clears the form, and at this point both still belong to the previously
                    // selected node.
                    if (ButtonType.YES.equals(inOption)) {
                        saveMappingForCurrentNode();
                        changeSelectedNode();
                    } else {
                        changeSelectedNode();
                    }
                }
            });
        } else {
            changeSelectedNode();
        }
    }

    /**
     * Clears the form and the current node. If the selection is a property-group leaf, it then
     * sets up the form's fields for that group, loads the stored rule and enables editing. A
     * message-class node becomes _currentNode but leaves the form empty and disabled. The button
     * reset runs after the value is loaded, so the loaded rule starts unchanged.
     */
    private void changeSelectedNode() {
        _currentNode = null;
        _mappingWidget.setValue(null);
        _mappingWidget.setEnabled(false);

        TreePath path = _tree.getSelectionPath();
        boolean nodeIsSelected = path != null && path.getPathCount() > 0;
        Object n = (nodeIsSelected) ? path.getLastPathComponent() : null;
        if (n instanceof EnumNode) {
            _currentNode = (EnumNode)n;

            if (_currentNode.isLeaf()) {
                EnumNode parentNode = (EnumNode) _currentNode.getParent();
                PropertyGroupEnum propertyGroup = (PropertyGroupEnum) _currentNode.getEnum();
                EdiMessageClassEnum messageClass = (EdiMessageClassEnum) parentNode.getEnum();

                MetafieldIdList valueFields = new MetafieldIdList();
                valueFields.add(ArgoBizMetafield.EDI_POSTING_ACTION_ENUM);
                MetafieldIdList fields = new MetafieldIdList();

                if (!PropertyGroupEnum.GENERAL.equals(propertyGroup)) {// no existing data for general property group
                    fields.add(ArgoBizMetafield.EDI_POSTING_FACT_EXISTING_DATA_SOURCE);
                }
                fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UFV_TRANSIT_STATE);
                fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_CATEGORY);
                fields.add(ArgoBizMetafield.EDI_POSTING_FACT_UNIT_FREIGHT_KIND);
                fields.add(EdiField.EDISESS_TRADING_PARTNER);

                // Fields are set before the value, so the value is shown against this leaf's field
                // set.
                _mappingWidget.setMetafields(fields, true, valueFields, null);

                // Kept for the save prompt shown if the user leaves this leaf with edits.
                _currentNodeLabel = ViewHelper.getTranslation(EdiPropertyKeys.POSTING_RULE_ID, new Object[]{messageClass, propertyGroup});
                _mappingWidget.setValue(getMappingRule(messageClass, propertyGroup));
                _mappingWidget.setEnabled(true);
            }
        }

        resetApplyButton();
    }

    /**
     * Fetches the stored rule for one class and group from the business service, passing both
     * enums keyed by their class names. The return value goes straight to the form's setValue, so
     * whatever the service returns for a pair without a rule is what the form shows.
     */
    private Object getMappingRule(EdiMessageClassEnum inMessageClass, PropertyGroupEnum inPropertyGroup) {
        RequestContext requestContext = getUlcRequestContext();
        BizRequest request = new BizRequest(requestContext.getUserContext());
        request.setParameter(EdiMessageClassEnum.class.getName(), inMessageClass);
        request.setParameter(PropertyGroupEnum.class.getName(), inPropertyGroup);

        BizResponse response = CrudDelegate.executeBizRequest(request, "ediGetPostingRuleDto");

        return response.getReturnValue();
    }

    /**
     * Sends the same two keys plus the rule, keyed by the mapping-predicate field id, to the save
     * service. A null rule passes the Serializable cast, while a value that is not serializable
     * throws ClassCastException. The response is not read.
     */
    private void setMappingRule(EdiMessageClassEnum inMessageClass, PropertyGroupEnum inPropertyGroup, Object inRuleDto) {
        RequestContext requestContext = getUlcRequestContext();
        BizRequest request = new BizRequest(requestContext.getUserContext());
        request.setParameter(EdiMessageClassEnum.class.getName(), inMessageClass);
        request.setParameter(PropertyGroupEnum.class.getName(), inPropertyGroup);
        request.setParameter(EdiBizMetafield.PRUL_MAPPING_PREDICATE.getFieldId(), (Serializable)inRuleDto);

        CrudDelegate.executeBizRequest(request, "ediSavePostingRuleDto");
    }

    /**
     * Builds the static tree: a root with a translated label, then one message-class node per
     * append call, shown in call order. Because the root is not an EnumNode, selecting it loads
     * nothing into the form.
     */
    ITreeNode createTreeModel() {
        String rootName = ViewHelper.getTranslation(EdiPropertyKeys.EDI_CLASS);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootName);

        appendAppointmentNode(root);
        appendBookingNode(root);
        appendHazardNode(root);
        appendManifestNode(root);
        appendPreadviceNode(root);
        appendReleaseNode(root);
        appendStowplanNode(root);
        appendActivityNode(root);
        appendLoadListNode(root);
        appendDischargeListNode(root);
        appendRailConsistNode(root);
        appendRailOrderNode(root);
        appendRailWayBillNode(root);

        appendSaudiManifestNode(root);
        appendSaudiLoadPermitNode(root);

        return root;
    }

    /**
     * Each append method adds one message-class node whose property-group leaves follow the
     * automatic GENERAL leaf in the order listed. BOOKING ends with 12 leaves, GENERAL plus these
     * 11.
     */
    private static void appendBookingNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.BOOKING);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    private static void appendRailOrderNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.RAILORDER);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    private static void appendRailWayBillNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.RAILWAYBILL);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }


    /**
     * Uses ACTUAL_IB_CV where several other classes use INTENDED_CV, and has no CATEGORY leaf.
     */
    private static void appendManifestNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.MANIFEST);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.ACTUAL_IB_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    /**
     * Unlike booking, this class has no FREIGHT_KIND leaf.
     */
    private static void appendPreadviceNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.PREADVISE);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    /**
     * No property groups are appended, so RELEASE shows only its GENERAL leaf, and rules for it
     * can be kept only at that level.
     */
    private static void appendReleaseNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.RELEASE);

        inRootNode.add(node);
    }

    /**
     * CATEGORY is appended last, after POSITION and CTR_OPERATOR, so it is the bottom leaf of this
     * class.
     */
    private static void appendStowplanNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.STOWPLAN);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);
        appendProperty(node, PropertyGroupEnum.POSITION);
        appendProperty(node, PropertyGroupEnum.CTR_OPERATOR);
        appendProperty(node, PropertyGroupEnum.CATEGORY);

        inRootNode.add(node);
    }

    /**
     * Has no CATEGORY, FREIGHT_KIND or INTENDED_CV leaves.
     */
    private static void appendActivityNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.ACTIVITY);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    /**
     * Adds EQUIP_TYPE and CTR_OPERATOR after WEIGHT.
     */
    private static void appendLoadListNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.LOADLIST);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);
        appendProperty(node, PropertyGroupEnum.EQUIP_TYPE);
        appendProperty(node, PropertyGroupEnum.CTR_OPERATOR);

        inRootNode.add(node);
    }

    /**
     * Starts with AGENTS and ends with POSITION, EQUIP_TYPE and CTR_OPERATOR, giving 14 leaves
     * counting GENERAL.
     */
    private static void appendDischargeListNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.DISCHLIST);
        appendProperty(node, PropertyGroupEnum.AGENTS);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);
        appendProperty(node, PropertyGroupEnum.POSITION);
        appendProperty(node, PropertyGroupEnum.EQUIP_TYPE);
        appendProperty(node, PropertyGroupEnum.CTR_OPERATOR);

        inRootNode.add(node);
    }

    private static void appendRailConsistNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.RAILCONSIST);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);
        appendProperty(node, PropertyGroupEnum.CTR_OPERATOR);

        inRootNode.add(node);
    }

    /**
     * Same groups as booking, with AGENTS placed first.
     */
    private static void appendAppointmentNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.APPOINTMENT);
        appendProperty(node, PropertyGroupEnum.AGENTS);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    private static void appendHazardNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.HAZARD);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.OOG);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    /**
     * Same groups as booking except OOG.
     */
    private static void appendSaudiManifestNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.SAUDIMANIFEST);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    /**
     * Same group list as the Saudi manifest node.
     */
    private static void appendSaudiLoadPermitNode(DefaultMutableTreeNode inRootNode) {
        EnumNode node = new EnumNode(EdiMessageClassEnum.SAUDILDP);
        appendProperty(node, PropertyGroupEnum.CATEGORY);
        appendProperty(node, PropertyGroupEnum.FREIGHT_KIND);
        appendProperty(node, PropertyGroupEnum.LINEOP);
        appendProperty(node, PropertyGroupEnum.INTENDED_CV);
        appendProperty(node, PropertyGroupEnum.ROUTING);
        appendProperty(node, PropertyGroupEnum.COMMODITY);
        appendProperty(node, PropertyGroupEnum.HAZARDS);
        appendProperty(node, PropertyGroupEnum.REEFER);
        appendProperty(node, PropertyGroupEnum.SEALS);
        appendProperty(node, PropertyGroupEnum.WEIGHT);

        inRootNode.add(node);
    }

    /**
     * Adds a non-GENERAL property-group leaf. Passing false gives it the "- " label prefix, and
     * setLeaf(true) marks it as a node that changeSelectedNode loads a rule for.
     */
    private static void appendProperty(EnumNode inMessageClassNode, PropertyGroupEnum inPropertyEnum) {
        EnumNode node = new EnumNode(inPropertyEnum, false);
        node.setLeaf(true);
        inMessageClassNode.add(node);
    }

    /**
     * Tree node that stores the enum it stands for, either a message class or a property group,
     * next to its translated label. Callers cast getEnum back to the concrete type depending on
     * whether the node is a leaf.
     */
    private static class EnumNode extends DefaultMutableTreeNode {
        private AtomizedEnum _enum;

        /**
         * Every message-class node gets its GENERAL leaf here, as its first child, so each class
         * offers at least one rule.
         */
        EnumNode(EdiMessageClassEnum inEnum) {
            super();
            _enum = inEnum;
            String name = ViewHelper.getTranslation(inEnum.getDescriptionPropertyKey());
            setUserObject(name);
            EnumNode node = new EnumNode(PropertyGroupEnum.GENERAL, true);
            node.setLeaf(true);
            add(node);
        }

        /**
         * The GENERAL leaf keeps the plain translated label; other groups get a "- " prefix that
         * sets them apart beneath it.
         */
        EnumNode(PropertyGroupEnum inEnum, boolean inIsGeneralNode) {
            super();
            _enum = inEnum;
            String name = ViewHelper.getTranslation(inEnum.getDescriptionPropertyKey());
            if (inIsGeneralNode) {
                setUserObject(name);
            } else {
                setUserObject("- " + name);
            }
        }

        public AtomizedEnum getEnum() {
            return _enum;
        }
    }

    /**
     * Used for the error logged when no command is registered for a menu action.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiPostingRuleTreeController.class);
}
