package com.talbero.framework.business;

import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.persistence.HibernateApi;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the host application's bean registry: one Spring context made of the host's bean
 * definitions (host-beans.xml of the stand-in) and the module's (edi-beans.xml).
 */
public class Roastery {

    private static ApplicationContext _context;

    public static synchronized ApplicationContext getApplicationContext() {
        if (_context == null) {
            _context = new ClassPathXmlApplicationContext("classpath*:host-beans.xml", "classpath*:edi-beans.xml");
        }
        return _context;
    }

    public static Object getBean(String inBeanId) {
        return getApplicationContext().getBean(inBeanId);
    }

    public static MetafieldDictionary getMetafieldDictionary() {
        return new MetafieldDictionary();
    }

    public static HibernateApi getHibernateApi() {
        return HibernateApi.getInstance();
    }
}
