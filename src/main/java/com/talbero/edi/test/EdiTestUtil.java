/*
 * Helpers for EDI tests: removing and creating folders, copying fixture files into a mailbox
 * folder, trying an FTP upload, formatting dates, and reading back EdiSample, EdiBatch and
 * EdiEvent records through domain queries run by HibernateApi. The batch and event lookups sort by
 * creation time descending and take the first row, so "latest" means most recently created and
 * null means none matched. getEdiSampleXml takes the first sample found without any ordering.
 */
package com.talbero.edi.test;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiEvent;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiSample;
import com.talbero.edi.business.portal.communication.FtpAdaptor;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.services.ServicesField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * This Utility class is to be used for all EDI related Junit Testcase.
 * More utility related methods may need to add to this class.
 *
 */
public class EdiTestUtil extends BaseSessionPea {

    /**
     * Deletes depth first so a directory's children are removed before the directory itself; a
     * file that cannot be deleted is scheduled for deletion when the JVM exits.
     */
    public static void deleteDir(File inFile) {
        if (inFile.isDirectory()) {
            String[] children = inFile.list();
            // File.list returns null when the path cannot be listed, so the recursion is skipped
            // in that case.
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteDir(new File(inFile, children[i]));
                }
            }
        }

        if (inFile.isFile()) {
            boolean success = inFile.delete();
            if (!success) {
                inFile.deleteOnExit();
            }
        }
        // Removes the directory once emptied; if some child could not be deleted this fails and
        // the directory is left for deletion at exit.
        boolean success = inFile.delete();
        if (!success) {
            inFile.deleteOnExit();
        }
    }

    public static File createDirectory(String inDirectory) {
        // The result of mkdirs is not checked; the File is returned whether or not the folder was
        // created.
        File file = new File(FileUtil.getBuildFolderPath() + inDirectory);
        file.mkdirs();
        return file;
    }

    /**
     * Returns whether the upload succeeded; any exception while connecting, locating the file or
     * sending is logged and yields false.
     */
    public static boolean checkFtpConnection(EdiMailbox inMlbx, String inFileName) {
        try {
            FtpAdaptor ftp = new FtpAdaptor();
            ftp.openConnection(inMlbx);

            File file = FileUtil.getFile(inFileName);
            return ftp.sendDocument(file);

        } catch (Exception e) {
            LOGGER.error("Failed to open an Ftp Connection..." + e.getMessage());
        }

        return false;
    }

    /**
     * Gets the EDI sample xml for Specific message class.
     */
    public static String getEdiSampleXml(EdiMessageClassEnum inMsgClass) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSample")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISMPL_MSG_CLASS, inMsgClass));
        List ediList = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        // At least one sample for the class must exist, since the first list element is read
        // unconditionally.
        EdiSample sample = (EdiSample)ediList.get(0);
        return sample.getEdismplXml();
    }

    /**
     * Gets latest batch for an {@link com.talbero.edi.business.entity.EdiSession}.
     */
    @Nullable
    public static EdiBatch getLatestEdiBatch(Serializable inSessionGkey) {
        // A null direction skips the direction filter, so batches of any direction match.
        return getLatestEdiBatch(inSessionGkey, null);
    }

    /**
     * Gets latest batch for an {@link com.talbero.edi.business.entity.EdiSession} and direction.
     */
    @Nullable
    public static EdiBatch getLatestEdiBatch(Serializable inSessionGkey, EdiMessageDirectionEnum inDirection) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch");
        dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, inSessionGkey));

        if (inDirection != null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_DIRECTION, inDirection));
        }

        dq.addDqOrdering(Ordering.desc(EdiField.EDIBATCH_CREATED));
        List batches = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

        return (batches != null && !batches.isEmpty()) ? (EdiBatch) batches.get(0) : null;
    }

    /**
     * Finds latest {@link com.talbero.edi.business.entity.EdiEvent} based on event notes. Use '%' for
     * pattern matching in query.
     */
    @Nullable
    public static EdiEvent findLatestEdiEventByEventNotes(String inEVentNotes) {
        // The argument is a LIKE pattern, e.g. "%timeout%" matches any note containing "timeout";
        // the newest matching event is returned.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiEvent")
                .addDqPredicate(PredicateFactory.like(ServicesField.EVNT_NOTE, inEVentNotes))
                .addDqOrdering(Ordering.desc(ServicesField.EVNT_CREATED));
        List<EdiEvent> edievnts = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return (edievnts != null && !edievnts.isEmpty()) ? edievnts.get(0) : null;
    }

    /**
     * Converts {@link java.util.Date} to String.
     * @return Date String
     */
    public static String convertDateToString(Date inDate, String inFormat, TimeZone inTz) {
        // A null date yields null instead of a formatted string.
        if (inDate == null) {
            return null;
        }
        // A new formatter is made per call because SimpleDateFormat holds mutable state; the zone
        // is set so the text shows the time in inTz.
        SimpleDateFormat formatter = new SimpleDateFormat(inFormat);
        formatter.setTimeZone(inTz);
        return formatter.format(inDate);
    }

    /**
     * Copies the given files into the mailbox folder, creating the folder if needed.
     */
    public static void moveFileToMailFolder(String inMailboxFolder, String[] inFileNames) throws Exception {
        File folder = new File(inMailboxFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        for (int i = 0; i < inFileNames.length; i++) {
            File interSeqFile = FileUtil.getFile(inFileNames[i]);
            File destFile = new File(inMailboxFolder, inFileNames[i]);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            // Both streams close when the block ends; opening the output stream replaces any
            // earlier content of the destination file.
            try (FileInputStream fis = new FileInputStream(interSeqFile); FileOutputStream fos = new FileOutputStream(destFile)) {
                FileUtil.writeFile(fos, FileUtil.convertStreamToString(fis));
            }
            // Pauses 10 ms after each file, so copying n files takes at least n times 10 ms.
            Thread.sleep(10);
        }
    }

    /**
     * Static, so it is initialized when the class loads, before checkFtpConnection can use it.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiTestUtil.class);
}
