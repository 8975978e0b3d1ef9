package app.mysqlutil;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the tables of a MySQL database as an SQL dump and reads such a dump back. A dump holds one
 * statement a line (DROP TABLE, CREATE TABLE, multi-row INSERTs), so line breaks inside values are
 * written as \n escapes; lines starting with "--" are comments.
 */
public class DatabaseDump {
	private static final int ROWS_PER_INSERT = 200;
	private static final int MAX_INSERT_LENGTH = 512 * 1024;
	private static final Pattern TABLE_OF_STATEMENT = Pattern.compile(
			"^(?:DROP TABLE IF EXISTS|CREATE TABLE|INSERT INTO)\\s+`([^`]+)`", Pattern.CASE_INSENSITIVE);

	/**
	 * Dumps every table of the connection's database to out (UTF-8), the rows too when withData is
	 * set. out is flushed, not closed.
	 */
	public static void exportDatabase(Context context, Connection connection, OutputStream out, boolean withData, BackupListener listener) throws SQLException, IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		report(listener, BackupStep.STARTING, "", 0, 1, 0, 1);
		report(listener, BackupStep.RETRIEVING_TABLE_LIST, "", 0, 1, 0, 1);
		List<String> tables = new ArrayList<>();
		try (Statement st = connection.createStatement();
			 ResultSet rs = st.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE' ORDER BY table_name")) {
			while (rs.next()) {
				tables.add(rs.getString(1));
			}
		}
		if (listener != null) {
			listener.onTableList(tables);
		}
		writer.write("-- tpv dump\n");
		writer.write("SET NAMES utf8mb4;\n");
		writer.write("SET FOREIGN_KEY_CHECKS=0;\n");
		int n = 0;
		for (String table : tables) {
			report(listener, BackupStep.RETRIEVING_TABLE_STRUCTURE, table, n, tables.size(), 0, 1);
			writer.write("DROP TABLE IF EXISTS `" + table + "`;\n");
			try (Statement st = connection.createStatement();
				 ResultSet rs = st.executeQuery("SHOW CREATE TABLE `" + table + "`")) {
				rs.next();
				writer.write(rs.getString(2).replace("\r", "").replace('\n', ' ') + ";\n");
			}
			if (withData) {
				report(listener, BackupStep.BACKING_UP_TABLE_DATA, table, n, tables.size(), 0, 1);
				writeRows(connection, table, writer);
			}
			n++;
		}
		writer.write("SET FOREIGN_KEY_CHECKS=1;\n");
		writer.flush();
		report(listener, BackupStep.FINISHED, "", tables.size(), tables.size(), 1, 1);
	}

	private static void writeRows(Connection connection, String table, Writer writer) throws SQLException, IOException {
		// generated columns take no values: the import would refuse them
		Set<String> generated = new HashSet<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT column_name FROM information_schema.columns"
				+ " WHERE table_schema = DATABASE() AND table_name = ? AND extra LIKE '%GENERATED%' AND extra NOT LIKE '%DEFAULT!_GENERATED%' ESCAPE '!'")) {
			ps.setString(1, table);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) generated.add(rs.getString(1).toLowerCase());
			}
		}
		try (Statement st = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			 ResultSet rs = st.executeQuery("SELECT * FROM `" + table + "`")) {
			ResultSetMetaData meta = rs.getMetaData();
			int columns = meta.getColumnCount();
			StringBuilder head = new StringBuilder("INSERT INTO `").append(table).append("` (");
			boolean[] skip = new boolean[columns + 1];
			String sep = "";
			for (int i = 1; i <= columns; i++) {
				skip[i] = generated.contains(meta.getColumnName(i).toLowerCase());
				if (skip[i]) continue;
				head.append(sep).append('`').append(meta.getColumnName(i)).append('`');
				sep = ",";
			}
			head.append(") VALUES ");
			StringBuilder insert = new StringBuilder();
			int rows = 0;
			while (rs.next()) {
				insert.append(rows == 0 ? head : ",").append('(');
				String comma = "";
				for (int i = 1; i <= columns; i++) {
					if (skip[i]) continue;
					insert.append(comma);
					comma = ",";
					appendValue(insert, rs, i, meta.getColumnType(i));
				}
				insert.append(')');
				rows++;
				if (rows >= ROWS_PER_INSERT || insert.length() > MAX_INSERT_LENGTH) {
					writer.write(insert.append(";\n").toString());
					insert.setLength(0);
					rows = 0;
				}
			}
			if (rows > 0) {
				writer.write(insert.append(";\n").toString());
			}
		}
	}

	private static void appendValue(StringBuilder sb, ResultSet rs, int column, int type) throws SQLException {
		switch (type) {
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				byte[] bytes = rs.getBytes(column);
				if (bytes == null) {
					sb.append("NULL");
				} else if (bytes.length == 0) {
					sb.append("''");
				} else {
					sb.append("X'");
					for (byte b : bytes) {
						sb.append(String.format(Locale.US, "%02X", b & 0xFF));
					}
					sb.append('\'');
				}
				return;
			default:
				String value = rs.getString(column);
				if (value == null) {
					sb.append("NULL");
				} else if (isNumeric(type)) {
					sb.append(value);
				} else {
					appendQuoted(sb, value);
				}
		}
	}

	private static boolean isNumeric(int type) {
		switch (type) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return true;
			default:
				return false;
		}
	}

	private static void appendQuoted(StringBuilder sb, String value) {
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\0': sb.append("\\0"); break;
				case 26: sb.append("\\Z"); break;
				default: sb.append(c);
			}
		}
		sb.append('\'');
	}

	/**
	 * Runs the statements of a dump read from in, whose length (or an estimate) is size. With a
	 * non-empty tables set only the statements of those tables (and the SET lines) run. in is read
	 * to its end and not closed.
	 */
	public static void importDatabase(Context context, Connection connection, long size, InputStream in, Set tables, BackupListener listener) throws SQLException, IOException {
		boolean all = tables == null || tables.isEmpty();
		report(listener, BackupStep.STARTING, "", 0, Math.max(size, 1), 0, 1);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		long read = 0;
		String current = "";
		try (Statement st = connection.createStatement()) {
			String line;
			while ((line = reader.readLine()) != null) {
				read += line.length() + 1;
				String sql = line.trim();
				if (sql.isEmpty() || sql.startsWith("--")) {
					continue;
				}
				Matcher m = TABLE_OF_STATEMENT.matcher(sql);
				if (m.find()) {
					String table = m.group(1);
					if (!all && !containsIgnoreCase(tables, table)) {
						continue;
					}
					if (!table.equals(current)) {
						current = table;
						report(listener, BackupStep.RESTORING_TABLE_DATA, table, Math.min(read, size), Math.max(size, 1), 0, 1);
					}
				} else if (!sql.toUpperCase(Locale.US).startsWith("SET ")) {
					continue;
				}
				if (sql.endsWith(";")) {
					sql = sql.substring(0, sql.length() - 1);
				}
				st.execute(sql);
			}
		}
		report(listener, BackupStep.FINISHED, "", Math.max(size, 1), Math.max(size, 1), 1, 1);
	}

	private static boolean containsIgnoreCase(Set tables, String table) {
		for (Object o : tables) {
			if (o != null && o.toString().equalsIgnoreCase(table)) {
				return true;
			}
		}
		return false;
	}

	private static void report(BackupListener listener, BackupStep step, String name, long current, long total, long sub, long subTotal) {
		if (listener != null) {
			listener.onProgress(step, name, current, total, sub, subTotal);
		}
	}
}
