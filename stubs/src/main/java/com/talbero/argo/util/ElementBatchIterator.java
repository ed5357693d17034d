package com.talbero.argo.util;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jdom.Element;

/**
 * Stand-in for the host application's batch iterator over a JDOM document element: each next() is
 * a copy of the element (name, namespaces, attributes) holding the next inBatchSize of its child
 * elements, copied, in order; a size below 1 takes all the rest.
 */
public class ElementBatchIterator implements Iterator<Element> {

    private final Element _shell;
    private final List _children;
    private final long _batchSize;
    private int _next = 0;

    public ElementBatchIterator(Element inElement, long inBatchSize) {
        _children = inElement.getChildren();
        _shell = (Element) inElement.clone();
        _shell.removeContent();
        _batchSize = inBatchSize;
    }

    public boolean hasNext() {
        return _next < _children.size();
    }

    public Element next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        long end = _batchSize < 1 ? _children.size() : Math.min(_children.size(), _next + _batchSize);
        Element batch = (Element) _shell.clone();
        for (; _next < end; _next++) {
            batch.addContent((Element) ((Element) _children.get(_next)).clone());
        }
        return batch;
    }
}
