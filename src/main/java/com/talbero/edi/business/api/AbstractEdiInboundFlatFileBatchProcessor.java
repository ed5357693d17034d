/*
 * Pages through the stored segments of an inbound flat-file EdiBatch and returns them as chunks of
 * byte streams. Each chunk holds up to a configured number of transactions, framed by optional
 * header and footer segments. The first hasNext call reads the delimiters, setting value and
 * transaction size from the batch, then runs the subclass hooks validateSetting and
 * findHeaderAndFooterSegments and executes the subclass's domain query. Each call to next then
 * resumes the result where the last call stopped, and increaseTranCount decides after every
 * segment whether a transaction has ended. _batch and _setting must be set before the first
 * hasNext call.
 */
package com.talbero.edi.business.api;

import com.talbero.argo.ArgoConfig;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.framework.configuration.AbstractConfig;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractEdiInboundFlatFileBatchProcessor {

  protected abstract DomainQuery createDomainQuery() throws BizViolation;

  /**
   * This hook runs before findHeaderAndFooterSegments and the query; the default accepts any
   * setting.
   */
  protected void validateSetting() throws BizViolation {

  }

  private void process() throws BizViolation {
    _delimiters = _batch.getEdibatchInterchange().getEdiintDelimiters();
    _settingValue = (String) EdiUtil.getConfigValue(_batch.getEdibatchSession(), _setting);
    _tranSize = (Long) EdiUtil.getConfigValue(_batch.getEdibatchSession(), ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);

    executeDomainQuery();
  }

  protected abstract void findHeaderAndFooterSegments() throws BizViolation;

  private void executeDomainQuery() throws BizViolation {
    validateSetting();
    findHeaderAndFooterSegments();
    _result = HibernateApi.getInstance().findValuesByDomainQuery(createDomainQuery());
    if (_result != null && _result.getTotalResultCount() != 0) {
      if (_result.getTotalResultCount() > 0) {
        _hasNext = true;
      }
      _isQueryExecuted = true;
    }
  }

  public boolean hasNext() throws BizViolation {
    // The query runs lazily on the first call; later calls return the stored flag.
    if (!_isQueryExecuted) {
      process();
    }
    return _hasNext;
  }

  @Nullable
  public List next() {
    if (!_hasNext) {
      return null;
    }

    List resultList = new ArrayList();

    if (_headerSegementProvider != null) {
      resultList.addAll(_headerSegementProvider.getSegementList());
    }

    // The loop resumes at _size, the number of segments already handed out, so each chunk
    // continues where the previous one stopped.
    for (int i = _size; i < _result.getTotalResultCount(); i++) {
      String strSegment = (String) _result.getValue(i, EdiField.EDISEG_SEGMENT);
      resultList.add(convertToByteArrayInputStream(strSegment));
      _size = i + 1;
      increaseTranCount(_size);
      if (_isTransactionCompleted) {
        // A chunk closes only at a transaction boundary where the running count is a multiple of
        // _tranSize, which must be non-null and non-zero. For example, splitting by line with
        // _bodyLength 3, _tranSize 2 and 9 segments, the first call returns segments 0 to 5
        // between header and footer. The second call returns segments 6 to 8 through the code
        // after the loop.
        if (getCurrentTransactionCount() % _tranSize == 0) {
          if (_footerSegementProvider != null) {
            resultList.addAll(_footerSegementProvider.getSegementList());
          }
          if (_size == _result.getTotalResultCount()) {
            _hasNext = false;
          }
          _isTransactionCompleted = false;
          return resultList;
        }
      }
    }

    if (_footerSegementProvider != null) {
      resultList.addAll(_footerSegementProvider.getSegementList());
    }
    _size = _result.getTotalResultCount() - 1;
    _hasNext = false;
    // A trailing partial transaction is still counted, as when splitting by line leaves fewer than
    // _bodyLength segments at the end.
    if (!_isTransactionCompleted) {
      _currentTransactionCount++;
    }
    _isTransactionCompleted = false;

    return resultList;
  }

  private void increaseTranCount(int inSize) {
    // inSize is the number of segments consumed. When splitting by value or regex it is also the
    // index of the next segment, which is checked for a transaction start.
    if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId().equals(_setting.getConfigId())) {
      // Splitting by line makes every transaction exactly _bodyLength segments, so that value must
      // be set and non-zero.
      if (inSize % _bodyLength == 0) {
        _currentTransactionCount++;
        _isTransactionCompleted = true;
      } else {
        _isTransactionCompleted = false;
      }
    } else if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId().equals(_setting.getConfigId())) {
      // The last segment of the result always ends a transaction.
      if (inSize == _result.getTotalResultCount()) {
        _currentTransactionCount++;
        _isTransactionCompleted = true;
      } else {
        String startAtStr = (String) _result.getValue(inSize, EdiField.EDISEG_SEGMENT);
        if (startAtStr.startsWith(_bodyKey)) {
          _currentTransactionCount++;
          _isTransactionCompleted = true;
        } else {
          _isTransactionCompleted = false;
        }
      }
    } else if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId().equals(_setting.getConfigId())) {
      if (inSize == _result.getTotalResultCount()) {
        _currentTransactionCount++;
        _isTransactionCompleted = true;
      } else {
        String startAtStr = (String) _result.getValue(inSize, EdiField.EDISEG_SEGMENT);
        if (startAtStr.matches(_bodyKey)) {
          _currentTransactionCount++;
          _isTransactionCompleted = true;
        } else {
          _isTransactionCompleted = false;
        }
      }
    }
  }

  protected ByteArrayInputStream convertToByteArrayInputStream(String inSegment) {
    ByteArrayInputStream sourceStream;
    // The delimiter may be stored as a two-character escape or as the real control character;
    // either form appends the real newline or carriage return. Any other delimiter leaves the
    // segment unchanged.
    if (("\\n").equals(_delimiters) || ("\n").equals(_delimiters)) {
      inSegment = inSegment + '\n';
      sourceStream = new ByteArrayInputStream(inSegment.getBytes());
    } else if (("\\r").equals(_delimiters) || ("\r").equals(_delimiters)) {
      inSegment = inSegment + '\r';
      sourceStream = new ByteArrayInputStream(inSegment.getBytes());
    } else {
      sourceStream = new ByteArrayInputStream(inSegment.getBytes());
    }
    return sourceStream;
  }

  /**
   * Holds a fixed list of ByteArrayInputStreams to place before or after every chunk, together
   * with the sequence number it was given.
   */
  public static class SegmentProvider {

    private Long _sequenceNbr;
    private List _segmentList;

    public void setSequenceNbr(Long inSequenceNbr) {
      _sequenceNbr = inSequenceNbr;
    }

    public void setSegmentList(List inSegmentList) {
      _segmentList = inSegmentList;
    }

    /**
     * The same streams go into every chunk, and the translation of a chunk reads them to their
     * end, so each chunk gets them rewound to their start.
     */
    private List getSegementList() {
      for (Object segment : _segmentList) {
        ((ByteArrayInputStream) segment).reset();
      }
      return _segmentList;
    }

    public Long getSequenceNbr() {
      return _sequenceNbr;
    }
  }

  private Long _tranSize = null;
  private QueryResult _result;
  private boolean _hasNext;
  /**
   * Counts the transactions ended so far across all chunks; it is not reset between calls to next.
   */
  private int _currentTransactionCount;
  protected String _bodyKey;
  /**
   * Counts the segments consumed so far, which is also the index of the next segment to read.
   */
  private int _size;
  private String _delimiters;
  protected Long _bodyLength;
  protected EdiBatch _batch;

  protected static final char COMMA = ',';
  protected AbstractConfig _setting;
  protected String _settingValue;
  protected SegmentProvider _headerSegementProvider;
  protected SegmentProvider _footerSegementProvider;
  /**
   * increaseTranCount sets this when the segment just added closes a transaction; it is cleared
   * each time a chunk is returned.
   */
  private boolean _isTransactionCompleted;
  private boolean _isQueryExecuted;

  public int getCurrentTransactionCount() {
    return _currentTransactionCount;
  }
}
