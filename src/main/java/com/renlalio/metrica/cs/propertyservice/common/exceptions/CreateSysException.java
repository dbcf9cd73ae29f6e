package com.renlalio.metrica.cs.propertyservice.common.exceptions;

import com.renlalio.metrica.cs.propertyservice.common.PropertyType;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

/**
 * Something could not be created.
 */
public class CreateSysException extends MetricaBusinessException {
	/**
	 * @param message What could not be created, and why.
	 */
	public CreateSysException(String message) {
		super(message);
	}

	/**
	 * @param type The property type that could not be created.
	 * @param message Why it could not be created.
	 */
	public CreateSysException(PropertyType type, String message) {
		super("Property type [" + type.getName() + "] could not be created: " + message);
	}
}
