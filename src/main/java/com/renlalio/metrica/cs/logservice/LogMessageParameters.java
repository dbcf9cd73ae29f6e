package com.renlalio.metrica.cs.logservice;

import java.util.ArrayList;
import java.util.List;

/**
 * The values that fill the placeholders of a log message pattern, in order.
 */
public class LogMessageParameters {
	/** The parameter values, the first one fills {0}. */
	private final List m_values = new ArrayList();

	/**
	 * Creates an empty parameter list.
	 */
	public LogMessageParameters() {
	}

	/**
	 * Creates a parameter list holding its first value.
	 * 
	 * @param first The value that fills {0}.
	 */
	public LogMessageParameters(String first) {
		add(first);
	}

	/**
	 * Appends a value, which fills the next placeholder.
	 * 
	 * @param value The value to append.
	 * @return This object, so calls can be chained.
	 */
	public LogMessageParameters add(String value) {
		m_values.add(value);
		return this;
	}

	/**
	 * @return The values in order, as MessageFormat takes them.
	 */
	Object[] toArray() {
		return m_values.toArray();
	}
}
