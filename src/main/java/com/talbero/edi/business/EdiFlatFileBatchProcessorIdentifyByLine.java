/*
 * Splits an inbound flat-file EDI batch into header, body and footer segments by sequence
 * position. The split is driven by a comma-separated setting of three counts: header, body and
 * footer. validateSetting checks that the setting has three numeric parts.
 * findHeaderAndFooterSegments then loads the first header-count and the last footer-count segments
 * into providers and records their boundary sequence numbers. It must run before
 * createDomainQuery, which uses those boundaries so the body query returns only the segments
 * strictly between header and footer, in ascending sequence.
 */
package com.talbero.edi.business;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.AbstractEdiInboundFlatFileBatchProcessor;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.framework.configuration.AbstractConfig;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Purpose :  To process the flat file Edi batches.
 */
public class EdiFlatFileBatchProcessorIdentifyByLine extends AbstractEdiInboundFlatFileBatchProcessor
{
	/**
	 * Only stores the batch and the setting in inherited fields; the setting value is parsed later
	 * by the validation and header/footer methods.
	 */
	public EdiFlatFileBatchProcessorIdentifyByLine(EdiBatch inEdiBatch, AbstractConfig inProcessingSetting)
			throws BizViolation {
		_batch = inEdiBatch;
		_setting = inProcessingSetting;
	}
	
	@Override
	protected DomainQuery createDomainQuery() {
		DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
				.addDqField(EdiField.EDISEG_SEGMENT)
				.addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
				.addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
		// With a header, every segment up to and including the last header sequence is excluded;
		// for example, a header ending at seq 2 leaves seq 3 onward.
		if(_headerSegementProvider != null)
		{
			dq.addDqPredicate(PredicateFactory.gt(EdiField.EDISEG_SEQ, _headerSegementProvider.getSequenceNbr()));
		}
		
		// Likewise, a footer starting at seq 98 stops the body at seq 97; with neither provider
		// set, the whole batch is returned.
		if(_footerSegementProvider != null)
		{
			dq.addDqPredicate(PredicateFactory.lt(EdiField.EDISEG_SEQ, _footerSegementProvider.getSequenceNbr()));
		}
		
		return dq;
	}

	@Override
	protected void validateSetting() throws BizViolation {
		super.validateSetting();
		// StringUtils.split treats adjacent commas as one separator, so "2,,1" yields only two
		// parts and fails here; any parts past the third are ignored.
		String[] strings = StringUtils.split(_settingValue, ',');
		if(strings.length < 3)
			throw BizViolation.create(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_LINE, null, _settingValue);
		String[] argStrings = StringUtils.split(_settingValue, ',');
		// The checks run footer, then body, then header, so the footer's value is reported first;
		// isNumeric accepts digits only, rejecting negative or decimal counts.
		String footerLengthStr = argStrings[2];
		if(StringUtils.isBlank(footerLengthStr) || !StringUtils.isNumeric(footerLengthStr))
		{
			throw BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC, null, footerLengthStr);
		}
		
		String bodyLengthStr = argStrings[1];
		if(StringUtils.isBlank(bodyLengthStr) || !StringUtils.isNumeric(bodyLengthStr))
		{
			throw BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC, null, bodyLengthStr);
		}
		
		String headerLengthStr = argStrings[0];
		if(StringUtils.isBlank(headerLengthStr) || !StringUtils.isNumeric(headerLengthStr))
		{
			throw BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_LINE_NON_NUMERIC, null, headerLengthStr);
		}
	}

	@Override
	protected void findHeaderAndFooterSegments() throws BizViolation {
		String[] argStrings = StringUtils.split(_settingValue, ',');
		String headerLengthStr = argStrings[0];		
		// The body count is kept in the inherited _bodyLength; only the header and footer counts
		// drive the queries in this class.
		_bodyLength = Long.valueOf(argStrings[1]);
		String footerLengthStr = argStrings[2];
		findHeaderSegments(Long.valueOf(headerLengthStr));
		findFooterSegments(Long.valueOf(footerLengthStr));
	}

	private void findHeaderSegments(Long inHeaderSize) {
		// A zero count leaves the header provider null, so createDomainQuery adds no lower bound.
		if(inHeaderSize == 0)
			return;
		// Selects sequences up to the header count, assuming numbering from 1: a count of 2
		// returns seq 1 and 2 if present, and gaps give fewer headers.
		DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
		.addDqField(EdiField.EDISEG_SEGMENT)
		.addDqField(EdiField.EDISEG_SEQ)
		.addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
		.addDqPredicate(PredicateFactory.le(EdiField.EDISEG_SEQ, inHeaderSize))
		.addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
		QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if(result == null || result.getTotalResultCount() == 0)
			return;
		_headerSegementProvider = new SegmentProvider();
		List headerList = new ArrayList();
		for(int i = 0 ; i < result.getTotalResultCount() ; i++)
		{
			String strSegment = (String)result.getValue(i, EdiField.EDISEG_SEGMENT);
			headerList.add(convertToByteArrayInputStream(strSegment));
			//the last header segment
			if(i + 1 == result.getTotalResultCount())
			{
				// With ascending order, the last row holds the highest header sequence, which
				// becomes the body's exclusive lower bound.
				_headerSegementProvider.setSequenceNbr((Long)result.getValue(i, EdiField.EDISEG_SEQ));
			}
				
		}
		
		_headerSegementProvider.setSegmentList(headerList);
	}
	
	private void findFooterSegments(Long inFooterSize) {
		if(inFooterSize == 0)
			return;
		DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
		.addDqField(EdiField.EDISEG_SEGMENT)
		.addDqField(EdiField.EDISEG_SEQ)		
		.addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))		
		.addDqOrdering(Ordering.desc(EdiField.EDISEG_SEQ));
		// Descending order capped at the footer count picks the tail: a count of 3 over seq 1..100
		// returns 100, 99, 98.
		dq.setMaxResults(inFooterSize.intValue());
		
		QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if(result == null || result.getTotalResultCount() == 0)
			return;
		_footerSegementProvider = new SegmentProvider();
		List footerList = new ArrayList();
		for(Iterator itr = result.getIterator() ; itr.hasNext(); )
		{
			Object[] v = (Object[])itr.next();
			footerList.add(convertToByteArrayInputStream((String)v[0]));
			// The final iterated row has the lowest footer sequence (98 in that example), which
			// becomes the body's exclusive upper bound.
			if(!itr.hasNext())
			{
				_footerSegementProvider.setSequenceNbr((Long)v[1]);
			}
				
		}
		// Reversing restores file order (98, 99, 100) before the list is stored.
		Collections.reverse(footerList);
		_footerSegementProvider.setSegmentList(footerList);		
	}
}
