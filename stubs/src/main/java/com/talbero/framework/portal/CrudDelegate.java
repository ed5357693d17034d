package com.talbero.framework.portal;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Stand-in for the host application's client-side delegate: runs a named business request by the
 * request-name mapping (biz-requests.properties: name = bean id . method), queries and CRUD.
 */
public class CrudDelegate {

    private static Properties _requestNames;

    private static synchronized Properties requestNames() {
        if (_requestNames == null) {
            Properties names = new Properties();
            try {
                for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:biz-requests.properties")) {
                    try (InputStream in = resource.getInputStream()) {
                        names.load(in);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the request-name mapping", e);
            }
            _requestNames = names;
        }
        return _requestNames;
    }

    /**
     * Calls the facade method mapped to the request name with the request and a response, in a
     * transaction of the request's user; a violation it throws goes into the response and rolls the
     * transaction back, as a severe message the transaction collects does. Messages the facade puts
     * into the response are told, not rolled back.
     */
    public static BizResponse executeBizRequest(final BizRequest inRequest, String inRequestName) {
        String target = requestNames().getProperty(inRequestName);
        if (target == null) {
            throw BizFailure.create("No business request named " + inRequestName);
        }
        final Object bean = Roastery.getBean(target.substring(0, target.lastIndexOf('.')));
        final String methodName = target.substring(target.lastIndexOf('.') + 1);
        final BizResponse response = new BizResponse();
        MessageCollector transactionMessages = new PersistenceTemplate(inRequest.getUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    Method method = bean.getClass().getMethod(methodName, BizRequest.class, BizResponse.class);
                    method.invoke(bean, inRequest, response);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof BizViolation) {
                        TransactionParms.getBoundParms().getMessageCollector().registerExceptions((BizViolation) e.getCause());
                    } else if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    } else {
                        throw BizFailure.wrap((Exception) e.getCause());
                    }
                } catch (ReflectiveOperationException e) {
                    throw BizFailure.wrap(e);
                }
            }
        });
        // the response tells the transaction's messages after those the facade put into it
        for (Object message : transactionMessages.getMessages()) {
            response.getMessageCollector().appendMessage((MetafieldUserMessage) message);
        }
        return response;
    }

    public static BizResponse doDomainQuery(UserContext inUserContext, final DomainQuery inDq) {
        final BizResponse response = new BizResponse();
        new PersistenceTemplate(inUserContext).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                response.setQueryResult(HibernateApi.getInstance().findValuesByDomainQuery(inDq));
            }
        });
        return response;
    }

    public static CrudBizDelegate getBizDelegate() {
        return new CrudBizDelegate();
    }

    public static BizResponse requestCreate(UserContext inUserContext, String inEntityName, Serializable inParentKey, FieldChanges inChanges) {
        return getBizDelegate().requestCreate(inUserContext, inEntityName, inParentKey, inChanges);
    }
}
