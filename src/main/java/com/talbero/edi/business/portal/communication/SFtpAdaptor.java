/*
 * Moves EDI files between a local mailbox folder and a remote SFTP server through JSch.
 * openConnection must run first: it parses the mailbox address and connects one SSH session kept
 * in _session. getDocument, getDocumentList, sendDocument and deleteDocument each open their own
 * "sftp" channel on that session, change to the mailbox folder and then act. getDocument downloads
 * into a ".tmp" sibling before renaming it into place, and closeConnection drops the session.
 * Failures are logged and rethrown as BizFailure.
 */
package com.talbero.edi.business.portal.communication;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.talbero.argo.ContextHelper;
import com.talbero.edi.EdiConfig;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiAdaptor;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.util.EdiFileComparator;
import com.talbero.framework.util.BizFailure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SFtpAdaptor implements EdiAdaptor {
	/**
	 * Set by openConnection and read by every later call for host, user, folder and, through
	 * SFtpUserInfo, the password.
	 */
	private EdiMailbox _mailbox;
	/**
	 * Shared SSH session; null until openConnection reaches getSession.
	 */
	private Session _session;

	private static final Logger LOGGER = Logger.getLogger(SFtpAdaptor.class);
	private static final String PORT_DELIMITER = ":";

	public SFtpAdaptor() {
	}

	public void openConnection(EdiMailbox inMlbx) throws BizFailure {
		_mailbox = inMlbx;

		try {
			JSch jsch = new JSch();
			// The host must answer with its key in the known hosts of the user the server runs as.
			jsch.setKnownHosts("~/.ssh/known_hosts");
			boolean isAddWithPort = false;

			String mailBoxAddr = _mailbox.getEdimlbxCommAddr().trim();

			// An address such as name:2222 splits into host "name" and port 2222. Once the
			// delimiter is seen, the port-22 branch below is skipped even if the host or port part
			// is unusable.
			if (mailBoxAddr.contains(PORT_DELIMITER)) {
				isAddWithPort = true;
				String[] ftpPortAddress = mailBoxAddr.split(PORT_DELIMITER);
				if (ftpPortAddress.length == 2) {
					String address = ftpPortAddress[0].trim();
					if (StringUtils.isNotEmpty(address)) {
						String ftpAddr = address;
						String port = ftpPortAddress[1].trim();
						if (StringUtils.isNumeric(port)) {
							// isNumeric admits only digits, but a digit string too long for an int
							// still throws here and lands in the catch below.
							int ftpPort = Integer.parseInt(port);
							_session = jsch.getSession(_mailbox.getEdimlbxCommUserId(), ftpAddr);
							_session.setPort(ftpPort);
						}
					}
				}
			}

			if (!isAddWithPort) {
				// Without a delimiter the whole trimmed address is the host, on the standard SSH
				// port 22.
				_session = jsch.getSession(_mailbox.getEdimlbxCommUserId(), mailBoxAddr, 22);
			}

			UserInfo ui = new SFtpUserInfo();
			_session.setUserInfo(ui);
			// Connect timeout comes from configuration for the current user context and is
			// narrowed to int as JSch expects.
			final long timeoutValue = EdiConfig.FTP_DEFAULT_TIMEOUT.getValue(ContextHelper.getThreadUserContext());
			_session.setTimeout(new Long(timeoutValue).intValue());
			_session.connect();
		} catch (Exception e) {
			// Any failure while building or connecting the session, including a refused host key,
			// surfaces as CONNECTION_OPEN_FAILURE.
			LOGGER.error("Unable to Open Connection to Host " + _mailbox.getEdimlbxCommAddr() + " with user name " + _mailbox.getEdimlbxCommUserId()
					+ " for the following reason " + e);
			throw BizFailure.create(EdiPropertyKeys.CONNECTION_OPEN_FAILURE, null, _mailbox.getEdimlbxCommAddr(), e);
		}
	}

	public void closeConnection() throws BizFailure {
		// Allows closing before openConnection or after it failed before a session was created.
		if (_session != null) {
			try {
				if (_session.isConnected()) {
					_session.disconnect();
				}
			} catch (Exception e) {
				LOGGER.error("Unable to Close Connection for Host " + _mailbox.getEdimlbxCommAddr() + " for the following reason " + e);
				throw BizFailure.create(EdiPropertyKeys.CONNECTION_CLOSE_FAILURE, null, _mailbox.getEdimlbxCommAddr(), e);
			}
		} else {
			LOGGER.debug("No need to close, because session is not initialized...");
		}
	}

	public boolean getDocument(String inEdiFileName) throws BizFailure {
		boolean success = false;
		File tmpFile = null;
		FileOutputStream fos = null;
		Channel channel = null;

		try {
			File originalFile = EdiFileSystem.loadEdiFile(inEdiFileName, _mailbox);
			// The download goes to a ".tmp" sibling, so a partial file never appears under the
			// final name.
			tmpFile = new File(originalFile + ".tmp");
			channel = _session.openChannel("sftp");
			// Set after the channel is opened but before it connects, so the read/write timeout
			// covers the channel connect and the transfer.
			final long timeoutValue = EdiConfig.SFTP_READ_WRITE_TIMEOUT.getValue(ContextHelper.getThreadUserContext());
			_session.setTimeout(new Long(timeoutValue).intValue());
			channel.connect();
			ChannelSftp c = (ChannelSftp) channel;

			// If a ".tmp" file already exists, nothing is downloaded and false is returned.
			if (!tmpFile.exists()) {
				tmpFile.createNewFile();
				fos = new FileOutputStream(tmpFile);
				c.cd(_mailbox.getEdimlbxCommFolder());
				c.get(inEdiFileName, fos);
				fos.flush();
				fos.close();
				// A failed rename throws into this method's own catch, which deletes the temporary
				// file and wraps the failure.
				success = tmpFile.renameTo(originalFile);
				if (!success) {
					throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_RETRIEVE_GIVEN_FILE, null, inEdiFileName, _mailbox.getEdimlbxCommAddr(),
							" Moving the temporary file (*.tmp) failed");
				}
			}
			disConnectSFtpChannel(channel);
			return success;
		} catch (Exception e) {
			if (tmpFile != null && tmpFile.exists()) {
				// If the file cannot be removed now, deletion is deferred to JVM exit.
				if (!tmpFile.delete()) {
					tmpFile.deleteOnExit();
				}
			}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException ex) {
					LOGGER.error("Unexpected Error: Unable to close the inputstream " + ex);
				}
			disConnectSFtpChannel(channel);
			LOGGER.error(
					"Can not retrieve file : " + inEdiFileName + " from mailbox folder " + _mailbox.getEdimlbxCommFolder() + " on Host "
							+ _mailbox.getEdimlbxCommAddr() + " for the following reason " + e);
			throw BizFailure.wrap(e);
		}
	}

	/**
	 * No timeout is set here, so the channel uses whatever timeout the session last had.
	 */
	public List getDocumentList() throws BizFailure {
		List fileNameList = new ArrayList();
		try {
			Channel channel = _session.openChannel("sftp");
			channel.connect();
			ChannelSftp c = (ChannelSftp) channel;
			String path = _mailbox.getEdimlbxCommFolder();
			c.cd(path);
			Vector fileVec = c.ls(_mailbox.getEdimlbxCommFolder());
			Object[] fileArry = sortSFTPFiles(fileVec);
			// sortSFTPFiles returns null for an empty listing, which yields an empty list.
			if (fileArry != null) {
				for (int i = 0; i < fileArry.length; i++) {
					ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) fileArry[i];
					String fileName = entry.getFilename();
					// The directory's own "." and ".." entries are not returned as documents.
					if (!".".equals(fileName) && !"..".equals(fileName)) {
						fileNameList.add(fileName);
					}
				}
			}
			return fileNameList;
		} catch (Exception e) {
			LOGGER.error(
					"Unable to list files for mailbox folder " + _mailbox.getEdimlbxCommFolder() + " on Host " + _mailbox.getEdimlbxCommAddr()
							+ " for the following reason " + e);
			throw BizFailure.wrap(e);
		}
	}

	/**
	 * Sorts the raw LsEntry objects with EdiFileComparator; returns null for a null or empty
	 * vector.
	 */
	private Object[] sortSFTPFiles(Vector inFilesVec) {
		if (inFilesVec != null && inFilesVec.size() > 0) {
			Object[] entryArry = inFilesVec.toArray();
			Arrays.sort(entryArry, new EdiFileComparator());
			return entryArry;
		}
		return null;
	}

	public boolean sendDocument(File inFile) throws BizFailure {
		return sendDocument(inFile, null);
	}

	public boolean sendDocument(File inFile, String inEdiJobId) throws BizFailure {
		boolean success = false;
		InputStream input = null;
		Channel channel = null;

		try {
			input = new FileInputStream(inFile);
			channel = _session.openChannel("sftp");
			final long timeoutValue = EdiConfig.SFTP_READ_WRITE_TIMEOUT.getValue(ContextHelper.getThreadUserContext());
			_session.setTimeout(new Long(timeoutValue).intValue());
			channel.connect();
			ChannelSftp c = (ChannelSftp) channel;
			c.cd(_mailbox.getEdimlbxCommFolder());
			// The remote file takes the local file's name; JSch's put with a stream and name
			// overwrites an existing remote file.
			c.put(input, inFile.getName());
			input.close();
			success = true;

		} catch (Exception e) {
			LOGGER.error(
					"Unable to send file " + inFile.getName() + " to mailbox folder " + _mailbox.getEdimlbxCommFolder() + " on Host " + _mailbox
							.getEdimlbxCommAddr() + " for the following reason " + e);
			throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_SEND_FILE, null, inFile.getName(), _mailbox.getEdimlbxCommAddr(), e);
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException ex) {
					LOGGER.error("Unexpected Error: Unable to close the inputstream " + ex);
				}
			// Runs on success and failure, so the channel never outlives the call.
			if (channel != null && channel.isConnected()) {
				channel.disconnect();
			}
		}
		return success;
	}

	/**
	 * JSch callbacks for authentication. promptPassword copies the mailbox password into _passwd
	 * and returns true, so JSch then reads it through getPassword.
	 */
	public class SFtpUserInfo implements UserInfo {
		String _passwd;

		public SFtpUserInfo() {

		}

		public String getPassword() {
			return _passwd;
		}

		/**
		 * Returning false makes JSch decline any yes/no question it asks during the connect.
		 */
		public boolean promptYesNo(String inStr) {
			// A host key that is unknown or has changed is refused.
			return false;
		}

		public String getPassphrase() {
			return null;
		}

		public boolean promptPassphrase(String inMessage) {
			// Accepts the passphrase prompt, but getPassphrase supplies null.
			return true;
		}

		public boolean promptPassword(String inMessage) {
			_passwd = _mailbox.getEdimlbxCommPasswd();
			return true;
		}

		public void showMessage(String inMessage) {
		}

	}

	/**
	 * @see EdiAdaptor#deleteDocument(File)
	 */
	public boolean deleteDocument(File inFile) throws BizFailure {
		boolean success = false;
		Channel channel = null;
		try {
			channel = _session.openChannel("sftp");
			channel.connect();
			ChannelSftp c = (ChannelSftp) channel;

			c.cd(_mailbox.getEdimlbxCommFolder());

			// The name goes through ls, so wildcard characters in it may match several entries;
			// only the first returned is removed.
			Vector files = c.ls(inFile.getName());

			// When nothing matches, ls or this get throws, and the catch reports
			// UNABLE_TO_DELETE_FILE.
			ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) files.get(0);
			String remoteFileName = entry.getFilename();

			c.rm(remoteFileName);
			success = true;
			LOGGER.info("Remote File " + remoteFileName + " is sucessfully removed");
			disConnectSFtpChannel(channel);
			return success;
		} catch (Exception e) {
			disConnectSFtpChannel(channel);
			LOGGER.error("Unable to delete file " + inFile.getName() + " from mailbox folder " + _mailbox.getEdimlbxCommFolder() + " on Host "
					+ _mailbox.getEdimlbxCommAddr() + " for the following reason " + e);
			throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_DELETE_FILE, null, inFile.getName(), _mailbox.getEdimlbxCommAddr(), e);
		}

	}

	/**
	 * Null-safe because the channel is still null when openChannel itself failed.
	 */
	private void disConnectSFtpChannel(Channel inChannel) {
		if (inChannel != null && inChannel.isConnected()) {
			inChannel.disconnect();
		}

	}

}
