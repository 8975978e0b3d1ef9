/*
 * Opens tuned MySQL JDBC connections and runs common jobs over them. A new connection gets a
 * default port, SSL for hosts ending in a fixed domain suffix, session sql_mode changes and a
 * network timeout. The helpers cover quiet rollback and close, swapping session variables, and
 * copying query results or whole tables by building multi-row INSERT text in size-bounded chunks.
 * They also read tables in pages by primary key and run metadata queries such as row counts and
 * CREATE TABLE text. Table copies chain copyTables, copyTableData, copyRows,
 * readTableInTransaction and readTableData, so the source connection must already have autocommit
 * off and REPEATABLE_READ isolation.
 */
package app.mysqlutil;

import android.content.Context;
import android.os.Build;

import app.db.retry.DbConnection;
import app.db.retry.QueryProfiler;
import app.log.ErrorLog;
import app.ui.SqlUtils;
import app.util.AssetUtils;
import app.util.ParseUtils2;

import app.core.UiThread;

import com.mysql.jdbc.ConnectionImpl;
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLNonTransientConnectionException;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.dbutils.DbUtils;

import scheduler.TaskScheduler;
import db.ConnectionUtils;
import tasks.CertificateRefreshTask;

/**
 * MySQL specific database operations
 */
public class MySqlDbUtils
{
	/**
	 * Short form: socket and connect timeout of 5000 ms and a network timeout of 0, which under
	 * JDBC setNetworkTimeout means no limit.
	 */
	public static Connection openConnection(String serverAndPort, String database, String username, String password) throws SQLException
	{
		return openConnection(serverAndPort, database, username, password, 5000, 0);
	}

	/**
	 * Delegates with a single reconnect attempt, strict truncation kept on, autoReconnect off and
	 * UTF-8 enabled.
	 */
	public static Connection openConnection(String serverAndPort, String database, String username, String password, int socketTimeout, int networkTimeout) throws SQLException
	{
		return openConnection(serverAndPort, database, username, password, 1, socketTimeout, networkTimeout, true, false, true);
	}

	/**
	 * Open a MySQL connection
	 */
	public static Connection openConnection(String serverAndPort, String database, String username, String password, int maxReconnects, int socketTimeout, int networkTimeout, boolean jdbcCompliantTruncation, boolean autoReconnect, boolean nonLatinChars) throws SQLException
	{
		// A host without a colon gets MySQL's default port, so "db.local" becomes "db.local:3306";
		// the SSL and local checks below then see the host with its port.
		if (serverAndPort.contains(":") == false)
		{
			serverAndPort = serverAndPort + ":3306";
		}

		try
		{
			// Loading the driver class registers it with DriverManager; a missing driver is
			// rethrown unchecked because the method only declares SQLException.
			Class.forName("com.mysql.jdbc.Driver");
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}

		String sslProperties = "";

		// Only the host part before the first colon is tested, case-insensitively, against the
		// suffix; every other host connects without these SSL settings.
		boolean useSSL = serverAndPort.split(":")[0].toLowerCase().endsWith(".dbhost.example");
		if (useSSL)
		{
			// Encryption is required and the server certificate is checked against a BKS trust
			// store held in the app's files directory.
			sslProperties += "&useSSL=true";
			sslProperties += "&requireSSL=true";
			sslProperties += "&verifyServerCertificate=true";
			sslProperties += "&trustCertificateKeyStoreType=BKS";

			// API 17 and later read a different trust store file than older devices;
			// installCertificates copies both files to these paths, so it has to have run first.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				File storeFile = new File(UiThread.getContext().getFilesDir(), "sofydbutils/bdnube-ca-v17.bks");
				sslProperties += "&trustCertificateKeyStoreUrl=file://" + storeFile.getAbsolutePath();
			}
			else
			{
				File storeFile = new File(UiThread.getContext().getFilesDir(), "sofydbutils/bdnube-ca.bks");
				sslProperties += "&trustCertificateKeyStoreUrl=file://" + storeFile.getAbsolutePath();
			}
		}

		// Each optional parameter starts with "&" because it is appended after the fixed
		// parameters of the URL.
		String properties = "";

		boolean localConnection = serverAndPort.startsWith("127.0.0.1");

		if (localConnection == false)
			properties += "&useCompression=true";

		if (jdbcCompliantTruncation == false)
			properties += "&jdbcCompliantTruncation=false";

		// autoReconnect is always written explicitly, either true or false.
		if (autoReconnect)
			properties += "&autoReconnect=true";
		else
			properties += "&autoReconnect=false";

		// allowMultiQueries=true needed by getAndSetSessionVariable for keeping all the SQL within one transaction.
		String connectUrl = "jdbc:mysql://" + serverAndPort + "/" + database + "?"
			+ "connectTimeout=" + socketTimeout
			+ "&tcpNoDelay=true"
			+ "&socketTimeout=" + socketTimeout
			+ "&noDatetimeStringSync=true"
			+ "&allowMultiQueries=true"
			+ "&dontTrackOpenResources=true"
			+ "&rewriteBatchedStatements=false"
			+ "&dontCheckOnDuplicateKeyUpdateInSQL=true"
			+ (nonLatinChars ? "&useUnicode=yes" : "")
			+ (nonLatinChars ? "&characterEncoding=UTF-8" : "")
			+ "&useFastDateParsing=false"
			// Better PreparedStatement performance
			+ "&cachePrepStmts=true&prepStmtCacheSize=300&prepStmtCacheSqlLimit=100000"
			+ "&maxReconnects=" + maxReconnects
			+ properties
			+ sslProperties;

		// The same socketTimeout value serves as both connectTimeout and socketTimeout in the URL,
		// while networkTimeout is applied separately after setup.
		java.sql.Connection con = DriverManager.getConnection(connectUrl, username, password);

		if (con.isClosed())
			throw new SQLException("Connection closed");

		// All session statements are joined and sent in one execute, which depends on
		// allowMultiQueries being set in the URL.
		StringBuilder queries = new StringBuilder();

		// Allow storing 0 in AUTO_INCREMENT columns
		queries.append("SET SESSION sql_mode = CONCAT(@@sql_mode, ',NO_AUTO_VALUE_ON_ZERO');");

		// Truncate values over the field size instead of failing
		if (jdbcCompliantTruncation == false)
			queries.append("SET SESSION sql_mode = REPLACE(@@sql_mode, 'STRICT_TRANS_TABLES', '');");

		// STRICT_ALL_TABLES is removed as well, so non-transactional tables also truncate instead
		// of rejecting over-long values.
		if (jdbcCompliantTruncation == false)
			queries.append("SET SESSION sql_mode = REPLACE(@@sql_mode, 'STRICT_ALL_TABLES', '');");

		try
		{
			executeSql(con, queries.toString());
		}
		catch (SQLException e)
		{
			// A failed session setup closes the raw connection before rethrowing, so the caller
			// never gets a half-configured connection.
			DbUtils.closeQuietly(con);
			throw e;
		}

		// Applied to the driver's own connection before wrapping; the four-argument overload
		// passes 0 here.
		setSocketTimeout(con, networkTimeout);

		// Wrap the connection before handing it out
		con = DbConnection.wrap(con);

		return con;
	}

	/**
	 * Sets the network timeout of the underlying MySQL connection
	 */
	public static void setSocketTimeout(java.sql.Connection mysql, int socketTimeout) throws SQLException
	{
		// Under JDBC, unwrap throws SQLException when the object does not wrap the driver's
		// ConnectionImpl; a closed connection is left as it is.
		ConnectionImpl conn = mysql.unwrap(ConnectionImpl.class);
		if (conn.isClosed() == false)
			conn.setNetworkTimeout(new DirectExecutor(), socketTimeout);
	}

	/**
	 * The string may hold several semicolon-separated statements, which allowMultiQueries permits;
	 * results are discarded and the statement is closed even when execute throws.
	 */
	public static void executeSql(Connection sync, String s) throws SQLException
	{
		Statement statement = sync.createStatement();
		try
		{
			statement.execute(s);
		}
		finally
		{
			statement.close();
		}
	}

	/**
	 * Executes SQL ignoring any SQL error
	 */
	public static void executeSqlQuietly(Connection connection, String sql) throws SQLException
	{
		// The previous logging flag is saved and restored afterwards, so calls made while logging
		// is already suppressed leave it suppressed.
		boolean previous = QueryProfiler.suppressErrorLogging(true);

		Statement statement = null;
		try
		{
			statement = connection.createStatement();
			statement.execute(sql);
		}
		catch (SQLException ignored) { }
		finally
		{
			DbUtils.closeQuietly(statement);
		}

		QueryProfiler.suppressErrorLogging(previous);
	}

	/**
	 * True for the driver's two connection exception types or any SQLException whose SQLState
	 * starts with "08"; for example "08S01" returns true, while "42000" or a null state returns
	 * false.
	 */
	public static boolean isConnectionError(Throwable e)
	{
		if (e instanceof CommunicationsException)
			return true;

		if (e instanceof MySQLNonTransientConnectionException)
			return true;

		if (e instanceof SQLException)
		{
			// SQL state class 08 is a connection exception
			String sqlState = ((SQLException) e).getSQLState();
			if (sqlState != null && sqlState.startsWith("08"))
				return true;
		}

		return false;
	}

	/**
	 * isValid takes whole seconds, so the milliseconds are divided and floored at 1: 2500 gives 2
	 * s and 300 gives 0, which is raised to 1 s. Any exception counts as invalid.
	 */
	public static boolean isConnectionValid(Connection connection, int timeoutMillis)
	{
		if (connection == null)
			return false;

		try
		{
			if (connection.isClosed())
				return false;

			return connection.isValid(Math.max(1, timeoutMillis / 1000));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Checks only the local isClosed flag and never contacts the server; null or an exception from
	 * isClosed counts as not open.
	 */
	public static boolean isConnectionOpen(Connection connection)
	{
		if (connection == null)
			return false;

		boolean closed;
		try
		{
			closed = connection.isClosed();
		}
		catch (Exception e)
		{
			return false;
		}

		return !closed;
	}

	/**
	 * Rolls back without throwing; a null connection is ignored.
	 */
	public static void rollback(Connection connection)
	{
		DbUtils.rollbackQuietly(connection);
	}

	/**
	 * MySQL specific dropping of connection
	 */
	public static void rollbackAndClose(Connection connection)
	{
		// Error logging is switched off for the rollback and close and then switched on again
		// unconditionally, not back to its earlier value. Rollback errors are ignored, and close
		// still runs.
		QueryProfiler.suppressErrorLogging(true);

		if (connection != null)
		{
			try
			{
				if (connection.isClosed() == false)
				{
					connection.rollback();
				}
			}
			catch (SQLException e)
			{
			}
		}

		DbUtils.closeQuietly(connection);

		QueryProfiler.suppressErrorLogging(false);
	}

	/**
	 * Same logging pattern as rollbackAndClose. Under JDBC, switching autocommit back to true
	 * commits the pending transaction before the close.
	 */
	public static void closeWithAutoCommit(Connection connection)
	{
		QueryProfiler.suppressErrorLogging(true);

		if (connection != null)
		{
			try
			{
				// Autocommit is restored on an open connection before it is closed below.
				if (connection.isClosed() == false)
				{
					connection.setAutoCommit(true);
				}
			}
			catch (SQLException e)
			{
			}
		}

		DbUtils.closeQuietly(connection);

		QueryProfiler.suppressErrorLogging(false);
	}

	/**
	 * Keeps the connection open for reuse whenever it can be reset, and closes it only when it is
	 * null, already closed, or the reset throws.
	 */
	public static void rollbackAndRelease(Connection connection)
	{
		QueryProfiler.suppressErrorLogging(true);

		try {
			if ((connection != null) && (connection.isClosed() == false))
			{
				// JDBC rollback throws while autocommit is on, so SQL text is sent instead to end
				// a transaction opened with explicit statements on the session.
				if (connection.getAutoCommit())
				{
					executeSql(connection, "ROLLBACK; SET autocommit = 1");
				}
				else
				{
					connection.rollback();
					connection.setAutoCommit(true);
				}
				// Logging is switched back on along both the reuse path and the close path.
				QueryProfiler.suppressErrorLogging(false);
				return;
			}
		}
		catch (SQLException ignored) {}

		DbUtils.closeQuietly(connection);

		QueryProfiler.suppressErrorLogging(false);
	}

	/**
	 * Returns the current value of a session variable and assigns it a new value
	 */
	public static String getAndSetSessionVariable(Connection connection, String name, String value) throws SQLException
	{
		// A bare name is prefixed, so "counter" and "@counter" address the same user variable.
		if (name.startsWith("@") == false)
			name = "@" + name;

		ResultSet d = null;
		Statement s = null;

		try
		{
			s = connection.createStatement();
			// The read and the assignment travel as one multi-statement string, and the first
			// result belongs to the SELECT, so the value returned is the one before the SET. The
			// new value is quoted as a string literal.
			s.execute("SELECT " + name + "; SET " + name + " := " + SqlUtils.quoteString(value));
			d = s.getResultSet();
			d.first();
			// An unset variable reads as SQL NULL, so null is returned in that case.
			return d.getString(1);
		}
		finally
		{
			DbUtils.closeQuietly(d);
			DbUtils.closeQuietly(s);
		}
	}

	public static int getAndSetIntSessionVariable(Connection connection, String name, int value, int defaultValue) throws SQLException
	{
		// The new value is sent as decimal text, and the prior value is passed to parseIntLenient
		// with defaultValue as its fallback.
		return ParseUtils2.parseIntLenient(getAndSetSessionVariable(connection, name, "" + value), defaultValue);
	}

	/**
	 * Creates a temporary table shaped like the result set and fills it with multi-row INSERTs.
	 * extraSql runs inside the same execute, and when keepResults is set the open statement is
	 * returned positioned on extraSql's result. The caller then owns that statement; otherwise
	 * null is returned.
	 */
	public static Statement createTableFromResultSet(ResultSet data, Connection connection, String tablename, String extraColums, TableEngine tableEngine, String extraSql, boolean keepResults) throws SQLException
	{
		Statement statement = connection.createStatement();

		try
		{
			// Rewinds so every row is copied. Under JDBC, isBeforeFirst is false for a result set
			// with no rows, so a second false after beforeFirst means it is empty.
			if (data.isBeforeFirst() == false)
				data.beforeFirst();

			if (data.isBeforeFirst() == false)
			{
				// Edge case, got no rows at all, still create the table
				String create = createTableSql(data, tablename, extraColums, tableEngine);
				if (extraSql.isEmpty())
				{
					statement.execute(create);
					DbUtils.closeQuietly(statement);
					return null;
				}

				// The first result belongs to the DROP from createTableSql, so two getMoreResults
				// calls step past the CREATE to extraSql's result.
				statement.execute(create + ";" + extraSql);
				if (keepResults)
				{
					// Get the statement before create
					statement.getMoreResults(); //2
					// Get and keep the extra statement (probably SELECT)
					statement.getMoreResults(); //3
					return statement;
				}
				DbUtils.closeQuietly(statement);
				return null;
			}

			// createSQL is prefixed only to the first INSERT actually executed, so the table
			// exists before any rows arrive.
			String createSQL = createTableSql(data, tablename, extraColums, tableEngine) + ";";
			String queryStart = "INSERT INTO " + SqlUtils.quoteIdentifier(tablename) + " VALUES ";

			StringBuilder sb = new StringBuilder();
			int numColumns = data.getMetaData().getColumnCount();
			ResultSetMetaData metadata = data.getMetaData();
			boolean first = true;

			while (data.next())
			{
				if (sb.length() > 0)
					sb.append(",");

				sb.append("(");
				for (int i = 1; i <= numColumns; i += 1)
				{
					if (i > 1)
						sb.append(",");

					int type = metadata.getColumnType(i);

					// Binary column types go through appendBytes; every other type, numbers and
					// dates included, is sent as its string form.
					if (type == Types.BINARY || type == Types.LONGVARBINARY || type == Types.VARBINARY || type == Types.BLOB)
						SqlUtils.appendBytes(sb, data.getBytes(i));
					else
						SqlUtils.appendString(sb, data.getString(i));
				}
				sb.append(")");

				// The check runs after a row is appended, so an executed statement can pass
				// 4,000,000 characters by up to one row's text; afterwards the buffer restarts
				// without the CREATE prefix.
				if (queryStart.length() + sb.length() > 4000000) // Stay below MySQL's 4MB max_allowed_packet
				{
					statement.execute(((first) ? createSQL : "") + queryStart + sb.toString());
					sb.setLength(0);
					first = false;
				}
			}

			if (sb.length() > 0)
			{
				// With no earlier flush, the results are DROP, CREATE, INSERT and extraSql, so the
				// two extra getMoreResults calls below are needed to reach extraSql; after a
				// flush, INSERT comes first and one call is enough.
				statement.execute(((first) ? createSQL : "") + queryStart + sb.toString() + ";" + extraSql);

				if (keepResults)
				{
					if (first)
					{
						statement.getMoreResults(); //getResultSet to close
						statement.getMoreResults(); //getResultSet to close
					}

					// Get and keep the extra statement (probably SELECT)
					statement.getMoreResults(); 
				}
			}
			else
			{
				// The last row pushed the buffer over the threshold, so every row has already been
				// sent and only extraSql is left to run.
				statement.execute(extraSql);
			}
			
		}
		catch (Throwable e)
		{
			// Any failure closes the statement before rethrowing, so a statement reaches the
			// caller only on success.
			DbUtils.closeQuietly(statement);
			throw e;
		}

		if (keepResults)
			return statement;

		DbUtils.closeQuietly(statement);
		return null;
	}

	public static void createTableFromResultSet(ResultSet data, Connection connection, String tablename, TableEngine tableEngine) throws SQLException
	{
		MySqlDbUtils.createTableFromResultSet(data, connection, tablename, "", tableEngine, "", false);
	}

	/**
	 * Copy a SELECT query to a temporary table
	 */
	public static Statement copyTable(Connection source, String sourceQuery, Connection destination, String destinationTableName, String extraTableColums, TableEngine tableEngine, String extraSql, boolean keepResults) throws SQLException
	{
		ResultSet result = null;
		Statement statement = null;

		try
		{
			// On a single connection the server copies with CREATE TEMPORARY TABLE ... SELECT and
			// no rows pass through the client. The engine is chosen as if long columns exist, so
			// MEMORY becomes MyISAM here.
			if (source == destination)
			{
				statement = source.createStatement();
				String localQuery = "DROP TEMPORARY TABLE IF EXISTS " + SqlUtils.quoteIdentifier(destinationTableName) + ";"
					+ "CREATE TEMPORARY TABLE " + SqlUtils.quoteIdentifier(destinationTableName) + " " + (extraTableColums.isEmpty() ? "" : "(" + extraTableColums + ")") + " ENGINE=" + getEngineName(tableEngine, true) + " "
					+ sourceQuery;

				// The results come in order: DROP, CREATE...SELECT, then extraSql.
				statement.execute(extraSql.isEmpty() ? localQuery : localQuery + ";" + extraSql);
				if (keepResults)
				{
					// Get the statement before create
					statement.getMoreResults(); //2
					// Get and keep the extra statement (probably SELECT)
					statement.getMoreResults(); //3

					// The caller takes over the open statement
					Statement kept = statement;
					// Clearing the local keeps the finally block from closing the statement handed
					// to the caller.
					statement = null;
					return kept;
				}
				return null;
			}

			// Across connections, rows are read from the source and written by
			// createTableFromResultSet. Only the source result set and statement are closed in
			// finally; any statement returned is on the destination.
			statement = source.createStatement();
			result = statement.executeQuery(sourceQuery);

			return MySqlDbUtils.createTableFromResultSet(result, destination, destinationTableName, extraTableColums, tableEngine, extraSql, keepResults);

		}
		finally
		{
			DbUtils.closeQuietly(result);
			DbUtils.closeQuietly(statement);
		}
	}

	/**
	 * MEMORY tables cannot hold TEXT or BLOB columns, so the long flag moves MEMORY to MyISAM. Any
	 * other value, null included, throws IllegalArgumentException.
	 */
	private static String getEngineName(TableEngine engine, boolean hasLongtext)
	{
		if (engine == TableEngine.MEMORY)
		{
			if (hasLongtext == false)
				return "MEMORY";
			else
				return "MyISAM"; // MyISAM allows LONGTEXT columns with the tradeoff of being persistant
		}
		else if (engine == TableEngine.MEMORY_TRANSACTIONAL)
			return "InnoDB";
		else if (engine == TableEngine.DISK)
			return "MyISAM"; // MyISAM allows LONGTEXT columns
		else if (engine == TableEngine.DISK_TRANSACTIONAL)
			return "InnoDB";
		throw new IllegalArgumentException();
	}

	public static void copyTable(Connection source, String sourceQuery, Connection destination, String destinationTableName, TableEngine tableEngine) throws SQLException
	{
		// Plain copy with no extra columns, no extra SQL and no statement kept.
		MySqlDbUtils.copyTable(source, sourceQuery, destination, destinationTableName, "", tableEngine, "", false);
	}

	/**
	 * Returns "DROP TEMPORARY TABLE IF EXISTS ...;CREATE TEMPORARY TABLE ... ENGINE=..." without a
	 * trailing semicolon. Each result column becomes a column named by its label, with a type
	 * widened or normalised from the metadata.
	 */
	public static String createTableSql(ResultSet result, String tableName, String extraColumnSql, TableEngine tableEngine) throws SQLException
	{
		StringBuilder builder = new StringBuilder();

		builder.append("DROP TEMPORARY TABLE IF EXISTS ");
		SqlUtils.appendIdentifier(builder, tableName);
		builder.append(";");

		builder.append("CREATE TEMPORARY TABLE ");
		SqlUtils.appendIdentifier(builder, tableName);
		builder.append(" (");

		boolean hasLongtext = false;

		ResultSetMetaData metadata = result.getMetaData();
		for (int i = 1; i <= metadata.getColumnCount(); i += 1)
		{
			if (i > 1)
				builder.append(",");

			SqlUtils.appendIdentifier(builder, metadata.getColumnLabel(i));

			builder.append(" ");

			// CHAR and VARCHAR up to 190 characters become VARCHAR(190), and longer ones become
			// LONGTEXT: VARCHAR(50) gives VARCHAR(190), VARCHAR(255) gives LONGTEXT.
			if (metadata.getColumnTypeName(i).equalsIgnoreCase("CHAR") || metadata.getColumnTypeName(i).equalsIgnoreCase("VARCHAR"))
			{
				if (metadata.getPrecision(i) <= 190)
					builder.append("VARCHAR(190)");
				else
				{
					hasLongtext = true;
					builder.append("LONGTEXT");
				}

			}
			else if (metadata.getColumnTypeName(i).equalsIgnoreCase("TINYTEXT") || metadata.getColumnTypeName(i).equalsIgnoreCase("TEXT") || metadata.getColumnTypeName(i).equalsIgnoreCase("MEDIUMTEXT") || metadata.getColumnTypeName(i).equalsIgnoreCase("LONGTEXT"))
			{
				// Every TEXT size is widened to LONGTEXT and marks the table as holding long data.
				hasLongtext = true;
				builder.append("LONGTEXT");

			}
			else if (metadata.getColumnTypeName(i).equalsIgnoreCase("TINYBLOB") || metadata.getColumnTypeName(i).equalsIgnoreCase("BLOB") || metadata.getColumnTypeName(i).equalsIgnoreCase("MEDIUMBLOB") || metadata.getColumnTypeName(i).equalsIgnoreCase("LONGBLOB"))
			{
				// Every BLOB size becomes LONGBLOB and also sets the flag that keeps MEMORY from
				// being chosen.
				hasLongtext = true;
				builder.append("LONGBLOB");

			}
			else // Numeric and dates
			{
				// The suffix is stripped for the name checks below and appended again at the end:
				// "INT UNSIGNED" with precision 10 gives "INT(10) UNSIGNED".
				String name = metadata.getColumnTypeName(i);
				String unsigned = (name.toUpperCase().endsWith(" UNSIGNED")) ? " UNSIGNED" : "";
				if (unsigned.isEmpty() == false)
					name = name.substring(0, name.length() - " UNSIGNED".length());

				int precision = metadata.getPrecision(i);
				int scale = metadata.getScale(i); // precision digits after the comma

				// FLOAT and DOUBLE are written without a size.
				if (name.equalsIgnoreCase("FLOAT"))
				{
					precision = 0;
					scale = 0;
				}

				if (name.equalsIgnoreCase("DOUBLE"))
				{
					precision = 0;
					scale = 0;
				}

				// Only DECIMAL keeps its scale: precision 10 with scale 2 gives "DECIMAL(10,2)",
				// while for any other type the scale is dropped.
				if (name.equalsIgnoreCase("DECIMAL") == false)
				{
					// Only decimals has a fractional part
					scale = 0;
				}

				// DATETIME, TIMESTAMP and TIME are written with 6 fractional digits, for example
				// "DATETIME(6)", and DATE is written bare.
				if (name.equalsIgnoreCase("DATETIME") == true)
				{
					// Time with 6 digit millisec fractional
					precision = 6;
					scale = 0;
				}

				if (name.equalsIgnoreCase("TIMESTAMP"))
				{
					// Timestamp with 6 digit millisec fractional
					precision = 6;
					scale = 0;
				}

				if (name.equalsIgnoreCase("TIME") == true)
				{
					// Time with 6 digit millisec fractional
					scale = 0;
					precision = 6;
				}

				if (name.equalsIgnoreCase("DATE") == true)
				{
					scale = 0; // No fraction
					precision = 0;
				}

				// A precision of 0 means no parentheses; other types keep their reported
				// precision, so BIGINT with precision 20 gives "BIGINT(20)".
				builder.append(name + ((precision != 0) ? "(" + precision + ((scale != 0) ? "," + scale : "") + ")" : "") + unsigned);
			}
		}

		// The text goes inside the column list, so it can add column or key definitions.
		if (extraColumnSql.isEmpty() == false)
		{
			builder.append(",");
			builder.append(extraColumnSql);
		}
		builder.append(")");
		// The engine is chosen only after every column has been seen, because one long column
		// changes the MEMORY choice.
		builder.append(" ENGINE=").append(getEngineName(tableEngine, hasLongtext));
		return builder.toString();
	}

	public static void copyQuery(Connection connection, String tableName, String query, RowTransformer rowToRowConverter) throws SQLException
	{
		// No id mapping: the ids are neither collected nor returned.
		MySqlDbUtils.copyQuery(connection, tableName, query, rowToRowConverter, null, null, null);
	}

	/**
	 * Copies the rows of a query into a table, passing each row through the transformer
	 */
	public static void copyQuery(Connection connection, String tableName, String query, RowTransformer rowToRowConverter, Map<Integer, Integer> idMap, String idColumn, String insertPkColumn) throws SQLException
	{
		ResultSet d = null;
		Statement s = null;

		try
		{
			// Rows are read from and inserted into the same connection; insertedIds is passed as
			// null, so a fresh id list is built when idMap is given.
			s = connection.createStatement();
			d = s.executeQuery(query);
			insertTransformedRows(connection, tableName, d, rowToRowConverter, insertPkColumn, null, idColumn, idMap);
		}
		finally
		{
			DbUtils.closeQuietly(s);
			DbUtils.closeQuietly(d);
		}
	}

	private static void insertTransformedRows(Connection connection, String tableName, ResultSet rows, RowTransformer rowToRowConverter, String insertPkColumn, List<Integer> insertedIds, String idColumn, Map<Integer, Integer> idMap) throws SQLException
	{
		// Both lists exist only when an id map is requested and grow in step, one entry per row
		// the transformer keeps.
		List<Integer> sourceIds = (idMap != null) ? new ArrayList<>() : null;
		List<Integer> newIds = (insertedIds == null && idMap != null) ? new ArrayList<>() : insertedIds;

		Statement statement = null;
		try
		{
			statement = connection.createStatement();
			ResultSetMetaData metadata = rows.getMetaData();

			// Find the column holding the source id
			int idColumnIndex = 0;
			// The label match ignores case and the first match wins; idColumnIndex stays 0 when
			// there is no map or no label matches.
			if (idMap != null)
			{
				for (int i = 1; i <= metadata.getColumnCount(); i++)
				{
					if (metadata.getColumnLabel(i).equalsIgnoreCase(idColumn))
					{
						idColumnIndex = i;
						break;
					}
				}
			}

			StringBuilder sb = new StringBuilder();
			// Rewinds so rows the caller may already have read are included.
			rows.beforeFirst();
			Set<String> columns = null;
			int keyIndex = 0;
			while (rows.next())
			{
				// TreeMap keys are lower-cased labels kept in sorted order, so the header and the
				// values follow the same alphabetical column order; labels differing only by case
				// collapse into one key.
				SortedMap<String, Object> row = new TreeMap<>();
				for (int i = 1; i <= metadata.getColumnCount(); i++)
				{
					String value = rows.getString(i);
					// Zero dates are kept as text
					if (value != null && value.equals("0000-00-00 00:00:00"))
						row.put(metadata.getColumnLabel(i).toLowerCase(), value);
					else
						row.put(metadata.getColumnLabel(i).toLowerCase(), rows.getObject(i));
				}

				// A null result skips the row, and nothing is added to sourceIds, newIds or the
				// buffer.
				SortedMap<String, Object> transformed = rowToRowConverter.transform(row);

				if (sourceIds != null && transformed != null)
					sourceIds.add(rows.getInt(idColumnIndex));

				if (newIds != null && transformed != null)
				{
					// newIds gets one slot per inserted row, in source order: the transformed
					// primary key value if present, otherwise null for a generated key to fill
					// later.
					Object pkValue = transformed.get(insertPkColumn);
					// A key of any other type, such as Long, stops the copy; for example, kept
					// rows with keys 7, none and 9 give newIds [7, null, 9].
					if (pkValue instanceof Integer)
						newIds.add((Integer) pkValue);
					else if (pkValue != null)
						throw new IllegalStateException("Unexpected insertPkCol value type: " + pkValue.getClass().getName());
					else
						newIds.add(null);
				}

				if (transformed != null)
				{
					// The first row of each statement writes the header from its own key set.
					boolean firstRow = sb.length() == 0;
					if (firstRow)
					{
						columns = transformed.keySet();
						appendInsertHeader(sb, tableName, columns);
					}

					// rowStart marks the text before this row's comma and valuesStart the text
					// after it, so the row can be cut out and replayed as the first row of the
					// next statement.
					int rowStart = sb.length();
					if (firstRow == false)
						sb.append(',');
					int valuesStart = sb.length();
					appendValuesRow(sb, transformed.keySet(), transformed);

					// True only at the last source row, whether or not the transformer kept any
					// later ones.
					boolean last = rows.isLast();
					// Flush the previous rows when the packet grows too big or the columns change
					boolean flushPrevious = firstRow == false && (sb.length() > MAX_ALLOWED_PACKETS_SIZE || transformed.keySet().equals(columns) == false);

					// For example, rows A and B share columns and C adds one: at C, C's text is
					// cut out, A and B are executed, and a new INSERT starts with C's header and
					// values. It runs at once only if C is also the last row.
					if (last || flushPrevious)
					{
						String pendingRow = null;
						if (flushPrevious)
						{
							pendingRow = sb.substring(valuesStart);
							sb.setLength(rowStart);
						}

						while (sb.length() > 0 && (last || flushPrevious))
						{
							// keyIndex is shared across every statement of this copy, so generated
							// keys keep filling newIds in source order.
							keyIndex = executeInsert(statement, sb, newIds, keyIndex);

							if (flushPrevious)
							{
								// Start a new statement with the row that was held back
								sb.setLength(0);
								columns = transformed.keySet();
								appendInsertHeader(sb, tableName, columns);
								sb.append(pendingRow);
								flushPrevious = false;
								continue;
							}

							// Clearing the buffer after the final row ends the loop.
							sb.setLength(0);
						}
					}
				}
			}

			// Rows still buffered because the final rows were skipped by the transformer
			if (sb.length() > 0)
				executeInsert(statement, sb, newIds, keyIndex);

			// Relies on sourceIds and newIds having the same length and order, one entry per
			// inserted row.
			if (idMap != null)
			{
				// Pairs the i-th source id with the i-th new id; a slot that no generated key
				// filled maps to null.
				for (int i = 0; i < sourceIds.size(); i++)
					idMap.put(sourceIds.get(i), newIds.get(i));
			}
		}
		finally
		{
			DbUtils.closeQuietly(statement);
		}
	}

	/**
	 * Runs one buffered INSERT and writes its generated keys into newIds from keyIndex on.
	 * keyIndex counts generated keys across all executed statements: each key is matched to the
	 * next slot and written only where the transformer gave no key. Returns the next keyIndex.
	 */
	private static int executeInsert(Statement statement, StringBuilder sb, List<Integer> newIds, int keyIndex) throws SQLException
	{
		// RETURN_GENERATED_KEYS asks the driver for the AUTO_INCREMENT values of the inserted
		// rows.
		statement.executeUpdate(sb.toString(), Statement.RETURN_GENERATED_KEYS);
		ResultSet generatedKeys = statement.getGeneratedKeys();
		if (generatedKeys != null && newIds != null)
		{
			while (generatedKeys.next())
			{
				int key = generatedKeys.getInt(1);
				// With newIds [7, null] starting at keyIndex 0 and keys 7 and 8 returned, slot 0
				// keeps 7, slot 1 becomes 8, and 2 is returned.
				if (newIds.get(keyIndex) == null)
					newIds.set(keyIndex, key);
				keyIndex++;
			}
		}
		return keyIndex;
	}

	/**
	 * Produces "INSERT INTO `t` (`a`,`b`) VALUES " with every name quoted; rows follow directly
	 * after it.
	 */
	private static void appendInsertHeader(StringBuilder sb, String tableName, Set<String> columns)
	{
		sb.append("INSERT INTO ");
		sb.append(SqlUtils.quoteIdentifier(tableName));
		sb.append(" (");
		boolean first = true;
		for (String column : columns)
		{
			if (first)
				first = false;
			else
				sb.append(",");
			sb.append(SqlUtils.quoteIdentifier(column));
		}
		sb.append(") VALUES ");
	}

	/**
	 * Writes one tuple in the header's column order: null becomes NULL, booleans become 1 or 0,
	 * and BigDecimal uses toPlainString, so no exponent notation reaches the SQL.
	 */
	private static void appendValuesRow(StringBuilder sb, Set<String> columns, SortedMap<String, Object> row)
	{
		sb.append("(");
		boolean first = true;
		for (String column : columns)
		{
			if (first)
				first = false;
			else
				sb.append(",");

			Object value = row.get(column);
			if (value == null)
				sb.append("NULL");
			else if (value instanceof String)
				ConnectionUtils.appendString(sb, (String) value);
			else if (value instanceof Integer)
				ConnectionUtils.appendInt(sb, (Integer) value);
			else if (value instanceof Long)
				ConnectionUtils.appendLong(sb, (Long) value);
			else if (value instanceof Float)
				ConnectionUtils.appendFloat(sb, (Float) value);
			else if (value instanceof Double)
				ConnectionUtils.appendDouble(sb, (Double) value);
			else if (value instanceof BigDecimal)
				sb.append(((BigDecimal) value).toPlainString());
			else if (value instanceof Boolean)
				sb.append(((Boolean) value).booleanValue() ? 1 : 0);
			else if (value instanceof byte[])
				ConnectionUtils.appendBytes(sb, (byte[]) value);
			else if (value instanceof Date || value instanceof Timestamp)
				ConnectionUtils.appendDate(sb, (Date) value);
			else if (value instanceof java.sql.Date)
				ConnectionUtils.appendSqlDate(sb, (java.sql.Date) value);
			else if (value instanceof Time)
				ConnectionUtils.appendTime(sb, (Time) value);
		}
		sb.append(")");
	}

	/**
	 * Every page is a separate LIMIT/OFFSET query, so autocommit off plus REPEATABLE_READ lets all
	 * pages read one InnoDB snapshot; a wrong setup throws before any query runs.
	 */
	public static void readTableInTransaction(java.sql.Connection source, String sourceTableName, List<String> srcColumns, String pk, String joins, String whereClause, int maxBatchSize, RowHandler rowHandler) throws SQLException
	{
		if (source.getAutoCommit())
			throw new IllegalStateException("Expecting autocommit == false");
		if (source.getTransactionIsolation() != java.sql.Connection.TRANSACTION_REPEATABLE_READ)
			throw new IllegalStateException("Expecting REPEATABLE_READ transaction isolation level");

		readTableData(source, sourceTableName, srcColumns, pk, joins, whereClause, maxBatchSize, rowHandler);
	}

	/**
	 * Reads a table in batches ordered by its primary key, using a temporary table with an auto generated primary key if no single primary key column is available.
	 */
	public static void readTableData(java.sql.Connection source, String sourceTableName, List<String> srcColumns, String pk, String joins, String whereClause, int maxBatchSize, RowHandler rowHandler) throws SQLException
	{
		// An empty column list is rejected, while null selects all columns of the main table.
		if (srcColumns != null && srcColumns.size() == 0)
			throw new IllegalArgumentException("srcColumns.size() == 0");

		// A zero or negative batch size falls back to 1000 rows per page.
		if (maxBatchSize <= 0)
			maxBatchSize = 1000;

		if (pk == null)
		{
			try
			{
				// A composite key makes getPrimaryKeyColumn throw, which is swallowed here,
				// leaving pk null so the temporary table path below is taken.
				pk = getPrimaryKeyColumn(source, sourceTableName);
			}
			catch (IllegalStateException ignore) { }
		}

		// No primary key? Generate non-persistant keys
		boolean dropTempTable = false;
		if (pk == null)
		{
			dropTempTable = true;
			// @rn, set to 0 by the derived table, numbers the rows 1..n as a primary key for
			// paging; only the requested columns are copied, or every column of t.
			StringBuilder sb = new StringBuilder("CREATE TEMPORARY TABLE `dbutils_temp_readtabledata` (PRIMARY KEY (__readtabledata_pk)) ENGINE=MyISAM SELECT @rn := @rn + 1 AS __readtabledata_pk");
			if (srcColumns != null)
				for (String column : srcColumns)
					sb.append(", ").append(SqlUtils.quoteIdentifier(column));
			else
				sb.append(", t.*");
			sb.append(" FROM ").append(SqlUtils.quoteIdentifier(sourceTableName)).append(" AS t, (SELECT @rn := 0) AS vars");
			executeSql(source, sb.toString());

			// The rest of the code continues with sourceTableName = 'dbutils_temp_readtabledata'
			pk = "__readtabledata_pk";
			// Later queries page through the temporary table, and the finally block drops it.
			sourceTableName = "dbutils_temp_readtabledata";
		}

		int rowIndex = 0;

		StringBuilder cols = new StringBuilder();

		String columns;
		if (srcColumns != null)
		{
			for (String column : srcColumns)
			{
				if (cols.length() > 0)
					cols.append(",");

				cols.append(SqlUtils.quoteIdentifier(column));
			}

			columns = cols.toString();
		}
		else
		{
			columns = "t.*";
		}

		ResultSet cur = null;
		Statement stmt = null;
		try
		{
			stmt = source.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			while (true)
			{
				// Each page uses ORDER BY pk LIMIT maxBatchSize OFFSET rowIndex. joins and
				// whereClause are inserted verbatim, so whereClause has to be a non-empty
				// condition, and callers in this file pass "1=1".
				cur = stmt.executeQuery("SELECT /*!40001 SQL_NO_CACHE */ " + columns + " FROM " + SqlUtils.quoteIdentifier(sourceTableName) + " AS t " + joins + " WHERE " + whereClause + " ORDER BY " + SqlUtils.quoteIdentifier(pk) + " ASC LIMIT " + maxBatchSize + " OFFSET " + rowIndex);
				if (cur.isBeforeFirst() == false)
					break;

				// Walk all rows in this batch
				int nrows = rowHandler.handleRows(cur);

				// The offset grows by the count the handler returns. With 2500 rows and a batch of
				// 1000, the offsets are 0, 1000 and 2000, and the third page returns 500, which
				// ends the loop; with exactly 2000 rows, an empty third page ends it.
				rowIndex += nrows;

				if (nrows < maxBatchSize)
					break;

				// Each result set is closed before the statement runs the next page.
				cur.close();
			}
		}
		finally
		{
			DbUtils.closeQuietly(cur);
			DbUtils.closeQuietly(stmt);

			// The temporary table is dropped even when the handler throws.
			if (dropTempTable)
				dropTempTable(source, sourceTableName);
		}
	}

	public static void dropTempTable(java.sql.Connection source, String tableName)
	{
		// A null connection does nothing, and a failed drop is ignored.
		if (source != null)
		{
			try
			{
				executeSql(source, "DROP TEMPORARY TABLE IF EXISTS " + SqlUtils.quoteIdentifier(tableName));
			}
			catch (java.sql.SQLException ignored) { }
		}
	}

	/**
	 * Drops all tables, views, procedures and functions of the current database
	 */
	public static void dropAllObjects(Connection connection) throws SQLException
	{
		ResultSet d = null;
		PreparedStatement s = null;

		try
		{
			// The UNION yields pairs of command and name for base tables, views, procedures and
			// functions of the current database; each pair becomes one DROP statement.
			s = connection.prepareStatement("SELECT 'DROP TABLE', table_name FROM information_schema.tables WHERE table_schema = DATABASE() and table_type = 'BASE TABLE' UNION SELECT 'DROP VIEW', table_name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'VIEW' UNION SELECT 'DROP PROCEDURE', routine_name FROM information_schema.routines WHERE routine_schema = DATABASE() AND routine_type = 'procedure' UNION SELECT 'DROP FUNCTION', routine_name FROM information_schema.routines WHERE routine_schema = DATABASE() AND routine_type = 'function'");
			d = s.executeQuery();

			StringBuilder q = new StringBuilder();
			while (d.next())
			{
				String t = d.getString(1) + " " + SqlUtils.quoteIdentifier(d.getString(2)) + ";";
				// Flushes before appending a statement that would cross the limit, so each
				// executed string stays under it unless a single statement is larger.
				if (q.length() > 0 && q.length() + t.length() > MAX_ALLOWED_PACKETS_SIZE)
				{
					executeSql(connection, q.toString());
					q.setLength(0);
				}
				q.append(t);
			}

			if (q.length() > 0)
				executeSql(connection, q.toString());
		}
		finally
		{
			DbUtils.closeQuietly(d);
			DbUtils.closeQuietly(s);
		}
	}

	public static String getPrimaryKeyColumn(Connection connection, String tableName) throws SQLException
	{
		String pk = null;
		ResultSet d = null;
		PreparedStatement s = null;

		try
		{
			// Only the current database is searched; no PRI column returns null, and more than one
			// throws IllegalStateException.
			s = connection.prepareStatement("SELECT `COLUMN_NAME`\nFROM `information_schema`.`COLUMNS`\nWHERE (`TABLE_SCHEMA` = DATABASE())\nAND (`TABLE_NAME` = ?)\nAND (`COLUMN_KEY` = 'PRI')");
			s.setString(1, tableName);
			d = s.executeQuery();
			if (d.next())
			{
				pk = d.getString(1);
				if (d.next())
					throw new IllegalStateException("More than one primary key in " + tableName + ", unsupported.");
			}
		}
		finally
		{
			DbUtils.closeQuietly(d);
			DbUtils.closeQuietly(s);
		}

		return pk;
	}

	public static String getUtcOffset(TimeZone zone)
	{
		// The raw offset ignores daylight saving. For example, -12,600,000 ms gives -210 minutes
		// and "-03:30", and UTC gives "+00:00".
		int minutes = zone.getRawOffset() / 60000;
		char sign;
		if (minutes < 0)
		{
			sign = '-';
			minutes = -minutes;
		}
		else
		{
			sign = '+';
		}

		return String.valueOf(sign) + String.format(Locale.US, "%02d", minutes / 60) + ":" + String.format(Locale.US, "%02d", minutes % 60);
	}

	public static long countRows(Connection connection, String table) throws SQLException
	{
		// Takes the single value from a one-entry map.
		return countRowsOfTable(connection, Collections.singletonList(table)).values().iterator().next();
	}

	public static List<String> listTableNames(Connection connection) throws SQLException
	{
		List<String> result = new ArrayList<>();

		ResultSet d = null;
		Statement s = null;

		try
		{
			s = connection.createStatement();
			d = s.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE'");
			while (d.next())
			{
				// Names are returned lower-cased.
				result.add(d.getString(1).toLowerCase());
			}
		}
		finally
		{
			DbUtils.close(d);
			DbUtils.close(s);
		}

		return result;
	}

	public static Map<String, Long> countRowsOfTable(Connection connection, List<String> tableNames) throws SQLException
	{
		Map<String, Long> result = new HashMap<>();

		if (tableNames.size() == 0)
		{
			return result;
		}

		ResultSet d = null;
		Statement s = null;

		try
		{
			s = connection.createStatement();

			StringBuilder q = new StringBuilder();

			for (String table : tableNames)
			{
				if (q.length() > 0)
					q.append(" UNION ALL ");

				// One UNION ALL query counts each table exactly, and each row is keyed by the
				// quoted name literal, so map keys match the requested spelling. An empty list
				// returns an empty map without any query.
				q.append("SELECT ").append(SqlUtils.quoteString(table)).append(", COUNT(1) FROM ").append(SqlUtils.quoteIdentifier(table));
			}

			d = s.executeQuery(q.toString());
			while (d.next())
			{
				result.put(d.getString(1), d.getLong(2));
			}

			// Test if all queried tables exists
			for (String c : tableNames)
			{
				if (result.containsKey(c) == false)
					throw new IllegalArgumentException("Table " + c + " not found");
			}
		}
		finally
		{
			DbUtils.close(d);
			DbUtils.close(s);
		}

		return result;
	}

	public static Map<String, Long> getRowCounts(Connection connection, List<String> tableNames, boolean ignoreMissingTables) throws SQLException
	{
		Map<String, Long> result = new HashMap<>();

		if (tableNames.size() == 0)
		{
			return result;
		}

		ResultSet d = null;
		Statement s = null;

		try
		{
			s = connection.createStatement();

			StringBuilder q = new StringBuilder();
			// SHOW TABLE STATUS reports an estimated row count for InnoDB tables, not an exact
			// one.
			q.append("SHOW TABLE STATUS WHERE Name IN (");
			for (int i = 0; i < tableNames.size(); i++)
			{
				if (i > 0)
					q.append(",");
				q.append(SqlUtils.quoteString(tableNames.get(i)));
			}
			q.append(")");

			// The server's names are matched in lower case. A hit for "Orders" is stored under
			// "orders" and then moved to "Orders" below; missing tables throw unless
			// ignoreMissingTables is set, and are then left out.
			Set<String> lookup = new HashSet<>();
			for (String c : tableNames)
			{
				lookup.add(c.toLowerCase());
			}

			d = s.executeQuery(q.toString());
			while (d.next())
			{
				String tbl = d.getString("Name").toLowerCase();
				if (lookup.contains(tbl))
					result.put(tbl, d.getLong("Rows"));
			}

			// Test if all queried tables exists
			for (String c : tableNames)
			{
				if (result.containsKey(c.toLowerCase()) == false)
				{
					if (ignoreMissingTables == false)
						throw new IllegalArgumentException("Table " + c + " not found");
				}
				else if (c.equals(c.toLowerCase()) == false)
				{
					// Store the result under the name as requested
					result.put(c, result.get(c.toLowerCase()));
					result.remove(c.toLowerCase());
				}
			}
		}
		finally
		{
			DbUtils.close(d);
			DbUtils.close(s);
		}

		return result;
	}

	public static Map<String, Long> getAverageRowLengths(Connection connection, List<String> tableNames) throws SQLException
	{
		Map<String, Long> result = new HashMap<>();

		if (tableNames.size() == 0)
		{
			return result;
		}

		ResultSet d = null;
		Statement s = null;

		try
		{
			s = connection.createStatement();

			StringBuilder q = new StringBuilder();
			// Same scheme as getRowCounts but reads Avg_row_length, and any missing table always
			// throws.
			q.append("SHOW TABLE STATUS WHERE Name IN (");
			for (int i = 0; i < tableNames.size(); i++)
			{
				if (i > 0)
					q.append(",");
				q.append(SqlUtils.quoteString(tableNames.get(i)));
			}
			q.append(")");

			Set<String> lookup = new HashSet<>();
			for (String c : tableNames)
			{
				lookup.add(c.toLowerCase());
			}

			d = s.executeQuery(q.toString());
			while (d.next())
			{
				String tbl = d.getString("Name").toLowerCase();
				if (lookup.contains(tbl))
					result.put(tbl, d.getLong("Avg_row_length"));
			}

			// Test if all queried tables exists
			for (String c : tableNames)
			{
				if (result.containsKey(c.toLowerCase()) == false)
					throw new IllegalArgumentException("Table " + c + " not found");

				if (c.equals(c.toLowerCase()) == false)
				{
					// Store the result under the name as requested
					result.put(c, result.get(c.toLowerCase()));
					result.remove(c.toLowerCase());
				}
			}
		}
		finally
		{
			DbUtils.close(d);
			DbUtils.close(s);
		}

		return result;
	}

	public static String showCreateTable(Connection c, String tableName) throws SQLException
	{
		ResultSet d = null;
		PreparedStatement s = null;

		try
		{
			// The name is wrapped in backticks directly, without quoteIdentifier; no returned row
			// throws IllegalStateException.
			String q = "SHOW CREATE TABLE `" + tableName + "`";
			s = c.prepareStatement(q);
			d = s.executeQuery();
			if (d.next())
			{
				return d.getString("Create Table");
			}
			throw new IllegalStateException();
		}
		finally
		{
			DbUtils.closeQuietly(d);
			DbUtils.closeQuietly(s);
		}
	}

	public static Map<String, String> getCreateTableStatements(Connection c, List<String> tableNames) throws SQLException
	{
		Map<String, String> statements = new HashMap<>();

		List<String> tablesToGet = new ArrayList<>(tableNames);
		ResultSet d = null;
		Statement s = null;

		// Batches SHOW CREATE TABLE statements under the packet limit. Each result is matched to
		// the front of tablesToGet because results come back in request order, and the outer loop
		// repeats until every name is taken.
		while (tablesToGet.isEmpty() == false)
		{
			List<String> remains = new ArrayList<>(tablesToGet);
			try
			{
				s = c.createStatement();

				StringBuilder q = new StringBuilder();
				while (true)
				{
					if (remains.size() == 0)
						break;

					String t = "SHOW CREATE TABLE `" + remains.get(0) + "`;";
					if (q.length() + t.length() >= MAX_ALLOWED_PACKETS_SIZE)
					{
						break;
					}

					q.append(t);
					remains.remove(0);
				}

				s.executeQuery(q.toString());
				do
				{
					d = s.getResultSet();
					if (d.next())
					{
						String sql = d.getString("Create Table");
						statements.put(tablesToGet.get(0), sql);
						tablesToGet.remove(0);
					}
					else
						throw new IllegalStateException();

					DbUtils.closeQuietly(d);
				}
				while (s.getMoreResults());
			}
			finally
			{
				DbUtils.closeQuietly(d);
				DbUtils.closeQuietly(s);
			}
		}

		return statements;
	}

	/**
	 * 4 MiB, which is 4,194,304, compared against StringBuilder lengths in characters, not bytes;
	 * the INSERT buffer in createTableFromResultSet uses its own limit of 4,000,000.
	 */
	private static final int MAX_ALLOWED_PACKETS_SIZE = 4 * 1024 * 1024;

	public static void copyTables(Connection destination, Connection source, List<String> tableNames, boolean copyRows, boolean extraCompression) throws SQLException
	{
		// HashMap iteration order is not fixed, so tables are created in no set order.
		Map<String, String> statements = getCreateTableStatements(source, tableNames);
		Statement s = destination.createStatement();
		try
		{
			StringBuilder q = new StringBuilder();
			for (Map.Entry<String, String> e : statements.entrySet())
			{
				String table = e.getKey();
				String statement = e.getValue();
				String t = statement;
				// As written, a non-empty buffer is executed before the next table is appended, so
				// each CREATE runs in its own execute.
				if (q.length() > 0 || q.length() + t.length() + 1 >= MAX_ALLOWED_PACKETS_SIZE)
				{
					s.execute(q.toString());
					q = new StringBuilder();
				}

				// Remove control chars except whitespace
				t = t.replaceAll("[\\p{C}&&[^\\s]]", "");

				q.append(t);
				q.append(";");
			}

			if (q.length() > 0)
			{
				s.execute(q.toString());
			}
		}
		finally
		{
			DbUtils.closeQuietly(s);
		}

		// A compression failure is logged and the copy continues.
		if (extraCompression)
		{
			try
			{
				compressTables(destination, tableNames);
			}
			catch (SQLException e)
			{
				ErrorLog.log("Error compressing tables", e);
			}
		}

		if (copyRows)
		{
			for (String table : tableNames)
			{
				// Each table goes through readTableInTransaction, so the source has to have
				// autocommit off and REPEATABLE_READ set, or the first copy throws.
				copyTableData(destination, table, source, table);
			}
		}
	}

	private static void compressTables(Connection destination, List<String> tableNames) throws SQLException
	{
		Statement s = destination.createStatement();
		ResultSet globals = null;
		try
		{
			// Make sure compression is going to work
			boolean infile = false, pertable = false;
			// ROW_FORMAT=COMPRESSED needs the Barracuda file format and file-per-table, so both
			// global variables are read first.
			globals = s.executeQuery("SHOW GLOBAL VARIABLES");
			if (globals != null)
			{
				while (globals.next())
				{
					if ("innodb_file_format".equalsIgnoreCase(globals.getString("Variable_name")) && "Barracuda".equalsIgnoreCase(globals.getString("Value")))
						infile = true;
					if ("innodb_file_per_table".equalsIgnoreCase(globals.getString("Variable_name")) && "ON".equalsIgnoreCase(globals.getString("Value")))
						pertable = true;
				}
			}
			// With file-per-table on but another file format, a global switch is attempted with
			// logging off; any failure, such as a missing privilege, is ignored.
			if (pertable && infile == false)
			{
				boolean sql = QueryProfiler.isErrorLoggingEnabled();
				QueryProfiler.setErrorLoggingEnabled(false);
				try
				{
					executeSql(destination, "SET GLOBAL innodb_file_format = 'Barracuda'");
				}
				catch (Exception ignored) { }
				finally
				{
					QueryProfiler.setErrorLoggingEnabled(sql);
				}
			}

			StringBuilder q = new StringBuilder();

			q.setLength(0);
			for (String table : tableNames)
			{
				String t = "ALTER TABLE " + ConnectionUtils.quoteName(table) + " Engine=InnoDB ROW_FORMAT=COMPRESSED";
				// The same buffer condition as in copyTables sends each ALTER in its own execute.
				if (q.length() > 0 || q.length() + t.length() + 1 >= MAX_ALLOWED_PACKETS_SIZE)
				{
					s.execute(q.toString());
					q = new StringBuilder();
				}

				q.append(t);
				q.append(";");
			}
			if (q.length() > 0)
			{
				s.execute(q.toString());
			}
		}
		finally
		{
			DbUtils.closeQuietly(globals);
			DbUtils.closeQuietly(s);
		}
	}

	public static void copyTableData(Connection destination, String destinationTable, Connection source, String sourceTable) throws SQLException
	{
		List<String> columns = new ArrayList<>();
		ResultSet m = null;
		String pk = null;
		PreparedStatement s = null;
		try
		{
			// Columns come from information_schema for the current database; if several are PRI,
			// the last one read wins.
			String q = "SELECT column_name, column_key FROM information_schema.`columns` WHERE table_schema = DATABASE() AND table_name = ?";
			s = source.prepareStatement(q);
			s.setString(1, sourceTable);
			m = s.executeQuery();
			while (m.next())
			{
				columns.add(m.getString("column_name"));

				if (m.getString("column_key").equalsIgnoreCase("PRI"))
					pk = m.getString("column_name");
			}
		}
		finally
		{
			DbUtils.closeQuietly(m);
			DbUtils.closeQuietly(s);
		}

		// Lookup column name in the destination table if source table does not exists
		if (columns.size() == 0 && pk == null)
		{
			try
			{
				String q = "SELECT column_name, column_key FROM information_schema.`columns` WHERE table_schema = DATABASE() AND table_name = ?";
				s = destination.prepareStatement(q);
				s.setString(1, destinationTable);
				m = s.executeQuery();
				while (m.next())
				{
					columns.add(m.getString("column_name"));

					if (m.getString("column_key").equalsIgnoreCase("PRI"))
						pk = m.getString("column_name");
				}
			}
			finally
			{
				DbUtils.closeQuietly(m);
				DbUtils.closeQuietly(s);
			}
		}

		// The same list names the columns on both sides, and the primary key becomes the paging
		// key for reading.
		MySqlDbUtils.copyRows(destination, destinationTable, columns, source, sourceTable, columns, pk);
	}

	public static void copyAllTables(Connection destination, Connection source, boolean copyRows, boolean extraCompression) throws SQLException
	{
		List<String> tableNames = new ArrayList<>();

		ResultSet m = null;
		PreparedStatement s = null;

		try
		{
			// Lists only the base tables of the current database, not views.
			s = source.prepareStatement("SELECT DISTINCT table_name AS name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE'");
			m = s.executeQuery();

			while (m.next())
			{
				tableNames.add(m.getString("name"));
			}
		}
		finally
		{
			DbUtils.closeQuietly(m);
			DbUtils.closeQuietly(s);
		}

		copyTables(destination, source, tableNames, copyRows, extraCompression);
	}

	public static void copyRows(Connection destination, String destinationTable, List<String> destinationColumns, Connection source, String sourceTable, List<String> sourceColumns, String primaryKeyColumnToSkip) throws SQLException
	{
		// An empty source column list throws IllegalArgumentException.
		if (sourceColumns.size() == 0)
			throw new IllegalArgumentException();

		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (String name : destinationColumns)
		{
			if (names.length() != 0)
			{
				names.append(",");
				values.append(",");
			}
			names.append("`").append(name).append("`");
			values.append("?");
		}

		PreparedStatement s = null;
		try
		{
			String query = "INSERT INTO `" + destinationTable + "` (" + names.toString() + ") VALUES (" + values.toString() + ")";
			s = destination.prepareStatement(query);
			// Source rows are paged 1000 at a time through BatchInsertConsumer, which receives the
			// one prepared INSERT with a placeholder per destination column.
			MySqlDbUtils.readTableInTransaction(source, sourceTable, sourceColumns, primaryKeyColumnToSkip, "", "1=1", 1000, new BatchInsertConsumer(destinationColumns, s));

			// Flush rows
			s.executeBatch();
		}
		finally
		{
			DbUtils.closeQuietly(s);
		}
	}

	/**
	 * Copies the bundled certificate stores into the files directory and prepares the driver
	 */
	public static void installCertificates(Context context)
	{
		// Copies the two BKS stores that openConnection reads, plus a PEM file, from matching
		// asset paths, then runs MySqlSetup.initialize and schedules CertificateRefreshTask with a
		// delay of 1000 in TaskScheduler's units.
		AssetUtils.copyAssets(new File(context.getFilesDir(), "sofydbutils/bdnube-ca.bks").getAbsolutePath(), "sofydbutils/bdnube-ca.bks");
		AssetUtils.copyAssets(new File(context.getFilesDir(), "sofydbutils/bdnube-ca-v17.bks").getAbsolutePath(), "sofydbutils/bdnube-ca-v17.bks");
		AssetUtils.copyAssets(new File(context.getFilesDir(), "sofydbutils/bdnube-ca.pem").getAbsolutePath(), "sofydbutils/bdnube-ca.pem");
		MySqlSetup.initialize(context, false);
		TaskScheduler.schedule(1000, new CertificateRefreshTask());
	}
}
