package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.logservice.LogManager;
import com.renlalio.metrica.cs.logservice.LogMessage;
import com.renlalio.metrica.cs.logservice.LogMessageParameters;
import com.renlalio.metrica.cs.logservice.Logger;

/**
 * Logger for the PropertyService, also used in other places in the code.
 * The class acts as a wrapper to the Logger, creating it lazily and retrying
 * periodically if the creation fails.
 *
 * @see com.renlalio.metrica.cs.logservice.Logger
 */
public class LoggerWrapper {
	/**
	 * Number of calls so far for log() methods. This is used to prevent the logger from being
	 * created over and over if it failed the first time.
	 */
	private static short m_loopCounter = 0;
	/** The logger is created once and for every log call, reused. */
	private static Logger myLogger = null;
	/** The logger tries to recreate himself every such number of log calls if it failed */
	private static final short NUM_OF_LOG_CALLS_BEFORE_RETRY = 20;
	/** The context to get the logger with. */
	private static final String CONTEXT = "com.renlalio.metrica.cs.propertyservice.client";
    
    /**
     * Prevents instantiation of the class.
     */
    private LoggerWrapper() {
    }
    
    /**
     * When this method is being called, it is clear that it is necesary to create the logger
     * if it is not yet created.
     */
    static void log(LogMessage logMessage) {
    	configureLogger();
    	if (myLogger != null) {
    		myLogger.log(logMessage);
    	}
    }
    
    /**
     * Returns false while no logger exists, so callers can skip building parameters for a message
     * that would be dropped anyway.
     */
    static boolean willBeLogged(LogMessage logMessage) {
    	configureLogger();
    	if (myLogger == null) {
    		return false;
    	} else {
    		return myLogger.willBeLogged(logMessage);
    	}
    }
    
    /**
     * When this method is being called, the call is dropped if the logger is not yet
     * created.
     */
    static void log(LogMessage logMessage, LogMessageParameters params) {
    	configureLogger();
    	if (myLogger != null) {
    		myLogger.log(logMessage, params);
    	}
    }
    
    private static void configureLogger() {
    	// Creation is tried on calls 0, 20, 40 and so on; the 19 calls in between return at once.
    	// When the short wraps to -32768, Java's signed remainder still hits 0 at every multiple
    	// of 20, so retries keep coming.
    	if (myLogger != null) {
    		//ok, the logger was already configured, return
    		return;
    	} else if (m_loopCounter++ % NUM_OF_LOG_CALLS_BEFORE_RETRY != 0) {
    		//do not configure the logger yet, wait a little bit until we retry
    		return;
    	}
    	//myLogger is null for some reason. try creating it
    	try {
    		// Any Throwable is caught, so a logging failure never reaches the caller; the logger
    		// stays null until the next retry.
    		myLogger = LogManager.getLogger(CONTEXT);
    	} catch (Throwable t) {
    		//getting the logger in this context failed
    		t.printStackTrace();
    		System.err.println("PropertyService: Failed to create a logger for context [" + CONTEXT + "]. Will try again later.");
    		//we'll try again later, when the next call to log() comes from this context. if it doesn't come, it means
    		//that we are not using the logger anyway, so no need to waste CPU cycles on the retries.
    	}
    }
        
}
