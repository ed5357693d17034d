package com.talbero.framework.portal;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizFailure;

import java.io.Serializable;

/**
 * Stand-in for the host application's generic CRUD service: creates, deletes and queries entities
 * by entity name, each in a transaction; the entity's hooks run as HibernateApi writes it.
 */
public class CrudBizDelegate {

    /**
     * Creates an entity of that name with the field changes applied; the response carries the new
     * key, or the violations that stopped it.
     */
    public BizResponse requestCreate(UserContext inUserContext, final String inEntityName, final Serializable inParentKey,
                                     final FieldChanges inChanges) {
        final BizResponse response = new BizResponse();
        final CrudResult result = new CrudResult();
        response.setMessageCollector(new PersistenceTemplate(inUserContext).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                HibernatingEntity entity;
                try {
                    entity = (HibernatingEntity) HiberCache.entityName2EntityClass(inEntityName).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw BizFailure.wrap(e);
                }
                entity.applyFieldChanges(inChanges);
                HibernateApi.getInstance().save(entity);
                result.setNewInstanceKey(entity.getPrimaryKey());
            }
        }));
        if (!response.hasRequestFailed()) {
            response.addCrudResult(result);
        }
        return response;
    }

    public void requestDelete(UserContext inUserContext, String inEntityName, Serializable inKey) {
        requestBulkDelete(inUserContext, inEntityName, new Serializable[]{inKey});
    }

    public void requestBulkDelete(UserContext inUserContext, final String inEntityName, final Serializable[] inKeys) {
        new PersistenceTemplate(inUserContext).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                for (Serializable key : inKeys) {
                    HibernateApi.getInstance().delete(HibernateApi.getInstance().load(HiberCache.entityName2EntityClass(inEntityName), key));
                }
            }
        });
    }

    public BizResponse processQuery(RequestContext inContext, DomainQuery inDq) {
        return CrudDelegate.doDomainQuery(inContext.getUserContext(), inDq);
    }
}
