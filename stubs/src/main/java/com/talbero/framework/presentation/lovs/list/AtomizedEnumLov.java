package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;
import com.talbero.framework.util.AtomizedEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's list of the atoms of an atom class.
 */
public class AtomizedEnumLov implements Lov {

    private final Class _enumClass;
    private final Style _style;

    public AtomizedEnumLov(Class inEnumClass, Style inStyle) {
        _enumClass = inEnumClass;
        _style = inStyle;
    }

    public List<LocalizedLovValue> getLovValues() {
        List<LocalizedLovValue> values = new ArrayList<>();
        for (Object atom : AtomizedEnum.getEnumList(_enumClass)) {
            values.add(entry((AtomizedEnum) atom, _style));
        }
        return values;
    }

    static LocalizedLovValue entry(AtomizedEnum inAtom, Style inStyle) {
        String label = FrameworkPresentationUtils.getTranslation(inAtom.getDescriptionPropertyKey());
        return new LocalizedLovValue(inStyle == Style.LABEL_DASH_KEY ? label + " - " + inAtom.getKey() : label, inAtom);
    }
}
