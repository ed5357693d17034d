package com.talbero.edi.business.translator;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.util.BizFailure;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

/**
 * Locates the files a translation template names: the envelope header of the message standard, the
 * structure (the map's stored dictionary, written to a working folder) and the target XSD.
 */
public final class TransformHelper {

    private TransformHelper() {
    }

    /**
     * The XSD of the session's message class, or of the map's message type when the session has none.
     */
    public static String locateXsdFile(EdiSession inSession, EdiMessageMap inMsgMap) {
        EdiMessageClassEnum msgClass = null;
        if (inSession != null) {
            msgClass = inSession.getEdisessMessageClass();
        }
        // The session's class takes precedence. The map's message type is used only when the
        // session gives none.
        if (msgClass == null && inMsgMap != null && inMsgMap.getEdimapEdiMsgType() != null) {
            msgClass = inMsgMap.getEdimapEdiMsgType().getEdimsgClass();
        }
        // The class key is lowercased and .xsd is appended. With no class from either source,
        // baseMapping.xsd is returned.
        return msgClass == null ? BASE_XSD : msgClass.getKey().toLowerCase() + XSD_EXT;
    }

    /**
     * The envelope header of the message type's standard, e.g. edifact.hdr or x12.hdr.
     */
    public static String locateGoXMLHeaderFile(EdiMessageType inMsgType) {
        // No null checks: the message type and its standard must both be set.
        return inMsgType.getEdimsgStandard().getKey().toLowerCase() + HEADER_EXT;
    }

    /**
     * Writes the map's dictionary to the working folder and returns the file's path; flat file
     * dictionaries get the extension .fxd, others .dic. The file is rewritten on every call, so it
     * always holds the stored dictionary.
     */
    public static String locateGoXMLStructureFile(EdiMessageMap inMsgMap, EdiSession inSession) {
        EdiMessageType msgType = inMsgMap.getEdimapEdiMsgType();
        String ext = msgType != null && EdiMessageStandardEnum.FLATFILE.equals(msgType.getEdimsgStandard()) ? FLATFILE_DIC_EXT : DIC_EXT;
        // The gkey prefix keeps maps that share an id from sharing a file. Characters outside
        // letters, digits, '.', '_' and '-' become '_'. For example, gkey 42 and id "my map/2"
        // give "42_my_map_2.dic". An unsaved map gets no prefix.
        String name = (inMsgMap.getEdimapGkey() == null ? "" : inMsgMap.getEdimapGkey() + "_")
                      + String.valueOf(inMsgMap.getEdimapId()).replaceAll("[^A-Za-z0-9._-]", "_") + ext;
        // A map with no dictionary is written as an empty file.
        String dictionary = inMsgMap.getEdimapDic() == null ? "" : inMsgMap.getEdimapDic();
        try {
            File folder = getWorkFolder();
            File file = new File(folder, name);
            // The temp file is created in the same folder so the move stays on one file system.
            // The name is always at least four characters, which meets createTempFile's
            // three-character minimum for a prefix.
            File tmp = File.createTempFile(name, ".tmp", folder);
            Files.write(tmp.toPath(), dictionary.getBytes(StandardCharsets.UTF_8));
            // Writing to a temp file and then replacing atomically means a reader never sees a
            // half-written dictionary. Where an atomic move is not supported, it throws an
            // IOException, which is caught below.
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LOGGER.error("Could not write the dictionary of map " + inMsgMap.getEdimapId() + ": " + e);
            // Any I/O failure is turned into a BizFailure that carries the cause.
            throw BizFailure.create(EdiPropertyKeys.TRANSFORM_FAILURE, e, e.getMessage());
        }
    }

    private static File getWorkFolder() throws IOException {
        // A fixed folder under java.io.tmpdir shared by every call. createDirectories does nothing
        // when the folder already exists.
        File folder = new File(System.getProperty("java.io.tmpdir"), WORK_FOLDER);
        Files.createDirectories(folder.toPath());
        return folder;
    }

    private static final String WORK_FOLDER = "edi-translator";
    private static final String HEADER_EXT = ".hdr";
    private static final String DIC_EXT = ".dic";
    private static final String FLATFILE_DIC_EXT = ".fxd";
    private static final String XSD_EXT = ".xsd";
    private static final String BASE_XSD = "baseMapping.xsd";
    private static final Logger LOGGER = Logger.getLogger(TransformHelper.class);
}
