package com.talbero.edi.business.entity;

/**
 * Thrown when an EDI rule validation fails. It may carry the Edi Rule that failed.
 */
public class EdiRuleValidateException extends Exception {

    /**
     * Stays null when the one-argument constructor is used, so getEdiRule() may return null.
     */
    EdiRule _ediRule;

    public EdiRuleValidateException(String inMessage) {
        super(inMessage);
    }

    public EdiRuleValidateException(String inMessage, EdiRule inEdiRule) {
        super(inMessage);
        _ediRule = inEdiRule;
    }

    @Override
    public String getMessage() {
        // Every message, including the cause's, carries this fixed prefix ahead of the text passed
        // in.
        return "EDI standard rule failed because of the following reason : " + super.getMessage();
    }

    public EdiRule getEdiRule() {
        return _ediRule;
    }
}
