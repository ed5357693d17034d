/*
 * Declares the rule lists that an EDI message format supplies for its header, detail, summary and
 * common parts.
 */
package com.talbero.edi.business.entity;

import java.util.List;

public interface EdiMessageFormat {
    public List createMsgHeaderRules();
    
    public List createMsgDetailRules(String inMsgName);
    
    public List createMsgSummaryRules();
    
    public List createMessageCommonRules();
}
