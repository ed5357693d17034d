/*
 * Validates one X12 segment against a single EdiRule. When the rule has an element position, the
 * element at that position is extracted. It must be non-blank, must equal the rule's match value
 * if one is set, and must fall within the optional minimum and maximum lengths.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.util.X12Util;

import org.apache.commons.lang.StringUtils;

public class AnsiValidator implements EdiValidator {

    private EdiRule _ediRule;

    AnsiValidator(final EdiRule inRule) {
        _ediRule = inRule;
    }

    @Override
    public void validate(String inEdiSegment) throws EdiRuleValidateException {

        if (_ediRule.getElementPosition() != null) {

            String value = X12Util.parse(inEdiSegment, _ediRule.getElementPosition().intValue());

            if (StringUtils.isEmpty(value) || value.trim().length() == 0) {
                throw new EdiRuleValidateException("Element in the position: " + _ediRule.getElementPosition() + 
                    " is not extracted in Segment " + _ediRule.getSegmentName(), _ediRule);
            }

            // Without a match value, the extracted value is compared with itself, so any non-blank
            // value passes this check.
            String matchValue = (_ediRule.getMatchValue() != null) ? _ediRule.getMatchValue() : value;

            if (!value.equals(matchValue)) {
                throw new EdiRuleValidateException("Extracted value:" + value + ", instead of " + _ediRule.getMatchValue(),
                                                   _ediRule);
            }

            // Bounds are inclusive and apply to the untrimmed value: with min 2 and max 4, ABCDE
            // has length 5 and fails.
            if (((_ediRule.getMinLength() != null) && (value.length() < _ediRule.getMinLength()))
                    || ((_ediRule.getMaxLength() != null) && (value.length() > _ediRule.getMaxLength()))) {
                throw new EdiRuleValidateException("Extracted value in " + _ediRule.getSegmentName() + " is out of the expected length range" +
                        " Min : " + _ediRule.getMinLength() +
                        " Max : " + _ediRule.getMaxLength(), _ediRule);
            }
        }
    }
}
