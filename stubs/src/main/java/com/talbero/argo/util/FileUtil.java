package com.talbero.argo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Stand-in for the host application's file utilities: finding a file by name and writing text files.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * The file of that name; a name that is not a file on disk is looked up on the class path.
     */
    public static File getFile(String inFileName) {
        File file = new File(inFileName);
        if (!file.exists()) {
            URL resource = FileUtil.class.getClassLoader().getResource(inFileName);
            if (resource != null && "file".equals(resource.getProtocol())) {
                try {
                    return new File(resource.toURI());
                } catch (URISyntaxException e) {
                    return file;
                }
            }
        }
        return file;
    }

    /**
     * Writes the text to the file in the platform's default encoding.
     */
    public static void writeToFile(String inText, File inFile) throws IOException {
        writeFileWithEncoding(inText, inFile, Charset.defaultCharset().name());
    }

    /**
     * Writes the text to the file in that encoding, replacing what the file held.
     */
    public static void writeFileWithEncoding(String inText, File inFile, String inEncoding) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(inFile), inEncoding)) {
            writer.write(inText);
        }
    }
}
