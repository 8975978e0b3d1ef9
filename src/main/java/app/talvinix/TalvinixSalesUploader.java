/*
 * Builds one sales upload for a given closing from the local database and posts it as JSON over
 * HTTP. The constructor picks the base URL and creates a Retrofit API whose OkHttp client sends
 * bodies to the request logger. uploadSales returns early unless isConfigured holds. It then reads
 * the closing's headers, lines and lookup tables, walks headers and lines together in n_parte
 * order to build tickets with items and modifiers, and sends them with a bearer token. It throws
 * on an HTTP failure or an error reply; on success it logs the result and shows a warning dialog.
 */
package app.talvinix;

import com.bratatix.tpvand2.talvinix.TalvinixApi;
import com.bratatix.tpvand2.talvinix.TalvinixLoadSalesBody;
import com.bratatix.tpvand2.talvinix.TalvinixTicket;
import com.bratatix.tpvand2.talvinix.TalvinixTicketItem;
import com.bratatix.tpvand2.talvinix.TalvinixTicketSubItem;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.Database;

import app.migration.ParameterManager;

import app.util.ObjectUtils2;
import app.util.TlsSetup;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import json.LoadSalesResult;

import db.ResultSetUtils;

import app.model.ConstantTable;
import app.model.Puesto;

import okhttp3.logging.HttpLoggingInterceptor;

import app.ui.AlertDialogUtils;

public class TalvinixSalesUploader {
	/**
	 * Static, so one switch covers every instance; isConfigured also needs a non-blank token.
	 */
	public static boolean enabled;

	private TalvinixApi api;
	/**
	 * Read once at field initialisation and possibly replaced in the constructor; changing it
	 * after construction does not affect the API that was already built.
	 */
	public String baseUrl = System.getProperty("talvinix.baseUrl", "https://api.talvinix.es");
	
	/**
	 * A token equal to the development placeholder switches to the development host before the
	 * Retrofit base URL is fixed.
	 */
	public TalvinixSalesUploader() {
		// crear el API
		if (ConstantTable.TALVINIX_TOKEN.getValue().equals("<TALVINIX_DEV_TOKEN>"))
			baseUrl = "https://api-dev.talvinix.es";
		
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new TalvinixRequestLogger(this));
		// BODY level hands full request and response bodies to the logger.
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder httpClient = TlsSetup.getStrictClient();
		httpClient.addInterceptor(logging);

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient.build())
				.build();
		api = retrofit.create(TalvinixApi.class);
	}
	
	public boolean isConfigured() {
		// Whitespace-only tokens count as missing because of the trim; e.g. a token of two spaces
		// yields false.
		boolean tokenEnabled = ConstantTable.TALVINIX_TOKEN.getValue().trim().isEmpty() == false;
		return enabled && tokenEnabled;
	}
	
	/**
	 * Sends every linked sale of one closing to Talvinix. It throws on an HTTP error or when the
	 * reply reports errors.
	 */
	public void uploadSales(int cierre) throws SQLException, IOException {
		if (isConfigured() == false)
			return;
		
		TalvinixLoadSalesBody request = new TalvinixLoadSalesBody();

		// Terminal name and id come from the current point-of-sale and position settings; the
		// numeric id is turned into text by concatenation.
		Puesto puesto = Puesto.getByPuntoVentaAndId(ParameterManager.getPuntoVentaId(), ParameterManager.getPuestoId());
		request.terminal = puesto.getNombre();
		request.codeTerminal = puesto.getPuestoId() + "";
		
		// Headers are ordered by n_parte and lines by n_parte, id_comb and num, so each header's
		// lines form one contiguous run grouped by combination; the lookup tables are loaded whole
		// and searched per row.
		ResultSet c = Database.query("SELECT * FROM p1011997 WHERE id_cierre = " + cierre + " ORDER BY n_parte");
		ResultSet l = Database.query("SELECT * FROM p2011997 WHERE n_parte IN (SELECT n_parte FROM p1011997 WHERE id_cierre = " + cierre + ") ORDER BY n_parte, id_comb, num");
		ResultSet x = Database.query("SELECT cp1.*, fc.nombre FROM cobros_p1 cp1 JOIN fcobros fc ON (fc.codigo = cp1.idcobro) WHERE n_parte IN (SELECT n_parte FROM p1011997 WHERE id_cierre = " + cierre + ") ORDER BY n_parte");
		ResultSet fa = Database.query("SELECT * FROM fa011997");
		ResultSet mesas = Database.query("SELECT * FROM mesas");
		ResultSet zonas = Database.query("SELECT * FROM zonas");
		ResultSet ct = Database.query("SELECT ct.*, ct.DESCRIPCIO NOMBRE_FRACCION FROM ct011997 ct");

		TalvinixTicket r = null;
		TalvinixTicketSubItem r2 = null;
		
		c.first();
		l.first();
		x.first();

		while (ResultSetUtils.isEnd(c) == false) {
			String enlazado = c.getString("enlazado");
			// Only headers whose enlazado is S, in either case, become tickets; the others are
			// skipped.
			if (enlazado.equalsIgnoreCase("S") == false) {
				c.next();
				continue;
			}
			r = new TalvinixTicket();
			request.tickets.add(r);
			
			// The reference joins series and number; e.g. A and 15 give A/15.
			r.reference = c.getString("serie") + "/" + c.getString("numero");
			r.dateStart = TalvinixTicket.toDateBusiness(ResultSetUtils.getDateSafe(c, "fecha_fac"));
			r.date = TalvinixTicket.toDateBusiness(ResultSetUtils.getDateSafe(c, "fecha_fin"));
			r.pax = c.getInt("kilometros");
			
			// If the header's id_sintoma matches a table, the zone comes from that table's sala;
			// otherwise the table is blank and the zone is looked up from the header's id_seccion.
			if (ResultSetUtils.seekRecordByString(mesas, "id", c.getString("id_sintoma"))) {
				r.table = mesas.getString("nombre");
				if (ResultSetUtils.seekRecordByString(zonas, "id", mesas.getString("sala")))
					r.zone = zonas.getString("nombre");
				else
					r.zone = "";
			}
			else {
				r.table = "";
				if (ResultSetUtils.seekRecordByString(zonas, "id", c.getString("id_seccion")))
					r.zone = zonas.getString("nombre");
			}
			
			ResultSetUtils.seekRecord(x, "n_parte", c.getInt("n_parte"));
			// Positions the line cursor on this header's first line; the loop stops at the first
			// line with another n_parte.
			ResultSetUtils.seekRecord(l, "n_parte", c.getInt("n_parte"));
			// Reset for each ticket so modifiers never attach to an item of the previous ticket.
			TalvinixTicketItem p = null;
			while (ResultSetUtils.isEnd(l) == false && l.getInt("n_parte") == c.getInt("n_parte")) {
				// A line whose num equals its id_comb starts a new item, as does the ticket's
				// first line; any other line becomes a modifier of the latest item. E.g. (id_comb,
				// num) pairs (4,4), (4,5), (7,7) give two items, the first with one modifier.
				if (l.getInt("num") == l.getInt("id_comb") || p == null) {
					p = new TalvinixTicketItem();
					r.lines.add(p);
					
					p.PLU = l.getString("codart");
					p.type = "SALE";
					p.name = l.getString("descrip");
					// Rounded to five decimals, formatted with a dot under Locale.US so the
					// separator does not depend on the device locale, then given a decimal comma;
					// e.g. 2.5 becomes 2,50000.
					p.quantity = String.format(Locale.US, "%.5f", AppUtils.roundToDecimals(l.getDouble("cantidad"), 5)).replace(".", ",");
					p.pricePLUNet = l.getDouble("pre_vent");
					p.vatPercentage = l.getInt("iva");
					p.taxIncluded = l.getInt("ivainc") == 1 ? "true" : "false";
					p.tax = l.getDouble("impoiva");

					// Fraction quantity and name come from the matching ct row, using the
					// NOMBRE_FRACCION alias set in its query; without a match they are 0 and
					// empty.
					if (ResultSetUtils.seekRecord(ct, "id", l.getInt("id_fracc"))) {
						p.fractionQty = ct.getDouble("CANT_COMB");
						p.fractionName = ct.getString("NOMBRE_FRACCION");
					} else {
						p.fractionQty = 0;
						p.fractionName = "";
					}
					p.discountPercentage = l.getInt("DESCUENTO");
					
					// A principal_lista of 0 marks a plain item; any other value is the pack id,
					// and nivel_lista 0 marks the pack's main line.
					if (l.getInt("principal_lista") == 0) {
						p.isPack = "false";
					} else {
						p.isPack = "true";
						if (l.getInt("nivel_lista") == 0) {
							p.isMainOfPack = "true";
						} else {
							p.isMainOfPack = "false";
						}
						p.packId = l.getInt("principal_lista");
					}
					
					// When the family has a parent (sub not 0) and that parent is found, the
					// family becomes the subcategory and the parent the category; e.g. family B
					// under A gives category A and subcategory B.
					if (ResultSetUtils.seekRecord(fa, "id", l.getInt("familia"))) {
						p.category = ObjectUtils2.defaultIfNull(fa.getString("nombre"), "");
						int sub = fa.getInt("sub");
						if (sub != 0) {
							if (ResultSetUtils.seekRecord(fa, "id", sub)) {
								p.subcategory = p.category;
								p.category = fa.getString("nombre");
							}
						}
					} else {
						p.category = null;
						p.subcategory = null;
					}
				} else {
					r2 = new TalvinixTicketSubItem();
					r2.PLU = l.getString("codart");
					r2.name = l.getString("descrip");
					r2.quantity = String.format(Locale.US, "%.5f", AppUtils.roundToDecimals(l.getDouble("cantidad"), 5)).replace(".", ",");
					r2.pricePLUNet = l.getDouble("pre_vent");
					r2.vatPercentage = l.getInt("iva");
					r2.taxIncluded = l.getInt("ivainc") == 1 ? "true" : "false";
					r2.tax = l.getDouble("impoiva");

					if (ResultSetUtils.seekRecord(ct, "id", l.getInt("id_fracc"))) {
						// For modifiers the ct match only gates the values; quantity and name are
						// read from the line's own CANTIDAD2 and NOMBRE_FRACCION columns.
						r2.fractionQty = l.getDouble("CANTIDAD2");
						r2.fractionName = l.getString("NOMBRE_FRACCION");
					} else {
						r2.fractionQty = 0;
						r2.fractionName = "";
					}
					r2.discountPercentage = l.getInt("DESCUENTO");
					r2.tax = l.getDouble("impoiva");
					
					r2.category = null;
					r2.subcategory = null;
					
					p.modifiers.add(r2);
				}
				l.next();
			}
			c.next();
		}
		
		// The single request object is wrapped in brackets, so the body is a one-element JSON
		// array.
		String strBody = "[" + new Gson().toJson(request) + "]";
		
		Database.log("SUBIENDO A TALVINIX:\n" + strBody);

		RequestBody gson = RequestBody.create(MediaType.parse("application/json"), strBody);
		// execute runs the call synchronously on the calling thread, with the token passed to
		// loadSales as a bearer credential.
		Response<LoadSalesResult> res = api.loadSales(gson, "Bearer " + ConstantTable.TALVINIX_TOKEN.getValue()).execute();
		if (res.isSuccessful() == false) {
			// A non-2xx reply becomes a RuntimeException carrying the status code and the error
			// body, or NULL when there is no error body.
			String body = res.errorBody() != null ? res.errorBody().string() : null;
			if (body == null)
				body = "NULL";
			throw new RuntimeException("loadSales: code = " + res.code() + "; body = " + body);
		}
		LoadSalesResult resBody = res.body();
		
		Database.log("RESPUESTA DE TALVINIX:\n" + resBody.toString());

		// A 2xx reply still fails unless isOk is true and the error list is empty; the reply is
		// logged before throwing.
		if (resBody.isOk() == false || resBody.getErrors().size() != 0) {
			Database.log("TALVINIX: loadSales: Respuesta no esperada; respuesta = " + resBody);
			throw new RuntimeException("loadSales: loadSales: Respuesta no esperada; respuesta = " + resBody);
		}

		Database.log("TALVINIX: Subida correcta");

		// Reached only after both the status check and the reply check pass.
		AlertDialogUtils.showWarningNoContext("Subida Correcta a TALVINIX");
	}
}
