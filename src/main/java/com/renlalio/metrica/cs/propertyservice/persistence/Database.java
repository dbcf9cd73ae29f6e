package com.renlalio.metrica.cs.propertyservice.persistence;

import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connections to the database of the property service. The system property
 * propertyservice.jdbc.url names the database; without it, an H2 file database in the working
 * directory is used. The schema (schema.sql beside this class) is created on the first connection.
 */
class Database {
	/** The system property that holds the JDBC URL of the database. */
	private static final String URL_PROPERTY = "propertyservice.jdbc.url";
	/** The database used when the system property is not set. */
	private static final String DEFAULT_URL = "jdbc:h2:./propertyservice";
	/** Whether the schema was created in this JVM. */
	private static boolean m_schemaCreated = false;

	/**
	 * Prevents instantiation of the class.
	 */
	private Database() {
	}

	/**
	 * Opens a connection with auto-commit off: what is done on it is stored only by its commit.
	 * 
	 * @return The open connection, to be handed to close() when done.
	 * @throws MetricaBusinessException if the database cannot be reached
	 */
	static Connection open() throws MetricaBusinessException {
		try {
			Connection connection = DriverManager.getConnection(System.getProperty(URL_PROPERTY, DEFAULT_URL));
			if (!m_schemaCreated) {
				try {
					createSchema(connection);
				} catch (SQLException e) {
					connection.close();
					throw e;
				}
				m_schemaCreated = true;
			}
			connection.setAutoCommit(false);
			return connection;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/**
	 * Runs the statements of schema.sql, which create the tables that do not exist yet.
	 * 
	 * @param connection The connection, in auto-commit mode.
	 */
	private static void createSchema(Connection connection) throws SQLException, MetricaBusinessException {
		String script;
		try (InputStream in = Database.class.getResourceAsStream("schema.sql")) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MetricaBusinessException("The property service schema could not be read", e);
		}
		String[] statements = script.split(";");
		Statement statement = connection.createStatement();
		for (int i = 0; i < statements.length; i++) {
			if (statements[i].trim().length() > 0) {
				statement.execute(statements[i]);
			}
		}
	}

	/**
	 * Rolls back what was not committed and closes the connection.
	 * 
	 * @param connection A connection from open().
	 */
	static void close(Connection connection) {
		try {
			try {
				connection.rollback();
			} finally {
				connection.close();
			}
		} catch (SQLException e) {
			// what was committed is stored; nothing the caller can do about a failed close
		}
	}

	/**
	 * Runs a query.
	 * 
	 * @param connection The connection to run it on.
	 * @param sql The query, with a ? for each value.
	 * @param values The values of the ? marks, in order.
	 * @return The rows found.
	 */
	static ResultSet query(Connection connection, String sql, String... values) throws SQLException {
		return prepare(connection, sql, values).executeQuery();
	}

	/**
	 * Runs an insert, update or delete.
	 * 
	 * @param connection The connection to run it on.
	 * @param sql The statement, with a ? for each value.
	 * @param values The values of the ? marks, in order.
	 * @return The number of rows changed.
	 */
	static int update(Connection connection, String sql, String... values) throws SQLException {
		return prepare(connection, sql, values).executeUpdate();
	}

	/**
	 * Prepares a statement and sets its values.
	 * 
	 * @param connection The connection to prepare it on.
	 * @param sql The statement, with a ? for each value.
	 * @param values The values of the ? marks, in order.
	 * @return The statement, ready to run.
	 */
	private static PreparedStatement prepare(Connection connection, String sql, String[] values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setString(i + 1, values[i]);
		}
		return statement;
	}

	/**
	 * @param e A failure of the database.
	 * @return The exception that tells the caller of it.
	 */
	static MetricaBusinessException failure(SQLException e) {
		return new MetricaBusinessException("The property service storage failed: " + e.getMessage(), e);
	}
}
