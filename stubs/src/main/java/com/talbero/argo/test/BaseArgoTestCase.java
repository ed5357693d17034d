/*
 * The host is booted once, guarded by the static _scope array, which holds the keys of the
 * operator, complex, facility and yard in that order. A user context at depth 4, 3 or 2 takes the
 * prefix of that array down to the yard, facility or complex. A unit of work binds new
 * TransactionParms for the user, keeping the prior ones, opens the thread session and begins a
 * transaction. endHibernate commits, rolling back and rethrowing a failed commit, then closes the
 * session and restores the prior parameters, and tearDown rolls back whatever a test left open. An
 * SNX round trip exports the entity as text, deletes it through the callback, imports the text
 * wrapped in an snx root and finds the entity again by the predicate.
 */
package com.talbero.argo.test;

import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.Operator;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.framework.configuration.ConfigSetting;
import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.host.HostLauncher;
import com.talbero.security.business.organization.Organization;
import junit.framework.TestCase;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;

/**
 * Stand-in for the host application's base of database test cases: boots the host as the launcher
 * does, runs units of work as the test user in operator OPR1 / complex CPX11 / facility FCY111 /
 * yard YRD1111 (made if new), and holds the shared assertions and SNX round trips.
 */
public abstract class BaseArgoTestCase extends TestCase {

    protected static final SnxTestCase SNX_TEST_CASE = new SnxTestCase();

    private static Serializable[] _scope;

    protected final HibernateApi _hibernateApi;
    private TransactionParms _priorParms;
    private Session _session;

    protected BaseArgoTestCase(String inName) {
        super(inName);
        boot();
        _hibernateApi = HibernateApi.getInstance();
    }

    /**
     * Starts the host once, as the launcher does, and makes the test scope.
     */
    private static synchronized void boot() {
        if (_scope != null) {
            return;
        }
        new HostLauncher(System.out).start();
        final Serializable[] keys = new Serializable[4];
        new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Operator operator = (Operator) findOrCreate(Operator.class, "oprId", "OPR1", null, null);
                Complex complex = (Complex) findOrCreate(Complex.class, "cpxId", "CPX11", "cpxOperator", operator);
                Facility facility = (Facility) findOrCreate(Facility.class, "fcyId", "FCY111", "fcyComplex", complex);
                Yard yard = (Yard) findOrCreate(Yard.class, "yrdId", "YRD1111", "yrdFacility", facility);
                keys[0] = operator.getPrimaryKey();
                keys[1] = complex.getPrimaryKey();
                keys[2] = facility.getPrimaryKey();
                keys[3] = yard.getPrimaryKey();
            }
        });
        _scope = keys;
    }

    private static HibernatingEntity findOrCreate(Class inClass, String inIdField, String inId, String inParentField, Object inParent) {
        HibernateApi api = HibernateApi.getInstance();
        HibernatingEntity entity = (HibernatingEntity) api.getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery(inClass.getSimpleName())
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf(inIdField), inId)));
        if (entity == null) {
            try {
                entity = (HibernatingEntity) inClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            entity.setFieldValue(MetafieldIdFactory.valueOf(inIdField), inId);
            if (inParentField != null) {
                entity.setFieldValue(MetafieldIdFactory.valueOf(inParentField), inParent);
            }
            api.save(entity);
        }
        return entity;
    }

    protected void setUp() throws Exception {
        boot();
    }

    /**
     * Ends a unit of work the test left open, without writing it, and enables obsoletable delete
     * again (the thread's default).
     */
    protected void tearDown() throws Exception {
        if (_session != null) {
            if (_session.isOpen() && _session.getTransaction().isActive()) {
                _session.getTransaction().rollback();
            }
            closeUnitOfWork();
        }
        _hibernateApi.setObsoletableDeleteEnabled(true);
    }

    // ---- user contexts -------------------------------------------------------------------------

    private static UserContext userAtDepth(int inDepth) {
        Serializable[] levels = new Serializable[inDepth];
        System.arraycopy(_scope, 0, levels, 0, inDepth);
        return UserContextUtils.createUserContext(0L, "testuser", new ScopeCoordinates(levels));
    }

    public UserContext getTestUserContextAtYrd1111() {
        return userAtDepth(4);
    }

    public UserContext getTestUserContextAtFcy111() {
        return userAtDepth(3);
    }

    /**
     * A context of that user in that scope; the stand-in checks no password.
     */
    public UserContext getAuthenticatedUserContext(String inUserId, String inPassword, ScopeCoordinates inScope) {
        return UserContextUtils.createUserContext(0L, inUserId, inScope);
    }

    // ---- units of work -------------------------------------------------------------------------

    /**
     * Opens a unit of work (a session with a transaction bound to this thread) for the user; one
     * still open is ended first.
     */
    public void startHibernateWithUser(UserContext inUserContext) {
        endHibernate();
        _priorParms = TransactionParms.bind(new TransactionParms(inUserContext, MessageCollectorFactory.createMessageCollector()));
        _session = _hibernateApi.openThreadSession();
        _session.beginTransaction();
    }

    public void startHibernate() {
        startHibernateWithUser(getTestUserContextAtYrd1111());
    }

    public void startHibernateAtYard1111() {
        startHibernateWithUser(getTestUserContextAtYrd1111());
    }

    public void startHibernateAtFcy111() {
        startHibernateWithUser(getTestUserContextAtFcy111());
    }

    public void startHibernateAtCpx11() {
        startHibernateWithUser(userAtDepth(2));
    }

    public void startHibernateWithGlobalUser() {
        startHibernateWithUser(UserContextUtils.createUserContext(0L, "testuser", ScopeCoordinates.GLOBAL_SCOPE));
    }

    /**
     * Begins a transaction in the open unit of work, unless one is running.
     */
    public void startTransaction() {
        if (!_session.getTransaction().isActive()) {
            _session.beginTransaction();
        }
    }

    /**
     * Commits and closes the unit of work; a failed commit is rolled back and thrown.
     */
    public void endHibernate() {
        if (_session == null) {
            return;
        }
        try {
            Transaction tx = _session.getTransaction();
            if (tx.isActive()) {
                try {
                    tx.commit();
                } catch (RuntimeException e) {
                    tx.rollback();
                    throw e;
                }
            }
        } finally {
            closeUnitOfWork();
        }
    }

    private void closeUnitOfWork() {
        _hibernateApi.closeThreadSession();
        _session = null;
        TransactionParms.bind(_priorParms);
        _priorParms = null;
    }

    /**
     * A transaction template of the test user at the yard.
     */
    public PersistenceTemplate sessionForYard1111() {
        return new PersistenceTemplate(getTestUserContextAtYrd1111());
    }

    public void sleep(int inMillis) {
        try {
            Thread.sleep(inMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- fixtures ------------------------------------------------------------------------------

    public LineOperator getTestLineOp1() {
        return LineOperator.findOrCreateLineOperator("LINE1");
    }

    public Organization getOrg1() {
        return Organization.findOrCreateOrganization("ORG1", "Test Organization 1", "LINE");
    }

    public CarrierItinerary getCarrierItinerary1() {
        CarrierItinerary itinerary = CarrierItinerary.findCarrierItinerary("ITIN1");
        return itinerary != null ? itinerary : CarrierItinerary.createCarrierItinerary("ITIN1", null);
    }

    /**
     * Sets the global value of the setting.
     */
    public void setSetting(LongConfig inConfig, long inValue) {
        ConfigSetting setting = (ConfigSetting) _hibernateApi.getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("ConfigSetting")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cnfigId"), inConfig.getConfigId())));
        if (setting == null) {
            setting = new ConfigSetting();
            setting.setCnfigId(inConfig.getConfigId());
        }
        setting.setCnfigValue(String.valueOf(inValue));
        _hibernateApi.saveOrUpdate(setting);
    }

    /**
     * Deletes the entity of that class and key, if there is one.
     */
    public void deleteByGkey(Class inClass, Serializable inGkey) {
        if (inGkey != null) {
            Object entity = _hibernateApi.get(inClass, inGkey);
            if (entity != null) {
                _hibernateApi.delete(entity);
            }
        }
    }

    // ---- assertions ----------------------------------------------------------------------------

    public void assertTrueResponseSuccess(BizResponse inResponse) {
        assertFalse("request failed: " + inResponse.getMessageCollector(), inResponse.hasRequestFailed());
    }

    public void assertTrueResponseSuccess(MessageCollector inCollector) {
        assertFalse("request failed: " + inCollector, inCollector.hasError());
    }

    /**
     * The collector holds an error and a message of that key.
     */
    public void assertResponseFailed(MessageCollector inCollector, PropertyKey inKey) {
        assertTrue("no error in " + inCollector, inCollector.hasError());
        assertTrue("no message " + inKey + " in " + inCollector, inCollector.containsMessage(inKey));
    }

    /**
     * The exception, unwrapped, is a user message of that key.
     */
    public void assertException(Exception inException, PropertyKey inKey) {
        Throwable cause = CarinaUtils.unwrap(inException);
        if (!(cause instanceof UserMessage) || !inKey.equals(((UserMessage) cause).getMessageKey())) {
            fail("expected " + inKey + " but got " + CarinaUtils.getStackTrace(inException));
        }
    }

    public void failOnException(String inMessage, Exception inException) {
        fail(inMessage + " " + CarinaUtils.getStackTrace(inException));
    }

    // ---- SNX -----------------------------------------------------------------------------------

    /**
     * The XML document of that name on the class path.
     */
    public Document loadDocumentFromClasspath(String inName) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(inName)) {
            if (in == null) {
                throw new IllegalArgumentException("not on the class path: " + inName);
            }
            return new SAXBuilder().build(in);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + inName, e);
        }
    }

    public MessageCollector importSnx(Document inDocument, UserContext inUserContext) {
        return SnxUtil.importSnx(new XMLOutputter().outputString(inDocument), inUserContext);
    }

    public MessageCollector importSnxElement(Document inDocument, UserContext inUserContext) {
        return importSnx(inDocument, inUserContext);
    }

    public MessageCollector importSnxFromFile(String inName, UserContext inUserContext) {
        return importSnx(loadDocumentFromClasspath(inName), inUserContext);
    }

    /**
     * Imports the SNX elements (text without the snx root) as the test user at the yard; fails on
     * an error.
     */
    public void importSnxStringElement(String inXml) {
        assertTrueResponseSuccess(SnxUtil.importSnx("<snx>" + inXml + "</snx>", getTestUserContextAtYrd1111()));
    }

    /**
     * The exported elements of those entities, as text without the snx root.
     */
    public String getSnxExportAsString(String inEntityName, Serializable[] inKeys) {
        StringBuilder xml = new StringBuilder();
        for (Object element : exportSnxRoot(inEntityName, inKeys).getChildren()) {
            xml.append(new XMLOutputter().outputString((Element) element));
        }
        return xml.toString();
    }

    /**
     * The export of the entity carries that attribute.
     */
    public void assertSnxMissingAttribute(String inEntityName, Element inElement, String inAttribute) {
        assertNotNull(inEntityName + " export lacks the attribute " + inAttribute, inElement.getAttribute(inAttribute));
    }

    public void verifySnxImportWithMinProperties(Entity inEntity, PredicateIntf inPredicate) {
        verifySnxImport(inEntity, inPredicate, false);
    }

    public void verifySnxImportWithAllProperties(Entity inEntity, PredicateIntf inPredicate) {
        verifySnxImport(inEntity, inPredicate, true);
    }

    /**
     * Exports the entity, deletes it, imports the export and finds the imported entity by the
     * predicate; compares their properties when asked.
     */
    public void verifySnxImport(final Entity inEntity, PredicateIntf inPredicate, boolean inAssertPropertyEquals) {
        verifySnxImport(inEntity, inPredicate, inAssertPropertyEquals, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                boolean enabled = _hibernateApi.getObsoletableDeleteEnabled();
                _hibernateApi.setObsoletableDeleteEnabled(false);
                _hibernateApi.delete(_hibernateApi.load(inEntity.getClass(), inEntity.getPrimaryKey()));
                _hibernateApi.setObsoletableDeleteEnabled(enabled);
            }
        });
    }

    /**
     * As verifySnxImport(Entity, PredicateIntf, boolean), the entity deleted by the callback.
     */
    public void verifySnxImport(Entity inEntity, PredicateIntf inPredicate, boolean inAssertPropertyEquals,
                                CarinaPersistenceCallback inPurgeCallback) {
        ValueObject oldVao = SnxTestCase.getEntityValueObject(inEntity);
        startHibernateAtYard1111();
        String xml = getSnxExportAsString(inEntity.getEntityName(), new Serializable[]{inEntity.getPrimaryKey()});
        endHibernate();
        sessionForYard1111().invoke(inPurgeCallback);
        importSnxStringElement(xml);
        startHibernateAtYard1111();
        DomainQuery dq = QueryUtils.createDomainQuery(inEntity.getEntityName()).addDqPredicate(inPredicate);
        Entity entity = (Entity) _hibernateApi.getUniqueEntityByDomainQuery(dq);
        assertNotNull("not imported: " + xml, entity);
        if (inAssertPropertyEquals) {
            SNX_TEST_CASE.assertSnxPropertyEquals(inEntity.getEntityName(), oldVao, SnxTestCase.getEntityValueObject(entity));
        }
        endHibernate();
    }

    /**
     * The first exported element of those entities.
     */
    public Element exportEntityViaSnx(String inEntityName, Serializable[] inKeys) {
        return (Element) ((Element) exportSnxRoot(inEntityName, inKeys).getChildren().get(0)).detach();
    }

    private static Element exportSnxRoot(String inEntityName, Serializable[] inKeys) {
        try {
            return new SAXBuilder().build(new StringReader(SnxUtil.exportSnx(inEntityName, inKeys))).getRootElement();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
