package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;

import java.util.List;

/**
 * Stand-in for the host application's list of values: entries of a value and its label.
 */
public interface Lov {

    List<LocalizedLovValue> getLovValues();

    /** The label of the entry with that value (compared as text), or null. */
    default String getLabel(Object inValue) {
        for (LocalizedLovValue entry : getLovValues()) {
            if (String.valueOf(entry.getValue()).equals(String.valueOf(inValue))) {
                return entry.getLabel();
            }
        }
        return null;
    }
}
