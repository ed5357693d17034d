package com.talbero.framework.portal.query;

/**
 * Stand-in for the host application's aggregate functions of a query field.
 */
public final class AggregateFunctionType {

    public static final AggregateFunctionType MAX = new AggregateFunctionType("max");

    private final String _hql;

    private AggregateFunctionType(String inHql) {
        _hql = inHql;
    }

    String getHql() {
        return _hql;
    }
}
