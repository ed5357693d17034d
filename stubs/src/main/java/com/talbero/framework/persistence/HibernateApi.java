package com.talbero.framework.persistence;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import org.apache.log4j.Logger;
import org.hibernate.EmptyInterceptor;
import org.hibernate.FlushMode;
import org.hibernate.Hibernate;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.EntityEntry;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.intercept.LazyPropertyInitializer;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import org.hibernate.type.Type;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host application's persistence API, handing on to Hibernate 3.6 over H2. The
 * session bound to the thread (by PersistenceTemplate) is used when there is one; otherwise each
 * call runs in a short transaction of its own. Domain queries are translated into HQL. Saving,
 * updating and deleting call the entity's hooks first, as the host does: a severe violation is
 * registered in the transaction's message collector and the entity is not written.
 */
public class HibernateApi {

    private static final Logger LOGGER = Logger.getLogger(HibernateApi.class);

    /** The JDBC URL of the database; the launcher points it at a file. */
    public static final String DB_URL_PROPERTY = "edi.db.url";

    private static HibernateApi _instance;

    private final Configuration _configuration;
    private final SessionFactoryImplementor _factory;
    private final ThreadLocal<Session> _threadSession = new ThreadLocal<>();
    private final ThreadLocal<Boolean> _obsoletableDeleteEnabled = ThreadLocal.withInitial(() -> Boolean.TRUE);

    private HibernateApi(Configuration inConfiguration) {
        _configuration = inConfiguration;
        _factory = (SessionFactoryImplementor) inConfiguration.buildSessionFactory();
    }

    public static synchronized HibernateApi getInstance() {
        if (_instance == null) {
            _instance = new HibernateApi(configure(System.getProperty(DB_URL_PROPERTY, "jdbc:h2:mem:edi;DB_CLOSE_DELAY=-1;MODE=MySQL")));
        }
        return _instance;
    }

    private static Configuration configure(String inUrl) {
        Configuration cfg = new Configuration()
                .setProperty("hibernate.connection.driver_class", "org.h2.Driver")
                .setProperty("hibernate.connection.url", inUrl)
                .setProperty("hibernate.connection.username", "sa")
                .setProperty("hibernate.connection.password", "")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.hbm2ddl.auto", "update")
                .setProperty("hibernate.connection.pool_size", "20")
                .setProperty("hibernate.show_sql", "false");
        try {
            for (Resource mapping : new PathMatchingResourcePatternResolver().getResources("classpath*:com/**/*.hbm.xml")) {
                String xml;
                try (InputStream in = mapping.getInputStream()) {
                    xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (classesPresent(xml, mapping)) {
                    cfg.addXML(xml);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the Hibernate mappings", e);
        }
        cfg.setInterceptor(new AuditInterceptor());
        return cfg;
    }

    /**
     * Whether the classes a mapping names are built; a mapping of a class left out of the build is
     * skipped.
     */
    private static boolean classesPresent(String inXml, Resource inMapping) {
        Matcher m = Pattern.compile("<(?:class|subclass)\\s[^>]*name=\"([^\"]+)\"").matcher(inXml);
        while (m.find()) {
            try {
                Class.forName(m.group(1), false, HibernateApi.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                LOGGER.warn("Mapping skipped, its class is not built: " + inMapping.getFilename());
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the audit fields as the host does: xxxCreated / xxxCreator on insert, xxxChanged /
     * xxxChanger on update, with the user of the transaction.
     */
    private static class AuditInterceptor extends EmptyInterceptor {

        private static boolean stamp(Object[] inState, String[] inNames, Type[] inTypes, String inDateSuffix, String inUserSuffix, boolean inOnlyIfNull) {
            boolean changed = false;
            for (int i = 0; i < inNames.length; i++) {
                boolean date = inNames[i].endsWith(inDateSuffix) && java.util.Date.class.isAssignableFrom(inTypes[i].getReturnedClass());
                boolean user = inNames[i].endsWith(inUserSuffix) && String.class.equals(inTypes[i].getReturnedClass());
                if ((date || user) && (!inOnlyIfNull || inState[i] == null)) {
                    inState[i] = date ? new java.util.Date() : TransactionParms.getBoundParms().getUserContext().getUserId();
                    changed = true;
                }
            }
            return changed;
        }

        public boolean onSave(Object inEntity, Serializable inId, Object[] inState, String[] inNames, Type[] inTypes) {
            return stamp(inState, inNames, inTypes, "Created", "Creator", true);
        }

        public boolean onFlushDirty(Object inEntity, Serializable inId, Object[] inState, Object[] inPrior, String[] inNames, Type[] inTypes) {
            return stamp(inState, inNames, inTypes, "Changed", "Changer", false);
        }
    }

    /** The mapping the session factory was built from. */
    public Configuration getConfiguration() {
        return _configuration;
    }

    public SessionFactoryImplementor getSessionFactory() {
        return _factory;
    }

    /**
     * A JDBC DataSource on the session factory's database (its URL, user and password).
     */
    public javax.sql.DataSource getDataSource() {
        return new org.springframework.jdbc.datasource.DriverManagerDataSource(
                _configuration.getProperty("hibernate.connection.url"),
                _configuration.getProperty("hibernate.connection.username"),
                _configuration.getProperty("hibernate.connection.password"));
    }

    // ---- sessions ---------------------------------------------------------------------------

    /** Whether a transaction's session is bound to this thread. */
    public boolean hasThreadSession() {
        return _threadSession.get() != null;
    }

    /** Opens and binds a session with a transaction (PersistenceTemplate). */
    public Session openThreadSession() {
        Session session = _factory.openSession();
        _threadSession.set(session);
        return session;
    }

    /** Commits the work of this thread's transaction so far and goes on in a new one, same session. */
    public void commitThreadTransaction() {
        Session session = _threadSession.get();
        session.getTransaction().commit();
        session.beginTransaction();
    }

    /**
     * Runs the work once this thread's transaction has committed (not when it rolls back, nor
     * without a transaction bound to the thread).
     */
    public void afterCommit(final Runnable inWork) {
        Session bound = _threadSession.get();
        if (bound != null) {
            bound.getTransaction().registerSynchronization(new Synchronization() {
                public void beforeCompletion() {
                }

                public void afterCompletion(int inStatus) {
                    if (inStatus == Status.STATUS_COMMITTED) {
                        inWork.run();
                    }
                }
            });
        }
    }

    /** Closes and unbinds this thread's session. */
    public void closeThreadSession() {
        Session session = _threadSession.get();
        _threadSession.remove();
        if (session != null && session.isOpen()) {
            session.close();
        }
    }

    private interface Work<T> {
        T run(Session inSession);
    }

    /**
     * Runs the work in the thread's session, or else in a short transaction of its own.
     */
    private <T> T inSession(Work<T> inWork) {
        Session bound = _threadSession.get();
        if (bound != null) {
            return inWork.run(bound);
        }
        Session session = _factory.openSession();
        Transaction tx = session.beginTransaction();
        try {
            T result = inWork.run(session);
            tx.commit();
            return result;
        } catch (RuntimeException e) {
            tx.rollback();
            throw e;
        } finally {
            session.close();
        }
    }

    // ---- writing ----------------------------------------------------------------------------

    public void save(final Object inEntity) {
        inSession(s -> {
            if (runInsertOrUpdateHooks(s, inEntity, true)) {
                s.save(inEntity);
            }
            return null;
        });
    }

    public void update(final Object inEntity) {
        inSession(s -> {
            if (runInsertOrUpdateHooks(s, inEntity, false)) {
                reattach(s, inEntity);
            }
            return null;
        });
    }

    public void saveOrUpdate(final Object inEntity) {
        if (((HibernatingEntity) inEntity).getPrimaryKey() == null) {
            save(inEntity);
        } else {
            update(inEntity);
        }
    }

    private static void reattach(Session inSession, Object inEntity) {
        if (inSession.contains(inEntity)) {
            return;
        }
        try {
            inSession.update(inEntity);
        } catch (NonUniqueObjectException e) {
            inSession.merge(inEntity);
        }
    }

    /**
     * Deletes the entity; an obsoletable entity is made obsolete instead while obsoletable delete
     * is enabled. A deletion the entity refuses is registered and thrown.
     */
    public void delete(final Object inEntity) {
        inSession(s -> {
            HibernatingEntity entity = (HibernatingEntity) inEntity;
            BizViolation bv = entity.validateDeletion();
            if (isSevere(bv)) {
                throw BizFailure.wrap(bv);
            }
            registerViolation(bv);
            entity.preProcessDelete(new FieldChanges());
            if (inEntity instanceof IObsoleteable && getObsoletableDeleteEnabled()) {
                ((IObsoleteable) inEntity).setLifeCycleState(LifeCycleStateEnum.OBSOLETE);
                reattach(s, inEntity);
            } else {
                s.delete(s.contains(inEntity) ? inEntity : s.merge(inEntity));
            }
            return null;
        });
    }

    public void batchDelete(final String inEntityName, final Serializable[] inKeys) {
        inSession(s -> {
            for (Serializable key : inKeys) {
                Object entity = s.get(DomainQuery.Hql.entityClassName(_factory, inEntityName), toIdType(inEntityName, key));
                if (entity != null) {
                    s.delete(entity);
                }
            }
            return null;
        });
    }

    /**
     * Applies the changes to each entity with those keys.
     */
    public void batchUpdate(final String inEntityName, final Serializable[] inKeys, final FieldChanges inChanges) {
        inSession(s -> {
            for (Serializable key : inKeys) {
                HibernatingEntity entity = (HibernatingEntity) s.get(DomainQuery.Hql.entityClassName(_factory, inEntityName), toIdType(inEntityName, key));
                if (entity != null) {
                    entity.applyFieldChanges(inChanges);
                }
            }
            s.flush();
            return null;
        });
    }

    public void deleteByDomainQuery(DomainQuery inDq) {
        for (Object entity : findEntitiesByDomainQuery(inDq)) {
            delete(entity);
        }
    }

    public void evict(final Object inEntity) {
        inSession(s -> {
            s.evict(inEntity);
            return null;
        });
    }

    public void flush() {
        inSession(s -> {
            s.flush();
            return null;
        });
    }

    public void setFlushMode(final FlushMode inFlushMode) {
        inSession(s -> {
            s.setFlushMode(inFlushMode);
            return null;
        });
    }

    public boolean getObsoletableDeleteEnabled() {
        return _obsoletableDeleteEnabled.get();
    }

    public void setObsoletableDeleteEnabled(boolean inEnabled) {
        _obsoletableDeleteEnabled.set(inEnabled);
    }

    /**
     * Calls the entity's insert-or-update hooks with the fields that change; returns false when a
     * severe violation stops the write.
     */
    private boolean runInsertOrUpdateHooks(Session inSession, Object inEntity, boolean inNew) {
        HibernatingEntity entity = (HibernatingEntity) inEntity;
        FieldChanges changes = fieldChanges(inSession, entity, inNew);
        entity.preProcessInsertOrUpdate(changes);
        return registerViolation(entity.validateChanges(changes));
    }

    private static boolean registerViolation(BizViolation inViolation) {
        if (inViolation == null) {
            return true;
        }
        TransactionParms.getBoundParms().getMessageCollector().registerExceptions(inViolation);
        if (isSevere(inViolation)) {
            LOGGER.info("Not written: " + inViolation);
            return false;
        }
        return true;
    }

    private static boolean isSevere(BizViolation inViolation) {
        for (Iterator it = inViolation == null ? java.util.Collections.emptyIterator() : inViolation.iterator(); it.hasNext(); ) {
            if (MessageLevel.SEVERE.equals(((BizViolation) it.next()).getSeverity())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fields of the entity that differ from the database (all set fields of a new entity),
     * with their prior values; an association's prior value is its key.
     */
    private FieldChanges fieldChanges(Session inSession, HibernatingEntity inEntity, boolean inNew) {
        EntityPersister persister = _factory.getEntityPersister(Hibernate.getClass(inEntity).getName());
        Object[] current = persister.getPropertyValues(inEntity, org.hibernate.EntityMode.POJO);
        Object[] prior = null;
        if (!inNew && inEntity.getPrimaryKey() != null) {
            SessionImplementor si = (SessionImplementor) inSession;
            EntityEntry entry = si.getPersistenceContext().getEntry(inEntity);
            prior = entry != null ? entry.getLoadedState()
                    : si.getPersistenceContext().getDatabaseSnapshot(inEntity.getPrimaryKey(), persister);
        }
        String[] names = persister.getPropertyNames();
        Type[] types = persister.getPropertyTypes();
        FieldChanges changes = new FieldChanges();
        for (int i = 0; i < names.length; i++) {
            if (types[i] instanceof CollectionType || current[i] == LazyPropertyInitializer.UNFETCHED_PROPERTY) {
                continue;
            }
            Object now = current[i];
            Object before = prior == null ? null : prior[i];
            if (types[i] instanceof EntityType) {
                now = now instanceof HibernatingEntity ? ((HibernatingEntity) now).getPrimaryKey() : now;
                before = before instanceof HibernatingEntity ? ((HibernatingEntity) before).getPrimaryKey() : before;
            }
            if (prior == null ? now != null : !Objects.equals(now, before)) {
                changes.setFieldChange(MetafieldIdFactory.valueOf(names[i]), before, current[i]);
            }
        }
        return changes;
    }

    // ---- reading ----------------------------------------------------------------------------

    private Serializable toIdType(String inEntityName, Serializable inKey) {
        Type idType = _factory.getIdentifierType(DomainQuery.Hql.entityClassName(_factory, inEntityName));
        if (Long.class.equals(idType.getReturnedClass()) && !(inKey instanceof Long)) {
            return inKey instanceof Number ? ((Number) inKey).longValue() : Long.valueOf(inKey.toString());
        }
        return inKey;
    }

    public Object load(final Class inClass, final Serializable inKey) {
        return inSession(s -> s.load(inClass, toIdType(inClass.getName(), inKey)));
    }

    public Object get(final Class inClass, final Serializable inKey) {
        return inKey == null ? null : inSession(s -> s.get(inClass, toIdType(inClass.getName(), inKey)));
    }

    /** The root entity name of the entity's class hierarchy (its table). */
    String getRootEntityName(HibernatingEntity inEntity) {
        String root = _factory.getEntityPersister(Hibernate.getClass(inEntity).getName()).getRootEntityName();
        return root.substring(root.lastIndexOf('.') + 1);
    }

    private Query createQuery(Session inSession, String inHql, DomainQuery.Hql inTranslation) {
        Query query = inSession.createQuery(inHql);
        for (Map.Entry<String, Object[]> param : inTranslation.getParams().entrySet()) {
            Object value = param.getValue()[0];
            Type type = (Type) param.getValue()[1];
            if (value instanceof Collection) {
                query.setParameterList(param.getKey(), (Collection) value, type);
            } else {
                query.setParameter(param.getKey(), value, type);
            }
        }
        if (inTranslation.getDomainQuery().getMaxResults() > 0) {
            query.setMaxResults(inTranslation.getDomainQuery().getMaxResults());
        }
        return query;
    }

    private static String tail(DomainQuery.Hql inHql, String inWhere, String inOrderBy) {
        return " from " + inHql.from() + (inWhere.isEmpty() ? "" : " where " + inWhere)
                + (inOrderBy == null || inOrderBy.isEmpty() ? "" : " order by " + inOrderBy);
    }

    public List findEntitiesByDomainQuery(final DomainQuery inDq) {
        return inSession(s -> {
            DomainQuery.Hql hql = new DomainQuery.Hql(_factory, inDq);
            String where = hql.where();
            String orderBy = hql.orderBy();
            if (hql.isCollectionJoined()) {
                List keys = createQuery(s, "select distinct " + hql.idExpr() + tail(hql, where, null), hql).list();
                List result = new ArrayList();
                for (Object key : keys) {
                    result.add(s.get(hql.getEntityClassName(), (Serializable) key));
                }
                return result;
            }
            return createQuery(s, "select " + hql.getAlias() + tail(hql, where, orderBy), hql).list();
        });
    }

    public Object getUniqueEntityByDomainQuery(DomainQuery inDq) {
        List entities = findEntitiesByDomainQuery(inDq);
        if (entities.size() > 1) {
            throw new org.hibernate.NonUniqueResultException(entities.size());
        }
        return entities.isEmpty() ? null : entities.get(0);
    }

    public Serializable[] findPrimaryKeysByDomainQuery(final DomainQuery inDq) {
        return inSession(s -> {
            DomainQuery.Hql hql = new DomainQuery.Hql(_factory, inDq);
            String where = hql.where();
            String orderBy = hql.orderBy();
            String select = "select " + (hql.isCollectionJoined() ? "distinct " : "") + hql.idExpr();
            List keys = createQuery(s, select + tail(hql, where, hql.isCollectionJoined() ? null : orderBy), hql).list();
            return (Serializable[]) keys.toArray(new Serializable[0]);
        });
    }

    public boolean existsByDomainQuery(final DomainQuery inDq) {
        return inSession(s -> {
            DomainQuery.Hql hql = new DomainQuery.Hql(_factory, inDq);
            String where = hql.where();
            Query query = createQuery(s, "select " + hql.idExpr() + tail(hql, where, null), hql);
            query.setMaxResults(1);
            return !query.list().isEmpty();
        });
    }

    /**
     * The query's fields for each matching entity: an association as its key, a collection as the
     * keys of its elements.
     */
    public QueryResult findValuesByDomainQuery(final DomainQuery inDq) {
        return inSession(s -> {
            DomainQuery.Hql hql = new DomainQuery.Hql(_factory, inDq);
            List<MetafieldId> fields = inDq.getDqFields().isEmpty() ? allFields(hql.getEntityClassName()) : inDq.getDqFields();
            StringBuilder select = new StringBuilder(hql.idExpr());
            List<Integer> collections = new ArrayList<>();
            for (int i = 0; i < fields.size(); i++) {
                if (hql.isCollection(fields.get(i))) {
                    collections.add(i);
                    select.append(", ").append(hql.idExpr());
                } else {
                    select.append(", ").append(hql.valueExpr(fields.get(i), true));
                }
            }
            String where = hql.where();
            String orderBy = hql.orderBy();
            List rows = createQuery(s, "select " + (inDq.isDistinct() ? "distinct " : "") + select + tail(hql, where, orderBy), hql).list();
            List<Object[]> values = new ArrayList<>();
            List<Serializable> keys = new ArrayList<>();
            Map<List<Object>, Boolean> seen = new LinkedHashMap<>();
            for (Object row : rows) {
                Object[] all = row instanceof Object[] ? (Object[]) row : new Object[]{row};
                Object[] value = new Object[fields.size()];
                System.arraycopy(all, 1, value, 0, fields.size());
                for (int i : collections) {
                    value[i] = collectionKeys(s, hql.getEntityClassName(), (Serializable) all[0], fields.get(i));
                }
                if (inDq.isDistinct() && seen.put(java.util.Arrays.asList(value), Boolean.TRUE) != null) {
                    continue;
                }
                keys.add((Serializable) all[0]);
                values.add(value);
            }
            return new QueryResultImpl(values, new ArrayList<>(fields), keys, inDq.getEntityName());
        });
    }

    /** Without fields a query returns every property but the collections. */
    private List<MetafieldId> allFields(String inEntityClassName) {
        EntityPersister persister = _factory.getEntityPersister(inEntityClassName);
        List<MetafieldId> fields = new ArrayList<>();
        for (int i = 0; i < persister.getPropertyNames().length; i++) {
            if (!(persister.getPropertyTypes()[i] instanceof CollectionType)) {
                fields.add(MetafieldIdFactory.valueOf(persister.getPropertyNames()[i]));
            }
        }
        return fields;
    }

    private Serializable[] collectionKeys(Session inSession, String inEntityClassName, Serializable inKey, MetafieldId inField) {
        HibernatingEntity entity = (HibernatingEntity) inSession.get(inEntityClassName, inKey);
        Collection elements = (Collection) entity.getFieldValue(inField);
        List<Serializable> keys = new ArrayList<>();
        if (elements != null) {
            for (Object element : elements) {
                keys.add(element instanceof HibernatingEntity ? ((HibernatingEntity) element).getPrimaryKey() : (Serializable) element);
            }
        }
        return keys.toArray(new Serializable[0]);
    }

    public List findValueObjectsByDomainQuery(DomainQuery inDq) {
        QueryResult result = findValuesByDomainQuery(inDq);
        List<ValueObject> vos = new ArrayList<>();
        for (int i = 0; i < result.getTotalResultCount(); i++) {
            vos.add((ValueObject) result.getValueHolder(i));
        }
        return vos;
    }

    /**
     * The number of matching entities for each value of the query's first field.
     */
    public Map findRecapByDomainQuery(final DomainQuery inDq) {
        return inSession(s -> {
            DomainQuery.Hql hql = new DomainQuery.Hql(_factory, inDq);
            String field = hql.valueExpr(inDq.getDqFields().get(0), true);
            String where = hql.where();
            List rows = createQuery(s, "select " + field + ", count(" + hql.idExpr() + ")" + tail(hql, where, null) + " group by " + field, hql).list();
            Map<Object, Long> recap = new LinkedHashMap<>();
            for (Object row : rows) {
                recap.put(((Object[]) row)[0], ((Number) ((Object[]) row)[1]).longValue());
            }
            return recap;
        });
    }
}
