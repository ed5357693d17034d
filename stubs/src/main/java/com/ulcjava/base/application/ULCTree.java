package com.ulcjava.base.application;

import com.ulcjava.base.application.event.ITreeSelectionListener;
import com.ulcjava.base.application.event.TreeSelectionEvent;
import com.ulcjava.base.application.tree.DefaultTreeModel;
import com.ulcjava.base.application.tree.TreePath;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's tree: its model and the selected path; a selection reaches its listeners. */
public class ULCTree extends ULCComponent {

    private final List<ITreeSelectionListener> _listeners = new ArrayList<>();
    private DefaultTreeModel _model;
    private TreePath _selectionPath;

    public DefaultTreeModel getModel() {
        return _model;
    }

    public void setModel(DefaultTreeModel inModel) {
        _model = inModel;
        _selectionPath = null;
    }

    public TreePath getSelectionPath() {
        return _selectionPath;
    }

    public void setSelectionPath(TreePath inPath) {
        TreePath old = _selectionPath;
        _selectionPath = inPath;
        TreeSelectionEvent event = new TreeSelectionEvent(this, inPath, old);
        for (ITreeSelectionListener listener : new ArrayList<>(_listeners)) {
            listener.valueChanged(event);
        }
    }

    public void addTreeSelectionListener(ITreeSelectionListener inListener) {
        _listeners.add(inListener);
    }
}
