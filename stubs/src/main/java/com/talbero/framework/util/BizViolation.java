package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.message.MessageLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host application's business-rule violation: a checked exception carrying a
 * message key, parameters, an optional field and a severity; violations chain into one.
 */
public class BizViolation extends Exception implements MetafieldUserMessage {

    private final PropertyKey _messageKey;
    private final MetafieldId _metafieldId;
    private final Object[] _parms;
    private MessageLevel _severity = MessageLevel.SEVERE;
    private final List<BizViolation> _chain = new ArrayList<>();

    public BizViolation(PropertyKey inMessageKey, Throwable inCause, MetafieldId inMetafieldId, Object inValue, Object[] inParms) {
        super(inMessageKey == null ? null : inMessageKey.getKey(), inCause instanceof BizViolation ? null : inCause);
        _messageKey = inMessageKey;
        _metafieldId = inMetafieldId;
        _parms = inMetafieldId == null ? inParms : prepend(inMetafieldId, inParms);
        _chain.add(this);
        if (inCause instanceof BizViolation) {
            appendToChain((BizViolation) inCause);
        }
    }

    /**
     * A field violation's message names its field first, then the parameters.
     */
    private static Object[] prepend(MetafieldId inMetafieldId, Object[] inParms) {
        List<Object> parms = new ArrayList<>();
        parms.add(inMetafieldId);
        if (inParms != null) {
            parms.addAll(java.util.Arrays.asList(inParms));
        }
        return parms.toArray();
    }

    public static BizViolation create(PropertyKey inMessageKey, Throwable inCause, Object... inParms) {
        return new BizViolation(inMessageKey, inCause, null, null, inParms);
    }

    /**
     * The form with the field and the value the violation is about before the parameters.
     */
    public static BizViolation create(PropertyKey inMessageKey, Throwable inCause, MetafieldId inMetafieldId, Object inValue, Object[] inParms) {
        return new BizViolation(inMessageKey, inCause, inMetafieldId, inValue, inParms);
    }

    public static BizViolation createFieldViolation(PropertyKey inMessageKey, Throwable inCause, MetafieldId inMetafieldId, Object... inParms) {
        return new BizViolation(inMessageKey, inCause, inMetafieldId, null, inParms);
    }

    /**
     * Appends the other violation (and its chain) to this one and returns this one.
     */
    public BizViolation appendToChain(BizViolation inOther) {
        if (inOther != null && inOther != this) {
            for (BizViolation bv : inOther._chain) {
                if (!_chain.contains(bv)) {
                    _chain.add(bv);
                }
            }
        }
        return this;
    }

    /**
     * This violation and the ones chained to it.
     */
    public Iterator iterator() {
        return new ArrayList<>(_chain).iterator();
    }

    public PropertyKey getMessageKey() {
        return _messageKey;
    }

    public String getResourceKey() {
        return _messageKey == null ? null : _messageKey.getKey();
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public Object[] getParms() {
        return _parms;
    }

    public MessageLevel getSeverity() {
        return _severity;
    }

    public void setSeverity(MessageLevel inSeverity) {
        _severity = inSeverity;
    }

    public String getMessage() {
        return MessageCollectorUtils.expandMessage(_messageKey, null, _parms);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BizViolation bv : _chain) {
            sb.append(sb.length() == 0 ? "" : "; ").append(bv.getSeverity()).append(": ").append(bv.getMessage());
        }
        return sb.toString();
    }
}
