package com.renlalio.metrica.cs.util;

/**
 * An operation of the service failed for a reason its caller should handle.
 */
public class MetricaBusinessException extends Exception {
	/**
	 * @param message What went wrong.
	 */
	public MetricaBusinessException(String message) {
		super(message);
	}

	/**
	 * @param message What went wrong.
	 * @param cause The failure that caused it.
	 */
	public MetricaBusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
