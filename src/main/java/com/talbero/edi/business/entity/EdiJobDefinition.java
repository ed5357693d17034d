/*
 * Adds scheduler behaviour to the stored EDI job definition: lookup by id, picking the job class
 * to run, building the parameter map passed to that job, and reading the reply-to and sender email
 * settings. The job class name drives most decisions. Inbound, outbound and reprocess session
 * types must point at an EdiSession. Any other value, null included, is treated as a communication
 * job that needs an EdiMailbox. validateChanges enforces that split, and preProcessInsertOrUpdate
 * clears the reprocess count unless the type is outbound or reprocess.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.JobTypeEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.EdiConfig;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.portal.job.EdiCommunicationSessionJob;
import com.talbero.edi.portal.job.EdiInboundSessionJob;
import com.talbero.edi.portal.job.EdiOutboundSessionJob;
import com.talbero.edi.portal.job.EdiReprocessSessionJob;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EdiJobDefinition extends EdiJobDefinitionHbr
{

	public EdiJobDefinition() {}
	
	/**
	 * Returns null both when no definition has this id and when the query throws for any reason,
	 * so callers cannot tell the two cases apart.
	 */
	@Nullable
	public static EdiJobDefinition findById(String inId) {
		DomainQuery dq = QueryUtils.createDomainQuery("EdiJobDefinition")
				.addDqPredicate(PredicateFactory.eq(ArgoJobField.JOBDEF_ID, inId));
		EdiJobDefinition result = null;
		try {
			result = (EdiJobDefinition) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Any class name that matches none of the three session types falls through to the
	 * communication job, and so does a null class name.
	 */
	public Class getJobClass() {
		if (EdiSchedulerClassNameEnum.InboundSession.equals(getEdijobClassName())) {
			return EdiInboundSessionJob.class;
		}  else if (EdiSchedulerClassNameEnum.OutboundSession.equals(getEdijobClassName())) {
			return EdiOutboundSessionJob.class;
		} else if (EdiSchedulerClassNameEnum.ReprocessSession.equals(getEdijobClassName())) {
			return EdiReprocessSessionJob.class;
		} else {
			return EdiCommunicationSessionJob.class;
		}
	}
	
	public JobTypeEnum getJobdefType() {
		return JobTypeEnum.EDI;
	}
	
	/**
	 * When the job has a complex, the setting is read in an EDI user context scoped to that
	 * complex. Otherwise the current thread's user context decides the value.
	 */
	public String getMessageReplyToAddress() {
		Complex complex = getEdijobComplex();
		UserContext uc = null;
		if (complex != null) {
			uc = ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, complex.getCpxGkey());
		} else {
			uc = ContextHelper.getThreadUserContext();
		}
		return EdiConfig.EMAIL_REPLY_TO.getSetting(uc);
	}
	
	/**
	 * Resolves its context the same way as getMessageReplyToAddress, then reads the sender setting
	 * instead.
	 */
	public String getMessageFromAddress() {
		Complex complex = getEdijobComplex();
		UserContext uc = null;
		if (complex != null) {
			uc = ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, complex.getCpxGkey());
		} else {
			uc = ContextHelper.getThreadUserContext();
		}
		return EdiConfig.EMAIL_FROM.getSetting(uc);
	}
	
	/**
	 * The jobs read these string keys back. Session types get the session key under "ediSess", and
	 * all others get the mailbox key under "ediMlbx". A missing session or mailbox is only logged,
	 * and the map is still returned without that entry. The user context stored here is the
	 * calling thread's, captured at call time.
	 */
	public HashMap getJobParamMap() {
		HashMap jobParams = new HashMap();
		jobParams.put("JobDefinitionGkey", getJobdefGkey());
		jobParams.put("JobDefinitionId", getJobdefId());
		jobParams.put("EdiJobReprocessCount", getEdijobReprocessCount());
		jobParams.put("JOB_USER_CONTEXT", ContextHelper.getThreadUserContext());
		jobParams.put("ValidateImmediateJob", Boolean.TRUE);
		if (EdiSchedulerClassNameEnum.InboundSession.equals(getEdijobClassName())
				|| EdiSchedulerClassNameEnum.OutboundSession.equals(getEdijobClassName())
				|| EdiSchedulerClassNameEnum.ReprocessSession.equals(getEdijobClassName())) {
			EdiSession sess = getEdijobSession();
			if (sess != null) {
				jobParams.put("ediSess", sess.getPrimaryKey());
			} else {
				LOGGER.error("No session defined for edi job definition with classtype " + getEdijobClassName());
			}
		} else {
			EdiMailbox mbx = getEdijobMailbox();
			if (mbx != null) {
				jobParams.put("ediMlbx", mbx.getPrimaryKey());
			} else {
				LOGGER.error("No mailbox defined for edi job definition with classtype " + getEdijobClassName());
			}
			
		}
		return jobParams;
	}
	
	/**
	 * Runs after the superclass hook. For inbound and communication types, it sets the reprocess
	 * count to null on the entity and records that change in inOutMoreChanges.
	 */
	@Override
	public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
		super.preProcessInsertOrUpdate(inOutMoreChanges);
		EdiSchedulerClassNameEnum jobClassName = getEdijobClassName();
		if (!EdiSchedulerClassNameEnum.OutboundSession.equals(jobClassName)
				&& !EdiSchedulerClassNameEnum.ReprocessSession.equals(jobClassName)) {
			setSelfAndFieldChange(EdiField.EDIJOB_REPROCESS_COUNT, null, inOutMoreChanges);
		}
	}
	
	/**
	 * Each violation is chained onto the superclass result through appendToChain, so several can
	 * be reported together. For example, an inbound job with a mailbox and no session yields both
	 * REQUIRED_SESSION and MAILBOX_SELECTION_NOT_ALLOWED.
	 */
	@Override
	public BizViolation validateChanges(FieldChanges inChanges) {
		BizViolation bv = super.validateChanges(inChanges);
		EdiSession sess = getEdijobSession();
		EdiMailbox mbx = getEdijobMailbox();
		Long reprocC = getEdijobReprocessCount();
		
		if (EdiSchedulerClassNameEnum.InboundSession.equals(getEdijobClassName())
				|| EdiSchedulerClassNameEnum.OutboundSession.equals(getEdijobClassName())
				|| EdiSchedulerClassNameEnum.ReprocessSession.equals(getEdijobClassName())) {
			if (sess == null) {
				BizViolation bzv = BizViolation.create(EdiPropertyKeys.REQUIRED_SESSION, null);
				bv = bzv.appendToChain(bv);
			}
			if (mbx != null) {
				BizViolation bzv = BizViolation.create(EdiPropertyKeys.MAILBOX_SELECTION_NOT_ALLOWED, null);
				bv = bzv.appendToChain(bv);
			}
		} else {
			if (mbx == null) {
				BizViolation bzv = BizViolation.create(EdiPropertyKeys.REQUIRED_MAILBOX, null);
				bv = bzv.appendToChain(bv);
			}
			if (sess != null) {
				BizViolation bzv = BizViolation.create(EdiPropertyKeys.SESSION_SELECTION_NOT_ALLOWED, null);
				bv = bzv.appendToChain(bv);
			}
		}
		
		return bv;
	}
	
    private static final Logger LOGGER = Logger.getLogger(EdiJobDefinition.class);

}
