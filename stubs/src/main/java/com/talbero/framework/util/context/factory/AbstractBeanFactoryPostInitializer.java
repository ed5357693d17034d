package com.talbero.framework.util.context.factory;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;

/**
 * Stand-in for the host application's hook that runs once the bean factory has made its
 * singletons: postInitialize gets the factory.
 */
public abstract class AbstractBeanFactoryPostInitializer implements BeanFactoryAware, SmartInitializingSingleton {

    private ListableBeanFactory _beanFactory;

    public void setBeanFactory(BeanFactory inBeanFactory) throws BeansException {
        _beanFactory = (ListableBeanFactory) inBeanFactory;
    }

    public void afterSingletonsInstantiated() {
        postInitialize(_beanFactory);
    }

    public abstract void postInitialize(ListableBeanFactory inFactory);
}
