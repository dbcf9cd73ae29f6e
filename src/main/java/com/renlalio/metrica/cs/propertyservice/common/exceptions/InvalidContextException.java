package com.renlalio.metrica.cs.propertyservice.common.exceptions;

import com.renlalio.metrica.cs.util.MetricaBusinessException;

/**
 * A context that was named is not in the context tree.
 */
public class InvalidContextException extends MetricaBusinessException {
	/**
	 * @param context The context that does not exist.
	 */
	public InvalidContextException(String context) {
		super("Invalid context [" + context + "]: it does not exist");
	}
}
