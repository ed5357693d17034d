package com.talbero.framework.portal;

import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Operator;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizFailure;

import org.hibernate.Hibernate;
import org.hibernate.metadata.ClassMetadata;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host application's generic CRUD service: creates, deletes and queries entities
 * by entity name, each in a transaction; the entity's hooks run as HibernateApi writes it. A new
 * scoped entity gets the user's scope; a second entity of the same natural key is refused.
 */
public class CrudBizDelegate {

    /** The entity classes of the user's scope levels, from the top. */
    private static final List<Class> SCOPE_LEVELS = Arrays.asList(Operator.class, Complex.class, Facility.class, Yard.class);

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
                fillScope(inUserContext, entity);
                refuseSameNaturalKey(inEntityName, entity);
                HibernateApi.getInstance().save(entity);
                result.setNewInstanceKey(entity.getPrimaryKey());
            }
        }));
        if (!response.hasRequestFailed()) {
            response.addCrudResult(result);
        }
        return response;
    }

    /**
     * An empty scope field of a scoped entity gets the user's scope of that level (operator,
     * complex, facility or yard, as the field's entity class says).
     */
    private static void fillScope(UserContext inUserContext, HibernatingEntity inEntity) {
        MetafieldId field = inEntity.getScopeFieldId();
        if (field == null || inEntity.getFieldValue(field) != null) {
            return;
        }
        Class type = HibernateApi.getInstance().getSessionFactory().getClassMetadata(Hibernate.getClass(inEntity))
                .getPropertyType(field.getFieldId()).getReturnedClass();
        int level = SCOPE_LEVELS.indexOf(type) + 1;
        Serializable scope = level == 0 ? null : inUserContext.getScopeCoordinate().getScopeLevelCoord(level);
        if (scope != null) {
            inEntity.setFieldValue(field, scope);
        }
    }

    /**
     * An entity whose mapping names a natural key (a setting's id, an extension's name) is refused
     * when one of the same key is stored.
     */
    private static void refuseSameNaturalKey(String inEntityName, HibernatingEntity inEntity) {
        ClassMetadata metadata = HibernateApi.getInstance().getSessionFactory().getClassMetadata(Hibernate.getClass(inEntity));
        if (metadata.hasNaturalIdentifier()) {
            DomainQuery dq = QueryUtils.createDomainQuery(inEntityName);
            StringBuilder key = new StringBuilder();
            for (int property : metadata.getNaturalIdentifierProperties()) {
                MetafieldId field = MetafieldIdFactory.valueOf(metadata.getPropertyNames()[property]);
                dq.addDqPredicate(PredicateFactory.eq(field, inEntity.getFieldValue(field)));
                key.append(' ').append(field).append('=').append(inEntity.getFieldValue(field));
            }
            if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
                throw BizFailure.create("A " + inEntityName + " already exists with" + key);
            }
        }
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
