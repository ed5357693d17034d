/*
 * Represents a queued interchange as a file name plus a mailbox, and hands it to an EdiAdaptor.
 * create saves a new record. send first checks that the file exists, logs at info level and only
 * then calls the adaptor. receive passes just the stored file name to the adaptor's getDocument.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.util.FileUtil;
import com.talbero.edi.business.api.EdiAdaptor;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;

import java.io.File;

import org.apache.log4j.Logger;

public class EdiQueuedInterchange extends EdiQueuedInterchangeHbr {

    public EdiQueuedInterchange() {
    }


    /**
     * Package-private; outside code goes through create, which also saves the record.
     */
    EdiQueuedInterchange(String inEdiFileName, EdiMailbox inMlbx) {
        setEdiquinFileName(inEdiFileName);
        setEdiquinMlbx(inMlbx);
    }

    public static EdiQueuedInterchange create(String inEdiFileName, EdiMailbox inMlbx) {
        EdiQueuedInterchange ediQueuedInterchange = new EdiQueuedInterchange(inEdiFileName, inMlbx);
        HibernateApi.getInstance().save(ediQueuedInterchange);
        return ediQueuedInterchange;
    }

    public boolean receive(EdiAdaptor inEdiAdaptor) throws BizFailure {
        // Returns the adaptor's getDocument result for the stored name; any BizFailure it throws
        // passes to the caller.
        return inEdiAdaptor.getDocument(getEdiquinFileName());
    }

    public boolean send(EdiAdaptor inAdaptor) {
		boolean success = false;
		String ediFileName = getEdiquinFileName();
		File file = FileUtil.getFile(ediFileName);
		// When the file is missing, the adaptor is never called and false is returned, so false
		// covers both a missing file and a failed send.
		if(file.exists()){
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Queued interchange file " + file);
			}
			success = inAdaptor.sendDocument(file);
		}else{
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Queued Interchange File " + ediFileName + " doesn't exist");
			}
		}
		
		return success;
    }

    private static final Logger LOGGER = Logger.getLogger(EdiQueuedInterchange.class);
}
