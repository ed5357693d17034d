package com.talbero.framework.portal;

import java.io.Serializable;

/**
 * Stand-in for the host application's pair of values.
 */
public class Tuple<A, B> implements Serializable {

    private final A _first;
    private final B _second;

    private Tuple(A inFirst, B inSecond) {
        _first = inFirst;
        _second = inSecond;
    }

    public static <A, B> Tuple<A, B> create(A inFirst, B inSecond) {
        return new Tuple<>(inFirst, inSecond);
    }

    public A getFirst() {
        return _first;
    }

    public B getSecond() {
        return _second;
    }

    public String toString() {
        return "(" + _first + ", " + _second + ")";
    }
}
