package com.xenos.transform;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the host application's translator factory (GoXML): reads a map template and makes a
 * transformer from it. The licence file is only recorded; it is not checked.
 */
public class MagicGateTransformFactory {

    private File _licenseFile;
    private LogInterface _logger;

    protected MagicGateTransformFactory() {
    }

    public static MagicGateTransformFactory newInstance() {
        return new MagicGateTransformFactory();
    }

    public void setLicenseFile(File inLicenseFile) {
        _licenseFile = inLicenseFile;
    }

    public void setupLogger(LogInterface inLogger) {
        _logger = inLogger;
    }

    /**
     * Parses the template (without namespace processing, as the module builds it with mg: prefixed
     * names) and returns a transformer for it.
     */
    public MagicGateTransformer newTransformer(StreamSource inTemplate) throws CascadeException {
        InputSource input = new InputSource();
        input.setByteStream(inTemplate.getInputStream());
        input.setCharacterStream(inTemplate.getReader());
        input.setSystemId(inTemplate.getSystemId());
        Element template;
        try {
            template = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
        } catch (Exception e) {
            throw new CascadeException("Cannot read the map template", e);
        }
        if (_logger != null && _logger.isDebugEnabled()) {
            _logger.debug("Template " + template.getNodeName() + " read");
        }
        return new MagicGateTransformer(template, _logger);
    }
}
