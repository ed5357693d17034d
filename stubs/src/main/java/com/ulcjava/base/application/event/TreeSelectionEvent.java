package com.ulcjava.base.application.event;

import com.ulcjava.base.application.tree.TreePath;

import java.util.EventObject;

/** Stand-in for the UI toolkit's tree selection event: the new and the old selected path. */
public class TreeSelectionEvent extends EventObject {

    private final TreePath _newPath;
    private final TreePath _oldPath;

    public TreeSelectionEvent(Object inSource, TreePath inNewPath, TreePath inOldPath) {
        super(inSource);
        _newPath = inNewPath;
        _oldPath = inOldPath;
    }
}
