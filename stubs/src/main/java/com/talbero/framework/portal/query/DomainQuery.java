package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.util.AtomizedEnum;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.CollectionType;
import org.hibernate.type.ComponentType;
import org.hibernate.type.CustomType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's domain query: an entity name with fields, predicates,
 * orderings and a filter. The persistence stand-in translates it into HQL ({@link Hql}), where a
 * MetafieldId is a property path of the entity.
 */
public class DomainQuery implements Serializable, DataQuery {

    private final String _entityName;
    private final List<MetafieldId> _fields = new ArrayList<>();
    private final List<PredicateIntf> _predicates = new ArrayList<>();
    private final List<Ordering> _orderings = new ArrayList<>();
    private AggregateFunctionType _aggregateType;
    private MetafieldId _aggregateField;
    private boolean _fullLeftOuterJoin;
    private boolean _distinct;
    private ObsoletableFilterFactory.ObsoletableFilter _filter;
    private int _maxResults;

    public DomainQuery(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public DomainQuery addDqField(MetafieldId inField) {
        _fields.add(inField);
        return this;
    }

    public List<MetafieldId> getDqFields() {
        return _fields;
    }

    public DomainQuery addDqAggregateField(AggregateFunctionType inType, MetafieldId inField) {
        _aggregateType = inType;
        _aggregateField = inField;
        return this;
    }

    public DomainQuery addDqPredicate(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    public int getDqPredicatesSize() {
        return _predicates.size();
    }

    public DomainQuery addDqOrdering(Ordering inOrdering) {
        _orderings.add(inOrdering);
        return this;
    }

    public DomainQuery addDqOrderings(Ordering[] inOrderings) {
        _orderings.addAll(Arrays.asList(inOrderings));
        return this;
    }

    public void setOrderings(Ordering[] inOrderings) {
        _orderings.clear();
        _orderings.addAll(Arrays.asList(inOrderings));
    }

    public DomainQuery setDqFieldsDistinct() {
        _distinct = true;
        return this;
    }

    public boolean isDistinct() {
        return _distinct;
    }

    public DomainQuery setFullLeftOuterJoin(boolean inFullLeftOuterJoin) {
        _fullLeftOuterJoin = inFullLeftOuterJoin;
        return this;
    }

    public void setFilter(ObsoletableFilterFactory.ObsoletableFilter inFilter) {
        _filter = inFilter;
    }

    public void setMaxResults(int inMaxResults) {
        _maxResults = inMaxResults;
    }

    public int getMaxResults() {
        return _maxResults;
    }

    /** The host counts results on request; the stand-in always has the count. */
    public void setRequireTotalCount(boolean inRequireTotalCount) {
    }

    /** The stand-in does not scope queries by the user's operator or complex. */
    public void setScopingEnabled(boolean inScopingEnabled) {
    }

    public String toString() {
        return "DomainQuery[" + _entityName + " fields=" + _fields + " predicates=" + _predicates.size() + "]";
    }

    /**
     * Translates one query level into HQL. Paths of associations are joined implicitly in the
     * where clause (inner join, or an explicit left join when the query asks for full left outer
     * joins), always by an explicit left join in the select list, and a collection is always
     * joined explicitly.
     */
    public static class Hql {

        private final SessionFactoryImplementor _factory;
        private final DomainQuery _dq;
        private final Hql _parent;
        private final String _alias;
        private final String _entityClassName;
        private final int[] _counter;
        private final Map<String, Object[]> _params;
        private final Map<String, String> _joinAliases = new LinkedHashMap<>();
        private final List<String> _joins = new ArrayList<>();
        private boolean _collectionJoined;

        public Hql(SessionFactoryImplementor inFactory, DomainQuery inDq) {
            this(inFactory, inDq, null, new int[1], new LinkedHashMap<>());
        }

        private Hql(SessionFactoryImplementor inFactory, DomainQuery inDq, Hql inParent, int[] inCounter, Map<String, Object[]> inParams) {
            _factory = inFactory;
            _dq = inDq;
            _parent = inParent;
            _counter = inCounter;
            _params = inParams;
            _alias = "q" + (_counter[0]++);
            _entityClassName = entityClassName(inFactory, inDq.getEntityName());
        }

        /** The mapped class name of an entity name (simple or qualified). */
        public static String entityClassName(SessionFactoryImplementor inFactory, String inEntityName) {
            if (inFactory.getClassMetadata(inEntityName) != null) {
                return inEntityName;
            }
            for (Object name : inFactory.getAllClassMetadata().keySet()) {
                String className = (String) name;
                if (className.endsWith("." + inEntityName)) {
                    return className;
                }
            }
            throw new IllegalArgumentException("Unknown entity " + inEntityName);
        }

        public String getAlias() {
            return _alias;
        }

        public String getEntityClassName() {
            return _entityClassName;
        }

        public DomainQuery getDomainQuery() {
            return _dq;
        }

        /** Named parameters: name to {value, Hibernate type}. */
        public Map<String, Object[]> getParams() {
            return _params;
        }

        public boolean isCollectionJoined() {
            return _collectionJoined;
        }

        public String idExpr() {
            return _alias + ".id";
        }

        /**
         * The where clause (without the keyword), or an empty string.
         */
        public String where() {
            List<String> conditions = new ArrayList<>();
            for (PredicateIntf predicate : _dq._predicates) {
                conditions.add(predicate.toHql(this));
            }
            if (_dq._filter != null && _dq._filter.isActiveOnly()) {
                String lifeCycle = lifeCycleProperty();
                if (lifeCycle != null) {
                    Type type = _factory.getClassMetadata(_entityClassName).getPropertyType(lifeCycle);
                    conditions.add(_alias + "." + lifeCycle + " = " + param(convert("ACT", type), type));
                }
            }
            return String.join(" and ", conditions);
        }

        private String lifeCycleProperty() {
            for (String name : _factory.getClassMetadata(_entityClassName).getPropertyNames()) {
                if (name.endsWith("LifeCycleState")) {
                    return name;
                }
            }
            return null;
        }

        /** The order-by list (without the keywords), or an empty string. */
        public String orderBy() {
            List<String> orders = new ArrayList<>();
            for (Ordering ordering : _dq._orderings) {
                orders.add(valueExpr(ordering.getMetafieldId(), true) + (ordering.isAscending() ? " asc" : " desc"));
            }
            return String.join(", ", orders);
        }

        /** The from clause (without the keyword) with the joins made so far. */
        public String from() {
            StringBuilder sb = new StringBuilder(_entityClassName).append(' ').append(_alias);
            for (String join : _joins) {
                sb.append(' ').append(join);
            }
            return sb.toString();
        }

        /**
         * A field as a value: an association as its key, a path through nulls as null.
         */
        public String valueExpr(MetafieldId inField, boolean inOuterJoin) {
            String expr = path(inField, inOuterJoin);
            return typeOf(inField) instanceof EntityType ? expr + ".id" : expr;
        }

        /** Whether the field is a collection. */
        public boolean isCollection(MetafieldId inField) {
            return typeAt(MetafieldDictionary.pathOf(inField).getQualifiedId(), false) instanceof CollectionType;
        }

        /** The expression of a field in the where clause. */
        public String field(MetafieldId inField) {
            return path(inField, _dq._fullLeftOuterJoin);
        }

        /** The expression of a field of the enclosing query. */
        public String outerField(MetafieldId inField) {
            return _parent == null ? field(inField) : _parent.field(inField);
        }

        public Type outerTypeOf(MetafieldId inField) {
            return _parent == null ? typeOf(inField) : _parent.typeOf(inField);
        }

        /** The Hibernate type at the field's path (the element type of a collection). */
        public Type typeOf(MetafieldId inField) {
            return typeAt(MetafieldDictionary.pathOf(inField).getQualifiedId(), true);
        }

        private Type typeAt(String inPath, boolean inElementOfCollection) {
            String entity = _entityClassName;
            Type type = null;
            ComponentType component = null;
            for (String segment : inPath.split("\\.")) {
                if (component != null) {
                    type = component.getSubtypes()[component.getPropertyIndex(segment)];
                } else {
                    ClassMetadata cm = _factory.getClassMetadata(entity);
                    type = segment.equals(cm.getIdentifierPropertyName()) || "id".equals(segment)
                            ? cm.getIdentifierType() : cm.getPropertyType(segment);
                }
                component = type instanceof ComponentType ? (ComponentType) type : null;
                if (type instanceof CollectionType) {
                    type = ((CollectionType) type).getElementType(_factory);
                    if (!inElementOfCollection && segment.equals(inPath.substring(inPath.lastIndexOf('.') + 1))) {
                        return _factory.getClassMetadata(entity).getPropertyType(segment);
                    }
                }
                if (type instanceof EntityType) {
                    entity = ((EntityType) type).getAssociatedEntityName();
                }
            }
            return type;
        }

        /**
         * The HQL path of a field; associations on the way are joined explicitly when asked (or
         * always when they are collections).
         */
        private String path(MetafieldId inField, boolean inOuterJoin) {
            String[] segments = MetafieldDictionary.pathOf(inField).getQualifiedId().split("\\.");
            String expr = _alias;
            StringBuilder prefix = new StringBuilder();
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                prefix.append(prefix.length() == 0 ? "" : ".").append(segment);
                Type type = typeAt(prefix.toString(), false);
                boolean last = i == segments.length - 1;
                boolean collection = type instanceof CollectionType;
                if (collection || !last && inOuterJoin && type instanceof EntityType) {
                    String key = (inOuterJoin || collection ? "left:" : "inner:") + prefix;
                    String joinAlias = _joinAliases.get(key);
                    if (joinAlias == null) {
                        joinAlias = "j" + (_counter[0]++);
                        _joins.add((inOuterJoin ? "left join " : "join ") + expr + "." + segment + " " + joinAlias);
                        _joinAliases.put(key, joinAlias);
                        _collectionJoined |= collection;
                    }
                    expr = joinAlias;
                } else {
                    expr = expr + "." + segment;
                }
            }
            return expr;
        }

        /**
         * Registers a parameter of that Hibernate type and returns its placeholder.
         */
        String param(Object inValue, Type inType) {
            String name = "p" + (_counter[0]++);
            _params.put(name, new Object[]{inValue, inType});
            return ":" + name;
        }

        /**
         * A comparison of the field with a value, the value turned into the field's type: an
         * entity's key for an association, an atom's key for an atom.
         */
        String compare(MetafieldId inField, String inOperator, Object inValue) {
            Type type = typeOf(inField);
            String expr = field(inField);
            if (inValue == null) {
                return expr + ("=".equals(inOperator) ? " is null" : " is not null");
            }
            if (type instanceof EntityType && !(inValue instanceof HibernatingEntity)) {
                expr = expr + ".id";
                type = _factory.getIdentifierType(((EntityType) type).getAssociatedEntityName());
            }
            return expr + " " + inOperator + " " + param(convert(inValue, type), type);
        }

        /** The field is one of the values. */
        String in(MetafieldId inField, Collection inValues) {
            if (inValues.isEmpty()) {
                return "1=0";
            }
            Type type = typeOf(inField);
            String expr = field(inField);
            boolean byKey = type instanceof EntityType && !(inValues.iterator().next() instanceof HibernatingEntity);
            if (byKey) {
                expr = expr + ".id";
                type = _factory.getIdentifierType(((EntityType) type).getAssociatedEntityName());
            }
            List<Object> values = new ArrayList<>();
            for (Object value : inValues) {
                values.add(convert(value, type));
            }
            return expr + " in (" + param(values, type) + ")";
        }

        private static Object convert(Object inValue, Type inType) {
            if (inType instanceof CustomType && inValue instanceof String
                    && AtomizedEnum.class.isAssignableFrom(((CustomType) inType).getReturnedClass())) {
                return AtomizedEnum.getEnum(((CustomType) inType).getReturnedClass(), (String) inValue);
            }
            if (Boolean.class.equals(inType.getReturnedClass()) && inValue instanceof String) {
                return Boolean.valueOf((String) inValue);
            }
            if (Long.class.equals(inType.getReturnedClass()) && !(inValue instanceof Long)) {
                return inValue instanceof Number ? ((Number) inValue).longValue() : Long.valueOf(inValue.toString());
            }
            return inValue;
        }

        /** A sub-query of this query, as HQL selecting the given expression (null: the key). */
        String subQuery(DomainQuery inSubQuery, boolean inSelectAggregate) {
            Hql sub = new Hql(_factory, inSubQuery, this, _counter, _params);
            String where = sub.where();
            String select;
            if (inSelectAggregate) {
                select = inSubQuery._aggregateType.getHql() + "(" + sub.valueExpr(inSubQuery._aggregateField, true) + ")";
            } else if (!inSubQuery._fields.isEmpty()) {
                select = sub.valueExpr(inSubQuery._fields.get(0), true);
            } else {
                select = sub.idExpr();
            }
            return "select " + select + " from " + sub.from() + (where.isEmpty() ? "" : " where " + where);
        }

        /** An expression that compares as the key of a sub-query's value. */
        String asKey(MetafieldId inField) {
            return typeOf(inField) instanceof EntityType ? field(inField) + ".id" : field(inField);
        }
    }
}
