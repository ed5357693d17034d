/*
 * Inbox is the receiving-side mailbox entity. findOrCreateInbox looks up an Inbox by name and
 * builds and persists one only when none exists. refresh pulls remote documents over FTP or SFTP.
 * On the SFTP path each document is queued as an interchange and deleted remotely once it is
 * received. resolveInboxFromEdiMailbox narrows a generic mailbox with direction R to an Inbox by
 * its gkey. validateChanges also makes sure the mailbox's local directory exists.
 */
package com.talbero.edi.business.portal.communication;

import com.talbero.argo.ContextHelper;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiAdaptor;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiQueuedInterchange;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Inbox extends EdiMailbox {

	private static final Logger LOGGER = Logger.getLogger(Inbox.class);

	public static Inbox findOrCreateInbox(final EdiTradingPartner inPartner, final String inMailboxName,
										  final String inDirectory, final EdiMessageDirectionEnum inDirection,
										  final EdiCommunicationTypeEnum inCommType, final String inCommAddr,
										  final String inCommUserId, final String inCommPassword,
										  final String inCommFolder) {
		// An Inbox that already exists is returned unchanged, even if the other arguments differ
		// from its stored settings.
		Inbox inbox = Inbox.findInbox(inMailboxName);
		if (inbox == null) {
			inbox = new Inbox();
			inbox.setEdimlbxName(inMailboxName);

			inbox.setEdimlbxDirection(inDirection);
			inbox.setEdimlbxCommType(inCommType);
			inbox.setEdimlbxCommAddr(inCommAddr);
			inbox.setEdimlbxCommUserId(inCommUserId);
			inbox.setEdimlbxCommPasswd(inCommPassword);
			inbox.setEdimlbxCommFolder(inCommFolder);

			inbox.setEdimlbxDirectory(inDirectory);
			inbox.setEdimlbxTradingPartner(inPartner);
			// The complex comes from the current thread's context, so callers must run where that
			// context has been set.
			inbox.setEdimlbxComplex(ContextHelper.getThreadComplex());

			// The new inbox is saved at once, so the caller always gets back a persistent entity.
			Roastery.getHibernateApi().save(inbox);
		}
		return inbox;
	}

	public static Inbox findInbox(String inMailboxName) {
		// The query filters on name alone, and the null check in findOrCreateInbox depends on a
		// null result when nothing matches.
		final DomainQuery dq = QueryUtils.createDomainQuery("Inbox").addDqPredicate(
				PredicateFactory.eq(EdiField.EDIMLBX_NAME, inMailboxName));
		return (Inbox) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
	}

	/**
	 * @see EdiMailbox#refresh()
	 */
	public void refresh() throws BizFailure {
		// A null extension turns off file-name filtering.
		refresh(null);
	}

	/**
	 * @see EdiMailbox#refresh(String)
	 */
	public void refresh(final String inFileExtension) throws BizFailure {
		if (EdiCommunicationTypeEnum.FTP.equals(getEdimlbxCommType())) {
			// The FTP case is handed off entirely to FtpAdaptor, which both pulls and deletes the
			// files.
			FtpAdaptor.pullFilesAndDelete( this, inFileExtension );
		} else if (EdiCommunicationTypeEnum.SFTP.equals(getEdimlbxCommType())) {
			EdiAdaptor adaptor = new SFtpAdaptor();
			try {
				adaptor.openConnection(this);
				List fileNames = adaptor.getDocumentList();
				for (int i = 0; i < fileNames.size(); i++) {
					String fileName = fileNames.get(i).toString();
					// The match is a case-sensitive suffix test: with ".edi", "a.edi" is taken but
					// "a.EDI" is skipped.
					if(inFileExtension == null || fileName.endsWith(inFileExtension)) {
						EdiQueuedInterchange ediQueuedInterchange = EdiQueuedInterchange.create(fileName, this);
						// Each file gets a queued interchange before its transfer is tried, and
						// the interchange performs the receive through the already-open adaptor.
						boolean received = ediQueuedInterchange.receive(adaptor);
						if(received) {
							// A remote document is deleted only after a successful receive. The
							// File is built from the local directory plus the name, for example
							// "/data/in" and "x.edi" give "/data/in/x.edi".
							File receivedFile = new File(getEdimlbxDirectory() + File.separator + fileName);
							adaptor.deleteDocument(receivedFile);
						}
					}
				}
			} catch (BizFailure b) {
				throw b;
			} finally {
				// Runs whether the loop finishes or a BizFailure escapes, so the SFTP session does
				// not stay open.
				adaptor.closeConnection();
			}
		} else {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("mailbox is configured for " + getEdimlbxCommType().getKey() + " and currently we support FTP");

			}
		}
	}

	/**
	 * Look up the Inbox, if any, that refers to the same entity as inEdiMailbox. Only pass in if might be na Inbox.
	 *
	 * @param inEdiMailbox
	 * @return If there is an Inbox with the same gkey, returns that; otherwise, returns null.
	 */
	public static Inbox resolveInboxFromEdiMailbox(final EdiMailbox inEdiMailbox) {
		Inbox inbox = null;
		// Only mailboxes with direction R are tried; a null or non-R mailbox returns null without
		// touching Hibernate.
		if (inEdiMailbox != null && EdiMessageDirectionEnum.R.equals(inEdiMailbox.getEdimlbxDirection())) {
			// Hibernate logging is raised to ERROR for the duration of the load and restored in
			// the finally block.
			final Level prevLevel = LogUtils.pushLogLevel("org.hibernate", Level.ERROR);
			try {
				inbox = (Inbox) HibernateApi.getInstance().load(Inbox.class, inEdiMailbox.getEdimlbxGkey());
			} finally {
				LogUtils.setLogLevel("org.hibernate", prevLevel);
			}
		}
		return inbox;
	}

	/**
	 * @param inChanges is the list of fieldchanges where you need to change
	 * @return <code>BizViolation</code>.
	 */
	public BizViolation validateChanges(FieldChanges inChanges) {
		BizViolation bvChain = super.validateChanges(inChanges);
		String mailBoxDirPath = this.getEdimlbxDirectory();
		File mailboxDir = new File(mailBoxDirPath);
		try {
			// The result of mkdirs is ignored. Success is judged by the exists check below, so a
			// directory that already exists passes.
			mailboxDir.mkdirs();
		} catch (Exception e) {
		}
		if (!mailboxDir.exists()) {
			// The directory violation is chained onto whatever the superclass validation returned
			// rather than replacing it.
			BizViolation bv = BizViolation.create(EdiPropertyKeys.UNABLE_TO_DIRECTORY, null, mailBoxDirPath);
			bvChain = bv.appendToChain(bvChain);
		}
		return bvChain;
	}

}
