package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.message.MessageLevel;

/**
 * Stand-in for the host application's failure: an unchecked exception with a message key and
 * parameters, always severe.
 */
public class BizFailure extends RuntimeException implements MetafieldUserMessage {

    private final PropertyKey _messageKey;
    private final Object[] _parms;

    public BizFailure(PropertyKey inMessageKey, Throwable inCause, Object[] inParms) {
        super(inMessageKey == null ? null : inMessageKey.getKey(), inCause);
        _messageKey = inMessageKey;
        _parms = inParms;
    }

    public static BizFailure create(String inMessage) {
        return new BizFailure(PropertyKeyFactory.keyWithFormat(inMessage, inMessage), null, null);
    }

    public static BizFailure create(PropertyKey inMessageKey, Throwable inCause, Object... inParms) {
        return new BizFailure(inMessageKey, inCause, inParms);
    }

    public static BizFailure createProgrammingFailure(String inMessage) {
        return create(inMessage);
    }

    /**
     * The exception itself if it is a failure, else a failure that carries it.
     */
    public static BizFailure wrap(Exception inException) {
        if (inException instanceof BizFailure) {
            return (BizFailure) inException;
        }
        if (inException instanceof BizViolation) {
            BizViolation bv = (BizViolation) inException;
            return new BizFailure(bv.getMessageKey(), bv, bv.getParms());
        }
        return create(String.valueOf(inException));
    }

    public PropertyKey getMessageKey() {
        return _messageKey;
    }

    public String getResourceKey() {
        return _messageKey == null ? null : _messageKey.getKey();
    }

    public MetafieldId getMetafieldId() {
        return null;
    }

    public Object[] getParms() {
        return _parms;
    }

    public MessageLevel getSeverity() {
        return MessageLevel.SEVERE;
    }

    public String getMessage() {
        return MessageCollectorUtils.expandMessage(_messageKey, null, _parms);
    }
}
