package com.ulcjava.base.application;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UI toolkit's box (grid) pane: children with their alignment and column span; nothing is drawn. */
public class ULCBoxPane extends ULCContainer {

    public static final String BOX_CENTER_CENTER = "cc";
    public static final String BOX_CENTER_TOP = "ct";
    public static final String BOX_EXPAND_CENTER = "ec";
    public static final String BOX_EXPAND_EXPAND = "ee";
    public static final String BOX_EXPAND_TOP = "et";
    public static final String BOX_LEFT_CENTER = "lc";

    private final int _columns;
    private final int _rows;
    private final Map<ULCComponent, String> _alignments = new HashMap<>();

    public ULCBoxPane() {
        this(0, 0);
    }

    public ULCBoxPane(int inColumns, int inRows) {
        this(inColumns, inRows, 0, 0);
    }

    public ULCBoxPane(int inColumns, int inRows, int inHorizontalGap, int inVerticalGap) {
        _columns = inColumns;
        _rows = inRows;
    }

    public void add(String inAlignment, ULCComponent inComponent) {
        add(1, inAlignment, inComponent);
    }

    /**
     * The span is ignored in this stub, unlike the toolkit's box pane, where the child fills that
     * many columns of its row.
     */
    public void add(int inHorizontalSpan, String inAlignment, ULCComponent inComponent) {
        add(inComponent);
        if (inComponent != null) {
            _alignments.put(inComponent, inAlignment);
        }
    }

    public int getColumns() {
        return _columns;
    }

    public int getRows() {
        return _rows;
    }
}
