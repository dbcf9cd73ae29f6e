/*
 * Checks that property types are created, alone or as a set, and then found through
 * PropertyTypeManager. A name that is already taken is refused with CreateSysException, and when
 * the taken name is one member of a set, no member of that set is stored and the earlier type
 * keeps its description.
 */
package com.renlalio.metrica.cs.propertyservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.renlalio.metrica.cs.propertyservice.common.PropertyType;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.CreateSysException;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyTypeHandler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PropertyTypeManagerTest {
	@Test
	public void typesAreCreatedAndFound() throws Exception {
		PropertyTypeManager.createPropertyType(new PropertyType("speed", "parts per minute"));
		PropertyTypeManager.createPropertyTypes(Set.of(new PropertyType("force", "kN"), new PropertyType("length", "mm")));
		assertEquals("parts per minute", PropertyTypeManager.getPropertyType("speed").getDescription());
		// These descriptions are null, so the check passes only if PropertyType equality goes by
		// name alone.
		assertTrue(PropertyTypeManager.getAllPropertyTypes().containsAll(Set.of(new PropertyType("speed", null), new PropertyType("force", null), new PropertyType("length", null))));
	}

	@Test
	public void aTakenNameIsRejectedAndNothingOfItsSetIsStored() throws Exception {
		PropertyTypeManager.createPropertyType(new PropertyType("pressure", "bar"));
		assertThrows(CreateSysException.class, () -> PropertyTypeManager.createPropertyType(new PropertyType("pressure", "psi")));
		// LinkedHashSet puts "heat" first, so it is handled before the clash on "pressure".
		Set types = new LinkedHashSet(List.of(new PropertyType("heat", "K"), new PropertyType("pressure", "psi")));
		assertThrows(CreateSysException.class, () -> PropertyTypeManager.createPropertyTypes(types));
		// "heat" is found neither through the manager nor in the database.
		assertNull(PropertyTypeManager.getPropertyType("heat"));
		assertFalse(PropertyTypeHandler.getAllPropertyTypes().contains(new PropertyType("heat", null)));
		// The refused "psi" did not replace the stored description.
		assertEquals("bar", PropertyTypeManager.getPropertyType("pressure").getDescription());
		// An empty name is an argument error rather than a lookup that finds nothing.
		assertThrows(IllegalArgumentException.class, () -> PropertyTypeManager.getPropertyType(""));
	}
}
