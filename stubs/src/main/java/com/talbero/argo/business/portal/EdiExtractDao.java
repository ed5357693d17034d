package com.talbero.argo.business.portal;

import com.talbero.argo.business.api.EdiExtractor;
import com.talbero.framework.portal.UserContext;
import org.quartz.JobExecutionContext;

/**
 * Stand-in for the host application's extract state: what one outbound EDI extract works with,
 * handed from step to step.
 */
public class EdiExtractDao {

    private EdiExtractor _extractor;
    private JobExecutionContext _ediJobContext;
    private UserContext _ediUserContext;
    private String _interchangeRecipientId;

    public EdiExtractor getExtractor() {
        return _extractor;
    }

    public void setExtractor(EdiExtractor inExtractor) {
        _extractor = inExtractor;
    }

    public JobExecutionContext getEdiJobContext() {
        return _ediJobContext;
    }

    public void setEdiJobContext(JobExecutionContext inEdiJobContext) {
        _ediJobContext = inEdiJobContext;
    }

    public UserContext getEdiUserContext() {
        return _ediUserContext;
    }

    public void setEdiUserContext(UserContext inEdiUserContext) {
        _ediUserContext = inEdiUserContext;
    }

    public String getInterchangeRecipientId() {
        return _interchangeRecipientId;
    }

    public void setInterchangeRecipientId(String inInterchangeRecipientId) {
        _interchangeRecipientId = inInterchangeRecipientId;
    }
}
