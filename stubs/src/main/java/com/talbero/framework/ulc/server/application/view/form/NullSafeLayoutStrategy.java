package com.talbero.framework.ulc.server.application.view.form;

import com.ulcjava.base.application.ULCComponent;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the host application's layout strategy base that tolerates fields the form lacks (the panels skip them). */
public abstract class NullSafeLayoutStrategy implements ILayoutStrategy {

    public ULCComponent layout(Map inOrderedFormWidgets) {
        return safeLayout(inOrderedFormWidgets == null ? Collections.emptyMap() : inOrderedFormWidgets);
    }

    protected abstract ULCComponent safeLayout(Map inOrderedFormWidgets);
}
