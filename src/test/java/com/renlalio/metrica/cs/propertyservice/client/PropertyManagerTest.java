/*
 * Checks PropertyManager reads and writes against what the database holds. A property held by a
 * parent is read through a child context, and changing a returned Property changes nothing until
 * it is passed back to an update. Set operations act on every member, and a create or update that
 * fails part way leaves nothing of that call stored. The helper storedValue goes past the manager
 * to PropertyHandler.getAllProperties, so asserts made with it check the database rather than the
 * manager's view.
 */
package com.renlalio.metrica.cs.propertyservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyAttributes;
import com.renlalio.metrica.cs.propertyservice.common.PropertyVO;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.CreateSysException;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.InvalidContextException;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyHandler;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PropertyManagerTest {
	/** The value stored for a property, or null when none is stored. */
	private static String storedValue(String context, String propertyName) throws Exception {
		// Scans every stored row and returns the value of the first that matches both context and
		// name.
		Iterator iter = PropertyHandler.getAllProperties().iterator();
		while (iter.hasNext()) {
			Property property = (Property)iter.next();
			if (property.getContext().equals(context) && property.getName().equals(propertyName)) {
				return property.getValue();
			}
		}
		return null;
	}

	@Test
	public void aPropertyIsCreatedReadUpdatedAndRemoved() throws Exception {
		ContextManager.createContext("plant");
		ContextManager.createContext("plant.line1");
		PropertyManager.createProperty(new PropertyAttributes("plant", "speed", "speed", "100"), false);

		Property speed = PropertyManager.getProperty("plant", "speed");
		speed.setValue("120");
		// The setValue above changed only the returned object: the manager still gives "100" until
		// updateProperty is called.
		assertEquals("100", PropertyManager.getProperty("plant", "speed").getValue());
		// The child holds no "speed", so the parent's property is found, and the result names
		// "plant" as the context that holds it.
		Property throughChild = PropertyManager.getProperty("plant.line1", "speed");
		assertEquals("plant", throughChild.getContext());
		// getProperties lists only what a context holds itself, so the child lists nothing
		// although it sees "speed".
		assertEquals(1, PropertyManager.getProperties("plant").size());
		assertTrue(PropertyManager.getProperties("plant.line1").isEmpty());

		PropertyManager.updateProperty(speed);
		assertEquals("120", PropertyManager.getProperty("plant.line1", "speed").getValue());
		// The new value reached the database and not only the manager.
		assertEquals("120", storedValue("plant", "speed"));

		PropertyManager.removeProperty("plant", "speed");
		// Once the parent's property is removed, the child sees nothing either.
		assertNull(PropertyManager.getProperty("plant.line1", "speed"));
		assertNull(storedValue("plant", "speed"));
	}

	@Test
	public void setsOfPropertiesAreCreatedUpdatedAndRemoved() throws Exception {
		ContextManager.createContext("line");
		Set created = PropertyManager.createProperties(Set.of(new PropertyAttributes("line", "a", "t", "1"),
				new PropertyAttributes("line", "b", "t", "2"), new PropertyAttributes("line", "c", "t", "3")), false);
		Iterator iter = created.iterator();
		while (iter.hasNext()) {
			((Property)iter.next()).setValue("9");
		}
		// The members returned by createProperties are Property objects, so they can be changed
		// and passed straight back to updateProperties.
		PropertyManager.updateProperties(created);
		assertEquals("9", PropertyManager.getProperty("line", "b").getValue());

		PropertyManager.removeProperties(Set.of(PropertyManager.getProperty("line", "a")));
		// Only "b" and "c" are left, both with the value "9" from the update.
		assertEquals(Set.of(new PropertyVO("line", "b", "t", "9"), new PropertyVO("line", "c", "t", "9")), PropertyManager.getProperties("line"));
		PropertyManager.removePropertiesFromContext("line");
		assertTrue(PropertyManager.getProperties("line").isEmpty());
		assertNull(storedValue("line", "b"));
	}

	@Test
	public void failedWritesChangeNothing() throws Exception {
		ContextManager.createContext("mill");
		PropertyManager.createProperty(new PropertyAttributes("mill", "speed", "speed", "100"), false);

		// LinkedHashSet fixes the order: "new" is created first, then "speed" fails because it
		// exists and overwrite is off, so "new" must not be kept.
		Set attributes = new LinkedHashSet(List.of(new PropertyAttributes("mill", "new", "speed", "1"), new PropertyAttributes("mill", "speed", "speed", "200")));
		assertThrows(CreateSysException.class, () -> PropertyManager.createProperties(attributes, false));
		Property speed = PropertyManager.getProperty("mill", "speed");
		speed.setValue("300");
		// In the same way, "speed" is updated to "300" before "gone", which no context holds,
		// makes the call fail, and "speed" must keep "100".
		Set updates = new LinkedHashSet(List.of(speed, new PropertyVO("mill", "gone", "speed", "1")));
		assertThrows(MetricaBusinessException.class, () -> PropertyManager.updateProperties(updates));
		// Setting overwrite does not get past the check that the context exists.
		assertThrows(InvalidContextException.class, () -> PropertyManager.createProperty(new PropertyAttributes("nowhere", "speed", "speed", "1"), true));
		assertEquals(Set.of(new PropertyVO("mill", "speed", "speed", "100")), PropertyManager.getProperties("mill"));
		assertEquals("100", storedValue("mill", "speed"));
		assertNull(storedValue("mill", "new"));

		// With overwrite set, the stored "speed" of "100" is replaced by "150".
		PropertyManager.createProperty(new PropertyAttributes("mill", "speed", "speed", "150"), true);
		assertEquals("150", PropertyManager.getProperty("mill", "speed").getValue());
	}

	@Test
	public void missingPropertiesAndNullParameters() {
		// Unlike ContextManager.getSubContexts, an unknown context here gives null and not
		// InvalidContextException.
		assertNull(PropertyManager.getProperty("nowhere", "speed"));
		// A null context or property is an argument error.
		assertThrows(IllegalArgumentException.class, () -> PropertyManager.getProperty(null, "speed"));
		assertThrows(IllegalArgumentException.class, () -> PropertyManager.updateProperty(null));
	}
}
