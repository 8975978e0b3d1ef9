/*
 * Ties a local database to one point of sale (puntoventa), and builds SQL assignments that put
 * that id into a table's point-of-sale columns. configurePuntoventa works on the connection. It
 * first makes sure exactly one puntoventa row exists. It then deletes rows linked to other points
 * of sale, renumbers that row and points puestos and almacenes at the new id. buildColumnUpdates
 * only reads the TableRegistry and returns pairs of quoted column and SQL value for a caller's
 * UPDATE.
 */
package app.install;

import app.mysqlutil.MySqlDbUtils;

import dbsync.model.SyncSchema;
import dbsync.model.TableRegistry;

import app.ui.SqlUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.tuple.Pair;

public class PuntoventaMigration {

    public static void configurePuntoventa(SyncSchema s, Connection cn, int puntoventaId) throws SQLException  {
        ResultSet r = null;
        Statement st = null;
        try {
            st = cn.createStatement();
            r = st.executeQuery("SELECT id FROM puntoventa");
            // An empty table gets a placeholder row with id 1, then the query runs again so the
            // code below sees exactly one row.
            if (!r.first()) {
                MySqlDbUtils.executeSql(cn, "INSERT INTO puntoventa SET id = 1, numero = 1, nombre = " + SqlUtils.quoteString("PUNTO DE VENTA SIN CONFIGURAR"));
                r = st.executeQuery("SELECT id FROM puntoventa");
                r.first();
            }

            // The current id is read before checking for a second row; more than one row stops the
            // method before any delete or update runs.
            int puntoventaActualId = r.getInt(1);
            if (r.next()) {
                throw new IllegalStateException("Hay mas de un punto de venta configurado en esta base de datos local. No se puede continuar.");
            }

            // This filter uses the old id, so it must run before the renumbering below.
            MySqlDbUtils.executeSql(cn, "DELETE FROM fam_puestos WHERE puntoventa != " + puntoventaActualId);
            MySqlDbUtils.executeSql(cn, "DELETE FROM art_puntosventa WHERE 1=1");

            // Sets id and numero on every puntoventa row, which is a single row after the check
            // above.
            MySqlDbUtils.executeSql(cn, "UPDATE puntoventa SET id = " + puntoventaId + ", numero = " + puntoventaId);
            MySqlDbUtils.executeSql(cn, "UPDATE puestos SET puntoventa = " + puntoventaId + ", id_puntoventa_central = 0");
            MySqlDbUtils.executeSql(cn, "UPDATE almacenes SET id_puntoventa = " + puntoventaId);
        }
        finally {
            DbUtils.closeQuietly(r);
            DbUtils.closeQuietly(st);
        }
    }

    /**
     * The primary, secondary and extra columns go into a set, which merges a column named twice
     * and drops nulls. Each remaining column is set to the id as a literal. For id 7 with primary
     * "pv" and the others null, the result is one pair: the quoted pv and "7". The pairs come out
     * in HashSet order.
     */
    public static List<Pair<String, String>> buildColumnUpdates(TableRegistry t, String tableName, int puntoventaId) throws SQLException {

        List<Pair<String, String>> list = new ArrayList<>();

        Set<String> pvColums = new HashSet<>();
        pvColums.add(t.getTable(tableName).getPrimaryPuntoventaColumn());
        pvColums.add(t.getTable(tableName).getSecondaryPuntoventaColumn());
        pvColums.add(t.getTable(tableName).getExtraPuntoventaColumn());
        pvColums.remove(null);

        String pvColumn_Multi = t.getTable(tableName).getMultiPuntoventaColumn();

        for (String column : pvColums) {
            list.add(Pair.of(SqlUtils.quoteIdentifier(column), String.valueOf(puntoventaId)));
        }

        if (pvColumn_Multi != null) {
            // Adds the id to the comma-separated list unless it is already there
            String sp2 = "";
            // Spaces are removed first. With id 7, "3, 5" becomes "3,5,7". With id 5, it becomes
            // "3,5".
            sp2 += "IF(";
            sp2 += "FIND_IN_SET(" + puntoventaId + ", REPLACE(" + SqlUtils.quoteIdentifier(pvColumn_Multi) + ", ' ', '')) > 0, ";
            sp2 += "REPLACE(" + SqlUtils.quoteIdentifier(pvColumn_Multi) + ", ' ', ''), ";
            sp2 += "CONCAT(REPLACE(" + SqlUtils.quoteIdentifier(pvColumn_Multi) + ", ' ', ''), ',', " + puntoventaId + ")";
            sp2 += ")";

            list.add(Pair.of(SqlUtils.quoteIdentifier(pvColumn_Multi), sp2));
        }

        return list;
    }
}
