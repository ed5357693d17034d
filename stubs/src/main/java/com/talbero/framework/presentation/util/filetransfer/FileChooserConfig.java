package com.talbero.framework.presentation.util.filetransfer;

import java.io.Serializable;

/**
 * Stand-in for the host application's file chooser settings: title, file extensions and the file
 * chosen.
 */
public class FileChooserConfig implements Serializable {

    private final String _title;
    private final String[] _extensions;
    private String _selectedFile;

    public FileChooserConfig(String inTitle, String[] inExtensions, String inSelectedFile) {
        _title = inTitle;
        _extensions = inExtensions;
        _selectedFile = inSelectedFile;
    }

    public String getTitle() {
        return _title;
    }

    public String getSelectedFile() {
        return _selectedFile;
    }

    public void setSelectedFile(String inSelectedFile) {
        _selectedFile = inSelectedFile;
    }
}
