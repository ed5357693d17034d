package com.talbero.edi.business.util;

import java.io.File;
import java.util.Comparator;

/**
 * Special comparator for sorting files by their names, ignoring file status.
 * Null files sort first.
 */
public class EdiFileNameComparator implements Comparator<File> {

    @Override
    public int compare(File inFirstFile, File inSecondFile) {

        // Nulls sort before every file, matching the class comment.
        if(inFirstFile == null && inSecondFile == null) {
            return 0;
        }
        else if(inFirstFile == null) {
            return -1;
        }
        else if(inSecondFile == null) {
            return 1;
        }

        // Delegates to File path comparison, so order follows the full abstract path and case
        // sensitivity depends on the platform.
        return inFirstFile.compareTo(inSecondFile);
    }
}
