package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's list of values given entry by entry.
 */
public class BasicLov implements Lov {

    private final List<LocalizedLovValue> _values = new ArrayList<>();

    public void addLovEntry(LocalizedLovValue inValue) {
        _values.add(inValue);
    }

    public void setCollection(List inValues) {
        _values.clear();
        for (Object value : inValues) {
            _values.add((LocalizedLovValue) value);
        }
    }

    public List<LocalizedLovValue> getLovValues() {
        return _values;
    }
}
