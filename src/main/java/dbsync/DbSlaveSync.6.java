package dbsync;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.retry.DbConnection;

import db.ResultSetUtils;
import app.log.ErrorLog;
import model.SlaveInfo;
import model.SyncSchema;
import app.ui.SqlUtils;

public class DbSlaveSync {
    private int stage;
    private boolean fullSync;
    private int tableIndex;
    private SlaveInfo slave;
    private DbConnection localConnection;
    private DbConnection remoteConnection;
    private boolean enabled = true;
    public Set<String> skippedTables = new HashSet<String>();
    private int batchSize2;
    private SyncSchema schema;

    public void preprocessRows(final DbConnection connection, final String table) throws SQLException {
        // Each batch below ends with SET autocommit = 1, which commits and leaves autocommit on.
        // Requiring autocommit on entry means that step never commits an open transaction of the
        // caller, and the connection leaves in the mode it came in.
        if (!connection.getAutoCommit()) {
            throw new IllegalStateException("Autocommit debe ser true");
        }
        // The status is shown only when the connection is one of the two held connections,
        // compared by identity; any other connection runs without a status update.
        if (connection == this.localConnection) {
            this.setStatus(table, "", "Procesando filas cambiadas (local)", "Sincronizando...",
                    true);
        } else if (connection == this.remoteConnection) {
            this.setStatus(table, "", "Procesando filas cambiadas (remoto)", "Sincronizando...",
                    true);
        }
        final String pk_column = this.getPrimaryKeyName(table);
        final Map<String, String> fks = this.getForeignKeys(table);
        String sql = "";
        // Consultas pendientes
        String sql_consulta_pendientes_join = "", sql_consulta_pendientes_and = "0", sql_consulta_pendientes_or = "0";
        int i = -1;
        // i grows before the exemption test, so alias fkN always names the N-th key of fks. The
        // lock, UPDATE and SET loops below walk the same map and join every key with the same
        // numbering. The extra cu011997 joins take the indices after the last key, e.g. fk3, fk4
        // and fk5 with three keys.
        for (final Map.Entry<String, String> entry : fks.entrySet()) {
            i++;
            final String col = entry.getKey();
            // foreign_table es el nombre de la tabla padre
            final String foreign_table = entry.getValue();
            if (!this.matchesExemption(table, col, foreign_table)) {
                continue;
            }
            final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
            final String alias = "fk" + i;
            sql_consulta_pendientes_join += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (t." + '`' + col + '`' + " = " + alias + '.' + '`' + foreign_table_pk + '`' + ") \n";
            sql_consulta_pendientes_and +=
                    " OR (" + alias + '.' + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + '.' + "__dbsync_uuid" + " IS NULL) \n";

            // Campos para comprobar cambios en el uuid de la fk
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + col + '`' + " > 0 \n" +
                    "AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + "))" + " \n" +
                    ") \n";
        } // end foreach

        // cu011997 referencia por id_cabecera a v1011997, p1011997 o r1011997 según su tipo
        if (table.equals("cu011997")) {
            // The tipo condition in each of these joins decides which header table id_cabecera can
            // match.
            ++i;
            String alias2 = "fk" + i;
            sql_consulta_pendientes_join += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
            sql_consulta_pendientes_and +=
                    " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias2 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias2 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias3 = "fk" + i;
            sql_consulta_pendientes_join += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
            sql_consulta_pendientes_and +=
                    " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias3 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias3 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias4 = "fk" + i;
            sql_consulta_pendientes_join += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
            sql_consulta_pendientes_and +=
                    " OR (" + alias4 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias4 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_consulta_pendientes_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias4 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias4 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";
        }

        // Rows waiting for parent uuids are picked once no joined parent still lacks one, or as
        // soon as some stored parent uuid is missing or out of date.
        sql += "( \n" +
                "SELECT t." + '`' + pk_column + '`' + ", " + 0 + " AS type FROM `" + table + '`' + " t\n" +
                sql_consulta_pendientes_join +
                "WHERE \n" +
                "t.__dbsync_pending_fk_to_uuid = 1 \n" +
                "AND ( " +
                "(NOT (" + sql_consulta_pendientes_and + ")) OR (" + sql_consulta_pendientes_or + ") )\n" +
                ") \n";

        // Filas cambiadas
        String sql_filas_modificadas_join = "", sql_filas_modificadas_and = "0", sql_filas_modificadas_or = "0";
        i = -1;
        for (final Map.Entry<String, String> entry : fks.entrySet()) {
            i++;
            final String col = entry.getKey();
            final String foreign_table = entry.getValue();
            if (!this.matchesExemption(table, col, foreign_table)) {
                continue;
            }
            final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
            final String alias = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (t." + '`' + col + '`' + " = " + alias + '.' + '`' + foreign_table_pk + '`' + ")\n";
            sql_filas_modificadas_and +=
                    " OR (" + alias + '.' + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + '.' + "__dbsync_uuid" + " IS NULL) \n";

            // Comprobar cambios en el uuid de la fk
            sql_filas_modificadas_or += " OR ( \n" +
                    "t." + '`' + col + '`' + " > 0 \n" +
                    "AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + "))" + " \n" +
                    ") \n";
        } // end foreach

        if (table.equals("cu011997")) {
            ++i;
            String alias2 = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
            sql_filas_modificadas_and +=
                    " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_filas_modificadas_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias2 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias2 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias3 = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
            sql_filas_modificadas_and +=
                    " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_filas_modificadas_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias3 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias3 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";

            ++i;
            String alias4 = "fk" + i;
            sql_filas_modificadas_join += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
            sql_filas_modificadas_and +=
                    " OR (" + alias4 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias4 + "." + "__dbsync_uuid" + " IS NULL)";
            sql_filas_modificadas_or +=
                    " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                            "AND " + alias4 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                            "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias4 + "." + "__dbsync_uuid" + "))" + " \n" +
                            ") \n";
        }

        // Dirty rows are picked by the same test as pending rows.
        sql += "UNION \n" + "( \n" +
                "SELECT t." + '`' + pk_column + '`' + ", " + 0 + " AS type FROM `" + table + '`' + " t\n" +
                sql_filas_modificadas_join +
                "WHERE \n" +
                "t.__dbsync_dirty = 1 \n" +
                "AND ( " +
                "(NOT (" + sql_filas_modificadas_and + ")) OR (" + sql_filas_modificadas_or + ") )\n" +
                ") \n";

        //Filas sin uuid
        sql +=
                "UNION \n" +
                "( \n" +
                "SELECT t." + '`' + pk_column + '`' + ", IF(t.__dbsync_master_pk IS NULL, 0, 1) AS type FROM `" + table + '`' + " t FORCE INDEX (__dbsync_uuid) \n";
        String sql_filas_sin_uuid_join = "", sql_filas_sin_uuid_and = "0", sql_filas_sin_uuid_or = "0";
        i = -1;
        for (final Map.Entry<String, String> entry : fks.entrySet()) {
            i++;
            final String col = entry.getKey();
            final String foreign_table = entry.getValue();
            if (!this.matchesExemption(table, col, foreign_table)) {
                continue;
            }
            final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
            final String alias = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (t." + '`' + col + '`' + " = " + alias + '.' + '`' + foreign_table_pk + '`' + ")\n";
            sql_filas_sin_uuid_and +=
                    " OR (" + alias + '.' + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + '.' + "__dbsync_uuid" + " IS NULL)";

            sql_filas_sin_uuid_or +=
                    " OR (" + "t." + '`' + col + '`' + " > 0 AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + ")))";
        }

        if (table.equals("cu011997")) {
            ++i;
            String alias2 = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
            sql_filas_sin_uuid_and +=
                    " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";

            sql_filas_sin_uuid_or += " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 " + "\n" +
                    "AND " + alias2 + ".__dbsync_uuid IS NOT NULL " + "\n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " IS NULL) OR (t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " <> " + alias2 + ".__dbsync_uuid))" + " \n" +
                    ") \n";

            ++i;
            String alias3 = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
            sql_filas_sin_uuid_and +=
                    " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";

            sql_filas_sin_uuid_or += " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 " + "\n" +
                    "AND " + alias3 + ".__dbsync_uuid IS NOT NULL " + "\n" +
                    "AND " + "((t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " IS NULL) OR (t.`" + "__dbsync_" + "uuid_for_id_cabecera`" + " <> " + alias3 + ".__dbsync_uuid))" + " \n" +
                    ") \n";

            ++i;
            String alias4 = "fk" + i;
            sql_filas_sin_uuid_join += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
        }

        // Rows without a uuid are picked whatever their keys. Type 1 marks a row that has
        // __dbsync_master_pk set.
        sql += sql_filas_sin_uuid_join +
                "WHERE \n" +
                "t.__dbsync_uuid" + " IS NULL " + "\n" +
                ") \n";

        final long tInicio = System.currentTimeMillis();
        final ResultSet rs = connection.createStatement().executeQuery(sql);
        ErrorLog.log("select1 de preprocessRows ha tardado " + (System.currentTimeMillis() - tInicio) + "ms");
        final int rsSize = ResultSetUtils.getRowCount(rs);
        final int[] pks_array = new int[rsSize];
        int j = 0;
        while (rs.next()) {
            final int pk_value = rs.getInt(pk_column);
            pks_array[j++] = pk_value;
            // One type-1 row is enough to set fullSync; this method never clears it.
            if (rs.getInt("type") == 1) {
                this.fullSync = true;
            }
        }
        // Sorting lets duplicates be dropped by comparing neighbours. UNION keeps a pk twice when
        // one branch returns it with type 0 and the last branch with type 1.
        Arrays.sort(pks_array);
        final List<String> pks_sql = new ArrayList<>();
        final StringBuilder pks_sql_sb = new StringBuilder("");
        for (j = 0; j < rsSize; j++) {
            final int pk = pks_array[j];
            if (j == 0 || pks_array[j] != pks_array[j - 1]) {
                if (pks_sql_sb.length() > 0) {
                    pks_sql_sb.append(",");
                }
                pks_sql_sb.append(pk);
            }
            // A batch is flushed every batchSize2 positions of the sorted array, duplicates
            // included, so a batch can hold fewer distinct pks. batchSize2 must be positive; a
            // modulo by zero throws ArithmeticException. Example: batchSize2 = 3 and pks
            // 4,4,7,9,12 give the batches "4,7" and "9,12". The length check skips an empty batch
            // when a flush lands on a duplicate, as with 4,4,4,4.
            if (pks_sql_sb.length() > 0 && ((j + 1) % this.batchSize2 == 0 || j == rsSize - 1)) {
                pks_sql.add(pks_sql_sb.toString());
                pks_sql_sb.setLength(0);
            }

        }
        if (pks_sql.size() > 0) {
            // Bumps this table's counter and keeps the new value in the session variable
            // @dbsync_sequence; a table with no counter row starts at 1. Every statement that
            // reads the variable must run on this same connection. With no batches this runs
            // nowhere, so the variable is not set by this call.
            this.executeStatement(connection, "INSERT INTO `dbsync_transaction_sequence`\n"
                    + "(`table`, `seq`)\n"
                    + "VALUES\n"
                    + "('" + table + "', @dbsync_sequence := 1) "
                    + "ON DUPLICATE KEY UPDATE `seq` = (@dbsync_sequence := (`seq` + 1))\n;\n");
        }
        // para cada bloque de pks
        for (final String pks : pks_sql) {
            ErrorLog.log("Preprocesando filas en " + table + ": " + pks);

            // Bloqueo de las filas del bloque y de sus filas padre antes del UPDATE
            sql =
                    "SELECT GROUP_CONCAT('' SEPARATOR '') INTO @dummy " + "\n" +
                            "FROM `" + table + "` " + "t" + " \n";
            i = -1;
            for (final Map.Entry<String, String> entry : fks.entrySet()) {
                i++;
                final String col = entry.getKey();
                final String foreign_table = entry.getValue();
                final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
                final String alias = "fk" + i;
                sql += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (" + "t" + '.' + '`' + col + '`' + " = " + alias + "." + '`' + foreign_table_pk + '`' + ") \n";
            }

            if (table.equals("cu011997")) {
                ++i;
                String alias = "fk" + i;
                sql += "LEFT JOIN `" + "v1011997" + "` " + alias + " ON (" + "t." + '`' + "id_cabecera" + '`' + " = " + alias + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";

                ++i;
                alias = "fk" + i;
                sql += "LEFT JOIN `" + "p1011997" + "` " + alias + " ON (" + "t." + '`' + "id_cabecera" + '`' + " = " + alias + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";

                ++i;
                alias = "fk" + i;
                sql += "LEFT JOIN `" + "r1011997" + "` " + alias + " ON (" + "t." + '`' + "id_cabecera" + '`' + " = " + alias + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
            }

            // FOR UPDATE locks the batch rows and every joined parent row, exempt keys included.
            // Other transactions then cannot change parent uuids between this read and the UPDATE.
            sql += "WHERE \nt.`" + pk_column + "` IN (" + pks + ") \n" +
                    "FOR UPDATE; " + "\n";

            // Update de la tabla
            sql += "UPDATE `" + table + "` t " + "\n";
            // sql_where is true while some joined parent row still lacks a uuid. sql_where2 is
            // true while some stored parent uuid is missing or differs from the parent's current
            // one.
            String sql_where = "0";
            String sql_where2 = "0";
            i = -1;
            for (final Map.Entry<String, String> entry : fks.entrySet()) {
                i++;
                final String col = entry.getKey();
                final String foreign_table = entry.getValue();
                final String foreign_table_pk = this.getPrimaryKeyName(foreign_table);
                final String alias = "fk" + i;
                sql += "LEFT JOIN `" + foreign_table + "` " + alias + " ON (" + "t" + '.' + '`' + col + '`' + " = " + alias + "." + '`' + foreign_table_pk + '`' + ") \n";

                sql_where += " OR (" + alias + "." + '`' + foreign_table_pk + '`' + " IS NOT NULL AND " + alias + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 += " OR (" + "t." + '`' + col + '`' + " > 0 AND " + alias + "." + "__dbsync_uuid" + " IS NOT NULL AND " + "((t.`" + "__dbsync_" + "uuid_for_" + col + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + col + "` <> " + alias + "." + "__dbsync_uuid" + ")))";
            } // end foreach fks

            if (table.equals("cu011997")) {
                ++i;
                String alias2 = "fk" + i;
                sql += "LEFT JOIN `" + "v1011997" + "` " + alias2 + " ON (" + "t.`id_cabecera` = " + alias2 + '.' + '`' + "id" + '`' + " AND t.tipo IN ('FE', 'FD')) ";
                sql_where += " OR (" + alias2 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias2 + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 +=
                        " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                                "AND " + alias2 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                                "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias2 + "." + "__dbsync_uuid" + "))" + " \n" +
                                ") \n";

                ++i;
                String alias3 = "fk" + i;
                sql += "LEFT JOIN `" + "p1011997" + "` " + alias3 + " ON (" + "t.`id_cabecera` = " + alias3 + '.' + '`' + "n_parte" + '`' + " AND t.tipo = 'TK') ";
                sql_where += " OR (" + alias3 + "." + '`' + "n_parte" + '`' + " IS NOT NULL AND " + alias3 + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 +=
                        " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                                "AND " + alias3 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                                "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias3 + "." + "__dbsync_uuid" + "))" + " \n" +
                                ") \n";

                ++i;
                String alias4 = "fk" + i;
                sql += "LEFT JOIN `" + "r1011997" + "` " + alias4 + " ON (" + "t.`id_cabecera` = " + alias4 + '.' + '`' + "id" + '`' + " AND t.tipo = 'FR') ";
                sql_where += " OR (" + alias4 + "." + '`' + "id" + '`' + " IS NOT NULL AND " + alias4 + "." + "__dbsync_uuid" + " IS NULL)";
                sql_where2 +=
                        " OR (" + "t." + '`' + "id_cabecera" + '`' + " > 0 \n" +
                                "AND " + alias4 + "." + "__dbsync_uuid" + " IS NOT NULL \n" +
                                "AND " + "((t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` IS NULL)" + " OR " + "(t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` <> " + alias4 + "." + "__dbsync_uuid" + "))" + " \n" +
                                ") \n";
            }

            // A row keeps its uuid when it already has one or has __dbsync_master_pk set; only
            // other rows get one from UuidSql.expression.
            sql += "SET \n";

            // __dbsync_uuid
            String sql_to_set =
                    "t.__dbsync_uuid = IF(t.__dbsync_master_pk IS NOT NULL OR t.__dbsync_uuid IS NOT NULL, t.__dbsync_uuid, "
                            + UuidSql.expression("t", pk_column) + ") \n";

            // For each key: a negative value keeps the stored parent uuid, NULL or 0 clears it,
            // and any other value copies the joined parent's uuid. That copy is NULL when no
            // parent row matches.
            i = -1;
            for (final Map.Entry<String, String> entry : fks.entrySet()) {
                i++;
                final String col = entry.getKey();
                this.getPrimaryKeyName(entry.getValue());
                final String alias = "fk" + i;
                sql_to_set +=
                        ",t.`" + "__dbsync_" + "uuid_for_" + col + "` = IF(t.`" + col + "` < 0, t.`" + "__dbsync_" + "uuid_for_" + col + "`, IF(t.`" + col + "` IS NULL OR t.`" + col + "` = 0, NULL, `" + alias + "`.__dbsync_uuid)) " + "\n";
            }

            if (table.equals("cu011997")) {
                ++i;
                String alias_cabecera = "fk" + i;
                ++i;
                String alias_parte = "fk" + i;
                ++i;
                String alias_rectificativa = "fk" + i;

                // The three cu011997 joins match disjoint tipo values, so at most one gives a uuid
                // and COALESCE takes it.
                sql_to_set +=
                        ",t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "` = IF(t.`" + "id_cabecera" + "` < 0, t.`" + "__dbsync_" + "uuid_for_" + "id_cabecera" + "`, IF(t.`" + "id_cabecera" + "` IS NULL OR t.`" + "id_cabecera" + "` = 0, NULL, " +
                                "COALESCE(`" + alias_cabecera + "`.__dbsync_uuid, `" + alias_parte + "`.__dbsync_uuid, `" + alias_rectificativa + "`.__dbsync_uuid)" + ")" + ") " +
                                "\n";
            }

            // __dbsync_dirty
            sql_to_set +=
                    ",t." + "__dbsync_" + "dirty" + " = IF(" +
                            "(" + sql_where + ")" +
                            ", " + "IF(" +
                            "(" + sql_where2 + ")" +
                            ", 1, t." + "__dbsync_" + "dirty" +
                            ")" +
                            ", 0) " + "\n";

            // __dbsync_seq
            sql_to_set +=
                    ",t." + "__dbsync_" + "seq" + " = IF(" +
                            "(" + sql_where + ")" +
                            ", " + "IF(" +
                            "(" + sql_where2 + ")" +
                            ", null, t." + "__dbsync_" + "seq" +
                            ")" +
                            ", " + "IF(" +
                            "(" + sql_where2 + ") OR (t." + "__dbsync_" + "seq" + " IS NULL)" +
                            ", " + "@dbsync_sequence" + ", t." + "__dbsync_" + "seq" +
                            ")" +
                            ") " + "\n";

            // A row whose parents still lack uuids keeps its pending flag. dirty and seq above
            // split the same way. Blocked rows stay dirty and lose their seq when a reference
            // changed. Unblocked rows get dirty 0, and they get the current sequence if a
            // reference changed or they had no seq.
            sql_to_set +=
                    ",t." + "__dbsync_" + "pending_fk_to_uuid" + " = IF(" +
                            "(" + sql_where + ")" +
                            ", t." + "__dbsync_" + "pending_fk_to_uuid" +
                            ", 0) " + "\n";

            // A changed reference marks the row for upload whether or not it is blocked; the flag
            // is never cleared here.
            sql_to_set +=
                    ",t." + "__dbsync_" + "pending_upload" + " = IF(" + "(" + sql_where2 + ")" + ", 1, t." + "__dbsync_" + "pending_upload" + ")" + "\n";

            sql += sql_to_set;

            // Where
            sql += "WHERE \n" +
                    "t.`" + pk_column + "` IN (" + pks + ") " + "\n";
            sql += ";\n";

            String antes_disable_autocommit = "SET wait_timeout = " + connection.getTimeoutMillis() / 1000 + "; \n";

            final long tInicioUpdate = System.currentTimeMillis();
            // The lock and the UPDATE run as one transaction. Autocommit is switched off, and
            // switching it back on commits and releases the FOR UPDATE locks. While the
            // transaction is open, wait_timeout is 3 seconds, so the server closes a session left
            // idle mid-transaction. Afterwards it is reset to the connection timeout in whole
            // seconds, e.g. 30000 ms gives 30.
            this.executeStatement(connection, "SET wait_timeout = 3; \n" + "SET autocommit = 0; \n" + sql + "SET autocommit = 1; \n" + antes_disable_autocommit);
            ErrorLog.log("UPDATE de preprocessRows ha tardado " + (System.currentTimeMillis() - tInicioUpdate) + "ms");
        }
        // A row of this table stamped with the current sequence still exists, so any deletion
        // logged for its pk no longer applies. This multi-table DELETE drops the log entry and,
        // through the LEFT JOIN, its processed marker when there is one.
        String deleted_rows_sql =
                "DELETE `dbsync_deletions`, `dbsync_deletion_processed`\n" +
                        "FROM `" + table + "`\n" +
                        "INNER JOIN `dbsync_deletions` ON (\n" +
                        "`dbsync_deletions`.`table` = '" + table + "'\n" +
                        "AND `dbsync_deletions`.`table_pk` = `" + table + "`.`" + pk_column + "`\n" +
                        ")\n" +
                        "LEFT JOIN `dbsync_deletion_processed` ON (\n" +
                        "`dbsync_deletions`.`id` = `dbsync_deletion_processed`.`deletion_id`\n" +
                        ")\n" +
                        "WHERE `" + table + "`.`" + "__dbsync_" + "seq` = @dbsync_sequence\n" +
                        ";\n";


        // Marks every other slave to go back to this sequence for this table, keeping the smallest
        // pending mark. With a new sequence of 9, an existing rewind_seq of 7 stays and one of 12
        // drops to 9.
        String rewind_sql =
                "UPDATE `dbsync_slave_download_progress` SET\n" +
                        "`rewind_seq` = @dbsync_sequence\n" +
                        "WHERE\n" +
                        "`slave_id` != " + this.slave.getId() + "\n" +
                        "AND `table` = " + SqlUtils.quote(table) + "\n" +
                        "AND (\n" +
                        "`rewind_seq` IS NULL\n" +
                        "OR `rewind_seq` > @dbsync_sequence\n" +
                        ")\n;\n";

        // MySQL assigns single-table UPDATE columns left to right, which fixes the order here.
        // last_pk is tested against the old last_seq. rewind_seq is cleared only after both IFs
        // have read it; setting it to NULL earlier would stop every rewind. Example: last_seq 12,
        // last_pk 500, rewind_seq 9 gives last_seq 9 and last_pk 0. With last_seq 5 and rewind_seq
        // 9 both stay, and only the mark is cleared.
        String apply_rewind_sql =
                "UPDATE `dbsync_slave_download_progress` SET\n" +
                        "`last_pk` = IF(`last_seq` >= `rewind_seq`, 0, `last_pk`),\n" +
                        "`last_seq` = IF(`last_seq` >= `rewind_seq`, `rewind_seq`, `last_seq`),\n" +
                        "`rewind_seq` = NULL\n" +
                        "WHERE\n" +
                        "`slave_id` = " + this.slave.getId() + "\n" +
                        "AND `table` = " + SqlUtils.quote(table) + "\n" +
                        "AND `rewind_seq` IS NOT NULL\n" +
                        ";\n";

        // Dropping deletions and posting rewinds read @dbsync_sequence, so they run only when the
        // counter was bumped. Rewinds that other slaves posted for this slave are applied either
        // way.
        if (pks_sql.size() > 0) {
            this.executeStatement(connection, deleted_rows_sql + rewind_sql + apply_rewind_sql);
        } else {
            this.executeStatement(connection, apply_rewind_sql);
        }
    }

}
