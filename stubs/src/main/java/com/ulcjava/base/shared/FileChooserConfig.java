package com.ulcjava.base.shared;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's file chooser settings: title, mode (0 files, 1 directories), filters and the preselected file. */
public class FileChooserConfig {

    public static final int FILES_ONLY = 0;
    public static final int DIRECTORIES_ONLY = 1;

    private final List<FileFilterConfig> _fileFilterConfigs = new ArrayList<>();
    private String _dialogTitle;
    private int _fileSelectionMode = FILES_ONLY;
    private String _approveButtonText;
    private String _selectedFile;

    public void setDialogTitle(String inDialogTitle) {
        _dialogTitle = inDialogTitle;
    }

    public void setFileSelectionMode(int inFileSelectionMode) {
        _fileSelectionMode = inFileSelectionMode;
    }

    public void setApproveButtonText(String inApproveButtonText) {
        _approveButtonText = inApproveButtonText;
    }

    public String getSelectedFile() {
        return _selectedFile;
    }

    public void setSelectedFile(String inSelectedFile) {
        _selectedFile = inSelectedFile;
    }

    public void addFileFilterConfig(FileFilterConfig inFilter) {
        _fileFilterConfigs.add(inFilter);
    }

    /** A filter of the chooser: the extensions it accepts and its description. */
    public static class FileFilterConfig {

        private final String[] _allowedExtensions;
        private final String _description;

        public FileFilterConfig(String[] inAllowedExtensions, String inDescription) {
            _allowedExtensions = inAllowedExtensions.clone();
            _description = inDescription;
        }

        public String getDescription() {
            return _description;
        }
    }
}
