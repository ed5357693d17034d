package com.talbero.framework.ulc.server.application.view;

import com.talbero.argo.ulc.server.application.controller.form.AbstractArgoInspectorViewController;
import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.AbstractShowFormCommand;
import com.talbero.framework.ulc.server.application.view.form.widget.ComboBoxFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.PredicateFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.TextFormWidget;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;
import com.talbero.framework.ulc.server.extension.ULCCarinaDialog;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCWindow;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.type.Type;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Stand-in for the host application's view helpers: buttons and dialogs, the default widget of a
 * field (by the type of its mapped property), translations, and field values of stored entities.
 */
public class ViewHelper {

    /**
     * A field of the entity with that key (an association as its key), or null.
     */
    public static Object getEntityFieldValue(String inEntityName, Serializable inKey, MetafieldId inField) {
        DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqField(inField).addDqPredicate(PredicateFactory.pkEq(inKey));
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        return result.getTotalResultCount() == 0 ? null : result.getValue(0, inField);
    }

    /**
     * The mapped fields among those of the entity with that key, and those the entity computes (a
     * getter of its own), or null if there is no such entity.
     */
    public static ValueHolder getEntityFieldValues(String inEntityName, Serializable inKey, MetafieldIdList inFields, boolean inUnused) {
        DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.pkEq(inKey));
        MetafieldIdList mapped = new MetafieldIdList();
        for (int i = 0; i < inFields.getSize(); i++) {
            if (findProperty(inFields.get(i)) != null) {
                mapped.add(inFields.get(i));
                dq.addDqField(inFields.get(i));
            }
        }
        ValueObject values = new ValueObject(inEntityName);
        values.setEntityPrimaryKey(inKey);
        if (mapped.getSize() == 0) {
            return values;
        }
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        if (result.getTotalResultCount() == 0) {
            return null;
        }
        for (int i = 0; i < mapped.getSize(); i++) {
            values.setFieldValue(mapped.get(i), result.getValue(0, mapped.get(i)));
        }
        if (mapped.getSize() < inFields.getSize()) {
            // the entity's getters may read its lazy collections: they run in a session
            new PersistenceTemplate(FrameworkPresentationUtils.getUserContext()).invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    HibernatingEntity entity = (HibernatingEntity) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                            QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.pkEq(inKey)));
                    for (int i = 0; entity != null && i < inFields.getSize(); i++) {
                        if (!mapped.contains(inFields.get(i)) && HibernatingEntity.hasGetter(entity, inFields.get(i))) {
                            values.setFieldValue(inFields.get(i), entity.getFieldValue(inFields.get(i)));
                        }
                    }
                }
            });
        }
        return values;
    }

    /**
     * The key of the entity whose field has that value, or null.
     */
    public static Object getEntityPrimaryKey(String inEntityName, String inValue, MetafieldId inField) {
        DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.eq(inField, inValue));
        Serializable[] keys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
        return keys.length == 0 ? null : keys[0];
    }

    public static String getTranslation(PropertyKey inKey) {
        return getTranslation(inKey, null);
    }

    public static String getTranslation(PropertyKey inKey, Object[] inParms) {
        return inKey == null ? null : MessageCollectorUtils.expandMessage(inKey, null, inParms);
    }

    public static ULCButton createButton(PropertyKey inLabel, FrameworkIcons.FrameworkIcon inIcon) {
        ULCButton button = new ULCCarinaButton(inLabel == null ? null : getTranslation(inLabel));
        if (inIcon != null) {
            button.setIcon(inIcon.getIcon());
        }
        return button;
    }

    public static ULCCarinaButton createCancelButton() {
        return new ULCCarinaButton(getTranslation(PropertyKeyFactory.keyWithFormat("LABEL_ACTION_CANCEL", "Cancel")));
    }

    public static ULCCarinaButton createHelpButton() {
        return new ULCCarinaButton(getTranslation(PropertyKeyFactory.keyWithFormat("LABEL_ACTION_HELP", "Help")));
    }

    public static ULCCarinaButton createDeleteButton() {
        return new ULCCarinaButton(getTranslation(PropertyKeyFactory.keyWithFormat("LABEL_ACTION_DELETE", "Delete")));
    }

    public static ULCDropDownButton createDropDownButton() {
        return new ULCDropDownButton();
    }

    /**
     * A dialog owned by the window, holding the content.
     */
    public static ULCCarinaDialog createDialog(ULCWindow inOwner, ULCComponent inContent, PropertyKey inTitle, boolean inModal) {
        ULCCarinaDialog dialog = new ULCCarinaDialog(inOwner, getTranslation(inTitle), inModal);
        ULCBorderLayoutPane content = new ULCBorderLayoutPane();
        content.add(inContent, ULCBorderLayoutPane.CENTER);
        dialog.setContentPane(content);
        return dialog;
    }

    public static ULCComponent createTitledBorderPane(ULCBoxPane inPane, PropertyKey inTitle) {
        return createTitledBorderPane(inPane, getTranslation(inTitle));
    }

    public static ULCComponent createTitledBorderPane(ULCBoxPane inPane, String inTitle) {
        ULCBorderLayoutPane pane = new ULCBorderLayoutPane();
        pane.add(new ULCLabel(inTitle), ULCBorderLayoutPane.NORTH);
        pane.add(inPane, ULCBorderLayoutPane.CENTER);
        return pane;
    }

    /**
     * The default widget of the field as the form that defines it defines it (required, list of
     * values), else of the bare field.
     */
    public static IFormWidget createDefaultWidget(MetafieldId inField) {
        FormFieldItem defined = VariformDefinitions.findFieldDefinition(inField);
        return createDefaultWidget(defined != null ? defined : new FormFieldItem(inField, null, DisplayMode.EDITABLE));
    }

    /**
     * The widget the field's definition names (predicate), else a list of values for a field with a
     * lov key, an atom or an association, else a text widget.
     */
    public static IFormWidget createDefaultWidget(FormFieldItem inField) {
        if (FormFieldItem.WIDGET_PREDICATE.equals(inField.getWidget())) {
            return new PredicateFormWidget(inField);
        }
        Property property = findProperty(inField.getMetafieldId());
        Type type = property == null ? null : property.getType();
        if (inField.getLovKey() != null || (type != null && type.isEntityType())) {
            return new ComboBoxFormWidget(inField);
        }
        if (type != null && AtomizedEnum.class.isAssignableFrom(type.getReturnedClass())) {
            ComboBoxFormWidget widget = new ComboBoxFormWidget(inField);
            widget.setChoices(AtomizedEnum.getEnumList(type.getReturnedClass()));
            return widget;
        }
        return new TextFormWidget(inField);
    }

    /**
     * The mapped property the field (first element of its path) names, or null.
     */
    public static Property findProperty(MetafieldId inField) {
        String name = MetafieldDictionary.pathOf(inField).getQualifiedId().split("\\.")[0];
        for (Iterator classes = HibernateApi.getInstance().getConfiguration().getClassMappings(); classes.hasNext(); ) {
            PersistentClass mapping = (PersistentClass) classes.next();
            if (mapping.getIdentifierProperty() != null && mapping.getIdentifierProperty().getName().equals(name)) {
                return mapping.getIdentifierProperty();
            }
            for (Iterator properties = mapping.getPropertyClosureIterator(); properties.hasNext(); ) {
                Property property = (Property) properties.next();
                if (property.getName().equals(name)) {
                    return property;
                }
            }
        }
        return null;
    }

    /**
     * The window that dialogs of the command or controller are owned by.
     */
    public static void setParentWindow(Object inTarget, ULCWindow inParentWindow) {
        if (inTarget instanceof AbstractShowFormCommand) {
            ((AbstractShowFormCommand) inTarget).setParentWindow(inParentWindow);
        } else if (inTarget instanceof AbstractUiEntityCommand) {
            ((AbstractUiEntityCommand) inTarget).setParentWindow(inParentWindow);
        } else if (inTarget instanceof AbstractArgoInspectorViewController) {
            ((AbstractArgoInspectorViewController) inTarget).setParentWindow(inParentWindow);
        }
    }

}
