package com.talbero.framework.presentation.util.filetransfer;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * Stand-in for the host application's file chooser helpers. The client's file dialog is not shown:
 * the file the user picks is the one set with setClientSelection (none: the dialog is cancelled).
 */
public class FileChooserHelper {

    private static volatile String _clientSelection;

    public static Object getFilteredFileChooser(PropertyKey inTitle, String[] inExtensions) {
        return new FileChooserConfig(FrameworkPresentationUtils.getTranslation(inTitle), inExtensions, null);
    }

    public static Object getSelectedFileFilteredFileChooser(PropertyKey inTitle, String[] inExtensions, String inSelectedFile) {
        return new FileChooserConfig(FrameworkPresentationUtils.getTranslation(inTitle), inExtensions, inSelectedFile);
    }

    /** The file the user picks in the next file dialog (a path on this machine), or null to cancel. */
    public static void setClientSelection(String inPath) {
        _clientSelection = inPath;
    }

    /** The file the user picks in the dialog of that configuration (the one set last, else the one it preselects), or null. */
    public static String takeClientSelection(Object inConfig) {
        String selected = _clientSelection;
        _clientSelection = null;
        if (selected == null && inConfig instanceof FileChooserConfig) {
            selected = ((FileChooserConfig) inConfig).getSelectedFile();
        }
        return selected;
    }
}
