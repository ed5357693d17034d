/*
 * Orders files by modification time, oldest first. Two FTPFile entries compare their timestamps,
 * and two SFTP listing entries compare their mtime attributes. Any other pair is cast to File and
 * compared by lastModified.
 */
package com.talbero.edi.business.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;

import java.io.File;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.net.ftp.FTPFile;

/**
 *  Special comparator for sorting file for FTP robustness.
 */
public class EdiFileComparator implements Comparator {

    @Override
    public int compare(Object inObj1, Object inObj2) {

        if (inObj1 instanceof FTPFile && inObj2 instanceof FTPFile) {

            FTPFile ftpFile1 = (FTPFile) inObj1;
            FTPFile ftpFile2 = (FTPFile) inObj2;

            Calendar cl1 = ftpFile1.getTimestamp();
            Calendar cl2 = ftpFile2.getTimestamp();

            // A missing timestamp sorts before a present one, and two missing timestamps compare
            // equal.
            if (cl1 != null && cl2 != null) {
                return cl1.compareTo(cl2);
            } else if (cl1 == null && cl2 != null) {
                return -1;
            } else if (cl1 != null) {
                return 1;
            }
            return 0;
        } else if (inObj1 instanceof ChannelSftp.LsEntry && inObj2 instanceof ChannelSftp.LsEntry) {

            ChannelSftp.LsEntry lsEntry1 = (ChannelSftp.LsEntry) inObj1;
            ChannelSftp.LsEntry lsEntry2 = (ChannelSftp.LsEntry) inObj2;

            SftpATTRS attrs1 = lsEntry1.getAttrs();
            SftpATTRS attrs2 = lsEntry2.getAttrs();

            if(attrs1 != null && attrs2 != null) {

                long lastModifiedTime1 = attrs1.getMTime();
                long lastModifiedTime2 = attrs2.getMTime();

                // Both branches give the same order as comparing the raw longs; for example,
                // mtimes 0 and 5 take the else branch and return -1.
                if(lastModifiedTime1 > 0 && lastModifiedTime2 > 0) {
                    Date lastModDate1 = new Date(lastModifiedTime1);
                    Date lastModDate2 = new Date(lastModifiedTime2);
                    return lastModDate1.compareTo(lastModDate2);
                }
                else {
                    return new Long(lastModifiedTime1).compareTo(lastModifiedTime2);
                }
            }
            else {
                // If either entry has no attributes, the pair counts as equal.
                return 0;
            }
        }
        // Reached by every pair that is not two FTPFiles or two LsEntry objects; lastModified is 0
        // for a file that does not exist, so such files sort first.
        File file1 = (File) inObj1;
        Long file1Modified = file1.lastModified();

        File file2 = (File) inObj2;
        Long file2Modified = file2.lastModified();

        return file1Modified.compareTo(file2Modified);
    }
}
