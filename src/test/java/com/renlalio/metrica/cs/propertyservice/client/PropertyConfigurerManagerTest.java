/*
 * Checks when a PropertyConfigurer registered for a context and property name is called. The
 * configurer adds each call to the list as "context/name", and each test then compares that list
 * with the calls it expects. The cases are a configurer on a child context that follows a property
 * inherited from the parent, a configurer on a property not yet stored, and a sibling context
 * whose name starts with another sibling's name.
 */
package com.renlalio.metrica.cs.propertyservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyAttributes;
import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PropertyConfigurerManagerTest {
	/** The calls the configurer got, as "context/name". */
	private final List calls = new ArrayList();
	/** A configurer that records its calls. */
	private final PropertyConfigurer configurer = (context, propertyName) -> calls.add(context + "/" + propertyName);

	@Test
	public void aConfigurerOnAChildFollowsThePropertyItSees() throws Exception {
		ContextManager.createContext("plant");
		ContextManager.createContext("plant.line1");
		PropertyManager.createProperty(new PropertyAttributes("plant", "speed", "speed", "100"), false);
		// The configurer is registered on the child "plant.line1" while "plant" holds the
		// property, so it watches the property as the child sees it.
		PropertyConfigurerManager.registerConfigurer(configurer, "plant.line1", "speed");

		Property speed = PropertyManager.getProperty("plant", "speed");
		speed.setValue("120");
		// Updating the parent's value is expected to call the configurer with the child context:
		// the first call.
		PropertyManager.updateProperty(speed);
		// A "speed" of the child's own now hides the parent's: the second call.
		PropertyManager.createProperty(new PropertyAttributes("plant.line1", "speed", "speed", "90"), false);
		// Removing the child's "speed" makes the parent's visible again: the third call.
		PropertyManager.removeProperty("plant.line1", "speed");
		assertEquals(List.of("plant.line1/speed", "plant.line1/speed", "plant.line1/speed"), calls);

		PropertyConfigurerManager.unregisterConfigurer(configurer, "plant.line1", "speed");
		// After unregistering, an update makes no further call, so the count stays at three.
		PropertyManager.updateProperty(speed);
		assertEquals(3, calls.size());
	}

	@Test
	public void aConfigurerOnAPropertyNoContextHoldsIsCalledWhenItIsCreatedAndRemoved() throws Exception {
		ContextManager.createContext("mill");
		// Registering is allowed before any context holds "torque"; creating the property and
		// removing it through removeProperties each give one call.
		PropertyConfigurerManager.registerConfigurer(configurer, "mill", "torque");
		PropertyManager.createProperty(new PropertyAttributes("mill", "torque", "torque", "5"), false);
		PropertyManager.removeProperties(Set.of(PropertyManager.getProperty("mill", "torque")));
		assertEquals(List.of("mill/torque", "mill/torque"), calls);
	}

	@Test
	public void aNewPropertyTakesNoConfigurerOfASiblingWhoseNameItPrefixes() throws Exception {
		ContextManager.createContext("yard");
		ContextManager.createContext("yard.bay1");
		ContextManager.createContext("yard.bay10");
		PropertyManager.createProperty(new PropertyAttributes("yard", "speed", "speed", "100"), false);
		PropertyConfigurerManager.registerConfigurer(configurer, "yard.bay10", "speed");
		// "yard.bay1" starts with the same characters as "yard.bay10", but creating a property in
		// it must not reach the configurer of "yard.bay10", so contexts are expected to be matched
		// by whole name.
		PropertyManager.createProperty(new PropertyAttributes("yard.bay1", "speed", "speed", "90"), false);
		assertTrue(calls.isEmpty());
	}
}
