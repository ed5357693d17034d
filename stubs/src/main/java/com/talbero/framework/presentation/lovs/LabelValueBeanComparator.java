package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;

import java.util.Comparator;

/**
 * Stand-in for the host application's order of list entries: by label.
 */
public class LabelValueBeanComparator implements Comparator<LocalizedLovValue> {

    public int compare(LocalizedLovValue inFirst, LocalizedLovValue inSecond) {
        return String.valueOf(inFirst.getLabel()).compareTo(String.valueOf(inSecond.getLabel()));
    }
}
