package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.logservice.LogMessageParameters;
import com.renlalio.metrica.cs.propertyservice.cache.PropertyCache;
import com.renlalio.metrica.cs.propertyservice.common.LogMessages;
import com.renlalio.metrica.cs.propertyservice.common.ParameterChecker;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyAttributes;
import com.renlalio.metrica.cs.propertyservice.common.PropertyVO;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyHandler;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An interface used for managing the properties stored by the Property Service.
 */
public class PropertyManager  {
	/**
	 * Prevents instantiation of the class.
	 */
	private PropertyManager() {
	    //do nothing
	}
	 
	/**
	 * This method is used for cloning all the property objects before passing
	 * them to the client. This is done to prevent the cache data from 
	 * corruption in case the client makes any changes to some of the objects.
	 * 
	 * @param properties The properties to clone.
	 * @return The cloned properties. 
	 */
	private static Set cloneProperties(Set properties) {
		// Every element must be a PropertyVO, or the cast throws. The result is a HashSet, so
		// iteration order is not kept.
		Iterator iter = properties.iterator();
		Set clonedProperties = new HashSet();
		while (iter.hasNext()) {
			PropertyVO property = (PropertyVO)iter.next();
			// Clones that compare equal under PropertyVO equality collapse into a single element.
			clonedProperties.add(property.clone());
		}
		return clonedProperties;
	}
	
	/**
	 * Returns all properties for a specific context, as clones of the cached ones.
	 * 
	 * @param context The identification for the context for which all properties are 
	 * 				  retrieved.
	 * @return A set of Property objects from this context (may be empty).
	 * @throws MetricaBusinessException  If anything goes wrong.
	 */
	public static Set getProperties(String context) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(context, "context");
		LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters().add("PropertyManger.getProperties").add(context));
		//return the properties from cache as needed
		Set properties = PropertyCache.getProperties(context);
		// Callers get copies, so changing them does not alter the cached objects.
		return cloneProperties(properties);
	}

	/**
	 * Returns a single property for a specific context.
	 * 
	 * @param context The identification for the context for which the property is retrieved.
	 * @param propertyName The identification for the property inside a context.
	 * @return A clone of the property object for this property name and context.
	 * 		   Null if the property was not found.
	 */
	public static Property getProperty(String context, String propertyName) {
		ParameterChecker.ensureParameterNotNull(context, "context");
		ParameterChecker.ensureParameterNotNull(propertyName, "propertyName");
		LoggerWrapper.log(LogMessages.OPERATION_START_2, new LogMessageParameters().add("PropertyManger.getProperty").add(context).add(propertyName));
		//return the properties from cache as needed
		PropertyVO property = PropertyCache.getProperty(context, propertyName);
		// A missing property is logged as a warning and yields null, never an exception.
		if (property == null) {
			//we got a null property.
			LoggerWrapper.log(LogMessages.PROPERTY_DOES_NOT_EXIST_WARNING, new LogMessageParameters().add(context).add(propertyName));
			return null;
		}
		return (PropertyVO)property.clone();
	}
	
	/**
	 * Creates a new property under a specific context.
	 * 
	 * @param propertyAttributes The property object to add - the property's properties (!).
	 * @param overwriteExisting Flag indicating whether to overwrite any existing property
	 * 		  with the same name for the same context.
	 * @return The new Property object that has been added.
	 * @throws MetricaBusinessException  If anything goes wrong.
	 */
	public static Property createProperty(PropertyAttributes propertyAttributes, boolean overwriteExisting) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(propertyAttributes, "propertyAttributes");
		// propertyAttributes is checked for null first, so it can be read here to build the log
		// parameters.
		LoggerWrapper.log(LogMessages.OPERATION_START_2, new LogMessageParameters().add("PropertyManger.createProperty").add(propertyAttributes.getContext()).add(propertyAttributes.getName()));
		//add the property to the persistent storage
		PropertyVO propertyVO = PropertyHandler.createProperty(propertyAttributes, overwriteExisting);
		// adds the property to the cache as well
		PropertyCache.addProperty(propertyVO);
		//invoke any callbacks that exists as needed.
		PropertyConfigurerManager.informClientsOfPropertyCreation(propertyVO.getContext(), propertyVO.getName());
		// This returns the same instance that was handed to PropertyCache.addProperty, not a
		// clone.
		return propertyVO;
	}


	/**
	 * Removes a property from a specific context, both from the persistent storage and
	 * from the cache, and informs the registered configurers.
	 * 
	 * @param context The identification for the context for which the property is retrieved.
	 * @param propertyName The identification for the property inside a context.
	 * @throws MetricaBusinessException  If anything goes wrong.
	 */
	public static void removeProperty(String context, String propertyName) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(context, "context");
		ParameterChecker.ensureParameterNotNull(propertyName, "propertyName");		
		LoggerWrapper.log(LogMessages.OPERATION_START_2, new LogMessageParameters().add("PropertyManger.removeProperty").add(context).add(propertyName));
		// remove the property from the persistent storage.
		PropertyHandler.removeProperty(context, propertyName);
		PropertyCache.removeProperty(context, propertyName);
		
		//invoke any callbacks that exists as needed.
		PropertyConfigurerManager.informClientsOfPropertyRemoval(context, propertyName);
	}

	/**
	 * Allows updating the details of a {@link Property} object in the persistent storage.
	 * 
	 * @param updatedProperty The property object that holds the details for the property to
	 * 		  	  be updated.
	 * @throws MetricaBusinessException  If anything goes wrong.
	 */
	public static void updateProperty(Property updatedProperty) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(updatedProperty, "updatedProperty");
		// The guard skips the getter calls and parameter building when the message would be
		// dropped.
		if (LoggerWrapper.willBeLogged(LogMessages.OPERATION_START_2)) {
			String propertyName = updatedProperty.getName();
			String context = updatedProperty.getContext();
			LoggerWrapper.log(LogMessages.OPERATION_START_2, new LogMessageParameters().add("PropertyManger.updateProperty").add(context).add(propertyName));
		}
		// update the property from the persistent storage.
		Property newlyUpdatedProperty = PropertyHandler.updateProperty(updatedProperty);
		// update the property in the cache as well.
		PropertyCache.updateProperty(newlyUpdatedProperty);
		// inform the clients of this property update.
		PropertyConfigurerManager.informClientsOfPropertyChange(updatedProperty.getContext(), updatedProperty.getName());
	}
	
	/**
	 * Updates details for the properties in updatedProperties set. Each property has been
	 * modified by the client with new details for saving. The details of all the objects
	 * are saved in the persistent storage and in the cache.
	 * 
	 * @param updatedProperties Set of modified property details for the objects.
	 * @throws MetricaBusinessException  If anything goes wrong.
	 */
	public static void updateProperties(Set updatedProperties) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(updatedProperties, "updatedProperties");
		LoggerWrapper.log(LogMessages.OPERATION_START, new LogMessageParameters().add("PropertyManger.updateProperties"));
		
		// update the property from the persistent storage.
		Set newlyUpdatedProperties = PropertyHandler.updateProperties(updatedProperties);
		// update the property in the cache as well.
		Iterator iter = newlyUpdatedProperties.iterator();
		// Each property is cached and its clients are told before the next one is handled. A
		// throwing configurer stops the loop with the rest already stored but not yet cached.
		while (iter.hasNext()) {
			Property property = (Property)iter.next();
			PropertyCache.updateProperty(property);
			// inform the clients of this property update.
			PropertyConfigurerManager.informClientsOfPropertyChange(property.getContext(), property.getName());
		}
	}

	/**
	 * Creates all the properties that are put in the given properties set. 
	 * 
	 * @param properties Set of PropertyAttributs objects representing the properties that
	 * 		  should be created. Each of these PropertyAttributs objects represents a 
	 * 		  property of a given type, inside a given context that should be created.
	 * @param overwriteExisting If set, the attempt to create a property that already exists
	 * 		  with the same name, the older already existing property will be overwriten with all 
	 * 		  the new values of the new property.
	 * @return The created properties.
	 * @throws MetricaBusinessException  If anything goes wrong.
	 */
	public static Set createProperties(Set properties, boolean overwriteExisting) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(properties, "properties");
		LoggerWrapper.log(LogMessages.OPERATION_START, new LogMessageParameters().add("PropertyManger.createProperties"));
		
		//create the property objects in the persistent storage
		Set newProperties = PropertyHandler.createPropertyInstances(properties, overwriteExisting);
		//add the property objects in the cache
		Iterator iter = newProperties.iterator();
		while (iter.hasNext()) {
			PropertyVO propertyValueObject = (PropertyVO)iter.next();
			PropertyCache.addProperty(propertyValueObject);
			// inform the clients of this property creation.
			PropertyConfigurerManager.informClientsOfPropertyCreation(propertyValueObject.getContext(), propertyValueObject.getName());
		}
		return newProperties;
	}
	
	/**
	 * Removes all the properties that are put in the given properties set. 
	 * 
	 * @param properties Set of PropertyVOs objects representing the properties that
	 * 		  should be remove. 
	 * @throws MetricaBusinessException if anything breaks.
	 */
	public static void removeProperties(Set properties) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(properties, "properties");
		LoggerWrapper.log(LogMessages.OPERATION_START, new LogMessageParameters().add("PropertyManger.removeProperties"));
		
		//remove the property objects in the persistent storage
		PropertyHandler.removeProperties(properties);
		//remove the property objects in the cache
		Iterator iter = properties.iterator();
		while (iter.hasNext()) {
			Property property = (Property)iter.next();
			PropertyCache.removeProperty(property);
			// inform the clients of this property removal.
			PropertyConfigurerManager.informClientsOfPropertyRemoval(property.getContext(), property.getName());
		}
	}
	
	/**
	 * Removes all the properties from a given context. 
	 * 
	 * @param context  The context whose properties should be removed.
	 * @throws MetricaBusinessException if anything breaks.
	 */
	public static void removePropertiesFromContext(String context) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(context, "context");
		LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters().add("PropertyManger.removePropertiesFromContext").add(context));
		
		//remove the property objects in the persistent storage
		PropertyHandler.removePropertiesFromContext(context);
		//remove the property objects in the cache
		PropertyCache.removeContext(context);
	}
	
	/**
	 * Returns a property or null in case the property wasn't found. This is a peformance,
	 * low level method. It does NOT clone the property itself, but returns a property object
	 * directly from its cache. This allows for faster loading of the property, but it is risky
	 * to use. Any change made to the property returned from here will affect the cache. 
	 * Use this method carefully, and only in cases where you know for sure that you won't
	 * make any changes to the property.
	 * 
	 * @param context  The context to retrieve the property from
	 * @param propertyName  The name of the property to retrieve
	 * @return The cached property, or null if not found
	 */
	public static Property findProperty(String context, String propertyName) {
		// This is used by the callback code to resolve storage contexts, and each lookup logs an
		// operation-start message.
		ParameterChecker.ensureParameterNotNull(context, "context");
		ParameterChecker.ensureParameterNotNull(propertyName, "propertyName");
		LoggerWrapper.log(LogMessages.OPERATION_START_2, new LogMessageParameters().add("PropertyManger.findProperty").add(context).add(propertyName));
		// The cached object itself is returned; any change to it alters the cache.
		return PropertyCache.findProperty(context, propertyName);
	}
}
