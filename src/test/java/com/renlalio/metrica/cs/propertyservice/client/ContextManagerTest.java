/*
 * Checks that contexts form a tree of dotted names through ContextManager: a parent lists its
 * direct children, a child names its parent, and removing a subtree also removes the properties
 * held in it. The test reads the result through ContextHandler and PropertyHandler as well, so it
 * checks the database and not only what the manager holds. It also checks which calls reject an
 * unknown context or a null name.
 */
package com.renlalio.metrica.cs.propertyservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.renlalio.metrica.cs.propertyservice.common.PropertyAttributes;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.InvalidContextException;
import com.renlalio.metrica.cs.propertyservice.persistence.ContextHandler;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyHandler;

import java.util.Set;

import org.junit.Test;

public class ContextManagerTest {
	@Test
	public void aTreeIsBuiltAndASubtreeRemovedWithItsProperties() throws Exception {
		ContextManager.createContext("plant");
		ContextManager.createContext("plant.line1");
		ContextManager.createContext("plant.line1.press");
		ContextManager.createContext("plant.line2");
		// Creating "plant.line1" a second time is expected neither to throw nor to add a second
		// child, since "plant" still lists two children below.
		ContextManager.createContext("plant.line1");
		PropertyManager.createProperty(new PropertyAttributes("plant.line1.press", "force", "force", "10"), false);
		PropertyManager.createProperty(new PropertyAttributes("plant.line2", "force", "force", "20"), false);
		// Only direct children are expected: the grandchild "plant.line1.press" is left out.
		assertEquals(Set.of("plant.line1", "plant.line2"), ContextManager.getSubContexts("plant"));
		assertEquals("plant.line1", ContextManager.getParentContext("plant.line1.press"));
		// A root context is expected to have no parent, so the result is null rather than an
		// exception.
		assertNull(ContextManager.getParentContext("plant"));

		ContextManager.removeContextTree("plant.line1");
		assertEquals(Set.of("plant.line2"), ContextManager.getSubContexts("plant"));
		// The property of "plant.line1.press" went with its subtree, and getProperty is expected
		// to give null even though that context no longer exists.
		assertNull(PropertyManager.getProperty("plant.line1.press", "force"));
		assertEquals(Set.of("plant", "plant.line2"), ContextHandler.getAllContexts());
		// Of the two properties created, only the one held by "plant.line2" is left in the
		// database.
		assertEquals(1, PropertyHandler.getAllProperties().size());
	}

	@Test
	public void unknownContextsAreRejected() {
		assertThrows(InvalidContextException.class, () -> ContextManager.getSubContexts("nowhere"));
		// A child of an unknown parent is refused, so a parent must be created before its
		// children.
		assertThrows(InvalidContextException.class, () -> ContextManager.createContext("nowhere.child"));
		assertThrows(InvalidContextException.class, () -> ContextManager.getSubContexts("nowhere.child"));
		// A null name is an argument error, not an unknown context.
		assertThrows(IllegalArgumentException.class, () -> ContextManager.createContext(null));
	}
}
