package com.talbero.framework.presentation.context;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.portal.UserContext;
import org.springframework.beans.factory.ListableBeanFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's request context of a screen: the user, request attributes
 * and the bean registry.
 */
public class RequestContext {

    private final UserContext _userContext;
    private final Map<String, Serializable> _attributes = new HashMap<>();

    public RequestContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public ListableBeanFactory getListableBeanFactory() {
        return Roastery.getApplicationContext();
    }

    public Object getBean(String inBeanId) {
        return Roastery.getBean(inBeanId);
    }

    public boolean containsBeanDefinition(String inBeanId) {
        return Roastery.getApplicationContext().containsBeanDefinition(inBeanId);
    }

    public MetafieldDictionary getIMetafieldDictionary() {
        return Roastery.getMetafieldDictionary();
    }

    public Serializable getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Serializable inValue) {
        _attributes.put(inName, inValue);
    }
}
