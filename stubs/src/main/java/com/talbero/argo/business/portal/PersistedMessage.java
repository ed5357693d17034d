package com.talbero.argo.business.portal;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;

/**
 * Stand-in for the host application's stored user message (a component of the entity that keeps
 * it): the message key, its parameters as text, the severity and the field it is about.
 */
public class PersistedMessage implements Serializable {

    /** Separates the parameters in the stored text. */
    private static final String PARM_SEPARATOR = "\u001F";

    private String msgPropertyKey;
    private String msgParms;
    private String msgSeverity;
    private String msgMetafieldId;
    private transient PropertyKey _messageKey;

    public PersistedMessage() {
    }

    /**
     * The message's key, parameters and severity; the field is set apart.
     */
    public PersistedMessage(UserMessage inMessage) {
        _messageKey = inMessage.getMessageKey();
        msgPropertyKey = _messageKey == null ? null : _messageKey.getKey();
        Object[] parms = inMessage.getParms();
        if (parms != null && parms.length > 0) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < parms.length; i++) {
                if (i > 0) {
                    text.append(PARM_SEPARATOR);
                }
                text.append(parms[i]);
            }
            msgParms = text.toString();
        }
        msgSeverity = inMessage.getSeverity() == null ? null : inMessage.getSeverity().getName();
    }

    /**
     * The message's key; read back from storage, the key by its name.
     */
    public PropertyKey getMessageKey() {
        if (_messageKey == null && msgPropertyKey != null) {
            _messageKey = PropertyKeyFactory.valueOf(msgPropertyKey);
        }
        return _messageKey;
    }

    /**
     * The parameters as text, or null when the message had none.
     */
    public Object[] getParms() {
        return msgParms == null ? null : msgParms.split(PARM_SEPARATOR, -1);
    }

    public MessageLevel getSeverity() {
        if (MessageLevel.SEVERE.getName().equals(msgSeverity)) {
            return MessageLevel.SEVERE;
        }
        if (MessageLevel.WARNING.getName().equals(msgSeverity)) {
            return MessageLevel.WARNING;
        }
        return MessageLevel.INFO.getName().equals(msgSeverity) ? MessageLevel.INFO : null;
    }

    public String getMsgPropertyKey() {
        return msgPropertyKey;
    }

    protected void setMsgPropertyKey(String inMsgPropertyKey) {
        msgPropertyKey = inMsgPropertyKey;
    }

    protected String getMsgParms() {
        return msgParms;
    }

    protected void setMsgParms(String inMsgParms) {
        msgParms = inMsgParms;
    }

    protected String getMsgSeverity() {
        return msgSeverity;
    }

    protected void setMsgSeverity(String inMsgSeverity) {
        msgSeverity = inMsgSeverity;
    }

    public String getMsgMetafieldId() {
        return msgMetafieldId;
    }

    public void setMsgMetafieldId(String inMsgMetafieldId) {
        msgMetafieldId = inMsgMetafieldId;
    }

    public String toString() {
        return com.talbero.framework.util.message.MessageCollectorUtils.expandMessage(getMessageKey(), null, getParms());
    }
}
