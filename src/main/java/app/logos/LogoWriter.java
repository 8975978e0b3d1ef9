/*
 * Records one application event as a row in the logos table, plus an optional linked row in
 * logos_debug, and can echo it to the error log. The caller supplies an open connection, and the
 * point of sale, terminal id and pass key come from the shared context's config. The first
 * insert's generated key links the debug row and is the value returned.
 */
package app.logos;

import core.AppContext;
import db.ConnectionUtils;
import app.config.AppInfo;
import app.log.ErrorLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Escribe una línea en la tabla logos de la BD, y opcionalmente en logos_debug.
 *
 * También escribe en ficheros de log
 */
public class LogoWriter {

	/**
	 * Read on every insert, so replacing this public field changes where later calls take their
	 * config from.
	 */
	public AppContext sessionContext;

	public LogoWriter(AppContext appContext) {
		this.sessionContext = appContext;
	}

	/**
	 * @return el ID autogenerado del registro insertado, 0 si los logos están desactivados
	 * @throws SQLException un fallo en la BD
	 */
	public int insertLogo(Connection conn, String tipo, String nombre, String observacion2, String observacion3,
			int idDoc, double importe, String operario, int sinc,
			boolean writeFileLog, String debug) throws SQLException {

		// Checked before any statement is created, so a disabled config returns 0 without touching
		// the connection.
		if (sessionContext.config.logosDisabled)
			return 0;

		// Null text fields become empty strings before quoting and before the file log; tipo and
		// operario are passed on unchanged.
		if (nombre == null)
			nombre = "";
		if (observacion2 == null)
			observacion2 = "";
		if (observacion3 == null)
			observacion3 = "";
		// Normalising debug here keeps the isEmpty check below from throwing on null.
		if (debug == null)
			debug = "";

		Statement stmt = null;
		int idLlamada;

		String appVersion = AppInfo.name + " v" + AppInfo.version;

		try {
			stmt = conn.createStatement();
			stmt.execute(
							"INSERT INTO logos SET " +
							"tipo = " + ConnectionUtils.quote(tipo) + ", " +
							"id_doc = " + idDoc + ", " +
							"puntoventa = " + sessionContext.config.puntoVenta + ", " +
							"nombre = " + ConnectionUtils.quote(nombre) + ", " +
							"observaci2 = " + ConnectionUtils.quote(observacion2) + ", " +
							"observaci3 = " + ConnectionUtils.quote(observacion3) + ", " +
							"operario = " + ConnectionUtils.quote(operario) + ", " +
							"id_puesto = " + sessionContext.config.idPuesto + ", " +
							"fecha = CURRENT_TIMESTAMP(), " +
							"importe = " + importe + ", " +
							"sinc = " + sinc + ", " +
							"app_version = " + ConnectionUtils.quote(appVersion) + ", " +
							"clave_paso = " + ConnectionUtils.quote(sessionContext.config.clavePaso)
					,
					Statement.RETURN_GENERATED_KEYS);

			// The key is read right after the logos insert and before the same statement runs
			// again, because re-executing a statement closes its earlier results.
			idLlamada = ConnectionUtils.getGeneratedKey(stmt);
			if (!debug.isEmpty())
				stmt.execute("INSERT INTO logos_debug " +
								"SET logos_id = " + idLlamada + ", " +
								"fecha = CURRENT_TIMESTAMP(), " +
								"debug = " + ConnectionUtils.quote(debug)
					);

		} catch (SQLException e) {
			// The failure is logged and then rethrown, so the file log below is skipped and no id
			// is returned.
			ErrorLog.error("Error escribiendo en logos", e);
			throw e;
		} finally {
			ConnectionUtils.close(stmt);
		}

		// Runs only after both inserts have succeeded.
		if (writeFileLog) {
			ErrorLog.info(tipo +
					", Operario:" + operario +
					", " + nombre +
					", " + observacion2 +
					", " + observacion3 +
					", " + debug);
		}
		return idLlamada;
	}
}
