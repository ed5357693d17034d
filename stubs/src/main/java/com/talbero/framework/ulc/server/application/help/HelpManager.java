package com.talbero.framework.ulc.server.application.help;

import com.ulcjava.base.application.ULCButton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host application's help: the help topic each help button opens. */
public class HelpManager {

    private static final HelpManager HELP = new HelpManager();
    private final Map<ULCButton, String> _topics = new ConcurrentHashMap<>();

    public static HelpManager getHelp() {
        return HELP;
    }

    public void enableHelpOnButton(ULCButton inButton, String inTopic) {
        if (inButton != null && inTopic != null) {
            _topics.put(inButton, inTopic);
        }
    }
}
