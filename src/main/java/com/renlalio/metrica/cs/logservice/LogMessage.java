package com.renlalio.metrica.cs.logservice;

import java.util.logging.Level;

/**
 * The definition of one log message: the level it is logged at and its text.
 */
public class LogMessage {
	/** The level the message is logged at. */
	private final Level m_level;
	/** The text of the message, a java.text.MessageFormat pattern ({0}, {1} ...). */
	private final String m_pattern;

	/**
	 * Creates a message definition.
	 * 
	 * @param level The level the message is logged at.
	 * @param pattern The MessageFormat pattern of the message text.
	 */
	public LogMessage(Level level, String pattern) {
		m_level = level;
		m_pattern = pattern;
	}

	/**
	 * @return The level the message is logged at.
	 */
	Level getLevel() {
		return m_level;
	}

	/**
	 * @return The MessageFormat pattern of the message text.
	 */
	String getPattern() {
		return m_pattern;
	}
}
