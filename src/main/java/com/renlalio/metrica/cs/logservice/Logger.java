package com.renlalio.metrica.cs.logservice;

import java.text.MessageFormat;

/**
 * Logs LogMessages for one context through java.util.logging.
 */
public class Logger {
	/** The java.util.logging logger of the context. */
	private final java.util.logging.Logger m_logger;

	/**
	 * Creates a logger writing to the given java.util.logging logger.
	 * 
	 * @param logger The java.util.logging logger of the context.
	 */
	Logger(java.util.logging.Logger logger) {
		m_logger = logger;
	}

	/**
	 * Logs a message that has no parameters.
	 * 
	 * @param logMessage The message to log.
	 */
	public void log(LogMessage logMessage) {
		log(logMessage, new LogMessageParameters());
	}

	/**
	 * Formats the message pattern with the parameters and logs it at the message's level.
	 * 
	 * @param logMessage The message to log.
	 * @param params The values of the pattern's placeholders.
	 */
	public void log(LogMessage logMessage, LogMessageParameters params) {
		if (willBeLogged(logMessage)) {
			m_logger.log(logMessage.getLevel(), MessageFormat.format(logMessage.getPattern(), params.toArray()));
		}
	}

	/**
	 * @param logMessage The message that may be logged.
	 * @return Whether the message's level is logged now.
	 */
	public boolean willBeLogged(LogMessage logMessage) {
		return m_logger.isLoggable(logMessage.getLevel());
	}
}
