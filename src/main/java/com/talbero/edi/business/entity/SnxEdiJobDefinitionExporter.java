/*
 * Exports EDI job definitions to SNX XML on top of the generic job-definition exporter. The scalar
 * query adds the scheduler class, the mailbox and session names, and the reprocess count. Each row
 * then becomes an edi-job-definition element. It gets a job-class attribute, optional mailbox and
 * session attributes, and a reprocess child only for reprocess-session jobs.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.job.SnxAbstractJobDefinitionExporter;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.query.DomainQuery;

import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class SnxEdiJobDefinitionExporter extends SnxAbstractJobDefinitionExporter implements SnxEdiJobDefinitionBase

{
	/**
	 * These compound metafields reach through the job's mailbox and session references to their
	 * name fields, so the export writes names rather than keys.
	 */
	final private static MetafieldId MAILBOX_NAME = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIJOB_MAILBOX,
			EdiField.EDIMLBX_NAME);
	final private static MetafieldId SESSION_NAME = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDIJOB_SESSION,
			EdiField.EDISESS_NAME);

	protected SnxEdiJobDefinitionExporter() {
		this(null, null);
	}

	protected SnxEdiJobDefinitionExporter(Map inTranslations, Namespace inNamespace) {
		super(inTranslations, inNamespace);
	}

	@Override
	protected DomainQuery createScalarQuery() {
		// The query extends the base scalar query with the EDI-specific fields that
		// createOneEntityElement later reads through getProperty.
		DomainQuery dq = super.createScalarQuery()
				.addDqField(EdiField.EDIJOB_CLASS_NAME)
				.addDqField(MAILBOX_NAME).addDqField(SESSION_NAME)
				.addDqField(EdiField.EDIJOB_REPROCESS_COUNT)
				.setFullLeftOuterJoin(true);
		return dq;
	}

	/**
	 * Get the name of the hibernate entity we are exporting.
	 */
	protected String getJobDefinitionEntity() {
		return "EdiJobDefinition";
	}

	@Override
	protected Element createOneEntityElement() {
		Element jobElement = super.createOneEntityElement();
		// The element built by the base class is renamed so its tag matches E_EDI_JOB_DEF, the
		// name the importer side shares.
		jobElement.setName(E_EDI_JOB_DEF);
		EdiSchedulerClassNameEnum jobClassEnum = (EdiSchedulerClassNameEnum) getProperty(EdiField.EDIJOB_CLASS_NAME);

		
		setAttribute(jobElement, A_JOB_CLASS, schedulerClassName(jobClassEnum));
		// A reprocess child is written only for ReprocessSession jobs; every other class gets no
		// reprocess element.
		if (EdiSchedulerClassNameEnum.ReprocessSession.equals(jobClassEnum)) {
			createReporcessElement(jobElement);
		}
		setOptionalAttributeFromField(jobElement, A_MAILBOX, MAILBOX_NAME);
		setOptionalAttributeFromField(jobElement, A_SESSION, SESSION_NAME);
		return jobElement;
	}

	/**
	 * Appends a reprocess child to the given job element; its reprocess-count attribute is set
	 * only when the field has a value.
	 */
	private Element createReporcessElement(Element inJobElement) {
		Element reprocessElement = new Element(E_REPROCESS);
		setOptionalAttributeFromField(reprocessElement, A_REPROCESS_COUNT, EdiField.EDIJOB_REPROCESS_COUNT);
		inJobElement.addContent(reprocessElement);

		return inJobElement;
	}
	
    /**
     * Maps the four known scheduler classes to fixed upper-case names, for example InboundSession
     * to "INBOUND_SESSION". Any other value is written as its enum key.
     */
    private String schedulerClassName(EdiSchedulerClassNameEnum inSchedulerClassNameEnum) {
        if (EdiSchedulerClassNameEnum.CommunicationSession.equals(inSchedulerClassNameEnum)) {
            return "COMMUNICATION_SESSION";
        } else if (EdiSchedulerClassNameEnum.InboundSession.equals(inSchedulerClassNameEnum)) {
        	return "INBOUND_SESSION";
        } else if (EdiSchedulerClassNameEnum.OutboundSession.equals(inSchedulerClassNameEnum)) {
        	return "OUTBOUND_SESSION";
        } else if (EdiSchedulerClassNameEnum.ReprocessSession.equals(inSchedulerClassNameEnum)) {
        	return "REPROCESS_SESSION";
        } else {
            return inSchedulerClassNameEnum.getKey();
        }
    }
}
