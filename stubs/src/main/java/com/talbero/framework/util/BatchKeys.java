package com.talbero.framework.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Stand-in for the host application's splitter of many keys into batches of a limited size.
 */
public class BatchKeys<T extends Serializable> implements Iterator<Serializable[]> {

    private final Serializable[] _keys;
    private final int _batchSize;
    private int _next;

    public BatchKeys(Serializable[] inKeys, int inBatchSize) {
        _keys = inKeys == null ? new Serializable[0] : inKeys;
        _batchSize = inBatchSize;
    }

    public Iterator<Serializable[]> iterator() {
        return new BatchKeys<T>(_keys, _batchSize);
    }

    public BatchKeys getIterator() {
        return new BatchKeys<T>(_keys, _batchSize);
    }

    public boolean hasNext() {
        return _next < _keys.length;
    }

    public Serializable[] next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = Math.min(_next + _batchSize, _keys.length);
        Serializable[] batch = Arrays.copyOfRange(_keys, _next, end);
        _next = end;
        return batch;
    }
}
