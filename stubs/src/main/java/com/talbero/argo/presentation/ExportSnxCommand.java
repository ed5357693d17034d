package com.talbero.argo.presentation;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;

import java.util.Map;

/**
 * Stand-in for the host application's SNX export command (bean exportSnxCommand): the SNX document
 * of the entities it runs on is downloaded to the file the user picks.
 */
public class ExportSnxCommand extends AbstractBaseCommand {

    public Object execute(Map<String, Object> inArguments) {
        FileTransferUtil.storeFileToClient(new EntityXmlFileHandler((String) getAttribute(ENTITY_NAME), getSourceAsArray(), "snx", null),
                FileChooserHelper.getFilteredFileChooser(FrameworkUiPropertyKeys.DIALOG__EXPORT_XML, new String[]{".xml"}));
        return null;
    }
}
