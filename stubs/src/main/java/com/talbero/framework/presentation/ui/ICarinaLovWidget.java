package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.lovs.key.LovKey;

/**
 * Stand-in for the host application's form widget with a list of values.
 */
public interface ICarinaLovWidget extends ICarinaWidget {

    LovKey getLovKey();

    void setLovKey(LovKey inLovKey);
}
