/*
 * Routes the transformation library's logging calls to a log4j logger for this class at the
 * matching level; fatalError goes to log4j fatal.
 */
package com.talbero.edi.business.translator;

import com.xenos.transform.LogInterface;

import org.apache.log.Priority;
import org.apache.log4j.Logger;

public class EdiTranformerLogger implements LogInterface {

	public void debug(String inString) {	
		LOGGER.debug(inString);
	}
	
	public void debug(String inString, Throwable inThrowable) {	
		LOGGER.debug(inString, inThrowable);
	}

	public void info(String inString) {	
		LOGGER.info(inString);
	}
	
	public void info(String inString, Throwable inThrowable) {	
		LOGGER.info(inString, inThrowable);
	}

	public void warn(String inString) {	
		LOGGER.warn(inString);
	}
	
	public void warn(String inString, Throwable inThrowable) {	
		LOGGER.warn(inString, inThrowable);
	}

	public void error(String inString) {	
		LOGGER.error(inString);
	}
	
	public void error(String inString, Throwable inThrowable) {
		LOGGER.error(inString, inThrowable);
	}

    public void fatalError(String inString) {	
		LOGGER.fatal(inString);
	}

	public void fatalError(String inString, Throwable inThrowable) {	
		LOGGER.fatal(inString, inThrowable);
	}
	
	/**
	 * Calls that carry a Priority are accepted and write nothing, with or without a throwable.
	 */
	public void log(Priority inPriority, String inString) {
	}

	public void log(Priority inPriority, String inString, Throwable inThrowable) {
	}

	/**
	 * Returns false whatever level the log4j logger is set to; the debug and info methods above
	 * still forward when called directly.
	 */
	public boolean isDebugEnabled() {
		return false;
	}

	public boolean isInfoEnabled() {
		return false;
	}

	
	private static final Logger LOGGER  = Logger.getLogger(EdiTranformerLogger.class);

}
