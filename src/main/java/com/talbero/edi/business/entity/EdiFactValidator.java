/*
 * Checks one EDIFACT segment string against a single EdiRule and throws EdiRuleValidateException
 * at the first check that fails. EdifactUtil.parse pulls out the element to test, using the rule's
 * element and sub-element positions. The value is then tested for emptiness, minimum length,
 * maximum length and an exact match value, in that order, and each test runs only when the rule
 * sets it.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.util.EdifactUtil;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unused")
public class EdiFactValidator implements EdiValidator {
    private EdiRule _ediRule;

    EdiFactValidator(EdiRule inRule) {
        _ediRule =inRule;
    }

    public void validate(String inEdiSegmentValue) throws EdiRuleValidateException {
        // With no element position the rule sets no checks here, so validate returns without
        // throwing.
        if(_ediRule.getElementPosition()!=null) {
            String value = EdifactUtil.parse(inEdiSegmentValue, _ediRule.getElementPosition(), _ediRule.getSubElementPosition());

            // Throws only when the value is null or empty. For a null value the trim is skipped,
            // since the null check comes first.
            if (StringUtils.isEmpty(value) && (value == null || (value.trim()).length()==0)) {
                throw new EdiRuleValidateException("Segment Value is : "+inEdiSegmentValue+". " +
                        "Rule Name : " + _ediRule.getRuleName() + " Element/SubElement in the position: " + _ediRule.getElementPosition() + ", " + _ediRule.getSubElementPosition() +
                        " is not extracted in Segment " + _ediRule.getSegmentName(),_ediRule);
            }

            // Lengths are counted after the emptiness check, so value is non-null here. A value of
            // only spaces passes the check above, since StringUtils.isEmpty is false for it, and
            // it is measured with its spaces.
            if (_ediRule.getMinLength() != null) {
                if (value.length() < _ediRule.getMinLength()) {
                    throw new EdiRuleValidateException("Segment Value is : "+inEdiSegmentValue+". " +
                            "Rule Name : " + _ediRule.getRuleName() + " Extracted value in " + _ediRule.getSegmentName() + " is out of the expected Min length range: " + _ediRule.getMinLength(),_ediRule);
                }
            }

            if (_ediRule.getMaxLength() != null) {
                if (value.length() > _ediRule.getMaxLength()) {
                    throw new EdiRuleValidateException("Segment Value is : "+inEdiSegmentValue+". " +
                            "Rule Name : " + _ediRule.getRuleName() + " Extracted value in " + _ediRule.getSegmentName() + " is out of the expected Maxn length range: " + _ediRule.getMaxLength() +
                            " The extracted subelement position is : " + _ediRule.getSubElementPosition() + " and the value is : " + value, _ediRule);
                }
            }
            // The match is exact and case-sensitive. With min 3, max 5 and match "ABCD", the value
            // "AB" fails on length before the match is tried.
            if (_ediRule.getMatchValue() != null) {
                if (!value.equals(_ediRule.getMatchValue())) {
                    throw new EdiRuleValidateException("Segment Value is : "+inEdiSegmentValue+". " +
                            "Rule Name : " + _ediRule.getRuleName() + "" +
                            " Extracted value:" + value + ", instead of " + _ediRule.getMatchValue(), _ediRule);
                }
            }
        }
    }
}
