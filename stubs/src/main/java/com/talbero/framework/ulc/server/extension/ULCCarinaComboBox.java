package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCComboBox;

/** Stand-in for the host application's combo box. */
public class ULCCarinaComboBox extends ULCComboBox {
}
