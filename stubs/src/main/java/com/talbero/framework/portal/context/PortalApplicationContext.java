package com.talbero.framework.portal.context;

import com.talbero.framework.business.Roastery;

/**
 * Stand-in for the host application's portal bean registry: the same context as Roastery.
 */
public class PortalApplicationContext {

    public static Object getBean(String inBeanId) {
        return Roastery.getBean(inBeanId);
    }
}
