package com.talbero.argo.ulc.server.application.view.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/**
 * Stand-in for the host application's layout of a job definition form: the job definition's own
 * fields on top, a tab pane below whose first tab is the job target.
 */
public abstract class AbstractJobDefinitionLayoutStrategy extends NullSafeLayoutStrategy {

    protected Map _formWidgets;
    protected TopBottomLayoutPanel _mainPanel;

    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        _formWidgets = inOrderedFormWidgets;
        MultipleFieldLayoutPanel jobPanel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
        for (Object field : inOrderedFormWidgets.keySet()) {
            if (((MetafieldId) field).getFieldId().startsWith("jobdef")) {
                jobPanel.addFieldAndLabel((MetafieldId) field);
            }
        }
        TopBottomLayoutPanel main = new TopBottomLayoutPanel();
        main.setTopPanel(jobPanel);
        main.setBottomPanel(createTabPane());
        _mainPanel = main;
        return main.getComponent();
    }

    protected AbstractLayoutPanel createTabPane() {
        TabLayoutPanel tabs = new TabLayoutPanel();
        tabs.addTab(new TabPanel(PropertyKeyFactory.keyWithFormat("JOB_TARGET", "Job Target"), createJobTargetPaneContent()));
        return tabs;
    }

    protected abstract AbstractLayoutPanel createJobTargetPaneContent();
}
