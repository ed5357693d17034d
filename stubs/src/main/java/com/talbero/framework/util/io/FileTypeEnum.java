package com.talbero.framework.util.io;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's file type, told by the file name's extension.
 */
public class FileTypeEnum extends AtomizedEnum {

    public static final FileTypeEnum XML = new FileTypeEnum("XML");

    private FileTypeEnum(String inKey) {
        super(inKey, "atom.FileTypeEnum." + inKey + ".description", "atom.FileTypeEnum." + inKey + ".code", "", "", "");
    }

    /** The file name extension of the type, with its dot (".xml"). */
    public String getExtension() {
        return "." + getKey().toLowerCase();
    }

    /**
     * The type of the file's extension (case ignored); an unknown extension throws IllegalArgumentException.
     */
    public static FileTypeEnum getFileType(String inFileName) {
        int dot = inFileName.lastIndexOf('.');
        FileTypeEnum fileType = dot < 0 ? null : (FileTypeEnum) getEnum(FileTypeEnum.class, inFileName.substring(dot + 1).toUpperCase());
        if (fileType == null) {
            throw new IllegalArgumentException("Unknown file type: " + inFileName);
        }
        return fileType;
    }
}
