package com.ulcjava.testframework.operator;

/** Stand-in for the UI toolkit's test operator of a dialog on the client; the stand-in UI has no client to drive. */
public abstract class ULCDialogOperator extends ULCWindowOperator {
}
