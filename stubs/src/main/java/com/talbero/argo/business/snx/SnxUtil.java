package com.talbero.argo.business.snx;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Stand-in for the host application's SNX helpers: the importer bean of an element is
 * "snx" + the element name in camel case + "Importer" (edi-trading-partner gives
 * snxEdiTradingPartnerImporter), the exporter bean of an entity "snx" + the entity name +
 * "Exporter"; and the host's import and export of whole SNX documents (root element snx).
 */
public class SnxUtil {

    public static final String SNX_ROOT = "snx";
    /** How dates are written in SNX. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private static final Logger LOGGER = Logger.getLogger(SnxUtil.class);

    public static String getImporterBeanName(String inElementName) {
        StringBuilder name = new StringBuilder("snx");
        for (String part : inElementName.split("-")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Importer").toString();
    }

    private static String getExporterBeanName(String inEntityName) {
        return "snx" + inEntityName + "Exporter";
    }

    public static ISnxImporter getSnxImporterForElement(String inElementName) {
        return (ISnxImporter) Roastery.getBean(getImporterBeanName(inElementName));
    }

    public static IEntityXmlExporter getSnxExporterForEntity(String inEntityName) {
        return (IEntityXmlExporter) Roastery.getBean(getExporterBeanName(inEntityName));
    }

    public static boolean isEntitySnxExportable(String inEntityName) {
        return Roastery.getApplicationContext().containsBean(getExporterBeanName(inEntityName));
    }

    /**
     * The text an attribute holds for a value: an atom's key, Y or N, a date in DATE_FORMAT, an
     * entity's key; null for null.
     */
    public static String toSnxText(Object inValue) {
        if (inValue == null) {
            return null;
        }
        if (inValue instanceof AtomizedEnum) {
            return ((AtomizedEnum) inValue).getKey();
        }
        if (inValue instanceof Boolean) {
            return ((Boolean) inValue) ? "Y" : "N";
        }
        if (inValue instanceof Date) {
            return new SimpleDateFormat(DATE_FORMAT).format((Date) inValue);
        }
        if (inValue instanceof HibernatingEntity) {
            return String.valueOf(((HibernatingEntity) inValue).getPrimaryKey());
        }
        return inValue.toString();
    }

    /**
     * Imports each child element of the SNX document's root through the importer bean of its name,
     * in one transaction of the user; the violations are collected and, if any is severe, nothing is
     * written.
     */
    public static MessageCollector importSnx(String inXml, UserContext inUserContext) {
        final Element root;
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            root = builder.build(new StringReader(inXml)).getRootElement();
        } catch (JDOMException | IOException e) {
            MessageCollector collector = MessageCollectorFactory.createMessageCollector();
            collector.appendMessage(BizFailure.create(ArgoPropertyKeys.SNX_NOT_READABLE, e, e.getMessage()));
            return collector;
        }
        return new PersistenceTemplate(inUserContext).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                MessageCollector collector = TransactionParms.getBoundParms().getMessageCollector();
                for (Object child : root.getChildren()) {
                    Element element = (Element) child;
                    AbstractSnxEntityImporter.clearIdentifier();
                    String beanName = getImporterBeanName(element.getName());
                    if (!Roastery.getApplicationContext().containsBean(beanName)) {
                        collector.appendMessage(MessageLevel.SEVERE, ArgoPropertyKeys.SNX_NO_IMPORTER, null, new Object[]{element.getName()});
                        continue;
                    }
                    try {
                        ((ISnxImporter) Roastery.getBean(beanName)).parseElement(element);
                    } catch (BizViolation bv) {
                        collector.registerExceptions(bv);
                    } catch (RuntimeException e) {
                        LOGGER.error("SNX import of " + element.getName() + " failed", e);
                        collector.registerExceptions(e);
                    }
                }
            }
        });
    }

    /**
     * The SNX document (as text) of the entities of that name with those keys, through the
     * exporter bean of the entity.
     */
    public static String exportSnx(final String inEntityName, final Serializable[] inPrimaryKeys) {
        final Element root = new Element(SNX_ROOT);
        new PersistenceTemplate(TransactionParms.getBoundParms().getUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                IEntityXmlExporter exporter = getSnxExporterForEntity(inEntityName);
                exporter.setPrimaryKeys(inPrimaryKeys);
                for (Iterator it = exporter.getElementIterator(); it.hasNext(); ) {
                    root.addContent((Element) it.next());
                }
            }
        });
        return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(root));
    }
}
