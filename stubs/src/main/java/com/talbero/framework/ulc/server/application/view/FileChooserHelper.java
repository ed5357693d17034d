package com.talbero.framework.ulc.server.application.view;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.ulcjava.base.shared.FileChooserConfig;

/** Stand-in for the host application's file chooser helper: a file chooser setting filtered on extensions. */
public class FileChooserHelper {

    public static FileChooserConfig getFilteredFileChooser(PropertyKey inTitle, String[] inExtensions) {
        FileChooserConfig config = new FileChooserConfig();
        config.setDialogTitle(MessageCollectorUtils.expandMessage(inTitle, null, null));
        config.setFileSelectionMode(FileChooserConfig.FILES_ONLY);
        config.addFileFilterConfig(new FileChooserConfig.FileFilterConfig(inExtensions, String.join(",", inExtensions)));
        return config;
    }
}
