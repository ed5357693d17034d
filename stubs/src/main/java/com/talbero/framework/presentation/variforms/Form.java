package com.talbero.framework.presentation.variforms;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.ValueSource;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's variform definition: a form (its controller, submit command
 * and event listener classes and its fields) or a table (its table manager class, fields, actions
 * and the form its rows open in), with its title and entity. Child tables of a form list the
 * entities whose parent field holds the form's key. A computed field is queried as the fields it
 * depends on and its value set by its synthesizer. An action names the command it runs (a class, or
 * a form that opens on the selected rows); the definition's other attributes (the web view of a
 * form, the ZK composer of a table, ...) are kept by name.
 */
public class Form implements Serializable, ITableDefinition {

    private final String _id;
    private final boolean _table;
    private PropertyKey _title;
    private EntityId _entityId;
    private String _controllerClassName;
    private String _tableManagerClassName;
    private String _submitCommandClassName;
    private String _listenerClassName;
    private MetafieldId _parentFieldId;
    private String _rowFormId;
    private final List<FormFieldItem> _fields = new ArrayList<>();
    private final List<UserAction> _actions = new ArrayList<>();
    private final List<String> _childTableIds = new ArrayList<>();
    private final Map<UserAction, String[]> _actionCommands = new HashMap<>();
    private final Map<String, String> _attributes = new HashMap<>();

    public Form(String inId, boolean inTable) {
        _id = inId;
        _table = inTable;
    }

    public String getId() {
        return _id;
    }

    public boolean isTable() {
        return _table;
    }

    public PropertyKey getTitle() {
        return _title;
    }

    public void setTitle(PropertyKey inTitle) {
        _title = inTitle;
    }

    public EntityId getEntityId() {
        return _entityId;
    }

    public void setEntityId(EntityId inEntityId) {
        _entityId = inEntityId;
    }

    public String getControllerClassName() {
        return _controllerClassName;
    }

    public void setControllerClassName(String inControllerClassName) {
        _controllerClassName = inControllerClassName;
    }

    public String getTableManagerClassName() {
        return _tableManagerClassName;
    }

    public void setTableManagerClassName(String inTableManagerClassName) {
        _tableManagerClassName = inTableManagerClassName;
    }

    public String getSubmitCommandClassName() {
        return _submitCommandClassName;
    }

    public void setSubmitCommandClassName(String inSubmitCommandClassName) {
        _submitCommandClassName = inSubmitCommandClassName;
    }

    public String getListenerClassName() {
        return _listenerClassName;
    }

    public void setListenerClassName(String inListenerClassName) {
        _listenerClassName = inListenerClassName;
    }

    /** For a child table: the field of its entity that holds the parent form's key. */
    public MetafieldId getParentFieldId() {
        return _parentFieldId;
    }

    public void setParentFieldId(MetafieldId inParentFieldId) {
        _parentFieldId = inParentFieldId;
    }

    public void setRowFormId(String inRowFormId) {
        _rowFormId = inRowFormId;
    }

    /** For a table: the form its rows open in (create, update), or null. */
    public String getRowFormId() {
        return _rowFormId;
    }

    public List<FormFieldItem> getFields() {
        return _fields;
    }

    public FormFieldItem getField(MetafieldId inMetafieldId) {
        for (FormFieldItem field : _fields) {
            if (field.getMetafieldId().equals(inMetafieldId)) {
                return field;
            }
        }
        return null;
    }

    /** For a table: the fields a user may filter it by, its columns. */
    public MetafieldIdList getComplexQueryableFields(RequestContext inRequestContext) {
        MetafieldIdList fields = new MetafieldIdList();
        for (FormFieldItem field : _fields) {
            fields.add(field.getMetafieldId());
        }
        return fields;
    }

    /** The fields a query reads for the definition's fields. */
    public MetafieldIdList getQueriedFields() {
        return getQueriedFields(getComplexQueryableFields(null));
    }

    /** The fields a query reads for those fields: a computed field's dependent fields in its place, each field once. */
    public MetafieldIdList getQueriedFields(MetafieldIdList inFields) {
        MetafieldIdList queried = new MetafieldIdList();
        for (MetafieldId field : inFields) {
            FormFieldItem item = getField(field);
            MetafieldIdList parts = item != null && item.getSynthesizer() != null ? item.getDependentFields() : new MetafieldIdList(new MetafieldId[]{field});
            for (MetafieldId part : parts) {
                if (!queried.contains(part)) {
                    queried.add(part);
                }
            }
        }
        return queried;
    }

    /** Sets each computed field of the definition in the row, from the values of the source. */
    public void synthesizeFields(ValueObject inRow, ValueSource inValues) {
        for (FormFieldItem field : _fields) {
            if (field.getSynthesizer() != null) {
                inRow.setFieldValue(field.getMetafieldId(), field.synthesize(inValues));
            }
        }
    }

    public List<UserAction> getActions() {
        return _actions;
    }

    public List<String> getChildTableIds() {
        return _childTableIds;
    }

    /** The action runs that command class, or opens that form on the selection (one of the two is null). */
    public void setActionCommand(UserAction inAction, String inCommandClassName, String inFormId) {
        _actionCommands.put(inAction, new String[]{inCommandClassName, inFormId});
    }

    /**
     * A new command of the action as the definition binds it (its class, or a command opening its
     * form), or null when the definition binds none.
     */
    public AbstractBaseCommand createActionCommand(UserAction inAction) {
        String[] command = _actionCommands.get(inAction);
        if (command == null) {
            return null;
        }
        if (command[0] == null) {
            return command[1] == null ? null : new VariformUiCommand(command[1]);
        }
        try {
            return (AbstractBaseCommand) Class.forName(command[0]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizFailure.wrap(e);
        }
    }

    /** An attribute of the definition by name (e.g. view, composer), or null. */
    public String getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, String inValue) {
        _attributes.put(inName, inValue);
    }

    public String toString() {
        return _id + (_entityId == null ? "" : "(" + _entityId + ")");
    }
}
