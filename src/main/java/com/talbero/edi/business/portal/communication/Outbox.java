/*
 * Outbox is the sending-side mailbox entity. refresh picks an FTP, SFTP or email adaptor from the
 * mailbox's communication type and lists the local mailbox files. It sends each file that matches
 * the optional extension and archives the ones the adaptor reports as sent. findOrCreateOutbox and
 * findOutbox look up by name and persist a new Outbox only when none exists.
 * resolveOutboxFromEdiMailbox narrows a mailbox with direction S to an Outbox by gkey.
 */
package com.talbero.edi.business.portal.communication;

import com.talbero.argo.ContextHelper;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiAdaptor;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.LogUtils;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Outbox extends EdiMailbox {

	private static final Logger LOGGER = Logger.getLogger(Outbox.class);

	/**
	 * @see EdiMailbox#refresh()
	 */
	public void refresh() throws BizFailure {
		refresh(null, null);
	}

	/**
	 * @see EdiMailbox#refresh(String, String)
	 */
	public void refresh(final String inFileExtension, final String inEdijobId) throws BizFailure {
		EdiAdaptor adaptor;
		// FTP and SMTP are matched by a case-insensitive comparison of toString values, while SFTP
		// is matched by equals on the enum.
		String commType = getEdimlbxCommType().toString();

		if(EdiCommunicationTypeEnum.FTP.toString().equalsIgnoreCase(commType)){
			adaptor = new FtpAdaptor();
		} else if( EdiCommunicationTypeEnum.SFTP.equals(getEdimlbxCommType())){
			adaptor = new SFtpAdaptor();
		} else if(EdiCommunicationTypeEnum.SMTP.toString().equalsIgnoreCase(commType)){
			adaptor = new EmailAdaptor();
		} else {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("mailbox is configured for " + getEdimlbxCommType().getKey() + " and currently we support FTP and Email");
			}
			// For an unsupported type, the method returns before any files are listed or any
			// connection is opened.
			return;
		}

		try {
			File[] files = listMailboxFiles();
			boolean sendDocResult;
			// A connection is opened only when there is at least one file; closeConnection in the
			// finally block still runs either way.
			if (files != null && files.length > 0) {
				adaptor.openConnection(this);
				for (int i = 0; i < files.length; i++) {
					// A non-null extension is a case-sensitive suffix filter, and a null extension
					// sends every file.
					if (inFileExtension != null && !files[i].getName().endsWith(inFileExtension)) {
						continue;
					}
					// The job id is passed only to EmailAdaptor; the other adaptors use the
					// single-argument send.
					if ((inEdijobId != null) && (adaptor instanceof EmailAdaptor)) {
						sendDocResult = adaptor.sendDocument(files[i], inEdijobId);
					} else {
						sendDocResult = adaptor.sendDocument(files[i]);
					}
					// A file that fails to send is not archived.
					if (sendDocResult) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("File : " + files[i] + " has been succesfully sent on " + new Date());
						}
						// Archiving goes by file name within this mailbox, and only after a send
						// has been confirmed.
						EdiFileSystem.archive(files[i].getName(), this);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("File : " + files[i] + " has been succesfully archived on " + new Date());
						}
					}
				}
			}
		} catch (BizFailure b) {
			throw b;
		} finally {
			if (adaptor != null) {
				adaptor.closeConnection();
			}
		}
	}

	public static Outbox findOrCreateOutbox(final EdiTradingPartner inPartner, final String inMailboxName,
											final String inDirectory, final EdiMessageDirectionEnum inDirection,
											final EdiCommunicationTypeEnum inCommType, final String inCommAddr,
											final String inCommUserId, final String inCommPassword,
											final String inCommFolder) {
		// Lookup is by name only; if an Outbox exists, the remaining arguments are ignored.
		Outbox outbox = Outbox.findOutbox(inMailboxName);
		if (outbox == null) {
			outbox = new Outbox();
			outbox.setEdimlbxName(inMailboxName);
			outbox.setEdimlbxDirection(inDirection);
			outbox.setEdimlbxCommType(inCommType);
			outbox.setEdimlbxCommAddr(inCommAddr);
			outbox.setEdimlbxCommUserId(inCommUserId);
			outbox.setEdimlbxCommPasswd(inCommPassword);
			outbox.setEdimlbxCommFolder(inCommFolder);

			outbox.setEdimlbxDirectory(inDirectory);
			outbox.setEdimlbxTradingPartner(inPartner);
			// The complex comes from the thread context, so this must run where that context has
			// been set.
			outbox.setEdimlbxComplex(ContextHelper.getThreadComplex());

			// The new outbox is saved immediately, so the caller always receives a persistent
			// instance.
			Roastery.getHibernateApi().save(outbox);
		}
		return outbox;
	}

	public static Outbox findOutbox(String inMailboxName) {
		final DomainQuery dq = QueryUtils.createDomainQuery("Outbox").addDqPredicate(
				PredicateFactory.eq(EdiField.EDIMLBX_NAME, inMailboxName));
		return (Outbox) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
	}

	/**
	 * Look up the Outbox, if any, that refers to the same entity as inEdiMailbox. Only pass in if might be na Outbox.
	 *
	 * @param inEdiMailbox
	 * @return If there is an Outbox with the same gkey, returns that; otherwise, returns null.
	 */
	public static Outbox resolveOutboxFromEdiMailbox(final EdiMailbox inEdiMailbox) {
		Outbox outbox = null;
		// Only direction S mailboxes are loaded; others, and null, yield null.
		if (inEdiMailbox != null && EdiMessageDirectionEnum.S.equals(inEdiMailbox.getEdimlbxDirection())) {
			// Hibernate logging is raised to ERROR during the load and restored in finally, even
			// if the load throws.
			final Level prevLevel = LogUtils.pushLogLevel("org.hibernate", Level.ERROR);
			try {
				outbox = (Outbox) HibernateApi.getInstance().load(Outbox.class, inEdiMailbox.getEdimlbxGkey());
			} finally {
				LogUtils.setLogLevel("org.hibernate", prevLevel);
			}
		}
		return outbox;
	}

}
