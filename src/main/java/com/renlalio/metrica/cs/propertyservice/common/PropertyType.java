package com.renlalio.metrica.cs.propertyservice.common;

/**
 * A type of property, known by its name. Two types are equal when they have the same name.
 */
public class PropertyType {
	/** The name of the type. */
	private final String m_name;
	/** What the type is for. */
	private final String m_description;

	/**
	 * @param name The name of the type.
	 * @param description What the type is for.
	 */
	public PropertyType(String name, String description) {
		m_name = name;
		m_description = description;
	}

	/**
	 * @return The name of the type.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @return What the type is for.
	 */
	public String getDescription() {
		return m_description;
	}

	/**
	 * @return Whether the other object is a PropertyType with the same name.
	 */
	public boolean equals(Object other) {
		return (other instanceof PropertyType) && m_name.equals(((PropertyType)other).m_name);
	}

	/**
	 * @return The hash code of the name.
	 */
	public int hashCode() {
		return m_name.hashCode();
	}
}
