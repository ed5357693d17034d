package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's form processor: keeps the tabs' state, the selected tab, the
 * status bar text and the number of redraws; hiding the window closes the form.
 */
public class FormUiProcessor implements IFormUiProcessor {

    private final Map<String, Boolean> _tabs = new LinkedHashMap<>();
    private String _selectedTab;
    private String _statusBarMessage;
    private int _redrawCount;

    public void setTabEnabled(String inTabName, boolean inEnabled) {
        _tabs.put(inTabName, inEnabled);
    }

    public void removeTab(String inTabName) {
        _tabs.put(inTabName, null);
    }

    public void selectTab(String inTabName) {
        _selectedTab = inTabName;
    }

    public void redrawForm() {
        _redrawCount++;
    }

    public void hideWindow(IFormController inFormController) {
        OpenViews.close(inFormController);
    }

    public void setStatusBarMessage(PropertyKey inMessage) {
        _statusBarMessage = inMessage == null ? null : FrameworkPresentationUtils.getTranslation(inMessage);
    }

    /** Enabled, disabled, or removed (null) tabs by name. */
    public Map<String, Boolean> getTabs() {
        return _tabs;
    }

    public String getStatusBarMessage() {
        return _statusBarMessage;
    }
}
