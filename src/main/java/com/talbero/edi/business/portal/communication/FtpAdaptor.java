/*
 * Moves EDI interchange files between the local file system and a remote FTP mailbox using Apache
 * Commons Net. The instance methods share one client and one mailbox set by openConnection, so
 * that call must come first; sendDocument, getDocumentList, deleteDocument and getDocument then
 * work in the mailbox folder, and closeConnection logs out. Listing and sending try passive mode
 * first and switch the shared client to active mode for a second attempt, and that mode stays in
 * effect for later calls on the same client. The static pullFilesAndDelete runs its own client
 * from connect to disconnect. It downloads matching files through a .tmp name, checks that each
 * stays inside the local directory, and deletes the remote copy only after a successful rename.
 */
package com.talbero.edi.business.portal.communication;

import com.talbero.argo.ContextHelper;
import com.talbero.edi.EdiConfig;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiAdaptor;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.util.EdiFileComparator;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.CarinaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * FTP Adaptor implementation for EDI communication
 *
 * @see com.talbero.edi.business.api.EdiAdaptor
 */
public class FtpAdaptor implements EdiAdaptor {

    /**
     * Client created by openConnection and reused by every later instance call; it is null until
     * then, which closeConnection checks for.
     */
    private FTPClient _ftpClient;
    /**
     * Mailbox that supplies the address, credentials, folder and transfer mode; it is set by
     * openConnection together with the client.
     */
    private EdiMailbox _mailbox;
    private static final Logger LOGGER = Logger.getLogger(FtpAdaptor.class);

    /**
     * Separates host from port in the mailbox address, e.g. "host:2121" yields host "host" and
     * port 2121.
     */
    private static final String PORT_DELIMITER = ":";

    /**
	 * FTP Open Connection implementation for EDI communication
	 *
	 * @param inMlbx EDI mailbox
	 */
    @Override
    public void openConnection(EdiMailbox inMlbx) throws BizFailure {
        // Both fields are replaced on each call, so the adaptor holds one connection at a time.
        _mailbox = inMlbx;
        _ftpClient = new FTPClient();
        try {
            // Retrieve timeout values from system configuration property
        	long timeoutValue = EdiConfig.FTP_DEFAULT_TIMEOUT.getValue(ContextHelper.getThreadUserContext());    		
        	
        	// The default timeout applies to sockets the client opens, so it has to be set before
        	// connect; the configured long is narrowed to int.
        	_ftpClient.setDefaultTimeout(new Long(timeoutValue).intValue());
        	// Marks that the address contained a colon; once set, the host-only connect below is
        	// skipped whatever the port parsing decided.
        	boolean isAddWithPort = false;
        	String mailBoxAddr = _mailbox.getEdimlbxCommAddr().trim();
        	if(mailBoxAddr.contains(PORT_DELIMITER)){
        		isAddWithPort= true;
        		// Only an address with exactly one colon gives two parts: "host:21" splits to
        		// ["host", "21"], while "a:b:c" gives three and is not connected here.
        		String[] ftpPortAddress = mailBoxAddr.split(PORT_DELIMITER);
        		//Valid Network Address with Port specified
        		if(ftpPortAddress.length == 2) {
        			String address = ftpPortAddress[0].trim();
        			if(StringUtils.isNotEmpty(address)) {
        				String ftpAddr = address;
        				String port = ftpPortAddress[1].trim();
        				// isNumeric accepts digits only, so "21" is parsed while "21x" or "-1" are
        				// not; a digit string beyond the int range, such as "99999999999", makes
        				// parseInt throw, and the generic handler wraps that.
        				if(StringUtils.isNumeric(port)) {
        					int ftpPort=Integer.parseInt(port);
        					_ftpClient.connect(ftpAddr, ftpPort);
        				}
        			}
        		}
        	}
        	// Without a colon the client connects on the standard FTP port.
        	if(!isAddWithPort)
        		_ftpClient.connect(mailBoxAddr);
            LOGGER.info("connect--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());

            // Any reply outside 2xx after connecting counts as a refused connection, and the reply
            // code and text go into the failure message.
            if (!FTPReply.isPositiveCompletion(_ftpClient.getReplyCode())) {
                // Disconnect comes before the throw so the refused socket is released; the handler
                // below only logs and rethrows.
                _ftpClient.disconnect();
                /*
                    * Disconnect after receiving a bad response code.
                    */
                throw BizFailure.create(EdiPropertyKeys.CONNECTION_OPEN_FAILURE, null, _mailbox.getEdimlbxCommAddr(), _ftpClient.getReplyCode() + _ftpClient.getReplyString());
            }

            /*
                 * Try to log in to the current Host.
                 */
            if (!_ftpClient.login(_mailbox.getEdimlbxCommUserId(),
                    _mailbox.getEdimlbxCommPasswd())) {
                _ftpClient.disconnect();
                LOGGER.error("User Name : " + _mailbox.getEdimlbxCommUserId()
                        + " or Password is Invalid");
                throw BizFailure.create(EdiPropertyKeys.USERNAME_PASSWORD_FAILURE, null, _mailbox.getEdimlbxCommUserId());
            }
            // Passive mode is set after login and applies to the data connections that the later
            // list, store and retrieve calls open.
            _ftpClient.enterLocalPassiveMode();
            LOGGER.info("login--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());
            LOGGER.info("data connection mode--" + _ftpClient.getDataConnectionMode());
        } catch (BizFailure inBizFailure) {
            String exception = CarinaUtils.getStackTrace(inBizFailure);
            LOGGER.error("Unable to Open Connection to Host "
                    + _mailbox.getEdimlbxCommAddr() + " with user name "
                    + _mailbox.getEdimlbxCommUserId()
                    + " for the following reason " + exception);
            // A BizFailure raised above is logged and rethrown unchanged, so its message key is
            // kept instead of being wrapped by the generic handler further down.
            throw inBizFailure;
        } catch (SocketTimeoutException inSTE) {
            String exception = CarinaUtils.getStackTrace(inSTE);
            LOGGER.error("Unable to Open Connection to Host "
                    + _mailbox.getEdimlbxCommAddr() + " with user name "
                    + _mailbox.getEdimlbxCommUserId()
                    + " for the following reason" + exception);
            // A timeout while connecting or logging in becomes the dedicated SOCKET_TIMED_OUT
            // failure, with the original exception as cause.
            throw BizFailure.create(EdiPropertyKeys.SOCKET_TIMED_OUT, inSTE);
        } catch (Exception inEx) {
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Unable to Open Connection to Host "
                    + _mailbox.getEdimlbxCommAddr() + " with user name "
                    + _mailbox.getEdimlbxCommUserId() + " for the followi reason "
                    + exception);
            // Every other failure, such as an unknown host or a port parse error, is wrapped with
            // its cause kept.
            throw BizFailure.wrap(inEx);
        }
    }

    @Override
    public void closeConnection() throws BizFailure {
        // Tolerates a call before openConnection: with no client there is nothing to close, and
        // only a debug line is written.
        if (_ftpClient != null) {
            try {
                // Logout is sent only over a live connection.
                if (_ftpClient.isConnected()) {
                    _ftpClient.logout();
                    _ftpClient.disconnect();
                    LOGGER.info("logout--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());
                }
            } catch (Exception inEx) {
                // Errors while logging out or disconnecting are only logged, so this method does
                // not pass them on to the caller.
                String exception = CarinaUtils.getStackTrace(inEx);
                LOGGER.error("Unable to Close Connection for Host "
                        + _mailbox.getEdimlbxCommAddr()
                        + " for the following reason " + exception);
            }
        } else {
            LOGGER.debug("No need to close connection since ftpClient is not initialized...");
        }
    }

    @Override
    public boolean sendDocument(File inFile) throws BizFailure {
        // Delegates with a null job id.
        return sendDocument(inFile, null);
    }

    /**
     * FTP Send Document implementation for EDI communication (Publisher Operation)
     *
     * @param inFile EDI Document or interchange File to be sent
     * @param inEdiJobId EDI interchange job Id
     */
    @Override
    public boolean sendDocument(File inFile, String inEdiJobId) throws BizFailure {
        // Stays false unless a storeFile call reports success; it is the method's result.
        boolean success = false;
        // Declared outside the try so the finally block can close whichever stream is current,
        // including one reopened for a retry.
        InputStream input = null;
        try {
            /*
                 * Get an Inputstream on the given file.
                 */
            input = new FileInputStream(inFile);

            /*
                 *Change the working directory to FTP folder where we want to send the file
                 */
            _ftpClient.changeWorkingDirectory(_mailbox.getEdimlbxCommFolder());
            LOGGER.info("cwd--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());
            // Each of these two reply codes maps to its own failure key and is raised before any
            // data transfer; the already opened local stream is still closed by the finally block.
            if (_ftpClient.getReplyCode() == 501) // Syntax error in parameters or arguments.
            {
                throw BizFailure.create(EdiPropertyKeys.FTP_INVALID_PATH, null, _mailbox.getEdimlbxCommFolder());
            }
            if (_ftpClient.getReplyCode() == 550) // Requested action not taken. File unavailable (e.g., file not found, no access).
            {
                throw BizFailure.create(EdiPropertyKeys.CHANGE_DIRECTORY_FAILED, null, _mailbox.getEdimlbxCommFolder());
            }

            /*
                 * if the transfer mode is binary (1) transfer
                 */
            if (_mailbox.getEdimlbxFileTranMode() != null && _mailbox.getEdimlbxFileTranMode()) {
                // When the flag is null or false the file type is left unchanged, which for a
                // fresh Commons Net client is ASCII, so line endings may be converted in transit.
                _ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            }
            LOGGER.info("type--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString()
                    + " Binary mode:" + _mailbox.getEdimlbxFileTranMode());

            /*
				 * Send the file
				 */
            try {

                //Retrieve timeout values from system configuration property
                Long timeoutValue = EdiConfig.FTP_READ_WRITE_TIMEOUT.getValue(ContextHelper.getThreadUserContext());
                // The read/write timeout is applied to the control socket, to the keep-alive
                // setting and to data connections just before the upload, replacing the
                // connect-time default for these operations.
                _ftpClient.setSoTimeout(timeoutValue.intValue());
                _ftpClient.setControlKeepAliveTimeout(timeoutValue);
                _ftpClient.setDataTimeout(timeoutValue.intValue());
                // Only the local file's name is sent, so the remote file is created relative to
                // the current working directory, the mailbox folder after the cwd above; false
                // means the server refused or failed the transfer.
                success = _ftpClient.storeFile(inFile.getName(), input);
                if (!success) {
                    LOGGER
                            .info("Sending Failed, Resending the file");
                    // The retry switches to active mode and reopens the file, because the first
                    // attempt may already have consumed part of the stream.
                    _ftpClient.enterLocalActiveMode();
                    input.close();
                    input = new FileInputStream(inFile);
                    success = _ftpClient.storeFile(inFile.getName(), input);
                }
            }
            // when it fails with passive mode sending, try with the active mode
            catch (Exception ftpEx) {
                // An exception from the passive attempt, including one from setting timeouts, gets
                // the same single active-mode retry; an exception thrown by the retry goes to the
                // outer handler.
                LOGGER.info("Exception occured during file sending, so trying to send again in Active mode : " + ftpEx);
                _ftpClient.enterLocalActiveMode();
                input.close();
                input = new FileInputStream(inFile);
                success = _ftpClient.storeFile(inFile.getName(), input);
            }

            // The logged reply belongs to the last storeFile attempt.
            LOGGER.info("send(storeFile)--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());
        } catch (BizFailure inBizFailure) {
            String exception = CarinaUtils.getStackTrace(inBizFailure);
            LOGGER.error("Unable to send file " + inFile.getName()
                    + " to mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
            throw inBizFailure;
        } catch (Exception inEx) {
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Unable to send file " + inFile.getName()
                    + " to mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
            // Other exceptions, such as a missing local file at FileInputStream or a failing
            // retry, become UNABLE_TO_SEND_FILE with the file name, host and message.
            throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_SEND_FILE, null, inFile.getName(), _mailbox.getEdimlbxCommAddr(), inEx.getMessage());
        } finally {
            // Runs on success and failure alike; a close error is only logged, so it cannot
            // replace the method's result or exception.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    LOGGER.error("Unexpected Error: Unable to close the inputstream " + ex);
                }
            }
        }

        // False here means the last storeFile attempt returned false without throwing.
        return success;
    }

    /**
     * FTP Get Document List implementation for EDI communication (Subscriber Operation)
     *
     * @return EDI Document or interchange files list
     * @throws com.talbero.framework.util.BizFailure
     */
    @Override
    public List getDocumentList() throws BizFailure {

        // Raw list filled from the name array; it stays empty when neither listing attempt returns
        // names.
        List fileNames = new ArrayList();
        try {
            /*
                 *Change the working directory to FTP folder whose files we want to list
                 */
            _ftpClient.changeWorkingDirectory(_mailbox.getEdimlbxCommFolder());
            LOGGER.info("cwd--" + _ftpClient.getReplyCode() + "-"
                    + _ftpClient.getReplyString());
            // Only reply 550 aborts the listing here; other replies to the cwd let the listing go
            // ahead in the current directory.
            if (_ftpClient.getReplyCode() == 550) {
                throw BizFailure.create(EdiPropertyKeys.CHANGE_DIRECTORY_FAILED, null, _mailbox.getEdimlbxCommFolder());
            }

            String[] fileNameArry = null;
            try {
                // listNames returns null when the server listing cannot be completed, and the
                // finally block treats that like an exception.
                fileNameArry = _ftpClient.listNames();
            }
            // when it fails with passive mode retrieving remote files,try with the active mode
            catch (Exception ftpEx) {
                LOGGER.info("Exception occured during file receiving, so trying again in Active mode " + ftpEx);
            } finally {
                // Runs after a null result or a swallowed exception alike, so the active-mode
                // retry happens at most once; an exception from the retry reaches the outer
                // handler and is wrapped.
                if (fileNameArry == null) {
                    _ftpClient.enterLocalActiveMode();
                    fileNameArry = _ftpClient.listNames();
                }
            }
            // A null array after both attempts yields an empty list rather than a failure.
            if (fileNameArry != null) {
                /* sort the names returned by listNames() with EdiFileComparator */
                sortFTPFiles(_ftpClient, fileNameArry);
                // Names are added in the order sortFTPFiles left them, which is the server's order
                // when sorting did not apply.
                Collections.addAll(fileNames, fileNameArry);
            }
            return fileNames;
        } catch (BizFailure inBizFailure) {
            String exception = CarinaUtils.getStackTrace(inBizFailure);
            LOGGER.error("Unable to list files for mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
            throw inBizFailure;
        } catch (Exception inEx) {
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Unable to list files for mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
            // Wrapping keeps the original cause for errors that are not BizFailure, such as I/O
            // errors during listing.
            throw BizFailure.wrap(inEx);
        }
    }

    @Override
    public boolean deleteDocument(File inFile) throws BizFailure {
        // Stays false when the folder lists no names, so an empty folder returns false without an
        // error.
        boolean success = false;
        try {
            /*
                 *Change the working directory to FTP folder where we want to delete the file
                 */
            _ftpClient.changeWorkingDirectory(_mailbox.getEdimlbxCommFolder());
            LOGGER.info("cwd--" + _ftpClient.getReplyCode() + "-"
                    + _ftpClient.getReplyString());
            if (_ftpClient.getReplyCode() == 550) {
                throw BizFailure.create(EdiPropertyKeys.CHANGE_DIRECTORY_FAILED, null, _mailbox.getEdimlbxCommFolder());
            }

            String[] filesNames = null;
            try {
                // The names are listed only to see whether the folder is non-empty; the requested
                // name itself is not looked up in the array.
                filesNames = _ftpClient.listNames();
            }
            // when it fails with passive mode deleting remote files,try with the active mode
            catch (Exception ftpEx) {
                LOGGER.info("Exception occured during file delete, so trying again in Active mode " + ftpEx);
            } finally {
                if (filesNames == null) {
                    _ftpClient.enterLocalActiveMode();
                    filesNames = _ftpClient.listNames();
                }
            }
            /* deleting the requested file when the folder lists any names */
            if (filesNames != null && filesNames.length > 0) {
                String remoteFileName = inFile.getName();

                // Deletes by the local file's base name in the current folder, so a File given
                // with a path still targets only its name remotely.
                success = _ftpClient.deleteFile(remoteFileName);
                LOGGER.info("Remote File " + remoteFileName + " is sucessfully removed from mailbox folder "
                        + _mailbox.getEdimlbxCommFolder());
                // A refused delete becomes UNABLE_TO_DELETE_FILE with the reply code and text, so
                // after a delete attempt true is the only value returned.
                if (!success) {
                    throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_DELETE_FILE, null, inFile.getName(),
                            _mailbox.getEdimlbxCommAddr(), _ftpClient.getReplyCode() + _ftpClient.getReplyString());
                }
            }
            return success;
        } catch (BizFailure inBizFailure) {
            String exception = CarinaUtils.getStackTrace(inBizFailure);
            LOGGER.error("Unable to delete file " + inFile.getName()
                    + " from mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
            throw inBizFailure;
        } catch (Exception inEx) {
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Unable to delete file " + inFile.getName()
                    + " from mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
            throw BizFailure.wrap(inEx);
        }
    }

    @Override
    public boolean getDocument(String inEdiFileName) throws BizFailure {
        // Becomes true only when the download completed and the temporary file was renamed onto
        // the target.
        boolean success = false;
        File tmpFile = null;
        FileOutputStream fos = null;
        try {
            // change directory to parent directory to counteract our last cwd call to support relative file paths.
            _ftpClient.changeToParentDirectory();
            LOGGER.info("cdup--" + _ftpClient.getReplyCode() + "-"
                    + _ftpClient.getReplyString());
            // A 550 on moving up aborts before any local file is created.
            if (_ftpClient.getReplyCode() == 550) {
                throw BizFailure.create(EdiPropertyKeys.CHANGE_DIRECTORY_FAILED, null, _mailbox.getEdimlbxCommFolder());
            }
            // EdiFileSystem supplies the local target path for this name and mailbox, and the
            // download is written next to it under a .tmp suffix.
            File originalFile = EdiFileSystem.loadEdiFile(inEdiFileName, _mailbox);
            // Example: target /edi/in/a.x gives /edi/in/a.x.tmp; renaming it only after a complete
            // transfer keeps a partial file from appearing under the real name.
            tmpFile = new File(originalFile + ".tmp");
            // When the .tmp file already exists, the download is skipped, the finally block
            // deletes that leftover, and false is returned.
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();

                /*
                      * Get the file output stream
                      */
                fos = new FileOutputStream(tmpFile);
                 /*
                     * Change to the relative path -- relative of the parent directory we just returned to
                     */
                _ftpClient.changeWorkingDirectory( _mailbox.getEdimlbxCommFolder());
                // The reply to this cwd is only logged, not checked.
                LOGGER.info("cwd--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());
                /*
                  * if the transfer mode is binary (1) transfer
                  */
                if (_mailbox.getEdimlbxFileTranMode() != null && _mailbox.getEdimlbxFileTranMode()) {
                    _ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                }
                LOGGER.info("type--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());
                /*
                     * Request the file
                      */
                boolean retrieved = _ftpClient.retrieveFile(inEdiFileName, fos);
                LOGGER.info("retrievefile--" + _ftpClient.getReplyCode() + "-" + _ftpClient.getReplyString());
                // A failed retrieve closes the stream first, then raises
                // UNABLE_TO_RETRIEVE_GIVEN_FILE with the target file name and the server reply.
                if (!retrieved) {
                    fos.close();
                    throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_RETRIEVE_GIVEN_FILE, null, originalFile.getName(), _mailbox.getEdimlbxCommAddr(),
                            _ftpClient.getReplyCode() + _ftpClient.getReplyString());
                }
                // Flushing and closing before the rename makes sure all bytes are in the .tmp file
                // and that no open handle holds it, which on some platforms stops a rename.
                fos.flush();
                fos.close();

                // File.renameTo reports failure by returning false instead of throwing, and the
                // failure is turned into a BizFailure below.
                success = tmpFile.renameTo(originalFile);
                if (!success) {
                    throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_RETRIEVE_GIVEN_FILE, null, originalFile.getName(), _mailbox.getEdimlbxCommAddr(),
                            " Moving the temporary file (*.tmp) failed");
                }
            }
        } catch (BizFailure inBizFailure) {
            // A BizFailure is logged here and not rethrown, so a failed retrieve or rename returns
            // false to the caller, while other exceptions are wrapped and thrown.
            String exception = CarinaUtils.getStackTrace(inBizFailure);
            LOGGER.error("Can not retrieve file : " + inEdiFileName + " from mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
        } catch (Exception inEx) {
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Can not retrieve file : " + inEdiFileName + " from mailbox folder "
                    + _mailbox.getEdimlbxCommFolder() + " on Host "
                    + _mailbox.getEdimlbxCommAddr()
                    + " for the following reason " + exception);
            throw BizFailure.wrap(inEx);
        } finally {
            // Cleanup for every outcome: a .tmp left by a failure is removed, or marked for
            // removal at JVM exit if delete fails; after a successful rename the .tmp no longer
            // exists.
            if (tmpFile != null && tmpFile.exists()) {
                if(!tmpFile.delete())
                    tmpFile.deleteOnExit();
            }
            // Closing again has no effect after the explicit close; this covers exits where an
            // exception arrived while the stream was still open.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    LOGGER.error("Unexpected Error: Unable to close the inputstream " + ex);
                }
            }
        }
        return success;
    }


    /**
     * Retrieve files from mail box location and delete them from remote location.
     *
     * @param inInbox      EDI mail box.
     * @param inFileExtension EDI interchange File extension to pull and delete.
     */
    public static void pullFilesAndDelete(Inbox inInbox, String inFileExtension) {
        // Uses its own client, independent of the instance fields, so it needs no openConnection
        // and closes the client in its own finally block.
        FTPClient ftp = new FTPClient();
        // Retrieve default timeout values from system configuration property
        long defaultTimeoutValue = EdiConfig.FTP_DEFAULT_TIMEOUT.getValue(ContextHelper.getThreadUserContext());
        ftp.setDefaultTimeout(new Long(defaultTimeoutValue).intValue());
        // Retrieve timeout values from system configuration property
        long timeoutValue = EdiConfig.FTP_READ_WRITE_TIMEOUT.getValue(ContextHelper.getThreadUserContext());

        try {
            // Same address parsing as openConnection: "host:2121" connects on port 2121, and an
            // address without a colon uses the default port.
            boolean isAddWithPort = false;
            String mailBoxAddr = inInbox.getEdimlbxCommAddr().trim();
            if(mailBoxAddr.contains(PORT_DELIMITER)){
                isAddWithPort= true;
                String[] ftpPortAddress = mailBoxAddr.split(PORT_DELIMITER);
                //Valid Network Address with Port specified
                if(ftpPortAddress.length == 2) {
                    String address = ftpPortAddress[0].trim();
                    if(StringUtils.isNotEmpty(address)) {
                        String ftpAddr = address;
                        String port = ftpPortAddress[1].trim();
                        if(StringUtils.isNumeric(port)) {
                            int ftpPort=Integer.parseInt(port);
                            ftp.connect(ftpAddr, ftpPort);
                        }
                    }
                }
            }
            if(!isAddWithPort)
                ftp.connect(mailBoxAddr);
            final int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply))
                ftp.disconnect();

            // A rejected login raises USERNAME_PASSWORD_FAILURE, which the handler below logs and
            // rethrows; the finally block still disconnects.
            if (!ftp.login(inInbox.getEdimlbxCommUserId(), inInbox.getEdimlbxCommPasswd()))
                throw BizFailure.create(EdiPropertyKeys.USERNAME_PASSWORD_FAILURE, null, inInbox.getEdimlbxCommUserId());
            // Passive mode is tried first for the listing, with the same single active-mode
            // fallback as getDocumentList.
            ftp.enterLocalPassiveMode();
            ftp.changeWorkingDirectory(inInbox.getEdimlbxCommFolder());
            String fileNames[] = null;
            try {
                fileNames = ftp.listNames();
            } catch (Exception ftpEx) {
                LOGGER.info("Exception occured during file pull and delete, so trying again in Active mode " + ftpEx);
            } finally {
                // Runs after a null result or a swallowed exception, so active mode is tried once;
                // a failure there is wrapped by the outer handler.
                if(fileNames == null){
                    ftp.enterLocalActiveMode();
                    fileNames = ftp.listNames();
                }
            }
            /* sort the names returned by listNames() with EdiFileComparator */
            if (fileNames != null) {
                // Sorting sets the processing order, so files are downloaded and deleted in
                // EdiFileComparator order whenever the sort applies.
                sortFTPFiles(ftp, fileNames);
                for (int i = 0; i < fileNames.length; i++) {
                    String originalFile = fileNames[i];
                    // A null extension takes every name; otherwise this is a case-sensitive suffix
                    // match, e.g. ".edi" accepts "a.edi" but not "a.EDI".
                    if (inFileExtension == null || originalFile.endsWith(inFileExtension)) {
                        // Names from the server are checked before being joined to the local
                        // directory, so a listed name such as "../x" cannot be written outside it.
                        if (!isInsideDirectory(inInbox.getEdimlbxDirectory(), originalFile)) {
                            LOGGER.warn("Skipping remote file " + originalFile + " since it resolves outside of directory "
                                    + inInbox.getEdimlbxDirectory());
                            continue;
                        }

                        // The temporary path is the directory, a separator, the name and ".tmp";
                        // the final path is the same without the suffix.
                        File tmpFile = new File(inInbox.getEdimlbxDirectory() + File.separator + originalFile + ".tmp");
                        // Controls both the rename and the remote delete; it stays false when a
                        // .tmp already exists, so that remote file and the leftover .tmp are both
                        // left as they are.
                        boolean downloaded = false;
                        if (!tmpFile.exists()) {
                            tmpFile.createNewFile();

                            /*
                         * Get the file output stream
                         */
                            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                                ftp.setSoTimeout(new Long(timeoutValue).intValue());
                                /*
                                 * Request the file
                                 */
                                downloaded = ftp.retrieveFile(originalFile, fos);
                            }
                            // try-with-resources has already closed the stream here, so the rename
                            // sees the complete file; a failed download removes its partial .tmp.
                            if (downloaded) {
                                // A failed rename sets downloaded back to false, which keeps the
                                // remote file on the server.
                                downloaded = tmpFile.renameTo(new File(inInbox.getEdimlbxDirectory() + File.separator + originalFile));
                            } else {
                                tmpFile.delete();
                            }
                        }
                        // The remote file is deleted only when it was downloaded and renamed in
                        // this pass.
                        if (downloaded) {
                            ftp.deleteFile(originalFile);
                        }
                    }
                }
            }
            Thread.sleep(1000L);
            try {
                // Logout failures are ignored; the finally block still disconnects.
                ftp.logout();
            } catch (IOException ex) {
            }
        } catch (BizFailure inBizFailure) {
            String exception = CarinaUtils.getStackTrace(inBizFailure);
            LOGGER.error("Exception occured while retrieving/deleting the files from the FTP server due to ...."
                    + exception);
            throw inBizFailure;
        } catch (SocketTimeoutException inSte) {
            String exception = CarinaUtils.getStackTrace(inSte);
            LOGGER.error("Exception occured while retrieving/deleting the files from the FTP server due to ...."
                    + exception);
            // A timeout becomes SOCKET_TIMED_OUT, other exceptions are wrapped, and a BizFailure
            // from above passes through unchanged; each is logged first.
            throw BizFailure.create(EdiPropertyKeys.SOCKET_TIMED_OUT, inSte);
        } catch (Exception inEx) {
            String exception = CarinaUtils.getStackTrace(inEx);
            LOGGER.error("Exception occured while retrieving/deleting the files from the FTP server due to ...."
                    + exception);
            throw BizFailure.wrap(inEx);
        } finally {
            // Disconnect runs after every outcome, including a login failure, and its own I/O
            // errors are ignored.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Tells whether the given file name, joined to the given directory, stays inside that directory.
     *
     * @param inDirectory local directory
     * @param inFileName  file name to be joined to the directory
     */
    private static boolean isInsideDirectory(String inDirectory, String inFileName) throws IOException {
        // Both paths are made canonical, resolving "." and ".." and, where the platform supports
        // it, symbolic links, so real locations are compared; an IOException here reaches the
        // caller's handler.
        File base = new File(inDirectory + File.separator).getCanonicalFile();
        File target = new File(inDirectory + File.separator + inFileName).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling with a shared prefix from passing: base /data/in
        // must not accept /data/inbox/x.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        // With directory /data/in: "a.edi" gives /data/in/a.edi and passes; "../a.edi" gives
        // /data/a.edi and fails; "." resolves to the directory itself and fails the equals check.
        return !target.equals(base) && target.getPath().startsWith(basePath);
    }

    /**
     * Sort an array of File names using EdiFileComparator on the listed FTP files.
     *
     * @param inFTPClient current client
     * @param inFileNameArry files names array
     */
    private static void sortFTPFiles(FTPClient inFTPClient,String [] inFileNameArry) {
        // Sorting is best effort: any exception is logged, and the array keeps its original order.
        try{
            FTPFile[] ftpFile  = null;
            try{
                // listFiles lists the current directory again to get FTPFile entries, which is
                // what EdiFileComparator sorts; the plain name array is not sorted directly.
                ftpFile = inFTPClient.listFiles();
            }
            // when it fails with passive mode sorting remote files in pull and delete,try again with the active mode
            catch(Exception ftpEx) { LOGGER.info("Exception occured during file sorting, so trying again in Active mode " + ftpEx);}
            finally{
                // Same single active-mode fallback as for the name listing, and this mode stays
                // set on the client afterwards.
                if(ftpFile == null){
                    inFTPClient.enterLocalActiveMode();
                    ftpFile = inFTPClient.listFiles();
                }
            }
            // Names are replaced only when both listings have the same count, e.g. 5 names and 5
            // entries; if a file arrived or vanished between the two calls, or the listing is
            // empty, the array is left unchanged.
            if (ftpFile != null && ftpFile.length > 0 && ftpFile.length == inFileNameArry.length) {
                Arrays.sort(ftpFile, new EdiFileComparator());
                // The array is rewritten in place, which is how the sorted order reaches the
                // caller, since the method returns nothing.
                for (int i = 0; i < ftpFile.length; i++)
                    inFileNameArry[i] = ftpFile[i].getName();
            }
        }catch (Exception e){
            LOGGER.error("Exception occured while sorting the FTP files (used ftp.listFiles()) : "+e);
        }
    }
}
