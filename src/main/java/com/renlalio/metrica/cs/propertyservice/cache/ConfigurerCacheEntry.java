package com.renlalio.metrica.cs.propertyservice.cache;

import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;

/**
 * A configurer registered on a property name in a context. Two entries are equal when their
 * context, property name and configurer are equal.
 */
public class ConfigurerCacheEntry {
	/** The context the configurer was registered with. */
	private final String m_context;
	/** The name of the property. */
	private final String m_propertyName;
	/** The configurer to call. */
	private final PropertyConfigurer m_configurer;

	/**
	 * @param context The context the configurer was registered with.
	 * @param propertyName The name of the property.
	 * @param configurer The configurer to call.
	 */
	public ConfigurerCacheEntry(String context, String propertyName, PropertyConfigurer configurer) {
		m_context = context;
		m_propertyName = propertyName;
		m_configurer = configurer;
	}

	/**
	 * @return The context the configurer was registered with.
	 */
	public String getContext() {
		return m_context;
	}

	/**
	 * @return The name of the property.
	 */
	public String getPropertyName() {
		return m_propertyName;
	}

	/**
	 * @return The configurer to call.
	 */
	public PropertyConfigurer getConfigurer() {
		return m_configurer;
	}

	/**
	 * @return Whether the other object is an entry of the same context, name and configurer.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ConfigurerCacheEntry)) {
			return false;
		}
		ConfigurerCacheEntry entry = (ConfigurerCacheEntry)other;
		return m_context.equals(entry.m_context) && m_propertyName.equals(entry.m_propertyName) && m_configurer.equals(entry.m_configurer);
	}

	/**
	 * @return A hash code of the context, name and configurer.
	 */
	public int hashCode() {
		return (m_context.hashCode() * 31 + m_propertyName.hashCode()) * 31 + m_configurer.hashCode();
	}
}
