package com.renlalio.metrica.cs.propertyservice.common;

/**
 * A property as stored and cached. Two properties are equal when they have the same context
 * and name.
 */
public class PropertyVO implements Property, Cloneable {
	/** The context that holds the property. */
	private final String m_context;
	/** The name of the property. */
	private final String m_name;
	/** The name of the property's type. */
	private final String m_typeName;
	/** The value of the property. */
	private String m_value;

	/**
	 * @param context The context that holds the property.
	 * @param name The name of the property.
	 * @param typeName The name of the property's type.
	 * @param value The value of the property.
	 */
	public PropertyVO(String context, String name, String typeName, String value) {
		m_context = context;
		m_name = name;
		m_typeName = typeName;
		m_value = value;
	}

	/**
	 * @see Property#getContext()
	 */
	public String getContext() {
		return m_context;
	}

	/**
	 * @see Property#getName()
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @see Property#getTypeName()
	 */
	public String getTypeName() {
		return m_typeName;
	}

	/**
	 * @see Property#getValue()
	 */
	public String getValue() {
		return m_value;
	}

	/**
	 * @see Property#setValue(String)
	 */
	public void setValue(String value) {
		m_value = value;
	}

	/**
	 * @return A copy of this property.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * @return Whether the other object is a PropertyVO with the same context and name.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof PropertyVO)) {
			return false;
		}
		PropertyVO property = (PropertyVO)other;
		return m_context.equals(property.m_context) && m_name.equals(property.m_name);
	}

	/**
	 * @return A hash code of the context and name.
	 */
	public int hashCode() {
		return m_context.hashCode() * 31 + m_name.hashCode();
	}
}
