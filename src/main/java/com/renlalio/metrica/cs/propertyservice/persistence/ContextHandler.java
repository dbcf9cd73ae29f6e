package com.renlalio.metrica.cs.propertyservice.persistence;

import com.renlalio.metrica.cs.propertyservice.cache.ContextTreeCache;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.InvalidContextException;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores the contexts of the property service.
 */
public class ContextHandler {
	/**
	 * Prevents instantiation of the class.
	 */
	private ContextHandler() {
	}

	/**
	 * Stores a new context. Its parent context must be stored already.
	 * 
	 * @param context The context to store.
	 * @throws InvalidContextException if the parent context is not stored
	 */
	public static void createContext(String context) throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			String parentContext = ContextTreeCache.getParentContext(context);
			if (parentContext != null && !isContextStored(connection, parentContext)) {
				throw new InvalidContextException(parentContext);
			}
			Database.update(connection, "INSERT INTO PS_CONTEXT (CONTEXT_NAME) VALUES (?)", context);
			connection.commit();
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * Deletes a context, every context below it and all their properties.
	 * 
	 * @param context The top of the tree to delete.
	 */
	public static void removeContextTree(String context) throws MetricaBusinessException {
		// the contexts below start with the context and a '.'; LIKE's own characters are escaped
		String below = context.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + ".%";
		Connection connection = Database.open();
		try {
			Database.update(connection, "DELETE FROM PS_PROPERTY WHERE CONTEXT_NAME = ? OR CONTEXT_NAME LIKE ? ESCAPE '\\'", context, below);
			Database.update(connection, "DELETE FROM PS_CONTEXT WHERE CONTEXT_NAME = ? OR CONTEXT_NAME LIKE ? ESCAPE '\\'", context, below);
			connection.commit();
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * @return The names of all stored contexts.
	 */
	public static Set getAllContexts() throws MetricaBusinessException {
		Connection connection = Database.open();
		try {
			ResultSet rows = Database.query(connection, "SELECT CONTEXT_NAME FROM PS_CONTEXT");
			Set contexts = new HashSet();
			while (rows.next()) {
				contexts.add(rows.getString(1));
			}
			return contexts;
		} catch (SQLException e) {
			throw Database.failure(e);
		} finally {
			Database.close(connection);
		}
	}

	/**
	 * @param connection The connection to look on.
	 * @param context The context to look for.
	 * @return Whether the context is stored.
	 */
	static boolean isContextStored(Connection connection, String context) throws SQLException {
		return Database.query(connection, "SELECT CONTEXT_NAME FROM PS_CONTEXT WHERE CONTEXT_NAME = ?", context).next();
	}
}
