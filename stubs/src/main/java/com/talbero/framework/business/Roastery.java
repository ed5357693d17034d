package com.talbero.framework.business;

import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.persistence.HibernateApi;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the host application's bean registry: one Spring context made of the host's bean
 * definitions (host-beans.xml of the stand-in) and the module's (edi-beans.xml).
 */
public class Roastery {

    private static final String OTHER_MODULE_EXTRACTOR = "otherModuleEdiExtractor";

    private static ApplicationContext _context;

    public static synchronized ApplicationContext getApplicationContext() {
        if (_context == null) {
            // Beans look up other beans in their constructors: the context is known before it is filled.
            ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                    new String[]{"classpath*:host-beans.xml", "classpath*:edi-beans.xml"}, false);
            _context = context;
            context.refresh();
        }
        return _context;
    }

    /**
     * The bean; a failure of the bean's own constructor (a BizFailure) reaches the caller as it is.
     * An EDI extractor or exporter of a message class that no bean holds is another host module's:
     * the plain stand-in of those answers for it.
     */
    public static Object getBean(String inBeanId) {
        try {
            if (inBeanId.matches("edi(Extractor|Exporter)[A-Z_]+") && !getApplicationContext().containsBean(inBeanId)) {
                return getApplicationContext().getBean(OTHER_MODULE_EXTRACTOR);
            }
            return getApplicationContext().getBean(inBeanId);
        } catch (BeansException e) {
            // Spring's getBean alone would throw the BeanCreationException that wraps the
            // constructor's failure.
            Throwable cause = e.getMostSpecificCause();
            throw cause instanceof RuntimeException && !(cause instanceof BeansException) ? (RuntimeException) cause : e;
        }
    }

    public static MetafieldDictionary getMetafieldDictionary() {
        return new MetafieldDictionary();
    }

    public static HibernateApi getHibernateApi() {
        return HibernateApi.getInstance();
    }
}
