package com.talbero.framework.portal.query;

/**
 * Stand-in for the host application's comparison of a field with a sub-query's value.
 */
public final class CompareOperationType {

    public static final CompareOperationType EQUALS = new CompareOperationType("=");

    private final String _hql;

    private CompareOperationType(String inHql) {
        _hql = inHql;
    }

    String getHql() {
        return _hql;
    }
}
