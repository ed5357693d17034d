package com.talbero.framework.util.scope;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Stand-in for the host application's scope coordinates: the path operator / complex / facility /
 * yard (by gkey) that a user works in; the depth is the number of levels given.
 */
public class ScopeCoordinates implements Serializable {

    public static final ScopeCoordinates GLOBAL_SCOPE = new ScopeCoordinates();

    private final Serializable[] _levels;

    public ScopeCoordinates(Serializable... inLevels) {
        _levels = inLevels;
    }

    public int getDepth() {
        return _levels.length;
    }

    public Serializable getScopeLevelCoord(int inLevel) {
        return inLevel >= 1 && inLevel <= _levels.length ? _levels[inLevel - 1] : null;
    }

    public String toString() {
        return Arrays.toString(_levels);
    }
}
