/*
 * Renumbers the point of sale throughout the database in one transaction on
 * DatabaseHelper.connection. It sets the id and number of puntoventa and the point-of-sale columns
 * in a fixed list of tables to the given value, and rewrites warehouse id columns to carry the new
 * number as a prefix. Every statement goes through executeSql, which records it in lastSql so a
 * failure can report which statement broke. On success it commits and shows Completado; on an
 * SQLException it shows the failing SQL with the error and then attempts a rollback.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.Context;

import app.ui.AlertDialogUtils;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.SQLException;
import java.sql.Statement;

public class cambiar_num_puntoventa {

	/**
	 * Static and set before each statement runs, so after a failure it holds the statement that
	 * threw.
	 */
	static String lastSql = "";

	/**
	 * Runs one statement on the shared connection and closes it in finally, so it is released even
	 * when execute throws.
	 */
	private static void executeSql(String sql) throws SQLException {

		lastSql = sql;

		Statement statement = DatabaseHelper.connection.createStatement();

		try {
			statement.execute(sql);
		} finally {
			statement.close();
		}
	}

	public static void updatePuntoVenta(Context c, int numPuntoVenta) {

		try {

			// Opens the transaction that the commit or rollback below applies to, so the updates
			// take effect together.
			executeSql("start transaction");

			// No WHERE clause, so every row of puntoventa gets the new id and numero.
			executeSql("update puntoventa set id = " + numPuntoVenta + ", numero = " + numPuntoVenta);

			executeSql("update p1011997 set puntoventa = " + numPuntoVenta);
			// Warehouse ids keep their last five digits and take the point of sale as prefix: with
			// numPuntoVenta 3, id_almacen 200007 becomes 100000*3 + (200007 mod 100000) = 300007.
			executeSql("update p2011997 set puntoventa = " + numPuntoVenta + ", id_almacen = 100000*"
					+ numPuntoVenta + " + (id_almacen mod 100000)");

			/*********************************************************/
			/* Tablas que son entidades con numero de puntoventa */
			/**********************************************************/

			// Almacenes
			executeSql("update almacenes set id_puntoventa = " + numPuntoVenta
					+ ", id = 100000*" + numPuntoVenta + " + (id mod 100000)");

			// El almacen del punto de venta dentro de articulo
			executeSql("update articulo_almacen set id_puntoventa = " + numPuntoVenta
					+ ", id_almacen = 100000*" + numPuntoVenta + " + (id_almacen mod 100000)");

			executeSql("update art_puntosventa set id_puntoventa = " + numPuntoVenta);
			
			executeSql("update at011997 set ptosventa = " + numPuntoVenta);
			executeSql("update b3011997 set ptosventa = " + numPuntoVenta);
			executeSql("update b4011997 set puntoventa = " + numPuntoVenta);
			executeSql("update cajonaut set puntoventa = " + numPuntoVenta);
			executeSql("update cierres set puntoventa = " + numPuntoVenta);
			executeSql("update cl011997 set ptosventa = " + numPuntoVenta);
			executeSql("update cobros_p1 set puntoventa = " + numPuntoVenta);
			executeSql("update ct011997 set ptosventa = " + numPuntoVenta);
			executeSql("update cu011997 set puntoventa = " + numPuntoVenta);
			executeSql("update detallescomanda set ptosventa = " + numPuntoVenta);
			executeSql("update empresas set ptosventa = " + numPuntoVenta);
			executeSql("update fa011997 set ptosventa = " + numPuntoVenta);
			executeSql("update fam_puestos set puntoventa = " + numPuntoVenta);
			executeSql("update fcobros set ptosventa = " + numPuntoVenta);
			executeSql("update fracc_puntosventa set id_puntoventa = " + numPuntoVenta);
			executeSql("update impresoras set puntoventa = " + numPuntoVenta);
			executeSql("update invitables set ptosventa = " + numPuntoVenta);
			executeSql("update logos set puntoventa = " + numPuntoVenta);
			executeSql("update logos2 set puntoventa = " + numPuntoVenta);
			executeSql("update mesas set puntoventa = " + numPuntoVenta);
			// Same 100000 prefix rule for stock movements; the next update applies it to stock.
			executeSql("update movimientos_stock set id_puntoventa = " + numPuntoVenta
					+ ", id_almacen = 100000*" + numPuntoVenta
					+ " + (id_almacen mod 100000)");
			executeSql("update stock set id_puntoventa = " + numPuntoVenta
					+ ", id_almacen = 100000*" + numPuntoVenta + " + (id_almacen mod 100000)");
			executeSql("update tarifas set puntoventa = " + numPuntoVenta);
			executeSql("update tarifas_horas set puntoventa = " + numPuntoVenta);
			executeSql("update v1011997 set puntoventa = " + numPuntoVenta);
			// x1011997 applies the prefix rule to both almacen and almacen_origen and also sets
			// puntoventa2.
			executeSql("update x1011997 set puntoventa = " + numPuntoVenta + ", puntoventa2 = "
					+ numPuntoVenta + ", almacen = 100000*" + numPuntoVenta
					+ " + (almacen mod 100000), almacen_origen = 100000*" + numPuntoVenta
					+ " + (almacen_origen mod 100000)");
			executeSql("update x2011997 set puntoventa = " + numPuntoVenta + ", puntoventa2 = "
					+ numPuntoVenta + ", id_almacen = 100000*" + numPuntoVenta
					+ " + (id_almacen mod 100000)");

			// Reached only when every update succeeded; any earlier SQLException skips to the
			// catch.
			executeSql("commit");

			AlertDialogUtils.showTitledMessage(c, "AVISO",
					"Completado");

		} catch (SQLException se) {

			// lastSql here is the statement that threw, which can also be "start transaction" or
			// "commit".
			AlertDialogUtils.showTitledMessage(c, "ERROR",
					lastSql + "\n\n" + se.toString());

			// Runs after the error dialog is requested; if the rollback itself throws, that
			// exception is caught and ignored.
			try {
				executeSql("rollback");
			} catch (SQLException r) {

			}
		}
	}

}
