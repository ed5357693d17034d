package com.talbero.host;

import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.argo.presentation.controller.tree.DefaultEntityMappingFormWidgetTreeFormController;
import com.talbero.argo.ulc.server.application.controller.table.ArgoVariformUiCommandChildTableViewController;
import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;
import com.talbero.framework.ulc.server.application.controller.search.ShowFilterInTableViewEntityCommand;
import com.talbero.argo.zk.DefaultArgoConfigurableTreeAwareForm;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.PredicateFormWidget;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.zk.view.ZTable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.CarinaFormWidget;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.ulc.server.application.navigation.NavigationId;
import com.talbero.framework.ulc.server.application.navigation.NavigationNodeRegistry;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCButton;
import org.hibernate.type.CustomType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Host-side screen commands of the launcher: registers the entity commands of every
 * IUiEntityCommandProvider bean at start, and opens a form or a node of the web menu as the web
 * client does, types values into its fields and presses its buttons; then tells what the screens
 * showed (dialogs, job progress, the open form's fields, tables and tree). "form ulc", "open ulc"
 * and "action" (a registered user action on entity keys) do the same in the desktop (ULC)
 * client's session (DesktopScreens).
 */
public class ScreenCommands {

    private final PrintStream _out;

    public ScreenCommands(PrintStream inOut) {
        _out = inOut;
    }

    /** The desktop client, for the desktop screens (ULC) the user works in. */
    private DesktopScreens desktop() {
        return new DesktopScreens(_out, this);
    }

    /** The work done in the desktop client's session (the forms it opens get their desktop views). */
    private static void onDesktop(Runnable inWork) {
        OpenViews.setDesktop(true);
        try {
            inWork.run();
        } finally {
            OpenViews.setDesktop(false);
        }
    }

    /** At start: every IUiEntityCommandProvider bean registers its commands. */
    public static void registerEntityCommands() {
        for (Object provider : Roastery.getApplicationContext().getBeansOfType(IUiEntityCommandProvider.class).values()) {
            ((IUiEntityCommandProvider) provider).register(ControllerHelper.getUiEntityCommandRegistry());
        }
    }

    /**
     * action &lt;user action&gt; [entity name] &lt;gkey ...&gt; [&lt;word&gt; ...]: the command registered for the
     * action (entity command registry) runs on those keys (entity EdiBatch unless named), as the
     * desktop client runs it (see DesktopScreens).
     */
    public void action(List<String> inWords) {
        onDesktop(() -> desktop().action(inWords));
    }

    /**
     * form &lt;form id&gt; [gkey] [field=value ...] [file=&lt;path&gt;] [&lt;button action&gt; ...]: opens the form
     * (no key: a new entity), types the values, picks the file for the next file dialog, presses the
     * buttons in order.
     */
    public void form(List<String> inWords) {
        if ("ulc".equals(inWords.get(0))) {
            onDesktop(() -> desktop().form(inWords.subList(1, inWords.size())));
            return;
        }
        String formId = inWords.get(0);
        List<Serializable> keys = new ArrayList<>();
        int next = 1;
        if (inWords.size() > 1 && isNumber(inWords.get(1))) {
            keys.add(Long.valueOf(inWords.get(1)));
            next = 2;
        }
        int dialogs = MessageDialog.getShownDialogs().size();
        int jobs = JobProgressBar.getShownJobKeys().size();
        VariformUiCommand command = new VariformUiCommand(formId);
        command.setAttribute(AbstractBaseCommand.SOURCE, keys);
        Object view = command.execute(command.getAttributes());
        if (view == null) {
            _out.println(formId + " did not open");
            report(dialogs, jobs);
            return;
        }
        work(view, inWords.subList(next, inWords.size()), dialogs, jobs);
    }

    /**
     * open &lt;navigation node&gt; [&lt;word&gt; ...]: opens the node as the web client's menu does (the
     * command or variform the module's navigation definitions bind to it; a menu lists its nodes),
     * then works in the screen that opened as the form command does.
     */
    public void open(List<String> inWords) {
        if ("ulc".equals(inWords.get(0))) {
            onDesktop(() -> desktop().open(inWords.subList(1, inWords.size())));
            return;
        }
        NavigationId node = NavigationId.getInstance(inWords.get(0));
        Element screen = NavigationNodeRegistry.getWebScreen(node);
        if (screen == null) {
            _out.println("no web screen for navigation node " + node);
            return;
        }
        int dialogs = MessageDialog.getShownDialogs().size();
        int jobs = JobProgressBar.getShownJobKeys().size();
        Object before = OpenViews.getLastOpened();
        if (!screen.getAttribute("command").isEmpty()) {
            ((AbstractBaseCommand) newInstance(screen.getAttribute("command"))).execute();
        } else if (!screen.getAttribute("variform").isEmpty()) {
            new VariformUiCommand(screen.getAttribute("variform")).execute(new HashMap<String, Object>());
        } else {
            printMenuNodes(screen);
            return;
        }
        Object view = OpenViews.getLastOpened();
        if (view == before || !OpenViews.getOpenViews().contains(view)) {
            _out.println(node + " opened no screen");
            report(dialogs, jobs);
            return;
        }
        work(view, inWords.subList(1, inWords.size()), dialogs, jobs);
    }

    /**
     * The user works in the open screen, word by word: in a table a key selects its row and a word
     * runs the table's action on the selected rows; in a form field=value types the value (picked
     * from the field's list of values where it has one; field=? shows the list), file=path picks
     * the file of the next file dialog,
     * node=... selects a tree node (Entity:gkey, or the atom keys of the path separated by /),
     * table=id goes into a child table, and a word presses the button of that action, else runs
     * the tree form's button or the selected node's menu entry or the form's menu action of that
     * name. A form or table an action opens is worked in by the words after it. Then tells what
     * the screen shows.
     */
    void work(Object inView, List<String> inWords, int inDialogs, int inJobs) {
        Object view = inView;
        List<Serializable> selection = new ArrayList<>();
        for (String word : inWords) {
            Object before = OpenViews.getLastOpened();
            if (view instanceof DefaultSharedUiTableManager) {
                DefaultSharedUiTableManager table = (DefaultSharedUiTableManager) view;
                if (isNumber(word) && !table.getRowKeys().contains(Long.valueOf(word))) {
                    _out.println("no row " + word + " in table " + table.getTable().getId());
                    return;
                } else if (isNumber(word)) {
                    selection.add(Long.valueOf(word));
                    table.setSelection(selection);
                    continue;
                }
                List<Serializable> selected = new ArrayList<>(table.getSelection());
                _out.println(word + (table.performAction(UserAction.valueOf(word)) ? " ran on " + selected : " is disabled"));
            } else if (!workInForm((FormController) view, word)) {
                return;
            }
            Object opened = OpenViews.getLastOpened();
            if (opened != before && OpenViews.getOpenViews().contains(opened)) {
                view = opened;
                selection = new ArrayList<>();
                _out.println("opened " + view);
            } else if (word.startsWith("table=")) {
                view = childTable((FormController) view, word.substring(6));
                if (view == null) {
                    _out.println("no table " + word.substring(6));
                    return;
                }
            }
        }
        printView(view);
        if (view instanceof FormController && view != inView && !OpenViews.getOpenViews().contains(view) && OpenViews.getOpenViews().contains(inView)) {
            printView(inView);
        }
        report(inDialogs, inJobs);
    }

    /** One word of the user in a form (see work); answers false when the form has no such field, button or action. */
    private boolean workInForm(FormController inForm, String inWord) {
        int eq = inWord.indexOf('=');
        if (inWord.startsWith("file=")) {
            FileChooserHelper.setClientSelection(inWord.substring(5));
        } else if (inWord.startsWith("node=")) {
            ITreeNode node = findNode(inForm, inWord.substring(5));
            if (node == null) {
                _out.println("no tree node " + inWord.substring(5));
                return false;
            }
            selectNode(inForm, node);
        } else if (inWord.startsWith("table=")) {
            return true;
        } else if (eq > 0) {
            return type(inForm, MetafieldIdFactory.valueOf(inWord.substring(0, eq)), inWord.substring(eq + 1));
        } else {
            String result = press(inForm, inWord);
            if (result == null) {
                _out.println("no button " + inWord + " on " + inForm.getForm().getId());
                return false;
            }
            _out.println(inWord + result);
        }
        return true;
    }

    /** Types the text into the form's field (a field of its predicate widget when it has no widget of its own); [a,b] picks several values, one value in a field of several is a list of one. */
    private boolean type(FormController inForm, MetafieldId inField, String inText) {
        ICarinaWidget widget = inForm.getFormWidget(inField);
        Lov lov = widget instanceof ICarinaLovWidget && ((ICarinaLovWidget) widget).getLovKey() != null
                ? FrameworkPresentationUtils.fetchLov(((ICarinaLovWidget) widget).getLovKey()) : null;
        if (widget != null && "?".equals(inText)) {
            _out.println(inField + (lov == null ? " has no list of values" : " choices:"));
            for (LocalizedLovValue entry : lov == null ? new ArrayList<LocalizedLovValue>() : lov.getLovValues()) {
                _out.println("  " + entry.getValue() + " " + entry.getLabel());
            }
            return true;
        }
        if (widget != null) {
            boolean several = inText.startsWith("[") && inText.endsWith("]");
            List<Serializable> values = new ArrayList<>();
            for (String text : several ? inText.substring(1, inText.length() - 1).split(",") : new String[]{inText}) {
                Object value = typed(inForm.getEntityName(), inField, text.trim(), lov != null);
                for (LocalizedLovValue entry : lov == null ? new ArrayList<LocalizedLovValue>() : lov.getLovValues()) {
                    if (text.trim().equals(String.valueOf(entry.getValue()))) {
                        value = entry.getValue();
                    }
                }
                values.add((Serializable) value);
            }
            boolean list = several || values.get(0) != null && takesSeveral(inForm.getEntityName(), inField);
            widget.setValue(list ? values.toArray(new Serializable[0]) : values.get(0));
            return true;
        }
        for (CarinaFormWidget predicate : inForm.getFormWidgets().values()) {
            if (predicate instanceof PredicateFormWidget) {
                predicate.setValue(withRule((ValueHolder) predicate.getValue(), inField, inText));
                return true;
            }
        }
        _out.println("no field " + inField + " on " + inForm.getForm().getId());
        return false;
    }

    /** The rules of a mapping widget with the field's rule set to the typed text (none when empty). */
    static ValueObject withRule(ValueHolder inPrior, MetafieldId inField, String inText) {
        ValueObject rules = new ValueObject(null);
        for (MetafieldId field : inPrior == null ? new ArrayList<MetafieldId>() : inPrior.getFields()) {
            rules.setFieldValue(field, inPrior.getFieldValue(field));
        }
        rules.setFieldValue(inField, inText.isEmpty() ? null : inText);
        return rules;
    }

    /**
     * Presses what the word names in the form: its button, else the tree form's button (CREATE
     * [:menu entry], UPDATE, DELETE, its SNX export), else the selected tree node's menu entry,
     * else the form's menu action. Answers what happened, or null when there is no such thing.
     */
    private String press(FormController inForm, String inWord) {
        CarinaButton button = inForm.getButton(UserAction.valueOf(inWord));
        if (button != null) {
            return button.press() ? " pressed" : " is disabled";
        }
        if (inForm.getView() instanceof DefaultArgoConfigurableTreeAwareForm) {
            DefaultArgoConfigurableTreeAwareForm tree = (DefaultArgoConfigurableTreeAwareForm) inForm.getView();
            if (inWord.equals("CREATE") || inWord.startsWith("CREATE:")) {
                return tree.getAddButton().press(inWord.substring(Math.min(7, inWord.length()))) ? " pressed" : " is disabled";
            } else if (inWord.equals("UPDATE")) {
                return tree.getEditButton().press() ? " pressed" : " is disabled";
            } else if (inWord.equals("DELETE")) {
                return tree.getDeleteButton().press() ? " pressed" : " is disabled";
            } else if (UserAction.valueOf(inWord).equals(tree.getExportSnxButtonAction())) {
                tree.pressExportSnxButton();
                return " pressed";
            }
        }
        if (inForm.getView() instanceof com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) {
            com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm tree = (com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) inForm.getView();
            ULCButton pressed = inWord.equals("UPDATE") ? tree.getEditButton() : inWord.equals("DELETE") ? tree.getDeleteButton()
                    : inWord.equals("CREATE") ? tree.getAddButton() : inWord.startsWith("CREATE:") ? (ULCButton) DesktopScreens.findButton(tree.getAddButton().getDropDownMenu(), inWord.substring(7))
                    : (ULCButton) DesktopScreens.findButton(tree.getComponent(), inWord);
            if (pressed != null) {
                boolean pressable = pressed.isEnabled() && pressed.isVisible();
                pressed.doClick();
                return pressable ? " pressed" : " is disabled";
            }
        }
        ITreeNode node = inForm instanceof AbstractArgoTreeAwareFormController ? ((AbstractArgoTreeAwareFormController) inForm).getTreeWidget().getSelectedNode()
                : inForm instanceof DefaultEntityMappingFormWidgetTreeFormController ? ((DefaultEntityMappingFormWidgetTreeFormController) inForm).getCurrentNode() : null;
        for (IBaseCommand entry : node == null ? new ArrayList<IBaseCommand>() : node.getContextMenu()) {
            if (inWord.equals(entry.getUserAction())) {
                Map<String, Object> arguments = entry instanceof AbstractBaseCommand ? new HashMap<>(((AbstractBaseCommand) entry).getAttributes()) : new HashMap<>();
                arguments.put(AbstractBaseCommand.SELECTED_TREE_NODE, node);
                entry.execute(arguments);
                return " ran on " + node.getLabel();
            }
        }
        if (inForm.getForm() != null && inForm.getForm().getActions().contains(UserAction.valueOf(inWord))) {
            return inForm.performAction(UserAction.valueOf(inWord)) ? " ran" : " is disabled";
        }
        return null;
    }

    /** The node of the form's tree: Entity:gkey (root: the tree's root), or the atom keys (or texts) of its path from the root. */
    private static ITreeNode findNode(FormController inForm, String inPath) {
        ITreeNode node = inForm instanceof AbstractArgoTreeAwareFormController ? ((AbstractArgoTreeAwareFormController) inForm).getTreeWidget().getRootNode()
                : inForm instanceof DefaultEntityMappingFormWidgetTreeFormController ? ((DefaultEntityMappingFormWidgetTreeFormController) inForm).getRootNode() : null;
        if (node == null || "root".equals(inPath)) {
            return node;
        }
        int colon = inPath.indexOf(':');
        if (colon > 0) {
            return findEntityNode(node, inPath.substring(0, colon), inPath.substring(colon + 1));
        }
        for (String step : inPath.split("/")) {
            ITreeNode next = null;
            for (ITreeNode child : node.getChildren()) {
                Object value = child.getValue();
                if (step.equals(value instanceof AtomizedEnum ? ((AtomizedEnum) value).getKey() : String.valueOf(value))) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
        }
        return node;
    }

    private static ITreeNode findEntityNode(ITreeNode inNode, String inEntityName, String inKey) {
        if (inNode.getEntityId() != null && inNode.getEntityId().getEntityName().equals(inEntityName) && inKey.equals(String.valueOf(inNode.getEntityGkey()))) {
            return inNode;
        }
        for (ITreeNode child : inNode.getChildren()) {
            ITreeNode found = findEntityNode(child, inEntityName, inKey);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user selects the node in the form's tree (the tree form's web view configures its buttons for it). */
    private static void selectNode(FormController inForm, ITreeNode inNode) {
        if (inForm.getView() instanceof DefaultArgoConfigurableTreeAwareForm) {
            ((DefaultArgoConfigurableTreeAwareForm) inForm.getView()).selectNode(inNode);
        } else if (inForm.getView() instanceof com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) {
            ((com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) inForm.getView()).selectNode(inNode);
        } else if (inForm instanceof AbstractArgoTreeAwareFormController) {
            ((AbstractArgoTreeAwareFormController) inForm).getTreeWidget().setSelectedNode(inNode);
        } else {
            ((DefaultEntityMappingFormWidgetTreeFormController) inForm).selectNode(inNode);
        }
    }

    private static DefaultSharedUiTableManager childTable(FormController inForm, String inTableId) {
        for (DefaultSharedUiTableManager table : inForm.getChildTables()) {
            if (table.getTable().getId().equals(inTableId)) {
                return table;
            }
        }
        return null;
    }

    /** What the screen shows: a table's rows and actions, a form's fields, buttons, child tables, tree and menu. */
    private void printView(Object inView) {
        if (inView instanceof DefaultSharedUiTableManager) {
            _out.println(inView);
            printTable((DefaultSharedUiTableManager) inView);
            return;
        }
        FormController controller = (FormController) inView;
        _out.println(controller + (controller.isOpen() ? " open" : " closed"));
        for (CarinaFormWidget widget : controller.getFormWidgets().values()) {
            String text = String.valueOf(widget).replaceAll("\\s+", " ");
            _out.println("  " + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
        }
        _out.println("  buttons " + controller.getFormButtonView());
        for (DefaultSharedUiTableManager table : controller.getChildTables()) {
            printTable(table);
        }
        if (controller instanceof AbstractArgoTreeAwareFormController) {
            AbstractArgoTreeAwareFormController tree = (AbstractArgoTreeAwareFormController) controller;
            printTree(tree.getTreeWidget().getRootNode(), "  ", tree.getTreeWidget().getSelectedNode());
        }
        if (controller instanceof DefaultEntityMappingFormWidgetTreeFormController) {
            DefaultEntityMappingFormWidgetTreeFormController mapping = (DefaultEntityMappingFormWidgetTreeFormController) controller;
            StringBuilder sb = new StringBuilder("  tree ").append(mapping.getRootNode().getLabel()).append(':');
            for (ITreeNode child : mapping.getRootNode().getChildren()) {
                sb.append(' ').append(((AtomizedEnum) child.getValue()).getKey());
            }
            _out.println(sb);
            if (mapping.getCurrentNode() != null) {
                ITreeNode parent = mapping.getCurrentNode().getParent();
                _out.println("  selected " + mapping.getCurrentNode().getLabel() + (parent == null ? "" : " under " + parent.getLabel())
                        + (mapping.isLeaf() ? "" : ", with " + mapping.getCurrentNode().getChildren().size() + " node(s) under it"));
            }
        }
        if (controller.getView() instanceof DefaultArgoConfigurableTreeAwareForm) {
            DefaultArgoConfigurableTreeAwareForm tree = (DefaultArgoConfigurableTreeAwareForm) controller.getView();
            StringBuilder sb = new StringBuilder("  tree buttons: CREATE").append(tree.getAddButton().isDisabled() ? " (disabled)" : "");
            for (Object entry : tree.getAddButton().getCommands()) {
                sb.append(" CREATE:").append(((IBaseCommand) entry).getUserAction());
            }
            sb.append(" UPDATE").append(tree.getEditButton().isEnabled() ? "" : " (disabled)");
            sb.append(" DELETE").append(tree.getDeleteButton().isEnabled() ? "" : " (disabled)");
            _out.println(sb.append(tree.getExportSnxButtonAction() == null ? "" : " " + tree.getExportSnxButtonAction()));
        }
        if (controller.getView() instanceof com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) {
            desktop().printUlc(((com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) controller.getView()).getComponent(), "  ", new HashSet<>());
        }
        if (controller.getView() instanceof DefaultArgoInspectorVariformUiCommandLayoutStrategy) {
            StringBuilder sb = new StringBuilder("  menu of " + controller.getView().getClass().getSimpleName() + ":");
            for (Map.Entry<UserAction, Boolean> action : ((DefaultArgoInspectorVariformUiCommandLayoutStrategy) controller.getView()).getActions().entrySet()) {
                sb.append(' ').append(action.getKey()).append(action.getValue() ? "" : " (disabled)");
            }
            _out.println(sb);
        }
    }

    static Object newInstance(String inClassName) {
        try {
            return Class.forName(inClassName).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + inClassName, e);
        }
    }

    private void printTree(ITreeNode inNode, String inIndent, ITreeNode inSelected) {
        if (inNode == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(inIndent).append(inNode == inSelected ? "* " : "").append(inNode.getLabel()).append(" [");
        sb.append(inNode.getEntityId() == null ? "" : inNode.getEntityId().getEntityName() + ":").append(inNode.getValue()).append(']');
        if (!inNode.getContextMenu().isEmpty()) {
            sb.append(" menu:");
            for (IBaseCommand entry : inNode.getContextMenu()) {
                sb.append(' ').append(entry.getUserAction());
            }
        }
        _out.println(sb);
        for (ITreeNode child : inNode.getChildren()) {
            printTree(child, inIndent + "  ", inSelected);
        }
    }

    private void printTable(DefaultSharedUiTableManager inTable) {
        _out.println("  table " + inTable.getTable().getId() + ": " + inTable.getRows().size() + " row(s)");
        for (ValueHolder row : inTable.getRows()) {
            StringBuilder sb = new StringBuilder("    ").append(row.getEntityPrimaryKey());
            for (MetafieldId field : row.getFields()) {
                sb.append(' ').append(field).append('=').append(row.getFieldValue(field));
            }
            _out.println(sb);
        }
        if (!inTable.getTable().getActions().isEmpty() || inTable.getTable().getRowFormId() != null) {
            StringBuilder sb = new StringBuilder("    actions:");
            List<UserAction> actions = new ArrayList<>(inTable.getTable().getActions());
            if (inTable.getTable().getRowFormId() != null) {
                actions.addAll(0, Arrays.asList(FrameworkUserActions.CREATE, FrameworkUserActions.UPDATE));
            }
            for (UserAction action : actions) {
                sb.append(' ').append(action).append(inTable.isActionEnabled(action) ? "" : " (disabled)");
            }
            _out.println(sb.append(inTable.getSelection().isEmpty() ? "" : " on " + inTable.getSelection()));
        }
        if (inTable.getComponent() instanceof ArgoVariformUiCommandChildTableViewController) {
            IEntityCommand filter = ((ArgoVariformUiCommandChildTableViewController) inTable.getComponent()).getFilterCommand();
            _out.println("    desktop table " + inTable.getComponent().getClass().getSimpleName() + (filter instanceof ShowFilterInTableViewEntityCommand
                    ? ", filter by " + ((ShowFilterInTableViewEntityCommand) filter).getFields() : ""));
        }
        if (inTable.getComponent() instanceof ZTable) {
            ZTable component = (ZTable) inTable.getComponent();
            _out.println("    web table: " + component.getRows().size() + " row(s), filter " + (component.getFilterButton().isDisabled() ? "disabled" : "enabled"));
        }
    }

    private void report(int inDialogsBefore, int inJobsBefore) {
        printShown("dialog ", MessageDialog.getShownDialogs(), inDialogsBefore);
        printShown("progress ", JobProgressBar.getShownJobKeys(), inJobsBefore);
        String status = com.talbero.framework.presentation.FrameworkPresentationUtils.getStatusBarMessage();
        if (status != null) {
            _out.println("status " + status);
        }
        _out.println(OpenViews.getOpenViews().size() + " view(s) open");
    }

    /** What was shown (dialogs, job progress) since the first of them. */
    void printShown(String inWhat, List<String> inShown, int inFirst) {
        for (String shown : inShown.subList(Math.min(inFirst, inShown.size()), inShown.size())) {
            _out.println(inWhat + shown);
        }
    }

    /** A menu node of the navigation definitions: the nodes under it. */
    void printMenuNodes(Element inMenu) {
        NodeList children = inMenu.getElementsByTagName("node");
        for (int i = 0; i < children.getLength(); i++) {
            _out.println("  " + ((Element) children.item(i)).getAttribute("id"));
        }
    }

    /**
     * The typed text as the value of a field's widget: a plain text field (no list of values, no
     * property of an entity, not numeric in the field dictionary) keeps digits as text, as on the
     * desktop; else as convert makes it.
     */
    static Object typed(String inEntityName, MetafieldId inField, String inText, boolean inHasList) {
        return !inHasList && ViewHelper.findProperty(inField) == null && !MetafieldDictionary.isNumeric(inField) && isNumber(inText) ? inText
                : convert(inEntityName, inField, inText);
    }

    /** The typed text as the field's value: an atom, an entity key, a number, a flag, else the text. */
    static Object convert(String inEntityName, MetafieldId inField, String inText) {
        if (inText.isEmpty()) {
            return null;
        }
        Type type = null;
        if (inEntityName != null) {
            try {
                DomainQuery dq = QueryUtils.createDomainQuery(inEntityName);
                type = new DomainQuery.Hql(HibernateApi.getInstance().getSessionFactory(), dq).typeOf(inField);
            } catch (RuntimeException e) {
                type = null;
            }
        }
        if (type instanceof CustomType && AtomizedEnum.class.isAssignableFrom(type.getReturnedClass())) {
            return AtomizedEnum.getEnum(type.getReturnedClass(), inText);
        }
        if (type instanceof EntityType || type != null && Long.class.equals(type.getReturnedClass())) {
            return Long.valueOf(inText);
        }
        if (type != null && Boolean.class.equals(type.getReturnedClass()) || "true".equals(inText) || "false".equals(inText)) {
            return Boolean.valueOf(inText);
        }
        if (type == null && isNumber(inText)) {
            return Long.valueOf(inText);
        }
        return inText;
    }

    static boolean isNumber(String inText) {
        return inText.matches("-?\\d+");
    }

    /** A field of several values: its entity's getter answers an array (a release map's dependent codes). */
    static boolean takesSeveral(String inEntityName, MetafieldId inField) {
        String name = inField.getFieldId();
        try {
            return HiberCache.entityName2EntityClass(inEntityName).getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1))
                    .getReturnType().isArray();
        } catch (RuntimeException | NoSuchMethodException e) {
            return false;
        }
    }
}
