package com.talbero.host;

import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.CarinaFormWidget;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.IRegisteredCommandFetcher;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;
import org.hibernate.type.CustomType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Host-side screen commands of the launcher: registers the entity commands of every
 * IUiEntityCommandProvider bean at start, runs a registered user action on entity keys, and opens a
 * form as the host does, types values into its fields and presses its buttons; then tells what the
 * screens showed (dialogs, job progress, the open form's fields, tables and tree).
 */
public class ScreenCommands {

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
     * command registry, else the registered-command bean) runs on those keys (entity EdiBatch unless
     * named).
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
        if (command == null && PresentationContextUtils.getRequestContext().containsBeanDefinition("registeredCommandFetcher")) {
            IBaseCommand registered = ((IRegisteredCommandFetcher) Roastery.getBean("registeredCommandFetcher")).fetchRegisteredCommand(action);
            if (registered != null) {
                registered.setUserAction(action.getName());
            }
            command = registered;
        }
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
