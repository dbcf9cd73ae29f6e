package com.renlalio.metrica.cs.propertyservice.example;

import com.renlalio.metrica.cs.propertyservice.client.ContextManager;
import com.renlalio.metrica.cs.propertyservice.client.PropertyConfigurerManager;
import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.propertyservice.client.PropertyTypeManager;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyAttributes;
import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;
import com.renlalio.metrica.cs.propertyservice.common.PropertyType;

/**
 * A short run of the property service on its default database (or the one that
 * propertyservice.jdbc.url names): mvn -q test-compile exec:java
 */
public class PropertyServiceExample {
	/**
	 * Creates a small context tree with one property, listens to it, changes it and removes the tree.
	 */
	public static void main(String[] args) throws Exception {
		// the type is stored for good, so a later run finds it
		if (PropertyTypeManager.getPropertyType("speed") == null) {
			PropertyTypeManager.createPropertyType(new PropertyType("speed", "Line speed in parts per minute"));
		}
		ContextManager.createContext("plant");
		ContextManager.createContext("plant.line1");
		PropertyManager.createProperty(new PropertyAttributes("plant", "speed", "speed", "100"), true);

		PropertyConfigurerManager.registerConfigurer(new PropertyConfigurer() {
			public void configure(String context, String propertyName) {
				System.out.println("configure(" + context + ", " + propertyName + ")");
			}
		}, "plant.line1", "speed");

		Property speed = PropertyManager.getProperty("plant", "speed");
		speed.setValue("120");
		PropertyManager.updateProperty(speed);

		Property seen = PropertyManager.getProperty("plant.line1", "speed");
		System.out.println("speed read through plant.line1 = " + seen.getValue() + " (held by " + seen.getContext() + ")");

		ContextManager.removeContextTree("plant");
	}
}
