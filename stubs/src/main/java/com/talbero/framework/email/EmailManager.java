/*
 * Builds a new JavaMail session on each call, then fills in the sender, reply-to, each TO address,
 * subject and date. Each attachment is read fully into memory and added as an octet-stream part
 * named after it, and the message has no text part. Once sent, it logs subject, recipients and
 * server.
 */
package com.talbero.framework.email;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host application's e-mail sender (bean "emailManager"): sends a message with its
 * attachments through JavaMail to the SMTP server named by the system properties edi.smtp.host and
 * edi.smtp.port (default localhost:25).
 */
public class EmailManager {

    public static final String SMTP_HOST = "edi.smtp.host";
    public static final String SMTP_PORT = "edi.smtp.port";

    public void sendEmail(EmailMessage inMessage) throws MessagingException, IOException {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty(SMTP_HOST, "localhost"));
        props.put("mail.smtp.port", System.getProperty(SMTP_PORT, "25"));
        Session session = Session.getInstance(props);

        MimeMessage mime = new MimeMessage(session);
        // An empty sender (the setting's default) leaves the sender to JavaMail's local address.
        if (StringUtils.isNotBlank(inMessage.getFrom())) {
            mime.setFrom(new InternetAddress(inMessage.getFrom()));
        } else {
            mime.setFrom();
        }
        if (StringUtils.isNotBlank(inMessage.getReplyTo())) {
            mime.setReplyTo(InternetAddress.parse(inMessage.getReplyTo()));
        }
        for (String to : inMessage.getTo()) {
            mime.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        }
        mime.setSubject(inMessage.getSubject());
        mime.setSentDate(new Date());

        Multipart content = new MimeMultipart();
        for (IAttachment attachment : inMessage.getAttachments()) {
            MimeBodyPart part = new MimeBodyPart();
            try (InputStream in = attachment.getResource().getInputStream()) {
                part.setDataHandler(new DataHandler(new ByteArrayDataSource(in, "application/octet-stream")));
            }
            // base64 keeps the file's bytes, line ends included
            part.setHeader("Content-Transfer-Encoding", "base64");
            part.setFileName(attachment.getAttachmentName());
            content.addBodyPart(part);
        }
        mime.setContent(content);

        Transport.send(mime);
        LOGGER.info("sent e-mail '" + inMessage.getSubject() + "' to " + StringUtils.join(inMessage.getTo(), ",") + " through "
                + props.get("mail.smtp.host") + ":" + props.get("mail.smtp.port"));
    }

    private static final Logger LOGGER = Logger.getLogger(EmailManager.class);
}
