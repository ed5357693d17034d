/*
 * Tests how an inbound flat-file batch is split into transactions by the processor that
 * EdiUtil.resolveFlatFileProcessor returns, under three kinds of session setting: line counts,
 * leading values and a body regex. Each test builds a batch with createTestBatch, writes one
 * setting onto its session with createSetting, adds numbered segments, sets the inbound
 * transaction size to 1 and ends the Hibernate session so the data is committed. It then opens a
 * new session, reloads the batch by key, and steps the processor with hasNext and next. Each
 * returned list of streams and each expected list is turned into text by
 * byteArrayInputStreamtoString, and the two are compared. The saved transaction size is put back
 * in a finally block, and the last test checks the BizViolation keys raised for malformed regex
 * settings.
 */
package com.talbero.edi.business;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.AbstractEdiInboundFlatFileBatchProcessor;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;

public class EdiInboundFlatFileBatchProcessorSaTestSuite extends BaseArgoTestCase {

	/**
	 * Used only by byteArrayInputStreamtoString, to log a failure while closing a stream.
	 */
	private static final Logger LOGGER = Logger.getLogger(EdiInboundFlatFileBatchProcessorSaTestSuite.class);

	/**
	 * Passes the name on to BaseArgoTestCase; under JUnit 3 a TestCase's name selects the test
	 * method it runs.
	 */
	public EdiInboundFlatFileBatchProcessorSaTestSuite(final String inS) {
        super(inS);
    }

    /**
     * The no-argument form uses the class name as the test name.
     */
    public EdiInboundFlatFileBatchProcessorSaTestSuite() {
        super("EdiInboundFlatFileBatchProcessorSaTestSuite");
    }

    /**
     * JUnit 3 builds this suite by reflection, so every public void method here whose name starts
     * with test is run.
     */
    public static Test suite() {
        return new TestSuite(EdiInboundFlatFileBatchProcessorSaTestSuite.class);
    }

    /**
     * Setting "1,1,1" is read as one header line, one body line and one footer line. With five
     * segments the assertions expect three transactions, each repeating HEADER and FOOTER around
     * one of BODY1, BODY2 and BODY3, while the count rises 1, 2, 3.
     */
    public void testSegIdentifyByLineWithOneLineHeaderAndBody() {
    	// The data is created in this first session and committed by endHibernate before any
    	// processor reads it.
    	startHibernateAtYard1111();
		EdiBatch batch = createTestBatch();
		// The key is kept because this batch object belongs to the session that ends below, and it
		// must be reloaded in the next one.
		Serializable batchgkey = batch.getEdibatchGkey();
		
		EdiSession edibatchSession = batch.getEdibatchSession();
		// Stores a line-count setting on the batch's session; the expected transactions below show
		// its three numbers as header, body and footer line counts.
		createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "1,1,1");
		
		// Segments are numbered 1 to 5 in the same order in which the expected transactions list
		// them.
		EdiSegment.create("HEADER", 1L, batch);
		EdiSegment.create("BODY1", 2L, batch);
		EdiSegment.create("BODY2", 3L, batch);
		EdiSegment.create("BODY3", 4L, batch);
		EdiSegment.create("FOOTER", 5L, batch);
		// The current size is read first so the finally block can restore it; the cast and
		// unboxing need the config to yield a non-null Long.
		long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
		// A size of 1 makes each next() call return a single body group, and every per-call
		// assertion below relies on that.
		setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
		endHibernate();
		
		startHibernateAtYard1111();
		// Reloaded by key in the new session, so the processor sees the committed segments and
		// setting.
		batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
		try{
			// Resolved after the reload, so the processor reads the setting written in the first
			// session.
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
			assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
			
			List tran = batchProcessor.next();
			assertNotNull("Batch processor doesnot have next value",tran);	
			// The returned list and the expected list pass through the same byte-to-char
			// conversion, so only the text and the order of the lines are compared.
			String tranStr=byteArrayInputStreamtoString(tran);
			// Each expected line ends with a line feed, so the assertion also checks that every
			// segment in a transaction is closed by one.
			ByteArrayInputStream header = appendLineFeed("HEADER");
			ByteArrayInputStream body1=appendLineFeed("BODY1");
			ByteArrayInputStream footer = appendLineFeed("FOOTER");
			List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
			arrayList.add(header);
			arrayList.add(body1);
			arrayList.add(footer);
			String convertedStr=byteArrayInputStreamtoString(arrayList);
			assertEquals("Incorrect value for split segment", convertedStr,tranStr);
			// After the first next() call the processor is expected to report a count of 1.
			assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
			
			// The second group again carries the header and footer, now around BODY2.
			assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
			List tran1 = batchProcessor.next();
			assertNotNull("Batch processor doesnot have next value",tran1);
			String tranStr1=byteArrayInputStreamtoString(tran1);
			ByteArrayInputStream header1 = appendLineFeed("HEADER");
			ByteArrayInputStream body2=appendLineFeed("BODY2");
			ByteArrayInputStream footer1 = appendLineFeed("FOOTER");
			List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
			arrayList1.add(header1);
			arrayList1.add(body2);
			arrayList1.add(footer1);
			String convertedStr1=byteArrayInputStreamtoString(arrayList1);
			assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
			assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());

			// The third call takes the last body line, BODY3, with the same header and footer.
			assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
			List tran2 = batchProcessor.next();
			assertNotNull("Batch processor doesnot have next value",tran2);
			String tranStr2=byteArrayInputStreamtoString(tran2);
			ByteArrayInputStream header2 = appendLineFeed("HEADER");
			ByteArrayInputStream body3=appendLineFeed("BODY3");
			ByteArrayInputStream footer2 = appendLineFeed("FOOTER");
			List<ByteArrayInputStream> arrayList2=new ArrayList<ByteArrayInputStream>();
			arrayList2.add(header2);
			arrayList2.add(body3);
			arrayList2.add(footer2);
			String convertedStr2=byteArrayInputStreamtoString(arrayList2);
			assertEquals("Incorrect value for split segment", convertedStr2,tranStr2);
			assertEquals("Invalid current transaction count", 3,batchProcessor.getCurrentTransactionCount());
			
			// Only FOOTER is left after BODY3, so hasNext must be false and next() must return
			// null rather than throw.
			assertFalse("Batch processor has next value", batchProcessor.hasNext());
			assertNull(batchProcessor.next());

		}catch (BizViolation inBizViolation){
			// A BizViolation from resolving or reading the batch fails the test with its details.
			failOnException("", inBizViolation);
		}finally {
			// Runs even when an assertion fails, so later tests start from the size that was in
			// place before this one.
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		endHibernate();
	}
    
    
    /**
     * Setting "2,2,2" asks for two header lines, two body lines per group and two footer lines.
     * Four body lines at two per group give two transactions, each with both header lines and both
     * footer lines.
     */
    public void testSegIdentifyByLineWithMultiLineHeaderAndBody() {
	    	// Same two-session setup as the one-line test; only the setting and the segments
	    	// differ.
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// Every count is 2, so header and footer are each two lines long and a body group
	    	// takes two lines.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "2,2,2");
	    	
	    	// Eight segments: two header, four body and two footer lines. That is 4 / 2 = 2
	    	// transactions.
	    	EdiSegment.create("HEADER1", 1L, batch);
	    	EdiSegment.create("HEADER2", 2L, batch);
	    	EdiSegment.create("BODY1", 3L, batch);
	    	EdiSegment.create("BODY2", 4L, batch);
	    	EdiSegment.create("BODY3", 5L, batch);
	    	EdiSegment.create("BODY4", 6L, batch);
	    	EdiSegment.create("FOOTER1", 7L, batch);
	    	EdiSegment.create("FOOTER2", 8L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try{
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);	
				String tranStr=byteArrayInputStreamtoString(tran);
				ByteArrayInputStream header1 = appendLineFeed("HEADER1");
				ByteArrayInputStream header2 = appendLineFeed("HEADER2");
				ByteArrayInputStream body1=appendLineFeed("BODY1");
				ByteArrayInputStream body2=appendLineFeed("BODY2");
				ByteArrayInputStream footer1 = appendLineFeed("FOOTER1");
				ByteArrayInputStream footer2 = appendLineFeed("FOOTER2");
				List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
				arrayList.add(header1);
				arrayList.add(header2);
				arrayList.add(body1);
				arrayList.add(body2);
				arrayList.add(footer1);
				arrayList.add(footer2);
				String convertedStr=byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				// The first transaction is HEADER1, HEADER2, BODY1, BODY2, FOOTER1, FOOTER2, and
				// the count is 1.
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
				
				// The second group holds BODY3 and BODY4 between the same two header and two
				// footer lines.
				assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
				List tran1 = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran1);
				String tranStr1=byteArrayInputStreamtoString(tran1);
				ByteArrayInputStream header11 = appendLineFeed("HEADER1");
				ByteArrayInputStream header21 = appendLineFeed("HEADER2");
				ByteArrayInputStream body11=appendLineFeed("BODY3");
				ByteArrayInputStream body21=appendLineFeed("BODY4");
				ByteArrayInputStream footer11 = appendLineFeed("FOOTER1");
				ByteArrayInputStream footer21 = appendLineFeed("FOOTER2");
				List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
				arrayList1.add(header11);
				arrayList1.add(header21);
				arrayList1.add(body11);
				arrayList1.add(body21);
				arrayList1.add(footer11);
				arrayList1.add(footer21);
				String convertedStr1=byteArrayInputStreamtoString(arrayList1);
				assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
				assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());
				
				// Four body lines at two per group leave nothing after the second transaction.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();
     }
    
    
    /**
     * Setting "0,1,0" has no header or footer lines, so each transaction is a body line on its
     * own.
     */
    public void testSegIdentifyByLineWithoutHeader() {
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// With zero header and footer counts no line is repeated across transactions.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "0,1,0");
	    	
	    	// Two body segments are added, and only them, so the assertions expect exactly two
	    	// transactions.
	    	EdiSegment.create("BODY1", 1L, batch);
	    	EdiSegment.create("BODY2", 2L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try{
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	// The first transaction is BODY1 alone, with no surrounding lines.
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);	
				String tranStr=byteArrayInputStreamtoString(tran);
				ByteArrayInputStream body1=appendLineFeed("BODY1");
				List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
				arrayList.add(body1);
				String convertedStr=byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
				
				// The second transaction is BODY2 alone, and the count reaches 2.
				assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
				List tran1 = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran1);
				String tranStr1=byteArrayInputStreamtoString(tran1);
				ByteArrayInputStream body2=appendLineFeed("BODY2");
				List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
				arrayList1.add(body2);
				String convertedStr1=byteArrayInputStreamtoString(arrayList1);
				assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
				assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());
				
				// Both lines have been returned, so nothing is left.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();  
    	}
    
    
    /**
     * Setting "0,2,0" with only one body line checks that a final group shorter than the body
     * count is still returned. Here that group is BODY1 alone.
     */
    public void testSegIdentifyByLineWithAdjustedSetting1() {
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// The body count is 2, yet only one body segment exists below.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "0,2,0");
	    	
	    	// The lone segment, fewer lines than the body count asks for.
	    	EdiSegment.create("BODY1", 1L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try{
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	// The assertions expect the short group to come back as one transaction rather
		    	// than be dropped.
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);	
				String tranStr=byteArrayInputStreamtoString(tran);
				ByteArrayInputStream body1=appendLineFeed("BODY1");
				List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
				arrayList.add(body1);
				String convertedStr=byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
				
				// The single short group uses up the batch.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();  
	 }

    
    /**
     * Setting "0,2,0" with three body lines: 3 = 2 + 1, so the assertions expect BODY1 and BODY2
     * together, then BODY3 alone.
     */
    public void testSegIdentifyByLineWithAdjustedSetting2() {
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// Two body lines per group, no header or footer.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId(), "0,2,0");
	    	
	    	// Three segments, so the second group is one line short.
	    	EdiSegment.create("BODY1", 1L, batch);
	    	EdiSegment.create("BODY2", 2L, batch);
	    	EdiSegment.create("BODY3", 3L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try{
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	// The first transaction takes a full group of two lines.
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);	
				String tranStr=byteArrayInputStreamtoString(tran);
				ByteArrayInputStream body1=appendLineFeed("BODY1");
				ByteArrayInputStream body2=appendLineFeed("BODY2");
				List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
				arrayList.add(body1);
				arrayList.add(body2);
				String convertedStr=byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());

				// The second transaction is the one-line remainder, BODY3, and the count is 2.
				assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
				List tran1 = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran1);	
				String tranStr1=byteArrayInputStreamtoString(tran1);
				ByteArrayInputStream body3=appendLineFeed("BODY3");
				List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
				arrayList1.add(body3);
				String convertedStr1=byteArrayInputStreamtoString(arrayList1);
				assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
				assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());

				// After the remainder no lines are left.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();  		
	 }
    
    
    /**
     * Setting "HEAD,BODY,FOOT" marks lines by their leading value. HEADABC and FOOTABC start with
     * HEAD and FOOT and are longer than them, yet the assertions expect them as header and footer.
     * They repeat around each of the three body lines.
     */
    public void testSegIdentifyByValueWithOneLineHeaderAndBody() {
    	startHibernateAtYard1111();
		EdiBatch batch = createTestBatch();
		Serializable batchgkey = batch.getEdibatchGkey();
		
		EdiSession edibatchSession = batch.getEdibatchSession();
		// Stores a value setting under the by-value config id; createSetting replaces the config
		// id too, so no line-count setting remains.
		createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId(), "HEAD,BODY,FOOT");
		
		// The header and footer lines only begin with the marker values; they do not equal them.
		EdiSegment.create("HEADABC", 1L, batch);
		EdiSegment.create("BODY1", 2L, batch);
		EdiSegment.create("BODY2", 3L, batch);
		EdiSegment.create("BODY3", 4L, batch);
		EdiSegment.create("FOOTABC", 5L, batch);
		long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
		setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
		endHibernate();
		
		startHibernateAtYard1111();
		batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
		try{
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
			assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
			
			// The first transaction is HEADABC, BODY1, FOOTABC.
			List tran = batchProcessor.next();
			assertNotNull("Batch processor doesnot have next value",tran);	
			String tranStr=byteArrayInputStreamtoString(tran);
			ByteArrayInputStream header = appendLineFeed("HEADABC");
			ByteArrayInputStream body1=appendLineFeed("BODY1");
			ByteArrayInputStream footer = appendLineFeed("FOOTABC");
			List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
			arrayList.add(header);
			arrayList.add(body1);
			arrayList.add(footer);
			String convertedStr=byteArrayInputStreamtoString(arrayList);
			assertEquals("Incorrect value for split segment", convertedStr,tranStr);
			assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
			
			// The second transaction is HEADABC, BODY2, FOOTABC.
			assertTrue("Batch processor does not have hasNext value", batchProcessor.hasNext());
			List tran1 = batchProcessor.next();
			assertNotNull("Batch processor does not have next value",tran1);
			String tranStr1=byteArrayInputStreamtoString(tran1);
			ByteArrayInputStream header1 = appendLineFeed("HEADABC");
			ByteArrayInputStream body2=appendLineFeed("BODY2");
			ByteArrayInputStream footer1 = appendLineFeed("FOOTABC");
			List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
			arrayList1.add(header1);
			arrayList1.add(body2);
			arrayList1.add(footer1);
			String convertedStr1=byteArrayInputStreamtoString(arrayList1);
			assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
			assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());

			// The third transaction is HEADABC, BODY3, FOOTABC, and the count is 3.
			assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
			List tran2 = batchProcessor.next();
			assertNotNull("Batch processor doesnot have next value",tran2);
			String tranStr2=byteArrayInputStreamtoString(tran2);
			ByteArrayInputStream header2 = appendLineFeed("HEADABC");
			ByteArrayInputStream body3=appendLineFeed("BODY3");
			ByteArrayInputStream footer2 = appendLineFeed("FOOTABC");
			List<ByteArrayInputStream> arrayList2=new ArrayList<ByteArrayInputStream>();
			arrayList2.add(header2);
			arrayList2.add(body3);
			arrayList2.add(footer2);
			String convertedStr2=byteArrayInputStreamtoString(arrayList2);
			assertEquals("Incorrect value for split segment", convertedStr2,tranStr2);
			assertEquals("Invalid current transaction count", 3,batchProcessor.getCurrentTransactionCount());
			
			// FOOTABC was already sent with each group, so nothing is left.
			assertFalse("Batch processor has next value", batchProcessor.hasNext());
			assertNull(batchProcessor.next());

		}catch (BizViolation inBizViolation) {
			failOnException("", inBizViolation);
		}finally {
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		endHibernate();
	}
    
    
    /**
     * Same "HEAD,BODY,FOOT" setting, but some lines start with no marker. The assertions expect
     * each such line to stay with the nearest marked line above it. HEADER1 and CONTINUE form the
     * header, BODY1 with XXXXX and BODY2 with YYYYY form two body groups, and FOOTER1 with
     * CONTINUE forms the footer.
     */
    public void testSegIdentifyByValueWithMultiLineHeaderAndBody() {
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// The same three marker values as the one-line value test.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId(), "HEAD,BODY,FOOT");
	    	
	    	// Starts with HEAD, so it opens the header.
	    	EdiSegment.create("HEADER1", 1L, batch);
	    	// Has no marker, so it is expected to stay in the header opened above.
	    	EdiSegment.create("CONTINUE", 2L, batch);
	    	EdiSegment.create("BODY1", 3L, batch);
	    	// Has no marker after BODY1, so it is expected to belong to that body group.
	    	EdiSegment.create("XXXXX", 4L, batch);
	    	EdiSegment.create("BODY2", 5L, batch);
	    	EdiSegment.create("YYYYY", 6L, batch);
	    	EdiSegment.create("FOOTER1", 7L, batch);
	    	// The same text as the second header line, but placed after FOOTER1, so the assertions
	    	// expect it in the footer.
	    	EdiSegment.create("CONTINUE", 8L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try{
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	// The first transaction is the two header lines, BODY1 and XXXXX, and then the two
		    	// footer lines.
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);	
				String tranStr=byteArrayInputStreamtoString(tran);
				ByteArrayInputStream header1 = appendLineFeed("HEADER1");
				ByteArrayInputStream header2 = appendLineFeed("CONTINUE");
				ByteArrayInputStream body1=appendLineFeed("BODY1");
				ByteArrayInputStream body2=appendLineFeed("XXXXX");
				ByteArrayInputStream footer1 = appendLineFeed("FOOTER1");
				ByteArrayInputStream footer2 = appendLineFeed("CONTINUE");
				List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
				arrayList.add(header1);
				arrayList.add(header2);
				arrayList.add(body1);
				arrayList.add(body2);
				arrayList.add(footer1);
				arrayList.add(footer2);
				String convertedStr=byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
				
				// The second transaction puts BODY2 and YYYYY between the same header and footer
				// lines.
				assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
				List tran1 = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran1);
				String tranStr1=byteArrayInputStreamtoString(tran1);
				ByteArrayInputStream header11 = appendLineFeed("HEADER1");
				ByteArrayInputStream header21 = appendLineFeed("CONTINUE");
				ByteArrayInputStream body11=appendLineFeed("BODY2");
				ByteArrayInputStream body21=appendLineFeed("YYYYY");
				ByteArrayInputStream footer11 = appendLineFeed("FOOTER1");
				ByteArrayInputStream footer21 = appendLineFeed("CONTINUE");
				List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
				arrayList1.add(header11);
				arrayList1.add(header21);
				arrayList1.add(body11);
				arrayList1.add(body21);
				arrayList1.add(footer11);
				arrayList1.add(footer21);
				String convertedStr1=byteArrayInputStreamtoString(arrayList1);
				assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
				assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());
				
				// FOOTER1 stops the body groups, so only two transactions exist.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();
    	}
    
    
    /**
     * Setting "BODY" has one value only, so there is no header or footer marker. Each line
     * starting with BODY is expected to form its own transaction.
     */
    public void testSegIdentifyByValueWithoutHeader() {
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// One value, read as the body marker, as the expected transactions show.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId(), "BODY");
	    	
	    	// Both lines start with BODY, so each begins a new group.
	    	EdiSegment.create("BODY1", 1L, batch);
	    	EdiSegment.create("BODY2", 2L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try{
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	// The first transaction is BODY1 alone.
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);	
				String tranStr=byteArrayInputStreamtoString(tran);
				ByteArrayInputStream body1=appendLineFeed("BODY1");
				List<ByteArrayInputStream> arrayList=new ArrayList<ByteArrayInputStream>();
				arrayList.add(body1);
				String convertedStr=byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
				
				// The second transaction is BODY2 alone, and the count is 2.
				assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
				List tran1 = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran1);
				String tranStr1=byteArrayInputStreamtoString(tran1);
				ByteArrayInputStream body2=appendLineFeed("BODY2");
				List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
				arrayList1.add(body2);
				String convertedStr1=byteArrayInputStreamtoString(arrayList1);
				assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
				assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());
				
				// Two marked lines give two transactions and then nothing more.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();    	
    }
    
    
    /**
     * Produces the form in which the tests compare segments: the text's bytes in the platform
     * default charset plus one line feed. For example, "BODY1" becomes six bytes.
     */
    private static ByteArrayInputStream appendLineFeed(String inSegment) {
    	return new ByteArrayInputStream(((inSegment + '\n').getBytes()));
    }
 
    
    // Helper method to create or modify a EdiSetting.
    private static void createSetting(EdiSession inSession, String inSettingId, String inSettingValue) {
        // The session is found by name in createTestBatch, so every test shares it and it may
        // still hold the setting of an earlier test.
        Set edisessSettings = inSession.getEdisessSettings();
        if (edisessSettings != null && !edisessSettings.isEmpty()) {
            // a setting already exists, so modify its value.
            EdiSetting setting = (EdiSetting) edisessSettings.iterator().next();
            setting.setFieldValue(EdiField.EDISTNG_CONFIG_ID, inSettingId);
            setting.setFieldValue(EdiField.EDISTNG_VALUE, inSettingValue);
            // The change is written through an update of the owning session, not of the setting.
            HibernateApi.getInstance().update(inSession);
        } else {
            // create a new setting for the session.
            EdiSetting setting = new EdiSetting();
            // The new setting is given the config id and value, and is tied to the session through
            // its session field before being saved.
            setting.setFieldValue(EdiField.EDISTNG_CONFIG_ID, inSettingId);
            setting.setFieldValue(EdiField.EDISTNG_VALUE, inSettingValue);
            setting.setFieldValue(EdiField.EDISTNG_SESSION, inSession);
            HibernateApi.getInstance().save(setting);
        }
    }
    
    /**
     * Builds what a batch needs: a line operator, trading partner, inbound mailbox and completed
     * interchange, then a flat-file message type, a map and a receiving session that uses the map.
     * The find-or-create calls reuse the same named records across tests, while a new interchange
     * and batch are made on each call. It saves through _hibernateApi, so it must run inside an
     * open Hibernate session.
     */
    private EdiBatch createTestBatch() {
        
        LineOperator line = LineOperator.findOrCreateLineOperator("LN31650");
        
        EdiInterchange ediInterchange = new EdiInterchange();
        // The literal holds a backslash followed by n, two characters, not a line feed.
        ediInterchange.setFieldValue(EdiField.EDIINT_DELIMITERS, "\\n");
        
        EdiTradingPartner partner = EdiTradingPartner.findOrCreate("TP31650", line);
        ediInterchange.setFieldValue(EdiField.EDIINT_TRADING_PARTNER, partner);
        
        // The cast holds because findOrCreateInboundMailbox returns the Inbox it builds.
        Inbox mailbox = (Inbox)findOrCreateInboundMailbox(partner, "IB31650", line);
        ediInterchange.setFieldValue(EdiField.EDIINT_MAILBOX, mailbox);
        ediInterchange.setFieldValue(EdiField.EDIINT_STATUS, EdiStatusEnum.COMPLETE);
        // The interchange is saved before the batch that refers to it is created.
        _hibernateApi.save(ediInterchange);
        
        // The message type is set up with the FLATFILE standard and ACTIVE state, and the map
        // below belongs to it.
        EdiMessageType ediMsgType = EdiMessageType.findOrCreate(EdiMessageClassEnum.SNX, "ARGO_31560_UIIA", "x", "x",
                EdiMessageStandardEnum.FLATFILE, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
        assertNotNull("EdiMessageType not found", ediMsgType);
        
        // The map and dictionary text are both loaded through FileUtil.getFileAsStringFromSystem;
        // the map below is built from these strings.
        String mapAsString = FileUtil.getFileAsStringFromSystem("ARGO_31560_UIIA.mgt");
        String dicAsString = FileUtil.getFileAsStringFromSystem("ARGO_31560_UIIA.fxd");
        // Here the dictionary string comes before the map string, the reverse of the order in
        // which they were read.
        EdiMessageMap msgMap = EdiMessageMap.findOrCreate("MAP31560", "MM31560", EdiMessageDirectionEnum.R, dicAsString,
                Boolean.TRUE, mapAsString, ediMsgType);
        assertNotNull("EdiMessageMap not found", msgMap);
        
        // This is the session whose settings createSetting rewrites in each test.
        EdiSession session = findOrCreateInboundSession("SESS31650", partner, msgMap);
        assertNotNull("Edi Session not found", session);
        
        // The batch links the new interchange to the shared session, with process type post.
        EdiBatch batch = EdiBatch.create(ediInterchange, session, EdiProcessEnum.post);
        assertNotNull("Edi Batch not found", batch);
        
        return batch;
    }
    
    
    /**
     * Setting "1,[a-zA-Z]{3}.*,1" is read as one header line, a body pattern and one footer line.
     * Each middle line starts with three letters, so it matches and opens its own group; three
     * groups are expected, each with HEADER and FOOTER.
     */
    public void testSegIdentifyByRegexWithOneLineHeaderAndBody() {
    	startHibernateAtYard1111();
    	EdiBatch batch = createTestBatch();
    	Serializable batchgkey = batch.getEdibatchGkey();
    	
    	EdiSession edibatchSession = batch.getEdibatchSession();
    	// A header count, then the regex, then a footer count; the regex itself has no comma, so
    	// the setting splits into three parts.
    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "1,[a-zA-Z]{3}.*,1");
    	
    	// HEADER and FOOTER also start with three letters, yet they are expected as header and
    	// footer, so the line counts decide these lines rather than the pattern.
    	EdiSegment.create("HEADER", 1L, batch);
    	// Each of the three body segments starts with three letters and so matches the body regex.
    	EdiSegment.create("ABS52005,CSX,NOTEMPLATE,COFC,ABS52005,1,3,119,2022,34065,85230,N,ACT", 2L, batch);
    	EdiSegment.create("ABS52030,CSX,NOTEMPLATE,COFC,ABS52030,1,3,119,2022,33974,85321,N,ACT", 3L, batch);
    	EdiSegment.create("ABS52047,CSX,NOTEMPLATE,COFC,ABS52047,1,3,119,2022,33022,86273,N,ACT", 4L, batch);
    	EdiSegment.create("FOOTER", 5L, batch);
    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
		endHibernate();
		
		startHibernateAtYard1111();
		batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
		try {
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
			assertTrue("Batch processor does not have hasNext value", batchProcessor.hasNext());
			
			// The first transaction is HEADER, the first record and FOOTER.
			List tran = batchProcessor.next();
			assertNotNull("Batch processor does not have next value",tran);
			String tranStr=byteArrayInputStreamtoString(tran);
			ByteArrayInputStream header = appendLineFeed("HEADER");
			ByteArrayInputStream body1 = appendLineFeed("ABS52005,CSX,NOTEMPLATE,COFC,ABS52005,1,3,119,2022,34065,85230,N,ACT");
			ByteArrayInputStream footer = appendLineFeed("FOOTER");
			List<ByteArrayInputStream> arrayList = new ArrayList<ByteArrayInputStream>();
			arrayList.add(header);
			arrayList.add(body1);
			arrayList.add(footer);
			String convertedStr = byteArrayInputStreamtoString(arrayList);
			assertEquals("Incorrect value for split segment", convertedStr,tranStr);
			assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
			
			// The second record is expected with the same header and footer around it.
			assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
			List tran1 = batchProcessor.next();
			assertNotNull("Batch processor doesnot have next value",tran1);
			String tranStr1 = byteArrayInputStreamtoString(tran1);
			ByteArrayInputStream header1 = appendLineFeed("HEADER");
			ByteArrayInputStream body2 = appendLineFeed("ABS52030,CSX,NOTEMPLATE,COFC,ABS52030,1,3,119,2022,33974,85321,N,ACT");
			ByteArrayInputStream footer1 = appendLineFeed("FOOTER");
			List<ByteArrayInputStream> arrayList1 = new ArrayList<ByteArrayInputStream>();
			arrayList1.add(header1);
			arrayList1.add(body2);
			arrayList1.add(footer1);
			String convertedStr1 = byteArrayInputStreamtoString(arrayList1);
			assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
			assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());
			
			// The third record completes the body lines, and the count reaches 3.
			assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
			List tran2 = batchProcessor.next();
			assertNotNull("Batch processor doesnot have next value",tran2);
			String tranStr2 = byteArrayInputStreamtoString(tran2);
			ByteArrayInputStream header2 = appendLineFeed("HEADER");
			ByteArrayInputStream body3 = appendLineFeed("ABS52047,CSX,NOTEMPLATE,COFC,ABS52047,1,3,119,2022,33022,86273,N,ACT");
			ByteArrayInputStream footer2 = appendLineFeed("FOOTER");
			List<ByteArrayInputStream> arrayList2 = new ArrayList<ByteArrayInputStream>();
			arrayList2.add(header2);
			arrayList2.add(body3);
			arrayList2.add(footer2);
			String convertedStr2 = byteArrayInputStreamtoString(arrayList2);
			assertEquals("Incorrect value for split segment", convertedStr2,tranStr2);
			assertEquals("Invalid current transaction count", 3,batchProcessor.getCurrentTransactionCount());
			
			// Every matching body line has been sent, so nothing is left.
			assertFalse("Batch processor has next value", batchProcessor.hasNext());
			assertNull(batchProcessor.next());
	
		}catch (BizViolation inBizViolation) {
			failOnException("", inBizViolation);
		}finally {
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		endHibernate();
	}
    
    
    /**
     * Setting "2,[a-zA-Z]{3}.*,2" gives two header lines and two footer lines. The numeric lines
     * contain no run of three letters, so they do not match the pattern and are expected to stay
     * with the record line above them.
     */
    public void testSegIdentifyByLineWithMultiRegexHeaderAndBody() {
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// Two fixed header lines and two fixed footer lines around body groups found by the
	    	// regex.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "2,[a-zA-Z]{3}.*,2");
	    	
	    	EdiSegment.create("HEADER1", 1L, batch);
			EdiSegment.create("HEADER2", 2L, batch);
	    	EdiSegment.create("ABS52005,CSX,NOTEMPLATE,COFC,ABS52005,1,3,119,2022,34065,85230,N,ACT", 3L, batch);
	    	// Letters in this line are separated by commas, so [a-zA-Z]{3} finds no match anywhere
	    	// in it, and the line does not start a group.
	    	EdiSegment.create("1,1,34065,119,85230,85230,85230,85230,N,N,Y,Y,Y,Y,Y,Y,N,N,N,N,N,N", 4L, batch);
	    	EdiSegment.create("ABS52030,CSX,NOTEMPLATE,COFC,ABS52030,1,3,119,2022,33974,85321,N,ACT", 5L, batch);
			EdiSegment.create("1,1,33974,119,85321,85321,85321,85321,N,N,Y,Y,Y,Y,Y,Y,N,N,N,N,N,N", 6L, batch);
	    	EdiSegment.create("FOOTER1", 7L, batch);
	    	EdiSegment.create("FOOTER2", 8L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try {
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	// The first transaction is both header lines, the first record with its numeric
		    	// line, and both footer lines.
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);
				String tranStr = byteArrayInputStreamtoString(tran);
				ByteArrayInputStream header1 = appendLineFeed("HEADER1");
				ByteArrayInputStream header2 = appendLineFeed("HEADER2");
				ByteArrayInputStream body1 = appendLineFeed("ABS52005,CSX,NOTEMPLATE,COFC,ABS52005,1,3,119,2022,34065,85230,N,ACT");
				ByteArrayInputStream body2 = appendLineFeed("1,1,34065,119,85230,85230,85230,85230,N,N,Y,Y,Y,Y,Y,Y,N,N,N,N,N,N");
				ByteArrayInputStream footer1 = appendLineFeed("FOOTER1");
				ByteArrayInputStream footer2 = appendLineFeed("FOOTER2");
				List<ByteArrayInputStream> arrayList = new ArrayList<ByteArrayInputStream>();
				arrayList.add(header1);
				arrayList.add(header2);
				arrayList.add(body1);
				arrayList.add(body2);
				arrayList.add(footer1);
				arrayList.add(footer2);
				String convertedStr = byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
				
				// The second record and its numeric line form the next group between the same
				// header and footer lines.
				assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
				List tran1 = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran1);
				String tranStr1 = byteArrayInputStreamtoString(tran1);
				ByteArrayInputStream header11 = appendLineFeed("HEADER1");
				ByteArrayInputStream header21 = appendLineFeed("HEADER2");
				ByteArrayInputStream body11 = appendLineFeed("ABS52030,CSX,NOTEMPLATE,COFC,ABS52030,1,3,119,2022,33974,85321,N,ACT");
				ByteArrayInputStream body21 = appendLineFeed("1,1,33974,119,85321,85321,85321,85321,N,N,Y,Y,Y,Y,Y,Y,N,N,N,N,N,N");
				ByteArrayInputStream footer11 = appendLineFeed("FOOTER1");
				ByteArrayInputStream footer21 = appendLineFeed("FOOTER2");
				List<ByteArrayInputStream> arrayList1=new ArrayList<ByteArrayInputStream>();
				arrayList1.add(header11);
				arrayList1.add(header21);
				arrayList1.add(body11);
				arrayList1.add(body21);
				arrayList1.add(footer11);
				arrayList1.add(footer21);
				String convertedStr1 = byteArrayInputStreamtoString(arrayList1);
				assertEquals("Incorrect value for split segment", convertedStr1,tranStr1);
				assertEquals("Invalid current transaction count", 2,batchProcessor.getCurrentTransactionCount());
				
				// Two matching record lines give exactly two transactions.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();
   }
    
    
    /**
     * Setting "[a-zA-Z]{3}.*" is a regex with no counts. The first line matches and the second
     * does not, so the two are expected to come back together as one transaction.
     */
    public void testSegIdentifyByRegexWithoutHeader() {
	    	startHibernateAtYard1111();
	    	EdiBatch batch = createTestBatch();
	    	Serializable batchgkey = batch.getEdibatchGkey();
	    
	    	EdiSession edibatchSession = batch.getEdibatchSession();
	    	// A single part, with no header or footer count.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "[a-zA-Z]{3}.*");
	    	
	    	EdiSegment.create("ABS52055,CSX,NOTEMPLATE,COFC,ABS52055,1,3,119,2022,34246,85049,N,ACT", 1L, batch);
	    	// Starts with a digit and has no three-letter run, so it joins the group opened by the
	    	// line above.
	    	EdiSegment.create("1,1,34246,119,85049,85049,85049,85049,N,N,Y,Y,Y,Y,Y,Y,N,N,N,N,N,N", 2L, batch);
	    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
	    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
			endHibernate();
			
			startHibernateAtYard1111();
			batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
			try {
		    	AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
		    	assertTrue("Batch processor doesnot have hasNext value", batchProcessor.hasNext());
		    	
		    	// Both lines are returned in one transaction, in their original order.
		    	List tran = batchProcessor.next();
				assertNotNull("Batch processor doesnot have next value",tran);	
				String tranStr = byteArrayInputStreamtoString(tran);
				ByteArrayInputStream body1 = appendLineFeed("ABS52055,CSX,NOTEMPLATE,COFC,ABS52055,1,3,119,2022,34246,85049,N,ACT");
				ByteArrayInputStream body2 = appendLineFeed("1,1,34246,119,85049,85049,85049,85049,N,N,Y,Y,Y,Y,Y,Y,N,N,N,N,N,N");
				List<ByteArrayInputStream> arrayList = new ArrayList<ByteArrayInputStream>();
				arrayList.add(body1);
				arrayList.add(body2);
				String convertedStr=byteArrayInputStreamtoString(arrayList);
				assertEquals("Incorrect value for split segment", convertedStr,tranStr);
				assertEquals("Invalid current transaction count", 1,batchProcessor.getCurrentTransactionCount());
				
				// A single matching line gives a single transaction.
				assertFalse("Batch processor has next value", batchProcessor.hasNext());
				assertNull(batchProcessor.next());
	
			}catch (BizViolation inBizViolation){
				failOnException("", inBizViolation);
			}finally {
				setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
			}
	    	endHibernate();  
	 }
    
    
    /**
     * Each block below writes its regex setting, then reads the batch with it: a setting of two
     * parts is rejected with EDI_INVALID_SEGMENT_IDENTIFIER_BY_REGEX, a count that is not a number
     * with EDI_ERROR_SEGMENT_IDENTIFIER_BY_REGEX_NON_NUMERIC. The first is "[a-zA-Z]{3}.*,0", which
     * has the regex first and only two parts.
     */
    public void testSegIdentifyByRegexWithAdjustedSetting1() {
    	startHibernateAtYard1111();
    	EdiBatch batch = createTestBatch();
    	Serializable batchgkey = batch.getEdibatchGkey();
    	
    	EdiSession edibatchSession = batch.getEdibatchSession();
    	// The session key is kept so each later block can reload the session before rewriting its
    	// setting.
    	Serializable sessionGkey = edibatchSession.getEdisessGkey();
    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "[a-zA-Z]{3}.*,0");
    	
    	// One body line is enough, since every block except the third is expected to fail before
    	// any grouping takes place.
    	EdiSegment.create("BODY1", 1L, batch);
    	long tranValue = (Long) EdiUtil.getConfigValue(edibatchSession,ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
    	setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, 1);
		endHibernate();
		
		startHibernateAtYard1111();
		batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, batchgkey);
		try {
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
	    	assertTrue("Batch processor does not have hasNext value", batchProcessor.hasNext());
	    	
	    	// The assertions expect the setting to be rejected when next() reads the batch, after
	    	// resolving and hasNext have already succeeded.
	    	batchProcessor.next();
	    	// Reached only if next() returns without a BizViolation.
	    	fail("The setting [a-zA-Z]{3}.*,0 is accepted");
		}catch (BizViolation inBizViolation){
			// Two parts, even with the regex first, is expected to count as an invalid format, not
			// as a non-numeric count.
			assertEquals(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_REGEX, inBizViolation.getMessageKey());
		}finally {
			// Restores the size saved before the first change; each block repeats this.
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		
		// This block and those after it each write their setting and resolve a new processor for
		// the same batch, which reads that setting.
		try {
	    	// Reloaded by key before createSetting changes the session's setting.
	    	edibatchSession = (EdiSession) _hibernateApi.load(EdiSession.class, sessionGkey);
	    	// "0,[a-zA-Z]{3}.*" has a header count and regex but no footer count.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "0,[a-zA-Z]{3}.*");
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
	    	assertTrue("Batch processor does not have hasNext value", batchProcessor.hasNext());
	    	
	    	batchProcessor.next();
	    	fail("The setting 0,[a-zA-Z]{3}.* is accepted");
		}catch (BizViolation inBizViolation){
			// Header count and regex without a footer count is again a two-part setting, with the
			// same key.
			assertEquals(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_REGEX, inBizViolation.getMessageKey());
		}finally {
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		
		try {
	    	edibatchSession = (EdiSession) _hibernateApi.load(EdiSession.class, sessionGkey);
	    	// "0,[a-zA-Z]{3}.*,0," has a trailing comma after the footer count. The empty part after
	    	// it is dropped, so the setting is accepted and the body is read.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "0,[a-zA-Z]{3}.*,0,");
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
	    	assertTrue("Batch processor does not have hasNext value", batchProcessor.hasNext());
	    	
	    	// BODY1 starts with three letters, so it matches the body regex and next() returns a
	    	// transaction.
	    	assertNotNull("Batch processor does not have next value", batchProcessor.next());
		}catch (BizViolation inBizViolation){
			// Here any BizViolation is a failure, because this setting is expected to be accepted.
			failOnException("", inBizViolation);
		}finally {
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		
		try {
	    	edibatchSession = (EdiSession) _hibernateApi.load(EdiSession.class, sessionGkey);
	    	// An "x" in the header-count place is not a number.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "x,[a-zA-Z]{3}.*,0,");
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
	    	assertTrue("Batch processor does not have hasNext value", batchProcessor.hasNext());
	    	
	    	batchProcessor.next();
	    	fail("The setting x,[a-zA-Z]{3}.*,0, is accepted");
		}catch (BizViolation inBizViolation){
			// Four parts, with the last one empty, pass the format check, so the non-numeric key
			// is expected instead.
			assertEquals(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_REGEX_NON_NUMERIC, inBizViolation.getMessageKey());
		}finally {
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		
		try {
	    	edibatchSession = (EdiSession) _hibernateApi.load(EdiSession.class, sessionGkey);
	    	// The same check on the footer count: an "x" after the regex.
	    	createSetting(edibatchSession, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId(), "0,[a-zA-Z]{3}.*,x,");
			AbstractEdiInboundFlatFileBatchProcessor batchProcessor = EdiUtil.resolveFlatFileProcessor(batch);
	    	assertTrue("Batch processor does not have hasNext value", batchProcessor.hasNext());
	    	
	    	batchProcessor.next();
	    	fail("The setting 0,[a-zA-Z]{3}.*,x, is accepted");
		}catch (BizViolation inBizViolation){
			// A non-numeric footer count is expected to give the same key as a non-numeric header
			// count.
			assertEquals(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_REGEX_NON_NUMERIC, inBizViolation.getMessageKey());
		}finally {
			setSetting(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE, tranValue);
		}
		// One Hibernate session covers all five blocks, and it ends here.
		endHibernate();
	}
    

    private static String byteArrayInputStreamtoString(List<ByteArrayInputStream> inStreamList) {
		// An empty list gives the empty string.
		StringBuilder returnValue= new StringBuilder("");
		for(ByteArrayInputStream stream:inStreamList) {
	    	try {
	            // Reset returns to the mark, which for a new ByteArrayInputStream is the start, so
	            // streams already read by the processor are read again in full.
	            stream.reset();
	            // After reset this is the whole byte count; for "BODY1\n" it is 6.
	            int size = stream.available();
	            char[] theChars = new char[size];
	            byte[] bytes = new byte[size];
	            
	            // A ByteArrayInputStream returns all the requested bytes when that many remain, so
	            // one read fills the array.
	            stream.read(bytes, 0, size);
	            // Each byte is masked to 0..255 and taken as a char, one character per byte; for
	            // example, byte 10 becomes '\n'.
	            for(int i=0; i< size;)
	                theChars[i] = (char)(bytes[i++]&0xff);
	            // Streams are appended in list order, so the result is the lines joined end to
	            // end, each keeping its own line feed.
	            returnValue=returnValue.append(theChars);       
	        } finally {
		        if(stream != null) {
		            try {
		                // Closing a ByteArrayInputStream has no effect, but close declares
		                // IOException, so it must be caught.
		                stream.close();
		            } catch (IOException e) {
		            	LOGGER.error(e.getStackTrace());
		            }
		        }
	        }
		}
        return returnValue.toString();        
    }
    
    // Method to find or create inbound mailbox.
    private static EdiMailbox findOrCreateInboundMailbox(EdiTradingPartner inPartner, String inMailboxName,
                                                         LineOperator inOperator) {
        // The inbox folder is the build folder path, then the operator's getBzuId value, then a
        // folder named IN; the direction is R and the communication type is NONE.
        Inbox mailbox = Inbox.findOrCreateInbox(inPartner, inMailboxName,
                                                           FileUtil.getBuildFolderPath() + inOperator.getBzuId() + File.separator + "IN",
                                                           EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.NONE,
                                                           null, null, null, null);
        // Saved after the find-or-create call returns.
        HibernateApi.getInstance().save(mailbox);
        return mailbox;
    }

    // Method to find or create inbound session.
    private static EdiSession findOrCreateInboundSession(String inSessionName, EdiTradingPartner inPartner, EdiMessageMap inMap) {
        // Giving the session the map ties batches created in this session to that map; the status
        // is COMPLETE.
        EdiSession session = EdiSession.findOrCreateEdiSession(inSessionName, inPartner, inSessionName,
                                                           EdiMessageDirectionEnum.R, EdiStatusEnum.COMPLETE, null, inMap);
        // Saved after the find-or-create call, as the mailbox is.
        HibernateApi.getInstance().save(session);
        return session;
    }
    
}
