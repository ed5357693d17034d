package com.talbero.argo.util;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Stand-in for the host application's XML helpers (JDOM): the argo namespace and writing a
 * document or element as text.
 */
public class XmlUtil {

    public static final Namespace ARGO_NAMESPACE = Namespace.getNamespace("argo", "http://www.talbero.com/argo");

    private static XMLOutputter outputter(boolean inPretty) {
        return new XMLOutputter(inPretty ? Format.getPrettyFormat() : Format.getCompactFormat());
    }

    public static String toString(Document inDocument, boolean inPretty) {
        return outputter(inPretty).outputString(inDocument);
    }

    public static String toString(Element inElement, boolean inPretty) {
        return outputter(inPretty).outputString(inElement);
    }

    public static String convertToString(Element inElement, boolean inPretty) {
        return toString(inElement, inPretty);
    }
}
