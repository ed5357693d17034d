package com.talbero.framework.presentation.variforms;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's variform registry: the form and table definitions read from
 * every classpath*:variforms/*.xml file (elements form and table: id, entity, title, titleText,
 * controller, submitCommand, listener, manager, parentField, rowForm; children field (id, required,
 * lov, widget; a widget "childTable" names controller, table, form and masterField; a computed field
 * names its synthesizer bean and dependsOn, its dependent fields separated by commas), action (id,
 * the command class it runs or the form it opens) and childTable (id)); every attribute of a form
 * or table is kept by name (view, composer, ...). A form and a table may share an id; findTable
 * answers the table of such an id.
 */
public class VariformDefinitions {

    private static Map<String, Form> _forms;
    private static Map<String, Form> _sharedTables;

    private VariformDefinitions() {
    }

    /**
     * The definition of that id; an unknown id fails.
     */
    public static Form findForm(String inId) {
        Form form = forms().get(inId);
        if (form == null) {
            throw BizFailure.create("No variform defined with id " + inId);
        }
        return form;
    }

    /**
     * The table definition of that id: the table when a form and a table share the id (the desktop
     * and the web screens name some ids the other way round), else the definition of the id.
     */
    public static Form findTable(String inId) {
        forms();
        Form table = _sharedTables.get(inId);
        return table != null ? table : findForm(inId);
    }

    /** The field as the first form that holds it defines it, or null. */
    public static FormFieldItem findFieldDefinition(MetafieldId inField) {
        for (Form form : forms().values()) {
            if (!form.isTable() && form.getField(inField) != null) {
                return form.getField(inField);
            }
        }
        return null;
    }

    public static boolean isDefined(String inId) {
        return inId != null && forms().containsKey(inId);
    }

    private static synchronized Map<String, Form> forms() {
        if (_forms == null) {
            Map<String, Form> forms = new LinkedHashMap<>();
            Map<String, Form> sharedTables = new LinkedHashMap<>();
            try {
                for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:variforms/*.xml")) {
                    try (InputStream in = resource.getInputStream()) {
                        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                        NodeList children = root.getChildNodes();
                        for (int i = 0; i < children.getLength(); i++) {
                            if (children.item(i) instanceof Element) {
                                Form form = read((Element) children.item(i));
                                Form other = forms.get(form.getId());
                                if (other != null && other.isTable() != form.isTable()) {
                                    sharedTables.put(form.getId(), form.isTable() ? form : other);
                                    forms.put(form.getId(), form.isTable() ? other : form);
                                    continue;
                                }
                                forms.put(form.getId(), form);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw BizFailure.wrap(e);
            }
            _sharedTables = sharedTables;
            _forms = forms;
        }
        return _forms;
    }

    private static Form read(Element inElement) {
        Form form = new Form(inElement.getAttribute("id"), "table".equals(inElement.getTagName()));
        String title = attribute(inElement, "title");
        if (title != null) {
            String text = attribute(inElement, "titleText");
            form.setTitle(text == null ? PropertyKeyFactory.valueOf(title) : PropertyKeyFactory.keyWithFormat(title, text));
        }
        String entity = attribute(inElement, "entity");
        if (entity != null) {
            form.setEntityId(new EntityId(entity));
        }
        form.setControllerClassName(attribute(inElement, "controller"));
        form.setSubmitCommandClassName(attribute(inElement, "submitCommand"));
        form.setListenerClassName(attribute(inElement, "listener"));
        form.setTableManagerClassName(attribute(inElement, "manager"));
        form.setRowFormId(attribute(inElement, "rowForm"));
        String parentField = attribute(inElement, "parentField");
        if (parentField != null) {
            form.setParentFieldId(MetafieldIdFactory.valueOf(parentField));
        }
        for (int i = 0; i < inElement.getAttributes().getLength(); i++) {
            Node attribute = inElement.getAttributes().item(i);
            form.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList children = inElement.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            if ("field".equals(child.getTagName())) {
                FormFieldItem field = new FormFieldItem(MetafieldIdFactory.valueOf(child.getAttribute("id")), null, DisplayMode.EDITABLE);
                field.setRequired("true".equals(child.getAttribute("required")));
                field.setLovKey(attribute(child, "lov"));
                field.setWidget(attribute(child, "widget"));
                if (FormFieldItem.WIDGET_CHILD_TABLE.equals(field.getWidget())) {
                    field.setChildTable(attribute(child, "controller"), attribute(child, "table"), attribute(child, "form"), attribute(child, "masterField"));
                }
                if (attribute(child, "synthesizer") != null) {
                    MetafieldIdList dependentFields = new MetafieldIdList();
                    for (String dependentField : child.getAttribute("dependsOn").split(",")) {
                        dependentFields.add(MetafieldIdFactory.valueOf(dependentField.trim()));
                    }
                    field.setSynthesizer(attribute(child, "synthesizer"), dependentFields);
                }
                form.getFields().add(field);
            } else if ("action".equals(child.getTagName())) {
                form.getActions().add(UserAction.valueOf(child.getAttribute("id")));
                form.setActionCommand(UserAction.valueOf(child.getAttribute("id")), attribute(child, "command"), attribute(child, "form"));
            } else if ("childTable".equals(child.getTagName())) {
                form.getChildTableIds().add(child.getAttribute("id"));
            }
        }
        return form;
    }

    private static String attribute(Element inElement, String inName) {
        String value = inElement.getAttribute(inName);
        return value == null || value.isEmpty() ? null : value;
    }
}
