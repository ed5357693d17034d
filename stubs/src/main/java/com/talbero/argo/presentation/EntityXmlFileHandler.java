package com.talbero.argo.presentation;

import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.framework.presentation.ui.event.listener.AbstractByteArrayFileToClientHandler;
import org.apache.log4j.Logger;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host application's download of entities as an XML file: the SNX document of the
 * entities of that name with those keys (root element snx), made by the entity's SNX exporter; the
 * schema location is not written.
 */
public class EntityXmlFileHandler extends AbstractByteArrayFileToClientHandler {

    private static final Logger LOGGER = Logger.getLogger(EntityXmlFileHandler.class);

    private final String _entityName;
    private final Serializable[] _primaryKeys;
    private final String _rootElementName;

    public EntityXmlFileHandler(String inEntityName, Serializable[] inPrimaryKeys, String inRootElementName, String inSchemaLocation) {
        _entityName = inEntityName;
        _primaryKeys = inPrimaryKeys;
        _rootElementName = inRootElementName;
    }

    protected byte[] prepareData() {
        return SnxUtil.exportSnx(_entityName, _primaryKeys).getBytes(StandardCharsets.UTF_8);
    }

    protected void safeOnSucess(long inToClientByteCount, String inToClientAbsoluteFilePath) {
        LOGGER.info(_rootElementName + " of " + _primaryKeys.length + " " + _entityName + " written to " + inToClientAbsoluteFilePath
                + " (" + inToClientByteCount + " bytes)");
    }
}
