package com.talbero.argo;

import com.talbero.argo.util.XmlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.FilterXmlObject;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCalendar;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the base of the host application's generated argo XMLBeans types: an XmlObject over
 * one document or element of untyped XMLBeans XML. Values and child elements are read by local name
 * (a value is an attribute, else the text of a child element) and written in the argo namespace,
 * values as attributes, new children after the existing ones.
 */
public abstract class ArgoXmlObject extends FilterXmlObject {

    private static final String ARGO_NS = XmlUtil.ARGO_NAMESPACE.getURI();
    private static final String ARGO_PREFIX = XmlUtil.ARGO_NAMESPACE.getPrefix();

    private final XmlObject _xml;

    protected ArgoXmlObject(XmlObject inXml) {
        _xml = inXml;
    }

    public XmlObject underlyingXmlObject() {
        return _xml;
    }

    public XmlObject substitute(QName inName, SchemaType inType) {
        return _xml.substitute(inName, inType);
    }

    public void dump() {
        _xml.dump();
    }

    public String toString() {
        return _xml.toString();
    }

    /**
     * The parsed document, which must have a root element of the given local name.
     */
    protected static XmlObject parseDocument(String inXml, String inRootName) throws XmlException {
        XmlObject doc = XmlObject.Factory.parse(inXml);
        XmlCursor cursor = doc.newCursor();
        try {
            if (!cursor.toFirstChild() || !inRootName.equals(cursor.getName().getLocalPart())) {
                throw new XmlException("The document element is not " + inRootName + ": " + (cursor.isStart() ? cursor.getName() : null));
            }
        } finally {
            cursor.dispose();
        }
        return doc;
    }

    protected static XmlObject newDocument() {
        return XmlObject.Factory.newInstance();
    }

    /**
     * Matches by local name only and takes an attribute first, else the text of the first child
     * element of that name. A generated XMLBeans accessor instead reads one attribute or one
     * element by its full qualified name, namespace included.
     */
    protected String getValue(String inName) {
        XmlCursor cursor = _xml.newCursor();
        try {
            for (boolean found = cursor.toFirstAttribute(); found; found = cursor.toNextAttribute()) {
                if (inName.equals(cursor.getName().getLocalPart())) {
                    return cursor.getTextValue();
                }
            }
        } finally {
            cursor.dispose();
        }
        XmlObject child = child(inName);
        return child == null ? null : text(child);
    }

    private static String text(XmlObject inElement) {
        XmlCursor cursor = inElement.newCursor();
        try {
            return cursor.getTextValue();
        } finally {
            cursor.dispose();
        }
    }

    /**
     * Sets the attribute inName (argo namespace) in place of any attribute of that local name; null
     * leaves it absent.
     */
    protected void setValue(String inName, String inValue) {
        XmlCursor cursor = _xml.newCursor();
        try {
            List<QName> old = new ArrayList<QName>();
            for (boolean found = cursor.toFirstAttribute(); found; found = cursor.toNextAttribute()) {
                if (inName.equals(cursor.getName().getLocalPart())) {
                    old.add(cursor.getName());
                }
            }
            cursor.dispose();
            cursor = _xml.newCursor();
            for (QName name : old) {
                cursor.removeAttribute(name);
            }
            if (inValue != null) {
                cursor.setAttributeText(new QName(ARGO_NS, inName, ARGO_PREFIX), inValue);
            }
        } finally {
            cursor.dispose();
        }
    }

    protected void setDateTime(String inName, Calendar inValue, String inPattern) {
        setValue(inName, inValue == null ? null : format(inValue.getTime(), inPattern));
    }

    protected void setDateTime(String inName, Date inValue, String inPattern) {
        setValue(inName, inValue == null ? null : format(inValue, inPattern));
    }

    /**
     * The value as a calendar (xs:dateTime, xs:date or xs:time text); null when absent or blank.
     */
    protected Calendar getCalendar(String inName) {
        String value = getValue(inName);
        return value == null || value.trim().isEmpty() ? null : new XmlCalendar(value.trim());
    }

    private static String format(Date inDate, String inPattern) {
        return new SimpleDateFormat(inPattern).format(inDate);
    }

    /**
     * Children are matched by local name in any namespace, unlike generated XMLBeans array
     * accessors, which match the element's qualified name.
     */
    protected List<XmlObject> children(String inName) {
        List<XmlObject> children = new ArrayList<XmlObject>();
        XmlCursor cursor = _xml.newCursor();
        try {
            for (boolean found = cursor.toFirstChild(); found; found = cursor.toNextSibling()) {
                if (inName.equals(cursor.getName().getLocalPart())) {
                    children.add(cursor.getObject());
                }
            }
        } finally {
            cursor.dispose();
        }
        return children;
    }

    protected XmlObject child(String inName) {
        List<XmlObject> children = children(inName);
        return children.isEmpty() ? null : children.get(0);
    }

    protected boolean isSetChild(String inName) {
        return child(inName) != null;
    }

    protected <T> T getChild(String inName, Function<XmlObject, T> inType) {
        XmlObject child = child(inName);
        return child == null ? null : inType.apply(child);
    }

    /**
     * The inIndex-th child of that name; IndexOutOfBoundsException when there are fewer.
     */
    protected <T> T getChildAt(String inName, int inIndex, Function<XmlObject, T> inType) {
        return inType.apply(children(inName).get(inIndex));
    }

    protected <T> T[] getChildArray(String inName, Function<XmlObject, T> inType, IntFunction<T[]> inArray) {
        return children(inName).stream().map(inType).toArray(inArray);
    }

    /**
     * Appends a new empty child element inName (argo namespace) and returns it.
     */
    protected <T> T addNewChild(String inName, Function<XmlObject, T> inType) {
        XmlCursor cursor = _xml.newCursor();
        try {
            cursor.toEndToken();
            cursor.beginElement(new QName(ARGO_NS, inName, ARGO_PREFIX));
            cursor.toParent();
            return inType.apply(cursor.getObject());
        } finally {
            cursor.dispose();
        }
    }

    /**
     * Replaces the children inName by a copy of the given element under that name.
     */
    protected void setChild(String inName, ArgoXmlObject inValue) {
        for (XmlObject old : children(inName)) {
            XmlCursor cursor = old.newCursor();
            cursor.removeXml();
            cursor.dispose();
        }
        if (inValue != null) {
            XmlObject child = addNewChild(inName, Function.identity());
            child.set(inValue.underlyingXmlObject());
        }
    }
}
