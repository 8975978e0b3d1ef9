/*
 * Lists closed sales accounts (rows of p1011997 with ENLAZADO='S') for the current closing, a
 * chosen closing or one client, and acts on the selected account: reassign its payment method,
 * attach a client, create a full invoice, annul, print, email and show history. onCreate binds
 * views, adapters and listeners, then calls reloadAccounts. reloadAccounts builds one SQL query
 * from accountFilter, clientId, closingId and orderBy, fills the static accountRows matrix and
 * loads the lines of the first account into lines through loadLines. The list adapters read these
 * arrays. Listener and adapter objects receive this activity and share its package-visible
 * selection fields, which reloadAccounts resets to zero.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.ui.AlertDialogUtils;
import app.ui.ViewUtils;
import app.ui.ScreenUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;
import com.bratatix.tpvand2.dialogs.OptionsMenuItem;
import com.bratatix.tpvand2.tesipro.api.Folio;

import app.migration.DeviceFeatures;
import app.migration.ThemeApplier;

import filters.InvoiceFilters;

import app.folio.TesiproClient;
import app.exceptions.NotFoundException;

import app.ui2.SelectionCallback;
import app.ui2.MenuCallback;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.nornerex.InvoiceRegrouper;
import app.migration.TicketPrinter2;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import db.ConnectionUtils;

import app.model.ConstantTable;
import app.model.PaymentMethod;
import app.model.AccountLine;

import app.util.ParseUtils2;
import app.billing.PaymentMethodType;
import app.ui3.DrawableFactory;
import app.log.ErrorLog;
import weltetor.WeltetorValidator;

/**
 * Most state sits in package-visible fields because listener, adapter, dialog and runnable classes
 * are built with this activity and read or write those fields directly.
 */
public class ticketscerrados extends Activity  {

	private Button closeInvoiceButton;
	LinearLayout invoicePanel;
	private TextView hourView;
	private TextView numberView;
	private TextView roomView;
	private TextView tableView;
	private TextView amountView;
	private TextView paymentView;
	private TextView clientNameView;
	private TextView postView;
	private AmountEntry accountDialog;
	private TextView operatorView;
	private TextView conceptView;
	private ListView linesList;
	private TextView clientIdView;
	ListView accountsList;
	private TextView invoiceNameView;
	private TextView addressView;
	private TextView localityView;
	private TextView provinceView;
	private TextView postalCodeView;
	private TextView taxIdView;
	private TextView totalInvoiceView;
	private TextView totalLabelView;
	private TextView clientDetailsView;
	private EditText invoiceDateField;
	private EditText emailField;
	 
	Button invoiceDateButton;
	Button searchClientButton;
    Button invoiceButton;       	   
    /**
     * Gates menu option 11, which is refused when true, and decides whether showOptionsMenu offers
     * option 12 to email the A4 full invoice.
     */
    boolean alreadyInvoiced;
    private CheckBox printCheckBox;
	private String clientId;
    private CheckBox emailCheckBox;
    private Button printButton;
    /**
     * Static, so it is replaced on every onCreate and shared by all instances of this screen.
     */
    static DatabaseHelper dbHelper;
    /**
     * Holds the text of the last error shown by loadLines.
     */
    private String lastMessage = "";
    /**
     * Empty means the open closing, where ID_CIERRE is 0 or NULL. Any other value is used raw as
     * an ID_CIERRE, and the value "0" also turns on the post filter. It is set from the result of
     * request 10.
     */
    private String closingId = "";
    
    /**
     * One row per line of the displayed account, with 10 text columns written by loadLines.
     * lineCount tells the lines adapter how many rows are valid.
     */
    String[][] lines = new String[0][10];
    int lineCount = 0;
    
    /**
     * One row per account and 32 text columns. reloadAccounts never writes column 0. Columns used
     * elsewhere include: 1 N_PARTE, 9 total, 10 and 11 the formatted FECHA_FAC and FECHA_FIN, 15
     * PROVEEDOR, 19 OBSERVACI3, 23 CODCLIENTE, 24 ID_FACTURA, 25 pipe-joined per-method amounts
     * and 31 archivado.
     */
    static String[][] accountRows;
    int rowCount = 0;      
    
    /**
     * Two fixed decimals, for example 12.5 becomes "12.50"; used for totals, prices and payment
     * amounts.
     */
    private DecimalFormat moneyFormat  = new DecimalFormat("0.00");
    /**
     * onCreate lowers the minimum fraction digits to 0, so 2.0 prints as "2" and 1.25 as "1.25",
     * with at most three decimals.
     */
    private DecimalFormat quantityFormat  = new DecimalFormat("0.000");
	/**
	 * "0" means no account is selected. Every action that needs an account checks for it, and
	 * reloadAccounts resets it.
	 */
	String selectedAccountId = "0";
    String selectedDate = "";
    int selectedIndex = 0;    
    String selectedAccountNumber = "";
    
	/**
	 * Appended verbatim after ORDER BY in reloadAccounts. The header click listeners change it,
	 * along with orderColumn and orderDirection.
	 */
	String orderBy = "fecha_fin DESC";		
	String orderColumn = "fecha_fin";
	String orderDirection = "DESC";
	
	/**
	 * Search criteria set by the search dialog. Any non-empty field switches reloadAccounts from
	 * closing mode to searching all closings.
	 */
	InvoiceFilters accountFilter = new InvoiceFilters();
	
	// Escapa un texto para incluirlo entre comillas simples en SQL
	private static String sqlEscape(String text) {
		// Backslashes are doubled and single quotes are doubled, so a\b'c becomes a\\b''c. A null
		// input is returned as null.
		return text == null ? null : text.replace("\\", "\\\\").replace("'", "''");
	}
	
	// Convierte un texto en un literal numérico SQL
	private static String sqlNumber(String text) {
		// BigDecimal rejects anything that is not a number with NumberFormatException, and
		// toPlainString avoids exponent notation, so " 1e3 " becomes "1000". A null text fails on
		// trim.
		return new BigDecimal(text.trim()).toPlainString();
	}
	
	// Convierte una lista de números separados por comas en literales SQL
	private static String sqlNumberList(String text) {
		StringBuilder sb = new StringBuilder();
		// The limit of -1 keeps empty parts, so "1,,2" or a trailing comma yields an empty part
		// that sqlNumber rejects. "5, 7" becomes "5,7".
		for (String part : text.split(",", -1)) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(sqlNumber(part));
		}
		return sb.toString();
	}
	
	/**
	 * Rebuilds accountRows from the database and refreshes the accounts list. Filter values are
	 * validated before the try block, so a non-numeric number or amount filter throws out of this
	 * method. Query errors only show a toast, and the list is still notified.
	 */
	final void reloadAccounts() {		
		// The selection is cleared because row positions change after a reload. Callers that want
		// to keep a row restore selectedIndex themselves.
		selectedAccountId = "0";
		selectedAccountNumber = "0";
        selectedIndex = 0;
		ResultSet r = null;
		ResultSet zoneRs = null;
        Double total = 0.0;
        rowCount = 0;
        SimpleDateFormat dateFormat;
        
        // Parses FECHA_FAC and FECHA_FIN as read from the result set before they are reformatted
        // for display.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");		
        // Becomes 1 as soon as any filter is added. The closing restriction further down is
        // applied only while it is still 0.
        int filtros = 0;
        String andPosts = " ";		
        String filters = "";
        
		if (accountFilter.serie != null && accountFilter.serie.equals("") == false) {
			filters = filters + " AND p1.serie=" + ConnectionUtils.quoteString(accountFilter.serie) + " ";
			filtros = 1;				
		}		
		
		if (accountFilter.numbers != null && accountFilter.numbers.trim().equals("") == false) {		
			// The comma list becomes an IN clause, for example "5,7" gives p1.numero IN (5,7).
			filters = filters + " AND p1.numero IN ("+sqlNumberList(accountFilter.numbers)+") ";
			filtros = 1;
		}
		
		if (accountFilter.numberFrom != null && accountFilter.numberFrom.equals("") == false) {
			filters = filters + " AND p1.numero>="+sqlNumber(accountFilter.numberFrom)+" ";
			filtros = 1;
		}
		
		if (accountFilter.numberTo != null && accountFilter.numberTo.equals("") == false) {
			filters = filters + " AND p1.numero<="+sqlNumber(accountFilter.numberTo)+" ";
			filtros = 1;
		}
		if (accountFilter.amount != null && accountFilter.amount.equals("") == false) {
			// Matches totals closer than 0.01 to the given amount, so "12.5" finds 12.499 but not
			// 12.51.
			filters = filters + " AND ABS( p1.total - "+sqlNumber(accountFilter.amount)+") < 0.01 ";
			filtros = 1;
		}
		if (accountFilter.amountFrom != null && accountFilter.amountFrom.equals("") == false) {
			filters = filters + " AND p1.total >= "+sqlNumber(accountFilter.amountFrom)+" ";
			filtros = 1;
		}
		if (accountFilter.amountTo != null && accountFilter.amountTo.equals("") == false) {
			filters = filters + " AND p1.total <= "+sqlNumber(accountFilter.amountTo)+" ";
			filtros = 1;
		}
		if (accountFilter.text != null && accountFilter.text.equals("") == false) {
			filters = filters + " AND p1.observaci2 LIKE '%" + sqlEscape(accountFilter.text) + "%' ";
			filtros = 1;			
		}
		if (accountFilter.dateFrom != null) {			
			// Date bounds cover whole days, from 00:00:00 of dateFrom to 23:59:59 of dateTo.
			filters = filters + " AND p1.fecha_fin >= "+ SqlUtils.dateTimeValue(accountFilter.dateFrom, "00:00:00") + " ";
			filtros = 1;						
		}
		
		if (accountFilter.dateTo != null) {
			filters = filters + " AND p1.fecha_fin <= " + SqlUtils.dateTimeValue(accountFilter.dateTo, "23:59:59") + " ";
			filtros = 1;						
		}
		
		String andClient;
		String andClientSub;
		String andClosing;
						
		// Client mode. tmp_cuentas_cliente collects the accounts whose CODCLIENTE is the client,
		// plus the accounts whose linked invoice carries the client but whose own CODCLIENTE
		// differs, so no account appears twice. The closing restriction is dropped, so all
		// closings are searched.
		if (PrinterHelper.nullToEmpty(clientId).equals("0") == false) {			
			// Cuentas del cliente: las suyas y las facturadas a su nombre
			DatabaseHelper.execute("DROP TEMPORARY TABLE IF EXISTS tmp_cuentas_cliente");						
			DatabaseHelper.execute(
					"CREATE TEMPORARY TABLE tmp_cuentas_cliente AS SELECT p1.n_parte FROM p1011997 p1 LEFT JOIN v1011997 v1 ON (v1.id = p1.id_factura) WHERE p1.ENLAZADO='S' AND p1.CODCLIENTE='"+clientId+"'\n" + 
							"UNION ALL \n" + 
							"SELECT p1.n_parte FROM p1011997 p1 LEFT JOIN v1011997 v1 ON (v1.id = p1.id_factura) WHERE p1.ENLAZADO='S' AND v1.CODCLIENTE='"+clientId+"' AND (NOT (p1.CODCLIENTE = '"+clientId+"'))\n");

			// A second copy is made because the final statement refers to the account set twice,
			// once in the payments subquery and once in the outer WHERE, and a MySQL TEMPORARY
			// table cannot be opened twice in one statement.
			DatabaseHelper.execute("DROP TEMPORARY TABLE IF EXISTS tmp_cuentas_cliente2");			
			DatabaseHelper.execute("CREATE TEMPORARY TABLE tmp_cuentas_cliente2 AS SELECT * FROM tmp_cuentas_cliente");						
			andClient =" AND p1.n_parte IN (SELECT n_parte from tmp_cuentas_cliente2)";
			andClientSub = " AND n_parte IN (SELECT n_parte from tmp_cuentas_cliente)";
			andClosing = "";
		} else {
			// Without client or filters, only accounts of the current closing (closingId empty) or
			// of the chosen closing are listed. With any filter, every closing is searched.
			if (filtros==0) {
				if (closingId.equals("")) {
					andClosing = "AND (ID_CIERRE=0 OR ID_CIERRE IS NULL)";
				} else
					andClosing = "AND (ID_CIERRE="+closingId+")";
			} else
				andClosing = "";
			andClientSub = "";
			andClient = "";
		}				
		
		// The post filter from pendientes.postFilter is inserted only when closingId is exactly
		// "0". With the default empty closingId, andPosts stays blank.
		String puestos = "";
		if (PrinterHelper.nullToEmpty(pendientes.postFilter).equals("") == false)
			puestos = " AND ID_PUESTO IN (" + pendientes.postFilter + ")";
		
		if (closingId.equals("0"))
			 andPosts = " "+puestos+" ";	
		try {
			// filtro uses unqualified columns for the subquery on p1011997 inside the payments
			// query. filtro2 qualifies them with p1 for the outer query, where the extra filters
			// are appended.
			String filtro = "((ENLAZADO='S') " +
					andClosing + andPosts + andClientSub + ")";
			
			String filtro2 = "((p1.ENLAZADO='S') " +
					andClosing + andPosts + andClient + ")";
			
			String campos="n_parte AS n_parte_cp1";
			String dataphone_change_bote="";
			String dataphone_change_bote_num="";
			// For each payment method code, for example "01", adds six aggregate columns:
			// fc_01_num, fc_01_importe, fc_01_entrega, fc_01_cambio, fc_01_boteDorrevex and
			// fc_01_numBoteDorrevex. Both helper strings are reassigned on every pass, so only
			// DORREVEX methods sum CAMBIO into the last two columns. For every other method those
			// columns sum 0.
			for (PaymentMethod fc : pendientes.paymentMethods) {
				if (fc.getType() == PaymentMethodType.DORREVEX) {
					dataphone_change_bote = "CAMBIO";
					dataphone_change_bote_num = "IF(CAMBIO <> 0, 1, 0)";
				} else {
					dataphone_change_bote = "0";
					dataphone_change_bote_num = "0";					
				}
				
				campos = campos + ", COUNT(IF(IDCOBRO = '" + fc.getCode() + "', 1, null)) AS fc_"+fc.getCode()+"_num\n";				
				campos = campos + ", SUM(IF(IDCOBRO = '" + fc.getCode() + "', IMPORTE, 0)) AS fc_"+fc.getCode()+"_importe\n";
				campos = campos + ", SUM(IF(IDCOBRO = '" + fc.getCode() + "', ENTREGA, 0)) AS fc_"+fc.getCode()+"_entrega\n";
				campos = campos + ", SUM(IF(IDCOBRO = '" + fc.getCode() + "', CAMBIO, 0)) AS fc_"+fc.getCode()+"_cambio\n";		
				
				// importe y número de botes del datáfono
				campos = campos + ", SUM(IF(IDCOBRO = '" + fc.getCode() + "', "+ dataphone_change_bote + ", 0)) AS fc_"+fc.getCode()+"_boteDorrevex\n";
				campos = campos + ", SUM(IF(IDCOBRO = '" + fc.getCode() + "', "+ dataphone_change_bote_num + ", 0)) AS fc_"+fc.getCode()+"_numBoteDorrevex\n";
			}
			// Groups cobros_p1 by account, so each account joins at most one row of payment
			// totals, and accounts with no payments get NULLs, which getDouble reads as 0.
			String paymentsQuery = "SELECT " +				
			campos
			+ " FROM cobros_p1 "
			+ "WHERE n_parte IN (SELECT n_parte FROM p1011997 WHERE ("+filtro+")) "
			+ "GROUP BY n_parte_cp1 ORDER BY n_parte_cp1 ";
					    
		    String sqlx =	"SELECT " + 	
		    "op.nombre nombre_operario, " + 		    		    
		    "ms.nombre nombre_mesa, " + 		    
		    "ms.numero numero_mesa, " + 		    		    		    		    		    
		    		"p1.SERIE, p1.NUMERO, p1.N_PARTE, p1.FECHA_FAC, p1.FECHA_FIN, p1.PROVEEDOR, p1.ID_SECCION, \n" + 
		            "p1.ID_SINTOMA, p1.ID_DEFECTO, p1.OBSERVACI2, p1.KILOMETROS, p1.TOTAL,  p1.IMPORTE, p1.IDCOBRO, \n" + 
		            "concat(v1.SERIE,'/',v1.N_FACTURA) Numero_Factura_completa, v1.proveedor Nombre_Factura_completa, \n" + 
		            "p1.ID_PUESTO, p1.PUNTOVENTA, p1.IDCOBRO, p1.OBSERVACI3, p1.PDACONFLICTO, p1.TIPO, p1.CODCLIENTE, p1.archivado, p1.ID_FACTURA, \n" + 					            
		            "cp1.* \n" + 
		            " from p1011997 p1 left join ( \n"+
		            paymentsQuery+") cp1 ON (cp1.n_parte_cp1 = p1.n_parte) " +
		            "left join mesas ms on ms.id=p1.id_sintoma " +
		            "left join cl011997 op on op.id=p1.id_defecto " +												
					"left join v1011997 v1 on v1.id = p1.id_factura " +															
					"where ("+filtro2+filters+")" +
					" order by " + orderBy;		    
		    
			// The temporary tables are dropped right after this query because the result set
			// already holds the rows.
			r = DatabaseHelper.query(sqlx);
			
			if (PrinterHelper.nullToEmpty(clientId).equals("0") == false) {			
				DatabaseHelper.execute("DROP TEMPORARY TABLE IF EXISTS tmp_cuentas_cliente");
				DatabaseHelper.execute("DROP TEMPORARY TABLE IF EXISTS tmp_cuentas_cliente2");				
			}
			
			// The result set is walked once to count rows and size accountRows, then rewound with
			// beforeFirst. This needs a scrollable result set from DatabaseHelper.query.
			if (r != null) {
				int cnt = 0;
				while (r.next() == true) {
					cnt++;
				}
				
				accountRows = new String[cnt][32];
				int index = 0;
				r.beforeFirst();
				while (r.next() == true) {
					
					zoneRs = null;
					
					String id_seccion;
										
					if (r.getString("ID_SECCION") != null)
						id_seccion = r.getString("ID_SECCION");	
					else 
						id_seccion = "";												
					
					// One zone lookup per account. When no zone matches, the rate column defaults
					// to "0" and the zone name to "".
					zoneRs = DatabaseHelper.query("SELECT nombre, TARIFA from zonas where ID='" + id_seccion + "'");		
					boolean hay_seccion = zoneRs.next();
					
					rowCount = rowCount + 1;
					accountRows[index][1] = r.getString("N_PARTE");
					accountRows[index][2] = r.getString("ID_SECCION");
					accountRows[index][3] = r.getString("ID_SINTOMA");
					accountRows[index][4] = r.getString("OBSERVACI2");
					if (accountRows[index][4] == null)
						accountRows[index][4] = "";		
					
					if (hay_seccion) {
						accountRows[index][5] = zoneRs.getString("TARIFA");
						accountRows[index][6] = zoneRs.getString("NOMBRE");
					} else {
						accountRows[index][5] = "0";	
						accountRows[index][6] = "";
					}
					
					if (r.getString("nombre_mesa") != null)
						accountRows[index][7] = r.getString("nombre_mesa");
					else
						accountRows[index][7] = "";
						
					accountRows[index][8] = "q1";
					accountRows[index][9] = moneyFormat.format(r.getDouble("TOTAL"));
					// A null or unparseable date throws into the catch below, which leaves later
					// rows of accountRows null while rowCount already counts the failed row.
					Date date = dateFormat.parse(r.getString("FECHA_FAC"));
					accountRows[index][10] = pendientes.dateTimeFormat.format(date);
					date = dateFormat.parse(r.getString("FECHA_FIN"));
					accountRows[index][11] = pendientes.dateTimeFormat.format(date);
					accountRows[index][12] = r.getString("SERIE") + "/" + r.getString("NUMERO");
					total = total + r.getDouble("TOTAL");
					accountRows[index][13] = PrinterHelper.nullToEmpty(r.getString("ID_DEFECTO"));
					accountRows[index][14] = r.getString("nombre_operario");				
					accountRows[index][15] = r.getString("PROVEEDOR");
					accountRows[index][16] = r.getString("ID_PUESTO");
					accountRows[index][17] = r.getString("PUNTOVENTA");
					accountRows[index][18] = r.getString("IDCOBRO");
					accountRows[index][19] = PrinterHelper.nullToEmpty(r.getString("OBSERVACI3"));
					accountRows[index][20] = PrinterHelper.nullOrEmptyToZero(r.getString("KILOMETROS"));
					accountRows[index][21] = PrinterHelper.nullOrEmptyToZero(r.getString("PDACONFLICTO"));
					accountRows[index][22] = PrinterHelper.nullOrEmptyToZero(r.getString("TIPO"));
					accountRows[index][23] = PrinterHelper.nullOrEmptyToZero(r.getString("CODCLIENTE"));
					accountRows[index][24] = PrinterHelper.nullOrEmptyToZero(r.getString("ID_FACTURA"));
					accountRows[index][25] = ""; //Importe
							
					double impEntregado = 0;
				    double cambio = 0;
				    double dorrevex_cambio = 0;
				    
					// Only active methods are included, in the order of pendientes.paymentMethods.
					// onCreate uses the same rule to build the column headers, so column 25 lines
					// up with them. For example, two active methods paying 10 and 0 give
					// "10.00|0.00". Inactive methods are also left out of the totals in columns 26
					// to 28.
					for (PaymentMethod fc : pendientes.paymentMethods) {
						if (fc.isActive() == false)
							continue;					
						
						double importe = 0;						
					    					    
						importe = importe + r.getDouble("fc_"+fc.getCode()+"_importe");
						
						if (accountRows[index][25].length() > 0) 
							accountRows[index][25] = accountRows[index][25] + "|";
							
						accountRows[index][25] = accountRows[index][25] + moneyFormat.format(importe);
												
						impEntregado += r.getDouble("fc_"+fc.getCode()+"_entrega");													
						
						// Change returned through DORREVEX methods goes to column 28, and change
						// from all other methods goes to column 27.
						if (fc.getType() == PaymentMethodType.DORREVEX) {																	
							dorrevex_cambio = dorrevex_cambio + r.getDouble("fc_"+fc.getCode()+"_cambio");							
						} else {
							cambio = cambio + r.getDouble("fc_"+fc.getCode()+"_cambio");
						}
					}
					
					accountRows[index][26] = ""+moneyFormat.format(impEntregado);
					accountRows[index][27] = ""+moneyFormat.format(cambio);
					accountRows[index][28] = ""+moneyFormat.format(dorrevex_cambio);
					
					accountRows[index][29] = PrinterHelper.nullToEmpty(r.getString("Nombre_Factura_completa"));
					accountRows[index][30] = PrinterHelper.nullToEmpty(r.getString("Numero_Factura_completa"));
					accountRows[index][31] = "" + r.getInt("archivado");
					
					index++;				
					// Only the first account's lines are loaded, so the lines panel matches row 0
					// after a reload.
					if (index == 1) {
						loadLines(r.getString("N_PARTE"));
					}
					
					// Closed on each pass because a new zone result set is opened per row. The
					// finally block covers the one open when an exception interrupts the loop.
					zoneRs.close();
				}
				
				r.close();
			}
			
		}
		catch (Exception e) {		    	
	    	ToastUtils.showToast("q1XSW22_my " + e.toString());
	    }
		finally {
			DbUtils.closeQuietly(zoneRs);
			DbUtils.closeQuietly(r);
		}
		
		((BaseAdapter)accountsList.getAdapter()).notifyDataSetChanged();        
	}

	/**
	 * Reverses the TESIPRO charges of account nParte on the given connection. It throws
	 * IllegalArgumentException when the sale does not exist. When TESIPRO is enabled, it reads the
	 * account lines once, then for each tesipro_p1 row fetches the folio and posts that row's
	 * amount with true as the fifth argument and the sale's kilometros value. A failure on one
	 * folio is logged as an E_TESIPRO incident and shown to the user, and the loop goes on with
	 * the next folio.
	 */
	final void cancelTesiproCharge(Connection connection, int nParte, int company, String userCode, int module) throws SQLException {
		Statement st = null, st2 = null, st3 = null;
		try {
		st = connection.createStatement();
		ResultSet rs = st.executeQuery(
				"select * from p1011997 where N_PARTE=" + nParte);
		
		// first() positions on the sale row, which stays current for the later read of kilometros.
		if (rs.first() == false) {
			throw new IllegalArgumentException("No existe la venta: " + nParte);
		}			
		
		if (ConstantTable.TESIPRO_ACTIVO.isEnabled()) {			
			TesiproClient t = new TesiproClient();		
			st2 = connection.createStatement();
			ResultSet rs2 = st2.executeQuery(
					"SELECT * FROM tesipro_p1 WHERE n_parte = " + nParte);
			st3 = connection.createStatement();
			ResultSet rs3 = st3.executeQuery(
					"SELECT * FROM p2011997 WHERE n_parte = " + nParte);
			List<AccountLine> accountLines = new ArrayList<AccountLine>();
			while (rs3.next()) {
				accountLines.add(AccountLine.fromResultSet(rs3));
			}
			while (rs2.next()) {			
				String id_folio = rs2.getString("folio_id");
				String codigo_folio = rs2.getString("folio_code");
				String nombre_folio = rs2.getString("folio_name");				
				double importe = rs2.getDouble("importe");
				
				try {
					Folio folio = t.fetchFolio(id_folio);
					t.postCharge(connection, company, userCode, module, true, importe, rs.getInt("kilometros"), accountLines, folio);					
				} catch (NotFoundException e ) {
					PrinterHelper.logIncident(
							connection, "E_TESIPRO", "NO SE PUDO ANULAR CUENTA, EL FOLIO NO EXISTE (PROBABLEMENTE EL CLIENTE YA HA HECHO CHECKOUT)", 
							"CODIGO FOLIO: " + codigo_folio + ", NOMBRE FOLIO: " + nombre_folio,							
							"ID FOLIO: " + id_folio,
							nParte, importe, 0, true, Log.getStackTraceString(e));
					
					AlertDialogUtils.showMessageNoContext("No se ha podido anular en TESIPRO la cuenta indicada, dado que el folio ya no es accesible en el sistema. Posiblemente se deba a que el cliente ya ha salido del hotel. Deber\u00e1 anular el importe del folio manualmente en TESIPRO.");
				} catch (Exception e) {
				
					PrinterHelper.logIncident(
							connection, "E_TESIPRO", "NO SE PUDO ANULAR CUENTA", 
							"CODIGO FOLIO: " + codigo_folio + ", NOMBRE FOLIO: " + nombre_folio,							
							"ID FOLIO: " + id_folio,
							nParte, importe, 0, true, Log.getStackTraceString(e));
					
					AlertDialogUtils.showMessageNoContext("No se ha podido anular en TESIPRO la cuenta indicada. Deber\u00e1 anular el importe del folio manualmente en TESIPRO.");
				}
			}														
		}		
		} finally {
			DbUtils.closeQuietly(st3);
			DbUtils.closeQuietly(st2);
			DbUtils.closeQuietly(st);
		}
	}
		
	/**
	 * Starts the client search screen with buscando "S". Request code 3 makes onActivityResult
	 * assign the chosen client to the selected account and reprint.
	 */
	private void openClientSearch(String text) {		
		
		Intent intent = new Intent(this, clientes.class);	    			
		intent.putExtra("buscando", "S");
		startActivityForResult(intent, 3);		

	}
	
	/**
	 * Same search, but request code 33 only fills the full-invoice panel with the chosen client's
	 * data.
	 */
	final void openClientSearchForResult(String text) {		
		
		Intent intent = new Intent(this, clientes.class);	    			
		intent.putExtra("buscando", "S");		
		startActivityForResult(intent, 33);						
	}
	
	/**
	 * Returns true, after showing a warning, as soon as any payment used by the account is a
	 * TESIPRO method, or a DORREVEX or CAJON_AUTOMATICO method that uses a peripheral while that
	 * peripheral is enabled in ConstantTable. A negative id or an SQLException returns false, so
	 * the change is allowed.
	 */
	private boolean hasLockedPaymentMethod(int nParte) {
		
		if (nParte < 0)
			return false;
		
		ResultSet rs = null;
		
		try {
		
			rs = DatabaseHelper.statement().executeQuery(
					"SELECT DISTINCT "
							+ "fc.tipo AS tipo, "
							+ "fc.usa_periferico AS usa_periferico "
							
							+ "FROM cobros_p1 AS cp1 "
							+ "JOIN fcobros AS fc ON (fc.codigo = cp1.idcobro) "
							+ "WHERE cp1.n_parte = " + nParte
					); // Tipos de las formas de cobro usadas en la cuenta
			
			while (rs.next()) {
				
				final int tipo = rs.getInt("tipo");				
				boolean usa_periferico = rs.getInt("usa_periferico") != 0;							
				
				if (tipo == PaymentMethodType.TESIPRO.value) {
					PrinterHelper.reportError("AVISO", "No se puede cambiar la forma de cobro de una cuenta cobrada por TESIPRO.\n\nDebera anularla y crearla de nuevo.");
					return true;
				} else if (tipo == PaymentMethodType.DORREVEX.value) {
					if (usa_periferico && ConstantTable.hasCardTerminal.isEnabled()) {
						PrinterHelper.reportError("AVISO", "No se puede cambiar la forma de cobro de una cuenta cobrada por DATÁFONO.\n\nDebera anularla y crearla de nuevo.");
						return true;
					}
				}
				else if (tipo == PaymentMethodType.CAJON_AUTOMATICO.value) {
					if (usa_periferico && ConstantTable.autoCashDrawerType.getIntValue() != 0) {
						PrinterHelper.reportError("AVISO", "No se puede cambiar la forma de cobro de una cuenta cobrada por CAJÓN AUTOMÁTICO.\n\nDebera anularla y crearla de nuevo.");
						return true;
					}
				}
			}
		} catch (SQLException e) {
			ErrorLog.e("Error comprobando si hay forma cobro prohibida para correccion forma cobro", e);			
		}
		finally {
			DbUtils.closeQuietly(rs);
		}
		
		return false;
	}
	
	/**
	 * Fills lines with the account's lines ordered by NUM, using the same count-then-rewind pass
	 * as reloadAccounts. If the query returns null, the previous lines are kept. Errors are kept
	 * in lastMessage and shown as a toast.
	 */
	final void loadLines(String part) {
		try {			
			ResultSet r = DatabaseHelper.query(
				    "SELECT p2.NUM, p2.DESCRIP, p2.CANTIDAD, p2.PRE_VENT, p2.IMPORTE, p2.NOMBRE, p2.REPAR, p2.PUESTO, p2.VALORINVITADO, cl.NOMBRE OPERARIO from p2011997 p2 "
				   +"left join cl011997 cl on (cl.ID=p2.OPERARIO) "
				   		+ "WHERE N_PARTE='" + part + "' ORDER BY NUM");			
			
			Integer index = 0;
			if (r == null) {
				return;
			}
			
			Integer count = 0;
			while (r.next() == true) {
				count++;
			}

			lines = new String[count][10]; 			
			r.beforeFirst();
			while(r.next() == true) {				
				// Columns: 0 NUM, 1 description, 2 quantity, 3 unit price, 4 amount, 5 REPAR, 6
				// VALORINVITADO, 7 operator name, 8 PUESTO, 9 NOMBRE.
				lines[index][0] = r.getString("NUM");
				lines[index][1] = r.getString("DESCRIP");
				lines[index][2] = quantityFormat.format(r.getDouble("CANTIDAD"));
				lines[index][3] = moneyFormat.format(r.getDouble("PRE_VENT"));
				lines[index][4] = moneyFormat.format(r.getDouble("IMPORTE"));
				lines[index][5] = r.getString("REPAR");
				lines[index][6] = moneyFormat.format(r.getDouble("VALORINVITADO"));
				lines[index][7] = r.getString("OPERARIO");
				lines[index][8] = r.getString("PUESTO");
				lines[index][9] = r.getString("NOMBRE");
				index++;
			}
			lineCount = index;
			((BaseAdapter)linesList.getAdapter()).notifyDataSetChanged();
			r.close();

		} catch (Exception e) {
			lastMessage = "Cargarmesas " + e.toString();
			ToastUtils.showToast(lastMessage);
		}
	
	}
	/**
	 * Requires the CAMBFCCTA permission. The header IDCOBRO and every payment row of the account
	 * are set to the new code, so an account paid with several methods ends up with a single
	 * method. The reload then clears the selection.
	 */
	private void changePaymentMethod(String fc_id) {
		
		boolean access_ok = DatabaseHelper.hasAccess(this, "CAMBFCCTA");
		
		if (access_ok == false)
			return;
		
		try {
			DatabaseHelper.execute("UPDATE p1011997 set IDCOBRO="+SqlUtils.quote(fc_id)+" WHERE N_PARTE="+selectedAccountNumber);		
			DatabaseHelper.execute("UPDATE cobros_p1 set IDCOBRO="+SqlUtils.quote(fc_id)+" WHERE N_PARTE="+selectedAccountNumber);						
			reloadAccounts();
			((BaseAdapter)accountsList.getAdapter()).notifyDataSetChanged();
		} catch (Exception e) {
			ErrorLog.e("Error cambiando forma de cobro", e);
			PrinterHelper.reportError("AVISO", "Error cambiando la forma de cobro: " + e.toString());
			reloadAccounts();
		}		
	}
	
	/**
	 * Opens AmountEntry without a title bar. DinersListener receives the entered value.
	 */
	private void showAccountDialog() {
		accountDialog = new AmountEntry(this, "3", 0.0, null, new DinersListener(this));
		accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		accountDialog.show();  	
	}	
	
    /**
     * Edits column 19 (OBSERVACI3) of the selected row through TextInputDialog.
     * TicketObservationCallback handles the new text.
     */
    private void showObservation() {
    	if (selectedAccountId.equals("0")) {
    		PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
    		return;
    	} 
    	
    	final TextInputDialog ex = new TextInputDialog(this, 
    			accountRows[selectedIndex][19], 
				2, new TicketObservationCallback(this));
    	ex.show();   			      	
    } 
    

	/**
	 * Creates a full invoice for the selected account and the client in the invoice panel. It
	 * stops with a message when the invoice date does not parse, when the client id is 1, or when
	 * the account's date (selectedDate, dd/MM/yy HH:mm) is older than the limit. It then prints or
	 * emails as ticked, reloads, restores selectedIndex and closes the panel by clicking its close
	 * button. Errors are logged and reported.
	 */
	final void createFullInvoice() {
		try {
			int one = 1;
			
			int selIx = selectedIndex;
			
			Date date;
			try {
				date = PrinterHelper.dateFormat.parse(invoiceDateField.getText().toString());
			} catch (Exception e) {
				AlertDialogUtils.showErrorNoContext("La fecha especificada no es valida.");
				return;
			}
				
			// Client id 1 is refused, the same code annulTicket treats as not eligible for
			// renouncing.
			if (ParseUtils2.parseIntOrNull(clientIdView.getText().toString()) == one) {				
				AlertDialogUtils.showErrorNoContext("Debe seleccionar un cliente");
				return;
			}
			
			try {
				final SimpleDateFormat mensaje_date = new SimpleDateFormat("dd/MM/yy HH:mm");
				Date fechaCuenta = mensaje_date.parse(selectedDate);
				// The limit is today minus four years plus one day. Today D/M/Y gives D+1/M/Y-4,
				// and accounts dated before that are refused.
				Calendar cal = Calendar.getInstance();
				int day = cal.get(Calendar.DATE);
				int month = cal.get(Calendar.MONTH)+1;
				int year = cal.get(Calendar.YEAR)-4;
		        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		        
		        Calendar calendar = Calendar.getInstance();
		        calendar.setTime(sdf.parse(String.format("%d/%d/%d", day, month, year)));
		        calendar.add(Calendar.DATE, 1);
		        Date fechaMinima4anos = calendar.getTime();
		        
		        boolean demasiadoAntigua = fechaCuenta.before(fechaMinima4anos);
		        
		        if (demasiadoAntigua) {
		        	AlertDialogUtils.showErrorNoContext("No puede seleccionar para facturar una factura simplificada de m\u00e1s de 4 a\u00f1os.");
		        	return;
		        }		        			
			}
			catch (ParseException ex) {
				// A bad selectedDate becomes a RuntimeException, which the outer catch logs and
				// reports.
				throw new RuntimeException(ex);
			}
			
			String fechaFactura = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(date);
				
			// Builds the invoice from a one-element list holding the selected account id and the
			// client id read from the panel.
			PrinterHelper.createInvoiceFromParts(
					Arrays.asList( 
							ParseUtils2.parseIntOrNull(selectedAccountId)
							),
					ParseUtils2.parseIntOrNull(clientIdView.getText().toString()),
					null,
					false
					);				
			
			if (printCheckBox.isChecked()) {
				
				// The first radio button prints with false, the second with true. If neither is
				// checked, nothing prints even when printing is ticked.
				if (((RadioButton)findViewById(R.id.radioButton)).isChecked())
					PrinterHelper.printAccountInvoice(selectedAccountId, false);
				if (((RadioButton)findViewById(R.id.radioButton2)).isChecked())
					PrinterHelper.printAccountInvoice(selectedAccountId, true);			
			}
			if (emailCheckBox.isChecked()) {
				if(PrinterHelper.nullToEmpty(emailField.getText().toString()).equals("")) {
					AlertDialogUtils.showErrorNoContext("No se ha indicado una direcci\u00f3n de correo electr\u00f3nico");
				} else {
					boolean enviado = false;
					enviado = PrinterHelper.sendInvoiceByEmail(ParseUtils2.parseIntOrNull(selectedAccountId), emailField.getText().toString());
					if (enviado == false) {
						AlertDialogUtils.showErrorNoContext("Error enviando email");
					}											
				}						
			}	    	    

			// The reload resets the selection, so only selectedIndex is put back.
			// selectedAccountId and selectedAccountNumber stay at their reset values.
			reloadAccounts();
			((BaseAdapter)accountsList.getAdapter()).notifyDataSetChanged();
			selectedIndex = selIx;
			
			closeInvoiceButton.performClick();
		} 
		catch (Exception e) {
			ErrorLog.e("Error creando factura completa (2)", e);
			
			PrinterHelper.reportError("Aviso", 
					"Error creando factura completa automatica (2): " + e.toString());
		}		
	}
	
	/**
	 * Builds one 100dp-wide, right-aligned, bold, single-line header cell that is ellipsized when
	 * too long. setTextSize(float) takes scaled pixels (sp), so 14 means 14sp.
	 */
	final TextView createPaymentHeaderView(String nom, int pixels) {
		TextView result = new TextView(this);										
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())), LinearLayout.LayoutParams.MATCH_PARENT);
		lp.rightMargin = ScreenUtils.dpToPx(7.0);
		result.setLayoutParams(lp);										
		result.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		result.setTextSize(pixels);
		result.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		result.setMaxLines(1);
		result.setSingleLine(true);
		result.setEllipsize(TextUtils.TruncateAt.END);
		result.setTextColor(ThemeApplier.getListTextColor());
		result.setText(nom);
		return result;
	}

	
	/**
	 * Asks whether to issue a full or simplified invoice through the dialog_confirm activity. OK
	 * means full and cancel means simplified. The static listener must be set before the activity
	 * starts, because the dialog reports through it and not through an activity result.
	 */
	final void askInvoiceType() {
		String titulo = this.getString(R.string.DIALOG_ELEGIR_FACTURA_TITLE);
		StringBuilder b = new StringBuilder();					
		b.append(this.getString(R.string.DIALOG_ELEGIR_FACTURA_MSG));
				
        Intent intent = new Intent(this, dialog_confirm.class);        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        intent.putExtra("titulo", PrinterHelper.nullToEmpty(titulo));
        intent.putExtra("mensaje", PrinterHelper.nullToEmpty(b.toString()));
        
        intent.putExtra("ok_btn", this.getString(R.string.DIALOG_ELEGIR_FACTURA_BTN_COMPLETA));
        intent.putExtra("cancel_btn", this.getString(R.string.DIALOG_ELEGIR_FACTURA_BTN_SIMP));
        intent.putExtra("colores_app", true);
        
        dialog_confirm.setListener(new InvoiceTypeListener(this));        
		startActivity(intent);
		
	}
	
	/**
	 * Sums the amounts of the account's payments whose method type is CAJON_AUTOMATICO. Payments
	 * with codes not found in pendientes.paymentMethods are ignored. For example, payments of 5
	 * (CAJON_AUTOMATICO) and 10 (another type) give 5.0. A negative id or an SQL error gives 0.0.
	 */
	private double cashDispenserTotal(int parte) {
		
		if(parte < 0)
			return 0.0;
		
		double res = 0.0;
		
		ResultSet rs = null;
		try {			
			rs = DatabaseHelper.statement().executeQuery(
					"SELECT "
							+ "idcobro, "
							+ "importe "
							
							+ "FROM cobros_p1 "
							+ "WHERE n_parte = " + parte
					);
			
			while(rs.next()) {
				
				final String fcId = rs.getString("idcobro");				
				final PaymentMethod cobro = PaymentMethod.find(pendientes.paymentMethods, fcId);
								
				if (cobro != null) {
					if (cobro.getType() == PaymentMethodType.CAJON_AUTOMATICO) {
						res += rs.getDouble("importe");
					}						
				}		     
			}
		} catch (SQLException e) {
			PrinterHelper.logException("TC-VSNPDDCA-1", e);
			return 0.0;
		} finally {
			DbUtils.closeQuietly(rs);
		}	
		
		return res;
	}
	
	/**
	 * True when cu011997 holds at least one row whose Id_cabecera is the account. A negative id or
	 * an SQL error gives false.
	 */
	private boolean hasDeferredPayments(int parte) {
		
		if(parte < 0)
			return false;
		
		ResultSet rs = null;
		int debtCount = 0;
		try{
			rs = DatabaseHelper.statement().executeQuery("SELECT * from cu011997 WHERE Id_cabecera = " + parte);
			while (rs.next()) {
				debtCount++;
			}
		} catch (SQLException e) {
			PrinterHelper.logException("TC-VSNPDFFF-1", e);
			return false;
		} finally {
			DbUtils.closeQuietly(rs);
		}
		
		return debtCount > 0;
	}
	
	/**
	 * Prints the text-only template for a failed cash dispense. The map keys must match the names
	 * the template reads, and the first argument is -1.
	 */
	public static void sendCashDispenseError(String invoiceNumber, double moneyToDispense, double moneyDispensed, String errorMsg) {		
		Map<String, Object> data = new HashMap<>();
		
		data.put("fecha", new Date());
		data.put("numeroFactura", invoiceNumber);
		data.put("error", errorMsg);
		data.put("moneyToDispense", moneyToDispense);
		data.put("moneyDispensed", moneyDispensed);
		
		PrinterHelper.printTemplate(
				-1,
				"cajonautomatico_devolucion_solotexto",	
				data, 
				true,
				false,
				false
				);
	}
	
	/**
	 * Runs company, client, certificate and license checks in order and stops silently at the
	 * first one that fails. It then checks the annul setting and the ANULARTICK permission before
	 * opening AnnulTicketDialog.
	 */
	final void annulTicket() {	

		final String accountClientId = accountRows[selectedIndex][23];
		// An unparsable client code falls back to 1, which makes renunciar false.
		final int clientCode = ParseUtils2.parseIntLenient(accountClientId, 1);
			
		// Solo se renuncia con un cliente no genérico y una cuenta sin archivar
		final boolean renunciar = clientCode > 1 && ParseUtils2.parseIntLenient(accountRows[selectedIndex][31], 0) != 1;
		
		if (!InvoiceRegrouper.validateCompanyData()) {
			return;
		}
		
		if (!WeltetorValidator.checkCompanyData()) {
			return;
		}
		
		if (!InvoiceRegrouper.checkCode(clientCode)) {
			return;
		}
		
		if (!WeltetorValidator.checkClientVerbose(clientCode)) {
			return;
		}
		
		if (!InvoiceRegrouper.isCertificateValid()) {
			return;
		}
		
		if (!WeltetorValidator.checkLicense()) {
			return;
		}
		
		if (!WeltetorValidator.checkAll()) {
			return;
		}
		
		if (!WeltetorValidator.checkLicenseAvailable()) {
			return;
		}

		if (!pendientes.settings.annulAllowed.isEnabled()) {
			return;
		}
		
		boolean access_ok = DatabaseHelper.hasAccess(this, "ANULARTICK");
		
		if (access_ok == false)
			return;
		
		new AnnulTicketDialog(this, renunciar, new AnnulTicketListener(this)).show();
	}
	
	/**
	 * Requires the CAMBFCCTA permission and refuses accounts with deferred debt or a locked
	 * payment method. It then lists the active methods that can be chosen, numbered from 1, each
	 * with its PaymentMethod as the tag that onMenuOptionSelected reads back.
	 */
	private void showPaymentMenu() {		
		boolean access_ok = DatabaseHelper.hasAccess(this, "CAMBFCCTA");		
		if (access_ok == false)
			return;		
		
		if(hasDeferredPayments(ParseUtils2.parseIntLenient(selectedAccountId, -1))) {
			PrinterHelper.reportError("AVISO", "A una cuenta que ya tenga una forma de cobro que genera deuda no se le puede cambiar la forma de cobro\nDebe anular y volver a crear la cuenta");
			return;
		}
		
		if (hasLockedPaymentMethod(ParseUtils2.parseIntLenient(selectedAccountId, -1)))
			return;		
		
		OptionsMenuDialog menu = new OptionsMenuDialog(this, (SelectionCallback) item -> onMenuOptionSelected(item));
		
		int index = 1;
		for (PaymentMethod fc: pendientes.paymentMethods) {
			
			if (fc.isActive() == false)
				continue;
			
			// Pending-charge and TESIPRO methods are never offered. DORREVEX and CAJON_AUTOMATICO
			// methods are left out only while their peripheral is in use and enabled.
			if (fc.getType() == PaymentMethodType.PENDIENTE_COBRO)
				continue;
			if (fc.getType() == PaymentMethodType.TESIPRO)
				continue;
			if (fc.getType() == PaymentMethodType.DORREVEX && fc.usesPeripheral() == true && ConstantTable.hasCardTerminal.isEnabled())
				continue;
			if (fc.getType() == PaymentMethodType.CAJON_AUTOMATICO && fc.usesPeripheral() == true && ConstantTable.autoCashDrawerType.getIntValue() > 0)
				continue;			
			
			menu.addItem(index++, 
					fc.getName(), 
					0,  
					fc);
		}
		menu.show();
	}
	
	
	/**
	 * Themes the invoice panel first, then requires a selected account whose column 24
	 * (ID_FACTURA) is zero. After that it hides the list panels, shows the invoice panel and fills
	 * the client and date from the selected row.
	 */
	private void showInvoiceForm() {
		TextView titleView = (TextView)findViewById(R.id.TV_I8);
		PrinterHelper.applyTextColor(titleView, "" + ConstantTable.secondaryColor.getColor());
    	
    	PrinterHelper.setLinearBackground(invoicePanel, ConstantTable.mainColor.getColor());    
    	PrinterHelper.setGroupEnabledColor(invoicePanel, true, ConstantTable.secondaryColor.getColor());    
    	invoicePanel.setBackgroundColor(ConstantTable.mainColor.getColor());    
    	
    	PrinterHelper.applyViewStateText(((LinearLayout) findViewById(R.id.LY_BOTPANELFACTURAR)), "" + ConstantTable.secondaryColor.getColor());
    	((LinearLayout) findViewById(R.id.LY_BOTPANELFACTURAR)).setBackgroundColor(ConstantTable.secondaryColor.getColor());
    	    	
		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	
    	invoiceDateButton.setLayoutParams(lp);
    	searchClientButton.setLayoutParams(lp);    	
    	
    	((RadioButton)findViewById(R.id.radioButton)).setBackgroundColor(ConstantTable.mainColor.getColor());
    	((RadioButton)findViewById(R.id.radioButton2)).setBackgroundColor(ConstantTable.mainColor.getColor());
    	
    	int textColor = ConstantTable.mainTextColor.getColor();	
    	
    	((RadioButton)findViewById(R.id.radioButton)).setTextColor(textColor);
    	((RadioButton)findViewById(R.id.radioButton2)).setTextColor(textColor);
    	
    	ViewUtils.fixRadioButtonPadding((RadioButton)findViewById(R.id.radioButton));
    	ViewUtils.fixRadioButtonPadding((RadioButton)findViewById(R.id.radioButton2));    		

		invoiceButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.getColor(), ConstantTable.mainTextColor.getColor(), null, null));
		closeInvoiceButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.getColor(), ConstantTable.mainTextColor.getColor(), null, null));
		
		invoiceButton.setTextColor(ConstantTable.mainTextColor.getColor());
		closeInvoiceButton.setTextColor(ConstantTable.mainTextColor.getColor());
		
		clientIdView.setTextColor(Color.BLACK);
		invoiceNameView.setTextColor(Color.BLACK);
		addressView.setTextColor(Color.BLACK);
		localityView.setTextColor(Color.BLACK);
		postalCodeView.setTextColor(Color.BLACK);
		provinceView.setTextColor(Color.BLACK);
		taxIdView.setTextColor(Color.BLACK);
		clientDetailsView.setTextColor(Color.BLACK);
    	
		// The input fields get a tinted background only when the main color is exactly white.
		if (ConstantTable.mainColor.getColor() == Color.WHITE) {
			clientIdView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
			invoiceNameView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
			addressView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
			localityView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
			postalCodeView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
			provinceView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
			taxIdView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
			clientDetailsView.setBackgroundColor(ParseUtils2.parseIntOrDefault("#E8E2E2",0x0));
		}
		
		if (selectedAccountId.equals("0")) {
    		PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
    		return;
    	} else { 
    		if (PrinterHelper.parseIntOrZero(accountRows[selectedIndex][24]) != 0) { 
    			PrinterHelper.reportError("AVISO", "ESTA CUENTA YA TIENE UNA FACTURA COMPLETA EMITIDA");
    			return;    			
    		} 				    				   
    	}     			
		
		findViewById(R.id.LinearLayout224).setVisibility(View.GONE);
		// LinearLayout225 may be missing from some layouts, so it is hidden only when found.
		if((LinearLayout) findViewById(R.id.LinearLayout225)!= null)
			findViewById(R.id.LinearLayout225).setVisibility(View.GONE);
		invoicePanel.setVisibility(View.VISIBLE);
		loadClientData(accountRows[this.selectedIndex][23]);
		// The date shown comes from column 11 (FECHA_FIN) and the total from column 9.
		fillInvoiceDate(accountRows[selectedIndex][1], accountRows[selectedIndex][9], accountRows[selectedIndex][10], accountRows[selectedIndex][11]);
	}
	
	
	
	/**
	 * Copies the client's billing fields, email and notes into the invoice panel. When no client
	 * matches, the previous contents stay.
	 */
	private void loadClientData(String id) {   	
		try {
			ResultSet r = DatabaseHelper.query("SELECT * from cl011997 where ID='" + id + "'");
			if (r.next() == true) {
				clientIdView.setText(r.getString("ID"));
				invoiceNameView.setText(r.getString("NOM_FAC"));
				addressView.setText(r.getString("DOM_FAC"));
				localityView.setText(r.getString("LOC_FAC"));
				provinceView.setText(r.getString("PROV_FAC"));
				postalCodeView.setText(r.getString("CP_FAC"));
				taxIdView.setText(r.getString("CIF"));
				emailField.setText(r.getString("EMAIL"));
				
				clientDetailsView.setText(r.getString("OBSER"));
			}
			r.close();
		} catch (Exception e){
			ErrorLog.e("Error cargando datos del cliente", e);
			PrinterHelper.reportError("AVISO", "Error cargando datos del cliente: " + e.toString());
		}
    } 
	
	
	/**
	 * The end date is parsed with pendientes.dateTimeFormat, the same format reloadAccounts used
	 * to write it, and rewritten with PrinterHelper.dateFormat, which createFullInvoice parses
	 * back. If parsing fails, the whole activity finishes.
	 */
	private void fillInvoiceDate(String accountNumber, String total, String startDate, String endDate) {
		Date data;
    	
		try {
			data = pendientes.dateTimeFormat.parse(endDate);
		} catch (Exception e) {
			AlertDialogUtils.showErrorThrowable("No se puede rellenar la fecha de operacion", e);
			finish();
			return;
		}
		
    	invoiceDateField.setText(PrinterHelper.dateFormat.format(data));
    	totalInvoiceView.setText(total);    	    	
    }  
	
	
	/**
	 * Reached from the TICKET REGALO option. It sets pendientes.chargeRequested, then sends the
	 * account through pendientes.processAccount when accountProcessing is nonzero, or prints it
	 * directly with false otherwise.
	 */
	private void chargeAccount() {		
		pendientes.refreshState();
		
		if (selectedAccountId.equals("0")) {
			PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
			return;
		}					
		
		pendientes.chargeRequested = true;				
		
		if (ConstantTable.accountProcessing.getIntValue() != 0) { 								
			pendientes.processAccount(selectedAccountNumber, pendientes.currentPost, pendientes.currentOperator, "", false, true);			
		}
		else {    			
			AppUtils.printTicket(this, selectedAccountNumber, false, ConstantTable.ticketPrinterNumber.getIntValue());
		}            
	}

	/**
	 * True only when refunds are enabled, a cash dispenser is present and the account has a
	 * positive amount paid through CAJON_AUTOMATICO methods.
	 */
	final boolean canRefund(int parte) {
		boolean access = pendientes.refundsEnabled;
		
		if(!access) {
			return false;
		}
		
		access = DeviceFeatures.hasCashDispenser();
		if(!access) {
			return false;
		}
		access &= 0 < cashDispenserTotal(parte);
		return access;
	}
	
	private void showHistory(String orderId) {		
		AccountHistoryDialog history = new AccountHistoryDialog(this, orderId);		
		history.show();		
	}

	/**
	 * The ids match those added in showOptionsMenu. Every branch returns true, including unknown
	 * ids.
	 */
	public boolean handleMenuItem(MenuItem option) {    	
		switch (option.getItemId()) {
    		case 10:
    			try {
    				if(!selectedAccountId.equals("0")) {					
						new TicketPrinter2().printPreTicket(DatabaseHelper.getConnection(), ParseUtils2.parseIntLenient(selectedAccountNumber,-1), ConstantTable.ticketPrinterNumber.getIntValue(), false, false, true, false, false, false);
    				} else { 
    					PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
    				}
    			} catch (Exception e) {
    				ToastUtils.showToast("Error generando Localizador " + e.toString());
    			}    			
    			       
    			return true;
    		
    		case 12:
    			try {
    				if (!selectedAccountId.equals("0")) {
    					// Integer.parseInt throws on a non-numeric account number, and the catch
    					// turns that into a toast.
    					boolean done = PrinterHelper.sendInvoiceByEmail(Integer.parseInt(selectedAccountNumber), null);
    					if (done == true)
    						PrinterHelper.reportError("AVISO", "Correo electrónico enviado correctamente.");
    				} else {
    					PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
					}
    			} catch (Exception e) {
    				ToastUtils.showToast("Error generando Localizador " + e.toString());
    			}
    			return true;
    		case 9:
	            try {
					if (!selectedAccountId.equals("0")) {
						boolean done = PrinterHelper.emailInvoice(Integer.parseInt(selectedAccountNumber), null, this);
						if (done == true)
							PrinterHelper.reportError("AVISO", "Correo electrónico enviado correctamente.");
					}
					else {
						PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
					}
	            } catch (Exception e) {
	                ToastUtils.showToast("Error enviando mail " + e.toString());
	                ErrorLog.e("Error enviando mail", e);
	            }
	            return true;
    		case 2:
    			openClientSearch("");
    			return true;
    		case 1:					
    			chargeAccount();
    			return true;
    		case 3:
    			showAccountDialog();
    			return true;
    		case 4:
    			showPaymentMenu();
    			return true;
    		case 6:
    			showObservation();
    			return true;
    		case 7:
    			if (!selectedAccountId.equals("0"))
    				AppUtils.printTicket(this, selectedAccountNumber, true, ConstantTable.ticketPrinterNumber.getIntValue());
    			else 
    				PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");           
    			return true;
    		case 11:
    			if (alreadyInvoiced == true) {
    				AlertDialogUtils.showMessageNoContext("No se puede continuar. Esta cuenta ya estaba facturada.");
    				return true;	
    			}
				try {
					showInvoiceForm();    				
				}
				catch (Exception e) {
					ToastUtils.showToast("Error generando Localizador " + e.toString());
				}
    			
    			return true;
    		case 8:
    			if (!selectedAccountId.equals("0"))
    				showHistory(selectedAccountNumber);
    			else
    				PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA");
    			           
    			return true;
   	  }
		return true;
	}
    
    public void showOptionsMenu() {
    	
    	// InvoiceRegrouper.prepare runs before the menu shows. In restricted mode only the
    	// payment-method option is offered.
    	OptionsMenuDialog menu = new OptionsMenuDialog(this, (MenuCallback) this::handleMenuItem);
    	
    	menu.addOption(0, 4, 0, "ASIGNAR FORMA COBRO").setIcon(R.drawable.est_boton_circulo_azul);
    	
    	InvoiceRegrouper.prepare();
    	
    	if (DatabaseHelper.restricted == false) {
	    	menu.addOption(1, 11, 1, "CREAR FACTURA COMPLETA Y ASIGNAR CLIENTE");
	    	menu.addOption(1, 1, 1, "TICKET REGALO").setIcon(R.drawable.moneda_50);
	    	menu.addOption(0, 3, 0, "CORREGIR COMENSALES").setIcon(R.drawable.est_boton_circulo_amarillo);
	    	menu.addOption(0, 6, 0, "CAMBIAR TEXTO CUENTA").setIcon(R.drawable.est_boton_circulo_gris);
	    	menu.addOption(0, 7, 0, "PDF FACTURA SIMPLIF.").setIcon(R.drawable.est_boton_circulo_rojo);
	    	menu.addOption(1, 8, 1, "HISTORIAL CUENTA").setIcon(R.drawable.est_boton_triangulo_azul);
	    	menu.addOption(1, 9, 1, "FACT. SIMPL. POR MAIL").setIcon(R.drawable.mail);
	    	menu.addOption(1, 10, 1, "GENERAR LOCALIZADOR");
	    	if (alreadyInvoiced == true) {
	    		menu.addOption(1, 12, 1, "ENVIAR FACTURA COMPLETA A4 POR MAIL");
	    	}
    	}
		
    	menu.show();					    	
    }  

    
	private void onMenuOptionSelected(OptionsMenuItem item) {
		// The tag is the PaymentMethod attached by showPaymentMenu.
		PaymentMethod fc = (PaymentMethod) item.getTag();
		changePaymentMethod(fc.getCode());		
	}
	
	/**
	 * Returning true consumes the long click.
	 */
	final boolean onItemLongClick(View view, int position, long l) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so the screen closes only through its own close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// return true to disable the Back key
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Request 10 switches to the returned closing, reloads and selects the first row. Request 3
     * assigns the chosen client to the selected account in p1011997 and cu011997, updates column
     * 15 in memory and reprints. Requests 33 and 1001 only load the client into the invoice panel.
     */
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					closingId = extras.getString("id_cierre");
					// Concatenation makes closingId a non-null String, because reloadAccounts
					// calls equals on it.
					closingId = ""+closingId;
					reloadAccounts();
				}					
				((BaseAdapter)accountsList.getAdapter()).notifyDataSetChanged();
				
				final Handler handler = new Handler(Looper.getMainLooper());
				// Posted with a 100 ms delay on the main looper, so it runs after this callback
				// returns and after the adapter change.
				handler.postDelayed(new TicketsCerradosSelectFirstRunnable(this), 100L);					
			}
		}
		
		if (requestCode == 3) { // 3 asignar cliente a la cuenta
			if (data != null) {
				String text = data.getStringExtra("result");
				ResultSet r;
				try {
					r = DatabaseHelper.query("SELECT * from cl011997 where ID='" + text + "'");
					if (r.next() == true) {
						DatabaseHelper.execute("UPDATE p1011997 set CODCLIENTE='" + r.getString("ID") + "',PROVEEDOR='" + sqlEscape(r.getString("NOMBRE")) +"' WHERE N_PARTE=" + selectedAccountNumber);
						DatabaseHelper.execute("UPDATE cu011997 set cliente='" + r.getString("ID") + "' where id_cabecera=" + selectedAccountNumber);
						accountRows[selectedIndex][15] = r.getString("NOMBRE");
						((BaseAdapter)accountsList.getAdapter()).notifyDataSetChanged();
					}
					// The reprint through printButton runs even when no client matched.
					r.close();	
					printButton.performClick();
				} catch (Exception e){
					ErrorLog.e("Error asignando cliente a la cuenta", e);
					PrinterHelper.reportError("AVISO", "Error asignando cliente a la cuenta: " + e.toString());
				}
			}
        }	
		
		if (requestCode == 33) { // 33 rellenar panel fc completa con el id del cliente seleccionado
			if (data != null) {
				String text = data.getStringExtra("result");				
				try {
					loadClientData(text);
				} catch (Exception e){
					
				}			
			}
        }	
		if(requestCode == 1001) { 
			if (data != null) {    				
				String text = data.getStringExtra("result");
				try {
					loadClientData(text);
				} catch (Exception e){
				}
			}
		}
	}
    
	/**
	 * requestWindowFeature must precede setContentView, which is why the window setup comes first.
	 * clientId comes from the id_cliente extra, and any value other than "0" puts the screen in
	 * client mode and hides the previous-closings button.
	 */
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(     		
   		     WindowManager.LayoutParams.FLAG_FULLSCREEN, 
   		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		PrinterHelper.applyWindowBackground(this);
						
		setContentView(R.layout.fticketscerrados);
		
		dbHelper = new DatabaseHelper(this);
		clientId = "0";
		clientId = getIntent().getExtras().getString("id_cliente");
		
		ViewGroup headerPaymentView = (ViewGroup)findViewById(R.id.formaCobroHeaderGroup);
		
		headerPaymentView.removeAllViews();
        // Header cells follow the same active-method order as column 25 of accountRows.
        for (PaymentMethod fc: pendientes.paymentMethods) {			
			if (fc.isActive() == false)
				continue;			
			headerPaymentView.addView(this.createPaymentHeaderView(fc.getName(), 14));
        }
                        
        invoicePanel = (LinearLayout)findViewById(R.id.LY_FACTURAR);
        invoicePanel.setVisibility(View.GONE);        
        
        accountsList = (ListView)findViewById(R.id.list_cuentas);        
        accountsList.setAdapter(new AccountsAdapter(this, this));
        accountsList.setOnItemLongClickListener(new AccountLongClickListener(this));  
        accountsList.setOnItemClickListener(new AccountClickListener(this));
        
        // Buttons share one layout: button width plus 60, and row height minus a seventh when
        // fullHeightButtons is off. For example, a row height of 70 gives 60.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth) + 60, (int)Math.round(ScreenMetrics.rowHeight)); 
        if (!pendientes.fullHeightButtons) { 
        	lp = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth) + 60, (int)Math.round(ScreenMetrics.rowHeight) - ((int)Math.round(ScreenMetrics.rowHeight) / 7)); 
        }
        
		lp.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);
        
        hourView = (TextView)findViewById(R.id.HORA);
        numberView = (TextView)findViewById(R.id.NUMERO);
        roomView = (TextView)findViewById(R.id.SALA);
        tableView = (TextView)findViewById(R.id.MESA);
        amountView = (TextView)findViewById(R.id.IMPORTE);
        paymentView = (TextView)findViewById(R.id.COBRO);
        clientNameView = (TextView)findViewById(R.id.NOMCLIENTE);
        postView = (TextView)findViewById(R.id.PUESTO);
        operatorView = (TextView)findViewById(R.id.OPERARIO);
        conceptView = (TextView)findViewById(R.id.CONCEPTO);
        
        clientIdView = (TextView)findViewById(R.id.lb_id_cliente_facturar);
        invoiceNameView = (TextView)findViewById(R.id.TV_NOMBRE_CLIENTE);
        addressView = (TextView)findViewById(R.id.TV_DOMICILIO);
        localityView = (TextView)findViewById(R.id.TV_LOCALIDAD);
        provinceView = (TextView)findViewById(R.id.TV_PROVINCIA);
        postalCodeView = (TextView)findViewById(R.id.TV_CP);
        taxIdView = (TextView)findViewById(R.id.TV_NIF);
        totalInvoiceView = (TextView)findViewById(R.id.TV_TOTAL_FACTURAR);
        totalLabelView = (TextView)findViewById(R.id.TV_LB_TOTAL_FACTURAR);
        printCheckBox = (CheckBox)findViewById(R.id.CHK_IMPRIMIR_AL_FACTURAR);
        emailCheckBox = (CheckBox)findViewById(R.id.CHK_ENVIAR_AMAIL);
        
        hourView.setOnClickListener(new TicketsCerradosSortListener(this));        
        numberView.setOnClickListener(new NumberHeaderListener(this));
        roomView.setOnClickListener(new RoomHeaderListener(this));
        tableView.setOnClickListener(new TableHeaderListener(this));
        amountView.setOnClickListener(new AmountHeaderListener(this));
        paymentView.setOnClickListener(new PaymentHeaderListener(this));
        clientNameView.setOnClickListener(new ClientHeaderListener(this));
        postView.setOnClickListener(new PostHeaderListener(this));
        operatorView.setOnClickListener(new OrderToggleListener(this));
        conceptView.setOnClickListener(new ConceptHeaderListener(this));        
                        
        emailField = (EditText) findViewById(R.id.ET_MAIL);
        clientDetailsView = (TextView) findViewById(R.id.TV_DETALLES_CLIENTE);
        invoiceDateField = (EditText) findViewById(R.id.ET_FECHA_FRA_COMPLETA);
        invoiceDateButton = (Button) findViewById(R.id.BT_FECHA_FACTURA);
        
        invoiceDateButton.setLayoutParams(lp);
        invoiceDateField.setEnabled(false);
        invoiceDateButton.setVisibility(View.GONE);
        
        Button previousClosingsButton = (Button)findViewById(R.id.Button_Cierres_anteriores);
        previousClosingsButton.setLayoutParams(lp);
        
        previousClosingsButton.setOnClickListener(new PreviousClosingsListener(this));
                
        Button searchAccountsButton = (Button)findViewById(R.id.Button_buscar_cuentas);        
		searchAccountsButton.setLayoutParams(lp);

        searchAccountsButton.setOnClickListener(new SearchAccountsListener(this));

        Button closeAccountsButton = (Button)findViewById(R.id.Button02);        
		closeAccountsButton.setLayoutParams(lp);
        closeAccountsButton.setOnClickListener(new CloseListener(this));
        
        Button moreOptionsButton = (Button)findViewById(R.id.BT_MAS);		
		moreOptionsButton.setLayoutParams(lp);
        moreOptionsButton.setOnClickListener(new MoreOptionsListener(this));
        
        
        if (DatabaseHelper.restricted == true) {
        	moreOptionsButton.setVisibility(View.GONE);
        }
        
        closeInvoiceButton = (Button) findViewById(R.id.BT_CERRAR_FACTURAR);
		closeInvoiceButton.setLayoutParams(lp);
        closeInvoiceButton.setOnClickListener(new CloseInvoicePanelListener(this));
        
        invoiceButton = (Button) findViewById(R.id.BT_FACTURAR);         
        invoiceButton.setLayoutParams(lp);
        
        invoiceButton.setOnClickListener(new InvoiceListener(this));                
        
        searchClientButton = (Button) findViewById(R.id.BT_BUSCAR_CLIENTE);         
        searchClientButton.setLayoutParams(lp);
        searchClientButton.setOnClickListener(new SearchClientListener(this));
                
        printButton = (Button) findViewById(R.id.button_Imprimir);         
        printButton.setLayoutParams(lp);
        
        printButton.setOnClickListener(new PrintListener(this));                
        
        Button donarBaja = (Button) findViewById(R.id.Button_anular); 
        donarBaja.setLayoutParams(lp);
        
        donarBaja.setOnClickListener(new AnnulListener(this));
        
        linesList = (ListView)findViewById(R.id.list_lineas);                
        linesList.setAdapter(new TicketsLineasAdapter(this, this));
        
         
        if (pendientes.deviceModel.contains("3nod-AJS")) {
        	if (pendientes.screenHeight > 700) {
	            LinearLayout l0 = (LinearLayout) findViewById(R.id.LinearLayout01);
	            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pendientes.screenWidth, pendientes.screenHeight);            
	            l0.setLayoutParams(params);
        	}        
        }
        
    	if (PrinterHelper.nullToEmpty(clientId).equals("0") == false) {
    		previousClosingsButton.setVisibility(View.GONE);
    	}
    	PrinterHelper.setGroupEnabled((ViewGroup) ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), true);
        
        int listColor = ConstantTable.listColor.getColor();        
        
        if (ScreenUtils.isLandscape()) {  
        	((LinearLayout) findViewById(R.id.LinearLayout102b)).setBackgroundColor(ConstantTable.secondaryColor.getColor());
    	}
    	
        ((LinearLayout) findViewById(R.id.LinearLayout02)).setBackgroundColor(ConstantTable.secondaryColor.getColor());
    	((LinearLayout) findViewById(R.id.LY_ENCABEZADO)).setBackgroundColor(ConstantTable.mainColor.getColor());
    	((LinearLayout) findViewById(R.id.LY_ENCABEZADO2)).setBackgroundColor(ConstantTable.mainColor.getColor());
    	((LinearLayout) findViewById(R.id.LinearLay_lineas)).setBackgroundColor(ConstantTable.mainColor.getColor());
    	((TextView) findViewById(R.id.TextView012)).setBackgroundColor(ConstantTable.secondaryColor.getColor());
    	accountsList.setBackgroundColor(listColor);
    	linesList.setBackgroundColor(listColor);    	
        
        this.quantityFormat.setMaximumFractionDigits(3);
        this.quantityFormat.setMinimumFractionDigits(0);
    			
    	// Runs after the adapters are attached, because reloadAccounts and loadLines notify them.
    	reloadAccounts();    	    	
    	
    	if (PrinterHelper.nullToEmpty("northwind").contains("clientes")){
    		donarBaja.setVisibility(View.INVISIBLE);
    	}
    	
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new TicketsCerradosSelectFirstRunnable(this), 100L);
		
	}
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);        
    }
}
