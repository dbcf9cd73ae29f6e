package com.renlalio.metrica.cs.propertyservice.common;

/**
 * A client's callback, called when a property it registered for is created, changed or removed.
 */
public interface PropertyConfigurer {
	/**
	 * @param context The context the configurer was registered with.
	 * @param propertyName The name of the property.
	 */
	void configure(String context, String propertyName);
}
