/*
 * Stores two contexts, a type and a property through the persistence handlers, without the
 * managers, and then checks that the managers read all of them back. Because the class runs in a
 * JVM of its own, the managers' caches are first filled here, from what the database holds.
 */
package com.renlalio.metrica.cs.propertyservice.client;

import static org.junit.Assert.assertEquals;

import com.renlalio.metrica.cs.propertyservice.common.PropertyAttributes;
import com.renlalio.metrica.cs.propertyservice.common.PropertyType;
import com.renlalio.metrica.cs.propertyservice.persistence.ContextHandler;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyHandler;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyTypeHandler;

import java.util.Set;

import org.junit.Test;

/** Runs in a JVM of its own (see pom.xml), so the caches are first used here. */
public class StorageTest {
	@Test
	public void whatIsStoredBeforeTheCachesAreUsedIsSeenThroughTheManagers() throws Exception {
		// The handlers write to the database alone, so nothing of this reaches a manager's cache
		// first.
		ContextHandler.createContext("plant");
		ContextHandler.createContext("plant.line1");
		PropertyTypeHandler.createPropertyType(new PropertyType("speed", "parts per minute"));
		PropertyHandler.createProperty(new PropertyAttributes("plant", "speed", "speed", "100"), false);

		assertEquals(Set.of("plant.line1"), ContextManager.getSubContexts("plant"));
		// The child holds no "speed", so "100" comes from the parent, and inheritance works on
		// data loaded from the database.
		assertEquals("100", PropertyManager.getProperty("plant.line1", "speed").getValue());
		assertEquals("parts per minute", PropertyTypeManager.getPropertyType("speed").getDescription());
	}
}
