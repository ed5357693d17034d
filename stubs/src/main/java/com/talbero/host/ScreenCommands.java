package com.talbero.host;

import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.EdiJobProgressViewController;
import com.talbero.community.ulc.server.application.controller.tree.AbstractEntityTreeController;
import com.talbero.community.ulc.server.application.controller.tree.EntityTreeNodeController;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.ICommand;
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
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.ulc.server.application.controller.form.AbstractShowFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.model.table.AbstractMetafieldTableModel;
import com.talbero.framework.ulc.server.application.navigation.NavigationId;
import com.talbero.framework.ulc.server.application.navigation.NavigationNodeRegistry;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCMenuItem;
import com.ulcjava.base.application.ULCWindow;
import org.hibernate.type.CustomType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Host-side screen commands of the launcher: registers the entity commands of every
 * IUiEntityCommandProvider bean at start, runs a registered user action on entity keys, and opens a
 * form as the host does, types values into its fields and presses its buttons; then tells what the
 * screens showed (dialogs, job progress, the open form's fields, tables and tree). "form ulc" does
 * the same with the desktop (ULC) forms.
 */
public class ScreenCommands {

    /** The desktop client's screens that open a form: form id, navigation node, its table view controller and table. */
    private static final String[][] ULC_SCREENS = {
            {"EDI002", "EDI_TRADING_PARTNER", "com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController", "EDI001"},
            {"EDI004", "EDI_MAILBOX", "com.talbero.edi.ulc.server.application.controller.table.EdiMailboxTableViewController", "EDI003"},
            {"EDI010", "EDI_SESSION", "com.talbero.edi.ulc.server.application.controller.table.EdiSessionTableViewController", "EDI009"},
            {"EDI014", "EDI_INTERCHANGE", "com.talbero.edi.ulc.server.application.controller.table.EdiInterchangeTableViewController", "EDI013"},
            {"FORM_EDIBATCH_ENTITY", "EDI_BATCH", "com.talbero.edi.ulc.server.application.controller.table.EdiBatchTableViewController", "TABLE_EDI_BATCHES"},
            {"EDI_JOB_DEFINITION", "EDI_JOB_DEFINITION", "com.talbero.edi.ulc.server.application.controller.table.EdiJobDefinitionTableViewController", "EDI_JOB_DEFINITIONS"},
    };
    private static final String ULC_CONFIG_TREE = "com.talbero.edi.ulc.server.application.controller.tree.EdiConfigTreeViewController";
    private static final String ULC_UPLOAD_COMMAND = "com.talbero.edi.ulc.server.application.controller.form.ShowEdiFileUploadCommand";

    private final PrintStream _out;

    public ScreenCommands(PrintStream inOut) {
        _out = inOut;
    }

    /** At start: every IUiEntityCommandProvider bean registers its commands. */
    public static void registerEntityCommands() {
        for (Object provider : Roastery.getApplicationContext().getBeansOfType(IUiEntityCommandProvider.class).values()) {
            ((IUiEntityCommandProvider) provider).register(ControllerHelper.getUiEntityCommandRegistry());
        }
    }

    /**
     * action &lt;user action&gt; [entity name] &lt;gkey ...&gt;: the command registered for the action (entity
     * command registry) runs on those keys (entity EdiBatch unless named).
     */
    public void action(List<String> inWords) {
        UserAction action = UserAction.valueOf(inWords.get(0));
        int first = 1;
        String entityName = "EdiBatch";
        if (inWords.size() > 1 && !isNumber(inWords.get(1))) {
            entityName = inWords.get(1);
            first = 2;
        }
        List<Serializable> keys = new ArrayList<>();
        for (String word : inWords.subList(first, inWords.size())) {
            keys.add(Long.valueOf(word));
        }
        IEntityCommand command = ControllerHelper.getUiEntityCommandRegistry().get(action);
        if (command == null) {
            _out.println("no command registered for " + action);
            return;
        }
        int dialogs = MessageDialog.getShownDialogs().size();
        int jobs = JobProgressBar.getShownJobKeys().size();
        command.execute(entityName, keys.toArray(new Serializable[0]));
        _out.println(action + " ran on " + entityName + " " + keys);
        report(dialogs, jobs);
    }

    /**
     * form &lt;form id&gt; [gkey] [field=value ...] [file=&lt;path&gt;] [&lt;button action&gt; ...]: opens the form
     * (no key: a new entity), types the values, picks the file for the next file dialog, presses the
     * buttons in order.
     */
    public void form(List<String> inWords) {
        if ("ulc".equals(inWords.get(0))) {
            formUlc(inWords.subList(1, inWords.size()));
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
        if (!(view instanceof FormController)) {
            _out.println(view == null ? formId + " did not open" : String.valueOf(view));
            if (view instanceof DefaultSharedUiTableManager) {
                printTable((DefaultSharedUiTableManager) view);
            }
            report(dialogs, jobs);
            return;
        }
        FormController controller = (FormController) view;
        for (String word : inWords.subList(next, inWords.size())) {
            int eq = word.indexOf('=');
            if (word.startsWith("file=")) {
                FileChooserHelper.setClientSelection(word.substring(5));
            } else if (eq > 0) {
                MetafieldId field = MetafieldIdFactory.valueOf(word.substring(0, eq));
                ICarinaWidget widget = controller.getFormWidget(field);
                if (widget == null) {
                    _out.println("no field " + field + " on " + formId);
                    return;
                }
                widget.setValue(convert(controller.getEntityName(), field, word.substring(eq + 1)));
            } else {
                CarinaButton button = controller.getButton(UserAction.valueOf(word));
                if (button == null) {
                    _out.println("no button " + word + " on " + formId);
                    return;
                }
                _out.println(word + (button.press() ? " pressed" : " is disabled"));
            }
        }
        _out.println(controller + (controller.isOpen() ? " open" : " closed"));
        for (CarinaFormWidget widget : controller.getFormWidgets().values()) {
            _out.println("  " + widget);
        }
        for (DefaultSharedUiTableManager table : controller.getChildTables()) {
            printTable(table);
        }
        if (controller instanceof AbstractArgoTreeAwareFormController) {
            printTree(((AbstractArgoTreeAwareFormController) controller).getTreeWidget().getRootNode(), "  ");
        }
        report(dialogs, jobs);
    }

    /**
     * form ulc &lt;form id&gt; [gkey] [field=value ...] [&lt;button&gt; ...]: opens the desktop (ULC) form as
     * the desktop client does (the table view controller of its navigation node, with the row of
     * the key selected, runs its Update command, else its Create command; the batch inspector
     * through its registered action, the upload through its command, the configuration tree
     * through its tree view controller), types the values into the form's widgets, clicks the
     * buttons (by action or by their text) in order and tells what the dialogs show.
     */
    public void formUlc(List<String> inWords) {
        String formId = inWords.get(0);
        Serializable key = null;
        int next = 1;
        if (inWords.size() > 1 && isNumber(inWords.get(1))) {
            key = Long.valueOf(inWords.get(1));
            next = 2;
        }
        if ("EDI046".equals(formId)) {
            AbstractEntityTreeController tree = (AbstractEntityTreeController) newInstance(ULC_CONFIG_TREE);
            _out.println(tree.getName() + " actions " + tree.getActions());
            for (EntityTreeNodeController level : tree.getNodeControllers()) {
                if (level.getParentController() == null) {
                    printUlcTree(level, null, "  ");
                }
            }
            return;
        }
        ULCWindow frame = ControllerHelper.getMainFrame();
        List<ULCComponent> before = Arrays.asList(frame.getComponents());
        int dialogs = MessageDialog.getShownDialogs().size();
        int jobs = EdiJobProgressViewController.getShownJobs().size();
        IMetafieldFormView formView = null;
        String entityName = null;
        if ("EDI050".equals(formId)) {
            if (key == null) {
                _out.println("EDI050 inspects a batch: give its key");
                return;
            }
            IUiEntityCommand inspector = ControllerHelper.getUiEntityCommandRegistry().get(ArgoUserActions.EDI_INSPECTOR_EDIBATCH);
            inspector.setParentWindow(frame);
            inspector.execute("EdiBatch", new Serializable[]{key});
        } else if ("EDI039".equals(formId)) {
            ((ICommand) newInstance(ULC_UPLOAD_COMMAND)).execute();
        } else {
            IEntityCommand command = openUlcForm(formId, key);
            if (command == null) {
                reportUlc(dialogs, jobs);
                return;
            }
            if (command instanceof AbstractShowFormCommand) {
                formView = ((AbstractShowFormCommand) command).getFormView();
                entityName = VariformDefinitions.findForm(formId).getEntityId().getEntityName();
            }
        }
        List<ULCDialog> opened = new ArrayList<>();
        for (ULCComponent component : frame.getComponents()) {
            if (component instanceof ULCDialog && !before.contains(component)) {
                opened.add((ULCDialog) component);
            }
        }
        if (opened.isEmpty()) {
            _out.println(formId + " did not open");
            reportUlc(dialogs, jobs);
            return;
        }
        for (String word : inWords.subList(next, inWords.size())) {
            int eq = word.indexOf('=');
            if (eq > 0) {
                MetafieldId field = MetafieldIdFactory.valueOf(word.substring(0, eq));
                IFormWidget widget = formView != null ? formView.getForm().getFormWidget(field) : findWidget(opened.get(0), field);
                if (widget == null) {
                    _out.println("no field " + field + " on " + formId);
                    return;
                }
                widget.setValue(convert(entityName, field, word.substring(eq + 1)));
            } else {
                ULCComponent button = formView != null ? formView.getButton(UserAction.valueOf(word)) : null;
                if (button == null) {
                    button = findButton(opened.get(0), word);
                }
                if (button == null) {
                    _out.println("no button " + word + " on " + formId);
                    return;
                }
                boolean pressable = button.isEnabled() && button.isVisible();
                if (button instanceof ULCMenuItem) {
                    ((ULCMenuItem) button).doClick();
                } else {
                    ((ULCButton) button).doClick();
                }
                _out.println(word + (pressable ? " clicked" : " is disabled"));
            }
        }
        for (ULCComponent component : frame.getComponents()) {
            if (component instanceof ULCDialog && !before.contains(component) && !opened.contains(component)) {
                opened.add((ULCDialog) component);
            }
        }
        for (ULCDialog dialog : opened) {
            printUlc(dialog, "", new HashSet<IFormWidget>());
        }
        reportUlc(dialogs, jobs);
    }

    /**
     * Runs the Update command (row of the key selected) or the Create command of the form's screen;
     * a form no screen opens gets the plain show-form command. Answers the command run, or null.
     */
    private IEntityCommand openUlcForm(String inFormId, Serializable inKey) {
        for (String[] screen : ULC_SCREENS) {
            if (!screen[0].equals(inFormId)) {
                continue;
            }
            NavigationId node = NavigationId.getInstance(screen[1]);
            NavigationNodeRegistry.setScreen(node, screen[2], screen[3], screen[0]);
            DefaultVariformTableViewController table = (DefaultVariformTableViewController) NavigationNodeRegistry.createController(node);
            ULCMetafieldTable rows = table.getTable();
            UserAction action = FrameworkUserActions.CREATE;
            if (inKey != null) {
                action = FrameworkUserActions.UPDATE;
                int row = -1;
                for (int i = 0; i < rows.getRowCount(); i++) {
                    if (inKey.equals(rows.getMetafieldTableModel().getPrimaryKey(i))) {
                        row = i;
                    }
                }
                if (row < 0) {
                    _out.println("no row " + inKey + " in table " + screen[3]);
                    return null;
                }
                rows.getSelectionModel().setSelectedIndices(new int[]{row});
            }
            IEntityCommand command = table.getActionCommand(action, TableLocation.DROP_DOWN_BUTTON_PANE);
            if (command == null) {
                _out.println("no " + action + " on table " + screen[3]);
                return null;
            }
            table.performAction(action, TableLocation.DROP_DOWN_BUTTON_PANE);
            return command;
        }
        AbstractShowFormCommand command = inKey == null ? new ShowCreateFormCommand(inFormId) : new ShowUpdateFormCommand(inFormId);
        command.setParentWindow(ControllerHelper.getMainFrame());
        String entityName = VariformDefinitions.findForm(inFormId).getEntityId().getEntityName();
        command.execute(entityName, inKey == null ? new Serializable[0] : new Serializable[]{inKey});
        return command;
    }

    private static Object newInstance(String inClassName) {
        try {
            return Class.forName(inClassName).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + inClassName, e);
        }
    }

    private void printUlcTree(EntityTreeNodeController inLevel, Serializable inParentKey, String inIndent) {
        for (Map.Entry<Serializable, String> node : inLevel.findNodes(inParentKey).entrySet()) {
            _out.println(inIndent + node.getValue() + " [" + node.getKey() + "]");
            for (EntityTreeNodeController child : inLevel.getChildControllers()) {
                printUlcTree(child, node.getKey(), inIndent + "  ");
            }
        }
    }

    /** The widget of that field shown in the component (the form's widgets laid out in it). */
    private static IFormWidget findWidget(ULCComponent inComponent, MetafieldId inField) {
        IFormWidget widget = AbstractFormWidget.findWidget(inComponent);
        if (widget != null && widget.getMetafieldId().equals(inField)) {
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

    /** The button (or item of an actions menu) shown in the component whose text or name is that word. */
    private static ULCComponent findButton(ULCComponent inComponent, String inWord) {
        if (inComponent instanceof ULCButton && (inWord.equalsIgnoreCase(((ULCButton) inComponent).getText()) || inWord.equals(inComponent.getName()))) {
            return inComponent;
        }
        if (inComponent instanceof ULCMenuItem && (inWord.equalsIgnoreCase(((ULCMenuItem) inComponent).getText()) || inWord.equals(inComponent.getName()))) {
            return inComponent;
        }
        if (inComponent instanceof ULCDropDownButton) {
            return findButton(((ULCDropDownButton) inComponent).getDropDownMenu(), inWord);
        }
        if (inComponent instanceof ULCContainer) {
            for (ULCComponent child : ((ULCContainer) inComponent).getComponents()) {
                ULCComponent button = findButton(child, inWord);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * What a ULC component shows: a dialog with its title, a form widget with its value, a table
     * with its rows, buttons, an actions menu, named labels (field values) and panels.
     */
    private void printUlc(ULCComponent inComponent, String inIndent, Set<IFormWidget> inPrinted) {
        IFormWidget widget = AbstractFormWidget.findWidget(inComponent);
        if (widget != null) {
            if (inPrinted.add(widget)) {
                _out.println(inIndent + widget);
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
        } else if (inComponent instanceof ULCDropDownButton) {
            String text = ((ULCButton) inComponent).getText();
            StringBuilder sb = new StringBuilder(inIndent).append("actions").append(text == null ? "" : " " + text).append(state).append(':');
            for (ULCComponent item : ((ULCDropDownButton) inComponent).getDropDownMenu().getComponents()) {
                if (item instanceof ULCMenuItem) {
                    sb.append(' ').append(item.getName()).append(item.isEnabled() ? "" : " (disabled)");
                }
            }
            _out.println(sb);
            return;
        } else if (inComponent instanceof ULCButton) {
            _out.println(inIndent + "button " + ((ULCButton) inComponent).getText() + state);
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

    private void printUlcTable(ULCMetafieldTable inTable, String inIndent) {
        AbstractMetafieldTableModel model = inTable.getMetafieldTableModel();
        _out.println(inIndent + "table: " + model.getRowCount() + " row(s)");
        for (int row = 0; row < model.getRowCount(); row++) {
            StringBuilder sb = new StringBuilder(inIndent).append("  ").append(model.getPrimaryKey(row));
            for (int column = 0; column < model.getColumnCount(); column++) {
                sb.append(' ').append(model.getColumns().get(column)).append('=').append(model.getValueAt(row, column));
            }
            _out.println(sb);
        }
    }

    private void reportUlc(int inDialogsBefore, int inJobsBefore) {
        List<String> jobs = EdiJobProgressViewController.getShownJobs();
        for (String job : jobs.subList(Math.min(inJobsBefore, jobs.size()), jobs.size())) {
            _out.println("progress " + job);
        }
        List<String> dialogs = MessageDialog.getShownDialogs();
        for (String dialog : dialogs.subList(Math.min(inDialogsBefore, dialogs.size()), dialogs.size())) {
            _out.println("dialog " + dialog);
        }
    }

    private void printTree(ITreeNode inNode, String inIndent) {
        if (inNode == null) {
            return;
        }
        _out.println(inIndent + inNode.getLabel() + " [" + inNode.getValue() + "]");
        for (ITreeNode child : inNode.getChildren()) {
            printTree(child, inIndent + "  ");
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
    }

    private void report(int inDialogsBefore, int inJobsBefore) {
        List<String> dialogs = MessageDialog.getShownDialogs();
        for (String dialog : dialogs.subList(Math.min(inDialogsBefore, dialogs.size()), dialogs.size())) {
            _out.println("dialog " + dialog);
        }
        List<String> jobs = JobProgressBar.getShownJobKeys();
        for (String job : jobs.subList(Math.min(inJobsBefore, jobs.size()), jobs.size())) {
            _out.println("progress " + job);
        }
        String status = com.talbero.framework.presentation.FrameworkPresentationUtils.getStatusBarMessage();
        if (status != null) {
            _out.println("status " + status);
        }
        _out.println(OpenViews.getOpenViews().size() + " view(s) open");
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

    private static boolean isNumber(String inText) {
        return inText.matches("-?\\d+");
    }
}
