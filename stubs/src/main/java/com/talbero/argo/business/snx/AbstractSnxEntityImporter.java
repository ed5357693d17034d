package com.talbero.argo.business.snx;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.util.PropertyResolverRegistry;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import org.jdom.Element;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host application's base of SNX entity importers: reads an element's attributes
 * and child elements (children in the element's namespace) and sets entity properties by
 * MetafieldId. An attribute's text becomes the value the property needs through the resolver
 * registered for the property's type (PropertyResolverRegistry), else as text, number, Y/N flag,
 * date or atom key. Violations name the element being imported (recordIdentifier).
 */
public abstract class AbstractSnxEntityImporter implements ISnxImporter {

    private static final String A_UPDATE_MODE = "update-mode";
    private static final String UPDATE_MODE_REPLACE = "REPLACE";
    private static final ThreadLocal<String> IDENTIFIER = new ThreadLocal<>();

    public abstract void parseElement(Element inElement) throws BizViolation;

    public static BizViolation badReference(String inName, String inValue) {
        return violation(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND, inName, inValue);
    }

    public static BizViolation invalidValue(String inName, Object inValue) {
        return violation(ArgoPropertyKeys.SNX_INVALID_VALUE, inName, inValue);
    }

    protected static BizViolation requiredAttributeNotFound(String inName) {
        return violation(ArgoPropertyKeys.SNX_REQUIRED_ATTRIBUTE_NOT_FOUND, inName);
    }

    protected BizViolation genericViolation(String inMessage) {
        return violation(ArgoPropertyKeys.SNX_GENERIC_VIOLATION, inMessage);
    }

    /** A violation whose last parameter is the element being imported. */
    private static BizViolation violation(PropertyKey inKey, Object... inParms) {
        Object[] parms = new Object[inParms.length + 1];
        System.arraycopy(inParms, 0, parms, 0, inParms.length);
        parms[inParms.length] = IDENTIFIER.get() == null ? "" : IDENTIFIER.get();
        return BizViolation.create(inKey, null, parms);
    }

    /**
     * The element being imported is named by its name and the value of that attribute in
     * violations from here on.
     */
    protected void recordIdentifier(Element inElement, String inAttributeName) {
        IDENTIFIER.set(inElement.getName() + " " + inAttributeName + "=" + inElement.getAttributeValue(inAttributeName));
    }

    protected void recordIdentifier(Element inElement, String inAttributeName, String inIdentifier) {
        IDENTIFIER.set(inElement.getName() + " " + inIdentifier);
    }

    static void clearIdentifier() {
        IDENTIFIER.remove();
    }

    protected String getOptionalAttributeString(Element inElement, String inName, String inDefault) {
        String value = inElement.getAttributeValue(inName);
        return value == null ? inDefault : value;
    }

    protected String getRequiredAttributeStringValue(Element inElement, String inName) throws BizViolation {
        String value = inElement.getAttributeValue(inName);
        if (value == null) {
            throw requiredAttributeNotFound(inName);
        }
        return value;
    }

    protected Object getOptionalAttributeValue(Element inElement, String inName, Class inType, Object inDefault) throws BizViolation {
        String value = inElement.getAttributeValue(inName);
        return value == null ? inDefault : resolve(inName, value, inType);
    }

    protected Object getRequiredAttributeValue(Element inElement, String inName, Class inType) throws BizViolation {
        Object value = resolve(inName, getRequiredAttributeStringValue(inElement, inName), inType);
        if (value == null) {
            throw requiredAttributeNotFound(inName);
        }
        return value;
    }

    protected Element getOptionalChildElement(Element inElement, String inName) {
        return inElement.getChild(inName, inElement.getNamespace());
    }

    protected Element getRequiredChildElement(Element inElement, String inName) throws BizViolation {
        Element child = getOptionalChildElement(inElement, inName);
        if (child == null) {
            throw violation(ArgoPropertyKeys.SNX_REQUIRED_ELEMENT_NOT_FOUND, inName);
        }
        return child;
    }

    /**
     * Whether the element asks that its children replace the present ones (update-mode="REPLACE")
     * rather than be added to them.
     */
    protected boolean updateModeIsReplace(Element inElement) {
        return UPDATE_MODE_REPLACE.equalsIgnoreCase(inElement.getAttributeValue(A_UPDATE_MODE));
    }

    /**
     * Sets the property, if the element has the attribute, to the attribute's value as the type of
     * the property.
     */
    protected void setOptionalProperty(Element inElement, String inName, HibernatingEntity inEntity, MetafieldId inField) throws BizViolation {
        setOptionalProperty(inElement, inName, inEntity, inField, propertyType(inEntity, inField));
    }

    protected void setOptionalProperty(Element inElement, String inName, HibernatingEntity inEntity, MetafieldId inField, Class inType)
            throws BizViolation {
        String value = inElement.getAttributeValue(inName);
        if (value != null) {
            inEntity.setFieldValue(inField, resolve(inName, value, inType));
        }
    }

    /**
     * As setOptionalProperty: text given for a property of another type (an atom's key) becomes
     * the value of that type.
     */
    protected void setOptionalStringProperty(Element inElement, String inName, HibernatingEntity inEntity, MetafieldId inField) throws BizViolation {
        setOptionalProperty(inElement, inName, inEntity, inField);
    }

    protected void setOptionalBooleanProperty(Element inElement, String inName, HibernatingEntity inEntity, MetafieldId inField) throws BizViolation {
        setOptionalProperty(inElement, inName, inEntity, inField, Boolean.class);
    }

    protected void setOptionalLongProperty(Element inElement, String inName, HibernatingEntity inEntity, MetafieldId inField) throws BizViolation {
        setOptionalProperty(inElement, inName, inEntity, inField, Long.class);
    }

    protected void setRequiredProperty(Element inElement, String inName, HibernatingEntity inEntity, MetafieldId inField) throws BizViolation {
        setRequiredProperty(inElement, inName, inEntity, inField, propertyType(inEntity, inField));
    }

    protected void setRequiredProperty(Element inElement, String inName, HibernatingEntity inEntity, MetafieldId inField, Class inType)
            throws BizViolation {
        inEntity.setFieldValue(inField, getRequiredAttributeValue(inElement, inName, inType));
    }

    /**
     * The attribute's text as a value of the type; empty text is no value (but for text).
     */
    static Object resolve(String inName, String inValue, Class inType) throws BizViolation {
        if (inType == String.class) {
            return inValue;
        }
        if (inValue.isEmpty()) {
            return null;
        }
        IPropertyResolver resolver = PropertyResolverRegistry.getInstance().get(inType);
        if (resolver != null) {
            return resolver.resolve(inName, inValue);
        }
        if (inType == Boolean.class || inType == boolean.class) {
            if ("Y".equalsIgnoreCase(inValue) || "true".equalsIgnoreCase(inValue)) {
                return Boolean.TRUE;
            }
            if ("N".equalsIgnoreCase(inValue) || "false".equalsIgnoreCase(inValue)) {
                return Boolean.FALSE;
            }
            throw invalidValue(inName, inValue);
        }
        if (inType == Long.class || inType == long.class) {
            try {
                return Long.valueOf(inValue);
            } catch (NumberFormatException e) {
                throw invalidValue(inName, inValue);
            }
        }
        if (Date.class.isAssignableFrom(inType)) {
            try {
                return new SimpleDateFormat(SnxUtil.DATE_FORMAT).parse(inValue);
            } catch (ParseException e) {
                throw invalidValue(inName, inValue);
            }
        }
        if (AtomizedEnum.class.isAssignableFrom(inType)) {
            AtomizedEnum atom = AtomizedEnum.getEnum(inType, inValue);
            if (atom == null) {
                throw invalidValue(inName, inValue);
            }
            return atom;
        }
        throw BizFailure.createProgrammingFailure("No SNX property resolver for " + inType.getName() + " (attribute " + inName + ")");
    }

    /**
     * The type of the property at the field's path, from the getters of the entity's class.
     */
    private static Class propertyType(HibernatingEntity inEntity, MetafieldId inField) {
        Class type = inEntity.getClass();
        for (String segment : inField.getQualifiedId().split("\\.")) {
            Method getter = findGetter(type, segment);
            if (getter == null) {
                throw BizFailure.createProgrammingFailure("No property " + inField + " on " + inEntity.getClass().getSimpleName());
            }
            type = getter.getReturnType();
        }
        return type;
    }

    private static Method findGetter(Class inClass, String inProperty) {
        String suffix = Character.toUpperCase(inProperty.charAt(0)) + inProperty.substring(1);
        for (Class c = inClass; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if ((m.getName().equals("get" + suffix) || m.getName().equals("is" + suffix)) && m.getParameterCount() == 0 && !m.isBridge()) {
                    return m;
                }
            }
        }
        return null;
    }
}
