package com.ulcjava.base.application;

/** Stand-in for the UI toolkit's separator line. */
public class ULCSeparator extends ULCComponent {
}
