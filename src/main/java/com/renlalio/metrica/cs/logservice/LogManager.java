package com.renlalio.metrica.cs.logservice;

/**
 * Hands out the loggers of the log service.
 */
public class LogManager {
	/**
	 * Prevents instantiation of the class.
	 */
	private LogManager() {
	}

	/**
	 * Returns the logger of a context.
	 * 
	 * @param context The context to log for, the name of the java.util.logging logger.
	 * @return The logger of that context.
	 */
	public static Logger getLogger(String context) {
		return new Logger(java.util.logging.Logger.getLogger(context));
	}
}
