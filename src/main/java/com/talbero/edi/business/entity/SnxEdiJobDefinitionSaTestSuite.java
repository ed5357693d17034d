/*
 * Round-trips an EDI job definition through SNX export and import. The test creates a line
 * operator, an inbound EDI session and a job group, reusing the group if one with that name
 * exists. It saves an InboundSession job definition, exports it and parses the XML. It checks the
 * internal-name attribute, changes the id and imports the result as a second definition. It then
 * asserts that the copy has a new internal name and carries the job group. The finally block
 * deletes both definitions by gkey whether or not the assertions passed.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.business.job.AbstractJobDefinition;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.test.EdiTestData;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.quartz.business.JobGroup;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SnxEdiJobDefinitionSaTestSuite extends BaseArgoTestCase

{
	public SnxEdiJobDefinitionSaTestSuite(String inS) {
		super(inS);
	}

	public SnxEdiJobDefinitionSaTestSuite() {
		super("SnxEdiJobDefinitionSaTestSuite");
	}

	public static Test suite() {
		return new TestSuite(SnxEdiJobDefinitionSaTestSuite.class);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		LogUtils.setFrameworkLogLevel(Level.ERROR);
	}

	public void testSnxEdiJobDefinitionImport() {
		final String LINE_ID = "37228";
		final String SESION_ID = "37228_SES";
		final String EDI_JOB_ID = "37228_JOB_ID";
		final String EDI_JOB_ID_02 = "37228_JOB_ID_02";
        final String EDI_JOB_GROUP_NAME = "EdiJob01";
		// The gkeys live outside the try, so the finally block can delete whichever definitions
		// were created; null means there is nothing to delete.
		Long jobDefGkey = null;
		Long jobDefGkeyImported = null;
		try {
			startHibernateAtYard1111();

			LineOperator lineOp = LineOperator.findOrCreateLineOperator(LINE_ID);

			EdiSession sess = EdiTestData.createInTestData(lineOp, SESION_ID, null,
					EdiMessageClassEnum.MCPVESSELVISIT);

            // The job group is looked up by name first, so repeated runs reuse one group instead
            // of saving another with the same name.
            JobGroup jobGroup = JobGroup.findJobGroupWithName(EDI_JOB_GROUP_NAME);
            if (jobGroup == null) {
                jobGroup = new JobGroup();
                jobGroup.setJobgroupName(EDI_JOB_GROUP_NAME);
                HibernateApi.getInstance().save(jobGroup);
            }

			sess.getEdisessPrimaryMailbox();
			
			AbstractJobDefinition jobDef = new EdiJobDefinition();
			
			jobDef.setFieldValue(ArgoJobField.JOBDEF_ID, EDI_JOB_ID);
			jobDef.setFieldValue(ArgoJobField.JOBDEF_FREQUENCY, JobFrequencyEnum.DAILY);
			jobDef.setFieldValue(EdiField.EDIJOB_CLASS_NAME, EdiSchedulerClassNameEnum.InboundSession);
			// Reference fields are set from keys: the session's primary key, the complex gkey and
			// the job group gkey.
			jobDef.setFieldValue(EdiField.EDIJOB_SESSION, sess.getPrimaryKey());
            jobDef.setFieldValue(EdiField.EDIJOB_COMPLEX, sess.getEdisessComplex().getCpxGkey());
			jobDef.setFieldValue(ArgoJobField.JOBDEF_JOB_GROUP, jobGroup.getJobgroupGkey());
			
			HibernateApi.getInstance().save(jobDef);

			// The session is ended here, so the export that follows runs in a new one and reads
			// the saved definition back.
			endHibernate();

			 // export via SNX
			startHibernateAtYard1111();

			AbstractJobDefinition jobDefToExport = EdiJobDefinition.findById(EDI_JOB_ID);
			// This is a Java assert statement, so it is checked only when the JVM runs with
			// assertions enabled.
			assert (jobDefToExport != null);

			jobDefGkey = jobDefToExport.getJobdefGkey();
			String xmlContent = exportEdiJobDefinition((EdiJobDefinition)jobDefToExport);

			Document doc = getDocumentFromXmlStrContent(xmlContent);
			Element rootElement = doc.getRootElement();
			// The child is looked up in the namespace of the snx wrapper root built by
			// getDocumentFromXmlStrContent.
			Element jobElement = rootElement.getChild("edi-job-definition", rootElement.getNamespace());
			assertSnxMissingAttribute("EdiJobDefinition", jobElement, "internal-name");
			final String INTERNAL_NAME01 = jobElement.getAttributeValue("internal-name", jobElement.getNamespace());
			assert (INTERNAL_NAME01 != null);

			// Changing the id makes the importer's findJobDefinition miss the original, so the
			// import creates a second definition instead of updating the first.
			jobElement.setAttribute("id", EDI_JOB_ID_02); // change id for import
			
			MessageCollector mc = importSnxElement(doc, getTestUserContextAtYrd1111());
            
			assertTrueResponseSuccess(mc);

			// A new session is started after the import, so the lookups below see its results.
			startHibernateAtYard1111();

			// match the scalar data just imported
			jobDef = EdiJobDefinition.findById(EDI_JOB_ID_02);
			assertEquals("Imported Job Definition - incorrect name", EDI_JOB_ID_02, jobDef.getJobdefId());

			startHibernateAtYard1111();

			jobDef = EdiJobDefinition.findById(EDI_JOB_ID);
			jobDefGkey = jobDef.getJobdefGkey();
			String internalName = jobDef.getJobdefInternalName();

			AbstractJobDefinition jobDefImported = EdiJobDefinition.findById(EDI_JOB_ID_02);
			jobDefGkeyImported = jobDefImported.getJobdefGkey();

			String internalNameImported = jobDefImported.getJobdefInternalName();
			// The imported copy must not reuse the exported internal-name value, even though that
			// attribute was present in the XML.
			assertFalse("Job Internal name is the same", internalName.equals(internalNameImported));
            
			JobGroup jobdefJobGroup = jobDefImported.getJobdefJobGroup();
			assertNotNull(jobdefJobGroup);
            // The job group travels through export and import and must come back as the same named
            // group.
            assertEquals("Job Group Name is not imported properly", jobdefJobGroup.getJobgroupName(), EDI_JOB_GROUP_NAME);
            
			endHibernate();
		} finally {

			// Cleanup runs in its own session and loads each definition by gkey before deleting
			// it.
			startHibernateAtYard1111();
			if (jobDefGkey != null) {
				EdiJobDefinition jobDefinition = (EdiJobDefinition)_hibernateApi.load(EdiJobDefinition.class, jobDefGkey);
				_hibernateApi.delete(jobDefinition);
			}

			if (jobDefGkeyImported != null) {
				EdiJobDefinition jobDefinition = (EdiJobDefinition)_hibernateApi.load(EdiJobDefinition.class, jobDefGkeyImported);
				_hibernateApi.delete(jobDefinition);
			}

			endHibernate();
		}
	}

	private String exportEdiJobDefinition(EdiJobDefinition inEdiJobDefinition) {
		// Exports the single definition identified by its gkey, then renders the element as
		// formatted XML and logs it at info level.
		Element e = exportEntityViaSnx("EdiJobDefinition", new Serializable[] { inEdiJobDefinition.getJobdefGkey() });
		String xmlContent = XmlUtil.toString(e, true);
		LOGGER.info(xmlContent);

		return xmlContent;
	}

	private Document getDocumentFromXmlStrContent(String inXml) {
		Document doc = null;
		// The exported fragment is wrapped in an snx root element, so it parses as one document;
		// getBytes uses the platform default charset.
		String bfr = "<snx>" + inXml + "</snx>";
		InputStream is = new ByteArrayInputStream(bfr.toString().getBytes());

		try {
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(is);
		} catch (Exception e) {
			// Any parse failure is rethrown as a BizFailure that carries the original exception's
			// text.
			throw BizFailure.create("could not build JDOM Tree from file content: " + e);
		} finally {
			try {
				// A failure to close the in-memory stream is ignored.
				is.close();
			} catch (IOException e) {
				// nothing
			}
		}
		return doc;
	}

	private static final Logger LOGGER = Logger.getLogger(SnxEdiJobDefinitionSaTestSuite.class);
}
