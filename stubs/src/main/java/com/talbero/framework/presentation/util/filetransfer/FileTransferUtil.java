package com.talbero.framework.presentation.util.filetransfer;

import com.talbero.framework.presentation.ui.event.listener.AbstractByteArrayFileToClientHandler;
import com.talbero.framework.presentation.ui.event.listener.AbstractByteArrayFileToServerHandler;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the host application's file transfer between client and server; the client is this
 * machine and the file is the one the user picks (FileChooserHelper).
 */
public class FileTransferUtil {

    private static final Logger LOGGER = Logger.getLogger(FileTransferUtil.class);

    /**
     * Reads the picked file and hands its bytes to the handler; nothing happens when no file is
     * picked or the file is larger than the limit.
     */
    public static void loadFileToServer(AbstractByteArrayFileToServerHandler inHandler, Object inFileChooserConfig, int inSizeLimit) {
        String path = FileChooserHelper.takeClientSelection(inFileChooserConfig);
        if (path == null) {
            return;
        }
        File file = new File(path);
        try {
            if (inSizeLimit > 0 && file.length() > inSizeLimit) {
                LOGGER.warn("loadFileToServer: " + path + " is larger than " + inSizeLimit + " bytes");
                return;
            }
            inHandler.onSuccess(Files.readAllBytes(file.toPath()), file.getAbsolutePath());
        } catch (IOException e) {
            LOGGER.error("loadFileToServer: cannot read " + path, e);
        }
    }

    /**
     * Writes the handler's bytes to the picked file (a temporary file when none is picked).
     */
    public static void storeFileToClient(AbstractByteArrayFileToClientHandler inHandler, Object inFileChooserConfig) {
        try {
            String path = FileChooserHelper.takeClientSelection(inFileChooserConfig);
            File file = path == null ? File.createTempFile("client", ".dat") : new File(path);
            byte[] data = inHandler.getData();
            Files.write(file.toPath(), data);
            inHandler.onSuccess(data.length, file.getAbsolutePath());
        } catch (IOException e) {
            inHandler.onFailure(e);
        }
    }
}
