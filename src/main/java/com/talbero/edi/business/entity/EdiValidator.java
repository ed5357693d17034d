package com.talbero.edi.business.entity;

/**
 *
 * Interface used to define any RULE-VALUE validation call back methods
 *
 */
public interface EdiValidator {

    /**
     *  called as needed to perform rule based validation on the given field value.
     */
    public void validate( String inFieldValue ) throws EdiRuleValidateException;

}
