package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;

/**
 * Stand-in for the host application's warning: a violation of severity WARNING.
 */
public class BizWarning {

    public static BizViolation create(PropertyKey inMessageKey, Throwable inCause, Object... inParms) {
        BizViolation bv = BizViolation.create(inMessageKey, inCause, inParms);
        bv.setSeverity(MessageLevel.WARNING);
        return bv;
    }
}
