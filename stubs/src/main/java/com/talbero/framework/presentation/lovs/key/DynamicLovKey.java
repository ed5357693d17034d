package com.talbero.framework.presentation.lovs.key;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host application's key of a list of values given with the key (value to label).
 */
public class DynamicLovKey extends AbstractLovKey {

    private final LinkedHashMap _elements;

    public DynamicLovKey(String inKey, LinkedHashMap inElements) {
        super(inKey);
        _elements = inElements;
    }

    public LinkedHashMap getElements() {
        return _elements;
    }
}
