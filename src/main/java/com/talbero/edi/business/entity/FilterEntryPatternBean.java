package com.talbero.edi.business.entity;

import com.talbero.edi.business.util.XmlUtil;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * One filter entry made ready for applying to transaction XML: the field (attribute or element
 * name), the value it replaces and the new value, with the pattern that finds the value compiled
 * once.
 */
public class FilterEntryPatternBean implements Serializable {

    public FilterEntryPatternBean(String inFieldIdValue, String inFromValue, String inToValue) {
        _fieldIdValue = inFieldIdValue;
        _fromValue = inFromValue;
        _toValue = inToValue;
        // The expression is built from the field and the from-value only. The to-value is not part
        // of the pattern.
        _patternExpression = XmlUtil.getPatternExpression(inFieldIdValue, inFromValue);
        // Compiled once here, so an invalid expression fails at construction with
        // PatternSyntaxException, and every later use reuses the compiled pattern.
        _pattern = Pattern.compile(_patternExpression);
    }

    public String getFieldIdValue() {
        return _fieldIdValue;
    }

    public String getFromValue() {
        return _fromValue;
    }

    public String getToValue() {
        return _toValue;
    }

    public String getPatternExpression() {
        return _patternExpression;
    }

    public Pattern getPattern() {
        return _pattern;
    }

    private final String _fieldIdValue;
    private final String _fromValue;
    private final String _toValue;
    private final String _patternExpression;
    private final Pattern _pattern;
}
