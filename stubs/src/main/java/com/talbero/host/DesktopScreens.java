package com.talbero.host;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.EdiJobProgressViewController;
import com.talbero.argo.ulc.server.application.view.component.EntityMappingFormWidget;
import com.talbero.community.ulc.server.application.controller.tree.AbstractEntityTreeController;
import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.ICommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.AbstractShowFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractLazyPanelController;
import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.model.table.AbstractMetafieldTableModel;
import com.talbero.framework.ulc.server.application.navigation.NavigationId;
import com.talbero.framework.ulc.server.application.navigation.NavigationNodeRegistry;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComboBox;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCMenuItem;
import com.ulcjava.base.application.ULCTextField;
import com.ulcjava.base.application.ULCTree;
import com.ulcjava.base.application.tree.DefaultMutableTreeNode;
import com.ulcjava.base.application.tree.ITreeNode;
import com.ulcjava.base.application.tree.TreePath;
import org.w3c.dom.Element;

import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The desktop (ULC) client's part of the launcher (open ulc, form ulc, action): opens a node of the
 * desktop menu (the navigation definitions of client "ulc") or a form as the desktop client does,
 * or runs a registered action on entities, then works in the screens that open, word by word, and
 * tells what they show: dialogs with their widgets and buttons, tables with their rows and actions,
 * trees, job progress and messages. A presentation form that opens (a variform command) is worked
 * in as the web client's forms are, with its desktop view.
 */
class DesktopScreens {

    private final PrintStream _out;
    private final ScreenCommands _forms;
    private final Deque<Screen> _screens = new ArrayDeque<>();
    private final int _dialogs = MessageDialog.getShownDialogs().size();
    private final int _jobs = EdiJobProgressViewController.getShownJobs().size();
    private IEntityCommand _lastCommand;

    DesktopScreens(PrintStream inOut, ScreenCommands inForms) {
        _out = inOut;
        _forms = inForms;
    }

    /**
     * open ulc &lt;navigation node&gt; [&lt;word&gt; ...]: the node's screen (a table view controller on its
     * table, a tree or panel controller, or its command; a menu node lists its nodes), then the words.
     */
    void open(List<String> inWords) {
        NavigationId node = NavigationId.getInstance(inWords.get(0));
        Element screen = NavigationNodeRegistry.getUlcScreen(node);
        if (screen == null) {
            _out.println("no desktop screen for navigation node " + node);
            return;
        }
        Set<ULCDialog> before = visibleDialogs();
        if (!screen.getAttribute("command").isEmpty()) {
            ((ICommand) ScreenCommands.newInstance(screen.getAttribute("command"))).execute();
            pushOpened(before);
        } else if (!screen.getAttribute("controller").isEmpty()) {
            push(NavigationNodeRegistry.createController(node));
        } else {
            _forms.printMenuNodes(screen);
            return;
        }
        work(inWords.subList(1, inWords.size()));
    }

    /**
     * form ulc &lt;form id&gt; [gkey] [&lt;word&gt; ...]: the form as the desktop client opens it: the node
     * whose screen stands for it (a table: its Update on the row of the key, else its Create), the
     * batch inspector through its registered action, a form with a desktop view through a variform
     * command, else the plain show-form command; then the words.
     */
    void form(List<String> inWords) {
        String formId = inWords.get(0);
        Serializable key = inWords.size() > 1 && ScreenCommands.isNumber(inWords.get(1)) ? Long.valueOf(inWords.get(1)) : null;
        List<String> words = inWords.subList(key == null ? 1 : 2, inWords.size());
        Set<ULCDialog> before = visibleDialogs();
        List<NavigationId> nodes = NavigationNodeRegistry.findUlcNodesOfForm(formId);
        if ("EDI050".equals(formId)) {
            if (key == null) {
                _out.println("EDI050 inspects a batch: give its key");
                return;
            }
            runRegistered(ArgoUserActions.EDI_INSPECTOR_EDIBATCH, "EdiBatch", new Serializable[]{key});
            pushOpened(before);
        } else if (!nodes.isEmpty()) {
            List<String> opening = new ArrayList<>();
            opening.add(nodes.get(0).getId());
            if (NavigationNodeRegistry.getUlcScreen(nodes.get(0)).hasAttribute("table")) {
                opening.addAll(key == null ? Arrays.asList("CREATE") : Arrays.asList(String.valueOf(key), "UPDATE"));
            }
            opening.addAll(words);
            open(opening);
            return;
        } else if (VariformDefinitions.findForm(formId).getAttribute("ulcView") != null) {
            VariformUiCommand command = new VariformUiCommand(formId);
            command.setAttribute(AbstractBaseCommand.SOURCE, key == null ? new ArrayList<Serializable>() : new ArrayList<>(Arrays.asList(key)));
            _forms.work(command.execute(command.getAttributes()), words, _dialogs, _jobs);
            return;
        } else {
            AbstractShowFormCommand command = key == null ? new ShowCreateFormCommand(formId) : new ShowUpdateFormCommand(formId);
            command.setParentWindow(ControllerHelper.getMainFrame());
            command.execute(VariformDefinitions.findForm(formId).getEntityId().getEntityName(), key == null ? new Serializable[0] : new Serializable[]{key});
            _lastCommand = command;
            pushOpened(before);
        }
        if (_screens.isEmpty()) {
            _out.println(formId + " did not open");
            report();
            return;
        }
        work(words);
    }

    /**
     * action &lt;user action&gt; [entity name] &lt;gkey ...&gt; [&lt;word&gt; ...]: the command registered for the
     * action runs on those keys (entity EdiBatch unless named); the words work in what it opened.
     */
    void action(List<String> inWords) {
        UserAction action = UserAction.valueOf(inWords.get(0));
        int next = 1;
        String entityName = "EdiBatch";
        if (inWords.size() > 1 && !ScreenCommands.isNumber(inWords.get(1)) && inWords.get(1).indexOf('=') < 0) {
            entityName = inWords.get(1);
            next = 2;
        }
        List<Serializable> keys = new ArrayList<>();
        while (next < inWords.size() && ScreenCommands.isNumber(inWords.get(next))) {
            keys.add(Long.valueOf(inWords.get(next++)));
        }
        Set<ULCDialog> before = visibleDialogs();
        if (!runRegistered(action, entityName, keys.toArray(new Serializable[0]))) {
            return;
        }
        _out.println(action + " ran on " + entityName + " " + keys);
        pushOpened(before);
        work(inWords.subList(next, inWords.size()));
    }

    private boolean runRegistered(UserAction inAction, String inEntityName, Serializable[] inKeys) {
        IUiEntityCommand command = ControllerHelper.getUiEntityCommandRegistry().get(inAction);
        if (command == null) {
            _out.println("no command registered for " + inAction);
            return false;
        }
        command.setParentWindow(ControllerHelper.getMainFrame());
        command.execute(inEntityName, inKeys);
        _lastCommand = command;
        return true;
    }

    /**
     * The words, each in the screen on top: a dialog a word opens goes on top, one that closes goes
     * away (the table worked in under it shows its rows again); a presentation form that opens takes
     * the rest.
     */
    private void work(List<String> inWords) {
        for (int i = 0; i < inWords.size(); i++) {
            Set<ULCDialog> before = visibleDialogs();
            Object lastView = OpenViews.getLastOpened();
            if (_screens.isEmpty() || !workIn(_screens.peek(), inWords.get(i))) {
                break;
            }
            Object view = OpenViews.getLastOpened();
            if (view != lastView && OpenViews.getOpenViews().contains(view)) {
                _out.println("opened " + view);
                _forms.work(view, inWords.subList(i + 1, inWords.size()), _dialogs, _jobs);
                return;
            }
            pushOpened(before);
            while (_screens.size() > 1 && _screens.peek()._root instanceof ULCDialog && !_screens.peek()._root.isVisible()) {
                _screens.pop();
                if (_screens.peek()._table != null) {
                    _screens.peek()._table.refresh();
                }
            }
        }
        if (!_screens.isEmpty()) {
            print(_screens.peek());
        }
        report();
    }

    /** One word of the user in the screen; answers false (and says why) when it has nothing of that name. */
    private boolean workIn(Screen inScreen, String inWord) {
        int eq = inWord.indexOf('=');
        if (inWord.startsWith("file=")) {
            FileChooserHelper.setClientSelection(inWord.substring(5));
        } else if (inWord.startsWith("table=")) {
            IFormWidget widget = widget(inScreen, MetafieldIdFactory.valueOf(inWord.substring(6)));
            if (!(widget instanceof DefaultMetafieldFormViewFactory.ChildTableWidget)) {
                _out.println("no table " + inWord.substring(6));
                return false;
            }
            inScreen._table = ((DefaultMetafieldFormViewFactory.ChildTableWidget) widget).getController();
        } else if (inWord.startsWith("node=")) {
            return selectNode(inScreen, inWord.substring(5));
        } else if (eq > 0) {
            return type(inScreen, MetafieldIdFactory.valueOf(inWord.substring(0, eq)), inWord.substring(eq + 1));
        } else if (ScreenCommands.isNumber(inWord)) {
            return selectRow(inScreen, Long.valueOf(inWord));
        } else {
            return press(inScreen, inWord);
        }
        inScreen._selecting = false;
        return true;
    }

    private boolean selectRow(Screen inScreen, Serializable inKey) {
        if (inScreen._table == null) {
            _out.println("no table to select " + inKey + " in");
            return false;
        }
        ULCMetafieldTable table = inScreen._table.getTable();
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (inKey.equals(table.getMetafieldTableModel().getPrimaryKey(i))) {
                row = i;
            }
        }
        if (row < 0) {
            _out.println("no row " + inKey + " in table " + inScreen._table.getTableId());
            return false;
        }
        Set<Integer> rows = new LinkedHashSet<>();
        for (int selected : inScreen._selecting ? table.getSelectionModel().getSelectedIndices() : new int[0]) {
            rows.add(selected);
        }
        rows.add(row);
        table.getSelectionModel().setSelectedIndices(rows.stream().mapToInt(Integer::intValue).toArray());
        inScreen._selecting = true;
        return true;
    }

    private boolean type(Screen inScreen, MetafieldId inField, String inText) {
        IFormWidget widget = widget(inScreen, inField);
        inScreen._selecting = false;
        List<Object[]> choices = choices(widget);
        if (widget != null && "?".equals(inText)) {
            _out.println(inField + (!(widget instanceof AbstractLovFormWidget) ? " has no list of values" : " choices:" + (choices.isEmpty() ? " none" : "")));
            for (Object[] choice : choices) {
                _out.println("  " + choice[0] + " " + choice[1]);
            }
            return true;
        }
        boolean several = inText.startsWith("[") && inText.endsWith("]");
        if (widget != null && (several || !inText.isEmpty() && ScreenCommands.takesSeveral(entityName(inScreen), inField))) {
            List<Serializable> values = new ArrayList<>();
            for (String item : (several ? inText.substring(1, inText.length() - 1) : inText).split(",")) {
                values.add((Serializable) value(inScreen, widget, inField, item.trim(), choices));
            }
            widget.setValue(values.toArray(new Serializable[0]));
            return true;
        }
        if (widget != null) {
            widget.setValue(value(inScreen, widget, inField, inText, choices));
            return true;
        }
        ULCTextField text = find(inScreen._root, ULCTextField.class, inField.getFieldId());
        if (text != null) {
            text.setText(inText);
            return true;
        }
        IFormWidget mapping = findWidget(inScreen._root, null);
        if (mapping instanceof EntityMappingFormWidget) {
            mapping.setValue(ScreenCommands.withRule((ValueHolder) mapping.getValue(), inField, inText));
            return true;
        }
        _out.println("no field " + inField + " on " + title(inScreen));
        return false;
    }

    /** The typed text as the widget's value: a value of its list, else of the field's type (a plain text field keeps digits as text). */
    private static Object value(Screen inScreen, IFormWidget inWidget, MetafieldId inField, String inText, List<Object[]> inChoices) {
        for (Object[] choice : inChoices) {
            if (inText.equals(String.valueOf(choice[0]))) {
                return choice[2];
            }
        }
        return ScreenCommands.typed(entityName(inScreen), inField, inText, inWidget instanceof AbstractLovFormWidget);
    }

    /** The entity of the screen's form, null without one. */
    private static String entityName(Screen inScreen) {
        return inScreen._formView == null || inScreen._formView.getForm().getFormDefinition().getEntityId() == null ? null
                : inScreen._formView.getForm().getFormDefinition().getEntityId().getEntityName();
    }

    /** The values a list-of-values widget offers (its list's, else its fixed choices): key, label, value. */
    private static List<Object[]> choices(IFormWidget inWidget) {
        List<Object[]> choices = new ArrayList<>();
        if (inWidget instanceof AbstractLovFormWidget && ((AbstractLovFormWidget) inWidget).getLovKey() != null) {
            Lov lov = FrameworkPresentationUtils.fetchLov(((AbstractLovFormWidget) inWidget).getLovKey());
            for (LocalizedLovValue entry : lov == null ? new ArrayList<LocalizedLovValue>() : lov.getLovValues()) {
                Object value = entry.getValue();
                choices.add(new Object[]{value instanceof AtomizedEnum ? ((AtomizedEnum) value).getKey() : value, entry.getLabel(), value});
            }
        } else if (inWidget instanceof AbstractLovFormWidget) {
            for (Object value : ((AbstractLovFormWidget) inWidget).getChoices()) {
                choices.add(new Object[]{value instanceof AtomizedEnum ? ((AtomizedEnum) value).getKey() : value, value, value});
            }
        }
        return choices;
    }

    /**
     * A word that names an action or button: the current table's action (drop-down pane, context
     * menu, double click), the form's button of that action, a button or menu item shown with that
     * text or name, or the tree's CREATE[:entity], UPDATE or action on the selected node.
     */
    private boolean press(Screen inScreen, String inWord) {
        inScreen._selecting = false;
        UserAction action = UserAction.valueOf(inWord);
        if (inScreen._table != null) {
            for (TableLocation location : new TableLocation[]{TableLocation.DROP_DOWN_BUTTON_PANE, TableLocation.CONTEXT_MENU, TableLocation.DOUBLE_CLICK}) {
                ULCComponent element = inScreen._table.getActionElement(action, location);
                if (element != null && inScreen._table.getActionCommand(action, location) != null) {
                    if (!element.isEnabled()) {
                        _out.println(inWord + " is disabled");
                        return true;
                    }
                    List<Serializable> keys = Arrays.asList(inScreen._table.getTable().getSelectedPrimaryKeys());
                    _lastCommand = inScreen._table.getActionCommand(action, location);
                    inScreen._table.performAction(action, location);
                    _out.println(inWord + " ran on " + keys);
                    return true;
                }
            }
        }
        if (inScreen._controller instanceof AbstractEntityTreeController) {
            return pressInTree(inScreen, inWord);
        }
        ULCComponent button = inScreen._formView == null ? null : inScreen._formView.getButton(action);
        if (button == null) {
            button = findButton(inScreen._root, inWord);
        }
        ULCComboBox list = find(inScreen._root, ULCComboBox.class, null);
        for (Object item : button == null && list != null ? list.getItems() : new ArrayList<>()) {
            if (inWord.equals(item) || String.valueOf(item).startsWith(inWord + ":")) {
                list.setSelectedItem(item);
                _out.println(item + " picked");
                return true;
            }
        }
        if (button == null) {
            _out.println("no button " + inWord + " on " + title(inScreen));
            return false;
        }
        boolean pressable = button.isEnabled() && button.isVisible();
        ((ULCButton) button).doClick();
        _out.println(inWord + (pressable ? " clicked" : " is disabled"));
        return true;
    }

    private boolean pressInTree(Screen inScreen, String inWord) {
        AbstractEntityTreeController tree = (AbstractEntityTreeController) inScreen._controller;
        IEntityCommand command = null;
        if (inWord.startsWith("CREATE")) {
            String entityName = inWord.indexOf(':') > 0 ? inWord.substring(inWord.indexOf(':') + 1) : null;
            for (EntityTreeNodeController level : tree.getNodeControllers()) {
                if (level.getParentController() == inScreen._level && (entityName == null || level.getEntityId() != null
                        && entityName.equals(level.getEntityId().getEntityName()))) {
                    command = level.openCreateForm(inScreen._nodeKey);
                    break;
                }
            }
        } else if (inWord.equals("UPDATE") && inScreen._level != null) {
            command = inScreen._level.openUpdateForm(inScreen._nodeKey);
        } else if (inWord.equals("DELETE") && inScreen._level != null) {
            command = inScreen._level.deleteNode(inScreen._nodeKey);
        } else if (tree.getActions().contains(UserAction.valueOf(inWord)) && inScreen._level == null) {
            _out.println(inWord + " runs on a selected node: select one (node=...)");
            return false;
        } else if (tree.getActions().contains(UserAction.valueOf(inWord))) {
            if (!tree.performAction(UserAction.valueOf(inWord), inScreen._level, inScreen._nodeKey)) {
                _out.println("no command registered for " + inWord);
                return false;
            }
            _out.println(inWord + " ran on " + inScreen._level.getEntityId().getEntityName() + ":" + inScreen._nodeKey);
            return true;
        } else {
            _out.println("no button " + inWord + " on " + tree.getName());
            return false;
        }
        _out.println(inWord + (command == null ? " is disabled" : " clicked"));
        _lastCommand = command;
        return true;
    }

    /** Selects a tree node: Entity:gkey in an entity tree, else the keys (or labels) of the path under the root. */
    private boolean selectNode(Screen inScreen, String inPath) {
        inScreen._selecting = false;
        if (inScreen._controller instanceof AbstractEntityTreeController) {
            int colon = inPath.indexOf(':');
            for (EntityTreeNodeController level : ((AbstractEntityTreeController) inScreen._controller).getNodeControllers()) {
                if (colon > 0 && level.getEntityId() != null && level.getEntityId().getEntityName().equals(inPath.substring(0, colon))
                        && level.hasNode(Long.valueOf(inPath.substring(colon + 1)))) {
                    inScreen._level = level;
                    inScreen._nodeKey = Long.valueOf(inPath.substring(colon + 1));
                    return true;
                }
            }
        } else {
            ULCTree tree = find(inScreen._root, ULCTree.class, null);
            List<Object> path = new ArrayList<>();
            ITreeNode node = tree == null ? null : (ITreeNode) tree.getModel().getRoot();
            path.add(node);
            for (String step : inPath.split("/")) {
                ITreeNode next = null;
                for (int i = 0; node != null && i < node.getChildCount(); i++) {
                    if (matches(node.getChildAt(i), step)) {
                        next = node.getChildAt(i);
                    }
                }
                node = next;
                path.add(node);
            }
            if (node != null) {
                tree.setSelectionPath(new TreePath(path.toArray()));
                return true;
            }
        }
        _out.println("no tree node " + inPath);
        return false;
    }

    /** The node shows that label (an entry of a group list shows it after "- "), or holds the atom of that key. */
    private static boolean matches(ITreeNode inNode, String inStep) {
        String label = String.valueOf(((DefaultMutableTreeNode) inNode).getUserObject());
        if (inStep.equalsIgnoreCase(label) || inStep.equalsIgnoreCase(label.replaceFirst("^- ", ""))) {
            return true;
        }
        try {
            Method getEnum = inNode.getClass().getDeclaredMethod("getEnum");
            getEnum.setAccessible(true);
            Object value = getEnum.invoke(inNode);
            return value instanceof AtomizedEnum && inStep.equals(((AtomizedEnum) value).getKey());
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** The widget of the field on the screen's form (typed or not laid out), else shown in the screen. */
    private static IFormWidget widget(Screen inScreen, MetafieldId inField) {
        IFormWidget widget = inScreen._formView == null ? null : inScreen._formView.getForm().getFormWidget(inField);
        return widget != null ? widget : findWidget(inScreen._root, inField);
    }

    private void push(Object inController) {
        if (inController instanceof DefaultVariformTableViewController) {
            DefaultVariformTableViewController table = (DefaultVariformTableViewController) inController;
            _screens.push(new Screen(table, table.getTableView().getComponent(), null));
            _screens.peek()._table = table;
        } else if (inController instanceof AbstractLazyPanelController) {
            _screens.push(new Screen(inController, ((AbstractLazyPanelController) inController).getPanel().getComponent(), null));
        } else {
            _screens.push(new Screen(inController, null, null));
        }
    }

    /** The dialog opened since (the last one shown), on top of the screens, with the form the last command showed in it. */
    private void pushOpened(Set<ULCDialog> inBefore) {
        ULCDialog opened = null;
        for (ULCDialog dialog : visibleDialogs()) {
            if (!inBefore.contains(dialog)) {
                opened = dialog;
            }
        }
        if (opened != null) {
            IMetafieldFormView formView = _lastCommand instanceof AbstractShowFormCommand && ((AbstractShowFormCommand) _lastCommand).getDialog() == opened
                    ? ((AbstractShowFormCommand) _lastCommand).getFormView() : null;
            if (!_screens.isEmpty()) {
                _out.println("opened " + opened.getTitle());
            }
            _screens.push(new Screen(null, opened, formView));
        }
    }

    private static Set<ULCDialog> visibleDialogs() {
        Set<ULCDialog> dialogs = new LinkedHashSet<>();
        addDialogs(ControllerHelper.getMainFrame(), dialogs);
        return dialogs;
    }

    private static void addDialogs(ULCContainer inContainer, Set<ULCDialog> inOutDialogs) {
        for (ULCComponent component : inContainer.getComponents()) {
            if (component instanceof ULCDialog && component.isVisible()) {
                inOutDialogs.add((ULCDialog) component);
            }
            if (component instanceof ULCContainer) {
                addDialogs((ULCContainer) component, inOutDialogs);
            }
        }
    }

    private static String title(Screen inScreen) {
        if (inScreen._root instanceof ULCDialog) {
            return ((ULCDialog) inScreen._root).getTitle();
        }
        if (inScreen._controller instanceof DefaultVariformTableViewController) {
            return inScreen._controller.getClass().getSimpleName() + " on table " + ((DefaultVariformTableViewController) inScreen._controller).getTableId();
        }
        return inScreen._controller == null ? "screen" : inScreen._controller.getClass().getSimpleName();
    }

    private void print(Screen inScreen) {
        if (inScreen._controller instanceof AbstractEntityTreeController) {
            AbstractEntityTreeController tree = (AbstractEntityTreeController) inScreen._controller;
            List<EntityTreeNodeController> levels = tree.getNodeControllers();
            _out.println("tree " + tree.getName() + " actions " + tree.getActions());
            for (EntityTreeNodeController level : levels) {
                if (level.getParentController() == null) {
                    printTree(level, null, "  ", inScreen);
                }
            }
            return;
        }
        if (inScreen._controller != null && !(inScreen._root instanceof ULCDialog)) {
            _out.println(title(inScreen));
        }
        printUlc(inScreen._root, "", new HashSet<IFormWidget>());
    }

    private void printTree(EntityTreeNodeController inLevel, Serializable inParentKey, String inIndent, Screen inScreen) {
        for (Map.Entry<Serializable, String> node : inLevel.findNodes(inParentKey).entrySet()) {
            boolean selected = inLevel == inScreen._level && node.getKey().equals(inScreen._nodeKey);
            _out.println(inIndent + (selected ? "* " : "") + node.getValue() + " [" + inLevel.getEntityId().getEntityName() + ":" + node.getKey() + "]");
            for (EntityTreeNodeController child : inLevel.getChildControllers()) {
                printTree(child, node.getKey(), inIndent + "  ", inScreen);
            }
        }
    }

    /** The widget of that field shown in the component (any form widget when no field is named). */
    static IFormWidget findWidget(ULCComponent inComponent, MetafieldId inField) {
        IFormWidget widget = AbstractFormWidget.findWidget(inComponent);
        if (widget != null && (inField == null || widget.getMetafieldId().equals(inField))) {
            return widget;
        }
        if (inComponent instanceof ULCContainer) {
            for (ULCComponent child : ((ULCContainer) inComponent).getComponents()) {
                widget = findWidget(child, inField);
                if (widget != null) {
                    return widget;
                }
            }
        }
        return null;
    }

    /** The component of that class shown in the component, with that name when one is given. */
    private static <T extends ULCComponent> T find(ULCComponent inComponent, Class<T> inClass, String inName) {
        if (inClass.isInstance(inComponent) && (inName == null || inName.equals(inComponent.getName()))) {
            return inClass.cast(inComponent);
        }
        for (ULCComponent child : inComponent instanceof ULCContainer ? ((ULCContainer) inComponent).getComponents() : new ULCComponent[0]) {
            T found = find(child, inClass, inName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The button, or item of an actions or context menu, shown in the component whose text or name is that word. */
    static ULCComponent findButton(ULCComponent inComponent, String inWord) {
        if (inComponent == null) {
            return null;
        }
        if (inComponent instanceof ULCButton && !(inComponent instanceof ULCDropDownButton)
                && (inWord.equalsIgnoreCase(((ULCButton) inComponent).getText()) || inWord.equals(inComponent.getName()))) {
            return inComponent;
        }
        List<ULCComponent> children = new ArrayList<>();
        if (inComponent instanceof ULCDropDownButton) {
            if (inWord.equals(inComponent.getName()) || inWord.equalsIgnoreCase(((ULCButton) inComponent).getText())) {
                return inComponent;
            }
            if (((ULCDropDownButton) inComponent).getDropDownMenu() != null) {
                children.add(((ULCDropDownButton) inComponent).getDropDownMenu());
            }
        }
        if (inComponent.getComponentPopupMenu() != null) {
            children.add(inComponent.getComponentPopupMenu());
        }
        if (inComponent instanceof ULCContainer) {
            children.addAll(Arrays.asList(((ULCContainer) inComponent).getComponents()));
        }
        for (ULCComponent child : children) {
            ULCComponent button = findButton(child, inWord);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /**
     * What a ULC component shows: a dialog with its title, a form widget with its value, a table
     * with its rows (selected ones marked) and its context menu, buttons, an actions menu, a tree
     * with its selected node, named labels (field values) and panels.
     */
    void printUlc(ULCComponent inComponent, String inIndent, Set<IFormWidget> inPrinted) {
        if (inComponent == null) {
            return;
        }
        IFormWidget widget = AbstractFormWidget.findWidget(inComponent);
        if (widget != null) {
            String text = String.valueOf(widget).replaceAll("\\s+", " ");
            if (inPrinted.add(widget)) {
                _out.println(inIndent + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
            }
            if (widget.getComponent() == inComponent && inComponent instanceof ULCContainer) {
                for (ULCComponent child : ((ULCContainer) inComponent).getComponents()) {
                    printUlc(child, inIndent + "  ", inPrinted);
                }
            }
            return;
        }
        String state = (inComponent.isEnabled() ? "" : " (disabled)") + (inComponent.isVisible() ? "" : " (hidden)");
        if (inComponent instanceof ULCDialog) {
            _out.println(inIndent + "dialog " + ((ULCDialog) inComponent).getTitle() + (inComponent.isVisible() ? " open" : " closed"));
        } else if (inComponent instanceof ULCMetafieldTable) {
            printUlcTable((ULCMetafieldTable) inComponent, inIndent);
            return;
        } else if (inComponent instanceof ULCTree) {
            TreePath path = ((ULCTree) inComponent).getSelectionPath();
            ITreeNode root = (ITreeNode) ((ULCTree) inComponent).getModel().getRoot();
            _out.println(inIndent + "tree " + root + ": " + root.getChildCount() + " node(s)" + (path == null ? "" : ", selected " + Arrays.toString(path.getPath())));
            printMenu(inIndent + "  context menu:", inComponent.getComponentPopupMenu());
            return;
        } else if (inComponent instanceof ULCDropDownButton) {
            String text = ((ULCButton) inComponent).getText();
            printMenu(inIndent + "actions" + (text == null ? "" : " " + text) + state + ":", ((ULCDropDownButton) inComponent).getDropDownMenu());
            return;
        } else if (inComponent instanceof ULCButton) {
            _out.println(inIndent + "button " + ((ULCButton) inComponent).getText() + state);
            return;
        } else if (inComponent instanceof ULCComboBox) {
            _out.println(inIndent + "list " + ((ULCComboBox) inComponent).getSelectedItem() + state + " of " + ((ULCComboBox) inComponent).getItems());
            return;
        } else if (inComponent instanceof ULCTextField && inComponent.getName() != null) {
            _out.println(inIndent + inComponent.getName() + "=" + ((ULCTextField) inComponent).getText() + state);
            return;
        } else if (inComponent instanceof ULCLabel) {
            if (inComponent.getName() != null) {
                _out.println(inIndent + inComponent.getName() + "=" + ((ULCLabel) inComponent).getText());
            }
            return;
        } else if (!inComponent.isVisible()) {
            return;
        } else if (inComponent.getName() != null && inComponent instanceof ULCContainer) {
            _out.println(inIndent + "panel " + inComponent.getName());
        }
        if (inComponent instanceof ULCContainer) {
            String indent = inComponent instanceof ULCDialog || inComponent.getName() != null ? inIndent + "  " : inIndent;
            for (ULCComponent child : ((ULCContainer) inComponent).getComponents()) {
                printUlc(child, indent, inPrinted);
            }
        }
    }

    /** The menu's items (by name, disabled ones marked); an empty context menu is not shown. */
    private void printMenu(String inTitle, ULCContainer inMenu) {
        StringBuilder sb = new StringBuilder(inTitle);
        for (ULCComponent item : inMenu == null ? new ULCComponent[0] : inMenu.getComponents()) {
            if (item instanceof ULCMenuItem) {
                sb.append(' ').append(item.getName()).append(item.isEnabled() ? "" : " (disabled)");
            }
        }
        if (!inTitle.endsWith("context menu:") || inMenu != null && inMenu.getComponentCount() > 0) {
            _out.println(sb);
        }
    }

    private void printUlcTable(ULCMetafieldTable inTable, String inIndent) {
        AbstractMetafieldTableModel model = inTable.getMetafieldTableModel();
        _out.println(inIndent + "table: " + model.getRowCount() + " row(s)");
        List<Serializable> selected = Arrays.asList(inTable.getSelectedPrimaryKeys());
        for (int row = 0; row < model.getRowCount(); row++) {
            StringBuilder sb = new StringBuilder(inIndent).append(selected.contains(model.getPrimaryKey(row)) ? "* " : "  ").append(model.getPrimaryKey(row));
            for (int column = 0; column < model.getColumnCount(); column++) {
                sb.append(' ').append(model.getColumns().get(column)).append('=').append(model.getValueAt(row, column));
            }
            _out.println(sb);
        }
        printMenu(inIndent + "context menu:", inTable.getComponentPopupMenu());
    }

    private void report() {
        _forms.printShown("progress ", EdiJobProgressViewController.getShownJobs(), _jobs);
        _forms.printShown("dialog ", MessageDialog.getShownDialogs(), _dialogs);
    }

    /** A screen of the desktop: its controller, what it shows, the form of a dialog, the table and tree node worked in. */
    private static final class Screen {

        private final Object _controller;
        private final ULCComponent _root;
        private final IMetafieldFormView _formView;
        private DefaultVariformTableViewController _table;
        private boolean _selecting;
        private EntityTreeNodeController _level;
        private Serializable _nodeKey;

        private Screen(Object inController, ULCComponent inRoot, IMetafieldFormView inFormView) {
            _controller = inController;
            _root = inRoot;
            _formView = inFormView;
        }
    }
}
