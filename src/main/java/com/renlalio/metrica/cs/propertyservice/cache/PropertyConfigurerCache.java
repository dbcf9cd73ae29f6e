package com.renlalio.metrica.cs.propertyservice.cache;

import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registered configurers, in memory: a list of ConfigurerCacheEntry objects per context and
 * property name. An entry is kept under the context that holds the property as seen from the
 * context it was registered with, or under the homeless context when no context holds it.
 */
public class PropertyConfigurerCache {
	/** The context used for configurers of properties that no context holds. */
	public static final String CONTEXT_FOR_HOMELESS_PROPERTIES = "HomelessPropertyContext";
	/** Maps "context..propertyName" to the list of entries kept there. */
	private static Map m_entries = new HashMap();

	/**
	 * Prevents instantiation of the class.
	 */
	private PropertyConfigurerCache() {
	}

	/**
	 * @param context The context of the property.
	 * @param propertyName The name of the property.
	 * @return The key the entries of the property are kept under.
	 */
	private static String key(String context, String propertyName) {
		return context + ".." + propertyName;
	}

	/**
	 * @param context The context of the property.
	 * @param propertyName The name of the property.
	 * @return The stored list of entries; when there is none, a new empty list that is not stored.
	 */
	public static List getPropertyCallbackEntries(String context, String propertyName) {
		List entries = (List)m_entries.get(key(context, propertyName));
		return (entries == null) ? new ArrayList() : entries;
	}

	/**
	 * Stores the list of entries of a property.
	 * 
	 * @param context The context of the property.
	 * @param propertyName The name of the property.
	 * @param entries The list of ConfigurerCacheEntry objects.
	 */
	public static void setPropertyCallbackEntries(String context, String propertyName, List entries) {
		m_entries.put(key(context, propertyName), entries);
	}

	/**
	 * Drops the list of entries of a property.
	 * 
	 * @param context The context of the property.
	 * @param propertyName The name of the property.
	 */
	public static void removeCallbacks(String context, String propertyName) {
		m_entries.remove(key(context, propertyName));
	}

	/**
	 * Appends entries to the list of the context that holds the property as seen from the given
	 * context, or of the homeless context when none holds it.
	 * 
	 * @param context The context to look for the property from.
	 * @param propertyName The name of the property.
	 * @param entries The ConfigurerCacheEntry objects to append.
	 */
	public static void registerCallbacks(String context, String propertyName, List entries) {
		String entryContext = getEntryContext(context, propertyName);
		List existingEntries = getPropertyCallbackEntries(entryContext, propertyName);
		existingEntries.addAll(entries);
		setPropertyCallbackEntries(entryContext, propertyName, existingEntries);
	}

	/**
	 * Registers a configurer, to be called with the given context and property name.
	 * 
	 * @param configurer The configurer.
	 * @param context The context it is registered with.
	 * @param propertyName The name of the property.
	 */
	public static void registerConfigurer(PropertyConfigurer configurer, String context, String propertyName) {
		List entries = new ArrayList();
		entries.add(new ConfigurerCacheEntry(context, propertyName, configurer));
		registerCallbacks(context, propertyName, entries);
	}

	/**
	 * Removes the entry of a configurer from the list that registering it would append to now.
	 * 
	 * @param configurer The configurer.
	 * @param context The context it was registered with.
	 * @param propertyName The name of the property.
	 */
	public static void unregisterConfigurer(PropertyConfigurer configurer, String context, String propertyName) {
		List entries = getPropertyCallbackEntries(getEntryContext(context, propertyName), propertyName);
		entries.remove(new ConfigurerCacheEntry(context, propertyName, configurer));
	}

	/**
	 * @param context The context to look for the property from.
	 * @param propertyName The name of the property.
	 * @return The context that holds the property as seen from the given one, or the homeless
	 *         context when none does.
	 */
	private static String getEntryContext(String context, String propertyName) {
		Property property = PropertyManager.findProperty(context, propertyName);
		return (property == null) ? CONTEXT_FOR_HOMELESS_PROPERTIES : property.getContext();
	}
}
