package com.renlalio.metrica.cs.propertyservice.cache;

import com.renlalio.metrica.cs.propertyservice.common.PropertyType;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyTypeHandler;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The property types, in memory, by name. They are loaded from the storage on first use.
 */
public class PropertyTypeCache {
	/** Maps each type name to its PropertyType; null until loaded. */
	private static Map m_types = null;

	/**
	 * Prevents instantiation of the class.
	 */
	private PropertyTypeCache() {
	}

	/**
	 * @return The types by name, loaded from the storage on the first call.
	 * @throws IllegalStateException if the storage cannot be read
	 */
	private static Map getTypes() {
		if (m_types == null) {
			Set stored;
			try {
				stored = PropertyTypeHandler.getAllPropertyTypes();
			} catch (MetricaBusinessException e) {
				throw new IllegalStateException("The property types could not be loaded", e);
			}
			m_types = new HashMap();
			addPropertyTypes(stored);
		}
		return m_types;
	}

	/**
	 * @param propertyTypeName The name of a type.
	 * @return The type of that name, or null.
	 */
	public static PropertyType getPropertyType(String propertyTypeName) {
		return (PropertyType)getTypes().get(propertyTypeName);
	}

	/**
	 * @return A new Set of all PropertyTypes.
	 */
	public static Set getAllPropertyTypes() {
		return new HashSet(getTypes().values());
	}

	/**
	 * Adds a type, replacing a cached one of the same name.
	 * 
	 * @param propertyType The type to add.
	 */
	public static void addPropertyType(PropertyType propertyType) {
		getTypes().put(propertyType.getName(), propertyType);
	}

	/**
	 * Adds each PropertyType of the set.
	 * 
	 * @param propertyTypes The types to add.
	 */
	public static void addPropertyTypes(Set propertyTypes) {
		Iterator iter = propertyTypes.iterator();
		while (iter.hasNext()) {
			addPropertyType((PropertyType)iter.next());
		}
	}
}
