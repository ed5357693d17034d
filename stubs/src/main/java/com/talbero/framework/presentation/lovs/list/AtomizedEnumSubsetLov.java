package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.util.AtomizedEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's list of some atoms.
 */
public class AtomizedEnumSubsetLov implements Lov {

    private final Style _style;
    private final Object[] _atoms;

    public AtomizedEnumSubsetLov(Style inStyle, Object[] inAtoms) {
        _style = inStyle;
        _atoms = inAtoms;
    }

    public List<LocalizedLovValue> getLovValues() {
        List<LocalizedLovValue> values = new ArrayList<>();
        for (Object atom : _atoms) {
            values.add(AtomizedEnumLov.entry((AtomizedEnum) atom, _style));
        }
        return values;
    }
}
