package com.talbero.framework.email;

import java.util.regex.Pattern;

/**
 * Stand-in for the host application's e-mail helpers.
 */
public class EmailUtils {

    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");

    private EmailUtils() {
    }

    /**
     * Throws unless the text is one address of the form name@domain.tld.
     */
    public static void validateEmailAddress(String inAddress) throws InvalidEmailAddressException {
        if (inAddress == null || !ADDRESS.matcher(inAddress.trim()).matches()) {
            throw new InvalidEmailAddressException("Invalid e-mail address: " + inAddress);
        }
    }
}
