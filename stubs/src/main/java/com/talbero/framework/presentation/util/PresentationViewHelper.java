package com.talbero.framework.presentation.util;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Stand-in for the host application's helpers that make form buttons.
 */
public class PresentationViewHelper {

    private static final PropertyKey LABEL_CANCEL = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_CANCEL", "Cancel");
    private static final PropertyKey LABEL_HELP = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_HELP", "Help");

    public static CarinaButton createButton(PropertyKey inLabel, Object inIcon) {
        return new CarinaButton(inLabel == null ? null : FrameworkPresentationUtils.getTranslation(inLabel), inIcon);
    }

    public static CarinaButton createCancelButton() {
        return createButton(LABEL_CANCEL, null);
    }

    public static CarinaButton createHelpButton() {
        return createButton(LABEL_HELP, null);
    }
}
