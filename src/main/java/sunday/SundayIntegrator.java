/*
 * Keeps the local point-of-sale database in step with a remote order and payment API over HTTP.
 * start checks that the integration is enabled and configured, caps amount decimals, builds an
 * OkHttp client with a body-level logging interceptor fed to an HttpLogCollector, and launches a
 * background thread running runLoop. runLoop resolves the venue key once. Then, while
 * SUNDAY_ACTIVO stays active, it repeats every ten seconds: it registers local tables (first pass
 * only), maps local table ids to remote ones (once per instance), imports remote payments through
 * syncPayments, pushes open or changed orders with their lines and local payments, and closes
 * remote orders whose local order row is gone. Each HTTP helper clears logBuffer before its call
 * and writes its contents to the error log when the call fails.
 */
package sunday;

import app.log.ErrorLog;
import app.migration.ParameterManager;
import app.model.AccountLine;
import app.model.ConstantTable;
import app.model.ParamValue;
import app.mysqlutil.MySqlDbUtils;
import app.ui.AlertDialogUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.util.ThreadDump;
import app.util.TlsSetup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.bratatix.tpvand2.DatabaseHelper;
import app.util.DateUtils2;
import com.bratatix.tpvand2.PrinterHelper;
import com.bratatix.tpvand2.Tpvand2Application;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import app.billing.PaymentMethodType;

import db.ResultSetUtils;
import app.core.UiThread;
import okhttp3.logging.HttpLoggingInterceptor;

public class SundayIntegrator {
  /**
   * Global switch; isEnabled also requires SUNDAY_ACTIVO to be active, so both must hold before
   * start or syncPayments do anything.
   */
  public static boolean enabled = false;

  /**
   * Set in start from a system property; every request URL is this prefix plus a path, so the HTTP
   * helpers must not run before start.
   */
  String baseUrl;
  Thread syncThread;
  OkHttpClient httpClient;
  /**
   * Shared by every HTTP helper; each one empties it right before executing its request, so the
   * text logged on failure is what was gathered since that reset.
   */
  StringBuilder logBuffer = new StringBuilder();
  /**
   * Sent as the Venue-Api-Key header on every venue request; runLoop assigns it before any such
   * request is made.
   */
  String venueKey;
  /**
   * Maps a local mesas.id to the remote partnerTableId; stays null until runLoop loads it on its
   * first successful pass, and is then reused on every later pass without reloading.
   */
  Map<Integer, String> tableIds = null;

  /**
   * UTC timestamp with milliseconds and offset, used for query parameters, outgoing
   * createdAt/openedAt/closedAt values, and as the fallback when parsing incoming dates.
   */
  private static final FastDateFormat isoFormatMillis =
  	FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", TimeZone.getTimeZone("UTC"));
  /**
   * Same UTC pattern without milliseconds; incoming payment dates are tried against this one
   * first.
   */
  private static final FastDateFormat isoFormat =
  	FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssZZ", TimeZone.getTimeZone("UTC"));


  /**
   * Persists the in-memory SUNDAY_API_KEY value; a SQLException only shows a toast, so the key
   * stays usable in memory for this run but may be fetched again on the next start.
   */
  private static void saveApiKey() {
  	try {
  		ConstantTable.SUNDAY_API_KEY.save();
  	} catch (SQLException ex) {
  		ToastUtils.showToast("Error guardando parametro SUNDAY_API_KEY");
  	}
  }


  /**
   * GET /payments with optional from/to bounds. For example, from null and to set gives "?to=..."
   * because urlSep is still "?", and both null gives no query at all. Returns the parsed JSON
   * array, or logs and throws SundayApiException on a non-success status, a missing body, or a
   * body that is not a JSON array.
   */
  private JsonArray fetchPayments(Date from, Date to) throws IOException {
  	String url = baseUrl + "/payments";
  	String urlQuery = "";
  	String urlSep = "?";

  	if (from != null) {
  		urlQuery += urlSep;
	  	urlSep = "&";
	  	try {
		  	// UTF-8 is a charset every Java runtime must support, so this catch is not reached in
		  	// practice; the encoding turns the '+' of a positive offset and the ':' characters
		  	// into URL-safe escapes.
		  	urlQuery += "from=" + URLEncoder.encode(isoFormatMillis.format(from), "UTF-8");
	  	} catch (UnsupportedEncodingException ex) {
	  		throw new RuntimeException(ex);
	  	}
  	}

  	if (to != null) {
  		urlQuery += urlSep;
	  	try {
		  	urlQuery += "to=" + URLEncoder.encode(isoFormatMillis.format(to), "UTF-8");
	  	} catch (UnsupportedEncodingException ex) {
	  		throw new RuntimeException(ex);
	  	}
  	}

  	Request request = new Request.Builder()
  		.url(url + urlQuery)
  		.header("Venue-Api-Key", venueKey)
  		.method("GET", null)
  		.build();

  	// Reset just before the call so the logged text belongs to this request and its response.
  	this.logBuffer.setLength(0);
  	Response response = httpClient.newCall(request).execute();

		ResponseBody responseBody = response.body();
		if (response.isSuccessful() && responseBody != null) {
			try {
				// Reading the body with string() consumes it and closes the response; a parse
				// failure or a non-array JSON value falls into the catch.
				return JsonParser.parseString(responseBody.string()).getAsJsonArray();
			} catch (Exception ex) {
	    	ErrorLog.error("Error interpretando respuesta sundayGetPayments:\n" + this.logBuffer.toString());
	    	throw new SundayApiException();
			}
		} else {
    	ErrorLog.error("Error en sundayGetPayments:\n" + this.logBuffer.toString());
    	// The failure path closes the response explicitly because its body is never read.
    	response.close();
    	throw new SundayApiException();
		}
  }


  /**
   * GET /tables, returning the JSON object whose "tables" array runLoop reads to map local table
   * ids to remote ones.
   */
  private JsonObject fetchTables() throws IOException {
  	String url = baseUrl + "/tables";

  	Request request = new Request.Builder()
  		.url(url)
  		.header("Venue-Api-Key", venueKey)
  		.method("GET", null)
  		.build();

  	this.logBuffer.setLength(0);
  	Response response = httpClient.newCall(request).execute();

		ResponseBody responseBody = response.body();
		if (response.isSuccessful() && responseBody != null) {
			try {
				return JsonParser.parseString(responseBody.string()).getAsJsonObject();
			} catch (Exception ex) {
	    	ErrorLog.error("Error interpretando respuesta sundayGetTables:\n" + this.logBuffer.toString());
	    	throw new SundayApiException();
			}
		} else {
    	ErrorLog.error("Error en sundayGetTables:\n" + this.logBuffer.toString());
    	response.close();
    	throw new SundayApiException();
		}
  }


  /**
   * POSTs a JSON array of tables. A 409 Conflict status is accepted like a success, so its body is
   * parsed and returned instead of raising SundayApiException; runLoop ignores the returned value.
   */
  private JsonElement postTables(JsonElement tables) throws IOException {
  	String url = baseUrl + "/tables";

  	Request request = new Request.Builder()
  		.url(url)
  		.header("Venue-Api-Key", venueKey)
  		.method("POST", RequestBody.create(MediaType.parse("application/json"), tables.toString()))
  		.build();

  	this.logBuffer.setLength(0);
  	Response response = httpClient.newCall(request).execute();

		ResponseBody responseBody = response.body();
		if ((response.isSuccessful() || (response.code() == 409)) && responseBody != null) {
			try {
				return JsonParser.parseString(responseBody.string());
			} catch (Exception ex) {
	    	ErrorLog.error("Error interpretando respuesta sundayPostTables:\n" + this.logBuffer.toString());
	    	throw new SundayApiException();
			}
		} else {
    	ErrorLog.error("Error en sundayPostTables:\n" + this.logBuffer.toString());
    	response.close();
    	throw new SundayApiException();
		}
  }


  /**
   * PUTs the orders document and returns the response object; runLoop reads its "orders" array,
   * where each element carries a state and, when it did not fail, the venueOrderId and
   * partnerOrderId.
   */
  private JsonObject putOrders(JsonObject orders) throws IOException {
  	String url = baseUrl + "/orders";

  	Request request = new Request.Builder()
  		.url(url)
  		.header("Venue-Api-Key", venueKey)
  		.method("PUT", RequestBody.create(MediaType.parse("application/json"), orders.toString()))
  		.build();

  	this.logBuffer.setLength(0);
  	Response response = httpClient.newCall(request).execute();

		ResponseBody responseBody = response.body();
		if (response.isSuccessful()) {
			try {
				return JsonParser.parseString(responseBody.string()).getAsJsonObject();
			} catch (Exception ex) {
	    	ErrorLog.error("Error interpretando respuesta sundayPutOrders:\n" + this.logBuffer.toString());
	    	throw new SundayApiException();
			}
		} else {
    	ErrorLog.error("Error en sundayPutOrders:\n" + this.logBuffer.toString());
    	response.close();
    	throw new SundayApiException();
		}
  }


  /**
   * Requests the venue key for a venue code. It authenticates with a Pos-Api-Key header instead of
   * venueKey, because runLoop calls it precisely when no venue key is stored yet. The returned
   * object carries "venueApiKey".
   */
  private JsonObject fetchVenueApiKey(String venueCode) throws IOException {
  	String url = baseUrl + "/venue-api-key";

  	JsonObject json = new JsonObject();
  	json.addProperty("venueCode", venueCode);

  	Request request = new Request.Builder()
  		.url(url)
  		.header("Pos-Api-Key", "YOUR_POS_API_KEY")
  		.method("PUT", RequestBody.create(MediaType.parse("application/json"), json.toString()))
  		.build();
  	this.logBuffer.setLength(0);
  	Response response = httpClient.newCall(request).execute();

		ResponseBody responseBody = response.body();
		if (response.isSuccessful() && responseBody != null) {
			try {
				return JsonParser.parseString(responseBody.string()).getAsJsonObject();
			} catch (Exception ex) {
	    	ErrorLog.error("Error interpretando respuesta sundayVenueApiKey:\n" + this.logBuffer.toString());
	    	throw new SundayApiException();
			}
		} else {
    	ErrorLog.error("Error en sundayVenueApiKey:\n" + this.logBuffer.toString());
    	response.close();
    	throw new SundayApiException();
		}
  }


  /**
   * Serialises syncPayments, so the lookup of already registered payment ids and the inserts that
   * follow cannot interleave between two callers.
   */
  private final Object lock = new Object();

  /**
   * Imports remote payments for the given window (null bounds mean unbounded) into cobros_p1. It
   * first collects every remote order id and payment id, then asks the database which payment ids
   * are already linked and which order ids map to a local n_parte. Finally it inserts each new
   * payment of a mapped order in its own transaction. Orders with no local link and payments
   * already linked are skipped, so repeated or overlapping windows insert nothing twice.
   */
  public void syncPayments(Connection db, Date from, Date to) throws IOException, SQLException {
    if (!SundayIntegrator.isEnabled()) {
    	return;
    }

  	synchronized (lock) {
  		JsonArray payments = this.fetchPayments(from, to);

  		// Nothing to import; returning here also avoids running the lookup queries.
  		if (payments.isEmpty()) {
  			return;
  		}

  		Set<String> sundayOrderIds = new HashSet<>();
  		Set<String> sundayPaymentIds = new HashSet<>();

  		for (JsonElement elem: payments) {
  			JsonObject order = elem.getAsJsonObject();
  			sundayOrderIds.add(order.get("partnerOrderId").getAsString());

	  		for (JsonElement payment2Elem: order.get("payments").getAsJsonArray()) {
	  			JsonObject payment = payment2Elem.getAsJsonObject();
	  			sundayPaymentIds.add(payment.get("partnerPaymentId").getAsString());
	  		}
  		}

	  	StringBuilder sql = new StringBuilder();
	  	// The IN list starts with NULL so an empty id set still produces valid SQL, "IN (NULL)",
	  	// which matches no row; every id added after it is quoted through SqlUtils.quote.
	  	sql.append("SELECT sunday_partner_payment_id FROM cobros_p1 cp1 JOIN sunday_cobros_p1 scp1 ON (cp1.id = scp1.cp1_id) WHERE sunday_partner_payment_id IN (NULL");
	  	for (String sundayPaymentId: sundayPaymentIds) {
	  		sql.append(",");
	  		sql.append(SqlUtils.quote(sundayPaymentId));
	  	}
	  	sql.append(")");
	  	ResultSet rs = db.createStatement().executeQuery(sql.toString());

	  	Set<String> registeredSundayPaymentIds = new HashSet<>();
	  	while (rs.next()) {
	  		String sundayPaymentId = rs.getString("sunday_partner_payment_id");
	  		registeredSundayPaymentIds.add(sundayPaymentId);
	  	}
	  	// Closing the statement that produced the result set also releases the result set.
	  	rs.getStatement().close();

	  	sql.setLength(0);
	  	// Builds the remote order id to local n_parte map from the link table; a remote order
	  	// missing from it is skipped below.
	  	sql.append("SELECT p1.n_parte, sp1.sunday_partner_order_id FROM p1011997 p1 JOIN sunday_p1 sp1 ON (p1.n_parte = sp1.n_parte) WHERE sp1.sunday_partner_order_id IN (NULL");
	  	for (String sundayOrderId: sundayOrderIds) {
	  		sql.append(",");
	  		sql.append(SqlUtils.quote(sundayOrderId));
	  	}
	  	sql.append(")");
	  	rs = db.createStatement().executeQuery(sql.toString());

	  	Map<String, Integer> map = new HashMap<>();
	  	while (rs.next()) {
	  		map.put(rs.getString("sunday_partner_order_id"), rs.getInt("n_parte"));
	  	}
	  	rs.getStatement().close();

  		for (JsonElement elem: payments) {
  			JsonObject order = elem.getAsJsonObject();
  			Integer n_parte = map.get(order.get("partnerOrderId").getAsString());
  			if (n_parte == null) {
  				continue;
  			}

  			for (JsonElement payment2Elem: order.get("payments").getAsJsonArray()) {
	  			JsonObject payment = payment2Elem.getAsJsonObject();

	  			String sundayPaymentId = payment.get("partnerPaymentId").getAsString();
	  			// A payment already linked in sunday_cobros_p1 was imported on an earlier pass and
	  			// must not be inserted again.
	  			if (registeredSundayPaymentIds.contains(sundayPaymentId)) {
	  				continue;
	  			}

	  			// Remote amounts are in cents: orderAmount 1250 and tipsAmount 150 give amount
	  			// 12.5, tips 1.5 and totalAmount 14.0.
	  			double amount = payment.get("orderAmount").getAsDouble() / 100.0;
	  			double tips = payment.get("tipsAmount").getAsDouble() / 100.0;
	  			double totalAmount = amount + tips;
	  			String currency = payment.get("currency").getAsString();

	  			// la fecha puede venir sin milisegundos o con ellos
	  			Date createdAt;
	  			try {
	  				createdAt = isoFormat.parse(payment.get("createdAt").getAsString());
	  			} catch (ParseException ex2) {
	  				try {
	  					createdAt = isoFormatMillis.parse(payment.get("createdAt").getAsString());
	  				} catch (ParseException ex3) {
	  					// A date matching neither pattern aborts the whole call before this
	  					// payment's transaction starts; payments committed earlier in the same
	  					// call remain stored.
	  					throw new RuntimeException("No se puede interpretar la fecha del cobro \"" + sundayPaymentId + "\": " + payment.get("createdAt").getAsString());
	  				}
	  			}

	  			// Each payment is inserted as one transaction. Switching autocommit back to true
	  			// at the end commits it, and any failure rolls back through rollbackAndRelease.
	  			try {
			  		db.setAutoCommit(false);

		  			Statement statement = db.createStatement();

		  			ParamValue paramCobro = ConstantTable.SUNDAY_FORMA_COBRO;
			  		// With the example above, the row gets importe 12.5, entrega 14.0 and cambio
			  		// 1.5: the tip is recorded as the change on top of the amount delivered.
			  		String sql2 =
			  			"INSERT INTO cobros_p1 SET"
			  			+ " n_parte = " + n_parte
			  			+ ",idcobro = " + SqlUtils.quote(paramCobro.getValue())
			  			+ ",id_cierre = 0"
			  			+ ",importe = " + amount
			  			+ ",entrega = " + totalAmount
			  			+ ",cambio = " + tips
							+ ",fecha = " + SqlUtils.formatDate(createdAt)
							+ ",id_puesto = " + ParameterManager.getPuestoId()
							+ ",puntoventa = " + ParameterManager.getPuntoVentaId()
						;

			  		// The generated id of the new cobros_p1 row is needed for the link row; if no
			  		// key comes back, the IllegalStateException rolls the payment back.
			  		statement.execute(sql2, Statement.RETURN_GENERATED_KEYS);
			  		ResultSet rs2 = statement.getGeneratedKeys();
			  		if (!rs2.next()) {
			  			throw new IllegalStateException();
			  		}

			  		// This link row stores the remote payment id, which the first query of later
			  		// calls finds, so the payment is skipped from then on.
			  		sql2 =
			  			"INSERT INTO sunday_cobros_p1 SET"
			  			+ " cp1_id = " + rs2.getInt(1)
			  			+ ", sunday_partner_payment_id = " + SqlUtils.quote(sundayPaymentId)
			  			+ ", puntoventa = " + ParameterManager.getPuntoVentaId()
			  		;
			  		statement.execute(sql2);

				  	PrinterHelper.insertLog(db, "PAGOSUNDAY", "Pago de Sunday de " + String.format(Locale.US, "%.2f", amount), "", "", n_parte, 0.0, 0, false, payment.toString());

				  	// LEAST caps importecobrado at the order total. For example, total 20, already
				  	// collected 15 and amount 12.5 give 20, not 27.5. entrega and cambio simply
				  	// accumulate.
				  	statement.execute(
				  		"UPDATE p1011997 SET comenzado = 1, importecobrado = LEAST(total, importecobrado + " + amount + "), entrega = entrega + " + totalAmount + ", cambio = cambio + " + tips + ", idcobro = " + SqlUtils.quote(paramCobro.getValue()) +
				  		" WHERE n_parte = " + n_parte
						);

				  	// The print request is optional: its failure is swallowed, so it cannot roll
				  	// back the payment that was just recorded.
				  	try {
					  	statement.execute(
					  		"INSERT INTO impresion SET id_doc = " + n_parte + ", puntoventa = " + ParameterManager.getPuntoVentaId() + ", camarero = 0, tipo = 90, puesto = " + ParameterManager.getPuestoId() + ", imp = 0, id_mesa = 0, id_sala = (select id_seccion from p1011997 where n_parte = " + n_parte + ")"
				  		);
				  	} catch (Exception ex2) {
				  		// nada
				  	}
				  	statement.close();

			  		db.setAutoCommit(true);
	  			} catch (Exception ex) {
	  				// After the rollback the exception is rethrown, so the remaining payments in
	  				// this call are not processed and runLoop's handler logs the error.
	  				MySqlDbUtils.rollbackAndRelease(db);
	  				throw ex;
	  			}
  			}
  		}
  	}
  }


  /**
   * Does nothing when the integration is disabled or the venue code is empty. Otherwise it
   * prepares the HTTP client and base URL and starts the sync thread; the fields it sets are read
   * by runLoop and the HTTP helpers.
   */
  public void start() {
    if (!SundayIntegrator.isEnabled()) {
    	return;
    }

    if (ConstantTable.SUNDAY_VENUE_CODE.getValue().isEmpty()) {
      ToastUtils.showToast("Parametro SUNDAY_VENUE_CODE vacio, por favor rellenelo.");
      return;
    }

    ParamValue paramAmountDecimals = ConstantTable.DCMIMPTE;
    // Amounts are sent to the API as whole cents (value times 100, rounded), so more than two
    // stored decimals would be lost; the setting is lowered and saved before syncing starts.
    if (paramAmountDecimals.getIntValue() > 2) {
    	paramAmountDecimals.setIntValue(2);
    	try {
    		paramAmountDecimals.save();
    	} catch (SQLException ex) {
    		throw new RuntimeException(ex);
    	}
    	AlertDialogUtils.showMessageNoContext("Sunday no es compatible con mas de 2 decimales en los importes. Se ha reducido el n\u00famero de decimales a 2.");
    }

  	OkHttpClient.Builder httpBuilder = TlsSetup.getStrictClient();
    // BODY level makes the interceptor pass headers and full bodies of each exchange to the
    // collector, and the helpers dump logBuffer when a call fails.
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogCollector(this));
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    httpBuilder.addInterceptor(logging);
    this.httpClient = httpBuilder.build();

    // The sunday.baseUrl system property overrides the default API host.
    this.baseUrl = System.getProperty("sunday.baseUrl", "https://api.pos.demo.sundayapp.xyz");

		syncThread = new Thread(this::runLoop);
		syncThread.setName("Sunday Integration Thread");
		syncThread.start();
  }


  /**
   * Runs on the sync thread. It first resolves the venue key, fetching it with the venue code and
   * storing it when none is saved, and ends the thread if that fails. It then loops until
   * SUNDAY_ACTIVO turns off; each pass reconnects if needed, syncs tables, payments and orders,
   * and sleeps ten seconds. Errors inside a pass are logged and shown, and the loop continues.
   */
  public void runLoop() {
  	try {
	    ParamValue paramApiKey = ConstantTable.SUNDAY_API_KEY;
	    if (paramApiKey.getValue().isEmpty()) {
	    	String venueCode = ConstantTable.SUNDAY_VENUE_CODE.getValue();

	    	JsonObject json = fetchVenueApiKey(venueCode);

	    	this.venueKey = json.get("venueApiKey").getAsString();
	    	// The key is stored as "key:venueCode", and the else branch below reads back only the part before
	    	// the first colon.
	    	paramApiKey.setValue(this.venueKey + ":" + venueCode);
	    	// The key is already set in memory; only the database save is handed to the UI thread.
	    	UiThread.runOnUiThread(() -> saveApiKey());
	    } else {
	    	this.venueKey = paramApiKey.getValue().split(":")[0];
	    }
  	} catch (Exception ex) {
  		ErrorLog.error("Error recuperando API key de Sunday", ex);
  		AlertDialogUtils.showErrorNoContext("Ha ocurrido un error recuperando API key de Sunday. Compruebe que tiene conexi\u00f3n a internet y que el parametro SUNDAY_VENUE_CODE es correcto.");
  		// Without a venue key no request can be made, so the thread ends here and only a new start
  		// retries.
  		return;
  	}

  	boolean firstRun = true;
  	// One connection is kept across passes and replaced only when it is null or closed.
  	Connection db = null;

  	while (ConstantTable.SUNDAY_ACTIVO.isActive()) {
	  	try {
	  		if ((db == null) || db.isClosed()) {
	  			db = DatabaseHelper.getConnection();
	  		}

	  		// Only on this thread's first pass, each local table is posted in its own one-element
	  		// array, one request per table.
	  		if (firstRun) {
	  			ResultSet rs = db.createStatement().executeQuery("SELECT id, nombre FROM mesas");
	  			while (rs.next()) {
	  				JsonArray elements = new JsonArray();
	  				JsonObject table = new JsonObject();
	  				table.addProperty("venueTableId", "" + rs.getInt("id"));
	  				table.addProperty("venueTableName", rs.getString("nombre"));
	  				elements.add(table);

	  				postTables(elements);
	  			}
	  			rs.getStatement().close();

	  			firstRun = false;
	  		}

  			// The mapping is loaded once and then cached in the field; tables added remotely
  			// afterwards are not picked up by this instance.
  			Map<Integer, String> tableIds = this.tableIds;
	  		if (tableIds == null) {
	  			tableIds = new HashMap<Integer, String>();
		  		JsonObject json = fetchTables();

		  		// relacionar las mesas locales con sus ids en Sunday
		  		ResultSet rs = db.createStatement().executeQuery("SELECT id FROM mesas");
			  	// Each remote table is matched against every local row by comparing ids as
			  	// strings; remote tables with no local match are left out of the map.
			  	for (JsonElement elem: json.get("tables").getAsJsonArray()) {
			  		String venueTableId = elem.getAsJsonObject().get("venueTableId").getAsString();
		  			String partnerTableId = elem.getAsJsonObject().get("partnerTableId").getAsString();

		  			// Rewinds the local rows for each remote table, which needs a scrollable
		  			// result set.
		  			rs.beforeFirst();
		  			while (rs.next()) {
		  				if (venueTableId.equals(rs.getString("id"))) {
		  					tableIds.put(rs.getInt("id"), partnerTableId);
		  					break;
		  				}
		  			}
	  			}
	  			rs.getStatement().close();

		  		this.tableIds = tableIds;
	  		}


	    	// Comprobar cambios en los pagos de Sunday
	    	{
	    		// The last-check timestamp lives in parametros2 under the current clave_paso; a
	    		// missing row throws and ends this pass through the catch below.
	    		ResultSet rs = db.createStatement().executeQuery("SELECT valor FROM parametros2 WHERE clave_paso = " + SqlUtils.quote(Tpvand2Application.getClavePaso()) + " AND clave = 'SUNDAY_ULTIMA_COMPROBACION_COBROS'");
	    		if (rs.first()) {
	    			String valor = rs.getString("valor");
	    			rs.getStatement().close();

	    			Date ultimaComprobacion;
	    			try {
	    				ultimaComprobacion = SqlUtils.dateFormat.parse(valor);
	    			} catch (ParseException ex) {
	    				// An unreadable value counts as "checked now", so no back-fill window is
	    				// built this pass.
	    				ultimaComprobacion = new Date();
	    			}

	    			Date now = new Date();
	    			// After more than 30 minutes without a check, payments are re-synced from 15
	    			// days before the last check to 15 days ahead, in 29-day windows. For a last
	    			// check 40 days ago, the windows are day -55 to -26, day -26 to +3, and day +3
	    			// to +15, the last one clipped to the end.
	    			if (ultimaComprobacion.before(DateUtils2.addMinutes(now, -30))) {
	    				Date from = DateUtils2.addDays(ultimaComprobacion, -15);
	    				Date to = DateUtils2.addDays(now, 15);

	    				while (from.before(to)) {
	    					Date aux = DateUtils2.addDays(from, 29);
	    					if (aux.after(to)) {
	    						aux = to;
	    					}

	    					syncPayments(db, from, aux);
	    					from = DateUtils2.addDays(from, 29);
	    				}
	    			}

	    			// Every pass also runs an unbounded fetch, whether or not a back-fill window
	    			// was run.
	    			syncPayments(db, null, null);

	    			// The stored time is the one captured before syncing, so payments arriving
	    			// during the sync fall inside the next check.
	    			MySqlDbUtils.executeSql(db,
	    				"UPDATE parametros2 SET valor = " + SqlUtils.formatDate(now) + " WHERE clave_paso = " + SqlUtils.quote(Tpvand2Application.getClavePaso()) + " AND clave = 'SUNDAY_ULTIMA_COMPROBACION_COBROS'"
    				);
	    		} else {
	    			throw new RuntimeException("No se encuentra el parametro SUNDAY_ULTIMA_COMPROBACION_COBROS");
	    		}
	    	}


	    	// ver que pedidos de p1 deberian de ir en Sunday y no estan o cambian
	  		ResultSet rs = db.createStatement().executeQuery("SELECT p1.n_parte, p1.kilometros, p1.id_sintoma, p1.total, p1.fecha_fac, p1.fecha_fin, p1.enlazado, sp1.sunday_partner_order_id, sp1.sunday_partner_table_id, sp1.sunday_cerrado FROM p1011997 p1 LEFT JOIN sunday_p1 sp1 ON (p1.n_parte = sp1.n_parte) WHERE p1.puntoventa = " + ParameterManager.getPuntoVentaId() + " AND (p1.enlazado <> 'S' OR (sp1.sunday_partner_order_id IS NOT NULL AND sp1.sunday_cerrado = 0)) ORDER BY p1.n_parte");
	  		// The query selects orders of this point of sale that are not yet closed locally, plus
	  		// linked orders whose remote side is not closed yet; the block is skipped when there
	  		// are none.
	  		if (!ResultSetUtils.isEmpty(rs)) {
	  			StringBuilder orderIdsSql = new StringBuilder();
	  			// Same NULL-prefixed IN list as in syncPayments, here holding every selected
	  			// n_parte.
	  			orderIdsSql.append("NULL");
	  			rs.beforeFirst();
	  			while (rs.next()) {
	  				orderIdsSql.append(",");
	  				orderIdsSql.append(rs.getInt("n_parte"));
	  			}

		  		// Lines and payments are sorted by n_parte so they can be walked in step with the
		  		// orders, seeking to each order's first row.
		  		ResultSet lineas = db.createStatement().executeQuery("SELECT num, n_parte, codart, descrip, cantidad, pre_vent, iva, ivainc, importe, impoiva, descuento, repar FROM p2011997 WHERE n_parte IN (" + orderIdsSql.toString() + ") ORDER BY n_parte, num");
	  			ResultSet cobros = db.createStatement().executeQuery("SELECT cp1.*, fc.tipo, scp1.sunday_partner_payment_id FROM cobros_p1 cp1 LEFT JOIN fcobros fc ON (fc.codigo = cp1.idcobro) LEFT JOIN sunday_cobros_p1 scp1 ON (cp1.id = scp1.cp1_id) WHERE cp1.n_parte IN (" + orderIdsSql.toString() + ") ORDER BY cp1.n_parte, cp1.id");

		  		// The body is built as text and parsed before it is sent, so malformed text fails
		  		// at parse time instead of reaching the API.
		  		String body = "";
		  		body += "{";
		  		body += "  \"orders\": [";

		  		boolean first1 = true;
		  		rs.beforeFirst();
		  		while (rs.next()) {
		    		Integer symptomId = rs.getInt("id_sintoma");
		    		// id_sintoma holds the local table id. When it is 0 or unmapped, a linked
		    		// order reuses its stored remote table id, and an unlinked order is left out
		    		// of this request entirely.
		    		String tableId = tableIds.get(symptomId);

		    		if ((symptomId == 0) || (tableId == null)) {
		    			if (rs.getString("sunday_partner_order_id") != null) {
			    			tableId = rs.getString("sunday_partner_table_id");
			    		} else {
			    			continue;
			    		}
			    	}

		  			if (first1) {
			  			first1 = false;
			  		} else {
			  			body += ",";
			  		}

		  			body += "    {";
		  			body += "      \"order\": {";
		  			body += "        \"partnerTableId\": \"" + escapeJson(tableId) + "\",";
		  			body += "        \"venueOrderId\": \"" + rs.getInt("n_parte") + "\",";
		  			// The guest count comes from kilometros, with at least 1. orderAmount is the
		  			// total in cents, rounded: 23.456 becomes 2346.
		  			body += "        \"numberOfGuest\": " + Math.max(1, rs.getInt("kilometros")) + ",";
		  			body += "        \"currency\": \"" + "EUR" + "\",";
		  			body += "        \"orderAmount\": " + Math.round(rs.getDouble("total") * 100) + ",";
		  			body += "        \"products\": [";

		  			boolean first2 = true;
		  			ResultSetUtils.seekTo(lineas, "n_parte", rs.getInt("n_parte"));
		  			while (!ResultSetUtils.isExhausted(lineas) && (lineas.getInt("n_parte") == rs.getInt("n_parte"))) {
		  				// Repair lines are not sent. The cursor must advance before continue, or
		  				// the loop would read the same row forever.
		  				if (AccountLine.isRepair(lineas.getInt("repar"))) {
		  					lineas.next();
		  					continue;
		  				}

				  		double importe_linea = lineas.getDouble("importe");
				  		// ivainc 0 means importe excludes tax, so the line's tax amount is added
				  		// to send a tax-included total.
				  		if (lineas.getInt("ivainc") == 0) {
				  			importe_linea += lineas.getDouble("impoiva");
				  		}
				  		double cantidad = lineas.getDouble("cantidad");
				  		// cantidad3 is the quantity rounded to two decimals, and unitPrice is the
				  		// tax-included price per unit. For 1.5 units worth 6.0, quantity is sent
				  		// as 150 and amount as 400.
				  		long cantidad2 = Math.round(cantidad * 100);
				  		double cantidad3 = (double) cantidad2 / 100;
				  		double unitPrice = importe_linea / cantidad;

				  		// ivainc 0 means pre_vent excludes tax, so its tax (iva is the rate) is
				  		// added, as for importe_linea.
				  		double base_linea = lineas.getDouble("pre_vent");
				  		if (lineas.getInt("ivainc") == 0) {
				  			base_linea += base_linea * lineas.getDouble("iva") / 100;
				  		}
				  		// Gross is the tax-included list price times quantity, and the discount
				  		// sent is gross minus the line amount. Example: pre_vent 10, quantity 2
				  		// and importe 18 give a discount of 200 cents.
				  		double importe_bruto = base_linea * cantidad;

				  		if (first2) {
				  			first2 = false;
				  		} else {
				  			body += ",";
				  		}

				  		body += "          {";
				  		body += "            \"id\": \"" + lineas.getInt("codart") + "\",";
				  		body += "            \"sku\": \"" + lineas.getInt("codart") + "\",";

				  		// cantidades con mas de 2 decimales se envian como una unidad con el importe total
				  		if (Math.abs(cantidad - cantidad3) < 0.0000001) {
					  		body += "            \"name\": \"" + escapeJson(lineas.getString("descrip")) + "\",";
					  		body += "            \"quantity\": " + Math.round(cantidad * 100) + ",";
					  		body += "            \"amount\": " + Math.round(unitPrice * 100) + ",";
					  	} else {
					  		// For example, 0.333 units worth 2.0 are sent as name "(0.333) " plus
					  		// the description, quantity 100 (one unit) and amount 200.
					  		body += "            \"name\": \"" + escapeJson("(" + cantidad + ") " + lineas.getString("descrip")) + "\",";
					  		body += "            \"quantity\": " + "100" + ",";
					  		body += "            \"amount\": " + Math.round(importe_linea * 100) + ",";
					  	}
				  		body += "            \"productVat\": [";
				  		body += "              {";
				  		// Rate and tax amount are both sent times 100: a 21 rate becomes 2100, and
				  		// a tax of 1.05 becomes 105.
				  		body += "                \"rate\": " + Math.round(lineas.getDouble("iva") * 100) + ",";
				  		body += "                \"amount\": " + Math.round(lineas.getDouble("impoiva") * 100);
				  		body += "              }";
				  		body += "            ],";
				  		body += "            \"discounts\": [";
				  		// The discount entry is added only when the line has a non-zero discount
				  		// rate; otherwise the list stays empty.
				  		if (lineas.getDouble("descuento") != 0) {
					  		body += "              {";
					  		body += "                \"name\": \"DESCUENTO\",";
					  		body += "                \"rate\": " + Math.round(lineas.getDouble("descuento") * 100) + ",";
					  		body += "                \"amount\": " + Math.round((importe_bruto - importe_linea) * 100);
					  		body += "              }";
					  	}
				  		body += "            ],";
				  		body += "            \"subProducts\": [";
				  		body += "            ]";

				  		body += "          }";

	  					lineas.next();
		  			}

		  			body += "        ],";

		  			body += "        \"payments\": [";
			  		boolean first3 = true;
			  		ResultSetUtils.seekTo(cobros, "n_parte", rs.getInt("n_parte"));
			  		while (!ResultSetUtils.isExhausted(cobros) && (cobros.getInt("n_parte") == rs.getInt("n_parte"))) {
			  			// Payments linked to a remote payment id came from the API through
			  			// syncPayments, so they are not sent back.
			  			if (cobros.getString("sunday_partner_payment_id") != null) {
			  				cobros.next();
			  				continue;
			  			}

				  		if (first3) {
				  			first3 = false;
				  		} else {
				  			body += ",";
				  		}

			  			body += "          {";
			  			// Local payments are identified by their cobros_p1 id and sent in cents.
			  			body += "            \"venuePaymentId\": \"" + cobros.getInt("id") + "\",";
				  		body += "            \"orderAmount\": " + Math.round(cobros.getDouble("importe") * 100) + ",";
				  		// Only DORREVEX payments report cambio as tips and are typed CREDIT_CARD.
				  		// Every other method goes as CASH with zero tips.
				  		if (cobros.getInt("tipo") == PaymentMethodType.DORREVEX.value) {
				  			body += "            \"tipsAmount\": " + Math.round(cobros.getDouble("cambio") * 100) + ",";
				  		} else {
				  			body += "            \"tipsAmount\": 0,";
				  		}
				  		body += "            \"currency\": \"" + "EUR" + "\",";
				  		if (cobros.getInt("tipo") == PaymentMethodType.DORREVEX.value) {
				  			body += "            \"paymentType\": \"CREDIT_CARD\",";
				  		} else {
				  			body += "            \"paymentType\": \"CASH\",";
				  		}
				  		body += "            \"createdAt\": \"" + escapeJson(isoFormatMillis.format(cobros.getTimestamp("fecha"))) + "\"";

				  		body += "          }";


			  			cobros.next();
			  		}

		  			body += "        ]";

		  			body += "      },";

		  			// Orders already linked send their partnerOrderId; new orders omit it and take
		  			// the id returned in the response.
		  			if (rs.getString("sunday_partner_order_id") != null) {
				  		body += "      \"partnerOrderId\": \"" + escapeJson(rs.getString("sunday_partner_order_id")) + "\",";
				  	}

				  	body += "      \"openedAt\": \"" + escapeJson(isoFormatMillis.format(rs.getTimestamp("fecha_fac"))) + "\"";
				  	// closedAt is sent only once the order is closed locally (enlazado 'S').
				  	if (rs.getString("enlazado").equalsIgnoreCase("S")) {
				  		body += "      ,\"closedAt\": \"" + escapeJson(isoFormatMillis.format(rs.getTimestamp("fecha_fin"))) + "\"";
				  	}

		  			body += "    }";
		  		}

		  		body += "  ]";

		  		body += "}";

		  		JsonObject json = putOrders(JsonParser.parseString(body).getAsJsonObject());
		  		// At most one toast is shown per response, while every failed order is still
		  		// written to the error log.
		  		boolean errorMostrado = false;

		    	for (JsonElement elem: json.get("orders").getAsJsonArray()) {
		  			JsonObject elem2 = elem.getAsJsonObject();
		  			String state = elem2.get("state").getAsString();

		  			if (state.equals("FAILED")) {
		  				if (!errorMostrado) {
		  					ToastUtils.showToast("Error enviando pedido a Sunday. Consulte con su servicio tecnico.\n\n" + elem2.toString());
		  					errorMostrado = true;
		  				}
			    		ErrorLog.error("Error de Sunday enviando pedido a Sunday:\n" + elem2.toString());
		  			} else {
			    		String venueOrderId = elem2.get("venueOrderId").getAsString();
			    		String sundayId = elem2.get("partnerOrderId").getAsString();

			    		// The returned venueOrderId must be one of the n_parte values sent; its
			    		// row supplies the fields for the link record.
			    		if (ResultSetUtils.hasRowWith(rs, "n_parte", venueOrderId)) {
			    			Integer symptomId = rs.getInt("id_sintoma");
			    			String tableId = tableIds.get(symptomId);

			    			// Same table choice as when the order was built, so the stored table
			    			// id matches what was sent.
			    			if ((symptomId == 0) || (tableId == null)) {
					    		tableId = rs.getString("sunday_partner_table_id");
					    	}

			    			// sunday_cerrado becomes 1 once a closed order has been sent, so the
			    			// order no longer matches the selection query and stops being resent.
			    			String sql = ""
			    				+ "n_parte = " + rs.getInt("n_parte")
			    				+ ", fecha_fac = " + SqlUtils.quote(rs.getString("fecha_fac"))
			    				+ ", sunday_partner_order_id = " + SqlUtils.quote(sundayId)
			    				+ ", sunday_partner_table_id = " + SqlUtils.quote(tableId)
			    				+ ", sunday_cerrado = " + ((rs.getString("enlazado").equals("S")) ? "1" : "0")
			    				+ ", puntoventa = " + ParameterManager.getPuntoVentaId()
			    			;

			    			// A new link is inserted the first time, and later passes update the
			    			// existing link for that order and remote id.
			    			if (rs.getString("sunday_partner_order_id") == null) {
			    				MySqlDbUtils.executeSql(db, "INSERT INTO sunday_p1 SET " + sql);
			    			} else {
				    			MySqlDbUtils.executeSql(db, "UPDATE sunday_p1 SET " + sql + " WHERE n_parte = " + rs.getInt("n_parte") + " AND sunday_partner_order_id = " + SqlUtils.quote(sundayId));
			    			}
			    		} else {
		  					if (!errorMostrado) {
			  					ToastUtils.showToast("Error enviando pedido a Sunday. Consulte con su servicio tecnico.\n\nEl venueOrderId que han devuelto no es ninguno de los n_parte que hemos enviado.\n" + elem2.toString());
			  					errorMostrado = true;
		  					}
			    			ErrorLog.error("Error enviando pedido a Sunday: El venueOrderId que han devuelto no es ninguno de los n_parte que hemos enviado.\n" + elem2.toString());
		  				}
		  			}
		    	}
		    	lineas.getStatement().close();
		    	cobros.getStatement().close();
		    }
		    rs.getStatement().close();


	    	// ver que pedidos de sunday_p1 no tienen parte asociado en p1
	  		rs = db.createStatement().executeQuery("SELECT sp1.n_parte, sp1.sunday_partner_order_id, sp1.sunday_partner_table_id, sp1.fecha_fac FROM sunday_p1 sp1 LEFT JOIN p1011997 p1 ON (p1.n_parte = sp1.n_parte) WHERE p1.n_parte IS NULL AND (sp1.sunday_partner_order_id IS NOT NULL AND sp1.sunday_cerrado = 0) ORDER BY sp1.n_parte");
	  		if (!ResultSetUtils.isEmpty(rs)) {
		  		String body = "";
		  		body += "{";
		  		body += "  \"orders\": [";

		  		boolean first1 = true;
		  		rs.beforeFirst();
		  		while (rs.next()) {
		    		String tableId = rs.getString("sunday_partner_table_id");

		  			if (first1) {
			  			first1 = false;
			  		} else {
			  			body += ",";
			  		}

		  			body += "    {";
		  			body += "      \"order\": {";
		  			body += "        \"partnerTableId\": \"" + escapeJson(tableId) + "\",";
		  			body += "        \"venueOrderId\": \"" + rs.getInt("n_parte") + "\",";
		  			// Each such order is sent with no products or payments, zero amount, one guest
		  			// and closedAt set to now, which closes it remotely.
		  			body += "        \"numberOfGuest\": 1,";
		  			body += "        \"currency\": \"" + "EUR" + "\",";
		  			body += "        \"orderAmount\": 0,";
		  			body += "        \"products\": [";
		  			body += "        ],";
		  			body += "        \"payments\": [";
		  			body += "        ]";
		  			body += "      },";

		  			if (rs.getString("sunday_partner_order_id") != null) {
				  		body += "      \"partnerOrderId\": \"" + escapeJson(rs.getString("sunday_partner_order_id")) + "\",";
				  	}

				  	body += "      \"openedAt\": \"" + escapeJson(isoFormatMillis.format(rs.getTimestamp("fecha_fac"))) + "\"";
				  	body += "      ,\"closedAt\": \"" + escapeJson(isoFormatMillis.format(new Date())) + "\"";

		  			body += "    }";
		  		}

		  		body += "  ]";

		  		body += "}";

		  		JsonObject json = putOrders(JsonParser.parseString(body).getAsJsonObject());
		  		boolean errorMostrado = false;

		    	for (JsonElement elem: json.get("orders").getAsJsonArray()) {
		  			JsonObject elem2 = elem.getAsJsonObject();
		  			String state = elem2.get("state").getAsString();

		  			if (state.equals("FAILED")) {
		  				if (!errorMostrado) {
		  					ToastUtils.showToast("Error enviando borrado de pedido a Sunday. Consulte con su servicio tecnico.\n\n" + elem2.toString());
		  					errorMostrado = true;
		  				}
			    		ErrorLog.error("Error de Sunday enviando borrado de pedido a Sunday:\n" + elem2.toString());
		  			} else {
			    		String venueOrderId = elem2.get("venueOrderId").getAsString();
			    		String sundayId = elem2.get("partnerOrderId").getAsString();

			    		if (ResultSetUtils.hasRowWith(rs, "n_parte", venueOrderId)) {
	  						// Once the remote side accepts the close, the link row is removed so
	  						// the order is not sent again.
	  						String sql = "DELETE FROM sunday_p1 WHERE n_parte = " + rs.getInt("n_parte") + " AND sunday_partner_order_id = " + SqlUtils.quote(sundayId);
	  						MySqlDbUtils.executeSql(db, sql);
		    			} else {
		  					if (!errorMostrado) {
			  					ToastUtils.showToast("Error enviando borrado de pedido a Sunday. Consulte con su servicio tecnico.\n\nEl venueOrderId que han devuelto no es ninguno de los n_parte que hemos enviado.\n" + elem2.toString());
			  					errorMostrado = true;
		  					}
			    			ErrorLog.error("Error enviando borrado de pedido a Sunday: El venueOrderId que han devuelto no es ninguno de los n_parte que hemos enviado.\n" + elem2.toString());
		  				}
		  			}
		    	}
	  		}
	  		rs.getStatement().close();
	   	} catch (Exception ex) {
	    	ErrorLog.error("Error en thread Sunday", ex);
	    	ToastUtils.showToast("Ha ocurrido un error en la comunicaci\u00f3n con Sunday.\n\n" + android.util.Log.getStackTraceString(ex));
	   	}

	  	// Ten-second pause between passes, taken after failures as well.
	  	ThreadDump.sleep(10000);
	  }
  }


  public static boolean isEnabled() {
    // Both the static flag and the SUNDAY_ACTIVO setting must be on.
    return enabled && ConstantTable.SUNDAY_ACTIVO.isActive();
  }


  /**
   * Escapes a value for use inside the JSON string literals of the hand-built request bodies, such
   * as quotes, backslashes and control characters in table names or line descriptions.
   */
  private String escapeJson(String s) {
  	return StringEscapeUtils.escapeJson(s);
  }
}
