package com.talbero.framework.presentation.variforms;

/**
 * Stand-in for the host application's form actions: a form opens to create, to update or to view.
 */
public final class FormAction {

    public static final FormAction CREATE = new FormAction("CREATE");
    public static final FormAction UPDATE = new FormAction("UPDATE");
    public static final FormAction VIEW = new FormAction("VIEW");

    private final String _name;

    private FormAction(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }
}
