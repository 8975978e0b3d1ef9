/*
 * Manages the local side of a table-sync setup over one JDBC connection. It registers this install
 * in dbsync_slaves by its install key, stamps dirty rows with sequence numbers and UUIDs, queues
 * and resets per-table download progress, records which deletions this slave has processed, and
 * brings the local schema in line with a remote database. Most operations walk the tables in the
 * SyncSchema registry and can skip a fixed blacklist. Methods that need the slave id call
 * ensureSlaveRegistered first, which rereads slaveId from the database, so registerSlave must have
 * succeeded earlier. Bulk updates save the session variable @disable_triggers through
 * setTriggersEnabled and restore it afterwards.
 */
package dbsync;

import app.ui.SqlUtils;

import app.schema.alter.ColumnAction;
import app.schema.alter.ColumnDefault;
import app.schema.alter.SchemaManager;
import app.schema.alter.SortOrder;

import app.exception.ConfigException;
import app.mysqlutil.MySqlDbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mysql.jdbc.MysqlErrorNumbers;
import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.tuple.Pair;

import dbsync.model.SyncSchema;
import dbsync.model.SyncTable;

public class SlaveSyncManager {

  private Connection connection;
  private String installKey;
  /**
   * Starts at -1 and is reset to -1 by loadSlaveId when no row matches; ensureSlaveRegistered
   * treats any value <= 0 as unregistered.
   */
  private int slaveId = -1;
  /**
   * Supplies the synced table names and their primary key columns; blacklist filtering is applied
   * by this class on top of it.
   */
  private SyncSchema registry;

  public SlaveSyncManager(SyncSchema registry, Connection connection, String installKey) {
    this.connection = connection;
    this.installKey = installKey;
    this.registry = registry;
  }

  /**
   * Gives every dirty row of one table the next sequence number for that table and a UUID if it
   * has none. It runs as a single multi-statement script so the session variables set early in the
   * script are visible to the later statements.
   */
  private void assignRowUuids(String table, String key) throws SQLException {
    // The previous @disable_triggers value is parked in a uniquely named variable and put back at
    // the end of the script, so a caller that had triggers disabled stays disabled. The sequence
    // row is inserted as 1 or bumped by one, and @dbsync_sequence captures the new value: a stored
    // seq of 4 becomes 5, and every row with __dbsync_dirty = 1 gets __dbsync_seq 5. Rows that
    // already have a master pk or a UUID keep their current __dbsync_uuid.
    String query = "SET @old_disable_triggers_oj3nba := @disable_triggers; " +
      "SET @disable_triggers := 1; " +
      "INSERT INTO `dbsync_transaction_sequence` (`table`, `seq`) VALUES ('" + table + "', @dbsync_sequence := 1) ON DUPLICATE KEY UPDATE `seq` = (@dbsync_sequence := (`seq` + 1)); " +
      "UPDATE `" + table + "` SET __dbsync_dirty = 0, __dbsync_seq = @dbsync_sequence, __dbsync_uuid = IF(__dbsync_master_pk IS NOT NULL OR __dbsync_uuid IS NOT NULL, __dbsync_uuid, " + UuidSql.expression(table, key) + ") "
      + " WHERE __dbsync_dirty = 1 ; " +
      "SET @disable_triggers := @old_disable_triggers_oj3nba;";

    MySqlDbUtils.executeSql(connection, query);
  }

  private boolean setTriggersEnabled(boolean enable) throws SQLException {
    ResultSet result = null;
    Statement statement = null;

    try {
      statement = connection.createStatement();

      // The SELECT comes before the SET in the same query text, so the returned row holds the
      // value from before the change.
      result = statement.executeQuery("SELECT @disable_triggers; SET @disable_triggers := " + (enable ? "0" : "1"));
      if (!result.first()) {
        throw new IllegalStateException();
      }

      // A never-set variable reads as SQL NULL, and getInt turns that into 0, so a fresh session
      // reports triggers as enabled (true).
      return result.getInt(1) == 0;
    } finally {
      DbUtils.closeQuietly(result);
      DbUtils.closeQuietly(statement);
    }
  }

  /**
   * Rereads the id on each call rather than trusting the cached field, so a slave removed by
   * deleteSlave is detected on the next operation.
   */
  private void ensureSlaveRegistered() throws SQLException, ConfigException {
    loadSlaveId();
    if (slaveId <= 0) {
      throw new ConfigException();
    }
  }

  private void loadSlaveId() throws SQLException {
    PreparedStatement stmt = connection.prepareStatement("SELECT id FROM dbsync_slaves WHERE install_key = ?");
    stmt.setString(1, installKey);

    ResultSet result = stmt.executeQuery();
    // Reset before reading so a missing row leaves -1 instead of a stale id from an earlier
    // lookup.
    slaveId = -1;
    if (result.next()) {
      slaveId = result.getInt(1);
    }

    result.close();
    stmt.close();
  }

  /**
   * Marks deletions as handled by this slave by inserting a dbsync_deletion_processed row for each
   * deletion that has none yet for this slave.
   */
  private void markDeletionsProcessed(int slaveId, boolean ignoreBlacklisted) throws SQLException {
    if (!ignoreBlacklisted) {
      // The left join with the "id is null" filter keeps only deletions not yet paired with this
      // slave, so running the statement twice adds no duplicates.
      connection.createStatement().execute("insert into `dbsync_deletion_processed` (deletion_id, slave_id) select `dbsync_deletions`.id as deletion_id, " + slaveId + " as slave_id from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = " + slaveId + ") where `dbsync_deletion_processed`.`id` is null");
    } else {
      // With the blacklist active, the same insert runs once per non-blacklisted registry table,
      // limited by the deletion's `table` column, so deletions from blacklisted tables stay
      // unprocessed.
      for (SyncTable info : registry.getTables().values()) {
        if (ignoreBlacklisted && isBlacklistedTable(info.getName())) continue;

        MySqlDbUtils.executeSql(connection, "insert into `dbsync_deletion_processed` (deletion_id, slave_id) select `dbsync_deletions`.id as deletion_id, " + slaveId + " as slave_id from dbsync_deletions left join dbsync_deletion_processed on (`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id` and `dbsync_deletion_processed`.`slave_id` = " + slaveId + ") where `dbsync_deletion_processed`.`id` is null and `dbsync_deletions`.`table` = " + SqlUtils.quoteString(info.getName()));
      }
    }
  }

  /**
   * Positions this slave's download cursor for each table at the end of the data that is already
   * local, so only rows sequenced later count as new.
   */
  private void queueDownloadProgress(int slaveId, boolean ignoreBlacklisted) throws SQLException {
    boolean oldEnable = setTriggersEnabled(false);

    // Dirty rows are sequenced first so that the MAX(__dbsync_seq) read below includes them.
    queueUploadSequences();

    List<String> tables = listTableNames();

    Statement statement = connection.createStatement();
    for (SyncTable info : registry.getTables().values()) {
      if (ignoreBlacklisted && isBlacklistedTable(info.getName())) continue;
      // Registry tables absent from the database are skipped, because the subquery would fail on a
      // missing table. The contains check is case-sensitive against the stored names.
      if (!tables.contains(info.getName())) continue;

      // last_seq is one past the highest sequence, or 0 for an empty table. For example, a max of
      // 41 stores 42. last_pk is reset to 0 and rewind_seq is cleared on both insert and update.
      statement.addBatch("INSERT INTO dbsync_slave_download_progress (slave_id, `table`, last_seq, last_pk, rewind_seq) VALUES (" + slaveId + ", '" + info.getName() + "', (SELECT COALESCE(MAX(__dbsync_seq) + 1, 0) FROM `" + info.getName() + "`), 0, null) ON DUPLICATE KEY UPDATE last_seq = VALUES(last_seq), last_pk = VALUES(last_pk), rewind_seq = VALUES(rewind_seq)");
    }
    statement.executeBatch();
    statement.close();

    setTriggersEnabled(oldEnable);
  }


  /**
   * Without the blacklist, one statement removes all of this slave's progress rows. With it, only
   * rows for non-blacklisted registry tables are removed, so blacklisted tables and keys outside
   * the registry keep their cursors.
   */
  private void clearDownloadProgress(int slaveId, boolean ignoreBlacklisted) throws SQLException {
    if (!ignoreBlacklisted) {
      MySqlDbUtils.executeSql(connection, "DELETE FROM dbsync_slave_download_progress WHERE slave_id = " + slaveId);
    } else {
      for (SyncTable info : registry.getTables().values()) {
        if (ignoreBlacklisted && isBlacklistedTable(info.getName())) continue;

        deleteDownloadProgress(slaveId, info.getName());
      }
    }
  }

  /**
   * Detaches a slave: clears it as uploader on every registry table's rows, then deletes its
   * processed-deletion and download-progress records before the dbsync_slaves row itself.
   */
  private void removeSlave(int slaveId) throws SQLException {
    for (SyncTable info : registry.getTables().values()) {
      MySqlDbUtils.executeSql(connection, "UPDATE `" + info.getName() + "` SET __dbsync_uploader_id = null WHERE __dbsync_uploader_id = " + slaveId);
    }

    MySqlDbUtils.executeSql(connection, "DELETE FROM dbsync_deletion_processed WHERE slave_id = " + slaveId);
    MySqlDbUtils.executeSql(connection, "DELETE FROM dbsync_slave_download_progress WHERE slave_id = " + slaveId);
    MySqlDbUtils.executeSql(connection, "DELETE FROM dbsync_slaves WHERE id = " + slaveId);
  }

  /**
   * Case-insensitive match against a fixed list of table names that callers may exclude from sync
   * operations.
   */
  private boolean isBlacklistedTable(String table) {
    if (table.equalsIgnoreCase("p1011997")) return true;
    if (table.equalsIgnoreCase("p2011997")) return true;
    if (table.equalsIgnoreCase("cobros_p1")) return true;
    if (table.equalsIgnoreCase("logos")) return true;
    if (table.equalsIgnoreCase("logos2")) return true;
    if (table.equalsIgnoreCase("cierres")) return true;
    if (table.equalsIgnoreCase("b4011997")) return true;
    if (table.equalsIgnoreCase("x1011997")) return true;
    if (table.equalsIgnoreCase("x2011997")) return true;
    if (table.equalsIgnoreCase("res_dataf")) return true;
    if (table.equalsIgnoreCase("reservas")) return true;
    if (table.equalsIgnoreCase("series")) return true;
    if (table.equalsIgnoreCase("stock")) return true;
    if (table.equalsIgnoreCase("movimientos_stock")) return true;
    if (table.equalsIgnoreCase("v1011997")) return true;
    if (table.equalsIgnoreCase("y1011997")) return true;
    if (table.equalsIgnoreCase("y2011997")) return true;
    if (table.equalsIgnoreCase("aeat_registros_facturacion")) return true;
    if (table.equalsIgnoreCase("tbai_xmls")) return true;
    if (table.equalsIgnoreCase("monei_payments")) return true;
    if (table.equalsIgnoreCase("sunday_p1")) return true;
    if (table.equalsIgnoreCase("sunday_cobros_p1")) return true;
    return false;
  }


  /**
   * Sets __dbsync_pending_upload to the given flag and clears __dbsync_master_partial on every row
   * of every registry table, with triggers off so these flag writes do not themselves mark rows
   * dirty through trigger logic that checks the variable.
   */
  public void setPendingUpload(boolean value) throws SQLException {
    boolean oldEnable = setTriggersEnabled(false);

    for (SyncTable info : registry.getTables().values()) {
      MySqlDbUtils.executeSql(connection, "UPDATE `" + info.getName() + "` SET __dbsync_master_partial = 0, __dbsync_pending_upload = " + (value ? 1 : 0));
    }

    setTriggersEnabled(oldEnable);
  }

  /**
   * Sets the version column to 0 on all rows of each registry table, skipping blacklisted tables
   * on request, with triggers disabled.
   */
  public void resetVersions(boolean ignoreBlacklisted) throws SQLException {
    boolean oldEnable = setTriggersEnabled(false);

    for (SyncTable info : registry.getTables().values()) {
      if (ignoreBlacklisted && isBlacklistedTable(info.getName())) continue;

      MySqlDbUtils.executeSql(connection, "UPDATE " + SqlUtils.quoteIdentifier(info.getName()) + " SET version = 0");
    }

    setTriggersEnabled(oldEnable);
  }

  /**
   * Returns true when the remote schema should be pulled: the remote schema_version is higher, or
   * both versions are equal and positive and the remote '100000_count' value is larger. Examples:
   * local 7 and remote 9 gives true; local 9 and remote 7 gives false; both 7 with counts 3 and 5
   * gives true.
   */
  public boolean isSchemaSyncNeeded(Connection remoteConnection) {
    boolean undefined = true;

    int ourVersion;
    int theirVersion;

    ResultSet result;
    Statement st = null;

    try {
      st = connection.createStatement();
      result = st.executeQuery("SELECT `value` FROM schema_config WHERE `key` = 'schema_version'");
      // A missing row counts as version 0.
      ourVersion = result.first() ? result.getInt(1) : 0;
    } catch (SQLException e) {
      // A missing schema_config table also counts as 0, while any other SQL error ends the check
      // with false.
      if (e.getErrorCode() == MysqlErrorNumbers.ER_NO_SUCH_TABLE) ourVersion = 0;
      else return false;
    } finally {
      DbUtils.closeQuietly(st);
    }

    try {
      st = remoteConnection.createStatement();
      result = st.executeQuery("SELECT `value` FROM schema_config WHERE `key` = 'schema_version'");
      theirVersion = result.first() ? result.getInt(1) : 0;
    } catch (SQLException e) {
      if (e.getErrorCode() == MysqlErrorNumbers.ER_NO_SUCH_TABLE) theirVersion = 0;
      else return false;
    } finally {
      DbUtils.closeQuietly(st);
    }

    boolean outdated = ourVersion < theirVersion;

    // The count comparison only breaks ties between equal, non-zero versions; two databases that
    // both lack a version fall through to the plain comparison, which gives false.
    if (ourVersion > 0 && ourVersion == theirVersion) {
      int ourCount;
      int theirCount;

      try {
        st = connection.createStatement();
        result = st.executeQuery("SELECT `value` FROM schema_config WHERE `key` = '100000_count'");
        ourCount = result.first() ? result.getInt(1) : 0;
      } catch (SQLException e) {
        if (e.getErrorCode() == MysqlErrorNumbers.ER_NO_SUCH_TABLE) ourCount = 0;
        else return false;
      } finally {
        DbUtils.closeQuietly(st);
      }

      try {
        st = remoteConnection.createStatement();
        result = st.executeQuery("SELECT `value` FROM schema_config WHERE `key` = '100000_count'");
        if (result.first()) result.getInt(1);
        theirCount = result.getInt(1);
      } catch (SQLException e) {
        if (e.getErrorCode() == MysqlErrorNumbers.ER_NO_SUCH_TABLE) theirCount = 0;
        else return false;
      } finally {
        DbUtils.closeQuietly(st);
      }

      // Local count at or above the remote one means nothing to pull; otherwise the result is
      // true.
      return ourCount >= theirCount ? false : undefined;
    }

    return outdated;
  }

  /**
   * Requeues a full download of one table's existing rows under the separate "<table>_OLDROWS"
   * progress key. Pending dirty rows are sequenced before the cursor is reset.
   */
  public void queueOldRowsDownload(String table) throws SQLException, ConfigException {
    ensureSlaveRegistered();
    boolean oldEnable = setTriggersEnabled(false);

    assignRowUuids(
      table
      , registry.getTable(table).getPrimaryKey()
    );

    Statement statement = connection.createStatement();
    // The "_OLDROWS" key with last_seq 0 restarts that download from the beginning.
    statement.addBatch("INSERT INTO dbsync_slave_download_progress (slave_id, `table`, last_seq, last_pk, rewind_seq) VALUES (" + slaveId + ", '" + table + "_OLDROWS', 0, 0, null) ON DUPLICATE KEY UPDATE last_seq = VALUES(last_seq), last_pk = VALUES(last_pk), rewind_seq = VALUES(rewind_seq)");
    statement.executeBatch();
    statement.close();

    setTriggersEnabled(oldEnable);
  }

  /**
   * Removes this install's slave registration and its bookkeeping, with triggers disabled during
   * the cleanup.
   */
  public void deleteSlave() throws SQLException, ConfigException {
    ensureSlaveRegistered();
    boolean oldEnable = setTriggersEnabled(false);
    removeSlave(slaveId);
    setTriggersEnabled(oldEnable);
  }


  /**
   * Alters the database on `connection` to match the schema found through `act`, limited to tables
   * in the registry. Tables present on both sides get their non-sync columns and indexes merged
   * through SchemaManager. Tables found only through `act` are created from its CREATE TABLE text.
   * Tables missing on `act` are left untouched.
   */
  public void syncSchemaTables(Connection act, boolean ignoreBlacklisted) throws SQLException {
    Set<String> targetTables = new HashSet<String>();
    for (String table : registry.getTables().keySet()) {
      targetTables.add(table.toLowerCase());
    }

    // Despite the names, masterTables is filled from `connection` and slaveTables from `act`. Both
    // hold lowercased names so they compare case-insensitively with the lowercased registry names.
    Set<String> masterTables = new HashSet<String>();
    Set<String> slaveTables = new HashSet<String>();

    PreparedStatement stmt = null;
    ResultSet res = null;

    try {
      // Internal dbsync_ tables are excluded, so they are never altered or created here.
      stmt = connection.prepareStatement("SELECT DISTINCT table_name AS name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE' AND table_name NOT LIKE 'dbsync_%'");
      res = stmt.executeQuery();

      while (res.next()) {
        String table = res.getString("name").toLowerCase();
        // Filtering both lists means blacklisted tables are neither altered nor created.
        if (ignoreBlacklisted && isBlacklistedTable(table)) continue;
        masterTables.add(table);
      }
    } finally {
      DbUtils.closeQuietly(res);
      DbUtils.closeQuietly(stmt);
    }

    try {
      stmt = act.prepareStatement("SELECT DISTINCT table_name AS name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE' AND table_name NOT LIKE 'dbsync_%'");
      res = stmt.executeQuery();

      while (res.next()) {
        String table = res.getString("name").toLowerCase();
        if (ignoreBlacklisted && isBlacklistedTable(table)) continue;
        slaveTables.add(table);
      }
    } finally {
      DbUtils.closeQuietly(res);
      DbUtils.closeQuietly(stmt);
    }


    // Collects all column and index changes, which take effect only at applyChanges after the
    // loop.
    SchemaManager manager = new SchemaManager(connection);

    for (String table : targetTables) {
      if (!slaveTables.contains(table)) continue; // we don't update the schema for tables that don't exist in the slave
      if (masterTables.contains(table)) {
        Set<String> processed = new HashSet<String>();

        ResultSet res2 = null;
        Statement stmt2 = null;
        try {
          // first list the columns of the remote table
          stmt2 = act.createStatement();
          // Every non-sync column from the `act` side is recorded with ColumnAction.SET, carrying
          // its full type, nullability, default, character set and collation.
          res2 = stmt2.executeQuery("SELECT * FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = " + SqlUtils.quoteString(table));

          while (res2.next()) {
            String columnName = res2.getString("COLUMN_NAME");

            // skip sync columns and the version column
            if (columnName.toLowerCase().startsWith("__dbsync")) continue;
            if (columnName.equalsIgnoreCase("version")) continue;

            String columnType = res2.getString("COLUMN_TYPE");
            boolean nullable = res2.getString("IS_NULLABLE").equalsIgnoreCase("YES");
            ColumnDefault columnDefault = ColumnDefault.parse(res2.getString("COLUMN_DEFAULT"), res2.getString("EXTRA"));
            String characterSet = res2.getString("CHARACTER_SET_NAME");
            String collation = res2.getString("COLLATION_NAME");

            // add this column to the SchemaManager object
            manager.addColumn(table, ColumnAction.SET, columnName, columnType, nullable, columnDefault, characterSet, collation);
            processed.add(columnName.toLowerCase());
          }

          res2.close();
          stmt2.close();

          // now list the indexes existing in the local table
          stmt2 = connection.createStatement();
          res2 = stmt2.executeQuery("SELECT DISTINCT index_name \n" +
            "FROM information_schema.statistics \n" +
            "WHERE 1=1\n" +
            "AND table_schema = DATABASE() \n" +
            "AND index_schema = DATABASE() \n" +
            "AND table_name = " + SqlUtils.quoteString(table) + " \n");

          while (res2.next()) {
            String indexName = res2.getString("index_name");
            // skip sync indexes
            if (indexName.startsWith("__dbsync")) continue;

            // Existing local index names are registered with keepIndex before the `act` side's
            // definitions are added.
            manager.keepIndex(table, indexName);
          }

          res2.close();
          stmt2.close();


          // now list the indexes of the remote table with their columns
          stmt2 = act.createStatement();
          res2 = stmt2.executeQuery("SELECT DISTINCT index_name \n" +
            "FROM information_schema.statistics \n" +
            "WHERE 1=1\n" +
            "AND table_schema = DATABASE() \n" +
            "AND index_schema = DATABASE() \n" +
            "AND table_name = " + SqlUtils.quoteString(table) + " \n");

          while (res2.next()) {
            String indexName = res2.getString("index_name");
            if (indexName.startsWith("__dbsync")) continue;

            Statement stmt3 = act.createStatement();
            ResultSet res3 = stmt3.executeQuery("SHOW KEYS FROM " + SqlUtils.quoteIdentifier(table) + " WHERE key_name = " + SqlUtils.quoteString(indexName));

            boolean uniq = false;
            List<Pair<String, SortOrder>> columns = new ArrayList<Pair<String, SortOrder>>();
            while (res3.next()) {
              // One unique row marks the whole index unique. Each SHOW KEYS row adds a column in
              // key order, with "D" collation mapped to DESC and anything else, including null, to
              // ASC.
              if (res3.getInt("Non_unique") == 0) uniq = true;
              columns.add(Pair.of(res3.getString("Column_name"), "D".equals(res3.getString("Collation")) ? SortOrder.DESC : SortOrder.ASC));
            }

            res3.close();
            stmt3.close();

            manager.addIndex(table, indexName, uniq, columns);
          }
        } finally {
          DbUtils.closeQuietly(res2);
          DbUtils.closeQuietly(stmt2);
        }
      } else {
        PreparedStatement stmt2 = null;
        ResultSet res2 = null;
        try {
          // The CREATE TABLE text from `act` is replayed as-is on the local connection, so indexes
          // and sync columns defined there come along.
          stmt2 = act.prepareStatement("SHOW CREATE TABLE `" + table + "`");
          res2 = stmt2.executeQuery();

          if (res2.next()) {
            String sql = res2.getString("Create Table");

            MySqlDbUtils.executeSql(connection, sql);
          } else {
            throw new IllegalStateException();
          }
        } finally {
          DbUtils.closeQuietly(res2);
          DbUtils.closeQuietly(stmt2);
        }
      }
    }

    // Runs only after every table has been inspected, so a failure while reading one table
    // prevents any change from being applied.
    manager.applyChanges();

    // The version markers are copied only after the schema changes. Any exception here is
    // swallowed, so the altered schema stays in place even if the markers fail to update.
    try {
      connection.createStatement().execute("CREATE TABLE IF NOT EXISTS `schema_config` (" +
        "`id` INT(11) NOT NULL AUTO_INCREMENT, " +
        "`key` VARCHAR(190) NOT NULL, " +
        "`value` VARCHAR(190) NOT NULL, " +
        "`version` INT(11) NOT NULL DEFAULT '1', " +
        "PRIMARY KEY (`id`), " +
        "UNIQUE INDEX `key` (`key`)" +
        ")");

      ResultSet res2 = act.createStatement().executeQuery("SELECT `value` FROM schema_config WHERE `key` = 'schema_version'");
      if (res2.first()) {
        int schema = res2.getInt(1);
        // The local value is replaced by the `act` side's value, and the row's own version column
        // is bumped on update.
        connection.createStatement().execute("INSERT INTO `schema_config` SET `key` = 'schema_version', `value` = " + schema + " ON DUPLICATE KEY UPDATE `value` = VALUES(`value`), `version` = `version` + 1");
      } else {
        // If the `act` side has no marker, the local marker is removed too, so both sides read as
        // version 0 in isSchemaSyncNeeded.
        connection.createStatement().execute("DELETE FROM `schema_config` WHERE `key` = 'schema_version'");
      }

      res2 = act.createStatement().executeQuery("SELECT `value` FROM schema_config WHERE `key` = '100000_count'");
      if (res2.first()) {
        int count = res2.getInt(1);
        connection.createStatement().execute("INSERT INTO `schema_config` SET `key` = '100000_count', `value` = " + count + " ON DUPLICATE KEY UPDATE `value` = VALUES(`value`), `version` = `version` + 1");
      } else {
        connection.createStatement().execute("DELETE FROM `schema_config` WHERE `key` = '100000_count'");
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Appends slaveId to a comma-separated list column on rows matching the SQL condition; a null or
   * empty condition matches all rows. MySQL applies the SET assignments left to right, so the
   * second assignment sees the space-stripped value. For example, with slaveId 2, " 1, 3" becomes
   * "1,3" and then "1,3,2", and an empty list becomes "2". FIND_IN_SET in the WHERE clause skips
   * rows that already list the id.
   */
  public void addSlaveToList(String table, String uploaderColumn, int slaveId, String condition) throws SQLException {
    if (condition == null || condition.isEmpty()) {
      condition = "1";
    }

    // first we cleanup the list, and then we add the slave to the list if it doesn't appear there already
    MySqlDbUtils.executeSql(connection, ("UPDATE " + SqlUtils.quoteIdentifier(table) + " SET \n"
      + SqlUtils.quoteIdentifier(uploaderColumn) + " = REPLACE(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", ' ', ''),\n"
      + SqlUtils.quoteIdentifier(uploaderColumn) + " = IF(" + SqlUtils.quoteIdentifier(uploaderColumn) + " = '', '" + slaveId + "', CONCAT(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", '," + slaveId + "'))\n"
      + "WHERE (" + condition + ") AND FIND_IN_SET(" + slaveId + ", REPLACE(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", ' ', '')) = 0"));
  }

  /**
   * Deletes, from every registry table, the rows uploaded by the given slave. Triggers are
   * explicitly enabled for these deletes, so any delete logic they carry runs, and the earlier
   * state is restored afterwards.
   */
  public void deleteUploadedBy(int slaveId) throws SQLException {
    boolean oldTriggers = setTriggersEnabled(true);
    for (SyncTable info : registry.getTables().values()) {
      MySqlDbUtils.executeSql(connection, "DELETE FROM `" + info.getName() + "` WHERE __dbsync_uploader_id = " + slaveId);
    }
    setTriggersEnabled(oldTriggers);
  }

  /**
   * Deletes the rows this registered install uploaded.
   */
  public void purgeUploadedRows() throws SQLException, ConfigException {
    ensureSlaveRegistered();
    deleteUploadedBy(slaveId);
  }

  /**
   * For each registry table, deletes local rows whose primary key does not appear among the remote
   * table's __dbsync_master_pk values. Triggers are enabled while it runs.
   */
  public void pruneMissingRows(Connection remoteConnection) throws SQLException {
    boolean oldTriggers = setTriggersEnabled(true);

    for (SyncTable info : registry.getTables().values()) {
      try {
        // The temporary table is dropped in the finally block, so each iteration can create it
        // again under the same name even after a failure.
        MySqlDbUtils.executeSql(connection, "create temporary table dbsync_temp_table (id int, primary key (id))");

        MySqlDbUtils.copyRows(connection, "dbsync_temp_table"
          , Arrays.asList("id")
          , remoteConnection, info.getName()
          , Arrays.asList("__dbsync_master_pk")
          , "__dbsync_master_pk"
        );

        // The anti-join keeps only local rows with a matching id in the copied set. If the remote
        // table has no master keys, every local row of that table is deleted.
        MySqlDbUtils.executeSql(connection, "delete t1 from " + SqlUtils.quoteIdentifier(info.getName()) + " t1 left join dbsync_temp_table tmp on (tmp.id = t1." + SqlUtils.quoteIdentifier(info.getPrimaryKey()) + ") where tmp.id is null");
      } finally {
        MySqlDbUtils.dropTempTable(connection, "dbsync_temp_table");
      }
    }

    setTriggersEnabled(oldTriggers);
  }

  /**
   * For each registry table, deletes local rows whose __dbsync_master_pk is no longer among the
   * remote table's primary keys. Rows with a null master pk are kept. Triggers are disabled and
   * blacklisted tables can be skipped.
   */
  public void pruneMissingMasterRows(Connection remoteConnection, boolean ignoreBlacklisted) throws SQLException {
    boolean oldTriggers = setTriggersEnabled(false);

    for (SyncTable info : registry.getTables().values()) {
      if (ignoreBlacklisted && isBlacklistedTable(info.getName())) continue;

      try {
        MySqlDbUtils.executeSql(connection, "create temporary table dbsync_temp_table (id int, primary key (id))");

        MySqlDbUtils.copyRows(connection, "dbsync_temp_table"
          , Arrays.asList("id")
          , remoteConnection, info.getName()
          , Arrays.asList(info.getPrimaryKey())
          , info.getPrimaryKey()
        );

        MySqlDbUtils.executeSqlQuietly(connection, "delete t1 from " + SqlUtils.quoteIdentifier(info.getName()) + " t1 left join dbsync_temp_table tmp on (tmp.id = t1.`__dbsync_master_pk`) where tmp.id is null and t1.`__dbsync_master_pk` is not null");
      } finally {
        MySqlDbUtils.dropTempTable(connection, "dbsync_temp_table");
      }
    }

    setTriggersEnabled(oldTriggers);
  }


  /**
   * Generates a DROP statement for every base table, view, procedure and function in the current
   * schema, including the dbsync_ tables, and runs them all as one batch.
   */
  public void dropAllObjects() throws SQLException {
    PreparedStatement stmt = connection.prepareStatement("SELECT CONCAT('DROP TABLE `', table_name, '`') FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE' " +
      "UNION " +
      "SELECT CONCAT('DROP VIEW `', table_name, '`') FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'VIEW' " +
      "UNION " +
      "SELECT CONCAT('DROP PROCEDURE `', routine_name, '`') FROM information_schema.routines WHERE routine_schema = DATABASE() AND routine_type = 'PROCEDURE' " +
      "UNION " +
      "SELECT CONCAT('DROP FUNCTION `', routine_name, '`') FROM information_schema.routines WHERE routine_schema = DATABASE() AND routine_type = 'FUNCTION'");

    ResultSet result = stmt.executeQuery();

    Statement clearStmt = connection.createStatement();

    while (result.next()) {
      clearStmt.addBatch(result.getString(1));
    }

    clearStmt.executeBatch();

    result.close();
    stmt.close();
    clearStmt.close();
  }

  /**
   * Empties the processed markers before the deletion log they refer to.
   */
  public void clearDeletionLog() throws SQLException {
    MySqlDbUtils.executeSql(connection, "TRUNCATE TABLE dbsync_deletion_processed");
    MySqlDbUtils.executeSql(connection, "TRUNCATE TABLE dbsync_deletions");
  }

  /**
   * Returns base table names in the case stored by the server; callers compare against them with
   * case-sensitive contains.
   */
  public List<String> listTableNames() throws SQLException {
    List<String> tables = new ArrayList<String>();
    ResultSet res = null;
    PreparedStatement stmt = null;

    try {
      stmt = connection.prepareStatement("SELECT DISTINCT table_name AS name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE'");
      res = stmt.executeQuery();

      while (res.next()) {
        tables.add(res.getString("name"));
      }
    } finally {
      DbUtils.closeQuietly(res);
      DbUtils.closeQuietly(stmt);
    }

    return tables;
  }

  /**
   * Adds the given amount to the version column of each registry table, skipping blacklisted
   * tables on request, with triggers enabled during the update.
   */
  public void bumpVersions(boolean ignoreBlacklisted, int amount) throws SQLException {
    boolean oldEnable = setTriggersEnabled(true);

    for (SyncTable info : registry.getTables().values()) {
      if (ignoreBlacklisted && isBlacklistedTable(info.getName())) continue;

      MySqlDbUtils.executeSqlQuietly(connection, "UPDATE " + SqlUtils.quoteIdentifier(info.getName()) + " SET version = version + " + amount);
    }

    setTriggersEnabled(oldEnable);
  }


  /**
   * Marks all unprocessed deletions as handled by this registered slave, optionally leaving
   * deletions of blacklisted tables pending.
   */
  public void processDeletions(boolean ignoreBlacklisted) throws SQLException, ConfigException {
    ensureSlaveRegistered();
    markDeletionsProcessed(slaveId, ignoreBlacklisted);
  }

  /**
   * Registers this install key if no slave row exists yet. An existing registration is left as it
   * is, so repeated calls create no duplicate row.
   */
  public void registerSlave() throws SQLException, ConfigException {
    loadSlaveId();

    if (slaveId <= 0) {
      PreparedStatement stmt = connection.prepareStatement("INSERT INTO `dbsync_slaves` (`install_key`) VALUES (?)");
      stmt.setString(1, installKey);
      stmt.execute();

      // reload the id; throws if the install key is still not registered
      ensureSlaveRegistered();
    }
  }

  /**
   * Removes slaveId from a comma-separated list column on rows matching the condition; the WHERE
   * clause limits the update to rows whose list contains the id as a whole element. FIND_IN_SET
   * compares whole elements, so 12 is not taken for 2. As in addSlaveToList, each assignment sees
   * the result of the one before it.
   */
  public void removeSlaveFromList(String table, String uploaderColumn, int slaveId, String condition) throws SQLException {
    if (condition == null || condition.isEmpty()) {
      condition = "1";
    }

    // first we cleanup the list
    MySqlDbUtils.executeSql(connection, ("UPDATE " + SqlUtils.quoteIdentifier(table) + " SET \n"
      + SqlUtils.quoteIdentifier(uploaderColumn) + " = REPLACE(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", ' ', ''),\n"
      + SqlUtils.quoteIdentifier(uploaderColumn) + " = IF(" + SqlUtils.quoteIdentifier(uploaderColumn) + " = '" + slaveId + "', '', " + SqlUtils.quoteIdentifier(uploaderColumn) + "),\n" // "2" => "" (the list holds only the slaveId)
      + SqlUtils.quoteIdentifier(uploaderColumn) + " = IF(LEFT(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", LENGTH('" + slaveId + ",')) = '" + slaveId + ",', SUBSTR(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", 1+LENGTH('" + slaveId + ",')), " + SqlUtils.quoteIdentifier(uploaderColumn) + "),\n" // "1,2,3" => "2,3" (slaveId is at the beggining of the list followed by more elements)
      + SqlUtils.quoteIdentifier(uploaderColumn) + " = IF(RIGHT(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", LENGTH('" + slaveId + ",')) = '," + slaveId + "', SUBSTR(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", 1, LENGTH(" + SqlUtils.quoteIdentifier(uploaderColumn) + ") - LENGTH('" + slaveId + ",')), " + SqlUtils.quoteIdentifier(uploaderColumn) + "),\n" // "1,2,3" => "1,2" (slaveId is at the end preceded by more elements)
      + SqlUtils.quoteIdentifier(uploaderColumn) + " = REPLACE(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", '," + slaveId + ",', ',')\n" // "1,2,3" => "1,3" (detect next coma with the element id in between)
      + "WHERE (" + condition + ") AND FIND_IN_SET(" + slaveId + ", REPLACE(" + SqlUtils.quoteIdentifier(uploaderColumn) + ", ' ', '')) > 0"));
  }

  /**
   * Starts this slave's incremental downloads from the current end of each local table's sequence.
   */
  public void prepareDownload(boolean ignoreBlacklisted) throws SQLException, ConfigException {
    ensureSlaveRegistered();
    queueDownloadProgress(slaveId, ignoreBlacklisted);
  }

  public void prepareAllDownloads() throws SQLException, ConfigException {
    prepareDownload(false);
  }

  /**
   * Drops this slave's download cursors, either all of them or only those for non-blacklisted
   * registry tables.
   */
  public void resetDownload(boolean ignoreBlacklisted) throws SQLException, ConfigException {
    ensureSlaveRegistered();
    clearDownloadProgress(slaveId, ignoreBlacklisted);
  }

  /**
   * Batch version of assignRowUuids for every registry table. Each table's sequence is bumped, and
   * its dirty rows are stamped with the new value and given UUIDs.
   */
  public void queueUploadSequences() throws SQLException {
    Statement stmt = connection.createStatement();

    List<String> tables = listTableNames();

    boolean oldEnable = setTriggersEnabled(false);

    for (SyncTable info : registry.getTables().values()) {
      String table = info.getName();

      // The sequence row is bumped even for registry tables missing from the database; only the
      // UPDATE depends on the table existing.
      stmt.addBatch("INSERT INTO `dbsync_transaction_sequence` (`table`, `seq`) VALUES ('" + table + "', @dbsync_sequence := 1) ON DUPLICATE KEY UPDATE `seq` = (@dbsync_sequence := (`seq` + 1))");
      if (tables.contains(table)) {
        // The batch runs in order on one session, so @dbsync_sequence here still holds the value
        // set by this table's insert just before it.
        stmt.addBatch("UPDATE `" + table + "` SET __dbsync_dirty = 0, __dbsync_seq = @dbsync_sequence, __dbsync_uuid = IF(__dbsync_master_pk IS NOT NULL OR __dbsync_uuid IS NOT NULL, __dbsync_uuid, " + UuidSql.expression(table, info.getPrimaryKey()) + ") "
          + " WHERE __dbsync_dirty = 1 ");
      }
    }

    stmt.executeBatch();
    stmt.close();

    setTriggersEnabled(oldEnable);
  }

  private void deleteDownloadProgress(int slaveId, String table) throws SQLException {
    MySqlDbUtils.executeSql(connection, "DELETE FROM dbsync_slave_download_progress WHERE slave_id = " + slaveId + " AND `table` = " + SqlUtils.quoteString(table));
  }

  /**
   * Full schema sync with no blacklist filtering.
   */
  public void syncSchema(Connection remoteConnection) throws SQLException {
    syncSchemaTables(remoteConnection, false);
  }

  /**
   * Removes the stored 'instrumentation_version' entry from dbsync_config.
   */
  public void clearInstrumentationVersion() throws SQLException {
    MySqlDbUtils.executeSql(connection, "DELETE FROM dbsync_config WHERE `key` = 'instrumentation_version'");
  }

  /**
   * Marks every pending deletion, including those of blacklisted tables, as processed for this
   * slave.
   */
  public void processAllDeletions() throws SQLException, ConfigException {
    processDeletions(false);
  }
}
