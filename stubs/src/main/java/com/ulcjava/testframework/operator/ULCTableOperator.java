package com.ulcjava.testframework.operator;

/** Stand-in for the UI toolkit's test operator of a table on the client; the stand-in UI has no client to drive. */
public abstract class ULCTableOperator {

    /** The indexes of the selected rows. */
    public abstract int[] getSelectedRows();

    /** The index of the first selected row, or -1. */
    public abstract int getSelectedRow();
}
