package com.talbero.extension.business;

import com.talbero.argo.business.snx.AbstractSnxXmlExporter;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import org.jdom.Element;

/**
 * Stand-in for the host application's SNX exporter of code extensions (bean snxExtensionExporter):
 * an extension element with the name, type, language and description as attributes and the code
 * as text; an EDI session's exporter asks for it by entity name.
 */
public class SnxExtensionExporter extends AbstractSnxXmlExporter {

    static final String E_EXTENSION = "extension";
    static final String A_NAME = "name";
    static final String A_TYPE = "type";
    static final String A_LANGUAGE = "language";
    static final String A_DESCRIPTION = "description";
    static final MetafieldId EXT_LANG = MetafieldIdFactory.valueOf("extLang");
    static final MetafieldId EXT_DESCRIPTION = MetafieldIdFactory.valueOf("extDescription");
    static final MetafieldId EXT_CONTENTS = MetafieldIdFactory.valueOf("extContents");

    protected SnxExtensionExporter() {
        super(null, null);
    }

    protected DomainQuery createScalarQuery() {
        return QueryUtils.createDomainQuery("Extension")
                .addDqField(ExtensionField.EXT_NAME)
                .addDqField(ExtensionField.EXT_TYPE)
                .addDqField(EXT_LANG)
                .addDqField(EXT_DESCRIPTION)
                .addDqField(EXT_CONTENTS);
    }

    protected Element createOneEntityElement() {
        Element element = createElement(E_EXTENSION);
        setAttributeFromField(element, A_NAME, ExtensionField.EXT_NAME);
        setAttributeFromField(element, A_TYPE, ExtensionField.EXT_TYPE);
        setAttributeFromField(element, A_LANGUAGE, EXT_LANG);
        setOptionalAttributeFromField(element, A_DESCRIPTION, EXT_DESCRIPTION);
        addContent(element, (String) getProperty(EXT_CONTENTS));
        return element;
    }
}
