package com.talbero.framework.email;

/**
 * Stand-in for the host application's e-mail sender (bean "emailManager"). Sending is not part of
 * the stand-in yet: every send fails.
 */
public class EmailManager {

    public void sendEmail(EmailMessage inMessage) {
        throw new UnsupportedOperationException("The host stand-in does not send e-mail yet");
    }
}
