package com.talbero.edi.business.entity;

import com.talbero.framework.util.BizViolation;

import org.jdom.Element;

/**
 * Interface definition for Edi Session parser based on parser type.
 */
public interface ISnxEdiSessionParser {
	/**
	 * Builds an EdiSession from a session XML element for the given trading partner; throws
	 * BizViolation on bad input.
	 */
	public EdiSession parseSessionElement(Element inSessionElement, EdiTradingPartner inTradingPartner) throws BizViolation;

}
