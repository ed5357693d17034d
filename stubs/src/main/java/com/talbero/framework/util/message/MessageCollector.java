package com.talbero.framework.util.message;

import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host application's message collector: keeps the messages of one request or job
 * (violations, failures and plain messages, all MetafieldUserMessages) in the order they came.
 */
public class MessageCollector implements Serializable {

    private final List<MetafieldUserMessage> _messages = new ArrayList<>();

    public void appendMessage(MessageLevel inLevel, PropertyKey inKey, String inDefault, Object[] inParms) {
        _messages.add(new MetafieldUserMessageImp(inLevel, inKey, null, inParms));
    }

    public void appendMessage(MetafieldUserMessage inMessage) {
        if (inMessage != null) {
            _messages.add(inMessage);
        }
    }

    /**
     * A violation is kept as it is (with its chain), a failure too; any other exception as a failure.
     */
    public void registerExceptions(Exception inException) {
        if (inException instanceof MetafieldUserMessage) {
            appendMessage((MetafieldUserMessage) inException);
        } else if (inException != null) {
            appendMessage(BizFailure.wrap(inException));
        }
    }

    /** Each message, with the violations of a chain one by one. */
    private List<MetafieldUserMessage> flat() {
        List<MetafieldUserMessage> all = new ArrayList<>();
        for (MetafieldUserMessage message : _messages) {
            if (message instanceof BizViolation) {
                for (Iterator it = ((BizViolation) message).iterator(); it.hasNext(); ) {
                    all.add((MetafieldUserMessage) it.next());
                }
            } else {
                all.add(message);
            }
        }
        return all;
    }

    public boolean containsMessage() {
        return !_messages.isEmpty();
    }

    public boolean containsMessage(PropertyKey inKey) {
        for (MetafieldUserMessage message : flat()) {
            if (inKey != null && inKey.equals(message.getMessageKey())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsMessageLevel(MessageLevel inLevel) {
        return !getMessages(inLevel).isEmpty();
    }

    public boolean hasError() {
        return containsMessageLevel(MessageLevel.SEVERE);
    }

    public int getMessageCount() {
        return _messages.size();
    }

    public List getMessages() {
        return new ArrayList<>(_messages);
    }

    /**
     * The messages of that level, violations of a chain one by one.
     */
    public List getMessages(MessageLevel inLevel) {
        List<MetafieldUserMessage> result = new ArrayList<>();
        for (MetafieldUserMessage message : flat()) {
            if (inLevel.equals(message.getSeverity())) {
                result.add(message);
            }
        }
        return result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (MetafieldUserMessage message : flat()) {
            sb.append(message.getSeverity()).append(": ")
              .append(MessageCollectorUtils.expandMessage(message.getMessageKey(), null, message.getParms())).append('\n');
        }
        return sb.toString();
    }
}
