package com.talbero.framework.portal.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's junction of predicates (all of them, or any of them).
 */
public abstract class Junction implements PredicateIntf {

    private final List<PredicateIntf> _predicates = new ArrayList<>();
    private final String _operator;

    protected Junction(String inOperator) {
        _operator = inOperator;
    }

    public Junction add(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    public String toHql(DomainQuery.Hql inHql) {
        if (_predicates.isEmpty()) {
            return "and".equals(_operator) ? "1=1" : "1=0";
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < _predicates.size(); i++) {
            sb.append(i == 0 ? "" : " " + _operator + " ").append(_predicates.get(i).toHql(inHql));
        }
        return sb.append(")").toString();
    }
}
