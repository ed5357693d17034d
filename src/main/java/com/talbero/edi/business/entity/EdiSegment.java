/*
 * Creates and updates EDI segment rows. Constructors fill in the batch, interchange, trimmed text,
 * sequence and status, and the create factories build and save in one step. Later steps move a
 * segment to a batch or a new status together with a message sequence.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.framework.persistence.HibernateApi;

public class EdiSegment extends EdiSegmentHbr {

    public EdiSegment() {

    }

    /**
     * inBatch must be non-null, since its interchange is read; a null segment text leaves the text
     * unset instead of trimming it.
     */
    public EdiSegment(String inSegment,Long inSeq,EdiBatch inBatch, EdiProcessEnum inProcessEnum,Long inMsgSeq) {
        setEdisegBatch(inBatch);
        setEdisegInterchange(inBatch.getEdibatchInterchange());
        if (inSegment != null) {
            setEdisegSegment(inSegment.trim());
        }        
        setEdisegSeq(inSeq);
        setEdisegStatus(inProcessEnum);
        setEdisegMsgSeq(inMsgSeq);

    }

    /**
     * Used when no batch is known; the status starts at load, and the batch and message sequence
     * stay null.
     */
    public EdiSegment(EdiInterchange inInterchange, String inSegment,Long inSeq) {
        setEdisegInterchange(inInterchange);
        if (inSegment != null) {
            setEdisegSegment(inSegment.trim());
        }
        setEdisegSeq(inSeq);
        setEdisegStatus(EdiProcessEnum.load);

    }

    /**
     * Saves a load-status segment with no message sequence.
     */
    public static EdiSegment create(String inSegment,Long inSeq,EdiBatch inBatch) {
        EdiSegment segment = new EdiSegment(inSegment,inSeq,inBatch,EdiProcessEnum.load,null);
        HibernateApi.getInstance().save(segment);
        return segment;

    }
    public static EdiSegment create(String inSegment,Long inSeq,EdiBatch inBatch, EdiProcessEnum inProcessEnum,Long inMsgSeq) {
        EdiSegment segment = new EdiSegment(inSegment,inSeq,inBatch,inProcessEnum,inMsgSeq);
        HibernateApi.getInstance().save(segment);
        return segment;

    }
    /**
     * The long message sequence is boxed, and the status becomes classify.
     */
    public void markClassified(EdiBatch inEdiBatch,long inMsgSeq) {
        setEdisegBatch(inEdiBatch);
        setEdisegMsgSeq(inMsgSeq);
        setEdisegStatus(EdiProcessEnum.classify);
    }

    public void updateSegStatusAndMsgSeq(EdiProcessEnum inProcessEnum,Long inMsgSeq) {
        setEdisegMsgSeq(inMsgSeq);
        setEdisegStatus(inProcessEnum);    	
    }
}
