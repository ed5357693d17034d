/*
 * Checks the stored segments of one EDI batch against a list of rules for a message id, a
 * version-plus-release string and a standard. The rules come from EdiMessageFactory, with extra
 * rules appended only when the validator was built from a MockEdiMessageType. For each rule in
 * turn, validate loads the batch's segments whose text starts with the rule's segment name, in
 * sequence order, and checks their count. It then picks one segment by position and passes it,
 * minus its last character, to an EDIFACT or X12 validator. The first failing rule ends the run
 * with an EdiRuleValidateException, while an empty rule list is only logged.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Validates the segments of an edi batch against the message rules for a given
 * message type, message version and release number.
 */

public class EdiMessageValidator {

	/**
	 * Stays null unless the mock constructor sets it; validateEdi then uses the factory rules
	 * alone.
	 */
	private List _customRules;
	/**
	 * Version and release are joined with no separator, so version D and release 96A give D96A,
	 * the form passed to the rule factory.
	 */
	private String _msgVersionReleaseNbr;
	private String _msgId;
	private EdiMessageStandardEnum _msgStandardEnum;

	public EdiMessageValidator(EdiMessageType inMsgType) {
		_msgId = inMsgType.getEdimsgId();
		_msgStandardEnum = inMsgType.getEdimsgStandard();
		_msgVersionReleaseNbr = inMsgType.getEdimsgVersion()
				+ inMsgType.getEdimsgReleaseNbr();
	}
	
	public EdiMessageValidator(MockEdiMessageType inMsgType) {
		_msgId = inMsgType.getMsgTypeId();
		_msgStandardEnum = inMsgType.getMsgTypeStandard();
		_msgVersionReleaseNbr = inMsgType.getMsgTypeVersion()
				+ inMsgType.getMsgTypeRelease();			
		_customRules = inMsgType.getAllEdiRules();
	}

	/**
	 * @param inBatchGkey the gkey of the batch whose segments are validated
	 */
	public void validateEdi(Serializable inBatchGkey)
			throws EdiRuleValidateException {

		EdiMessageFactory ediMessageFactory = new EdiMessageFactory();
		List rules = ediMessageFactory.createEdiMsgRules(_msgId,_msgVersionReleaseNbr,_msgStandardEnum);
		if(_customRules != null && !_customRules.isEmpty()) {
			// The custom rules are appended to the list the factory returned, after its own rules,
			// so they are checked last.
			rules.addAll(_customRules);
		}
		if (!rules.isEmpty()) {
			Iterator it = rules.iterator();
			EdiRule rule;
			while (it.hasNext()) {

				rule = (EdiRule) it.next();
				validate(inBatchGkey, rule);
			}
		} else {
				// An empty rule list means nothing was checked, yet the caller gets no exception,
				// only this log entry.
				LOGGER
					.error("Any/Some/All of the follwing inputs are missing or invalid :"
									+ "1. Message Type 2. Message Version and Release Number 3. Edi Message Standard.");
		}
	}

	/**
	 * @param inBatchGkey the gkey of the batch whose segments are validated
	 * @param inRule the rule to apply
	 */
	private void validate(Serializable inBatchGkey, EdiRule inRule)
			throws EdiRuleValidateException {

		DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment");

		dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH,
				inBatchGkey));
		// This is a prefix match, so a rule also picks up any segment whose text merely begins
		// with its segment name.
		dq.addDqPredicate(PredicateFactory.like(EdiField.EDISEG_SEGMENT,
				inRule.getSegmentName() + "%"));

		// Ordering by sequence makes the 1-based rule position below refer to the n-th matching
		// segment in the batch.
		dq.addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
		List segments = HibernateApi.getInstance().findEntitiesByDomainQuery(
				dq);

		// A rule with no expected count passes the count check for any non-zero number of matches.
		// Otherwise the count must match exactly, so 2 found against 3 expected fails.
		if (segments != null && !segments.isEmpty()) {

			// validate occurrence verification
			if (inRule.getSegmentOccurences() != null
					&& segments.size() != inRule.getSegmentOccurences()
							.intValue()) {

				throw new EdiRuleValidateException("Rule Name : "
						+ inRule.getRuleName() + "Segment "
						+ inRule.getSegmentName() + " is extracted only "
						+ segments.size() + " times while expected is "
						+ inRule.getSegmentOccurences(), inRule);
			}

			// Stays null for any standard other than EDIFACT or X12, in which case only the count
			// and the segment lookup are checked.
			EdiValidator validator = null;

			// factory method
			if (EdiMessageStandardEnum.EDIFACT.equals(_msgStandardEnum)) {
				validator = new EdiFactValidator(inRule);
			} else if (EdiMessageStandardEnum.X12.equals(_msgStandardEnum)) {
				validator = new AnsiValidator(inRule);
			}

			// Every failure inside this block is wrapped into one EdiRuleValidateException that
			// carries the rule. This includes a position past the end of the list and errors
			// thrown by the validator itself.
			try {

				// Position 1 selects the first matching segment; position 3 with only two matches
				// throws and is wrapped below.
				String segmentValueWithDelimeter = ((EdiSegment) segments
						.get(inRule.getSegmentPosition().intValue() - 1))
						.getEdisegSegment();

				// the segment with its trailing delimiter removed
				String segmentValue = segmentValueWithDelimeter.substring(0,
						segmentValueWithDelimeter.length() - 1);

				// validate rule passing ediSegmentValue
				if (validator != null) {

					validator.validate(segmentValue);
				}

			} catch (Exception e) {

				StringBuilder sb = new StringBuilder();
				sb.append("Following exception occured in validate() method: ");
				sb.append(e.toString());
				sb.append(" Rule Details ");
				sb.append(inRule.toString());

				throw new EdiRuleValidateException(sb.toString(), inRule);

			}
		} else {
			// A rule whose segment never appears fails even when its expected occurrence count is
			// null.
			throw new EdiRuleValidateException("Rule Name : "
					+ inRule.getRuleName() + " Segment "
					+ inRule.getSegmentName() + " is not extracted", inRule);
		}
		
	}

	private static final Logger LOGGER = Logger
			.getLogger(EdiMessageValidator.class);

}
