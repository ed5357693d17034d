package com.talbero.edi.business.portal.communication;

import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.framework.util.BizFailure;

import java.io.File;

import org.apache.log4j.Logger;

public class EdiFileSystem {

  private EdiFileSystem(){
  }

  /**
   * Returns the file with the given name inside the mailbox directory
   */
  public static File loadEdiFile(String inEdiFileName, EdiMailbox inMlbx)
      throws BizFailure {
    return new File(inMlbx.getEdimlbxDirectory()+File.separator+inEdiFileName);
  }

  /**
   * Moves the specified file into the per-mailbox archive directory.  If the file name does not contain the
   * mailbox directory it is resolved within the mailbox directory; if no such file exists it is looked up
   * through FileUtil.  A file of the same name already in the archive leads to a numbered prefix.
   *
   * @return archive dir path
   * @throws BizFailure if the file cannot be moved
   */
  public static File archive(String inEdiFileName, EdiMailbox inMlbx) throws BizFailure {

    LOGGER.debug("Archiving the file:" + inEdiFileName + " of folder:" + inMlbx.getEdimlbxDirectory()) ;

    File inEdiFile;
    // A name that already contains the mailbox directory is used as given; otherwise it is
    // resolved inside the mailbox directory.
    if(inEdiFileName.indexOf(inMlbx.getEdimlbxDirectory())==-1){
      inEdiFile = loadEdiFile(inEdiFileName,inMlbx);
    } else{
      inEdiFile = new File(inEdiFileName);
    }
    boolean isExist = inEdiFile.exists();
    LOGGER.debug("Is file exists:" + isExist);
    if(!isExist){
      // Falls back to FileUtil when the resolved path does not exist on disk.
      inEdiFile = FileUtil.getFile(inEdiFileName);
    }
    String archivePath = inMlbx.getEdimlbxDirectory()+File.separator+EdiCommunicationConsts.EDI_ARC_DIR;
    File archiveDir = new File(archivePath);
    LOGGER.debug("Archive directory is "+archiveDir);

    try {

      // The return value is ignored; a missing archive directory shows up as a failed rename
      // below.
      archiveDir.mkdirs();

      java.io.File moveFile = new File(archiveDir, inEdiFile.getName());
      LOGGER.debug("Edi File :" + inEdiFile +" Moved to :" + moveFile);
      // An existing archive entry is never overwritten; the file gets a numbered prefix instead.
      if(moveFile.exists()){
        LOGGER.debug("Edi File : "+moveFile+" already exist in the archive folder.." +archiveDir);
        String newFileName = constructUniqueFileName(moveFile,1);
        moveFile = new File(archiveDir, newFileName);
        LOGGER.debug("Edi File : " + inEdiFile+" already exists so construct a sequential file name and Moved to : " + moveFile);
      }
      // renameTo reports failure through its result rather than an exception, so false is turned
      // into a BizFailure.
      boolean success = inEdiFile.renameTo(moveFile);
      if (!success) {
        LOGGER.error("unable to archive the given file " + inEdiFileName);
        throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_ARCHIVE, null, inEdiFileName);
      }
      else{
        return archiveDir;
      }

    } catch (Exception e) {
      LOGGER.error("unable to archive the given file " + inEdiFileName + " because of " + e);
      throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_ARCHIVE,e,inEdiFileName);
    }
  }

  /**
   * Constructs the name of a unique file for the specified abstract target path.
   *
   * @param inFile   the abstract path to construct the file name for.
   * @param inCount  a numeric addition to the file name in case we need to construct a unique file name.
   * @return the name of a unique file in the parent directory derived from the specified file.
   */
  public static String constructUniqueFileName(File inFile, int inCount) {
    String fileName = inFile.getName();
    String dir = inFile.getParent() + File.separator;
    String newFileName = inCount+"__" + fileName;
    File file = new File(dir + newFileName);
    if (file.exists()) {
      inCount++;
      newFileName = constructUniqueFileName(inFile, inCount);
    }
    return newFileName;
  }

  private static final Logger LOGGER                   = Logger.getLogger(EdiFileSystem.class);
}
