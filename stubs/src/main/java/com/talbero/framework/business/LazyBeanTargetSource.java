package com.talbero.framework.business;

import org.springframework.aop.target.LazyInitTargetSource;
import org.springframework.beans.BeansException;

/**
 * Stand-in for the host application's lazy bean: the bean behind a proxy is made on the first call
 * to it, and a failure of its constructor (a BizFailure) reaches that caller as it is.
 */
public class LazyBeanTargetSource extends LazyInitTargetSource {

    public synchronized Object getTarget() throws BeansException {
        try {
            return super.getTarget();
        } catch (BeansException e) {
            // Spring's LazyInitTargetSource alone would throw the wrapping BeanCreationException
            // instead.
            Throwable cause = e.getMostSpecificCause();
            throw cause instanceof RuntimeException && !(cause instanceof BeansException) ? (RuntimeException) cause : e;
        }
    }
}
