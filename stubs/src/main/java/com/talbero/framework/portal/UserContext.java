package com.talbero.framework.portal;

import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * Stand-in for the host application's user context: who runs a request and in which scope.
 */
public class UserContext implements Serializable {

    private final Serializable _userKey;
    private final String _userId;
    private final ScopeCoordinates _scopeCoordinate;
    private TimeZone _timeZone = TimeZone.getDefault();

    public UserContext(Serializable inUserKey, String inUserId, ScopeCoordinates inScopeCoordinate) {
        _userKey = inUserKey;
        _userId = inUserId;
        _scopeCoordinate = inScopeCoordinate == null ? ScopeCoordinates.GLOBAL_SCOPE : inScopeCoordinate;
    }

    public Serializable getUserKey() {
        return _userKey;
    }

    public String getUserId() {
        return _userId;
    }

    public ScopeCoordinates getScopeCoordinate() {
        return _scopeCoordinate;
    }

    public TimeZone getTimeZone() {
        return _timeZone;
    }

    public void setTimeZone(TimeZone inTimeZone) {
        _timeZone = inTimeZone;
    }

    public String toString() {
        return _userId + "@" + _scopeCoordinate;
    }
}
