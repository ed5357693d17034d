/*
 * Carries the state of one inbound EDI load between processing steps: flags for the input kind,
 * the parsed XML or its stream, the inbox and file names, job and user contexts, a message
 * collector, and the gkeys of the interchange and primary batch. The reload methods load the
 * inbox, interchange, session and batch again through HibernateApi by gkey, returning objects
 * bound to the current session rather than held instances. reloadPrimaryBatch creates the primary
 * batch on first use and stores its gkey, so later calls load that same batch.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.message.MessageCollector;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobExecutionContext;

public class EdiInboundDao {

    /**
     * Null until set, while the other flags default to FALSE, so an unset value can be told apart
     * from false.
     */
    private Boolean _postImmediate = null;
    private Boolean _autoPost = Boolean.FALSE;
    private Boolean _isFlatFile = Boolean.FALSE;
    private Boolean _isSnx = Boolean.FALSE;
    private Boolean _isXmlWithMap = Boolean.FALSE;
    private Date _startTime;
    private Element _xmlDoc;
    private InputStream _xmlStream;
    private Inbox _inbox;
    private Long _interchangeGkey;  // the generated EdiInterchange gkey
    private Long _batchGkey;
    private List _fileNameList;
    private CarrierVisit _cv;
    private Serializable _updatedMsgMapGkey;
    private JobExecutionContext _ediJobContext;
    private UserContext _context;
    private MessageCollector _msgCollector;
    /**
     * Kept as an object, but reloadEdiSession uses only its gkey.
     */
    private EdiSession _session;
    
	public void setInbox(Inbox inMlbx) {
		_inbox = inMlbx;
	}

	public Inbox getInbox() {
		return _inbox;
	}

	public void setCv(CarrierVisit inCv) {
		_cv = inCv;
	}

	public CarrierVisit getCv() {
		return _cv;
	}

	public void setPostImmediate(Boolean inPostImmediate) {
		_postImmediate = inPostImmediate;
	}

	public Boolean getPostImmediate() {
		return _postImmediate;
	}

    public void setAutoPost(Boolean inAutoPost) {
        _autoPost = inAutoPost;
    }

    public Boolean getAutoPost() {
        return _autoPost;
    }

	public void setXmlDoc (Element inXmlDoc){
		_xmlDoc = inXmlDoc;
	}

	public Element getXmlDoc (){
		return _xmlDoc;
	}

	public void setXmlStream (InputStream inXmlStream){
		_xmlStream = inXmlStream;
	}

	public InputStream getXmlStream (){
		return _xmlStream;
	}

	public void setEdiInterchangeGkey (Long inInterchangeGkey){
		_interchangeGkey = inInterchangeGkey;
	}

	public Long getEdiInterchangeGkey (){
		return _interchangeGkey;
	}

	public void setPrimaryEdiSession (EdiSession inSession) {
		_session = inSession;
	}
	
	public EdiSession getPrimaryEdiSession () {
		return _session;
	}
	
	public void setPrimaryEdiBatchGkey(Long inBatchGkey) {
		_batchGkey = inBatchGkey;
	}

	public Long getPrimaryEdiBatchGkey() {
		return _batchGkey;
	}
	
	public Inbox reloadInbox() {
		// Requires setInbox first; only the stored inbox's gkey is used.
		return (Inbox) HibernateApi.getInstance().load(Inbox.class, getInbox().getEdimlbxGkey());
	}
	
	public EdiInterchange reloadEdiInterchange() {
		return (EdiInterchange) HibernateApi.getInstance().load(EdiInterchange.class, getEdiInterchangeGkey());
	}
	
	@Nullable
	public EdiSession reloadEdiSession() {
		// A session without a gkey gives null instead of a load.
		Serializable sessGkey = getPrimaryEdiSession().getEdisessGkey();
		if ( sessGkey != null ) {
			return (EdiSession)HibernateApi.getInstance().load( EdiSession.class, sessGkey );
		} 
		return null;
	}
	
	public EdiBatch reloadPrimaryBatch() {
		Serializable batchGkey = getPrimaryEdiBatchGkey();
		if (batchGkey == null) {
			// Creates the batch with the reloaded session and the loading process and stores its
			// gkey, so a second call finds the gkey and skips creation.
			EdiBatch batch = EdiBatch.create(null, reloadEdiSession(), EdiProcessEnum.loading);
			setPrimaryEdiBatchGkey(batch.getEdibatchGkey());
			batchGkey = batch.getEdibatchGkey();
		}
		// Both paths end in a load by gkey, so a newly created batch is returned the same way as
		// an existing one.
		EdiBatch batch = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, batchGkey);
		return batch;
	}

	public void setInboxFileList(List inFileNameList) {
		_fileNameList = inFileNameList;
	}

	public List getFileNameList() {
		return _fileNameList;
	}


	public void setIsFlatFile(Boolean inIsFlatFile) {
		_isFlatFile = inIsFlatFile;
	}

	public Boolean getIsFlatFile() {
		return _isFlatFile;
	}

	public void setIsSnx(Boolean inIsSnx){
		_isSnx = inIsSnx;
	}

	public Boolean getIsSnx(){
		return _isSnx;
	}

	public void setIsXmlWithMap(Boolean inIsXmlWithMap){
		_isXmlWithMap = inIsXmlWithMap;
	}

	public Boolean getIsXmlWithMap(){
		return _isXmlWithMap;
	}

    public Serializable getUpdatedMsgMapGkey(){
        return _updatedMsgMapGkey;
    }

    public void setUpdatedMsgMapGkey(Serializable inUpdatedMsgMapGkey){
        _updatedMsgMapGkey = inUpdatedMsgMapGkey;
    }

	public JobExecutionContext getEdiJobContext() {
		return _ediJobContext;
	}

	public void setEdiJobContext(JobExecutionContext inJobExecutionContext) {
		_ediJobContext = inJobExecutionContext;
	}

	public void setEdiUserContext (UserContext inContext) {
		_context = inContext;
	}

	public UserContext getEdiUserContext () {
		return _context;
	}

	public MessageCollector getMsgCollector() {
		return _msgCollector;
	}

	public void setMsgCollector(MessageCollector inMsgCollector) {
			_msgCollector = inMsgCollector;
	}

	/**
	 * The first non-null collector is adopted as is; later ones have their messages copied into
	 * it, each cast to MetafieldUserMessage. A null argument changes nothing once a collector
	 * exists.
	 */
	public void appendMsgCollector(MessageCollector inMessageCollector){
		if (_msgCollector == null ){
			_msgCollector = inMessageCollector;
		}
		else if ( inMessageCollector != null){
			for (Object message : inMessageCollector.getMessages()) {
				_msgCollector.appendMessage((MetafieldUserMessage)message);
			}
		}
	}

	public boolean hasError (){
		return _msgCollector.hasError();
	}

	public void setStartTime(Date inStartTime) {
		_startTime = inStartTime;
	}

	public Date getStartTime() {
		return _startTime;
	}
}
