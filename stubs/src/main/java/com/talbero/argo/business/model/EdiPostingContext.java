package com.talbero.argo.business.model;

import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import org.apache.xmlbeans.XmlObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's posting context: the state of posting one EDI transaction
 * to the domain model (message class, the transaction's XML and its document object, the
 * session's values, warnings and violations, the poster bean to use).
 */
public class EdiPostingContext {

    /** Bean of the poster of a message class: ediPoster + class key; the dummy poster otherwise. */
    private static final String POSTER_PREFIX = "ediPoster";
    private static final String DUMMY_POSTER = "ediDummyPoster";

    private EdiMessageClassEnum _ediMessageClass;
    private DataSourceEnum _dataSource;
    private Serializable _tradingPartnerGkey;
    private List _warnings = new ArrayList();
    private final List<BizViolation> _violations = new ArrayList<>();
    private Serializable _bizContextGkey;
    private Map _interceptorParmMaps = new HashMap();
    private String _xmlTranStr;
    private UserContext _userContext;
    private Serializable _sessionGkey;
    private HibernatingEntity _session;
    private boolean _firstTransaction;
    private TimeZone _timeZone;
    private Facility _facility;
    private Map _postingRules;
    private HashMap _equipmentTypeMap;

    public EdiPostingContext() {
    }

    public EdiPostingContext(EdiMessageClassEnum inMessageClass, DataSourceEnum inDataSource, Serializable inTradingPartnerGkey,
                             List inWarnings, Serializable inBizContextGkey, int inTranNbr, int inTranSize, Map inInterceptorParms,
                             String inXmlTranStr, UserContext inUserContext, DataSourceEnum inDataSourceEnum, Serializable inSessionGkey,
                             ConcurrentHashMap inCategoryMap, ConcurrentHashMap inRoutingPointMap) {
        _ediMessageClass = inMessageClass;
        _dataSource = inDataSourceEnum;
        _tradingPartnerGkey = inTradingPartnerGkey;
        _warnings = inWarnings;
        _bizContextGkey = inBizContextGkey;
        _interceptorParmMaps = inInterceptorParms;
        _xmlTranStr = inXmlTranStr;
        _userContext = inUserContext;
        _sessionGkey = inSessionGkey;
    }

    public EdiMessageClassEnum getEdiMessageClass() {
        return _ediMessageClass;
    }

    public void setEdiMessageClass(EdiMessageClassEnum inMessageClass) {
        _ediMessageClass = inMessageClass;
    }

    public DataSourceEnum getDataSourceEnum() {
        return _dataSource;
    }

    public void setTradingPartnerGkey(Serializable inGkey) {
        _tradingPartnerGkey = inGkey;
    }

    public Serializable getBizContextGkey() {
        return _bizContextGkey;
    }

    public Serializable getSessionGkey() {
        return _sessionGkey;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public String getXmlTranStr() {
        return _xmlTranStr;
    }

    public Map getInterceptorParmMaps() {
        return _interceptorParmMaps;
    }

    public List getWarnings() {
        return _warnings;
    }

    public void addWarning(BizViolation inWarning) {
        _warnings.add(inWarning);
    }

    public void addViolation(BizViolation inViolation) {
        _violations.add(inViolation);
    }

    public void clearWarningsAndViolations() {
        _warnings.clear();
        _violations.clear();
    }

    /**
     * Throws the violations added so far, chained into one.
     */
    public void throwIfAnyViolations() throws BizViolation {
        if (!_violations.isEmpty()) {
            BizViolation first = _violations.get(0);
            for (BizViolation bv : _violations.subList(1, _violations.size())) {
                first.appendToChain(bv);
            }
            throw first;
        }
    }

    public void setIsFirstTransaction(boolean inFirst) {
        _firstTransaction = inFirst;
    }

    public TimeZone getTimeZone() {
        return _timeZone == null ? TimeZone.getDefault() : _timeZone;
    }

    public void setTimeZone(TimeZone inTimeZone) {
        _timeZone = inTimeZone;
    }

    public void setFacility(Facility inFacility) {
        _facility = inFacility;
    }

    public void setPostingRules(Map inPostingRules) {
        _postingRules = inPostingRules;
    }

    public HashMap getEquipmentTypeMap() {
        return _equipmentTypeMap;
    }

    public void setEquipmentTypeMap(HashMap inMap) {
        _equipmentTypeMap = inMap;
    }

    public void setEquipTypesByBatchNbr(HashMap inMap) {
    }

    public void setCtrSeqNbrMap(HashMap inMap) {
    }

    /**
     * Keeps the session whose settings and fields the posting reads.
     */
    public void setConfigValues(HibernatingEntity inSession) {
        _session = inSession;
    }

    /**
     * A field of the session (an association as its key).
     */
    public Object getFieldValue(MetafieldId inField) {
        Object value = _session == null ? null : _session.getFieldValue(inField);
        return value instanceof HibernatingEntity ? ((HibernatingEntity) value).getPrimaryKey() : value;
    }

    /**
     * The poster bean of the message class, or the dummy poster where there is none.
     */
    public String getPosterPeaName(MessageCollector inMessageCollector) {
        String bean = POSTER_PREFIX + (_ediMessageClass == null ? "" : _ediMessageClass.getKey());
        return Roastery.getApplicationContext().containsBean(bean) ? bean : DUMMY_POSTER;
    }

    /**
     * The transaction's XML as the document object of its message class (com.talbero.argo.
     * XxxTransactionsDocument), else as a plain XmlObject; a parse failure goes into the collector.
     */
    public XmlObject getEdiBean(MessageCollector inMessageCollector) {
        try {
            String name = _ediMessageClass == null ? null : documentName(_ediMessageClass.getKey());
            if (name != null) {
                try {
                    Class factory = Class.forName("com.talbero.argo." + name + "TransactionsDocument$Factory");
                    return (XmlObject) factory.getMethod("parse", String.class).invoke(null, _xmlTranStr);
                } catch (ClassNotFoundException e) {
                    // no document class for this message class: a plain XmlObject below
                }
            }
            return XmlObject.Factory.parse(_xmlTranStr);
        } catch (Exception e) {
            inMessageCollector.registerExceptions(BizFailure.wrap(e));
            return null;
        }
    }

    /** The document name of a message class: ACKNOWLEDGEMENT -> Ack, RAILCONSIST -> RailConsist, ... */
    private static String documentName(String inClassKey) {
        Map<String, String> names = new HashMap<>();
        names.put("ACKNOWLEDGEMENT", "Ack");
        names.put("MANIFEST", "Bl");
        names.put("RAILCONSIST", "RailConsist");
        names.put("RAILORDER", "RailOrder");
        names.put("MCPVESSELVISIT", "McpVesselVisit");
        names.put("SAUDIMANIFEST", "SaudiManifest");
        names.put("SAUDILDP", "SaudiLoadPermit");
        String name = names.get(inClassKey);
        return name != null ? name : inClassKey.charAt(0) + inClassKey.substring(1).toLowerCase();
    }
}
