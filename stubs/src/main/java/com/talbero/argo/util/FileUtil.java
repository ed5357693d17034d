package com.talbero.argo.util;

import com.talbero.framework.util.BizFailure;

import java.io.File;
import java.io.FileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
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
    public static void writeToFile(String inText, File inFile) {
        try {
            writeFileWithEncoding(inText, inFile, Charset.defaultCharset().name());
        } catch (IOException e) {
            throw BizFailure.wrap(e);
        }
    }

    /**
     * Writes the text to the stream in the platform's default encoding; the stream stays open.
     */
    public static void writeFile(java.io.OutputStream inStream, String inText) throws IOException {
        Writer writer = new OutputStreamWriter(inStream, Charset.defaultCharset());
        writer.write(inText);
        writer.flush();
    }

    /**
     * Writes the text to the file in that encoding, replacing what the file held.
     */
    public static void writeFileWithEncoding(String inText, File inFile, String inEncoding) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(inFile), inEncoding)) {
            writer.write(inText);
        }
    }

    /**
     * The text of the file of that name (on disk, else on the class path), in UTF-8; a failure
     * naming the file when there is none.
     */
    public static String getFileAsStringFromSystem(String inFileName) {
        File file = new File(inFileName);
        try {
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            try (InputStream in = FileUtil.class.getClassLoader().getResourceAsStream(inFileName)) {
                if (in == null) {
                    throw BizFailure.create("No file " + inFileName);
                }
                return convertStreamToString(in);
            }
        } catch (IOException e) {
            throw BizFailure.wrap(e);
        }
    }

    /** The stream's content as UTF-8 text. */
    public static String convertStreamToString(InputStream inStream) {
        return new String(loadStream(inStream), StandardCharsets.UTF_8);
    }

    /** The stream's content. */
    public static byte[] loadStream(InputStream inStream) {
        try {
            return inStream.readAllBytes();
        } catch (IOException e) {
            throw BizFailure.wrap(e);
        }
    }

    /**
     * The folder the host's tests write their files under (edi-build in the temporary folder),
     * ending with a separator.
     */
    public static String getBuildFolderPath() {
        return new File(System.getProperty("java.io.tmpdir"), "edi-build").getAbsolutePath() + File.separator;
    }

    /** The text of the file, in UTF-8. */
    public static String getFileAsString(File inFile) {
        try {
            return new String(Files.readAllBytes(inFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw BizFailure.wrap(e);
        }
    }
}
