package com.talbero.framework.portal.query;

import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;
import org.hibernate.type.EntityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Stand-in for the host application's predicate factory: comparisons of a field (a property
 * path) with a value, another field or a sub-query, each translated into an HQL condition.
 */
public class PredicateFactory {

    public static Conjunction conjunction() {
        return new Conjunction();
    }

    public static Disjunction disjunction() {
        return new Disjunction();
    }

    public static PredicateIntf eq(MetafieldId inField, Object inValue) {
        return compare(inField, "=", inValue);
    }

    public static PredicateIntf ne(MetafieldId inField, Object inValue) {
        return compare(inField, "<>", inValue);
    }

    public static PredicateIntf lt(MetafieldId inField, Object inValue) {
        return compare(inField, "<", inValue);
    }

    public static PredicateIntf le(MetafieldId inField, Object inValue) {
        return compare(inField, "<=", inValue);
    }

    public static PredicateIntf gt(MetafieldId inField, Object inValue) {
        return compare(inField, ">", inValue);
    }

    public static PredicateIntf ge(MetafieldId inField, Object inValue) {
        return compare(inField, ">=", inValue);
    }

    public static PredicateIntf like(MetafieldId inField, String inPattern) {
        return compare(inField, "like", inPattern);
    }

    public static PredicateIntf isNull(MetafieldId inField) {
        return compare(inField, "=", null);
    }

    public static PredicateIntf isNotNull(MetafieldId inField) {
        return compare(inField, "<>", null);
    }

    /**
     * The field compared with the value by the verb (EQ, NE, LT, LE, GT, GE, LIKE).
     */
    public static PredicateIntf createPredicate(UserContext inUserContext, MetafieldId inField, PredicateVerbEnum inVerb, Object inValue) {
        String verb = inVerb.getKey();
        String operator = "NE".equals(verb) ? "<>" : "LT".equals(verb) ? "<" : "LE".equals(verb) ? "<="
                : "GT".equals(verb) ? ">" : "GE".equals(verb) ? ">=" : "LIKE".equals(verb) ? "like" : "=";
        return compare(inField, operator, inValue);
    }

    private static PredicateIntf compare(final MetafieldId inField, final String inOperator, final Object inValue) {
        return inHql -> inHql.compare(inField, inOperator, inValue);
    }

    /**
     * The field is one of the values (an array or a collection).
     */
    public static PredicateIntf in(final MetafieldId inField, final Object inValues) {
        final Collection values = inValues instanceof Collection ? (Collection) inValues
                : new ArrayList<>(Arrays.asList((Object[]) inValues));
        return inHql -> inHql.in(inField, values);
    }

    /**
     * The field equals a field of the enclosing query; an association compares by its key.
     */
    public static PredicateIntf eqProperty(final MetafieldId inField, final OuterQueryMetafieldId inOuterField) {
        return inHql -> {
            MetafieldId outer = inOuterField.getMetafieldId();
            boolean innerEntity = inHql.typeOf(inField) instanceof EntityType;
            boolean outerEntity = inHql.outerTypeOf(outer) instanceof EntityType;
            String left = inHql.field(inField) + (innerEntity && !outerEntity ? ".id" : "");
            String right = inHql.outerField(outer) + (outerEntity && !innerEntity ? ".id" : "");
            return left + " = " + right;
        };
    }

    public static PredicateIntf pkEq(final Serializable inKey) {
        return inHql -> inHql.idExpr() + " = " + inHql.param(inKey instanceof Long ? inKey : Long.valueOf(inKey.toString()),
                org.hibernate.type.StandardBasicTypes.LONG);
    }

    public static PredicateIntf not(final PredicateIntf inPredicate) {
        return inHql -> "not (" + inPredicate.toHql(inHql) + ")";
    }

    public static PredicateIntf subQueryExists(final DomainQuery inSubQuery) {
        return inHql -> "exists (" + inHql.subQuery(inSubQuery, false) + ")";
    }

    /**
     * The field is among the values of the sub-query's first field (or its keys).
     */
    public static PredicateIntf subQueryIn(final DomainQuery inSubQuery, final MetafieldId inField) {
        return inHql -> inHql.asKey(inField) + " in (" + inHql.subQuery(inSubQuery, false) + ")";
    }

    /**
     * The field compares with the sub-query's aggregate value.
     */
    public static PredicateIntf subQueryAggregateOp(final DomainQuery inSubQuery, final CompareOperationType inOperation, final MetafieldId inField) {
        return inHql -> inHql.asKey(inField) + " " + inOperation.getHql() + " (" + inHql.subQuery(inSubQuery, true) + ")";
    }
}
