package com.ulcjava.base.application.enabler;

import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the UI toolkit's enabler: a source whose state enables or disables the components attached to it. */
public interface IEnabler {

    boolean isEnabling();

    void addEnabledComponent(ULCComponent inComponent);

    void removeEnabledComponent(ULCComponent inComponent);
}
