/*
 * Carries the state of one EDI extract as plain fields with getters and setters, and the
 * constructor stamps the extract end time with the creation time. getMessageSequenceNbr parses the
 * interchange number as a Long, so a non-numeric number throws NumberFormatException.
 * isEmptyExtract counts the primary keys and treats a null array as zero keys. The transaction
 * counter starts at 0 and is incremented or reset in place. Keywords are kept in a list, and
 * acknowledged batch numbers in a map from batch number to count, where a repeated batch number
 * overwrites its count.
 */
package com.talbero.argo.business.portal;

import com.talbero.argo.business.api.EdiExtractor;
import com.talbero.argo.business.api.IEdiExporter;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.query.business.SavedPredicate;
import org.apache.xmlbeans.XmlObject;
import org.jdom.Element;
import org.quartz.JobExecutionContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the host application's extract state: what one outbound EDI extract works with,
 * handed from step to step (session, dates, selected keys, counters, the documents built, the
 * interchange envelope values and the formatted output).
 */
public class EdiExtractDao {

    private Serializable _batchGkey;
    private String _batchNbr;
    private Boolean _carriageReturnForEdiSession;
    private Serializable _cvGkey;
    private Date _ediExtractEndTime;
    private JobExecutionContext _ediJobContext;
    private UserContext _ediUserContext;
    private IEdiExporter _exporter;
    private EdiExtractor _extractor;
    private String _facilityId;
    private List _filterEntries;
    private Map _filtersMap;
    private String _formattedOutput;
    private Date _fromDate;
    private String _goXmlDelimiter;
    private String _interchangeNbr;
    private String _interchangeRecipient;
    private String _interchangeRecipientId;
    private String _interchangeRecipientQualifier;
    private String _interchangeSenderId;
    private String _interchangeSenderQualifier;
    private XmlObject _interchangeXmlDoc;
    private Long _jobReprocessCount;
    private Serializable[] _primaryKeys;
    private Long _processGkey;
    private SavedPredicate _savedPredicate;
    private Serializable _sessionGkey;
    private Date _toDate;
    private List _transactionGkeyList;
    private Long _transactionSetNbr;
    private XmlObject _transactionXmlDoc;
    private Object _xmlBuilder;
    private Element _xmlDoc;
    private int _maxEvents;
    private int _maxMinutes;
    private int _maxSelected;
    private Boolean _plannedFlag;
    private TimeZone _timeZone;
    private Boolean _useEventApplyDateForExtract;
    private String _vesselActivityLineId;
    private Long _transactionCount = 0L;
    private Serializable _interchangeGkey;
    private boolean _acknowledgement;
    private boolean _activityBytType;
    private boolean _inventory;
    private boolean _stowplan;
    private final List<String> _keywords = new ArrayList<>();
    private final Map<String, Long> _acknowledgeBatchNbr = new HashMap<>();

    /** A new extract: it covers what happened up to the time it is made (its extract end time). */
    public EdiExtractDao() {
        _ediExtractEndTime = new Date();
    }

    public Serializable getBatchGkey() {
        return _batchGkey;
    }

    public void setBatchGkey(Serializable inBatchGkey) {
        _batchGkey = inBatchGkey;
    }

    public String getBatchNbr() {
        return _batchNbr;
    }

    public void setBatchNbr(String inBatchNbr) {
        _batchNbr = inBatchNbr;
    }

    public Boolean getCarriageReturnForEdiSession() {
        return _carriageReturnForEdiSession;
    }

    public void setCarriageReturnForEdiSession(Boolean inCarriageReturnForEdiSession) {
        _carriageReturnForEdiSession = inCarriageReturnForEdiSession;
    }

    public Serializable getCvGkey() {
        return _cvGkey;
    }

    public void setCvGkey(Serializable inCvGkey) {
        _cvGkey = inCvGkey;
    }

    public Date getEdiExtractEndTime() {
        return _ediExtractEndTime;
    }

    public JobExecutionContext getEdiJobContext() {
        return _ediJobContext;
    }

    public void setEdiJobContext(JobExecutionContext inEdiJobContext) {
        _ediJobContext = inEdiJobContext;
    }

    public UserContext getEdiUserContext() {
        return _ediUserContext;
    }

    public void setEdiUserContext(UserContext inEdiUserContext) {
        _ediUserContext = inEdiUserContext;
    }

    public IEdiExporter getExporter() {
        return _exporter;
    }

    public void setExporter(IEdiExporter inExporter) {
        _exporter = inExporter;
    }

    public EdiExtractor getExtractor() {
        return _extractor;
    }

    public void setExtractor(EdiExtractor inExtractor) {
        _extractor = inExtractor;
    }

    public String getFacilityId() {
        return _facilityId;
    }

    public void setFacilityId(String inFacilityId) {
        _facilityId = inFacilityId;
    }

    public List getFilterEntries() {
        return _filterEntries;
    }

    public void setFilterEntries(List inFilterEntries) {
        _filterEntries = inFilterEntries;
    }

    public void setFiltersMap(Map inFiltersMap) {
        _filtersMap = inFiltersMap;
    }

    public String getFormattedOutput() {
        return _formattedOutput;
    }

    public void setFormattedOutput(String inFormattedOutput) {
        _formattedOutput = inFormattedOutput;
    }

    public Date getFromDate() {
        return _fromDate;
    }

    public void setFromDate(Date inFromDate) {
        _fromDate = inFromDate;
    }

    public String getGoXmlDelimiter() {
        return _goXmlDelimiter;
    }

    public void setGoXmlDelimiter(String inGoXmlDelimiter) {
        _goXmlDelimiter = inGoXmlDelimiter;
    }

    public String getInterchangeNbr() {
        return _interchangeNbr;
    }

    public void setInterchangeNbr(String inInterchangeNbr) {
        _interchangeNbr = inInterchangeNbr;
    }

    public String getInterchangeRecipient() {
        return _interchangeRecipient;
    }

    public void setInterchangeRecipient(String inInterchangeRecipient) {
        _interchangeRecipient = inInterchangeRecipient;
    }

    public String getInterchangeRecipientId() {
        return _interchangeRecipientId;
    }

    public void setInterchangeRecipientId(String inInterchangeRecipientId) {
        _interchangeRecipientId = inInterchangeRecipientId;
    }

    public String getInterchangeRecipientQualifier() {
        return _interchangeRecipientQualifier;
    }

    public void setInterchangeRecipientQualifier(String inInterchangeRecipientQualifier) {
        _interchangeRecipientQualifier = inInterchangeRecipientQualifier;
    }

    public String getInterchangeSenderId() {
        return _interchangeSenderId;
    }

    public void setInterchangeSenderId(String inInterchangeSenderId) {
        _interchangeSenderId = inInterchangeSenderId;
    }

    public String getInterchangeSenderQualifier() {
        return _interchangeSenderQualifier;
    }

    public void setInterchangeSenderQualifier(String inInterchangeSenderQualifier) {
        _interchangeSenderQualifier = inInterchangeSenderQualifier;
    }

    public XmlObject getInterchangeXmlDoc() {
        return _interchangeXmlDoc;
    }

    public void setInterchangeXmlDoc(XmlObject inInterchangeXmlDoc) {
        _interchangeXmlDoc = inInterchangeXmlDoc;
    }

    public Long getJobReprocessCount() {
        return _jobReprocessCount;
    }

    public void setJobReprocessCount(Long inJobReprocessCount) {
        _jobReprocessCount = inJobReprocessCount;
    }

    /** The message sequence number of the extract: its interchange number. */
    public Long getMessageSequenceNbr() {
        return _interchangeNbr == null ? null : Long.valueOf(_interchangeNbr);
    }

    public Serializable[] getPrimaryKeys() {
        return _primaryKeys;
    }

    public void setPrimaryKeys(Serializable[] inPrimaryKeys) {
        _primaryKeys = inPrimaryKeys;
    }

    public Long getProcessGkey() {
        return _processGkey;
    }

    public void setProcessGkey(Long inProcessGkey) {
        _processGkey = inProcessGkey;
    }

    public SavedPredicate getSavedPredicate() {
        return _savedPredicate;
    }

    public void setSavedPredicate(SavedPredicate inSavedPredicate) {
        _savedPredicate = inSavedPredicate;
    }

    public Serializable getSessionGkey() {
        return _sessionGkey;
    }

    public void setSessionGkey(Serializable inSessionGkey) {
        _sessionGkey = inSessionGkey;
    }

    public Date getToDate() {
        return _toDate;
    }

    public void setToDate(Date inToDate) {
        _toDate = inToDate;
    }

    public List getTransactionGkeyList() {
        return _transactionGkeyList;
    }

    public void setTransactionGkeyList(List inTransactionGkeyList) {
        _transactionGkeyList = inTransactionGkeyList;
    }

    public Long getTransactionSetNbr() {
        return _transactionSetNbr;
    }

    public void setTransactionSetNbr(Long inTransactionSetNbr) {
        _transactionSetNbr = inTransactionSetNbr;
    }

    public XmlObject getTransactionXmlDoc() {
        return _transactionXmlDoc;
    }

    public void setTransactionXmlDoc(XmlObject inTransactionXmlDoc) {
        _transactionXmlDoc = inTransactionXmlDoc;
    }

    public Object getXmlBuilder() {
        return _xmlBuilder;
    }

    public void setXmlBuilder(Object inXmlBuilder) {
        _xmlBuilder = inXmlBuilder;
    }

    public Element getXmlDoc() {
        return _xmlDoc;
    }

    public void setXmlDoc(Element inXmlDoc) {
        _xmlDoc = inXmlDoc;
    }

    public void setMaxEvents(int inMaxEvents) {
        _maxEvents = inMaxEvents;
    }

    public void setMaxMinutes(int inMaxMinutes) {
        _maxMinutes = inMaxMinutes;
    }

    public void setMaxSelected(int inMaxSelected) {
        _maxSelected = inMaxSelected;
    }

    public void setPlannedFlag(Boolean inPlannedFlag) {
        _plannedFlag = inPlannedFlag;
    }

    public void setTimeZone(TimeZone inTimeZone) {
        _timeZone = inTimeZone;
    }

    public void setUseEventApplyDateForExtract(Boolean inUseEventApplyDateForExtract) {
        _useEventApplyDateForExtract = inUseEventApplyDateForExtract;
    }

    public void setVesselActivityLineId(String inVesselActivityLineId) {
        _vesselActivityLineId = inVesselActivityLineId;
    }

    public void setPlannedFlag(boolean inPlannedFlag) {
        _plannedFlag = inPlannedFlag;
    }

    public Serializable getInterchangeGkey() {
        return _interchangeGkey;
    }

    public void setInterchange(Long inInterchangeGkey) {
        _interchangeGkey = inInterchangeGkey;
    }

    /** The number of keys selected. */
    public Long getPrimaryKeyCount() {
        return _primaryKeys == null ? 0L : (long) _primaryKeys.length;
    }

    /** Whether nothing was selected. */
    public boolean isEmptyExtract() {
        return getPrimaryKeyCount() == 0L;
    }

    public Long getTransactionCount() {
        return _transactionCount;
    }

    public void setTransactionCount(Long inTransactionCount) {
        _transactionCount = inTransactionCount;
    }

    public void incTransactionCount() {
        _transactionCount = _transactionCount + 1;
    }

    public void resetTransactionCount() {
        _transactionCount = 0L;
    }

    public boolean isAcknowledgement() {
        return _acknowledgement;
    }

    public void setIsAcknowledgement(boolean inAcknowledgement) {
        _acknowledgement = inAcknowledgement;
    }

    public boolean isActivityBytType() {
        return _activityBytType;
    }

    public void setActivityBytType(boolean inActivityBytType) {
        _activityBytType = inActivityBytType;
    }

    public boolean isInventory() {
        return _inventory;
    }

    public void setIsInventory(boolean inInventory) {
        _inventory = inInventory;
    }

    public boolean isStowplan() {
        return _stowplan;
    }

    public void setIsStowplan(boolean inStowplan) {
        _stowplan = inStowplan;
    }

    public void addKeyword(String inKeyword) {
        _keywords.add(inKeyword);
    }

    public void clearKeywords() {
        _keywords.clear();
    }

    public String[] getKeywords() {
        return _keywords.toArray(new String[0]);
    }

    /** The acknowledged batches: batch number to its transaction count. */
    public Map<String, Long> getAcknowledgeBatchNbr() {
        return _acknowledgeBatchNbr;
    }

    public void updateAcknowledgeBatchNbr(String inBatchNbr, Long inCount) {
        _acknowledgeBatchNbr.put(inBatchNbr, inCount);
    }
}
