package com.talbero.framework.util.message;

import java.io.Serializable;

/**
 * Stand-in for the host application's message severity.
 */
public final class MessageLevel implements Serializable {

    public static final MessageLevel INFO = new MessageLevel("INFO", 0);
    public static final MessageLevel WARNING = new MessageLevel("WARNING", 1);
    public static final MessageLevel SEVERE = new MessageLevel("SEVERE", 2);

    private final String _name;
    private final int _rank;

    private MessageLevel(String inName, int inRank) {
        _name = inName;
        _rank = inRank;
    }

    public String getName() {
        return _name;
    }

    int getRank() {
        return _rank;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof MessageLevel && ((MessageLevel) inOther)._rank == _rank;
    }

    public int hashCode() {
        return _rank;
    }

    public String toString() {
        return _name;
    }
}
