package com.talbero.framework.util;

import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

/**
 * Stand-in for the host application's exception helpers.
 */
public class CarinaUtils {

    public static String getStackTrace(Throwable inThrowable) {
        StringWriter sw = new StringWriter();
        inThrowable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** The exception and its first causes, one line. */
    public static String getCompactStackTrace(Throwable inThrowable) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = inThrowable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            sb.append(sb.length() == 0 ? "" : " <- ").append(t);
        }
        return sb.toString();
    }

    /**
     * The innermost business exception in the cause chain, else the root cause.
     */
    public static Throwable unwrap(Throwable inThrowable) {
        Throwable t = inThrowable;
        while (t.getCause() != null && t.getCause() != t && !(t instanceof BizViolation)) {
            t = t.getCause();
        }
        return t;
    }

    /**
     * The collector's severe messages chained into one violation, or null.
     */
    public static BizViolation convertToBizViolation(MessageCollector inCollector) {
        BizViolation result = null;
        for (Iterator it = inCollector.getMessages(MessageLevel.SEVERE).iterator(); it.hasNext(); ) {
            MetafieldUserMessage message = (MetafieldUserMessage) it.next();
            BizViolation bv = message instanceof BizViolation ? (BizViolation) message
                    : BizViolation.create(message.getMessageKey(), null, message.getParms());
            result = result == null ? bv : result.appendToChain(bv);
        }
        return result;
    }
}
