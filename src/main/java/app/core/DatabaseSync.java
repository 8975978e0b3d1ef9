package app.core;

import core.AppContext;
import app.reports.ConnectionInfoBuilder;
import app.reports.RoleEntry;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Operaciones de mantenimiento de base de datos (sincronizacion de tablas)
 * y apertura de sesion para informes web.
 */
public class DatabaseSync {

	/**
	 * Sincroniza las tablas del sistema sumando 10.000 al campo `version` de cada una.
	 * @param ctx App context.
	 * @return Mensaje de resultado.
	 */
	public static String syncTables(AppContext ctx) {

		// Tables are processed in this order. Processing stops at the first other error, and
		// tables already updated keep their +10000.
		String[] tablas = new String[] {
			"accesos", "almacenes", "art_barras", "art_colores", "art_combinados",
			"art_compuestos", "art_fabricados", "art_grupos_combinacion",
			"art_puntosventa", "art_ref_prov", "art_tallas", "articulo_almacen",
			"articulo_unidad_medida",
			"at011997", "atidiomas", "botones", "carac_habit",
			"cl011997", "codescape", "ct011997",
			"dcto_clte", "descuentos", "det_mat", "detallescomanda",
			"empresas", "enroll", "fa011997", "fam_puestos", "famcombinados",
			"fcobros", "fcobros_puestos", "fpagos", "fracc_puntosventa", "fracciones",
			"grupos_parametros",
			"imp_disponibilidad", "impaux", "impresoras", "invitables", "ivas",
			"listas", "listasitems", "marcas", "mesas", "mesas_ext",
			"nomgruposcocina", "nomtarifas",
			"objetos", "ofertas", "ofertas_grupos", "ofertas_horarios", "otros",
			"parametros", "parametros2", "parametros_por_grupo", "parametros_v3", "parametrosvarios",
			"pcocinacolorestiempos", "permisos", "plantilla", "puestos", "puntoventa",
			"sugerencias", "tallas", "tallascolores", "tarifas", "tarifas_horas",
			"unidades_medida", "vinc_carac_habit", "vinc_cuentas_habitaciones",
			"zonas"
		};

		try (Connection con = ctx.getConnection()) {
			for(String tabla : tablas) {
				// Table names are concatenated into the SQL, so this list must hold only fixed
				// identifiers.
				String q = "UPDATE " + tabla + " SET version = version + 10000";
				try {
					con.createStatement().executeUpdate(q);
				} catch(SQLException e) {
					// A table without a version column is skipped. For at011997, a missing version
					// column means the database is not synchronized, and processing stops with a
					// message.
					if(e.getMessage() != null && e.getMessage().contains("Unknown column")) {
						if("at011997".equals(tabla)) {
							return "Base de datos no sincronizada, por favor compruebe la sincronizaci\u00f3n";
						}
						continue;
					}
					// Errors are returned as text and never thrown. The remaining tables are left
					// untouched.
					return "Error sincronizando tabla " + tabla + ": " + e.getMessage();
				}
			}
			return "Tablas sincronizadas correctamente";
		} catch(SQLException e) {
			return "Error sincronizando tablas: " + e.getMessage();
		}

	}

	/**
	 * Inicia sesion en informes web y obtiene un token para el RPC tunel MySQL
	 * usando el usuario y password indicados.
	 *
	 * @param serverUser Usuario de informes web.
	 * @param serverPassword Password de informes web.
	 * @param plainPassword Clave de paso.
	 * @param mustChangePassword Si true se cambia la clave de paso tras crear la sesion con los datos indicados.
	 * @return un SessionResult con datos de sesion, error o mensaje.
	 */
	public static SessionResult openReportSession(String serverUser, String serverPassword, String plainPassword, boolean mustChangePassword) {

		// On any failure, message is set and token stays null. error is set only when an exception
		// or callback error caused the failure.
		SessionResult result = new SessionResult();

		// Single-element arrays let the callbacks write results back. One semaphore is used twice:
		// each callback releases once, and each acquire waits for it.
		final String[] ptoken = new String[] { null };
		final int[] proleId = new int[] { 0 };
		final int[] pzoneId = new int[] { 0 };
		final String[] puserName = new String[] { null };
		final Semaphore sema = new Semaphore(0);

		final Throwable[] err = new Throwable[] { null };
		final List<RoleEntry>[] proles = new List[] { null };
		new ConnectionInfoBuilder().fetchRoles(serverUser, serverPassword, (error, roles) -> {
			err[0] = error;
			if(err[0] == null) {
				proles[0] = roles;
			}
			sema.release();
		});

		try {
			// Blocks until the fetchRoles callback runs. If it never runs, this never returns.
			sema.acquire();
		} catch(InterruptedException e) {
			throw new RuntimeException();
		}
		
		if(err[0] != null) {
			result.message = "Error iniciando sesi\u00f3n en informes web";
			result.error = err[0];
			return result;
		}

		if(proles[0] == null || proles[0].size() == 0) {
			result.message = "No se puede iniciar sesi\u00f3n en informes web: hay roles en la cuenta indicada";
			return result;
		}
		// Only the first role returned is used, for both the token request and the result.
		proleId[0] = proles[0].get(0).roleId;
		pzoneId[0] = proles[0].get(0).zoneId;
		puserName[0] = proles[0].get(0).userName;
		
		// Runs only after roles were obtained, with the first role's id.
		new ConnectionInfoBuilder().requestToken(serverUser, serverPassword, plainPassword, "rpc-test", proleId[0], (error, token) -> {
			err[0] = error;
			if(err[0] == null) {
				ptoken[0] = token;
			}
			sema.release();
		});

		try {
			sema.acquire();
		} catch(InterruptedException e) {
			throw new RuntimeException();
		}

		if(err[0] != null) {
			result.message = "Error conectando a RPC tunel MySQL";
			result.error = err[0];
			return result;
		}

		if(ptoken[0] == null) {
			result.message = "Recibido token nulo de informes web";
			return result;
		}

		// The pass phrase is changed only after a valid token was obtained. If the change fails,
		// the method returns without a token.
		if(mustChangePassword) {
			try {
				new ConnectionInfoBuilder().changePassPhrase(ptoken[0], plainPassword); // Cambia la clave de paso
			} catch(Exception e1) {
				result.message = "Error cambiando la clave de paso con permiso para enrutar conexiones MySQL";
				result.error = e1;
				return result;
			}
		}

		result.token = ptoken[0];
		result.roleId = proleId[0];
		result.zoneId = pzoneId[0];
		result.userName = puserName[0];
		return result;

	}

}
