package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.AbstractShowFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaListSelectionListener;
import com.talbero.framework.ulc.server.application.model.table.QueryTableModel;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.talbero.framework.util.BizFailure;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCMenuItem;
import com.ulcjava.base.application.ULCPopupMenu;
import com.ulcjava.base.application.ULCSeparator;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.ListSelectionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's table view controller: the rows of a table definition's
 * entity (its fields as columns), and the actions on the selected rows by place (drop-down pane,
 * context menu, double click); Create and Update open the row form, an action of the table
 * definition runs the command it binds. The items of the drop-down pane and of the context menu
 * are shown; a click on one runs its action on the selected rows. An action of the table definition
 * is enabled for the selected rows as the table manager the definition names (the one the web
 * client uses) says; one a controller puts in its place follows the controller's rules.
 */
public class DefaultVariformTableViewController {

    private final String _tableId;
    private final String _formId;
    private final Map<TableLocation, Map<UserAction, Element>> _elements = new LinkedHashMap<>();
    private MetafieldTableView _tableView;

    public DefaultVariformTableViewController(String inTableId, String inFormId) {
        _tableId = inTableId;
        _formId = inFormId;
        _elements.put(TableLocation.DROP_DOWN_BUTTON_PANE, new LinkedHashMap<UserAction, Element>());
        _elements.put(TableLocation.CONTEXT_MENU, new LinkedHashMap<UserAction, Element>());
        _elements.put(TableLocation.DOUBLE_CLICK, new LinkedHashMap<UserAction, Element>());
    }

    public String getTableId() {
        return _tableId;
    }

    public String getFormId() {
        return _formId;
    }

    public Form getTableForm() {
        return VariformDefinitions.findTable(_tableId);
    }

    /** The table's definition (its variform). */
    public ITableDefinition getTableDefinition() {
        return getTableForm();
    }

    public RequestContext getRequestContext() {
        return UlcRequestContextFactory.currentUlcRequestContext();
    }

    public UserContext getUserContext() {
        return getRequestContext().getUserContext();
    }

    /**
     * Builds the view (once): the rows, then the actions.
     */
    public IMetafieldTableView getTableView() {
        if (_tableView == null) {
            _tableView = new MetafieldTableView();
            refresh();
            configureTableView(_tableView);
        }
        return _tableView;
    }

    public ULCMetafieldTable getTable() {
        return getTableView().getTable();
    }

    /**
     * Runs the table's query again; the rows selected stay selected.
     */
    public void refresh() {
        Form table = getTableForm();
        MetafieldIdList columns = new MetafieldIdList();
        for (FormFieldItem field : table.getFields()) {
            columns.add(field.getMetafieldId());
        }
        List<Serializable> selected = Arrays.asList(_tableView.getTable().getSelectedPrimaryKeys());
        QueryTableModel model = (QueryTableModel) _tableView.getTable().getMetafieldTableModel();
        model.setQuery(narrowQuery((DomainQuery) createQuery()), columns, table);
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (selected.contains(model.getPrimaryKey(row))) {
                rows.add(row);
            }
        }
        _tableView.getTable().getSelectionModel().setSelectedIndices(rows.stream().mapToInt(Integer::intValue).toArray());
    }

    /**
     * The query of the table's rows, the one a table controller overrides; by default that of the
     * table's definition.
     */
    protected DataQuery createQuery() {
        return createQuery(getTableForm());
    }

    protected DomainQuery createQuery(Form inTable) {
        return QueryUtils.createDomainQuery(inTable.getEntityId().getEntityName());
    }

    /**
     * The query as the table runs it (a child table keeps to its master's rows).
     */
    protected DomainQuery narrowQuery(DomainQuery inQuery) {
        return inQuery;
    }

    protected void configureTableView(IMetafieldTableView inTableView) {
        Map<UserAction, IEntityCommand> definitionCommands = new LinkedHashMap<>();
        for (UserAction action : getTableForm().getActions()) {
            IEntityCommand command = getTableForm().createActionCommand(action);
            if (command != null) {
                put(TableLocation.DROP_DOWN_BUTTON_PANE, action, command, null);
                put(TableLocation.CONTEXT_MENU, action, command, null);
                definitionCommands.put(action, command);
            }
        }
        if (!definitionCommands.isEmpty() && getTableForm().getTableManagerClassName() != null) {
            enableByTableManager(inTableView, definitionCommands);
        }
        IEntityCommand create = createCreateCommand(_formId, inTableView);
        if (create != null) {
            put(TableLocation.DROP_DOWN_BUTTON_PANE, FrameworkUserActions.CREATE, create, null);
        }
        IEntityCommand update = createUpdateCommand(_formId, inTableView);
        if (update != null) {
            put(TableLocation.DROP_DOWN_BUTTON_PANE, FrameworkUserActions.UPDATE, update, null);
            put(TableLocation.DOUBLE_CLICK, FrameworkUserActions.UPDATE, update, null);
        }
    }

    /**
     * Each change of the selection tells the table manager the selected keys; the elements of the
     * definition's actions (those no controller replaced) are then enabled as it says.
     */
    private void enableByTableManager(final IMetafieldTableView inTableView, final Map<UserAction, IEntityCommand> inCommands) {
        final DefaultSharedUiTableManager manager;
        try {
            manager = (DefaultSharedUiTableManager) Class.forName(getTableForm().getTableManagerClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizFailure.wrap(e);
        }
        manager.setUp(getTableForm(), null, null);
        inTableView.getTable().getSelectionModel().addListSelectionListener(new AbstractCarinaListSelectionListener() {
            protected void safeValueChanged(ListSelectionEvent inEvent) {
                manager.setSelection(Arrays.asList(inTableView.getTable().getSelectedPrimaryKeys()));
                for (Map<UserAction, Element> elements : _elements.values()) {
                    for (Map.Entry<UserAction, IEntityCommand> command : inCommands.entrySet()) {
                        Element element = elements.get(command.getKey());
                        if (element != null && element._command == command.getValue()) {
                            element._component.setEnabled(manager.isActionEnabled(command.getKey()));
                        }
                    }
                }
            }
        });
    }

    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId);
    }

    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return inFormId == null ? null : new ShowUpdateFormCommand(inFormId);
    }

    public void addActionElement(UserAction inParent, UserAction inAction, ITableActionDescription inDescription, TableLocation inLocation,
                                 IEntityCommand inCommand) {
        for (TableLocation location : inLocation.getLocations()) {
            put(location, inAction, inCommand, inDescription);
        }
    }

    public void addRegisteredActionElement(UserAction inAction, TableLocation inLocation) {
        IUiEntityCommand command = ControllerHelper.getUiEntityCommandRegistry().get(inAction);
        if (command != null) {
            addActionElement(FrameworkUserActions.SELECT_ACTION, inAction, null, inLocation, command);
        }
    }

    public void addSeparator(UserAction inAfterAction, TableLocation inLocation) {
        for (TableLocation location : inLocation.getLocations()) {
            if (_elements.containsKey(location)) {
                _elements.get(location).put(UserAction.valueOf("SEPARATOR." + inAfterAction + "." + _elements.get(location).size()),
                        new Element(null, null, new ULCSeparator()));
            }
        }
    }

    public void removeActionElement(UserAction inAction, TableLocation inLocation) {
        for (TableLocation location : inLocation.getLocations()) {
            Element element = _elements.containsKey(location) ? _elements.get(location).remove(inAction) : null;
            if (element != null && element._component.getParent() != null) {
                element._component.getParent().remove(element._component);
            }
        }
    }

    public void removeActionElement(UserAction inParent, UserAction inAction, TableLocation inLocation) {
        removeActionElement(inAction, inLocation);
    }

    public ULCComponent getActionElement(UserAction inAction, TableLocation inLocation) {
        Map<UserAction, Element> elements = _elements.get(inLocation);
        Element element = elements == null ? null : elements.get(inAction);
        return element == null ? null : element._component;
    }

    public ULCComponent getActionElement(UserAction inParent, UserAction inAction, TableLocation inLocation) {
        return getActionElement(inAction, inLocation);
    }

    public boolean isGrantedBySecurity(UserAction inAction) {
        return ControllerHelper.isGrantedBySecurity(inAction, _tableId);
    }

    /** The command of that action at that place, or null. */
    public IEntityCommand getActionCommand(UserAction inAction, TableLocation inLocation) {
        Map<UserAction, Element> elements = _elements.get(inLocation);
        Element element = elements == null ? null : elements.get(inAction);
        return element == null ? null : element._command;
    }

    /** The actions at that place, in order. */
    public List<UserAction> getActions(TableLocation inLocation) {
        List<UserAction> actions = new ArrayList<>();
        for (Map.Entry<UserAction, Element> entry : _elements.get(inLocation).entrySet()) {
            if (entry.getValue()._command != null) {
                actions.add(entry.getKey());
            }
        }
        return actions;
    }

    /**
     * Runs the action's command on the selected rows, as a click on its element does.
     */
    public void performAction(UserAction inAction, TableLocation inLocation) {
        IEntityCommand command = getActionCommand(inAction, inLocation);
        if (command == null) {
            throw new IllegalArgumentException("No action " + inAction + " at " + inLocation + " on table " + _tableId);
        }
        Serializable[] keys = getTable().getSelectedPrimaryKeys();
        String entityName = getTableForm().getEntityId().getEntityName();
        prepareCommand(command);
        command.execute(entityName, keys);
    }

    /**
     * Gives a form command what it needs from the table before it runs.
     */
    protected void prepareCommand(IEntityCommand inCommand) {
        if (inCommand instanceof AbstractShowFormCommand) {
            ((AbstractShowFormCommand) inCommand).setParentWindow(ControllerHelper.getMainFrame());
        }
    }

    private void put(final TableLocation inLocation, final UserAction inAction, IEntityCommand inCommand, ITableActionDescription inDescription) {
        Map<UserAction, Element> elements = _elements.get(inLocation);
        if (elements == null) {
            return;
        }
        removeActionElement(inAction, inLocation);
        ULCMenuItem item = new ULCMenuItem(inDescription != null && inDescription.getText() != null ? inDescription.getText().getKey() : inAction.getName());
        item.setName(inAction.getName());
        item.addActionListener(new AbstractCarinaActionListener() {
            protected void safeActionPerformed(ActionEvent inEvent) {
                performAction(inAction, inLocation);
            }
        });
        elements.put(inAction, new Element(inAction, inCommand, item));
        if (TableLocation.DROP_DOWN_BUTTON_PANE.equals(inLocation)) {
            _tableView._actions.getDropDownMenu().add(item);
        } else if (TableLocation.CONTEXT_MENU.equals(inLocation)) {
            _tableView._table.getComponentPopupMenu().add(item);
        }
    }

    private static final class Element {

        private final UserAction _action;
        private final IEntityCommand _command;
        private final ULCComponent _component;

        private Element(UserAction inAction, IEntityCommand inCommand, ULCComponent inComponent) {
            _action = inAction;
            _command = inCommand;
            _component = inComponent;
        }
    }

    /** The table with the action pane (its drop-down button of actions above it). */
    private final class MetafieldTableView implements IMetafieldTableView {

        private final ULCMetafieldTable _table = new ULCMetafieldTable();
        private final ULCBorderLayoutPane _pane = new ULCBorderLayoutPane();
        private final ULCDropDownButton _actions = new ULCDropDownButton();

        private MetafieldTableView() {
            _actions.setName(_tableId);
            _pane.add(_actions, ULCBorderLayoutPane.NORTH);
            _pane.add(_table, ULCBorderLayoutPane.CENTER);
            ULCPopupMenu menu = new ULCPopupMenu();
            _table.setComponentPopupMenu(menu);
        }

        public ULCMetafieldTable getTable() {
            return _table;
        }

        public ULCComponent getComponent() {
            return _pane;
        }
    }
}
