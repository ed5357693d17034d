package com.ulcjava.testframework.operator;

/** Stand-in for the UI toolkit's test operator of a text field on the client; the stand-in UI has no client to drive. */
public abstract class ULCTextFieldOperator {
}
