/*
 * Tests the SNX import of EDI filters against the test database. testSnxEdiFilterImport reads the
 * expected name, direction and first entry straight from the snxTestEdiFilter01.xml resource. It
 * deletes any filter with that name, imports the same file, then reloads the filter in a new
 * session and compares each value. The other two tests build a random EdiFilter with its direction
 * fixed to R, using the minimum or maximum set of fields. Each hands it to a base-class verify
 * helper, along with a predicate that matches on the filter name.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.test.RandomEntity;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.LogUtils;

import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.jdom.Document;
import org.jdom.Element;

public class SnxEdiFilterSaTestSuite extends BaseArgoTestCase {

	public SnxEdiFilterSaTestSuite(String inS) {
		super(inS);
	}

	public static Test suite() {
		return new TestSuite(SnxEdiFilterSaTestSuite.class);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
        // Framework logging is lowered to WARN for the test and set to ERROR again in tearDown.
        LogUtils.setFrameworkLogLevel(Level.WARN);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
        LogUtils.setFrameworkLogLevel(Level.ERROR);
	}
	
	public void testSnxEdiFilterImport() {
		// The expected values come from the same resource that is imported later, so the
		// assertions follow whatever that file defines.
		Document snxDocument = loadDocumentFromClasspath("snxTestEdiFilter01.xml");

		Element filterElement = snxDocument.getRootElement().getChild("edi-filter");
		
		Element filterEntryElement = filterElement.getChild("entry");
		// The path runs edi-filter, then entry, then its entries children; only the first of these
		// is used below, and get(0) throws if there are none.
		List filterEntries = filterEntryElement.getChildren("entries");
		
		// Attributes are looked up in the filter element's own namespace, and the entry attributes
		// below in the entry element's namespace.
		final String EDIFLTR_NAME = filterElement.getAttributeValue("name", filterElement.getNamespace());
		final String EDIFLTR_DIRECTION = filterElement.getAttributeValue("direction", filterElement.getNamespace());
		
		Element filterEntriesElement = (Element)filterEntries.get(0);
		final String EDIFLTR_ENTRYID = filterEntriesElement.getAttributeValue("id", filterEntriesElement.getNamespace());
		final String EDIFLTR_FROM = filterEntriesElement.getAttributeValue("from", filterEntriesElement.getNamespace());
		final String EDIFLTR_TO = filterEntriesElement.getAttributeValue("to", filterEntriesElement.getNamespace());
		
		// Any filter already stored under this name is removed first, so the assertions read what
		// this import writes rather than a row left from an earlier run.
		startHibernateAtFcy111();
		
		EdiFilter filter = EdiFilter.find(EDIFLTR_NAME);
		if (filter != null) {
            ArgoUtils.carefulDelete(filter);
        }
		
		// The session is closed before the import, which runs under its own Fcy111 user context.
		endHibernate();

		//import edi-filter definition
		importSnxFromFile("snxTestEdiFilter01.xml", getTestUserContextAtFcy111());
		
		startHibernateAtFcy111();
		
		// The lookup happens in a fresh session, so it reads the imported data back from the
		// database.
		filter = EdiFilter.find(EDIFLTR_NAME);

		assertEquals(EDIFLTR_NAME, filter.getEdifltrName());
		assertEquals(EDIFLTR_DIRECTION, filter.getEdifltrDirection().getKey());
		
		Set entries = filter.getEdifltrFltrEn();
		
		// Only the first entry the set's iterator yields is compared, against the first entries
		// element of the resource.
		EdiFilterEntry entry = (EdiFilterEntry)entries.iterator().next();
		
		// The field id is stored as an enum, so it is compared through its key string.
		assertEquals(EDIFLTR_ENTRYID, entry.getEdifltrenFieldId().getKey());
		assertEquals(EDIFLTR_FROM, entry.getEdifltrenFromValue());
		assertEquals(EDIFLTR_TO, entry.getEdifltrenToValue());
		
		endHibernate();
	}

    public void testSnxEdiFilterWithMinProperties() {
        startHibernateAtYard1111();
        FieldChanges defChanges = new FieldChanges();
        // This preset field change goes to RandomEntity, so the generated filter always gets
        // direction R while its other fields are random.
        defChanges.setFieldChange(EdiField.EDIFLTR_DIRECTION, EdiMessageDirectionEnum.R); 
        Entity entity = new RandomEntity(defChanges).getEntityWithMinChanges("EdiFilter");
        EdiFilter ediFilter = (EdiFilter) entity; 
                
        assertNotNull(ediFilter.getEdifltrDirection());
        assertNotNull(ediFilter);

        // use this to find it after import
        PredicateIntf predicate = PredicateFactory.conjunction().add(PredicateFactory.eq(EdiField.EDIFLTR_NAME, ediFilter.getEdifltrName()));

        verifySnxImportWithMinProperties(ediFilter, predicate);

        endHibernate();
    }

    public void testSnxEdiFilterWithAllProperties() {
        startHibernateAtYard1111();
        FieldChanges defChanges = new FieldChanges();
        defChanges.setFieldChange(EdiField.EDIFLTR_DIRECTION, EdiMessageDirectionEnum.R); 
        // Same as the minimum test, but getEntityWithMaxChanges fills every settable field rather
        // than only the required ones.
        Entity entity = new RandomEntity(defChanges).getEntityWithMaxChanges("EdiFilter");
        EdiFilter ediFilter = (EdiFilter) entity; 
                
        assertNotNull(ediFilter);

        // use this to find it after import
        PredicateIntf predicate = PredicateFactory.conjunction().add(PredicateFactory.eq(EdiField.EDIFLTR_NAME, ediFilter.getEdifltrName()));

        verifySnxImportWithAllProperties(ediFilter, predicate);

        endHibernate();
    }

}
