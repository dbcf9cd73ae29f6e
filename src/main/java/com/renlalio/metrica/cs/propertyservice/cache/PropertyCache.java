package com.renlalio.metrica.cs.propertyservice.cache;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyVO;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyHandler;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The properties, in memory, per context and name. They are loaded from the storage on first use.
 */
public class PropertyCache {
	/** Maps each context to a Map from property name to PropertyVO; null until loaded. */
	private static Map m_properties = null;

	/**
	 * Prevents instantiation of the class.
	 */
	private PropertyCache() {
	}

	/**
	 * @return The properties per context, loaded from the storage on the first call.
	 * @throws IllegalStateException if the storage cannot be read
	 */
	private static Map getContexts() {
		if (m_properties == null) {
			Set stored;
			try {
				stored = PropertyHandler.getAllProperties();
			} catch (MetricaBusinessException e) {
				throw new IllegalStateException("The properties could not be loaded", e);
			}
			m_properties = new HashMap();
			Iterator iter = stored.iterator();
			while (iter.hasNext()) {
				addProperty((PropertyVO)iter.next());
			}
		}
		return m_properties;
	}

	/**
	 * @param context A context.
	 * @return A new Set of the PropertyVOs held in exactly that context; empty when none.
	 */
	public static Set getProperties(String context) {
		Map inContext = (Map)getContexts().get(context);
		return (inContext == null) ? new HashSet() : new HashSet(inContext.values());
	}

	/**
	 * Looks for a property in the context, then in its parent, and so on up the tree.
	 * 
	 * @param context The context to start in.
	 * @param propertyName The name of the property.
	 * @return The cached property found first, or null.
	 */
	public static PropertyVO getProperty(String context, String propertyName) {
		String current = context;
		while (current != null) {
			Map inContext = (Map)getContexts().get(current);
			if (inContext != null && inContext.containsKey(propertyName)) {
				return (PropertyVO)inContext.get(propertyName);
			}
			current = ContextTreeCache.getParentContext(current);
		}
		return null;
	}

	/**
	 * The same lookup as getProperty.
	 * 
	 * @param context The context to start in.
	 * @param propertyName The name of the property.
	 * @return The cached property found first, or null.
	 */
	public static Property findProperty(String context, String propertyName) {
		return getProperty(context, propertyName);
	}

	/**
	 * Adds a property, replacing a cached one of the same context and name.
	 * 
	 * @param property The property to add.
	 */
	public static void addProperty(PropertyVO property) {
		Map contexts = getContexts();
		Map inContext = (Map)contexts.get(property.getContext());
		if (inContext == null) {
			inContext = new HashMap();
			contexts.put(property.getContext(), inContext);
		}
		inContext.put(property.getName(), property);
	}

	/**
	 * Replaces the cached property of the same context and name with a copy of the given one.
	 * 
	 * @param property The property as it is stored now.
	 */
	public static void updateProperty(Property property) {
		addProperty(new PropertyVO(property.getContext(), property.getName(), property.getTypeName(), property.getValue()));
	}

	/**
	 * Drops a property held in exactly the given context.
	 * 
	 * @param context The context of the property.
	 * @param propertyName The name of the property.
	 */
	public static void removeProperty(String context, String propertyName) {
		Map inContext = (Map)getContexts().get(context);
		if (inContext != null) {
			inContext.remove(propertyName);
		}
	}

	/**
	 * Drops the cached property of the same context and name.
	 * 
	 * @param property The property to drop.
	 */
	public static void removeProperty(Property property) {
		removeProperty(property.getContext(), property.getName());
	}

	/**
	 * Drops every property held in the context.
	 * 
	 * @param context The context.
	 */
	public static void removeContext(String context) {
		getContexts().remove(context);
	}
}
