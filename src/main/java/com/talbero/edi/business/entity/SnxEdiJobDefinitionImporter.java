/*
 * Imports EDI job definitions from SNX XML through the hooks of AbstractSnxJobDefinitionImporter.
 * findJobDefinition locates an existing definition by id, and createJobDefinition supplies a new
 * one. On create, the required job class and the thread's complex are set, then the update path
 * runs. The update path sets the optional session and mailbox references and the optional
 * reprocess count.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.job.AbstractJobDefinition;
import com.talbero.argo.business.job.AbstractSnxJobDefinitionImporter;
import com.talbero.edi.EdiField;
import com.talbero.framework.util.BizViolation;

import org.jdom.Element;

public class SnxEdiJobDefinitionImporter extends AbstractSnxJobDefinitionImporter implements SnxEdiJobDefinitionBase {

	protected void setPropertiesForCreate(Element inElement, AbstractJobDefinition inJobDef) throws BizViolation {
		EdiJobDefinition jobDef = (EdiJobDefinition) inJobDef;
		setRequiredProperty(inElement, A_JOB_CLASS, jobDef, EdiField.EDIJOB_CLASS_NAME);
		// The complex is set only on create, so later updates keep the complex the definition was
		// created under.
		jobDef.setEdijobComplex(ContextHelper.getThreadComplex());
		// Create ends by running the same optional-field logic as an update, so both paths set
		// session, mailbox and reprocess count in one place.
		setPropertiesForUpdate(inElement, inJobDef);
	}

	protected AbstractJobDefinition findJobDefinition(String inId) {
		return EdiJobDefinition.findById(inId);
	}

	protected void setPropertiesForUpdate(Element inElement, AbstractJobDefinition inJobDef) throws BizViolation {
		EdiJobDefinition jobDef = (EdiJobDefinition) inJobDef;
		// The attribute value is resolved to an EdiSession or EdiMailbox entity of the given class
		// before it is stored on the definition.
		setOptionalProperty(inElement, A_SESSION, jobDef, EdiField.EDIJOB_SESSION, EdiSession.class);
		setOptionalProperty(inElement, A_MAILBOX, jobDef, EdiField.EDIJOB_MAILBOX, EdiMailbox.class);
		Element reprocessElement = getOptionalChildElement(inElement, E_REPROCESS);
		if(reprocessElement != null){
			parseReporcessElement(reprocessElement, jobDef);
		}
	}

	protected void parseReporcessElement(Element inReprocessElement, EdiJobDefinition inJobdef) throws BizViolation {
		// A reprocess element with no attributes leaves the reprocess count unchanged.
		if (!inReprocessElement.getAttributes().isEmpty()) {
			setOptionalLongProperty(inReprocessElement, A_REPROCESS_COUNT, inJobdef, EdiField.EDIJOB_REPROCESS_COUNT);
		}
	}

	protected AbstractJobDefinition createJobDefinition() {
		return new EdiJobDefinition();
	}
}
