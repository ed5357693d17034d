package com.ulcjava.base.application.tree;

/** Stand-in for the UI toolkit's tree node. */
public interface ITreeNode {

    ITreeNode getParent();

    int getChildCount();

    ITreeNode getChildAt(int inIndex);

    boolean isLeaf();
}
