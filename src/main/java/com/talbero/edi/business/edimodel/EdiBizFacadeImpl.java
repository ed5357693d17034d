/*
 * Implements the EDI business facade: most calls delegate or run small queries, while
 * processInboundSessionJob drives a mailbox session from file load to posting. The error checks
 * look for ERRORS status among the transactions or the batches of given batch keys, query the keys
 * in groups and stop at the first hit. The context lookups and the mailbox refresh turn any
 * exception into a message in the caller's collector. The session job loads mailbox files in one
 * persistence transaction. For auto-posted sessions it then gathers the new interchanges' batch
 * keys in a second transaction and posts each batch after it, recording history per batch, with
 * the file list carried between the two transactions in the _mlbxFiles field.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiInboundManager;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiEvent;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.portal.communication.EdiFileSystem;
import com.talbero.edi.business.util.EdiComparator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BatchKeys;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.quartz.JobExecutionContext;

public class EdiBizFacadeImpl implements EdiBizFacade{

	@Override
	public void loadClassifyMapAndPostInBackground(UserContext inContext,
			String inJobName, String inFileName, InputStream inStream,
			Serializable inSessGkey, Boolean inPostImmediate,
			Boolean inAdditionsOnly, Boolean inPositionsOnly,
			Boolean inDischargesOnly) {

		// Passes every argument unchanged to the inbound manager; nothing else is done here.
		_inboundMgr.loadClassifyMapAndPostInBackground(
				inContext,
				inJobName,
				inFileName,
				inStream,
				inSessGkey,
				inPostImmediate,
				inAdditionsOnly,
				inPositionsOnly,
				inDischargesOnly);
	}

	
	@Override
	public Boolean hasErroredTransaction(UserContext inContext, MessageCollector inMessageCollector, List<Serializable> inBatchGkeys) {
		// A null or empty key list means nothing to check and gives false without a query.
		if(inBatchGkeys!= null && !inBatchGkeys.isEmpty()){
			Serializable[] selectedBatchGkeys = inBatchGkeys.toArray(new Serializable[inBatchGkeys.size()]);
			// Keys are checked in the groups BatchKeys builds for a limit of 100, each group with
			// its own IN query.
			BatchKeys br = new BatchKeys(selectedBatchGkeys, 100);
			Iterator<Serializable[]> itr = br.iterator();
			while (itr.hasNext()){
				Serializable[] batchGkeys = itr.next();
				DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction");
				dq.addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_STATUS, EdiStatusEnum.ERRORS));
				dq.addDqPredicate(PredicateFactory.in(EdiField.EDITRAN_BATCH, batchGkeys));
				// Returns true as soon as any group has a transaction in ERRORS status; false
				// means no group had one.
				if(HibernateApi.getInstance().existsByDomainQuery(dq)){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	@Override
	public Boolean hasErroredBatches(UserContext inContext, MessageCollector inMessageCollector, List<Serializable> inBatchGkeys) {
		// The status tested is the batch's own, not that of its transactions, and keys go in
		// groups built for a limit of 500.
		Serializable[] selectedBatchGkeys = inBatchGkeys.toArray(new Serializable[inBatchGkeys.size()]);
		BatchKeys br = new BatchKeys(selectedBatchGkeys, 500);
		Iterator<Serializable[]> itr = br.iterator();
		while (itr.hasNext()){
			Serializable[] batchGkeys = itr.next();
			DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
					.addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_STATUS, EdiStatusEnum.ERRORS))
					.addDqPredicate(PredicateFactory.in(EdiField.EDIBATCH_GKEY, batchGkeys));
			if(HibernateApi.getInstance().existsByDomainQuery(dq)){
				return true;
			}
		}
		return false;
	}

	@Override
	public UserContext getEdiUserContextForMbx(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inMbGkey){
		try{
			// The user context is scoped to the complex that owns the mailbox; any exception on
			// the way, including one from the load, is registered and gives a null result.
			EdiMailbox mlbx = (EdiMailbox) HibernateApi.getInstance().load(EdiMailbox.class, inMbGkey);
			Complex complex = mlbx.getEdimlbxComplex();
			return ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX,complex.getCpxGkey());
		}catch (Exception e){
			inMessageCollector.registerExceptions(e);
		}
		return null;
	}

	@Override
	public UserContext getEdiUserContextForSession(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inSesGkey){
		try{
			// Same as the mailbox variant, but the complex comes from the session.
			EdiSession ediSession = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inSesGkey);
			Complex complexOfSession = ediSession.getEdisessComplex();
			return ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX,complexOfSession.getCpxGkey());
		}catch (Exception e){
			inMessageCollector.registerExceptions(e);
		}
		return null;
	}
	
	@Override
	public void refreshMailbox(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inMbGkey){
		try {
			EdiMailbox mlbx = (EdiMailbox) HibernateApi.getInstance().load(EdiMailbox.class, inMbGkey);
			LifeCycleStateEnum mlbxIsObsolete = mlbx.getEdimlbxLifeCycleState();
			// Only an ACTIVE mailbox is refreshed; others are left as they are and no message is
			// added.
			if(LifeCycleStateEnum.ACTIVE.equals(mlbxIsObsolete)) {
				mlbx.refresh();
			}
		} catch (Exception e) {
			inMessageCollector.registerExceptions(e);
		}
	}

    @Override
    public void processInboundSessionJob(final UserContext inUc,final JobExecutionContext inJc,final MessageCollector inMc,Serializable inSesgkey) {
        // Taken before loading, so the history recorded after posting covers the whole job.
        final Date startTime = new Date();
        final EdiSession session= (EdiSession) HibernateApi.getInstance().load(EdiSession.class,inSesgkey);
        LifeCycleStateEnum sessionIsObsolete = session.getEdisessLifeCycleState();
        // Sessions not in ACTIVE state are skipped entirely, with no load and no post.
        if(LifeCycleStateEnum.ACTIVE.equals(sessionIsObsolete)){
            PersistenceTemplate pt = new PersistenceTemplate(inUc);
            // Filled inside the second transaction and read after it, which is why it is final and
            // declared out here.
            final List autoPostKeys =new ArrayList();
            final EdiMailbox mailbox = getFndr().findPrimaryMailboxBySession(session);
            /*loading the EDI interchange file*/
            MessageCollector messages=  pt.invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction(){
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("doInTransaction: Receive or Pull the files" +
                                ", session <" + session.toString() + ">" );
                    }
                    String fileExtn = session.getEdisessFileExt();
                    // Defaults and normalizes the extension given to the mailbox refresh: none
                    // gives ".edi" and "txt" gives ".txt".
                    if (fileExtn == null || fileExtn.isEmpty()) {
                        fileExtn = ".edi";
                    }
                    if (!fileExtn.startsWith(".")) {
                        fileExtn = "." + fileExtn;
                    }
                    mailbox.refresh(fileExtn);

                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("doInTransaction: Loading the transactions from Mailbox" +
                                " <" + mailbox.getEdimlbxDirectory() + ">");
                    }
                    // A null listing skips the loop, and the later key gathering then finds
                    // nothing either.
                    _mlbxFiles = mailbox.listMailboxFiles();
                    if (_mlbxFiles != null) {
                        // Files are registered in the order of the session's comparator, not the
                        // listing order.
                        Arrays.sort(_mlbxFiles, new EdiComparator().findEdiFileComparator(session));
                        for (int i = 0; i < _mlbxFiles.length; i++) {
                            try {
                                String fileName = mailbox.getEdimlbxDirectory() + File.separator + _mlbxFiles[i].getName();

                                // Files ending in .tmp are not registered, archived or deleted.
                                if (!fileName.endsWith(".tmp")) {
                                    try {
                                        FileInputStream stream = new FileInputStream(_mlbxFiles[i]);
                                        getMgr().registerInterchange(stream, fileName, session.getEdisessGkey());
                                    } catch (com.talbero.framework.util.BizViolation bv) {
                                        LOGGER.error("doInTransaction: Failed loading file <" + fileName + "> with " + bv);
                                        TransactionParms tp = TransactionParms.getBoundParms();
                                        MessageCollector mc = tp.getMessageCollector();
                                        if (mc != null) {
                                            mc.appendMessage(bv);
                                        }
                                    }
                                    // Archiving and deleting happen whether or not registration
                                    // raised a BizViolation; any other exception skips them and is
                                    // only logged by the outer catch.
                                    LOGGER.info("Archive after loading the interchange file ");
                                    EdiFileSystem.archive(_mlbxFiles[i].getName(), mailbox);
                                    _mlbxFiles[i].delete();
                                }

                            } catch (Exception e) {
                                LOGGER.error("Inbound Session is failed for the following reason..." + e);
                            }
                        }
                    }
                }
            });
            // The second transaction and the posting run only when the session is flagged
            // auto-posted; Boolean.TRUE.equals treats null as false.
            if(Boolean.TRUE.equals(session.getEdisessIsAutoPosted())){
                pt.invoke(new CarinaPersistenceCallback() {
                    @Override
                    protected void doInTransaction() {
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("doInTransaction: get the keys for posting" +
                                    ", session <" + session.toString() + ">" );
                        }
                        // Reuses the file list from the load step through the _mlbxFiles field.
                        // This depends on the same instance running both transactions in sequence.
                        // A file with no interchange found, such as one whose load failed, is
                        // passed over.
                        if (_mlbxFiles != null) {
                            for (int i = 0; i < _mlbxFiles.length; i++) {
                                String fileName = mailbox.getEdimlbxDirectory() + File.separator + _mlbxFiles[i].getName();
                                EdiInterchange ediInt = getFndr().findRecentInterchangeByFileName(fileName);
                                if(ediInt != null && Boolean.TRUE.equals( session.getEdisessIsAutoPosted())) {
                                    List batchKeys = ediInt.getBatchKeys();
                                    autoPostKeys.addAll(batchKeys);
                                }
                            }
                        }
                    }
                });
                // Posting runs after the key-gathering transaction has finished, one batch at a
                // time in the order the keys were collected.
                EdiPostManager pm = (EdiPostManager) Roastery.getBean("EdiPostManager");
                for(Iterator iterator = autoPostKeys.iterator(); iterator.hasNext();){
                    // Keys are cast to Long, so getBatchKeys must yield Long values.
                    Long batchGkey = (Long)iterator.next();
                    pm.postEdiBatch(inJc, batchGkey, null, false, true, false);
                    // Every batch's history uses the messages returned by the load transaction and
                    // the job start time.
                    recordHistory(session, batchGkey, messages, startTime);
                }
            }
        }
    }

    @Override
    public ValueHolder[] getAllReleaseMapsForMessageType(@NotNull UserContext inUserContext, Serializable inMsgTypeGkey) {
        ValueHolder[] vos = new ValueHolder[0];
        DomainQuery dq = QueryUtils.createDomainQuery("EdiReleaseMap");
        dq.addDqField(EdiField.EDIRELMAP_EDI_CODE);
        // A null message type means release maps of every type are read.
        if(inMsgTypeGkey !=null){
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIRELMAP_EDI_MSG_TYPE,inMsgTypeGkey));
        }
        List<ValueObject> vaos = HibernateApi.getInstance().findValueObjectsByDomainQuery(dq);
        // Sized for every row, so when codes repeat the tail stays null: codes A, B, A give [A, B,
        // null].
        vos = new ValueHolder[vaos.size()];
        Set dispcodes = new HashSet();
        int i = 0;
        for (ValueObject vao : vaos) {
            // HashSet.add returns false for a code already seen, so only the first row for each
            // EDI code is kept.
            if (dispcodes.add(vao.getFieldValue(0))) {
                vos[i++] = vao;
            }
        }
        return vos;
    }

    public void setEdiInboundManager(EdiInboundManager inInboundManager) {
		_inboundMgr = inInboundManager;
	}
    public void setEdiManager(EdiManager inManager) {
		_manager = inManager;
	}

    /**
     * The finder and manager are looked up from the bean registry on each call rather than held in
     * fields.
     */
    private static EdiFinder getFndr() {
        return (EdiFinder) Roastery.getBean("EdiFinder");
    }
    private static EdiManager getMgr() {
		return (EdiManager) Roastery.getBean("EdiManager");
	}
    private void recordHistory(EdiSession inSession, Long inEdiBatchGkey,  MessageCollector inMessages, Date inStartTime){
        CarrierVisit cv = null;
        Long count = null;
        // Uses get rather than load, so a missing batch gives null and the history is written with
        // no carrier visit or transaction count.
        EdiBatch ediBatch = (EdiBatch) HibernateApi.getInstance().get(EdiBatch.class,inEdiBatchGkey);
        if(ediBatch!=null){
            cv = ediBatch.getEdibatchCarrierVisit();
            count = ediBatch.getEdibatchTransactionCount();
        }
        EdiEvent.recordHistory(inStartTime, inMessages, cv, count, inSession, null);
    }
    private static final Logger LOGGER = Logger.getLogger(EdiBizFacadeImpl.class);
	private EdiManager _manager;
    private EdiInboundManager _inboundMgr;
    /**
     * Mailbox listing made in the load transaction and read again in the auto-post transaction of
     * the same job.
     */
    private File[] _mlbxFiles;
}
