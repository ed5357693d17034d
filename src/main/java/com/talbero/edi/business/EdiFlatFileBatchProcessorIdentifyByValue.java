/*
 * Splits an inbound flat-file EDI batch by matching the start of each segment's text rather than
 * by counting segments. With three comma-separated setting values, the second marks the body:
 * every segment before the first one starting with it becomes the header. The single segment
 * starting with the third value, plus all segments after it, becomes the footer. The sequence
 * numbers stored in the two providers then bound the body query built by createDomainQuery. Any
 * other accepted count uses only the first value, as the body key, and finds no header or footer.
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
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * To identify segment by value
 *
 */
public class EdiFlatFileBatchProcessorIdentifyByValue extends AbstractEdiInboundFlatFileBatchProcessor {

  /**
   * Constructor
   * @param inBatch
   * @param inSetting
   * @throws BizViolation
   */
  public EdiFlatFileBatchProcessorIdentifyByValue(EdiBatch inBatch, AbstractConfig inSetting) throws BizViolation {
    _batch = inBatch;
    _setting = inSetting;
  }

  /**
   * Create query for this case
   * @return
   */
  @Override
  protected DomainQuery createDomainQuery() throws BizViolation {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEGMENT)
        .addDqField(EdiField.EDISEG_SEQ)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));

    // The header boundary sits one below the first body segment, so the strict greater-than keeps
    // that body segment; the footer boundary is the footer segment itself, so the strict less-than
    // drops it.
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

    // Accepts one, two or three values; an empty setting splits into zero values and is rejected.
    if(StringUtils.split(_settingValue, ',').length < 1 ||
        StringUtils.split(_settingValue, ',').length > 3){
      throw BizViolation.create(EdiPropertyKeys.EDI_INVALID_SEGMENT_IDENTIFIER_BY_VALUE, null, _settingValue);
    }

  }



  /**
   * Find header and footer segments
   * @throws BizViolation
   */
  @Override
  protected void findHeaderAndFooterSegments() throws BizViolation {
    String[] settingValues = StringUtils.split(_settingValue, ',');
    // The body key also serves as the header marker; a two-value setting falls to the else branch,
    // which reads only its first value.
    if (settingValues.length == 3) {
      _bodyKey = settingValues[1];
      findHeaderSegments(settingValues[1]);
      findFooterSegments(settingValues[2]);
    } else {
      _bodyKey = settingValues[0];
    }
  }

  /**
   * Find header segments
   * @param inBodyValue
   */
  private void findHeaderSegments(String inBodyValue){
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEQ)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqPredicate(PredicateFactory.like(EdiField.EDISEG_SEGMENT, (inBodyValue + "%")))
        .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
    dq.setMaxResults(1); // we only want one result back
    QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    if(result == null || result.getTotalResultCount() == 0){
      return;
    }
    _headerSegementProvider = new SegmentProvider();
    // Example: if the first body segment has sequence 3, the boundary is 2 and the header is every
    // segment numbered 2 or lower.
    _headerSegementProvider.setSequenceNbr((Long)result.getValue(0, EdiField.EDISEG_SEQ) - 1);

    // The provider already exists at this point, so even if this query finds nothing (for instance
    // when the body starts at sequence 1, giving boundary 0), createDomainQuery still filters on
    // the boundary, while the segment list stays unset.
    dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEGMENT)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqPredicate(PredicateFactory.le(EdiField.EDISEG_SEQ, _headerSegementProvider.getSequenceNbr()))
        .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
    result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    if(result == null || result.getTotalResultCount() == 0){
      return;
    }

    List headerList = new ArrayList<>();
    for(int i = 0; i < result.getTotalResultCount(); i++){
      String strSegment = (String) result.getValue(i, EdiField.EDISEG_SEGMENT);
      headerList.add(convertToByteArrayInputStream(strSegment));
    }
    _headerSegementProvider.setSegmentList(headerList);
  }

  /**
   * Find footer segments
   * @param inFooterValue
   * @throws BizViolation
   */
  private void findFooterSegments(String inFooterValue) throws BizViolation {
    List footerList = new ArrayList<>();
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEQ)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqPredicate(PredicateFactory.like(EdiField.EDISEG_SEGMENT, (inFooterValue + "%")))
        .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
    QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    if(result == null || result.getTotalResultCount() == 0){
      return;
    }
    // A second match aborts processing with a BizViolation naming the footer value, before any
    // footer provider is created.
    if (result.getTotalResultCount() > 1) {//has more then one footer
      throw BizViolation.create(EdiPropertyKeys.EDI_ERROR_SEGMENTS_HAS_MANY_FOOTER, null, inFooterValue);
    }
    _footerSegementProvider = new SegmentProvider();
    _footerSegementProvider.setSequenceNbr((Long)result.getValue(0, EdiField.EDISEG_SEQ));

    dq = QueryUtils.createDomainQuery("EdiSegment")
        .addDqField(EdiField.EDISEG_SEGMENT)
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, _batch.getEdibatchGkey()))
        .addDqPredicate(PredicateFactory.ge(EdiField.EDISEG_SEQ, _footerSegementProvider.getSequenceNbr()))
        .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
    result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
    if(result == null || result.getTotalResultCount() == 0){
      return;
    }
    for(int i = 0; i < result.getTotalResultCount(); i++){
      String strSegment = (String) result.getValue(i, EdiField.EDISEG_SEGMENT);
      footerList.add(convertToByteArrayInputStream(strSegment));
    }
    _footerSegementProvider.setSegmentList(footerList);
  }

}
