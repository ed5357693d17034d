/*
 * Collects a response's messages, query result, value object, return value, attributes and CRUD
 * results. getQueryResult falls back on the value object, and getValueObject falls back on the
 * first row of the query result. getCreatedPrimaryKey reads the first CRUD result only, and
 * hasRequestFailed is true when the collector holds an error.
 */
package com.talbero.framework.portal;

import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's business response: messages, a query result, a value
 * object, created keys, attributes and a return value.
 */
public class BizResponse implements Serializable {

    private MessageCollector _messageCollector = MessageCollectorFactory.createMessageCollector();
    private QueryResult _queryResult;
    private ValueObject _result;
    private Object _returnValue;
    private final List<CrudResult> _crudResults = new ArrayList<>();
    private final Map<String, Object> _attributes = new HashMap<>();

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    /** The host's request dispatcher hands over the collector of the request's transaction. */
    public void setMessageCollector(MessageCollector inMessageCollector) {
        _messageCollector = inMessageCollector;
    }

    public void appendMessage(MetafieldUserMessage inMessage) {
        _messageCollector.appendMessage(inMessage);
    }

    public void registerExceptions(BizViolation inViolation) {
        _messageCollector.registerExceptions(inViolation);
    }

    public boolean hasRequestFailed() {
        return _messageCollector.hasError();
    }

    public void addCrudResult(CrudResult inResult) {
        _crudResults.add(inResult);
    }

    public Serializable getCreatedPrimaryKey() {
        return _crudResults.isEmpty() ? null : _crudResults.get(0).getNewInstanceKey();
    }

    public void setQueryResult(QueryResult inQueryResult) {
        _queryResult = inQueryResult;
    }

    /**
     * The query result, else the value object set as result as a one-row result.
     */
    public QueryResult getQueryResult() {
        return _queryResult == null && _result != null
                ? new com.talbero.framework.query.common.impl.QueryResultImpl(java.util.Collections.singletonList(_result)) : _queryResult;
    }

    public void setResult(ValueObject inResult) {
        _result = inResult;
    }

    /**
     * The value object set as result, else the first row of the query result.
     */
    public ValueObject getValueObject(String inEntityName) {
        if (_result != null) {
            return _result;
        }
        if (_queryResult != null && _queryResult.getTotalResultCount() > 0) {
            return (ValueObject) _queryResult.getValueHolder(0);
        }
        return null;
    }

    public List getValueObjects() {
        List<ValueHolder> values = new ArrayList<>();
        if (_result != null) {
            values.add(_result);
        }
        if (_queryResult != null) {
            for (int i = 0; i < _queryResult.getTotalResultCount(); i++) {
                values.add(_queryResult.getValueHolder(i));
            }
        }
        return values;
    }

    public void setReturnValue(Object inReturnValue) {
        _returnValue = inReturnValue;
    }

    public Object getReturnValue() {
        return _returnValue;
    }

    public void setAttribute(String inName, Map inValue) {
        _attributes.put(inName, inValue);
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public String toString() {
        return "BizResponse[" + _messageCollector + (_returnValue == null ? "" : " return=" + _returnValue) + "]";
    }
}
