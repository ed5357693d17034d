/*
 * Holds the message fields; the constructor ignores its user context, and getAttachments returns
 * the internal list itself.
 */
package com.talbero.framework.email;

import com.talbero.framework.portal.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's e-mail message: sender, reply-to, recipients, subject and
 * attachments.
 */
public class EmailMessage {

    private String _from;
    private String _replyTo;
    private String[] _to;
    private String _subject;
    private final List<IAttachment> _attachments = new ArrayList<>();

    public EmailMessage(UserContext inUserContext) {
    }

    public String getFrom() {
        return _from;
    }

    public void setFrom(String inFrom) {
        _from = inFrom;
    }

    public String getReplyTo() {
        return _replyTo;
    }

    public void setReplyTo(String inReplyTo) {
        _replyTo = inReplyTo;
    }

    public String[] getTo() {
        return _to;
    }

    public void setTo(String[] inTo) {
        _to = inTo;
    }

    public String getSubject() {
        return _subject;
    }

    public void setSubject(String inSubject) {
        _subject = inSubject;
    }

    public void addAttachment(IAttachment inAttachment) {
        _attachments.add(inAttachment);
    }

    public List<IAttachment> getAttachments() {
        return _attachments;
    }
}
