package com.ulcjava.base.application;

import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.ulcjava.base.application.util.IFileChooseHandler;
import com.ulcjava.base.application.util.IFileLoadHandler;
import com.ulcjava.base.application.util.IFileStoreHandler;
import com.ulcjava.base.shared.FileChooserConfig;
import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the UI toolkit's client file access: the client is this machine. Nothing is shown,
 * so a file choice takes the file the user picks (FileChooserHelper), else the configuration's
 * preselected file (none chosen is a cancel); loading reads the local file (its content handed on
 * as transferred), storing writes it.
 */
public class ClientContext {

    public static void chooseFile(IFileChooseHandler inHandler, FileChooserConfig inConfig, ULCComponent inParent) {
        String selected = FileChooserHelper.takeClientSelection(null);
        selected = selected != null ? selected : inConfig.getSelectedFile();
        if (selected == null || selected.trim().length() == 0) {
            inHandler.onFailure(IFileChooseHandler.CANCELLED, "No file chosen");
            return;
        }
        File file = new File(selected);
        inHandler.onSuccess(file.getPath(), file.getName());
    }

    /**
     * The file's content as it reached the server: the handler may read it after it returns.
     */
    public static void loadFile(IFileLoadHandler inHandler, String inFilePath) {
        File file = new File(inFilePath);
        byte[] content;
        try (InputStream in = new FileInputStream(file)) {
            content = IOUtils.toByteArray(in);
        } catch (java.io.IOException e) {
            inHandler.onFailure(IFileChooseHandler.FAILED, e.getMessage());
            return;
        }
        inHandler.onSuccess(new ByteArrayInputStream(content), file.getPath(), file.getName());
    }

    public static void storeFile(IFileStoreHandler inHandler, String inFilePath) {
        File file = new File(inFilePath);
        try (OutputStream out = new FileOutputStream(file)) {
            inHandler.prepareFile(out);
        } catch (Exception e) {
            inHandler.onFailure(IFileChooseHandler.FAILED, e.getMessage());
            return;
        }
        inHandler.onSuccess(file.getPath(), file.getName());
    }

    /**
     * Stores into the file the user picks (FileChooserHelper), else the one the configuration
     * preselects; none chosen is a cancel.
     */
    public static void storeFile(IFileStoreHandler inHandler, FileChooserConfig inConfig, ULCComponent inParent) {
        String selected = FileChooserHelper.takeClientSelection(null);
        selected = selected != null ? selected : inConfig.getSelectedFile();
        if (selected == null || selected.trim().length() == 0) {
            inHandler.onFailure(IFileChooseHandler.CANCELLED, "No file chosen");
            return;
        }
        storeFile(inHandler, selected);
    }
}
