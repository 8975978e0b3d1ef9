/*
 * Gathers one ticket's header, line, tax, payment, customer and company data into a map of
 * template keys, then renders that map through a template either on a printer or, when the printer
 * id is -2, as one PDF per page that is merged into a single file on external storage.
 * printPreTicket and printTicketToFile follow the same order: read the header with queryTicket,
 * read the lines from the stored procedure, run the fill methods into one shared map, split the
 * lines into pages sized by the template, and render each page. When a whole ticket with free text
 * is requested, the method prints once without lines and then calls itself once more with lines.
 * Static flags in pendientes and ConstantTable shape the SQL, pick the template and switch on
 * one-shot test placeholders, which are cleared after use.
 */
package app.migration;

import android.os.Build;
import android.os.Environment;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.PrinterHelper;
import com.bratatix.tpvand2.pendientes;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.commons.dbutils.BasicRowProcessor;
import org.x3y.ainformes.template.Template;

import app.model.CompanyInfo;
import app.model.ConstantTable;
import app.model.ParamSet;
import app.model.ParamValue;
import app.mysqlutil.MySqlDbUtils;
import app.util.TextUtils2;
import db.ResultSetUtils;
import app.core.UiThread;
import sales.InvoiceLine;
import weltetor.WeltetorValidator;

import static com.google.common.base.MoreObjects.firstNonNull;

/**
 * Keeps no per-instance state, so one instance can print any number of tickets; queryTicket is
 * protected, so a subclass can change how the header row is read.
 */
public class TicketPrinter2 {
	/**
	 * Formats amounts with exactly two decimals, e.g. 3.5 becomes "3.50" and 12 becomes "12.00";
	 * it is shared by every method here and is public, so other classes can use it too.
	 */
	public final static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
	/**
	 * Used for the ticket dates instead of dateFormat only when PrinterHelper.printMode is "S".
	 */
	private static final FastDateFormat dateTimeFormat = FastDateFormat.getInstance("dd/MM/yy HH:mm");
	private static final FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yy");

	/**
	 * Builds a 13-character code: the ticket id is left-padded with zeros so that prefix plus id
	 * is 12 characters, and then the check digit from PrinterHelper.computeCheckDigit is appended.
	 * For example, a two-character prefix and id 345 give the prefix plus "0000000345", then the
	 * check digit. An id longer than the space left is not cut, because leftPad never shortens, so
	 * the code then grows past 13 characters.
	 */
	private String buildAccountBarcode(int ticketId) throws SQLException {
		ParamValue barcodePrefix = ConstantTable.CUENTA_BARCODE_PREFIX;
		String codigo = "" + ticketId;
		codigo = StringUtils.leftPad(codigo, 12 - barcodePrefix.getValue().length(), '0');
		codigo = barcodePrefix.getValue() + codigo;
		codigo += PrinterHelper.computeCheckDigit(codigo);
		return codigo;
	}

	/**
	 * Builds "21", then the last five digits of the ticket id, then the last five digits of the
	 * total in cents, then a check digit. For example, id 1234567 and total 1250 give "21" +
	 * "34567" + "01250" and then the check digit. Parsing and reformatting restores the leading
	 * zeros, so "00042" stays "00042". A negative total keeps its sign, because "%05d" of -5 is
	 * "-0005".
	 */
	private String buildTicketBarcode(int ticketId, int total) throws SQLException {
		String prefix = String.format(Locale.US, "%05d", ticketId);
		// Only the last five characters of the padded id are kept, so ids that differ by a
		// multiple of 100000 produce the same digits here.
		String numberToBarcode = "21" + String.format(Locale.US, "%05d", Integer.parseInt(prefix.substring(prefix.length() - 5, prefix.length())));
		prefix = String.format(Locale.US, "%05d", total);
		numberToBarcode += String.format(Locale.US, "%05d", Integer.parseInt(prefix.substring(prefix.length() - 5, prefix.length())));
		numberToBarcode += PrinterHelper.computeCheckDigit(numberToBarcode);
		return numberToBarcode;
	}

	/**
	 * Turns each InvoiceLine from InvoiceLine.queryLines into a map under the keys the templates
	 * read from the "ivas" list, one map per line and in the same order. Both print methods call
	 * it with "p1" and put the result under "ivas".
	 */
	public static List<Map<String, Object>> getTaxRows(Connection connection, String tableSufix, int ticketId) throws SQLException {
		List<Map<String, Object>> taxRows = new ArrayList<>();
		List<InvoiceLine> lines = InvoiceLine.queryLines(connection, tableSufix, ticketId, false, false);
		for (InvoiceLine line : lines) {
			Map<String, Object> row = new HashMap<>();
			row.put("base", line.base);
			row.put("tipo", line.tipo);
			row.put("cuota", line.cuota);
			row.put("rec", line.rec);
			row.put("imprec", line.imprec);
			row.put("total", line.total);
			row.put("exento", line.exento);
			row.put("tipo_exencion", line.tipoExencion);
			row.put("no_sujeto", line.noSujeto);
			row.put("tipo_no_sujecion", line.tipoNoSujecion);
			taxRows.add(row);
		}
		return taxRows;
	}

	/**
	 * Returns the lines of every part that shares an invoice with ticketId. With
	 * pendientes.useTempTables the query works on temporary tables and merges identical lines and
	 * combinations; without it, it returns one raw row per line. The returned ResultSet keeps its
	 * Statement open, so the caller closes it through getStatement.
	 */
	public static ResultSet queryTicketLines(Connection connection, String ticketId, boolean pickLocalizeId) throws SQLException {
		// In the direct query this value is used only when ticketId is "-1", which limits the
		// result to a single row.
		String sqlSorting = (PrinterHelper.nullToEmpty(ticketId).equals("-1") ? " LIMIT 1 " :
				(pendientes.simpleOrdering ? "ORDER BY ORDEN_DCTO, p2.NORDEN, ORDEN1, ORDEN2,NUM" : "ORDER BY ORDEN_DCTO, p2.NORDEN, p2.ORDENPLATO, ORDEN1, ORDEN2, NUM"));

		String sqlDesglose = "";
		// When menu dishes are not printed on pre-tickets, this drops child rows of a menu
		// (NIVEL_LISTA not 0) that have a zero amount.
		if (!ConstantTable.IMPRIMIR_PLATOS_MENU_PRE_TCKT.isActive()) {
			sqlDesglose += "and " + "NOT (p2.NIVEL_LISTA != 0 and p2.importe=0)\n";
		}

		String query;
		if (pendientes.useTempTables) {
			// Each temporary table is dropped first, so calling this again on the same connection
			// rebuilds it from current data instead of failing because it already exists.
			MySqlDbUtils.executeSql(connection, "drop temporary table if exists temp_imp2");
			// The user variable @orden_familia carries the last family code forward across rows
			// that are S7/S2 combination children and not list heads, so those children sort under
			// their parent's family; this depends on the rows being read in "order by NUM".
			// orden_menu negates principal_lista followed by 6 minus nivel_lista, e.g.
			// principal_lista 12 and nivel_lista 1 give "125" and then -125.
			MySqlDbUtils.executeSql(connection, "create temporary table temp_imp2 engine=myisam " +
					"select @orden_familia:=CAST(IF((p2.TIPOCOMBINABLE<>'S7' AND p2.TIPOCOMBINABLE<>'S2') OR (p2.ID_LISTA<>0 AND p2.NIVEL_LISTA=0), fa.codigo, @orden_familia) AS UNSIGNED) as orden_familia, " +
					"cast(concat(p2.principal_lista,6-p2.nivel_lista) as signed)*(-1) as orden_menu, " +
					"p2.* from p2011997 p2 " +
					"left join fa011997 fa on fa.ID=p2.FAMILIA " +
					"left join at011997 at on at.id=p2.codart " +
					",(select @orden_familia:=0) SQLVars " +
					"where p2.N_PARTE in (select n_parte from p1011997 where id_factura = (select id_factura from p1011997 where n_parte=" + ticketId + ")) " + sqlDesglose +
					" and (p2.id_comb=num or p2.IMPORTE<>0 or at.IMPSICOMBINADO=1) and (at.NOIMP_ENCTA<>1 or p2.IMPORTE<>0 or p2.repar=1 or p2.repar=2 or p2.repar=4 or p2.repar=3)  order by NUM");

			// MySQL does not allow one temporary table to be referenced more than once in a query,
			// so the main query joins these three copies instead of temp_imp2 itself.
			MySqlDbUtils.executeSql(connection, "drop temporary table if exists temp_imp2_2");
			MySqlDbUtils.executeSql(connection, "create temporary table temp_imp2_2 engine=myisam select * from temp_imp2");

			MySqlDbUtils.executeSql(connection, "drop temporary table if exists temp_imp2_3");
			MySqlDbUtils.executeSql(connection, "create temporary table temp_imp2_3 engine=myisam select * from temp_imp2");
			MySqlDbUtils.executeSql(connection, "drop temporary table if exists temp_imp2_4");
			MySqlDbUtils.executeSql(connection, "create temporary table temp_imp2_4 engine=myisam select * from temp_imp2");

			// The agrupador strings below are built with group_concat, whose default limit in
			// MySQL is 1024 bytes; a cut-off string could make two different combinations look the
			// same and merge them.
			MySqlDbUtils.executeSql(connection, "set session group_concat_max_len = 100000;");

			String queryAgrupador2 = "";
			// The item key joins article, description, price, both discounts, fraction, quantity
			// per unit of the parent, and for REPAR 3 or 4 the row's NUM, so those rows never
			// merge with others. Commas in the description become "_" so that the comma separator
			// stays unambiguous. This branch leaves out n_parte, so identical lines from different
			// parts of one invoice merge; the other branch keeps them apart.
			if (pickLocalizeId) {
				queryAgrupador2 = "concat(COALESCE(p2.codart, 'NULL'), ',', COALESCE(replace(p2.descrip, ',', '_'), 'NULL'), ',', COALESCE(p2.pre_vent, 'NULL'), ',', COALESCE(p2.descuento2, 'NULL'), ',', COALESCE(p2.descuento, 'NULL'), ',', COALESCE(p2.id_fracc, 'NULL'), ',', " +
						"COALESCE(p2.cantidad / p2_padre.cantidad, 'NULL'), ',', COALESCE(IF(p2.repar = 3 OR p2.repar = 4, p2.num, 0), 'NULL')) item_agrupador, \n";
			} else {
				queryAgrupador2 = "concat(COALESCE(p2.n_parte, 'NULL'), ',', COALESCE(p2.codart, 'NULL'), ',', COALESCE(replace(p2.descrip, ',', '_'), 'NULL'), ',', COALESCE(p2.pre_vent, 'NULL'), ',', COALESCE(p2.descuento2, 'NULL'), ',', COALESCE(p2.descuento, 'NULL'), ',', COALESCE(p2.id_fracc, 'NULL'), ',', " +
						"COALESCE(p2.cantidad / p2_padre.cantidad, 'NULL'), ',', COALESCE(IF(p2.repar = 3 OR p2.repar = 4, p2.num, 0), 'NULL')) item_agrupador, \n";
			}

			// Rows are grouped by the whole combination's signature (agrupador) plus the item key,
			// and quantity and amounts are summed; two identical combinations therefore print as
			// one combination with double quantities. A combination that contains a weighed line
			// uses its id_comb as the signature and so never merges: quantity 1.5 gives ABS(1.5 -
			// 2) = 0.5, which is at least 0.01. When ticketFlags contains TICKNODESEC, the WHERE
			// clause also compares the parent row's REPAR with 2.
			query = "select \n" +
					"p2_agrupador.agrupador agrupador, \n" +
					queryAgrupador2 +
					"p2.N_PARTE, \n" +
					"sum(p2.cantidad) as CANTIDAD, \n" +
					"sum(p2.importe) as IMPORTE, \n" +
					"sum(p2.impoiva) as IMPOIVA, \n" +
					"sum(p2.valorinvitado) as VALORINVITADO, \n" +
					"p2.DESCRIP, p2.NOMBRE, p2.CODART, p2.PRE_VENT, p2.COSTE, p2.NUM, p2.ESTADOIMP, p2.VEZIMP, p2.ORDENPLATO, p2.VALORINVITADO, p2.FAMILIA, \n" +
					"p2.CANTIDAD2, p2.TIPO, p2.TIVA, p2.IVA, p2.IMPOIVA, p2.DESCRIP_GRANDE, p2.DESCUENTO, p2.DESCUENTO2, p2.TIPOCOMBINABLE, p2.HORACOMANDA, p2.REPAR, p2.NORDEN, p2.ORDEN_MENU, p2.ORDEN_FAMILIA, p2.ID_COMB \n" +
					"from temp_imp2 p2 \n" +
					"left join temp_imp2_2 p2_padre on (p2_padre.num = p2.id_comb) \n" +
					"left join at011997 art_padre on (p2_padre.codart = art_padre.id) \n" +
					"left join ( \n" +
					"    select \n" +
					"    id_comb, \n" +
					"    IF(MAX(es_art_peso), id_comb, group_concat(d.item_agrupador order by d.item_agrupador separator ',')) agrupador \n" +
					"    from ( \n" +
					"        select \n" +
					"        p2.id_comb, \n" +
					"        " + queryAgrupador2 +
					"        (ABS(p2.cantidad - ROUND(p2.cantidad, 0)) >= 0.01) as es_art_peso \n" +
					"        from temp_imp2_3 p2 \n" +
					"        left join temp_imp2_4 p2_padre on (p2_padre.num = p2.id_comb) \n" +
					"    ) d \n" +
					"    group by d.id_comb \n" +
					"    order by d.id_comb, d.item_agrupador \n" +
					") p2_agrupador on (p2_agrupador.id_comb = p2.id_comb) \n" +
					"where IF(" + (pendientes.ticketFlags.contains("TICKNODESEC") ? 1 : 0) + ", p2_padre.REPAR != 2, 1) \n" +
					"group by agrupador, item_agrupador \n" +
					"order by norden, orden_menu, " + (pendientes.simpleOrdering ? "" : "ordenplato,") + " orden_familia, id_comb, num ";

		} else {
			// Without temporary tables there is no grouping: one row per stored line, filtered by
			// the same combination and no-print rules and sorted by NORDEN and NUM.
			query = "select p2.N_PARTE, p2.CODART, p2.PRE_VENT, p2.IMPORTE, p2.CANTIDAD,\n" +
					"p2.DESCRIP,\n" +
					"p2.NOMBRE, p2.PRE_VENT, p2.COSTE, p2.NUM, p2.ESTADOIMP, p2.VEZIMP, p2.ORDENPLATO, p2.VALORINVITADO,\n" +
					"p2.FAMILIA, p2.CANTIDAD2, p2.TIPO, p2.TIVA, p2.IVA, p2.IMPOIVA, p2.DESCRIP_GRANDE, p2.DESCUENTO,\n" +
					"p2.DESCUENTO2, p2.TIPOCOMBINABLE, p2.HORACOMANDA,\n" +
					"p2.REPAR" +
					" from p2011997 p2 left join at011997 B on (B.ID=p2.CODART)\n" +
					"where N_PARTE in (select n_parte from p1011997 where id_factura = (select id_factura from p1011997 where n_parte=" + ticketId + ")) and ((TIPOCOMBINABLE<>'S7' AND TIPOCOMBINABLE<>'S2') or p2.IMPORTE<>0 OR COALESCE(B.IMPSICOMBINADO, 1)=1) " +
					" and (B.NOIMP_ENCTA<>1 or CODART=0 or IMPORTE<>0 or p2.repar=1 or p2.repar=2 or p2.repar=4 or p2.repar=3)\n" + sqlDesglose + " " +
					(!PrinterHelper.nullToEmpty(ticketId).equals("-1") ? "order by NORDEN, NUM" : sqlSorting);
		}

		// The Statement is not closed here because closing it would also close the ResultSet that
		// is returned.
		return connection.createStatement().executeQuery(query);
	}

	/**
	 * Calls imprimir_pre_ticket_ticket with six 0/1 flags in a fixed order that has to match the
	 * procedure's parameters: plate of the day, print copy (forced off in demo), PVPIMP inverted,
	 * menu dishes, and roundTotals inverted. The callers rewind the result several times with
	 * beforeFirst.
	 */
	private ResultSet callPreTicketProcedure(Connection connection, int ticketId, boolean printPlateDay, boolean demo) throws SQLException {
		String queryTicket = "call imprimir_pre_ticket_ticket('" + ticketId + "'," + (printPlateDay ? "1" : "0") + "," + (ConstantTable.printCopyEnabled.isActive() && !demo ? "1" : "0") + "," + (ConstantTable.PVPIMP.isActive() ? "0" : "1") + "," + (ConstantTable.IMPRIMIR_PLATOS_MENU_PRE_TCKT.isActive() ? "1" : "0") + "," + (ConstantTable.roundTotals.isActive() ? "0" : "1") + ")";
		return connection.createStatement().executeQuery(queryTicket);
	}

	/**
	 * Fills the header keys of the ticket from one row of queryTicket. Several values are stored
	 * twice, once as a raw Timestamp or number and once as formatted text, so templates can choose
	 * either form. preTicket decides whether the end date is the current time and whether the QR
	 * key is built.
	 */
	private	void fillTicketFields(ResultSet resultSetTicket, int ticketId, boolean ticketEntero, Map<String, Object> mapDatos, boolean preTicket) throws SQLException {
		FastDateFormat sdf = dateFormat;
		if (PrinterHelper.printMode.equals("S")) {
			sdf = dateTimeFormat;
		}
		mapDatos.put("FECHA_INI_TICK", sdf.format(resultSetTicket.getTimestamp("FECHA_FAC")));
		// If FECHA_FIN is null, for example on a ticket that is still open, the start date
		// FECHA_FAC is printed as the ticket date.
		if (resultSetTicket.getTimestamp("FECHA_FIN") != null) {
			mapDatos.put("FECHA_TICK", sdf.format(resultSetTicket.getTimestamp("FECHA_FIN")));
		} else {
			mapDatos.put("FECHA_TICK", sdf.format(resultSetTicket.getTimestamp("FECHA_FAC")));
		}
		// S_PROJECT 1, 2 and 3 map to the three order types; any other value, including 0 for a
		// SQL NULL, leaves TIPO_PEDIDO null.
		if (resultSetTicket.getInt("S_PROJECT") == 1) {
			mapDatos.put("TIPO_PEDIDO", "ENTREGA_A_DOMICILIO");
		} else if (resultSetTicket.getInt("S_PROJECT") == 2) {
			mapDatos.put("TIPO_PEDIDO", "RECOGIDA_EN_TIENDA");
		} else if (resultSetTicket.getInt("S_PROJECT") == 3) {
			mapDatos.put("TIPO_PEDIDO", "PEDIDO_EN_MESA");
		} else {
			mapDatos.put("TIPO_PEDIDO", null);
		}
		// Without FECHA_EN, all four pickup and delivery keys become empty strings, so templates
		// get "" instead of a missing key.
		if (resultSetTicket.getTimestamp("FECHA_EN") != null) {
			mapDatos.put("FECHA_RECOGIDA", resultSetTicket.getTimestamp("FECHA_EN"));
			mapDatos.put("FECHA_ENTREGA", resultSetTicket.getTimestamp("FECHA_EN"));
			mapDatos.put("FECHA_ENTREGA_TX", sdf.format(resultSetTicket.getTimestamp("FECHA_EN")));
			mapDatos.put("FECHA_RECOGIDA_TX", sdf.format(resultSetTicket.getTimestamp("FECHA_EN")));
		} else {
			mapDatos.put("FECHA_RECOGIDA", "");
			mapDatos.put("FECHA_ENTREGA", "");
			mapDatos.put("FECHA_ENTREGA_TX", "");
			mapDatos.put("FECHA_RECOGIDA_TX", "");
		}
		mapDatos.put("PROCEDENCIA_PEDIDO", resultSetTicket.getString("SINQRO_MARKET_NAME"));

		mapDatos.put("FECHA_INICIO_SF_TICK", resultSetTicket.getTimestamp("FECHA_FAC"));

		// A pre-ticket has no closing time yet, so it is stamped with the current time; a final
		// ticket uses its stored FECHA_FIN, which can still be null.
		if (preTicket) {
			mapDatos.put("FECHA_SF_TICK", new Timestamp(System.currentTimeMillis()));
		} else {
			mapDatos.put("FECHA_SF_TICK", resultSetTicket.getTimestamp("FECHA_FIN"));
		}

		mapDatos.put("FECHA_AHORA", new Timestamp(System.currentTimeMillis()));

		mapDatos.put("SERIE_TICK", resultSetTicket.getString("SERIE"));
		mapDatos.put("ID_TICK", resultSetTicket.getString("N_PARTE"));
		mapDatos.put("NUMERO_TICK", resultSetTicket.getString("NUMERO"));
		mapDatos.put("NUMERO_PEDIDO", resultSetTicket.getString("NUMERO_PEDIDO"));
		mapDatos.put("NUMERAC_TAKE", resultSetTicket.getString("NUMERAC_TAKE"));
		// The total is rounded to whole cents, e.g. 12.50 gives 1250.
		String codigoBarrasTicket = buildTicketBarcode(ticketId, (int) Math.round(resultSetTicket.getDouble("TOTAL") * 100));
		mapDatos.put("CODBARRAS_TICKET", codigoBarrasTicket);
		mapDatos.put("NUMEROCODBARRAS_TICKET", codigoBarrasTicket);
		// Unlike the ticket barcode, this code depends only on the ticket id, not on the total.
		String codigoBarrasCuenta = buildAccountBarcode(ticketId);
		mapDatos.put("CODBARRAS_CUENTA", codigoBarrasCuenta);
		mapDatos.put("NUMEROCODBARRAS_CUENTA", codigoBarrasCuenta);

		mapDatos.put("ID_CLTE", resultSetTicket.getString("CODCLIENTE"));
		mapDatos.put("NOMBRE_CUENTA", firstNonNull(resultSetTicket.getString("OBSERVACI2"), ""));
		mapDatos.put("CONCEPTO_TICK", firstNonNull(resultSetTicket.getString("OBSERVACI2"), ""));
		mapDatos.put("FORMACOBRO_TICK", firstNonNull(resultSetTicket.getString("IDCOBRO"), ""));
		// The number of diners is read from the KILOMETROS column; queryTicket divides TOTAL by
		// the same column to get MEDIA_POR_COMENSAL.
		mapDatos.put("COMENSALES", resultSetTicket.getDouble("KILOMETROS"));
		mapDatos.put("MEDIA_POR_COMENSAL", resultSetTicket.getDouble("MEDIA_POR_COMENSAL"));
		mapDatos.put("ENTREGA_TICK", resultSetTicket.getDouble("ENTREGA"));
		mapDatos.put("MIXTO_TICK", resultSetTicket.getDouble("MIXTO"));
		mapDatos.put("CAMBIO_TICK", resultSetTicket.getDouble("CAMBIO"));
		mapDatos.put("TOTAL_TICK", resultSetTicket.getDouble("TOTAL"));
		mapDatos.put("VALOR_CONVERSION_MONEDA", ConstantTable.VALORCONVMONEDA.getDoubleValue());
		mapDatos.put("SALDOCLIENTE_TICK", resultSetTicket.getDouble("N_PRESUP"));
		// The balance is also given with its sign flipped, e.g. N_PRESUP -20 gives 20.
		mapDatos.put("SALDOCLIENTE_NEGAT_TICK", resultSetTicket.getDouble("N_PRESUP") * -1);
		// The four free-text line keys start empty and are filled only for a whole ticket whose
		// OBSERVACI3 is not empty; that text is then printed as a single line of quantity 1 priced
		// at the ticket total.
		mapDatos.put("TEXTOLIBRECUENTA_TICK", "");
		mapDatos.put("CANTIDADLIBRECUENTA_TICK", "");
		mapDatos.put("PRECIOLIBRECUENTA_TICK", "");
		mapDatos.put("TOTALLIBRECUENTA_TICK", "");
		if (ticketEntero && !firstNonNull(resultSetTicket.getString("OBSERVACI3"), "").isEmpty()) {
			mapDatos.put("TEXTOLIBRECUENTA_TICK", firstNonNull(resultSetTicket.getString("OBSERVACI3"), ""));
			mapDatos.put("CANTIDADLIBRECUENTA_TICK", 1);
			// The total is rounded to cents before it is formatted, e.g. 12.5 gives 1250, then
			// 12.5f, then "12.50".
			mapDatos.put("PRECIOLIBRECUENTA_TICK", twoDecimalFormat.format(Math.round(resultSetTicket.getDouble("TOTAL") * 100) / 100f));
			mapDatos.put("TOTALLIBRECUENTA_TICK", twoDecimalFormat.format(Math.round(resultSetTicket.getDouble("TOTAL") * 100) / 100f));
		}

		// For TIPO 1 the OBSERVACI2 text is also given as the cancelled-invoice text; for any
		// other type the key is empty.
		if (resultSetTicket.getInt("TIPO") == 1) {
			mapDatos.put("FACTURA_ANULADA", firstNonNull(resultSetTicket.getString("OBSERVACI2"), ""));
		} else {
			mapDatos.put("FACTURA_ANULADA", "");
		}
		mapDatos.put("nom_MESA", firstNonNull(resultSetTicket.getString("NOM_MESA"), ""));
		mapDatos.put("nom_ZONA", firstNonNull(resultSetTicket.getString("NOM_ZONA"), ""));
		mapDatos.put("MESA_TICK", firstNonNull(resultSetTicket.getString("NOM_MESA"), ""));
		mapDatos.put("SALA_TICK", firstNonNull(resultSetTicket.getString("NOM_ZONA"), ""));
		mapDatos.put("TIPO_ZONA", firstNonNull(resultSetTicket.getString("TIPO_ZONA"), ""));
		mapDatos.put("OPERARIO_TICK", firstNonNull(resultSetTicket.getString("NOM_OPERARIO"), ""));
		mapDatos.put("TEXTO_INVITACIONES", pendientes.invitationText);
		mapDatos.put("TEXTO_DESECHOS", pendientes.wasteText);

		// The full locator joins the organization id, the point-of-sale id and the ticket's
		// locator, e.g. 7, 3 and "AB12" give "7/3-AB12"; the customer web link adds this value to
		// a fixed base address.
		int LoginaPuntoDeVenta = ConstantTable.WEB_ORGANIZATION_ID.getIntValue();
		int LoginypuestoDeVenta = ParameterManager.getPuntoVentaId();
		final String LocalizadorAjustado = resultSetTicket.getString("LOCALIZADOR");
		if (LocalizadorAjustado != null && LocalizadorAjustado.length() > 0) {
			final String LocalizadorCompleto = LoginaPuntoDeVenta + "/" + LoginypuestoDeVenta + "-" + LocalizadorAjustado;
			final String LocalizadorURL = "https://clientes.tpv.example/#/localizador/" + LocalizadorCompleto;
			mapDatos.put("LOCALIZADOR_COMPLETO", LocalizadorCompleto);
			mapDatos.put("LOCALIZADOR", LocalizadorAjustado);
			mapDatos.put("ENLACE_WEB_CLIENTES", LocalizadorURL);
		} else {
			mapDatos.put("LOCALIZADOR_COMPLETO", "");
			mapDatos.put("ENLACE_WEB_CLIENTES", "");
			mapDatos.put("LOCALIZADOR", "");
		}

		mapDatos.put("IMP_TICKET_VECES", resultSetTicket.getInt("IMP_TICKET_VECES"));

		mapDatos.put("TIPO_DOCUMENTO", resultSetTicket.getString("tipo_documento"));
		mapDatos.put("NORNEREX_ID", firstNonNull(resultSetTicket.getString("tbai_id"), ""));
		mapDatos.put("NORNEREX_QR", firstNonNull(resultSetTicket.getString("tbai_qr"), ""));
		// The QR key is built only for a final ticket while the anti-fraud flag is on; a
		// pre-ticket or a disabled flag leaves it empty.
		if (ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.isActive() && !preTicket) {
			// Test mode puts a placeholder QR and clears testMode, so the test NorneRex values
			// below are not applied on this call.
			if (pendientes.testMode) {
				mapDatos.put("AEAT_QR", "https://www.google.es#" + "PRUEBATICKETBAIQR_PRUEBATICKETBAIQR_PRUEBATICKETBAIQR_PRUEBATICKETBAIQR");
				pendientes.testMode = false;
			} else {
				// An empty CompanyInfo is used when no instance is loaded, so the QR call gets
				// whatever its getters return in that case.
				CompanyInfo companyInfo = CompanyInfo.getInstance();
				if (companyInfo == null) {
					companyInfo = new CompanyInfo();
				}
				mapDatos.put("AEAT_QR", WeltetorValidator.buildQrUrl(WeltetorValidator.getEnvironment(pendientes.context), companyInfo.getNif(), resultSetTicket.getString("SERIE"), resultSetTicket.getInt("NUMERO"), ResultSetUtils.getTimestamp(resultSetTicket, "fecha_fin"), resultSetTicket.getDouble("TOTAL")));
			}
		} else {
			mapDatos.put("AEAT_QR", "");
		}

		// Each folio value falls back to an empty string when the ticket has no tesipro_p1 row.
		mapDatos.put("TESIPRO_FOLIO_ID", firstNonNull(resultSetTicket.getString("tesipro_folio_id"), ""));
		mapDatos.put("TESIPRO_FOLIO_CODE", firstNonNull(resultSetTicket.getString("tesipro_folio_code"), ""));
		mapDatos.put("TESIPRO_FOLIO_NAME", firstNonNull(resultSetTicket.getString("tesipro_folio_name"), ""));

		// Test mode replaces the NorneRex id and QR with placeholders; clearing testMode limits
		// this to one ticket.
		if (pendientes.testMode) {
			mapDatos.put("NORNEREX_ID", "TBAI-PRUEBA");
			mapDatos.put("NORNEREX_QR", "https://www.google.es#" + "PRUEBATICKETBAIQR_PRUEBATICKETBAIQR_PRUEBATICKETBAIQR_PRUEBATICKETBAIQR");
			pendientes.testMode = false;
		}
	}

	/**
	 * Fills the customer keys and the multi-line address blocks. The main keys fall back to
	 * pendientes.defaultClientName when no customer row matches or when the ticket is archived.
	 * The delivery blocks depend only on whether the customer row exists, so an archived ticket
	 * still gets them from the customer. Loyalty keys are set at the end in every case.
	 */
	private void fillCustomerFields(Connection connection, ResultSet resultSetTicket, int codCliente, Map<String, Object> mapDatos) throws SQLException {
		ResultSet resultSetCliente = connection.createStatement().executeQuery("SELECT * FROM cl011997 WHERE id = " + codCliente);

		// A ticket counts as archived only when archiving is enabled and its ARCHIVADO value is
		// "1".
		boolean ticketArchivado = DatabaseHelper.archiveEnabled && PrinterHelper.nullToEmpty(resultSetTicket.getString("ARCHIVADO")).equals("1");
		boolean clienteEncontrado = resultSetCliente.next();
		String nifRecuperado = "";
		String nomFacFacturado = "";

		// The tax id and billing name come from the customer, except on a linked ticket (enlazado
		// "S") with a non-blank CIF_FAC, where both are taken from the ticket instead.
		if (clienteEncontrado) {
			nifRecuperado = resultSetCliente.getString("CIF");
			nomFacFacturado = resultSetCliente.getString("NOM_FAC");
			if ("S".equals(resultSetTicket.getString("enlazado")) && !TextUtils2.isBlank(resultSetTicket.getString("CIF_FAC"))) {
				nifRecuperado = resultSetTicket.getString("CIF_FAC");
				nomFacFacturado = resultSetTicket.getString("NOM_FAC");
			}
		}

		if (clienteEncontrado && !ticketArchivado) {
			// JDBC getInt returns 0 for a SQL NULL, so CONREC is 0 when the customer's column is
			// empty.
			mapDatos.put("CONREC", firstNonNull(resultSetCliente.getInt("CONREC"), 0));
			mapDatos.put("NOMBRE_CLTE", firstNonNull(resultSetCliente.getString("NOMBRE"), ""));
			mapDatos.put("DOMICILIO_CLTE", firstNonNull(resultSetCliente.getString("DIRECCION"), ""));
			mapDatos.put("LOCALIDAD_CLTE", firstNonNull(resultSetCliente.getString("LOCALIDAD"), ""));
			mapDatos.put("CP_CLTE", firstNonNull(resultSetCliente.getString("CP"), ""));
			mapDatos.put("PROVINCIA_CLTE", firstNonNull(resultSetCliente.getString("PROVINCIA"), ""));
			mapDatos.put("TELEFONO_CLTE", firstNonNull(resultSetCliente.getString("TELEFONO"), ""));
			mapDatos.put("TELEFONO2_CLTE", firstNonNull(resultSetCliente.getString("TELEFONO2"), ""));
			mapDatos.put("NIF_CLTE", firstNonNull(nifRecuperado, ""));
			mapDatos.put("DETALLE_CLTE", firstNonNull(resultSetCliente.getString("OBSER"), ""));

			mapDatos.put("nom_CLIENTE", firstNonNull(resultSetCliente.getString("NOMBRE"), ""));
			mapDatos.put("cliente_NOMBRE", firstNonNull(resultSetCliente.getString("NOMBRE"), ""));
			mapDatos.put("cliente_NOM_FAC", firstNonNull(nomFacFacturado, ""));

			mapDatos.put("cliente_DOMICILIO", firstNonNull(resultSetCliente.getString("DIRECCION"), ""));
			mapDatos.put("cliente_LOCALIDAD", firstNonNull(resultSetCliente.getString("LOCALIDAD"), ""));
			mapDatos.put("cliente_PROVINCIA", firstNonNull(resultSetCliente.getString("PROVINCIA"), ""));
			mapDatos.put("cliente_CP", firstNonNull(resultSetCliente.getString("CP"), ""));
			mapDatos.put("cliente_NIF", firstNonNull(nifRecuperado, ""));
			mapDatos.put("cliente_TELEFONO", firstNonNull(resultSetCliente.getString("TELEFONO"), ""));
			mapDatos.put("cliente_TELEFONO2", firstNonNull(resultSetCliente.getString("TELEFONO2"), ""));
			mapDatos.put("cliente_MAIL", firstNonNull(resultSetCliente.getString("EMAIL"), ""));
			mapDatos.put("cliente_DETALLE", firstNonNull(resultSetCliente.getString("OBSER"), ""));

			// The block starts with the billing name, or NOMBRE when the billing name is empty,
			// and then adds address, locality, phone, postal code, province and tax id, each on
			// its own line and only when not empty. For example, name "N", empty address and
			// locality "L" give "N\nL".
			String datos_cliente = "";
			if (!firstNonNull(nomFacFacturado, "").equals("")) {
				datos_cliente = datos_cliente + firstNonNull(nomFacFacturado, "");
			} else {
				datos_cliente = datos_cliente + firstNonNull(resultSetCliente.getString("NOMBRE"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("DIRECCION"), "").equals("")) {
				datos_cliente = datos_cliente + "\n" + firstNonNull(resultSetCliente.getString("DIRECCION"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("LOCALIDAD"), "").equals("")) {
				datos_cliente = datos_cliente + "\n" + firstNonNull(resultSetCliente.getString("LOCALIDAD"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("TELEFONO"), "").equals("")) {
				datos_cliente = datos_cliente + "\n" + firstNonNull(resultSetCliente.getString("TELEFONO"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("CP"), "").equals("")) {
				datos_cliente = datos_cliente + "\n" + firstNonNull(resultSetCliente.getString("CP"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("PROVINCIA"), "").equals("")) {
				datos_cliente = datos_cliente + "\n" + firstNonNull(resultSetCliente.getString("PROVINCIA"), "");
			}
			if (!firstNonNull(nifRecuperado, "").equals("")) {
				datos_cliente = datos_cliente + "\n" + firstNonNull(nifRecuperado, "");
			}
			mapDatos.put("DATOSCLIENTE", datos_cliente);

			// The same block without the phone number, for templates that leave the phone out.
			String datos_cliente2 = "";
			if (!firstNonNull(nomFacFacturado, "").equals("")) {
				datos_cliente2 = datos_cliente2 + firstNonNull(nomFacFacturado, "");
			} else {
				datos_cliente2 = datos_cliente2 + firstNonNull(resultSetCliente.getString("NOMBRE"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("DIRECCION"), "").equals("")) {
				datos_cliente2 = datos_cliente2 + "\n" + firstNonNull(resultSetCliente.getString("DIRECCION"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("LOCALIDAD"), "").equals("")) {
				datos_cliente2 = datos_cliente2 + "\n" + firstNonNull(resultSetCliente.getString("LOCALIDAD"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("CP"), "").equals("")) {
				datos_cliente2 = datos_cliente2 + "\n" + firstNonNull(resultSetCliente.getString("CP"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("PROVINCIA"), "").equals("")) {
				datos_cliente2 = datos_cliente2 + "\n" + firstNonNull(resultSetCliente.getString("PROVINCIA"), "");
			}
			if (!firstNonNull(nifRecuperado, "").equals("")) {
				datos_cliente2 = datos_cliente2 + "\n" + firstNonNull(nifRecuperado, "");
			}
			mapDatos.put("DATOSCLIENTE2", datos_cliente2);
		} else {
			mapDatos.put("CONREC", 0);
			mapDatos.put("NOMBRE_CLTE", pendientes.defaultClientName);
			mapDatos.put("DOMICILIO_CLTE", "");
			mapDatos.put("LOCALIDAD_CLTE", "");
			mapDatos.put("CP_CLTE", "");
			mapDatos.put("PROVINCIA_CLTE", "");
			mapDatos.put("TELEFONO_CLTE", "");
			mapDatos.put("TELEFONO2_CLTE", "");
			mapDatos.put("NIF_CLTE", "");
			mapDatos.put("DETALLE_CLTE", "");

			mapDatos.put("cliente_NOMBRE", pendientes.defaultClientName);
			mapDatos.put("cliente_DOMICILIO", "");
			mapDatos.put("cliente_LOCALIDAD", "");
			mapDatos.put("cliente_PROVINCIA", "");
			mapDatos.put("cliente_CP", "");
			mapDatos.put("cliente_NIF", "");
			mapDatos.put("cliente_TELEFONO", "");
			mapDatos.put("cliente_TELEFONO2", "");
			mapDatos.put("cliente_MAIL", "");
			mapDatos.put("cliente_DETALLE", "");

			// The concatenation with "" turns a null default name into the text "null" instead of
			// storing a null value.
			mapDatos.put("DATOSCLIENTE", "" + pendientes.defaultClientName);
			mapDatos.put("DATOSCLIENTE2", "" + pendientes.defaultClientName);
		}
		if (clienteEncontrado) {
			// The delivery form of DATOSCLIENTE2, built the same way; it is replaced further down
			// when the ticket carries its own address.
			String datos_cliente_reparto2 = "";
			if (!firstNonNull(nomFacFacturado, "").equals("")) {
				datos_cliente_reparto2 = datos_cliente_reparto2 + firstNonNull(nomFacFacturado, "");
			} else {
				datos_cliente_reparto2 = datos_cliente_reparto2 + firstNonNull(resultSetCliente.getString("NOMBRE"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("DIRECCION"), "").equals("")) {
				datos_cliente_reparto2 = datos_cliente_reparto2 + "\n" + firstNonNull(resultSetCliente.getString("DIRECCION"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("LOCALIDAD"), "").equals("")) {
				datos_cliente_reparto2 = datos_cliente_reparto2 + "\n" + firstNonNull(resultSetCliente.getString("LOCALIDAD"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("CP"), "").equals("")) {
				datos_cliente_reparto2 = datos_cliente_reparto2 + "\n" + firstNonNull(resultSetCliente.getString("CP"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("PROVINCIA"), "").equals("")) {
				datos_cliente_reparto2 = datos_cliente_reparto2 + "\n" + firstNonNull(resultSetCliente.getString("PROVINCIA"), "");
			}
			if (!firstNonNull(nifRecuperado, "").equals("")) {
				datos_cliente_reparto2 = datos_cliente_reparto2 + "\n" + firstNonNull(nifRecuperado, "");
			}
			mapDatos.put("DATOSCLIENTE_REPARTO2", datos_cliente_reparto2);

			// Both delivery blocks start with the ticket's PROVEEDOR when set, and with the
			// customer's name otherwise. DATOSCLIENTE_REPARTO also adds the second phone and the
			// customer's notes.
			String datos_cliente_reparto = "";
			String datos_cliente_reparto3 = "";
			if (!firstNonNull(resultSetTicket.getString("PROVEEDOR"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + firstNonNull(resultSetTicket.getString("PROVEEDOR"), "");
				datos_cliente_reparto3 = datos_cliente_reparto3 + firstNonNull(resultSetTicket.getString("PROVEEDOR"), "");
			} else {
				datos_cliente_reparto = datos_cliente_reparto + firstNonNull(resultSetCliente.getString("NOMBRE"), "");
				datos_cliente_reparto3 = datos_cliente_reparto3 + firstNonNull(resultSetCliente.getString("NOMBRE"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("DIRECCION"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(resultSetCliente.getString("DIRECCION"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("LOCALIDAD"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(resultSetCliente.getString("LOCALIDAD"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("TELEFONO"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(resultSetCliente.getString("TELEFONO"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("TELEFONO2"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(resultSetCliente.getString("TELEFONO2"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("CP"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(resultSetCliente.getString("CP"), "");
			}
			if (!firstNonNull(resultSetCliente.getString("PROVINCIA"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(resultSetCliente.getString("PROVINCIA"), "");
			}
			if (!firstNonNull(nifRecuperado, "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(nifRecuperado, "");
			}
			if (!firstNonNull(resultSetCliente.getString("OBSER"), "").equals("")) {
				datos_cliente_reparto = datos_cliente_reparto + "\n" + firstNonNull(resultSetCliente.getString("OBSER"), "");
			}
			mapDatos.put("DATOSCLIENTE_REPARTO", datos_cliente_reparto);

			// Si el ticket trae teléfono, dirección o localidad propios, se usan en lugar de los del cliente
			if (!(firstNonNull(resultSetTicket.getString("TELEFONO"), "")
					+ firstNonNull(resultSetTicket.getString("DIRECCION"), "")
					+ firstNonNull(resultSetTicket.getString("LOCALIDAD"), "")).equals("")) {
				if (!firstNonNull(resultSetTicket.getString("DIRECCION"), "").equals("")) {
					datos_cliente_reparto3 = datos_cliente_reparto3 + "\n" + firstNonNull(resultSetTicket.getString("DIRECCION"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("LOCALIDAD"), "").equals("")) {
					datos_cliente_reparto3 = datos_cliente_reparto3 + "\n" + firstNonNull(resultSetTicket.getString("LOCALIDAD"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("TELEFONO"), "").equals("")) {
					datos_cliente_reparto3 = datos_cliente_reparto3 + "\n" + firstNonNull(resultSetTicket.getString("TELEFONO"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("CP"), "").equals("")) {
					datos_cliente_reparto3 = datos_cliente_reparto3 + "\n" + firstNonNull(resultSetTicket.getString("CP"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("PROVINCIA"), "").equals("")) {
					datos_cliente_reparto3 = datos_cliente_reparto3 + "\n" + firstNonNull(resultSetTicket.getString("PROVINCIA"), "");
				}
			} else {
				datos_cliente_reparto3 = datos_cliente_reparto;
			}
			mapDatos.put("DATOSCLIENTE_REPARTO3", datos_cliente_reparto3);

			// Con dirección propia en el ticket, los datos de reparto se rehacen a partir del ticket
			if (!(firstNonNull(resultSetTicket.getString("TELEFONO"), "")
					+ firstNonNull(resultSetTicket.getString("DIRECCION"), "")
					+ firstNonNull(resultSetTicket.getString("LOCALIDAD"), "")).equals("")) {
				// This block takes address data only from the ticket. Its head is added only when
				// PROVEEDOR is set, with no fallback to the customer's name.
				String datos_cliente_reparto2b = "";

				if (!firstNonNull(resultSetTicket.getString("PROVEEDOR"), "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + firstNonNull(resultSetTicket.getString("PROVEEDOR"), "");
					datos_cliente_reparto3 = datos_cliente_reparto3 + firstNonNull(resultSetTicket.getString("PROVEEDOR"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("DIRECCION"), "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + "\n" + firstNonNull(resultSetTicket.getString("DIRECCION"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("LOCALIDAD"), "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + "\n" + firstNonNull(resultSetTicket.getString("LOCALIDAD"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("TELEFONO"), "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + "\n" + firstNonNull(resultSetTicket.getString("TELEFONO"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("CP"), "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + "\n" + firstNonNull(resultSetTicket.getString("CP"), "");
				}
				if (!firstNonNull(resultSetTicket.getString("PROVINCIA"), "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + "\n" + firstNonNull(resultSetTicket.getString("PROVINCIA"), "");
				}
				// Both keys are stored before the tax id and notes are appended, so REPARTO2 and
				// REPARTO3 leave them out and only DATOSCLIENTE_REPARTO gets them; moving these
				// two lines down would change what the templates print.
				mapDatos.put("DATOSCLIENTE_REPARTO2", datos_cliente_reparto2b);
				mapDatos.put("DATOSCLIENTE_REPARTO3", datos_cliente_reparto2b);

				if (!firstNonNull(nifRecuperado, "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + "\n" + firstNonNull(nifRecuperado, "");
				}
				if (!firstNonNull(resultSetCliente.getString("OBSER"), "").equals("")) {
					datos_cliente_reparto2b = datos_cliente_reparto2b + "\n" + firstNonNull(resultSetCliente.getString("OBSER"), "");
				}
				mapDatos.put("DATOSCLIENTE_REPARTO", datos_cliente_reparto2b);
			}
		} else {
			// With no customer row, all three delivery keys show only the default name.
			String datos_cliente_reparto = "" + pendientes.defaultClientName;
			mapDatos.put("DATOSCLIENTE_REPARTO", datos_cliente_reparto);
			mapDatos.put("DATOSCLIENTE_REPARTO2", datos_cliente_reparto);
			mapDatos.put("DATOSCLIENTE_REPARTO3", datos_cliente_reparto);

		}
		// The customer statement is closed only here because every block above still reads
		// resultSetCliente.
		resultSetCliente.getStatement().close();
		// Loyalty output needs both the global flag and pendientes.loyaltyActive; otherwise the
		// balance is 0 and LoyaltyPoints is not queried.
		mapDatos.put("FIDELIZACION_ACTIVO", ConstantTable.FIDELIZACION_ACTIVO.isActive() && pendientes.loyaltyActive);
		if (ConstantTable.FIDELIZACION_ACTIVO.isActive() && pendientes.loyaltyActive) {
			mapDatos.put("FIDELIZACION_SALDO", LoyaltyPoints.getClientPoints(codCliente));
		} else {
			mapDatos.put("FIDELIZACION_SALDO", 0);
		}
	}

	/**
	 * Builds the payment keys from rows with NOMBRE, IMPORTE, ENTREGA and CAMBIO, such as those
	 * returned by queryPayments. A null ResultSet, as the pre-ticket passes, gives an empty
	 * "cobros" list, empty strings and zero totals. The rows are also kept as maps under "cobros"
	 * for templates that loop over them.
	 */
	public static void fillPaymentFields(ResultSet resultSetCobros, Map<String, Object> mapDatos) throws SQLException {
		BasicRowProcessor proc = new BasicRowProcessor();
		List<Map<String, Object>> cobros = new ArrayList<>();

		int longitudDescripcion = pendientes.nameColumnWidth;
		// A width of 0 means it is not configured, so the name column falls back to 15 characters.
		if (longitudDescripcion == 0) {
			longitudDescripcion = 15;
		}
		double totalEntrega = 0.0;
		double totalCambio = 0.0;

		String formasCobro = "";
		String desgloseCobros = "";
		String nombresCobros = "";
		String importeCobros = "";
		if (resultSetCobros != null) {
			String desglose = "\n";
			while (resultSetCobros.next()) {
				cobros.add(proc.toMap(resultSetCobros));
				// The separator is cleared before the last row's text is added, so the lists get a
				// newline between entries but none at the end.
				if (resultSetCobros.isLast()) {
					desglose = "";
				}

				// Payment names are joined with no separator, e.g. "CARD" and "CASH" give
				// "CARDCASH".
				formasCobro += resultSetCobros.getString("NOMBRE").trim();
				nombresCobros += resultSetCobros.getString("NOMBRE").trim() + desglose;
				importeCobros += twoDecimalFormat.format(resultSetCobros.getDouble("IMPORTE")) + desglose;

				// Each entry is the name plus ":" left-aligned to the column width, then the
				// amount right-aligned in 9 characters. With width 15 and 12.5, "EFECTIVO:" gets 6
				// trailing spaces and "12.50" gets 4 leading ones. Longer names are not cut, so
				// they push the amount to the right.
				desgloseCobros += String.format("%-" + longitudDescripcion + "s", (resultSetCobros.getString("NOMBRE").trim()) + ":")
						+ String.format("%1$" + (9) + "s", twoDecimalFormat.format(resultSetCobros.getDouble("IMPORTE"))) + desglose;

				totalEntrega += resultSetCobros.getDouble("ENTREGA");
				totalCambio += resultSetCobros.getDouble("CAMBIO");
			}
		}

		mapDatos.put("cobros", cobros);

		mapDatos.put("FORMA_COBRO_MLTC", formasCobro);
		mapDatos.put("DESGLOSE_COBRO_MLTC", desgloseCobros);
		mapDatos.put("DESGLOSE_NOMBRES_MLTC", nombresCobros);
		mapDatos.put("DESGLOSE_IMPORTES_MLTC", importeCobros);
		mapDatos.put("ENTREGA_TICK_MLTC", totalEntrega);
		mapDatos.put("CAMBIO_TICK_MLTC", totalCambio);
	}

	/**
	 * Fills the issuer keys from CompanyInfo, using an empty instance when none is loaded. When
	 * the ticket row carries a non-blank empresa_nif, the fiscal name and tax id are taken from
	 * the ticket instead. The pre-ticket passes null, so it always prints the company values. Each
	 * value is stored under two key spellings, and the slogan under three, so templates of either
	 * naming style can read it.
	 */
	public static void fillCompanyFields(Map<String, Object> mapDatos, ResultSet resultSetTicket) throws SQLException {
		CompanyInfo companyInfo = CompanyInfo.getInstance();
		if (companyInfo == null) {
			companyInfo = new CompanyInfo();
		}
		String empresaNombre = companyInfo.getName();
		String empresaNombreFiscal = companyInfo.getFiscalName();
		String empresaDomicilio = companyInfo.getAddress();
		String empresaLocalidad = companyInfo.getCity();
		String empresaProvincia = companyInfo.getProvince();
		String empresaCp = companyInfo.getPostalCode();
		String empresaTelefono = companyInfo.getPhone();
		String empresaTelefono2 = companyInfo.getPhone2();
		String empresaNif = companyInfo.getNif();
		String empresaMail = companyInfo.getEmail();
		String empresaWeb = companyInfo.getWeb();
		String empresaSlogan = companyInfo.getSlogan();

		if (resultSetTicket != null && !TextUtils2.isBlank(resultSetTicket.getString("empresa_nif"))) {
			empresaNombreFiscal = resultSetTicket.getString("empresa_nombre_fact");
			empresaNif = resultSetTicket.getString("empresa_nif");
		}

		mapDatos.put("NOMBRE_EMP", empresaNombre);
		mapDatos.put("emp_NOMBRE", empresaNombre);
		mapDatos.put("NOMBREFISCAL_EMP", empresaNombreFiscal);
		mapDatos.put("emp_NOMBRE_FISCAL", empresaNombreFiscal);
		mapDatos.put("DOMICILIO_EMP", empresaDomicilio);
		mapDatos.put("emp_DOMICILIO", empresaDomicilio);
		mapDatos.put("LOCALIDAD_EMP", empresaLocalidad);
		mapDatos.put("emp_LOCALIDAD", empresaLocalidad);
		mapDatos.put("PROVINCIA_EMP", empresaProvincia);
		mapDatos.put("emp_PROVINCIA", empresaProvincia);
		mapDatos.put("CP_EMP", empresaCp);
		mapDatos.put("emp_CP", empresaCp);
		mapDatos.put("TELEFONO_EMP", empresaTelefono);
		mapDatos.put("emp_TELEFONO", empresaTelefono);
		mapDatos.put("TELEFONO2_EMP", empresaTelefono2);
		mapDatos.put("emp_TELEFONO2", empresaTelefono2);
		mapDatos.put("NIF_EMP", empresaNif);
		mapDatos.put("emp_NIF", empresaNif);
		mapDatos.put("MAIL_EMP", empresaMail);
		mapDatos.put("emp_MAIL", empresaMail);
		mapDatos.put("WWW_EMP", empresaWeb);
		mapDatos.put("emp_WWW", empresaWeb);
		mapDatos.put("SLOGAM_EMP", empresaSlogan);
		mapDatos.put("emp_SLOGAM", empresaSlogan);
		mapDatos.put("emp_SLOGAN", empresaSlogan);

		mapDatos.put("NOMBRE_PUESTO", pendientes.puestoName);
		mapDatos.put("NUM_PUESTO", pendientes.puestoNumber);
	}

	/**
	 * Sums IMPORTE over eight configurable groups, each a comma list of family codes from the
	 * first ParamSet. Codes are compared as exact strings, and a row whose family appears in
	 * several lists counts in each of them. For example, a list "3,7" and rows of families 3
	 * (10.0), 7 (2.5) and 8 (4.0) give 12.5. Without a ParamSet the names are not set and every
	 * sum stays 0.
	 */
	private void fillFamilyGroupFields(ResultSet resultSetTicket, Map<String, Object> mapDatos) throws SQLException {
		ParamSet paramset = ParamSet.first();
		double familias1 = 0.0;
		double familias2 = 0.0;
		double familias3 = 0.0;
		double familias4 = 0.0;
		double familias5 = 0.0;
		double familias6 = 0.0;
		double familias7 = 0.0;
		double familias8 = 0.0;

		if (paramset != null) {
			mapDatos.put("GRUPO_FAMILIAS1_NOM", paramset.getNameParam1());
			mapDatos.put("GRUPO_FAMILIAS2_NOM", paramset.getNameParam2());
			mapDatos.put("GRUPO_FAMILIAS3_NOM", paramset.getNameParam3());
			mapDatos.put("GRUPO_FAMILIAS4_NOM", paramset.getNameParam4());
			mapDatos.put("GRUPO_FAMILIAS5_NOM", paramset.getNameParam5());
			mapDatos.put("GRUPO_FAMILIAS6_NOM", paramset.getNameParam6());
			mapDatos.put("GRUPO_FAMILIAS7_NOM", paramset.getNameParam7());
			mapDatos.put("GRUPO_FAMILIAS8_NOM", paramset.getNameParam8());

			if (resultSetTicket != null) {
				// The cursor is rewound before and after the loop, so the caller can still read
				// every row from the start.
				resultSetTicket.beforeFirst();
				while (resultSetTicket.next()) {
					if (Arrays.asList(paramset.getParamValue1().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias1 += resultSetTicket.getDouble("IMPORTE");
					if (Arrays.asList(paramset.getParamValue2().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias2 += resultSetTicket.getDouble("IMPORTE");
					if (Arrays.asList(paramset.getParamValue3().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias3 += resultSetTicket.getDouble("IMPORTE");
					if (Arrays.asList(paramset.getParamValue4().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias4 += resultSetTicket.getDouble("IMPORTE");
					if (Arrays.asList(paramset.getParamValue5().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias5 += resultSetTicket.getDouble("IMPORTE");
					if (Arrays.asList(paramset.getParamValue6().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias6 += resultSetTicket.getDouble("IMPORTE");
					if (Arrays.asList(paramset.getParamValue7().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias7 += resultSetTicket.getDouble("IMPORTE");
					if (Arrays.asList(paramset.getParamValue8().split(",")).contains(resultSetTicket.getString("FAMILIA")))
						familias8 += resultSetTicket.getDouble("IMPORTE");
				}
				resultSetTicket.beforeFirst();
			}
		}
		mapDatos.put("GRUPO_FAMILIAS1_IMP", familias1);
		mapDatos.put("GRUPO_FAMILIAS2_IMP", familias2);
		mapDatos.put("GRUPO_FAMILIAS3_IMP", familias3);
		mapDatos.put("GRUPO_FAMILIAS4_IMP", familias4);
		mapDatos.put("GRUPO_FAMILIAS5_IMP", familias5);
		mapDatos.put("GRUPO_FAMILIAS6_IMP", familias6);
		mapDatos.put("GRUPO_FAMILIAS7_IMP", familias7);
		mapDatos.put("GRUPO_FAMILIAS8_IMP", familias8);

	}

	/**
	 * Computes totals over every line: the discount is quantity times price minus the amount, e.g.
	 * 2 × 5.00 with an amount of 9.00 gives 1.00 of discount and 10.00 without it. The item count
	 * skips S2 combination rows and REPAR 3, 4 and 6. A whole quantity adds its value, e.g. 3 adds
	 * 3, while a fractional one such as 0.75 kg adds 1. The result set has to be scrollable,
	 * because this method rewinds it.
	 */
	private void fillLineTotals(ResultSet resultSetTicket, Map<String, Object> mapDatos) throws SQLException {
		fillFamilyGroupFields(resultSetTicket, mapDatos);

		BigDecimal CANTIDAD_ARTICULOS_CUENTA = new BigDecimal("0");
		resultSetTicket.beforeFirst();
		double DESCUENTOLINEASTOTAL = 0;
		double TOTALSINDESCUENTOLINEASTOTAL = 0;
		while (resultSetTicket.next()) {
			DESCUENTOLINEASTOTAL += resultSetTicket.getDouble("cantidad") * resultSetTicket.getDouble("pre_vent") - resultSetTicket.getDouble("importe");
			TOTALSINDESCUENTOLINEASTOTAL += resultSetTicket.getDouble("cantidad") * resultSetTicket.getDouble("pre_vent");
			// CANTIDAD ART CUENTA
			if (!PrinterHelper.nullToEmpty(resultSetTicket.getString("TIPOCOMBINABLE")).equals("S2") && resultSetTicket.getInt("REPAR") != 4 && resultSetTicket.getInt("REPAR") != 3 && resultSetTicket.getInt("REPAR") != 6) {
				if (PrinterHelper.isWholeNumber(resultSetTicket.getDouble("cantidad"))) {
					CANTIDAD_ARTICULOS_CUENTA = CANTIDAD_ARTICULOS_CUENTA.add(new BigDecimal(resultSetTicket.getDouble("cantidad")));
				} else {
					CANTIDAD_ARTICULOS_CUENTA = CANTIDAD_ARTICULOS_CUENTA.add(new BigDecimal("1"));
				}
			}
		}
		mapDatos.put("DESCUENTOLINEASTOTAL", DESCUENTOLINEASTOTAL);
		mapDatos.put("TOTALSINDESCUENTO", TOTALSINDESCUENTOLINEASTOTAL);
		mapDatos.put("CANTIDAD_ARTICULOS_CUENTA", CANTIDAD_ARTICULOS_CUENTA);
	}

	/**
	 * Replaces the ticket number, total and customer keys with fixed demo text; it is used for PDF
	 * output when PrinterHelper.isActivated() is false. DATOSCLIENTE_REPARTO2 and
	 * DATOSCLIENTE_REPARTO3 are not touched and keep the values filled earlier.
	 */
	private void fillDemoFields(Map<String, Object> mapDatos) {
		mapDatos.put("NUMERO_TICK", "00000");
		mapDatos.put("TOTAL_TICK", 0.0);

		mapDatos.put("NOMBRE_CLTE", "CLIENTE DEMO PDF");
		mapDatos.put("DOMICILIO_CLTE", "DOMICILIO CLIENTE DEMO PDF");
		mapDatos.put("LOCALIDAD_CLTE", "LOCALIDAD CLIENTE DEMO PDF");
		mapDatos.put("CP_CLTE", "00000");
		mapDatos.put("PROVINCIA_CLTE", "PROVINCIA DEMO PDF");
		mapDatos.put("TELEFONO_CLTE", "111 111 111");
		mapDatos.put("TELEFONO2_CLTE", "000 000 000");
		mapDatos.put("NIF_CLTE", "NIF DEMO");
		mapDatos.put("DETALLE_CLTE", "DETALLE DE DEMO DE CLIENTE PDF");

		mapDatos.put("cliente_NOMBRE", "CLIENTE DEMO PDF");
		mapDatos.put("cliente_DOMICILIO", "DOMICILIO CLIENTE DEMO PDF");
		mapDatos.put("cliente_LOCALIDAD", "LOCALIDAD CLIENTE DEMO PDF");
		mapDatos.put("cliente_PROVINCIA", "PROVINCIA DEMO PDF");
		mapDatos.put("cliente_CP", "00000");
		mapDatos.put("cliente_NIF", "NIF DEMO");
		mapDatos.put("cliente_TELEFONO", "111 111 111");
		mapDatos.put("cliente_TELEFONO2", "000 000 000");
		mapDatos.put("cliente_MAIL", "MAIL@DEMO");
		mapDatos.put("cliente_DETALLE", "DETALLE DE DEMO DE CLIENTE PDF");

		String datos_cliente = "";
		datos_cliente = datos_cliente + "CLIENTE DEMO PDF";
		datos_cliente = datos_cliente + "\n" + "DOMICILIO CLIENTE DEMO PDF";
		datos_cliente = datos_cliente + "\n" + "LOCALIDAD CLIENTE DEMO PDF";
		datos_cliente = datos_cliente + "\n" + "111 111 111";
		datos_cliente = datos_cliente + "\n" + "00000";
		datos_cliente = datos_cliente + "\n" + "PROVINCIA DEMO PDF";
		datos_cliente = datos_cliente + "\n" + "NIF DEMO";
		mapDatos.put("DATOSCLIENTE", datos_cliente);

		String datos_cliente2 = "";
		datos_cliente2 = datos_cliente2 + "CLIENTE DEMO PDF";
		datos_cliente2 = datos_cliente2 + "\n" + "DOMICILIO CLIENTE DEMO PDF";
		datos_cliente2 = datos_cliente2 + "\n" + "LOCALIDAD CLIENTE DEMO PDF";
		datos_cliente2 = datos_cliente2 + "\n" + "00000";
		datos_cliente2 = datos_cliente2 + "\n" + "PROVINCIA DEMO PDF";
		datos_cliente2 = datos_cliente2 + "\n" + "NIF DEMO";
		mapDatos.put("DATOSCLIENTE2", datos_cliente2);

		String datos_cliente_reparto = "";
		datos_cliente_reparto = datos_cliente_reparto + "CLIENTE DEMO PDF";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "DOMICILIO CLIENTE DEMO PDF";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "LOCALIDAD CLIENTE DEMO PDF";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "111 111 111";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "000 000 000";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "00000";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "PROVINCIA DEMO PDF";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "NIF DEMO";
		datos_cliente_reparto = datos_cliente_reparto + "\n" + "DETALLE DE DEMO DE CLIENTE PDF";
		mapDatos.put("DATOSCLIENTE_REPARTO", datos_cliente_reparto);
	}

	/**
	 * Prints a pre-ticket, or one of the notice and locator slips, for an existing ticket, and
	 * throws a RuntimeException when the id has no header row. On a printer it prints page by
	 * page; with printer id -2 it writes the pages as PDFs, merges them and opens the result. A
	 * whole-ticket request with free text prints the text-only version first and then calls itself
	 * once with lines.
	 */
	public void printPreTicket(Connection connection, int ticketId, int ticketPrinterId, boolean printPlateDay, boolean demo, boolean printLocalizer, boolean printWholeTicket, boolean aviso_yopido_pedir_cuenta, boolean aviso_yopido) throws SQLException {
		Map<String, Object> datos = new HashMap<>();
		ResultSet resultSetTicket = queryTicket(connection, ticketId);
		if (resultSetTicket.next()) {
			ResultSet resultSetTicketFull = callPreTicketProcedure(connection, ticketId, printPlateDay, demo);
			boolean hayTextoLibre = !firstNonNull(resultSetTicket.getString("OBSERVACI3"), "").isEmpty();
			// The whole-ticket mode needs the free text OBSERVACI3; without it the call falls back
			// to a normal print with lines.
			if (!hayTextoLibre) {
				printWholeTicket = false;
			}
			// Passing null keeps the company's own fiscal name and tax id, because no ticket row
			// is given to override them.
			fillCompanyFields(datos, null);
			fillTicketFields(resultSetTicket, ticketId, printWholeTicket, datos, true);
			fillLineTotals(resultSetTicketFull, datos);
			fillCustomerFields(connection, resultSetTicket, resultSetTicket.getInt("CODCLIENTE"), datos);

			BasicRowProcessor proc = new BasicRowProcessor();
			List<Map<String, Object>> lineas = new ArrayList<>();
			// In whole-ticket mode the list stays empty, so the first pass prints only the
			// free-text line from fillTicketFields. Each row map also gets the REC column as
			// porcentajeRecargoEquivalencia.
			if (!printWholeTicket) {
				resultSetTicketFull.beforeFirst();
				while (resultSetTicketFull.next()) {
					Map<String, Object> map = proc.toMap(resultSetTicketFull);
					map.put("porcentajeRecargoEquivalencia", resultSetTicketFull.getString("REC"));
					lineas.add(map);
				}
			}
			// The pre-ticket has no payments yet, so null gives empty payment keys.
			fillPaymentFields(null, datos);
			datos.put("ivas", getTaxRows(connection, "p1", ticketId));

			// Later flags override earlier ones, so the precedence runs from aviso_yopido down
			// through the request-bill notice, the locator, demo and plate of the day to the
			// default receipt.
			String template = "comprobante01_solotexto";
			if (printPlateDay) {
				template = "platos_dia01_solotexto";
			}
			if (demo) {
				template = "sinqro_papelito_solotexto";
			}
			if (printLocalizer) {
				template = "localizador01_solotexto";
			}
			if (aviso_yopido_pedir_cuenta) {
				template = "aviso_yopido_pedir_cuenta_solotexto";
			}
			if (aviso_yopido) {
				template = "aviso_yopido_solotexto";
			}

			List<File> files = new ArrayList<>();
			int pagina = 0;
			// Printer id -2 means PDF output, which uses the A4 form of the same template.
			if (ticketPrinterId == -2) {
				template = template.replaceAll("solotexto", "a4");
			}

			Template templateDibujar = Template.fromXmlContents(PrinterHelper.loadTemplateWithFallback(template + ".xml", 0));
			List<Map<String, Object>> lineasAcomuladas = new ArrayList<>();
			List<Map<String, Object>> lineasPagina = new ArrayList<>();
			// A template without a line limit gets 999999, which in practice puts everything on
			// one page. NPaginas rounds up, e.g. 25 lines with 10 per page give 2 + 1 = 3; with no
			// lines it is 0.
			int maxLineas = firstNonNull(templateDibujar.getLineas(), 999999);
			final int NPaginas = lineas.size() / maxLineas + ((lineas.size() % maxLineas != 0) ? 1 : 0);
			if (!printLocalizer) {
				// At least one page is always produced, even with an empty line list.
				for (int i = 0; i == 0 || i < lineas.size(); i += maxLineas) {
					// Each page's temporary file is named by its first line index, e.g. _0.pdf and
					// then _10.pdf.
					File tmpFile = new File(UiThread.tempBasePath() + "_" + i + ".pdf");
					files.add(tmpFile);
					pagina++;
					datos = new HashMap<>(datos);
					lineasPagina = new ArrayList<>();
					for (int j = i; j < lineas.size() && j < (i + maxLineas); j++) {
						lineasPagina.add(lineas.get(j));
					}
					lineasAcomuladas = new ArrayList<>(lineasAcomuladas);
					lineasAcomuladas.addAll(lineasPagina);
					datos.put("lineas", lineasPagina);
					datos.put("lineasAcomulado", lineasAcomuladas);
					datos.put("lineasTotal", lineas);
					datos.put("pagina", pagina);
					datos.put("maxPaginas", NPaginas);

					if (ticketPrinterId == -2) {
						if (!PrinterHelper.isActivated()) {
							fillDemoFields(datos);
						}
						boolean pdfDrawed = AppUtils.printTemplateToPdf("plantillas", template, datos, tmpFile.getAbsolutePath());
						// A failed PDF render stops the whole method, so no merge happens, no
						// second pass runs and the earlier temporary files remain.
						if (!pdfDrawed) {
							return;
						}
					} else {
						PrinterHelper.printTemplate(ticketPrinterId, template, datos, true, false, true);
					}
				}
			} else {
				// A locator slip is sent once, with empty line lists and page 0, instead of being
				// split into pages.
				datos.put("lineas", lineasPagina);
				datos.put("lineasAcomulado", lineasAcomuladas);
				datos.put("lineasTotal", lineas);
				datos.put("pagina", 0);
				datos.put("maxPaginas", NPaginas);
				PrinterHelper.printTemplate(ticketPrinterId, template, datos, true, false, true);
			}

			if (ticketPrinterId == -2) {
				// Any earlier file with the same name is deleted before the merge. The temporary
				// pages are removed only when the merge succeeds, and only then is the result
				// opened.
				File archivoFinal = new File(Environment.getExternalStorageDirectory(), "tpv/impresiones/preticket_" + ticketId + ".pdf");
				archivoFinal.getParentFile().mkdirs();
				archivoFinal.delete();

				boolean mergeOk = AppUtils.mergePdfs(files, archivoFinal);
				if (mergeOk) {
					//borro archivos temporales
					for (File tmpFile : files) {
						tmpFile.delete();
					}
					AppUtils.openPdf(archivoFinal);
				} else {
					return;
				}
			}
			// Segunda impresión, ahora con las líneas
			if (printWholeTicket) {
				// The second pass clears demo, locator and both notice flags as well as
				// printWholeTicket, so it prints the lines with the default or plate-of-the-day
				// template and does not recurse again.
				printPreTicket(connection, ticketId, ticketPrinterId, printPlateDay, false, false, false, false, false);
			}
		} else {
			throw new RuntimeException("Ticket id " + ticketId + " no existe");
		}
	}

	/**
	 * Prints the final ticket, either on a printer or as a merged PDF named after its series and
	 * number, and throws a RuntimeException when the ticket does not exist. It returns silently
	 * when WeltetorValidator reports no license. After printing, it may reprint stored
	 * transactions, run a second pass with lines, and increase the print counter.
	 */
	public void printTicketToFile(Connection connection, int ticketId, int ticketPrinterId, boolean printWholeTicket, boolean updatePrintCount, boolean autoOpen, File overridePdf) throws SQLException {
		if (!WeltetorValidator.checkLicenseAvailable()) {
			return;
		}
		Map<String, Object> datos = new HashMap<>();
		ResultSet resultSetTicket = queryTicket(connection, ticketId);
		if (resultSetTicket.next()) {
			ResultSet resultSetTicketFull = callPreTicketProcedure(connection, ticketId, false, false);
			boolean hayTextoLibre = !firstNonNull(resultSetTicket.getString("OBSERVACI3"), "").isEmpty();
			// A ticket with TIPOVENTA "1" is printed as a voucher and keeps its text template even
			// when the output is PDF.
			boolean vale = firstNonNull(resultSetTicket.getString("TIPOVENTA"), "").equals("1");
			if (!hayTextoLibre) {
				printWholeTicket = false;
			}

			// Unlike the pre-ticket, the ticket row is passed here, so a fiscal name and tax id
			// stored on the ticket replace the company's.
			fillCompanyFields(datos, resultSetTicket);
			fillTicketFields(resultSetTicket, ticketId, printWholeTicket, datos, false);
			fillCustomerFields(connection, resultSetTicket, resultSetTicket.getInt("CODCLIENTE"), datos);
			fillLineTotals(resultSetTicketFull, datos);

			BasicRowProcessor proc = new BasicRowProcessor();
			List<Map<String, Object>> lineas = new ArrayList<>();
			if (!printWholeTicket) {
				resultSetTicketFull.beforeFirst();
				while (resultSetTicketFull.next()) {
					Map<String, Object> map = proc.toMap(resultSetTicketFull);
					map.put("porcentajeRecargoEquivalencia", resultSetTicketFull.getString("REC"));
					lineas.add(map);
				}
			}

			datos.put("lineas", lineas);

			ResultSet resultSetCobros = queryPayments(connection, ticketId);
			fillPaymentFields(resultSetCobros, datos);
			resultSetCobros.getStatement().close();
			datos.put("ivas", getTaxRows(connection, "p1", ticketId));

			String template = "ticket01_solotexto";
			// The gift flag is consumed here, so only the next printed ticket uses the gift
			// template; a voucher still overrides it.
			if (pendientes.giftTicket) {
				pendientes.giftTicket = false;
				template = "ticket01_regalo_solotexto";
			}
			if (vale) {
				template = "ticket01_vale_solotexto";
			}

			List<File> files = new ArrayList<>();
			int pagina = 0;
			if (ticketPrinterId == -2 && !vale) {
				template = template.replaceAll("solotexto", "a4");
			}

			Template templateDibujar = Template.fromXmlContents(PrinterHelper.loadTemplateWithFallback(template + ".xml", 0));
			List<Map<String, Object>> lineasAcomuladas = new ArrayList<>();
			List<Map<String, Object>> lineasPagina = new ArrayList<>();
			int maxLineas = firstNonNull(templateDibujar.getLineas(), 999999);

			File file_nopdf042022 = new File(Environment.getExternalStorageDirectory(), "tpv/nopdf042022.txt");
			// Sin paginación salvo en KITKAT o anterior, o si existe el archivo marcador
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !file_nopdf042022.exists()) {
				maxLineas = 99999999;
			}

			// With pagination off, maxLineas is 99999999, so NPaginas is 1 for any non-empty list
			// and 0 for an empty one.
			final int NPaginas = lineas.size() / maxLineas + ((lineas.size() % maxLineas != 0) ? 1 : 0);
			// The loop runs over the line count, but a whole-ticket pass or an empty ticket still
			// needs one page, so the bound is raised to 1; with 0 lines the loop runs once with an
			// empty page.
			int maxForLines = lineas.size();
			if (printWholeTicket) {
				maxForLines = 1;
			}
			if (maxForLines == 0) {
				maxForLines = 1;
			}
			for (int i = 0; i < maxForLines; i += maxLineas) {
				File tmpFile = new File(UiThread.tempBasePath() + "_" + i + ".pdf");
				files.add(tmpFile);
				pagina++;
				datos = new HashMap<>(datos);
				lineasPagina = new ArrayList<>();
				for (int j = i; j < lineas.size() && j < (i + maxLineas); j++) {
					lineasPagina.add(lineas.get(j));
				}
				lineasAcomuladas = new ArrayList<>(lineasAcomuladas);
				lineasAcomuladas.addAll(lineasPagina);
				datos.put("lineas", lineasPagina);
				datos.put("lineasAcomulado", lineasAcomuladas);
				datos.put("lineasTotal", lineas);
				datos.put("pagina", pagina);
				datos.put("maxPaginas", NPaginas);

				if (ticketPrinterId == -2) {
					if (!PrinterHelper.isActivated()) {
						fillDemoFields(datos);
					}
					boolean pdfDrawed = AppUtils.printTemplateToPdf("plantillas", template, datos, tmpFile.getAbsolutePath());
					if (!pdfDrawed) {
						return;
					}
				} else {
					PrinterHelper.printTemplate(ticketPrinterId, template, datos, true, false, true);
				}
			}

			if (ticketPrinterId == -2) {
				// The default name uses the ticket's series and number; overridePdf replaces it
				// entirely, directory included.
				File archivoFinal = new File(Environment.getExternalStorageDirectory(), "tpv/impresiones/Factura_Simplificada_" + resultSetTicket.getString("SERIE") + "-" + resultSetTicket.getString("NUMERO") + ".pdf");
				if (overridePdf != null) {
					archivoFinal = overridePdf;
				}
				archivoFinal.getParentFile().mkdirs();
				archivoFinal.delete();

				boolean mergeOk = AppUtils.mergePdfs(files, archivoFinal);
				if (mergeOk) {
					//borro archivos temporales
					for (File tmpFile : files) {
						tmpFile.delete();
					}
					if (autoOpen) {
						AppUtils.openPdf(archivoFinal);
					}
				} else {
					return;
				}
			}

			// Only a reprint on a real printer does this: IMP_TICKET_VECES is read from the header
			// loaded at the start, before this call increments it. Each stored res_dataf row for
			// the ticket is turned into a Transaction, and the successful ones are passed to
			// PrinterHelper.processTransactions again.
			if (ticketPrinterId != -2 && resultSetTicket.getInt("IMP_TICKET_VECES") >= 1) {
				String sql = "SELECT * FROM res_dataf WHERE n_parte = " + ticketId;
				ResultSet res_dataf = connection.createStatement().executeQuery(sql);
				List<Map<String, String>> list = ResultSetUtils.toMapList(res_dataf);
				res_dataf.getStatement().close();
				for (Map<String, String> map1 : list) {
					Transaction transaction = Transaction.fromSqlDict(map1);
					if (transaction.successful()) {
						PrinterHelper.processTransactions(Arrays.asList(transaction), true, false, true, false, false, null);
					}
				}
			}
			// Segunda impresión, ahora con las líneas
			if (printWholeTicket) {
				// The inner call passes updatePrintCount false, so the counter rises only once per
				// outer call; both passes see the same count, which was read before that
				// increment.
				printTicketToFile(connection, ticketId, ticketPrinterId, false, false, autoOpen, overridePdf);
			}

			if (updatePrintCount) {
				// The counter is increased only after both passes have printed.
				connection.createStatement().execute("update p1011997 set IMP_TICKET_VECES=IMP_TICKET_VECES+1 where n_parte = " + ticketId);
			}
			// This is closed last because resultSetTicket is still read by the transaction reprint
			// and the counter check above.
			resultSetTicket.getStatement().close();


		} else {
			throw new RuntimeException("Ticket id " + ticketId + " no existe");
		}
	}

	/**
	 * Returns one row per payment method on the ticket, with IMPORTE, ENTREGA and CAMBIO summed
	 * per IDCOBRO and named from fcobros, in IDCOBRO order. The caller closes the Statement after
	 * fillPaymentFields has read the rows.
	 */
	private ResultSet queryPayments(Connection connection, int ticketId) throws SQLException {
		return connection.createStatement().executeQuery(
				"SELECT fcobros.NOMBRE NOMBRE, SUM(IMPORTE) IMPORTE, SUM(ENTREGA) ENTREGA, SUM(CAMBIO) CAMBIO," +
						"fcobros.tipo tipo" +
						" from cobros_p1" +
						" left join fcobros on fcobros.CODIGO=cobros_p1.IDCOBRO" +
						" where n_parte = " + ticketId +
						" GROUP BY IDCOBRO" +
						" ORDER BY IDCOBRO");
	}

	/**
	 * Reads the ticket header joined with operator, table, zone, workstation and order data;
	 * callers read only the first row. The diner average avoids dividing by zero: KILOMETROS 0
	 * gives 0, and TOTAL 50 with KILOMETROS 4 gives 12.50. Each folio subquery takes a single row
	 * with LIMIT 1 and no ordering. In MySQL, CONCAT returns NULL when the order join finds no
	 * row, so numero_pedido is then null.
	 */
	protected ResultSet queryTicket(Connection connection, int ticketId) throws SQLException {
		final String sql = "SELECT p1.*" +
				", IF(p1.KILOMETROS = 0, 0, ROUND(p1.TOTAL / p1.KILOMETROS, 2)) AS MEDIA_POR_COMENSAL" +
				", op.NOMBRE NOM_OPERARIO" +
				", ms.NOMBRE NOM_MESA" +
				", zn.NOMBRE NOM_ZONA, zn.TIPO TIPO_ZONA" +
				", pt.NOMBRE" +
				", CONCAT(y1.serie_ped, '/', y1.n_pedido) numero_pedido" +

				", (SELECT folio_id FROM tesipro_p1 WHERE n_parte = " + ticketId + " LIMIT 1) tesipro_folio_id" +
				", (SELECT folio_code FROM tesipro_p1 WHERE n_parte = " + ticketId + " LIMIT 1) tesipro_folio_code" +
				", (SELECT folio_name FROM tesipro_p1 WHERE n_parte = " + ticketId + " LIMIT 1) tesipro_folio_name" +

				" FROM p1011997 p1" +

				" LEFT JOIN detalles_pedido_p1 dtp ON (dtp.n_parte = p1.n_parte) \n" +
				"LEFT JOIN y1011997 y1 ON (y1.id = dtp.id_y1) \n" +

				"LEFT JOIN cl011997 op ON op.ID = p1.ID_DEFECTO" +
				" LEFT JOIN zonas zn ON zn.ID = p1.ID_SECCION" +
				" LEFT JOIN mesas ms ON ms.ID = p1.ID_SINTOMA" +

				" LEFT JOIN puestos pt ON pt.ID = p1.ID_PUESTO" +

				" WHERE p1.n_parte = " + ticketId;
		return connection.createStatement().executeQuery(sql);
	}

	/**
	 * Prints through printTicketToFile with the PDF opened automatically when the printer id is -2
	 * and no override path.
	 */
	public void printTicket(Connection connection, int ticketId, int ticketPrinterId, boolean printWholeTicket, boolean updatePrintCount) throws SQLException {
		printTicketToFile(connection, ticketId, ticketPrinterId, printWholeTicket, updatePrintCount, true, null);
	}
}
