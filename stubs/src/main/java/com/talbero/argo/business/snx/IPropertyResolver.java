package com.talbero.argo.business.snx;

import com.talbero.framework.util.BizViolation;

/**
 * Stand-in for the host application's SNX property resolver: turns the text of an imported
 * attribute into the value (atom, entity) that a property of one type holds.
 */
public interface IPropertyResolver {

    Object resolve(String inPropertyName, String inPropertyValue) throws BizViolation;
}
