package com.talbero.framework.util.message;

import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's message collector: keeps the messages of one request or job
 * with their level, key and parameters.
 */
public class MessageCollector implements Serializable {

    /** One collected message. */
    public static class Message implements Serializable {
        final MessageLevel _level;
        final PropertyKey _key;
        final Object[] _parms;

        Message(MessageLevel inLevel, PropertyKey inKey, Object[] inParms) {
            _level = inLevel;
            _key = inKey;
            _parms = inParms;
        }

        public String toString() {
            String format = _key == null ? "" : _key.getFormat();
            try {
                return _level + ": " + (_parms == null ? format : MessageFormat.format(format, _parms));
            } catch (IllegalArgumentException e) {
                return _level + ": " + format;
            }
        }
    }

    private final List<Message> _messages = new ArrayList<>();

    public void appendMessage(MessageLevel inLevel, PropertyKey inKey, String inDefault, Object[] inParms) {
        _messages.add(new Message(inLevel, inKey, inParms));
    }

    public boolean containsMessage(PropertyKey inKey) {
        for (Message message : _messages) {
            if (inKey.equals(message._key)) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Message message : _messages) {
            sb.append(message).append('\n');
        }
        return sb.toString();
    }
}
