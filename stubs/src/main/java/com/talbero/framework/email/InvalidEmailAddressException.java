package com.talbero.framework.email;

/**
 * Stand-in for the host application's exception for a malformed e-mail address.
 */
public class InvalidEmailAddressException extends Exception {

    public InvalidEmailAddressException(String inMessage) {
        super(inMessage);
    }
}
