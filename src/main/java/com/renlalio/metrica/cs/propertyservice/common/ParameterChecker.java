package com.renlalio.metrica.cs.propertyservice.common;

/**
 * Checks the parameters handed to the public methods of the service.
 */
public class ParameterChecker {
	/**
	 * Prevents instantiation of the class.
	 */
	private ParameterChecker() {
	}

	/**
	 * @param parameter The parameter value.
	 * @param name The parameter name, for the message.
	 * @throws IllegalArgumentException if the parameter is null
	 */
	public static void ensureParameterNotNull(Object parameter, String name) {
		if (parameter == null) {
			throw new IllegalArgumentException("Parameter [" + name + "] must not be null");
		}
	}

	/**
	 * @param parameter The parameter value.
	 * @param name The parameter name, for the message.
	 * @throws IllegalArgumentException if the parameter is the empty string
	 */
	public static void ensureStringParameterIsNotEmptyString(String parameter, String name) {
		if ("".equals(parameter)) {
			throw new IllegalArgumentException("Parameter [" + name + "] must not be empty");
		}
	}
}
