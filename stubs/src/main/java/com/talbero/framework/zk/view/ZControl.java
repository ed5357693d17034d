package com.talbero.framework.zk.view;

import org.zkoss.zk.ui.AbstractComponent;

/** Stand-in for the host application's ZK control (button, list of values): a label and whether it is disabled. */
public class ZControl extends AbstractComponent {

    private String _label;
    private boolean _disabled;

    public String getLabel() {
        return _label;
    }

    public void setLabel(String inLabel) {
        _label = inLabel;
    }

    public boolean isDisabled() {
        return _disabled;
    }

    public void setDisabled(boolean inDisabled) {
        _disabled = inDisabled;
    }
}
