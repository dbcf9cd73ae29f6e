package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.logservice.LogMessageParameters;
import com.renlalio.metrica.cs.propertyservice.cache.ConfigurerCacheEntry;
import com.renlalio.metrica.cs.propertyservice.cache.PropertyConfigurerCache;
import com.renlalio.metrica.cs.propertyservice.common.LogMessages;
import com.renlalio.metrica.cs.propertyservice.common.ParameterChecker;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.Iterator;
import java.util.List;

/**
 * An interface used for managing Property Configurer. 
 */
public class PropertyConfigurerManager {

	/** The context used to register configurers for homeless properties (property is null) */
	private static String CONTEXT_FOR_HOMELESS_PROPERTIES = PropertyConfigurerCache.CONTEXT_FOR_HOMELESS_PROPERTIES;

	/**
	 * Prevents instantiation of the class.
	 */
	private PropertyConfigurerManager() {
	    
	}
	
	/**
	 * Makes the callbacks of all the entries int he list.
	 * 
	 * @param entries  A list of ConfigurerCacheEntry objects with all the configurers
	 * 				   that need to be configured.
	 */
	private static void makeCallbacks(List entries) {
		// The loop runs over an array copy, so a configurer that registers or unregisters during
		// configure does not disturb the iteration.
		Object[] entryArray = entries.toArray();
		
		for (int i = 0; i < entryArray.length; i++) {
			ConfigurerCacheEntry entry = (ConfigurerCacheEntry)entryArray[i];
			entry.getConfigurer().configure(entry.getContext(), entry.getPropertyName());
		}
	}
	
	/**
	 * Re-registers the callbacks of a property that is being removed from a given context
	 * and informs them of the removal.
	 *  
	 * @param context  The context from which the property is being removed.
	 * @param propertyName  The name of the property that is being removed.
	 */
	static void informClientsOfPropertyRemoval(String context, String propertyName) {
		// The list is read before removeCallbacks, so these same entries are registered again
		// under the same context and name and then called.
		List entries = PropertyConfigurerCache.getPropertyCallbackEntries(context, propertyName);
		PropertyConfigurerCache.removeCallbacks(context, propertyName);
		PropertyConfigurerCache.registerCallbacks(context, propertyName, entries);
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
		List entries = PropertyConfigurerCache.getPropertyCallbackEntries(context, propertyName);
		makeCallbacks(entries);
	}
	
	/**
	 * Returns whether the given property with this context existed at least once before.
	 * Used for determining whether the informClientsOfPropertyCreation mehtod should be 
	 * called, or the informClientsOfPropertyChange method.
	 * 
	 * @param context  the context of the property we are interested in.
	 * @param propertyName  the name of the property we are interested in.
	 * @return True if there is a callback registered to the property with the given name in the
	 *         given context. False otherwise.
	 */
	private static boolean didPropertyAlreadyExist(String context, String propertyName) {
		// "Existed" is inferred only from registered callbacks. A property with no callbacks at
		// this context is treated as newly created.
		List entries = PropertyConfigurerCache.getPropertyCallbackEntries(context, propertyName);
		return (entries.size() != 0);
	}

	/**
	 * Informs callback clients that a property has been added. 
	 * 
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property.
	 */
	static void informClientsOfPropertyCreation(String context, String propertyName) {
		// With callbacks already present, creation is handled as a change, and nothing is moved
		// from the parent.
		if (didPropertyAlreadyExist(context, propertyName)) {
			//the property was actually changed, not created
			informClientsOfPropertyChange(context, propertyName); 
			return;
		}
		
		//get the parent's list of callbacks with the same property name
		//get property from parent's context
		Property property = null;
		// A root context has no parent, so the lookup stays null and the shared bucket for the
		// name is used.
		String parentContext = ContextManager.getParentContext(context);
		if (parentContext != null) {
			property = PropertyManager.findProperty(parentContext, propertyName);
		}
		List entries = null;
		if (property == null) {
			//the parent doesn't have such a property. read the callback list of homeless properties
			entries = PropertyConfigurerCache.getPropertyCallbackEntries(CONTEXT_FOR_HOMELESS_PROPERTIES, propertyName);
		} else {
			//get the context of that property and read it's callbacks
			String propertyContext = property.getContext();
			entries = PropertyConfigurerCache.getPropertyCallbackEntries(propertyContext, propertyName);
		}
		
		//move the callbacks registered within the new property's context over to it
		Iterator iter = entries.iterator();
		// Matching entries are appended to the list under context and dropped from the source list
		// through the iterator. The test matches the context itself and its subcontexts.
		while (iter.hasNext()) {
			ConfigurerCacheEntry entry = (ConfigurerCacheEntry)iter.next();
			String entryContext = entry.getContext();
			if (entryContext.equals(context) || entryContext.startsWith(context + ".")) {
				List existingEntries = PropertyConfigurerCache.getPropertyCallbackEntries(context, propertyName);
				existingEntries.add(entry);
				PropertyConfigurerCache.setPropertyCallbackEntries(context, propertyName, existingEntries);
				iter.remove();
			}
		}
		// Every entry under context is called, both the ones just moved and any that were already
		// there.
		List newEntries = PropertyConfigurerCache.getPropertyCallbackEntries(context, propertyName);
		makeCallbacks(newEntries);
	}

	/**
	 * The configurer will be informed with every change in the value of the property with 
	 * the given name, in every inner context inside the given context. In addition, if a new
	 * context is added under the given context and it contains the same property, then the
	 * configurer will be called as well.
	 * 
	 * @param propertyConfigurer  The PropertyConfigurer that will be invoked on updates.
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property to listen to.
	 */
	public static void registerConfigurer(PropertyConfigurer propertyConfigurer, String context, String propertyName) throws MetricaBusinessException {
		// All three null checks run before logging, so a rejected call is never logged as started.
		ParameterChecker.ensureParameterNotNull(propertyConfigurer, "propertyConfigurer");
		ParameterChecker.ensureParameterNotNull(context, "context");
		ParameterChecker.ensureParameterNotNull(propertyName, "propertyName");
		// The configurer appears in the log only as the placeholder text, never through its own
		// string form.
		LoggerWrapper.log(LogMessages.OPERATION_START_3, new LogMessageParameters().add("PropertyConfigurerManger.registerConfigurer").add("<PropertyConfigurer>").add(context).add(propertyName));
		//add the passed configurer to the cache of configurer per property name and context
		PropertyConfigurerCache.registerConfigurer(propertyConfigurer, context, propertyName);
	}
	
	/**
	 * Unregisters a single registered PropertyConfigurer for listening to the updates in 
	 * the value of the property with the given name from a certain context.
	 * 
	 * @param propertyConfigurer  The PropertyConfigurer that will be unregistered.
	 * @param context  The context of the property.
	 * @param propertyName  The name of the property this callback is listening to.
	 */
	public static void unregisterConfigurer(PropertyConfigurer propertyConfigurer, String context, String propertyName) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(propertyConfigurer, "propertyConfigurer");
		ParameterChecker.ensureParameterNotNull(context, "context");
		ParameterChecker.ensureParameterNotNull(propertyName, "propertyName");
		LoggerWrapper.log(LogMessages.OPERATION_START_3, new LogMessageParameters().add("PropertyConfigurerManger.unregisterConfigurer").add("<PropertyConfigurer>").add(context).add(propertyName));
		PropertyConfigurerCache.unregisterConfigurer(propertyConfigurer, context, propertyName);
	}	

}
