package com.renlalio.metrica.cs.propertyservice.common;

import com.renlalio.metrica.cs.logservice.LogMessage;

import java.util.logging.Level;

/**
 * The log messages of the property service.
 */
public class LogMessages {
	/** An operation starts; {0} is its name. */
	public static final LogMessage OPERATION_START = new LogMessage(Level.FINE, "Operation {0} started");
	/** An operation starts; {0} is its name, {1} its argument. */
	public static final LogMessage OPERATION_START_1 = new LogMessage(Level.FINE, "Operation {0} started with [{1}]");
	/** An operation starts; {0} is its name, {1} and {2} its arguments. */
	public static final LogMessage OPERATION_START_2 = new LogMessage(Level.FINE, "Operation {0} started with [{1}] [{2}]");
	/** An operation starts; {0} is its name, {1} to {3} its arguments. */
	public static final LogMessage OPERATION_START_3 = new LogMessage(Level.FINE, "Operation {0} started with [{1}] [{2}] [{3}]");
	/** A property was asked for and does not exist; {0} is the context, {1} the property name. */
	public static final LogMessage PROPERTY_DOES_NOT_EXIST_WARNING = new LogMessage(Level.WARNING, "Property [{1}] does not exist in context [{0}]");
	/** A context to create exists already; {0} is the context. */
	public static final LogMessage CONTEXT_ALREADY_EXISTS = new LogMessage(Level.INFO, "Context [{0}] already exists");
	/** A configurer is registered; {0} is the context, {1} the property name. */
	public static final LogMessage REGISTER_CONFIGURER = new LogMessage(Level.FINE, "Registering a configurer for property [{1}] in context [{0}]");
	/** A configurer is unregistered; {0} is the context, {1} the property name. */
	public static final LogMessage UNREGISTER_CONFIGURER = new LogMessage(Level.FINE, "Unregistering a configurer for property [{1}] in context [{0}]");

	/**
	 * Prevents instantiation of the class.
	 */
	private LogMessages() {
	}
}
