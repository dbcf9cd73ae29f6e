package com.renlalio.metrica.cs.propertyservice.persistence;

import com.renlalio.metrica.cs.propertyservice.common.PropertyType;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.CreateException;

/**
 * Stores the property types of the property service.
 */
public class PropertyTypeHandler {
	/**
	 * Prevents instantiation of the class.
	 */
	private PropertyTypeHandler() {
	}

	/**
	 * Stores a new property type.
	 * 
	 * @param propertyType The type to store.
	 * @throws CreateException if a type of that name is stored already
	 */
	public static void createPropertyType(PropertyType propertyType) throws CreateException, MetricaBusinessException {
		Connection connection = Database.open();
		try {
			storePropertyType(connection, propertyType);
			connection.commit();
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Stores a set of new property types in one transaction: either all or none are stored.
	 * 
	 * @param propertyTypes The PropertyType objects to store.
	 * @throws CreateException if a type of one of the names is stored already
	 */
	public static void createPropertyTypes(Set propertyTypes) throws CreateException, MetricaBusinessException {
		Connection connection = Database.open();
		try {
			Iterator iter = propertyTypes.iterator();
			while (iter.hasNext()) {
				storePropertyType(connection, (PropertyType)iter.next());
			}
			connection.commit();
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * @return All stored property types, as PropertyType objects.
	 */
	public static Set getAllPropertyTypes() throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			ResultSet rows = Database.query(connection, "SELECT TYPE_NAME, DESCRIPTION FROM PS_PROPERTY_TYPE");
			Set propertyTypes = new HashSet();
			while (rows.next()) {
				propertyTypes.add(new PropertyType(rows.getString(1), rows.getString(2)));
			}
			return propertyTypes;
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Inserts a property type, unless its name is taken.
	 * 
	 * @param connection The connection of the transaction.
	 * @param propertyType The type to insert.
	 * @throws CreateException if a type of that name is stored already
	 */
	private static void storePropertyType(Connection connection, PropertyType propertyType) throws SQLException, CreateException {
		if (Database.query(connection, "SELECT TYPE_NAME FROM PS_PROPERTY_TYPE WHERE TYPE_NAME = ?", propertyType.getName()).next()) {
			throw new CreateException("Property type [" + propertyType.getName() + "] already exists");
		}
		Database.update(connection, "INSERT INTO PS_PROPERTY_TYPE (TYPE_NAME, DESCRIPTION) VALUES (?, ?)", propertyType.getName(), propertyType.getDescription());
	}
}
