package com.renlalio.metrica.cs.propertyservice.persistence;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyAttributes;
import com.renlalio.metrica.cs.propertyservice.common.PropertyVO;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.CreateSysException;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.InvalidContextException;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stores the properties of the property service, keyed by context and name. Each method runs
 * in one transaction: when it fails, nothing of what it was given is stored.
 */
public class PropertyHandler {
	/** The columns a PropertyVO is read from, in the order of its constructor. */
	private static final String COLUMNS = "CONTEXT_NAME, PROPERTY_NAME, TYPE_NAME, PROPERTY_VALUE";
	/** Reads the property of a context and name. */
	private static final String SELECT = "SELECT " + COLUMNS + " FROM PS_PROPERTY WHERE CONTEXT_NAME = ? AND PROPERTY_NAME = ?";
	/** Deletes the property of a context and name. */
	private static final String DELETE = "DELETE FROM PS_PROPERTY WHERE CONTEXT_NAME = ? AND PROPERTY_NAME = ?";

	/**
	 * Prevents instantiation of the class.
	 */
	private PropertyHandler() {
	}

	/**
	 * Stores a new property.
	 * 
	 * @param propertyAttributes What the property is created from.
	 * @param overwriteExisting Whether a stored property of the same context and name is replaced.
	 * @return The new property.
	 * @throws InvalidContextException if the context is not stored
	 * @throws CreateSysException if the property exists and overwriteExisting is not set
	 */
	public static PropertyVO createProperty(PropertyAttributes propertyAttributes, boolean overwriteExisting) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			PropertyVO property = storeProperty(connection, propertyAttributes, overwriteExisting);
			connection.commit();
			return property;
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Stores a set of new properties, as createProperty does each.
	 * 
	 * @param propertyAttributes Set of PropertyAttributes to create the properties from.
	 * @param overwriteExisting Whether stored properties of the same context and name are replaced.
	 * @return The set of new PropertyVOs.
	 */
	public static Set createPropertyInstances(Set propertyAttributes, boolean overwriteExisting) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			Set properties = new HashSet();
			Iterator iter = propertyAttributes.iterator();
			while (iter.hasNext()) {
				properties.add(storeProperty(connection, (PropertyAttributes)iter.next(), overwriteExisting));
			}
			connection.commit();
			return properties;
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Stores the value of a property.
	 * 
	 * @param property The property, holding its new value.
	 * @return A new PropertyVO with what is stored.
	 * @throws MetricaBusinessException if no such property is stored
	 */
	public static Property updateProperty(Property property) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			Property stored = storeValue(connection, property);
			connection.commit();
			return stored;
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Stores the values of a set of properties, as updateProperty does each.
	 * 
	 * @param properties Set of Property objects holding their new values.
	 * @return The set of new PropertyVOs with what is stored.
	 */
	public static Set updateProperties(Set properties) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			Set stored = new HashSet();
			Iterator iter = properties.iterator();
			while (iter.hasNext()) {
				stored.add(storeValue(connection, (Property)iter.next()));
			}
			connection.commit();
			return stored;
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Deletes a property.
	 * 
	 * @param context The context of the property.
	 * @param propertyName The name of the property.
	 */
	public static void removeProperty(String context, String propertyName) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			Database.update(connection, DELETE, context, propertyName);
			connection.commit();
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Deletes a set of properties.
	 * 
	 * @param properties Set of the Property objects to delete.
	 */
	public static void removeProperties(Set properties) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			Iterator iter = properties.iterator();
			while (iter.hasNext()) {
				Property property = (Property)iter.next();
				Database.update(connection, DELETE, property.getContext(), property.getName());
			}
			connection.commit();
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Deletes every property held in a context.
	 * 
	 * @param context The context whose properties are deleted.
	 */
	public static void removePropertiesFromContext(String context) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			Database.update(connection, "DELETE FROM PS_PROPERTY WHERE CONTEXT_NAME = ?", context);
			connection.commit();
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * @return All stored properties, as PropertyVOs.
	 */
	public static Set getAllProperties() throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			ResultSet rows = Database.query(connection, "SELECT " + COLUMNS + " FROM PS_PROPERTY");
			Set properties = new HashSet();
			while (rows.next()) {
				properties.add(new PropertyVO(rows.getString(1), rows.getString(2), rows.getString(3), rows.getString(4)));
			}
			return properties;
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Inserts a property, replacing a stored one of the same context and name if allowed.
	 * 
	 * @param connection The connection of the transaction.
	 * @param attributes What the property is created from.
	 * @param overwriteExisting Whether a stored property is replaced.
	 * @return The new property.
	 */
	private static PropertyVO storeProperty(Connection connection, PropertyAttributes attributes, boolean overwriteExisting) throws SQLException, MetricaBusinessException {
		String context = attributes.getContext();
		String name = attributes.getName();
		if (!ContextHandler.isContextStored(connection, context)) {
			throw new InvalidContextException(context);
		}
		if (Database.query(connection, SELECT, context, name).next()) {
			if (!overwriteExisting) {
				throw new CreateSysException("Property [" + name + "] already exists in context [" + context + "]");
			}
			Database.update(connection, DELETE, context, name);
		}
		Database.update(connection, "INSERT INTO PS_PROPERTY (" + COLUMNS + ") VALUES (?, ?, ?, ?)", context, name, attributes.getTypeName(), attributes.getValue());
		return new PropertyVO(context, name, attributes.getTypeName(), attributes.getValue());
	}

	/**
	 * Updates the value of a stored property and reads it back.
	 * 
	 * @param connection The connection of the transaction.
	 * @param property The property, holding its new value.
	 * @return A new PropertyVO with what is stored.
	 * @throws MetricaBusinessException if no such property is stored
	 */
	private static PropertyVO storeValue(Connection connection, Property property) throws SQLException, MetricaBusinessException {
		ResultSet rows = Database.query(connection, SELECT, property.getContext(), property.getName());
		if (!rows.next()) {
			throw new MetricaBusinessException("Property [" + property.getName() + "] does not exist in context [" + property.getContext() + "]");
		}
		Database.update(connection, "UPDATE PS_PROPERTY SET PROPERTY_VALUE = ? WHERE CONTEXT_NAME = ? AND PROPERTY_NAME = ?", property.getValue(), property.getContext(), property.getName());
		return new PropertyVO(rows.getString(1), rows.getString(2), rows.getString(3), property.getValue());
	}
}
