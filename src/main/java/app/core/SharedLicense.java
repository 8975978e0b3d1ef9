/*
 * Shares a license between installations through a Parametro value holding JSON with a date d,
 * license id k, decode map p and hash h, the MD5 of clave:d:k:p. saveLicense stamps the record
 * with the current time and this installation's licenseId. isLicenseValid checks the in-memory
 * value through readLicense and, only when the timestamp is out of range, rereads it from the
 * parametros table. The keyDecode map is filled from p on success and is always locked on itself
 * while it is changed.
 */
package app.core;

import app.util.ObjectUtils2;

import db.ConnectionUtils;

import app.billing.Parametro;
import app.billing.ParametroPuesto;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import core.AppContext;

import app.log.ErrorLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class SharedLicense {

	/**
	 * Returns 0 when the record is empty, unreadable, badly signed or written by this same
	 * installation; 1 when it is valid within offlineMaxTime; and 2 when it is correctly signed
	 * but too old or too far ahead.
	 */
	private static int readLicense(AppContext ctx, Connection con, Parametro parametro, String clave, int offlineMaxTime, Map<String, String> keyDecode, boolean updateFromDB) {

		String valor = parametro.getValor();

		if(updateFromDB) {

			if(parametro instanceof ParametroPuesto) {

				try {
					ResultSet rs = con.createStatement().executeQuery("SELECT valor FROM parametros WHERE id = " + ((ParametroPuesto)parametro).id + " AND clave = " + ConnectionUtils.quote(parametro.getClave()));
					// If no row matches, the in-memory value is kept.
					if(rs.first()) {
						valor = rs.getString(1);
					}
				} catch(SQLException e) {
					ErrorLog.error("Error comprobando licencia compartida", e);
				}

			} else {

				ErrorLog.warn("Error comprobando licencia compartida: tipo de parametro no soportado para " + parametro.getClave());

			}

		}

		if(valor == null || valor.equals(""))
			return 0;

		try {

			Gson objectMapper = new Gson();
			JsonObject lic = objectMapper.fromJson(valor, JsonObject.class);
			JsonElement k = lic.get("k");
			String licKey = "";
			if(k != null)
				licKey = ObjectUtils2.defaultIfNull(k.getAsString(), "");

			// A record carrying this installation's own id is never accepted; instead it is
			// cleared, so only records written by another installation can validate.
			if(licKey.equals(ctx.config.licenseId)) {

				if(parametro instanceof ParametroPuesto) {

					// valor may have come from the database, so the in-memory value is cleared
					// only if it is still the same record.
					if(parametro.getValor().equals(valor)) {
						parametro.setValor("");
					}

					try {
						// The valor condition makes the clear a no-op if another installation has
						// written a new record since it was read.
						con.createStatement().executeUpdate("UPDATE parametros SET valor = '' WHERE id = " + ((ParametroPuesto)parametro).id + " AND clave = " + ConnectionUtils.quote(parametro.getClave()) + " AND valor = " + ConnectionUtils.quote(valor));
					} catch(SQLException e) {
						ErrorLog.error("Error comprobando licencia compartida", e);
					}

				} else {

					ErrorLog.warn("Error comprobando licencia compartida: tipo de parametro no soportado para " + parametro.getClave());

				}

				return 0;

			}

			// Missing d, p or h throws and is caught below, giving 0.
			String fecha = lic.get("d").getAsString();
			Date dt = ConnectionUtils.dateFormat.parse(fecha);

			String strKeyDecode = lic.get("p").getAsString();

			String hash = lic.get("h").getAsString();
			// The hash is recomputed from the stored fields and compared case-insensitively, so
			// editing any field without updating h gives 0.
			String mhash = Md5.md5(clave + ":" + fecha + ":" + licKey + ":" + strKeyDecode);
			if(!hash.equalsIgnoreCase(mhash))
				return 0;

			Date now = new Date();
			// The absolute difference accepts timestamps both behind and ahead of now; for
			// example, offlineMaxTime 600000 allows records up to ten minutes away.
			if(Math.abs(now.getTime() - dt.getTime()) < offlineMaxTime) {

				// The map's previous contents are replaced, not merged.
				if(keyDecode != null) {
					synchronized(keyDecode) {
						keyDecode.clear();
						if(strKeyDecode != null && !strKeyDecode.isEmpty()) {
							JsonObject dec = objectMapper.fromJson(strKeyDecode, JsonObject.class);
							for(Map.Entry<String, JsonElement> entry : dec.entrySet()) {
								keyDecode.put(entry.getKey(), entry.getValue().getAsString());
							}
						}
					}
				}
				return 1;

			}

			return 2; // Diferencia demasiado grande

		} catch(Exception e) {

			ErrorLog.error("Error comprobando licencia compartida", e);
			return 0;

		}

	}

	/**
	 * Builds the record in the same field order and hash format that readLicense checks; p is an
	 * empty string when keyDecode is null.
	 */
	public static void saveLicense(AppContext ctx, Connection con, Parametro parametro, String clave, Map<String, String> keyDecode) {

		JsonObject lic = new JsonObject();

		String fecha = ConnectionUtils.dateFormat.format(new Date());
		String idLic = ctx.config.licenseId;
		String strKeyDecode = "";
		if(keyDecode != null) {
			JsonObject dec = new JsonObject();
			for(Map.Entry<String, String> entry : keyDecode.entrySet()) {
				dec.addProperty(entry.getKey(), entry.getValue());
			}
			strKeyDecode = dec.toString();
		}
		String mhash = Md5.md5(clave + ":" + fecha + ":" + idLic + ":" + strKeyDecode);

		lic.addProperty("d", fecha); // Fecha
		lic.addProperty("k", idLic); // ID de licencia
		lic.addProperty("p", strKeyDecode); // Parametros de decode si hubiese
		lic.addProperty("h", mhash); // MD5 de clave:D:K:P


		Gson objectMapper = new Gson();
		String data = objectMapper.toJson(lic);
		// The in-memory value is set before the database write, so it changes even if the write
		// fails.
		parametro.setValor(data);

		if(parametro instanceof ParametroPuesto) {

			try {
				con.createStatement().executeUpdate("UPDATE parametros SET valor = " + ConnectionUtils.quote(data) + " WHERE id = " + ((ParametroPuesto)parametro).id + " AND clave = " + ConnectionUtils.quote(parametro.getClave()));
			} catch(SQLException e) {
				ErrorLog.error("Error guardando licencia compartida: " + parametro.getClave(), e);
			}

		} else {

			ErrorLog.warn("Error comprobando licencia compartida: tipo de parametro no soportado para " + parametro.getClave());

		}

	}

	/**
	 * True only when readLicense returns 1, from either the in-memory pass or the database reread.
	 */
	public static boolean isLicenseValid(AppContext ctx, Connection con, Parametro parametro, String clave, int offlineMaxTime, Map<String, String> keyDecode) {

		int rslt = readLicense(ctx, con, parametro, clave, offlineMaxTime, keyDecode, false);

		if(rslt == 2) { // Diferencia demasiado grande en la hora: se relee desde la base de datos

			rslt = readLicense(ctx, con, parametro, clave, offlineMaxTime, keyDecode, true);
			// The map is cleared only when the reread also fails; a 0 on the first pass leaves it
			// untouched.
			if(rslt != 1)
				if(keyDecode != null) {
					synchronized(keyDecode) {
						keyDecode.clear();
					}
				}

		}

		return rslt == 1;

	}

}
