package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.logservice.LogMessageParameters;
import com.renlalio.metrica.cs.propertyservice.cache.ConfigurerCacheEntry;
import com.renlalio.metrica.cs.propertyservice.common.LogMessages;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Manager for the list of callbacks. Allows the creation and removal of 
 * callback entries appropriately, and also allows to update the context of 
 * dormant callback entries when new properties are added.
 * 
 * The CallbackManager class is NOT thread safe. Make sure calling methods handle 
 * concurrency if needed.
 */
class CallbackManager {	
	/** Contains inside the callback entries for every context-property pair */
	private static HashMap localPropertyCallbacks = new HashMap();
	/** The context used to register callbacks for homeless properties (property is null) */
	private static String CONTEXT_FOR_HOMELESS_PROPERTIES = "HomelessPropertyContext";
	
	/**
	 * Prevents instantiation of the class.
	 */
	private CallbackManager() {
		
	}
	
	/**
	 * Registers a PropertyConfigurer to be invoked on updates to the property with the 
	 * given name from a certain context.
	 * 
	 * @param propertyConfigurer  The PropertyConfigurer that will be invoked on updates.
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property to listen to.
	 */
	static void registerConfigurer(PropertyConfigurer propertyConfigurer, String context, String propertyName) {
		// The registered entry keeps the caller's context and name, even when it is stored under
		// another context's key, and it is called back with those values.
		LoggerWrapper.log(LogMessages.REGISTER_CONFIGURER, new LogMessageParameters().add(context).add(propertyName));
		ConfigurerCacheEntry newEntry = new ConfigurerCacheEntry(context, propertyName, propertyConfigurer);
		
		//write the new callback entry to the callback store
		Property property = PropertyManager.findProperty(context, propertyName);
		// Entries are filed under the context that actually holds the property, which can differ
		// from the requested one. An unknown property puts them in a shared bucket keyed only by
		// the property name.
		String entryContext;
		if (property == null) {
			//the property doesn't exists. use the homeless properties context to save it
			entryContext = CONTEXT_FOR_HOMELESS_PROPERTIES;
		} else {
			//the property exists use its own context
			entryContext = property.getContext();
		}
		// When an entry list already exists, this returns the stored list itself, so the add
		// changes the cache directly. The put is only needed when the list was just created.
		List entries = getPropertyCallbackEntries(entryContext, propertyName);
		entries.add(newEntry);
		setPropertyCallbackEntries(entryContext, propertyName, entries);
	}
	
	/**
	 * Unregisters a single registered PropertyConfigurer for listening to the updates in 
	 * the value of the property with the given name from a certain context.
	 * 
	 * @param propertyConfigurer  The PropertyConfigurer that will be unregistered.
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property this callback is listening to.
	 */
	static void unregisterConfigurer(PropertyConfigurer propertyConfigurer, String context, String propertyName) {
		LoggerWrapper.log(LogMessages.UNREGISTER_CONFIGURER, new LogMessageParameters().add(context).add(propertyName));
		//read the current callback entries and remove the suggested one
		Property property = PropertyManager.findProperty(context, propertyName);
		String entryContext;
		if (property == null) {
			//the property doesn't exists. use the homeless properties context to load the 
			//callbacks from
			entryContext = CONTEXT_FOR_HOMELESS_PROPERTIES;
		} else {
			//read the callbacks from the regular property callbacks context
			entryContext = property.getContext();
		}
		// Unregistering has to resolve the same storage key as registering did. If the property
		// appeared or disappeared in between, the lookup lands on a different list and nothing is
		// removed.
		List entries = getPropertyCallbackEntries(entryContext, propertyName);
		ConfigurerCacheEntry entry = new ConfigurerCacheEntry(context, propertyName, propertyConfigurer);
		//remove the entry
		if (entries.contains(entry)) {
			// The freshly built entry is matched by ConfigurerCacheEntry equality, not by
			// identity. The stored list is changed in place, so no put follows.
			entries.remove(entry);
		}
	}	

	/**
	 * Saves a list of callbacks for a property.
	 *  
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property.
	 * @param entries  The list of callbacks to assign to the given property.
	 */
	private static void setPropertyCallbackEntries(String context, String propertyName, List entries) {
		// Key layout is context, "..", name; for example "ctx" and "size" give "ctx..size".
		String key = new StringBuffer().append(context).append("..").append(propertyName).toString();
		localPropertyCallbacks.put(key, entries);
	}
	
	/**
	 * Gets all the callbacks associated with a certain property.
	 * 
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property.
	 * @return  A list of ConfigurerCacheEntry objects representing the callbacks of a property
	 *          from a specific context. The list is never null, but may be empty. 
	 */
	private static List getPropertyCallbackEntries(String context, String propertyName) {
		String key = new StringBuffer().append(context).append("..").append(propertyName).toString();
		return getPropertyCallbackEntries(key);
	}
	
	/**
	 * A convenient method for getting the callbacks.
	 * @param key  The caching key of the property.
	 * @return  A list of ConfigurerCacheEntry objects representing the callbacks of a property
	 *          from a specific context. The list is never null, but may be empty.
	 */
	private static List getPropertyCallbackEntries(String key) {
		// A null value, as stored by the removal path, is treated the same as no entry at all.
		Object pCallbacks = localPropertyCallbacks.get(key);
		List propertyCallbackEntries;
		if (pCallbacks == null) {
			//the cache doesn't have the callbacks, start an empty list
			propertyCallbackEntries = new ArrayList();
		} else {
			//cache found some callbacks. cast it
			propertyCallbackEntries = (List)pCallbacks;
		}
		// A new empty list is not stored here. Callers must put it back with
		// setPropertyCallbackEntries, or their additions are lost.
		return propertyCallbackEntries;
	}
	
	/**
	 * Removes the necessary callbacks of a property that is being removed from a given context.
	 * These callback entries are all the callbacks that are registered with the given property
	 * from contexts that actually contain a property with the same name from different context.
	 *  
	 * @param context  The context from which the property is being removed.
	 * @param propertyName  The name of the property that is being removed.
	 */
	static void informClientsOfPropertyRemoval(String context, String propertyName) {
		// Only entries filed under exactly this context are moved; an empty list means there is
		// nothing to do.
		List entries = getPropertyCallbackEntries(context, propertyName);
		if (entries.size() == 0) {
			//there are no callbacks to remove
			return;
		}
		// This lookup gives whatever now answers for the name, or null. The old key is cleared
		// before re-filing, so entries are stored once even when the lookup still resolves to this
		// same context.
		Property property = PropertyManager.findProperty(context, propertyName);
			
		//remove the callbacks from the list of callbacks that belong to the property 
		//that was removed.
		setPropertyCallbackEntries(context, propertyName, null);

		//find the context the callbacks are moved to.
		String newContext;
		if (property == null) {
			//a homeless property is being removed, load homeless properties callbacks
			newContext = CONTEXT_FOR_HOMELESS_PROPERTIES;
		} else {
			//a normal property is being removed, use its own callbacks
			newContext = property.getContext();
		}
		//get its callbacks and add the ones we want from the list
		List existingEntries = getPropertyCallbackEntries(newContext, propertyName);
		// The moved entries keep their own contexts, and makeCallbacks passes those to the
		// configurers.
		existingEntries.addAll(entries);
		//save it back again
		setPropertyCallbackEntries(newContext, propertyName, existingEntries);
		//if nothing breaks, make the callbacks
		makeCallbacks(entries);		
	}
	
	/**
	 * Informs the clients that a property has been changed. Makes the callbacks.
	 * 
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property.
	 */
	static void informClientsOfPropertyChange(String context, String propertyName) {
		// Only entries filed under this exact context key are called.
		List entries = getPropertyCallbackEntries(context, propertyName);
		makeCallbacks(entries);
	}

	/**
	 * Informs callback clients that a property has been added. 
	 * 
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property.
	 */
	static void informClientsOfPropertyCreation(String context, String propertyName) {
		//get the parent's list of callbacks with the same property name
		String parentContext = ContextManager.getParentContext(context);
		//get property from parent's context
		Property property = null;
		// A root context has no parent, so the lookup stays null and the shared bucket for the
		// name is used.
		if (parentContext != null) {
			property = PropertyManager.findProperty(parentContext, propertyName);
		}
		List entries = null;
		// The entries to scan are those a lookup through the parent would have filed, or the
		// shared bucket when the parent has nothing.
		if (property == null) {
			//the parent doesn't have such a property. read the callback list of homeless properties
			entries = getPropertyCallbackEntries(CONTEXT_FOR_HOMELESS_PROPERTIES, propertyName);
		} else {
			//get the context of that property and read it's callbacks
			String propertyContext = property.getContext();
			entries = getPropertyCallbackEntries(propertyContext, propertyName);
		}
		
		//move the callbacks registered within the new property's context over to it
		Iterator iter = entries.iterator();
		// Iterator.remove takes each matching entry out of the stored source list, so the entry
		// ends up in exactly one list.
		while (iter.hasNext()) {
			ConfigurerCacheEntry entry = (ConfigurerCacheEntry)iter.next();
			String entryContext = entry.getContext();
			// The context itself and its subcontexts match.
			if (entryContext.equals(context) || entryContext.startsWith(context + ".")) {
				List existingEntries = getPropertyCallbackEntries(context, propertyName);
				existingEntries.add(entry);
				setPropertyCallbackEntries(context, propertyName, existingEntries);
				iter.remove();
			}
		}
		// All entries now under the new context are called, including ones filed there before this
		// call.
		List newEntries = getPropertyCallbackEntries(context, propertyName);
		makeCallbacks(newEntries);
	}
	
	/**
	 * Makes the callbacks of all the entries int he list.
	 * 
	 * @param entries  A list of ConfigurerCacheEntry objects with all the configurers
	 * 				   that need to be configured.
	 */
	private static void makeCallbacks(List entries) {
		// This iterates the stored list directly, so a configurer must not register or unregister
		// under the same key while this loop runs.
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			ConfigurerCacheEntry entry = (ConfigurerCacheEntry)iter.next();			
			//trigger the callback
			entry.getConfigurer().configure(entry.getContext(), entry.getPropertyName());
		}		
	}
}
