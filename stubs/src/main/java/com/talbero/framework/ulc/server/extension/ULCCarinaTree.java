package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCTree;

/** Stand-in for the host application's tree. */
public class ULCCarinaTree extends ULCTree {
}
