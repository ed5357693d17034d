package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaMessageCommand;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host application's message dialog: nothing is drawn; each dialog is logged and
 * kept as text (title, message, and the texts of the messages shown) in the list of shown dialogs,
 * and the dialog's first button is pressed.
 */
public class MessageDialog {

    private static final Logger LOGGER = Logger.getLogger(MessageDialog.class);
    private static final List<String> SHOWN = Collections.synchronizedList(new ArrayList<>());

    /**
     * Shows the messages of a response, message collector, violation or failure.
     */
    public static void showMessageDialog(Object inMessages, PropertyKey inMessageKey, PropertyKey inTitleKey) {
        show(inTitleKey, inMessageKey, texts(inMessages));
    }

    public static void showMessageDialog(Object inParentWindow, BizResponse inResponse, PropertyKey inMessageKey, PropertyKey inTitleKey) {
        show(inTitleKey, inMessageKey, texts(inResponse));
    }

    public static void showMessageDialog(MessageCollector inMessages, PropertyKey inMessageKey, PropertyKey inTitleKey, ButtonTypes inButtons,
                                         AbstractCarinaMessageCommand inCommand) {
        show(inTitleKey, inMessageKey, texts(inMessages));
        if (inCommand != null) {
            inCommand.execute(inButtons.getDefaultButton());
        }
    }

    /** Records a dialog: "title: message [texts]". */
    static void show(PropertyKey inTitleKey, PropertyKey inMessageKey, List<String> inTexts) {
        StringBuilder sb = new StringBuilder();
        sb.append(inTitleKey == null ? "" : FrameworkPresentationUtils.getTranslation(inTitleKey)).append(": ");
        if (inMessageKey != null) {
            sb.append(FrameworkPresentationUtils.getTranslation(inMessageKey));
        }
        if (!inTexts.isEmpty()) {
            sb.append(' ').append(inTexts);
        }
        LOGGER.info("dialog " + sb);
        SHOWN.add(sb.toString());
    }

    /** The dialogs shown so far, oldest first. */
    public static List<String> getShownDialogs() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }

    private static List<String> texts(Object inMessages) {
        List<String> texts = new ArrayList<>();
        if (inMessages instanceof BizResponse) {
            inMessages = ((BizResponse) inMessages).getMessageCollector();
        }
        if (inMessages instanceof MessageCollector) {
            for (Object message : ((MessageCollector) inMessages).getMessages()) {
                texts.add(text((MetafieldUserMessage) message));
            }
        } else if (inMessages instanceof BizViolation) {
            for (Iterator it = ((BizViolation) inMessages).iterator(); it.hasNext(); ) {
                texts.add(text((MetafieldUserMessage) it.next()));
            }
        } else if (inMessages instanceof MetafieldUserMessage) {
            texts.add(text((MetafieldUserMessage) inMessages));
        } else if (inMessages != null) {
            texts.add(String.valueOf(inMessages));
        }
        return texts;
    }

    private static String text(MetafieldUserMessage inMessage) {
        return MessageCollectorUtils.expandMessage(inMessage.getMessageKey(), null, inMessage.getParms());
    }
}
