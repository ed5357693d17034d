package com.talbero.framework.presentation.view;

import com.talbero.argo.ulc.server.application.controller.table.ArgoVariformUiCommandChildTableViewController;
import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;
import com.talbero.argo.zk.DefaultArgoConfigurableTreeAwareForm;
import com.talbero.argo.zk.controller.ArgoDefaultTableController;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.IFormController;
import com.talbero.framework.presentation.ui.event.ICarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.ICarinaUIEventListener;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.zk.view.ZTable;
import org.apache.log4j.Logger;
import org.zkoss.zk.ui.AbstractComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's windows and tabs of a UI session: opens a variform as the
 * host does (a form: its controller is made, bound and built, with its UI event listener, its web
 * view and its child tables; a table: its table manager is made and filled, and composed by its ZK
 * composer where it names one) and keeps the views open until closed; an entity event fills the
 * open tables of its entity again. In a desktop (ULC) session a form gets its desktop view
 * (ulcView) and a table the desktop controller it names (ulcController). Nothing is drawn.
 */
public class OpenViews {

    private static final Logger LOGGER = Logger.getLogger(OpenViews.class);
    private static final List<Object> VIEWS = new ArrayList<>();
    private static final Map<Object, ICarinaUIEventListener> LISTENERS = new HashMap<>();
    private static Object _lastOpened;
    private static boolean _desktop;

    static {
        FrameworkPresentationUtils.getCarinaUIEventManager().addListener(new ICarinaUIEventListener() {
            public void onCarinaUIEvent(ICarinaUIEvent inEvent) {
                if (inEvent instanceof CarinaEntityUIEvent) {
                    refreshTables(((CarinaEntityUIEvent) inEvent).getEntityName());
                }
            }
        });
    }

    /** The open tables of the entity, and those shown under open forms, are filled again (an entity of theirs changed). */
    private static void refreshTables(String inEntityName) {
        List<DefaultSharedUiTableManager> tables = new ArrayList<>();
        for (Object view : getOpenViews()) {
            if (view instanceof DefaultSharedUiTableManager) {
                tables.add((DefaultSharedUiTableManager) view);
            } else if (view instanceof FormController) {
                tables.addAll(((FormController) view).getChildTables());
            }
        }
        for (DefaultSharedUiTableManager table : tables) {
            if (table.getTable().getEntityId() != null && table.getTable().getEntityId().getEntityName().equals(inEntityName)) {
                table.refresh();
            }
        }
    }

    private OpenViews() {
    }

    /** Whether the UI session is the desktop (ULC) client's (else the web client's). */
    public static synchronized void setDesktop(boolean inDesktop) {
        _desktop = inDesktop;
    }

    public static synchronized boolean isDesktop() {
        return _desktop;
    }

    /**
     * Opens the variform on the entities (no key, or a null key: a new entity) with the opening
     * command's attributes; answers the form controller or table manager, or null when the form
     * chose not to show.
     */
    public static Object open(Form inForm, String inEntityName, Serializable[] inPrimaryKeys, Map<String, Object> inAttributes) {
        LOGGER.info("open " + inForm + " " + inEntityName + " " + java.util.Arrays.toString(inPrimaryKeys) + " " + inAttributes.get("destination"));
        if (inForm.isTable()) {
            DefaultSharedUiTableManager table = createTable(inForm, inAttributes, null);
            add(table);
            return table;
        }
        FormController controller = (FormController) newInstance(inForm.getControllerClassName(), FormController.class);
        controller.setUp(inForm, inEntityName, inPrimaryKeys, inAttributes);
        add(controller);
        if (inForm.getListenerClassName() != null) {
            try {
                ICarinaUIEventListener listener = (ICarinaUIEventListener) Class.forName(inForm.getListenerClassName())
                        .getConstructor(IFormController.class).newInstance(controller);
                LISTENERS.put(controller, listener);
                FrameworkPresentationUtils.getCarinaUIEventManager().addListener(listener);
            } catch (ReflectiveOperationException e) {
                throw BizFailure.wrap(e);
            }
        }
        if (!controller.initForm()) {
            close(controller);
            return null;
        }
        String view = inForm.getAttribute(isDesktop() ? "ulcView" : "view");
        if (view != null) {
            controller.setView(createView(view, controller, inAttributes));
        }
        if (controller.getEntityGkey() != null) {
            for (String tableId : inForm.getChildTableIds()) {
                Map<String, Object> attributes = new HashMap<>(inAttributes);
                attributes.put("sourceFormController", controller);
                controller.getChildTables().add(createTable(VariformDefinitions.findTable(tableId), attributes, controller.getEntityGkey()));
            }
        }
        return controller;
    }

    private static DefaultSharedUiTableManager createTable(Form inTable, Map<String, Object> inAttributes, Serializable inParentKey) {
        DefaultSharedUiTableManager table = (DefaultSharedUiTableManager) newInstance(inTable.getTableManagerClassName(), DefaultSharedUiTableManager.class);
        table.setUp(inTable, inAttributes, inParentKey);
        table.refresh();
        if (isDesktop() && inTable.getAttribute("ulcController") != null) {
            ArgoVariformUiCommandChildTableViewController controller = (ArgoVariformUiCommandChildTableViewController) newInstance(inTable.getAttribute("ulcController"), null);
            controller.setTableId(inTable.getId());
            table.setComponent(controller);
        } else if (inTable.getAttribute("composer") != null) {
            table.setComponent(compose(inTable, inParentKey));
        }
        return table;
    }

    /**
     * The web view of a form: a configuration tree form shows the form's tree, an inspector layout
     * lays the inspected entity out with its actions menu.
     */
    private static Object createView(String inClassName, FormController inController, Map<String, Object> inAttributes) {
        Object view = newInstance(inClassName, null);
        if (view instanceof DefaultArgoConfigurableTreeAwareForm) {
            ((DefaultArgoConfigurableTreeAwareForm) view).setFormController(inController);
        } else if (view instanceof com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) {
            com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm form = (com.talbero.argo.ulc.server.application.ui.DefaultArgoConfigurableTreeAwareForm) view;
            form.setFormController(inController);
            form.initComponents();
            form.layoutComponents();
        } else if (view instanceof DefaultArgoInspectorVariformUiCommandLayoutStrategy) {
            DefaultArgoInspectorVariformUiCommandLayoutStrategy layout = (DefaultArgoInspectorVariformUiCommandLayoutStrategy) view;
            layout.setController(inController);
            layout.setAttributes(new HashMap<>(inAttributes));
            layout.populateMenus();
        }
        return view;
    }

    /**
     * The table composed as the web client composes it: its composer, after composing a component
     * opened with the table's id (a child table: its parent's key and isChild), answers the ZK table.
     */
    private static Object compose(Form inTable, Serializable inParentKey) {
        AbstractComponent component = new AbstractComponent() {
        };
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(ZTable.ARG_TABLE_ID, inTable.getId());
        if (inParentKey != null) {
            arguments.put(ZTable.ARG_PARENT_KEY, inParentKey);
            arguments.put("isChild", Boolean.TRUE);
        }
        component.setAttribute(ArgoDefaultTableController.ARGUMENTS_ATTRIBUTE, arguments);
        ArgoDefaultTableController composer = (ArgoDefaultTableController) newInstance(inTable.getAttribute("composer"), null);
        composer.doAfterCompose(component);
        return composer.getTable();
    }

    private static Object newInstance(String inClassName, Class inDefault) {
        try {
            return (inClassName == null ? inDefault : Class.forName(inClassName)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizFailure.wrap(e);
        }
    }

    private static synchronized void add(Object inView) {
        VIEWS.add(inView);
        _lastOpened = inView;
    }

    /** Closes the view (a form controller is disposed and its event listener removed). */
    public static void close(Object inView) {
        boolean open;
        ICarinaUIEventListener listener;
        synchronized (OpenViews.class) {
            open = VIEWS.remove(inView);
            listener = LISTENERS.remove(inView);
        }
        if (listener != null) {
            FrameworkPresentationUtils.getCarinaUIEventManager().removeListener(listener);
        }
        if (open && inView instanceof FormController) {
            ((FormController) inView).dispose();
        }
    }

    public static synchronized List<Object> getOpenViews() {
        return new ArrayList<>(VIEWS);
    }

    /** The view opened last (it may be closed by now), or null. */
    public static synchronized Object getLastOpened() {
        return _lastOpened;
    }

    /** Closes every view. */
    public static void closeAll() {
        for (Object view : getOpenViews()) {
            close(view);
        }
        synchronized (OpenViews.class) {
            _lastOpened = null;
        }
    }
}
