package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.metafields.FieldUsage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's list-of-values widget: a value chosen from the list its lov
 * key names (at first the one its field's definition names), or from a fixed list of choices (the
 * atoms of an enum field).
 */
public abstract class AbstractLovFormWidget extends AbstractFormWidget {

    private LovKey _lovKey;
    private final List<Object> _choices = new ArrayList<>();

    protected AbstractLovFormWidget(FieldUsage inFieldUsage) {
        super(inFieldUsage);
        if (inFieldUsage instanceof FormFieldItem && ((FormFieldItem) inFieldUsage).getLovKey() != null) {
            _lovKey = LovKeyFactory.valueOf(((FormFieldItem) inFieldUsage).getLovKey());
        }
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }

    public LovKey getLovKey() {
        return _lovKey;
    }

    public void setLovKey(LovKey inLovKey) {
        _lovKey = inLovKey;
    }

    public void setChoices(List inChoices) {
        _choices.clear();
        _choices.addAll(inChoices);
    }

    /**
     * The values offered: those of the fixed list when there is one, else none known here.
     */
    public List<Object> getChoices() {
        return new ArrayList<>(_choices);
    }
}
