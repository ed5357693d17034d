package com.talbero.argo.portal.job;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.message.MessageCollectorUtils;

import java.util.List;

/**
 * Stand-in for the host application's job helpers.
 */
public class JobUtil {

    /**
     * The messages as text, one per line.
     */
    public static String translateMessagesFromList(List inMessages, UserContext inUserContext) {
        StringBuilder sb = new StringBuilder();
        for (Object message : inMessages) {
            MetafieldUserMessage m = (MetafieldUserMessage) message;
            sb.append(MessageCollectorUtils.expandMessage(m.getMessageKey(), null, m.getParms())).append('\n');
        }
        return sb.toString();
    }
}
