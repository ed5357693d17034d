package com.talbero.argo.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.argo.ulc.server.application.view.form.ArgoInspectorView;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.extension.ULCCarinaDialog;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCMenuItem;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's inspector controller: fetches the values, defines and fills
 * the panes, adds the sub panels and the actions menu, and shows the view in a dialog.
 */
public abstract class AbstractArgoInspectorViewController {

    protected ArgoInspectorView _view;
    private final List<AbstractChildTableViewInspectorPanel> _subPanels = new ArrayList<>();
    private ULCWindow _parentWindow;
    private String _clipboardCopyString;
    private ULCCarinaDialog _dialog;

    protected abstract void defineFields();

    protected abstract void obtainFreshValues();

    protected abstract void fillPanes();

    protected abstract void createSubPanels();

    protected abstract void createActionsMenuItems();

    protected String getTitle() {
        return _view == null ? null : _view.getFormId();
    }

    protected void configureInspectorView() {
        defineFields();
        obtainFreshValues();
        fillPanes();
        createSubPanels();
        _view.getActionsButton().getDropDownMenu().removeAll();
        createActionsMenuItems();
    }

    public void showViewInNewDialog() {
        configureInspectorView();
        _dialog = ViewHelper.createDialog(getParentWindow(), _view.getComponent(), PropertyKeyFactory.keyWithFormat("INSPECTOR", getTitle()), false);
        _dialog.setVisible(true);
    }

    public ULCCarinaDialog getDialog() {
        return _dialog;
    }

    protected void addSubPanel(AbstractChildTableViewInspectorPanel inPanel) {
        _subPanels.add(inPanel);
        if (_view != null) {
            _view.addSubPanel(inPanel.getInspectorName(), inPanel.getTableView().getComponent());
        }
    }

    public List<AbstractChildTableViewInspectorPanel> getSubPanels() {
        return new ArrayList<>(_subPanels);
    }

    /**
     * A menu entry that runs the command registered for the action on that entity.
     */
    protected void addToActionsMenu(Object inParent, final UserAction inAction, final String inEntityName, final Serializable inPrimaryKey) {
        final IUiEntityCommand command = ControllerHelper.getUiEntityCommandRegistry().get(inAction);
        if (command == null) {
            return;
        }
        ULCMenuItem item = new ULCMenuItem(ViewHelper.getTranslation(command.getText()));
        item.setName(inAction.getName());
        item.addActionListener(new AbstractCarinaActionListener() {
            protected void safeActionPerformed(ActionEvent inEvent) {
                command.setParentWindow(getParentWindow());
                command.execute(inEntityName, new Serializable[]{inPrimaryKey});
            }
        });
        _view.getActionsButton().getDropDownMenu().add(item);
    }

    protected void setClipboardCopyString(String inText) {
        _clipboardCopyString = inText;
    }

    public ULCWindow getParentWindow() {
        return _parentWindow != null ? _parentWindow : ControllerHelper.getMainFrame();
    }

    public void setParentWindow(ULCWindow inParentWindow) {
        _parentWindow = inParentWindow;
    }

    public ArgoInspectorView getView() {
        return _view;
    }
}
