package com.ulcjava.base.application.tree;

/** Stand-in for the UI toolkit's tree path: the nodes from the root to a node. */
public class TreePath {

    private final Object[] _path;

    public TreePath(Object[] inPath) {
        _path = inPath.clone();
    }

    public Object[] getPath() {
        return _path.clone();
    }

    public int getPathCount() {
        return _path.length;
    }

    public Object getLastPathComponent() {
        return _path[_path.length - 1];
    }
}
