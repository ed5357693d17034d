package com.talbero.extension.business;

import com.talbero.argo.business.reference.AbstractScopeAwareSnxImporter;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import org.jdom.Element;

/**
 * Stand-in for the host application's SNX importer of code extensions (bean snxExtensionImporter):
 * finds the extension by name (and scope attribute) or creates it, and sets its type, language,
 * description and code (the element's text).
 */
public class SnxExtensionImporter extends AbstractScopeAwareSnxImporter {

    private static final String A_SCOPE = "scope";

    public void parseElement(Element inElement) throws BizViolation {
        recordIdentifier(inElement, SnxExtensionExporter.A_NAME);
        String name = getRequiredAttributeStringValue(inElement, SnxExtensionExporter.A_NAME);
        ScopeInfo scope = getScopeInfo(getOptionalAttributeString(inElement, A_SCOPE, null), A_SCOPE);
        Extension extension = Extension.findExtension(name, getScopeCoordinates(scope));
        if (extension == null) {
            extension = new Extension();
            extension.setFieldValue(ExtensionField.EXT_NAME, name);
            setRequiredProperty(inElement, SnxExtensionExporter.A_TYPE, extension, ExtensionField.EXT_TYPE);
            setRequiredProperty(inElement, SnxExtensionExporter.A_LANGUAGE, extension, SnxExtensionExporter.EXT_LANG, ExtensionLanguageEnum.class);
        } else {
            setOptionalStringProperty(inElement, SnxExtensionExporter.A_TYPE, extension, ExtensionField.EXT_TYPE);
            setOptionalProperty(inElement, SnxExtensionExporter.A_LANGUAGE, extension, SnxExtensionExporter.EXT_LANG, ExtensionLanguageEnum.class);
        }
        setOptionalStringProperty(inElement, SnxExtensionExporter.A_DESCRIPTION, extension, SnxExtensionExporter.EXT_DESCRIPTION);
        extension.setFieldValue(SnxExtensionExporter.EXT_CONTENTS, inElement.getText());
        HibernateApi.getInstance().saveOrUpdate(extension);
    }
}
