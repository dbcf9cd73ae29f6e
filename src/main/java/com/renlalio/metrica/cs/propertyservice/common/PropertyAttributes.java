package com.renlalio.metrica.cs.propertyservice.common;

/**
 * What a property is created from.
 */
public class PropertyAttributes {
	/** The context to create the property in. */
	private final String m_context;
	/** The name of the property. */
	private final String m_name;
	/** The name of the property's type. */
	private final String m_typeName;
	/** The value of the property. */
	private final String m_value;

	/**
	 * @param context The context to create the property in.
	 * @param name The name of the property.
	 * @param typeName The name of the property's type.
	 * @param value The value of the property.
	 */
	public PropertyAttributes(String context, String name, String typeName, String value) {
		m_context = context;
		m_name = name;
		m_typeName = typeName;
		m_value = value;
	}

	/**
	 * @return The context to create the property in.
	 */
	public String getContext() {
		return m_context;
	}

	/**
	 * @return The name of the property.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @return The name of the property's type.
	 */
	public String getTypeName() {
		return m_typeName;
	}

	/**
	 * @return The value of the property.
	 */
	public String getValue() {
		return m_value;
	}
}
