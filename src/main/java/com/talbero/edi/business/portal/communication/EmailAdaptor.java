/*
 * Sends EDI files as email attachments to the addresses configured on a mailbox. Listing, fetching
 * and deleting documents are not supported and always throw. openConnection must be called first,
 * because it stores the mailbox that sendDocument reads; closeConnection does nothing. A send
 * builds a message with the configured from and reply-to addresses and a subject taken from the
 * job definition or the mailbox name. It then attaches the file and hands the message to the
 * "emailManager" bean.
 */
package com.talbero.edi.business.portal.communication;

import com.talbero.argo.ContextHelper;
import com.talbero.edi.EdiConfig;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiAdaptor;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.email.DefaultAttachment;
import com.talbero.framework.email.EmailManager;
import com.talbero.framework.email.EmailMessage;
import com.talbero.framework.email.IAttachment;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * Communication adaptor whereby EDI files are treated as email attachment all 
 * addressed at the mailbox's configured email address
 */

public class EmailAdaptor
    implements EdiAdaptor {

  public EmailAdaptor(){
  }

  public void openConnection(EdiMailbox inMlbx)
      throws BizFailure {
    // Only the mailbox is kept here; no connection is opened.
    _mailbox = inMlbx;
  }

  public void closeConnection()
      throws BizFailure {
  }

  /**
   * Send a message attachment to configured mailbox address
   */
  public boolean sendDocument(File inFile)
      throws BizFailure {
    // With no job id, the subject falls back to the mailbox name.
    return sendDocument(inFile, null);
  }
  public boolean sendDocument(File inFile, String inEdiJobId)
      throws BizFailure {
    UserContext uc = ContextHelper.getThreadUserContext();
    // A null, empty or whitespace-only address is rejected before any message is built. This check
    // sits outside the try block, so the failure propagates as is and is not wrapped as a send
    // error.
    if(_mailbox.getEdimlbxCommAddr()==null ||_mailbox.getEdimlbxCommAddr().trim().length()==0){
        throw BizFailure.create(EdiPropertyKeys.EMAIL_ADDRESS_IS_REQUIRED, null, _mailbox.getEdimlbxName());
    }
    try {
      // The address string is split on commas and the entries are not trimmed, so "a@x, b@y"
      // yields " b@y" with a leading space.
      String[] emailAddresses = _mailbox.getEdimlbxCommAddr().split(",");
      EmailMessage msg = new EmailMessage(uc);

      String fromAddress = EdiConfig.EMAIL_FROM.getSetting(uc);
      String replyTo = EdiConfig.EMAIL_REPLY_TO.getSetting(uc);
      msg.setFrom(fromAddress);
      msg.setReplyTo(replyTo);
      msg.setTo(emailAddresses);
      // The subject is chosen by case. If a job is found with a subject, that subject is used. If
      // a job is found without one, or no id is given, the mailbox name is used. If an id is given
      // but no job is found, no subject is set.
      if (inEdiJobId != null) {
        EdiJobDefinition ediJob = EdiJobDefinition.findById(inEdiJobId);
        if (ediJob != null) {
          String jobDefMsgSubject = ediJob.getJobdefMessageSubject();
          if(jobDefMsgSubject != null) {
            msg.setSubject(jobDefMsgSubject);
          } else {
            msg.setSubject(_mailbox.getEdimlbxName());     
          }
        }
      } else {
        msg.setSubject(_mailbox.getEdimlbxName());
      }
      
      Resource resource = new FileSystemResource(inFile);
      IAttachment attachment = new DefaultAttachment(resource);
      msg.addAttachment(attachment);
      LOGGER.info("EDI-EMAIL To:"+ StringUtils.join(msg.getTo()));
      LOGGER.info("EDI-EMAIL Subject:"+ msg.getSubject());
      LOGGER.info("EDI-EMAIL Attachment:"+ attachment.getAttachmentName());
      // The email manager is looked up by bean name on each send rather than held in a field.
      EmailManager manager = (EmailManager)Roastery.getBean("emailManager");
      manager.sendEmail(msg);

      // Success is always true once sendEmail returns; any failure shows up as an exception
      // instead.
      boolean success = true;

      LOGGER.info("EDI Email to "+_mailbox.getEdimlbxCommAddr()+" file "+inFile.getAbsoluteFile());

      return success;

    } catch (Exception e) {
      // Every exception from the config lookup, the job lookup, attachment creation or sending is
      // wrapped as EMAIL_SEND_ERROR with the mailbox name.
      throw BizFailure.create(EdiPropertyKeys.EMAIL_SEND_ERROR, e, _mailbox.getEdimlbxName(), e);
    }
  }

  /**
   * Not supported for email; always throws.
   * @throws com.talbero.framework.util.BizFailure always
   */
  public List getDocumentList()
      throws BizFailure {
        throw new BizFailure(EdiPropertyKeys.EMAIL_GET_DOCUMENT_LIST_UNSUPPORTED,null,null);
  }

  /**
   * Not supported for email; always throws.
   * @param inEdiFileName  the file to get
   * @throws BizFailure always
   */
  public boolean getDocument(String inEdiFileName)
      throws BizFailure {
    throw new BizFailure(EdiPropertyKeys.EMAIL_GET_DOCUMENT_UNSUPPORTED,null,null);
  }

  /**
   * Not supported for email; always throws.
   * @param inFile  the file to delete
   * @throws BizFailure always
   */
  public boolean deleteDocument(File inFile)
      throws BizFailure {
    throw new BizFailure(EdiPropertyKeys.EMAIL_DELETE_DOCUMENT_UNSUPPORTED, null, null);
  }


  private static final Logger LOGGER = Logger.getLogger(EmailAdaptor.class);

  /**
   * Stays null until openConnection is called, so each adaptor instance serves one mailbox at a
   * time.
   */
  private EdiMailbox _mailbox = null;

}
