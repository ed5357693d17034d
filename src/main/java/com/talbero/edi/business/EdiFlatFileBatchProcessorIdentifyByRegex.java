/*
 * Splits an inbound flat-file EDI batch into header, body and footer segments. It uses a
 * comma-separated setting that holds either just a body key, or a header segment count, a body key
 * and a footer segment count. validateSetting checks the shape of that setting, and
 * findHeaderAndFooterSegments reads it again to load the leading and trailing segments into the
 * header and footer providers. createDomainQuery then uses the sequence numbers kept in those
 * providers to select only the body segments lying strictly between them.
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
 * To identify segment by regular expression
 *
 */
public class EdiFlatFileBatchProcessorIdentifyByRegex extends AbstractEdiInboundFlatFileBatchProcessor {

  /**
   * Constructor
   * @param inBatch
   * @param inSetting
   * @throws BizViolation
   */
  public EdiFlatFileBatchProcessorIdentifyByRegex(EdiBatch inBatch, AbstractConfig inSetting) throws BizViolation {
    _batch = inBatch;
    _setting = inSetting;
  }

  /**
   * Create query for this case
   * @return
   */
  @Override
  protected DomainQuery createDomainQuery() {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEGMENT)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));

    // With a header provider present, segments up to and including its sequence number are
    // dropped; with neither provider set, the query returns every segment of the batch in sequence
    // order.
    if (_headerSegementProvider != null) {
      //Need to execlude header
      dq.addDqPredicate(PredicateFactory.gt(EdiField.EDISEG_SEQ, _headerSegementProvider.getSequenceNbr()));
    }
    if (_footerSegementProvider != null) {
      //Need to execlude footer
      dq.addDqPredicate(PredicateFactory.lt(EdiField.EDISEG_SEQ, _footerSegementProvider.getSequenceNbr()));
    }
    return dq;
  }

  /**
   * Validate setting
   * @throws BizViolation
   */
  @Override
  protected void validateSetting() throws BizViolation {
    super.validateSetting();

    // StringUtils.split treats adjacent commas as one separator and drops empty parts, so "2,,3"
    // yields two values and is rejected below.
    String[] strings = StringUtils.split(_settingValue, ',');
    if (strings.length != 3 && strings.length != 1) {
      throw BizViolation.create(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_REGEX, null, _settingValue);
    }
    // Only the two counts are checked; the middle body key may be any text. isNumeric accepts
    // digits only, so "-1" or "1.5" fail with the non-numeric error.
    if (strings.length == 3) {
      String footerLengthStr = strings[2];
      if (StringUtils.isBlank(footerLengthStr) || !StringUtils.isNumeric(footerLengthStr)) {
        throw BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_REGEX_NON_NUMERIC, null, footerLengthStr);
      }
      String headerLengthStr = strings[0];
      if (StringUtils.isBlank(headerLengthStr) || !StringUtils.isNumeric(headerLengthStr)) {
        throw BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENT_IDENTIFIER_BY_REGEX_NON_NUMERIC, null, headerLengthStr);
      }
    }

  }



  /**
   * Find header and footer segments
   * @throws BizViolation
   */
  @Override
  protected void findHeaderAndFooterSegments() throws BizViolation {
    String[] settingValues = StringUtils.split(_settingValue, ',');
    // The three-part form is header count, body key, footer count; Long.valueOf relies on
    // validateSetting having accepted both counts as digits.
    if (settingValues.length == 3) {
      findHeaderSegments(Long.valueOf(settingValues[0]));
      _bodyKey = settingValues[1];
      findFooterSegments(Long.valueOf(settingValues[2]));
    } else {
      _bodyKey = settingValues[0];
    }
  }

  /**
   * Find header segments
   * @param inHeaderSize
   */
  private void findHeaderSegments(Long inHeaderSize){
    // A zero count returns before any header provider is created, so createDomainQuery adds no
    // lower bound.
    if(inHeaderSize == 0){
      return;
    }
    // Selects by sequence value, not by row count: a header size of 2 picks the segments numbered
    // 2 or lower, in ascending order.
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEGMENT)
        .addDqField(EdiField.EDISEG_SEQ)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqPredicate(PredicateFactory.le(EdiField.EDISEG_SEQ, inHeaderSize))
        .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
    QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    if (result == null || result.getTotalResultCount() == 0) {
      return;
    }
    _headerSegementProvider = new SegmentProvider();
    List headerList = new ArrayList<>();
    for(int i = 0; i < result.getTotalResultCount(); i++){
      String strSegment = (String) result.getValue(i, EdiField.EDISEG_SEGMENT);
      headerList.add(convertToByteArrayInputStream(strSegment));
      // The last row has the highest sequence number and becomes the header boundary; with rows 1
      // and 2 it stores 2, and the body query then keeps only sequences above 2.
      if (i + 1 == result.getTotalResultCount()) {
        _headerSegementProvider.setSequenceNbr((Long) result.getValue(i, EdiField.EDISEG_SEQ));
      }
    }
    _headerSegementProvider.setSegmentList(headerList);
  }

  /**
   * Find footer segments
   * @param inFooterSize
   */
  private void findFooterSegments(Long inFooterSize){
    if(inFooterSize == 0){
      return;
    }
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEGMENT)
        .addDqField(EdiField.EDISEG_SEQ)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqOrdering(Ordering.desc(EdiField.EDISEG_SEQ));
    // Descending order plus a row cap of the footer size fetches the last N segments of the batch.
    dq.setMaxResults(inFooterSize.intValue()); //Only read foot segment
    QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    if (result == null || result.getTotalResultCount() == 0) {
      return;
    }
    _footerSegementProvider = new SegmentProvider();
    List footerList = new ArrayList<>();

    Iterator iterator = result.getIterator();
    while (iterator.hasNext()) {
      // Each row holds the selected fields in the order they were added, so index 0 is the segment
      // text and index 1 its sequence number.
      Object[] v = (Object[])iterator.next();
      footerList.add(convertToByteArrayInputStream((String) v[0]));
      // Rows arrive highest first, so the final row carries the lowest footer sequence; with
      // segments 1..10 and a footer size of 2, rows 10 and 9 give a boundary of 9 and the body
      // stops at 8.
      if (!iterator.hasNext()) { //latest one
        _footerSegementProvider.setSequenceNbr((Long) v[1]);
      }
    }

    // Reversing restores ascending order, so the footer list in that example becomes 9 then 10.
    Collections.reverse(footerList);
    _footerSegementProvider.setSegmentList(footerList);
  }

}
