package com.renlalio.metrica.cs.propertyservice.common;

/**
 * A named, typed value held in a context.
 */
public interface Property {
	/**
	 * @return The context that holds the property.
	 */
	String getContext();

	/**
	 * @return The name of the property inside its context.
	 */
	String getName();

	/**
	 * @return The name of the property's type.
	 */
	String getTypeName();

	/**
	 * @return The value of the property.
	 */
	String getValue();

	/**
	 * Changes the value; it is stored once the property is handed to PropertyManager.updateProperty.
	 * 
	 * @param value The new value.
	 */
	void setValue(String value);
}
