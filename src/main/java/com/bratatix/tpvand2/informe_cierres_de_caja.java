/*
 * Shows a report of cash-register closings with one amount column per payment method, plus print
 * and spreadsheet export of the same data. loadCierres reloads the payment methods, runs the SQL
 * from buildQuery and turns each row into a CashClosing through readCierre. It then recomputes the
 * totals, which methods are visible and whether the Dorrevex tip column shows, all kept in fields.
 * updateView, printReport and exportExcel read that shared state, so they reflect the last
 * successful load. loadCierres does not refresh the screen itself; updateView has to be called
 * after it.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.billing.PaymentMethodType;
import app.model.ConstantTable;
import app.model.PaymentMethod;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.DatabaseConfig;

import org.apache.commons.dbutils.BasicRowProcessor;

import db.ResultSetUtils;

public class informe_cierres_de_caja extends Activity {
	/**
	 * Static, so one buffer is shared by every instance of this activity; the static block
	 * allocates it once as 1000 rows of 13 columns.
	 */
	static String[][] rowBuffer;
	ProgressDialog progressDialog;
	TextView fechaDesdeText;
	TextView fechaDesdeMinText;
	TextView fechaHastaText;
	TextView fechaHastaMinText;
	TextView puestoText;
	private TextView boteDorrevexText;
	private LinearLayout rootLayout;
	private Button filtrosButton;
	private ImageButton excelButton;
	private Button lanzarButton;
	private Button cerrarButton;
	private Button imprimirButton;
	private Button pdfButton;
	private TextView totalVentasText;
	private TextView numVentasText;
	private TextView pagosText;
	private TextView cobrosText;
	private ViewGroup formaCobroHeaderContainer;
	ListView cuentasList;
	ProgressBar progressBar;
	private String placeholderText = "";
	private String placeholderText2 = "";
	private int counter = 0;
	/**
	 * No grouping separator: 1234.5 is shown as 1234.50, with the decimal symbol of the default
	 * locale.
	 */
	final DecimalFormat moneyFormat = new DecimalFormat("0.00");
	/**
	 * Parses fechaDesde and fechaHasta in printReport; kk is the 1–24 hour-of-day field, not 0–23.
	 */
	private final SimpleDateFormat sqlDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
	final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yy");
	private final SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yy");
	private String zeroText = "0";
	private Double totalAmount = 0.0;
	private Integer ventasCount = 0;
	String fechaDesde = "";
	String fechaHasta = "";
	String selectedFilter = "";
	String puestoFilter = "--TODOS--";
	String puestoId = "0";
	/**
	 * Replaced as a whole only after every row of a query has been read, so a failed load keeps
	 * the previous list.
	 */
	List<CashClosing> cierres = new ArrayList<CashClosing>();
	private List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
	/**
	 * Cleared and refilled from paymentMethods on each successful load, so its keys match that
	 * list; printReport and updateView look methods up here.
	 */
	Map<PaymentMethod, Boolean> visibleByMethod = new HashMap<PaymentMethod, Boolean>();
	boolean showBoteDorrevex = false;

	static {
		informe_cierres_de_caja.rowBuffer = new String[1000][13];
	}
	
	/**
	 * The header text joins the date and time labels as two lines, DESDE and HASTA. The exporter
	 * receives the same SQL that produced the on-screen rows, and the instance is not kept.
	 */
	private void exportExcel(final String query) {
		final ContentResolver cr = this.getContentResolver();
		final String docName = "CIERRES DE CAJA ";
		final String extraText = "DESDE: " + this.fechaDesdeText.getText().toString() + " " + this.fechaDesdeMinText.getText().toString()+ 
									"\n" + "HASTA: " + this.fechaHastaText.getText().toString() + " " + this.fechaHastaMinText.getText().toString();
		final String text = "";
		final String text2 = "";
		final String text3 = "";
		new ExcelExporter(this, cr, docName, extraText, query, text, text2, text3);
	}
	
	/**
	 * Seeds the filter dialog with the current date and time labels and the station filter, and
	 * hands it a callback bound to this activity. The title feature is removed before the dialog
	 * is shown.
	 */
	final void openFiltros(final String codigo, final String tipoPorDefecto, final String mask, final String querySortEnd, final String combo) {
		Dialog opcionesFiltro=new FiltrosDialog(this, "cliente", 
						this.fechaDesdeText.getText().toString(), this.fechaHastaText.getText().toString(), 
						this.fechaDesdeMinText.getText().toString(), this.fechaHastaMinText.getText().toString(), "S", 
							this.puestoFilter, "", "", 
							"", "", "", 
							"FN ZN CLTE OPER FAM TIPOVENTA ",
							new CierresFilterCallback(this));
		
		opcionesFiltro.requestWindowFeature(Window.FEATURE_NO_TITLE);
		opcionesFiltro.show();
	}
	
	/**
	 * A null or empty date bound turns into the condition "1", which is always true, so that side
	 * is not filtered. Each condition is later wrapped in parentheses and joined with AND.
	 */
	private String buildQuery() throws SQLException {
		final String cond_fechaDesde = (this.fechaDesde != null && !this.fechaDesde.equals("")) ? ("c.FECHA >='" + this.fechaDesde + "'") : "1";
		final String cond_fechaHasta = (this.fechaHasta != null && !this.fechaHasta.equals("")) ? ("c.FECHA <='" + this.fechaHasta + "'") : "1";
                String cond_puesto = "1";
                String p1join="";
                
		    	if(!this.puestoFilter.equals("--TODOS--"))
                    {
                        if (this.puestoFilter.equals("--EN CIERRE--"))
                        {
							// An empty list of stations in closing means no station filter rather
							// than an empty IN () list; otherwise the list text goes into the IN
							// clause as it stands.
							if(AppUtils.nullToEmpty(pendientes.puestosEnCierre).equals(""))
								cond_puesto = "1";
							else
								cond_puesto =  "c.PUESTO IN ("+pendientes.puestosEnCierre+")";
                        }
                        else
                            cond_puesto =  "c.PUESTO=" + this.puestoId + " ";
                    }
                    
                // Per sale part: card tip plus one amount column per payment method
                String paymentsSubquery = "SELECT cp1.n_parte as n_parte, SUM(IF(fc.tipo = '4', cp1.cambio, 0)) AS botedatafono";
                // Builds two column lists from the same methods. The inner subquery skips
                // INVITACION methods, but p1join adds an outer fc_<code>_importe column for every
                // method. That is why readCierre normally finds a column for each method. Example
                // for code 3 with importe 10.004 and iva 2.1: the outer column adds ROUND(12.104,
                // 2) = 12.10.
                for (final PaymentMethod paymentMethod2 : this.paymentMethods) {
                    if (paymentMethod2.getPaymentMethod() != PaymentMethodType.INVITACION) {
                        paymentsSubquery = paymentsSubquery + ", SUM(IF(cp1.idcobro = '" + paymentMethod2.getCode() + "', cp1.importe, 0)) AS fc_" + paymentMethod2.getCode() + "_importe ";
                    }
                    p1join = p1join + ", COALESCE(SUM(IF(p1.idcobro = '" + paymentMethod2.getCode() + "', ROUND(p1.importe + p1.iva, 2), 0)), 0) AS fc_" + paymentMethod2.getCode() + "_importe ";
                }
                // Grouping by n_parte gives at most one cp1 row per sale part, so joining it to p1
                // does not multiply p1 rows and inflate TOTAL or the per-method sums.
                paymentsSubquery = paymentsSubquery + "FROM cobros_p1 AS cp1 LEFT JOIN fcobros AS fc ON (fc.codigo = cp1.idcobro) GROUP BY cp1.n_parte";
		// Grouped by c.FECHA and c.ID, so each closing gives one row. Thanks to the LEFT JOINs a
		// closing with no sale parts still appears: TOTAL and the method sums are 0, CIERRE falls
		// back to c.ID and FECHA_FIN to c.FECHA. DESCUADRE is counted minus expected. With CAJA
		// 100, CAMBIO 50, PAGOS 20, COBROS 10 and CONTADO 135, the expected amount is 140 and
		// DESCUADRE is -5.
		final String sql = "SELECT c.PUESTO, c.FECHA, c.NUMERO, COALESCE(p1.ID_CIERRE, c.ID) as CIERRE, COALESCE(MAX(p1.FECHA_FIN), c.FECHA) as FECHA_FIN, c.CONTADO as RECUENTO, (c.CONTADO - (c.CAJA + c.CAMBIO - c.PAGOS + c.COBROS)) as DESCUADRE, c.PAGOS PAGOS,c.COBROS COBROS,COALESCE(SUM(p1.TOTAL), 0) AS TOTAL "
			+ p1join +
			", COALESCE(SUM(cp1.BOTEDATAFONO), 0) AS BOTEDATAFONO from cierres c LEFT JOIN p1011997 p1 ON p1.ID_CIERRE=c.ID LEFT JOIN (" + paymentsSubquery + ") AS cp1 ON (cp1.n_parte = p1.n_parte)"
			+ " WHERE c.ID > 0 AND (" + cond_fechaDesde + ") AND (" + cond_fechaHasta + ") AND (" + cond_puesto + ")"
			+ " group by c.FECHA, c.ID order by c.FECHA, c.ID " + DatabaseHelper.queryEnd;
		return sql;
    }
    
    /**
     * Collects the company data and report fields, then prints the informe_cierre_caja template
     * with them.
     */
    final void printReport() {
        final Map<String, Object> fields = AppUtils.fillCompanyData(DatabaseConfig.getCurrent());
        // If either date fails to parse, for example the empty default when no filter was set,
        // both keys become "". A good fechaDesde is then overwritten too.
        try {
            fields.put("fechaDesde", this.sqlDateTimeFormat.parse(this.fechaDesde));
            fields.put("fechaHasta", this.sqlDateTimeFormat.parse(this.fechaHasta));
        }
        catch (ParseException e) {
            fields.put("fechaDesde", "");
            fields.put("fechaHasta", "");
        }
        final BasicRowProcessor basicRowProcessor = new BasicRowProcessor();
		List<Map<String, Object>> fcMaps = new ArrayList<Map<String, Object>>();
        // A method that has no entry in visibleByMethod gets a null "visible" value in its map.
        for (final PaymentMethod method : paymentMethods) {
        	Map<String, Object> map = method.toMap();
        	map.put("visible", visibleByMethod.get(method));
        	fcMaps.add(map);
        }
        fields.put("formasCobro", fcMaps);
        // The template also gets flat 1-based keys in list order, so the third method fills
        // fc3_nombre and fc3_codigo.
        for (int index = 0; index < this.paymentMethods.size(); ++index) {
            fields.put("fc" + (index + 1) + "_nombre", this.paymentMethods.get(index).getName());
            fields.put("fc" + (index + 1) + "_codigo", this.paymentMethods.get(index).getCode());
        }
        List<Map<String, Object>> cierreMaps = new ArrayList<Map<String, Object>>();
        for (final CashClosing cierre : cierres) {
        	cierreMaps.add(cierre.toMap());
        }
        fields.put("lineas", cierreMaps);
        fields.put("boteDorrevexVisible", this.showBoteDorrevex);
        AppUtils.printTemplate(-1, "informe_cierre_caja", fields, true, false, false);
    }
	
	/**
	 * Redraws the summary texts, the payment-method headers and the Dorrevex column from the state
	 * left by loadCierres.
	 */
	final void updateView() {
        this.totalVentasText.setText(this.moneyFormat.format(totalAmount));
        this.numVentasText.setText(String.valueOf(ventasCount));
        // Headers are rebuilt from scratch on each call; without removeAllViews, repeated
        // refreshes would stack duplicate headers. The containsKey check keeps a missing key from
        // unboxing null.
        this.formaCobroHeaderContainer.removeAllViews();
        for (final PaymentMethod method : paymentMethods) {
        	if (visibleByMethod.containsKey(method) && visibleByMethod.get(method)) {
        		ViewGroup child = (ViewGroup) LayoutInflater.from((Context)this).inflate(R.layout.layout_informe_cierre_caja_forma_cobro_header, (ViewGroup)null);
                ((TextView)child.findViewById(R.id.NOMBRE)).setText((CharSequence)method.getName());
                this.formaCobroHeaderContainer.addView((View)child);
        	}
        }
        this.boteDorrevexText.setVisibility(this.showBoteDorrevex ? View.VISIBLE : View.GONE);
        this.cuentasList.setVisibility(View.VISIBLE);
        ((BaseAdapter)this.cuentasList.getAdapter()).notifyDataSetChanged();
    }
	
	/**
	 * exportAfter is unboxed, so it must not be null. On any SQLException a toast is shown and the
	 * method returns early, so there is no export and no totals change. paymentMethods has already
	 * been replaced by then.
	 */
	final void loadCierres(final Boolean exportAfter) {
        final String query;
        try {
            // Reloaded first because buildQuery and readCierre both build column names from this
            // list.
            this.paymentMethods = PaymentMethod.loadAll();
            query = this.buildQuery();
            final ResultSet rs = DatabaseHelper.query(query);
            if (rs == null) {
                // A null result set is handled like a failed query; the no-argument exception
                // makes the toast read "ERROR: null".
                throw new SQLException();
            }
            final List<CashClosing> cierres = new ArrayList<CashClosing>();
            while (rs.next()) {
                cierres.add(this.readCierre(rs, this.paymentMethods));
            }
            this.cierres = cierres;
            this.totalAmount = 0.0;
            this.ventasCount = 0;
            this.visibleByMethod.clear();
            this.showBoteDorrevex = false;
            // Each method starts at its default visibility. Any closing with a positive amount for
            // a method makes it visible: a method hidden by default with 5.00 in one closing is
            // shown.
            for (final PaymentMethod method : this.paymentMethods) {
                this.visibleByMethod.put(method, method.getDefaultVisible());
            }
            for (final CashClosing cierre : this.cierres) {
                ++this.ventasCount;
                this.totalAmount += cierre.total;
                for (final CashClosingPayment someCierre : cierre.lines) {
                    if (someCierre.amount > 0.0) {
                        this.visibleByMethod.put(someCierre.method, true);
                    }
                }
            }
            // The Dorrevex tip column is shown as soon as one visible method has type DORREVEX;
            // the loop stops at the first match.
            for (final Map.Entry<PaymentMethod, Boolean> entry : this.visibleByMethod.entrySet()) {
                if (!entry.getValue() || entry.getKey().getPaymentMethod() != PaymentMethodType.DORREVEX) {
                    continue;
                }
                this.showBoteDorrevex = true;
                break;
            }
        }
        catch (SQLException ex) {
            ToastUtils.showToast("ERROR: " + ex.getMessage());
            return;
        }
    	if (exportAfter)
    		exportExcel(query);
    }
	
	/**
	 * Maps one result row to a CashClosing with one line per payment method, in the same order as
	 * paymentMethods. JDBC getDouble returns 0 for SQL NULL.
	 */
	public CashClosing readCierre(final ResultSet rs, final List<PaymentMethod> paymentMethods) throws SQLException {
        final CashClosing cierre = new CashClosing(this);
        cierre.number = rs.getInt("NUMERO");
        cierre.endDate = ResultSetUtils.getDate(rs,"FECHA_FIN");
        cierre.total = rs.getDouble("TOTAL");
        cierre.station = rs.getInt("PUESTO");
        cierre.counted = rs.getDouble("RECUENTO");
        cierre.difference = rs.getDouble("DESCUADRE");
        cierre.cardTip = rs.getDouble("BOTEDATAFONO");
        cierre.payments = rs.getDouble("PAGOS");
        cierre.collections = rs.getDouble("COBROS");
        cierre.lines = new ArrayList<CashClosingPayment>();
        cierre.linesByCode = new HashMap<String, CashClosingPayment>();
        for (final PaymentMethod method : paymentMethods) {
        	final CashClosingPayment line = new CashClosingPayment(this);
            line.method = method;
            line.amount = 0.0;
        	// If the column lookup throws, for example because the column is not in the result,
        	// the line keeps the 0.0 set above instead of failing the whole load.
        	try {
        		line.amount = rs.getDouble("fc_" + method.getCode() + "_importe");
        	}
        	catch (SQLException ex) {}
            cierre.lines.add(line);
            // If two methods share a code, both stay in lines but linesByCode keeps only the later
            // one.
            cierre.linesByCode.put(line.method.getCode(), line);
        }
        return cierre;
    }
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppUtils.applyWindowBackground(this);
        // The full-screen flag is applied again when the module code is absent; when it is
        // present, the root layout is instead sized to pendientes.screenWidth by
        // informes.visibleHeight.
        if (!pendientes.moduleCodes.contains("3nod-AJS")) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.setContentView(R.layout.finforme_cierres_de_caja);
        this.rootLayout = (LinearLayout)this.findViewById(R.id.LinearLayout01);
        
        if (pendientes.moduleCodes.contains("3nod-AJS")) {
            final FrameLayout.LayoutParams sizeLayout = new FrameLayout.LayoutParams(pendientes.screenWidth, informes.visibleHeight);
            ((LinearLayout)this.findViewById(R.id.LinearLayout01)).setLayoutParams((ViewGroup.LayoutParams)sizeLayout);
        }

        (this.cuentasList = (ListView)this.findViewById(R.id.list_cuentas)).setAdapter((ListAdapter)new CierresInformeAdapter(this, this));
        this.cuentasList.setOnItemClickListener((AdapterView.OnItemClickListener)new CierresInformeItemClickListener(this));
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar1);
        (this.lanzarButton = (Button)this.findViewById(R.id.BT_LANZAR)).setOnClickListener((View.OnClickListener)new LanzarClickListener(this));
        (this.cerrarButton = (Button)this.findViewById(R.id.Button_cerrar)).setOnClickListener((View.OnClickListener)new CloseClickListener(this));
        (this.imprimirButton = (Button)this.findViewById(R.id.button_Imprimir)).setOnClickListener((View.OnClickListener)new ImprimirClickListener(this));
        (this.pdfButton = (Button)this.findViewById(R.id.button_PDF)).setOnClickListener((View.OnClickListener)new PdfClickListener(this));
        this.totalVentasText = (TextView)this.findViewById(R.id.text_totalventas);
        this.numVentasText = (TextView)this.findViewById(R.id.text_num_ventas);
        this.fechaDesdeText = (TextView)this.findViewById(R.id.TV_DESDE);
        this.fechaDesdeMinText = (TextView)this.findViewById(R.id.TV_MINDESDE);
        this.fechaHastaText = (TextView)this.findViewById(R.id.TV_HASTA);
        this.fechaHastaMinText = (TextView)this.findViewById(R.id.TV_MINHASTA);
        this.puestoText = (TextView)this.findViewById(R.id.TV_PUESTO);
        this.boteDorrevexText = (TextView)this.findViewById(R.id.TV_BOTEDATAFONO);
        this.pagosText = (TextView)this.findViewById(R.id.TV_PAGOS);
        this.cobrosText = (TextView)this.findViewById(R.id.TV_COBROS);
        (this.filtrosButton = (Button)this.findViewById(R.id.BT_FILTROS)).setOnClickListener((View.OnClickListener)new FiltrosClickListener(this));
        (this.excelButton = (ImageButton)this.findViewById(R.id.BT_EXCEL)).setOnClickListener((View.OnClickListener)new CierresExcelClickListener(this));
        // Enables every view under the first child of the content root.
        final ViewGroup root=(ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        AppUtils.setGroupEnabled(root, true);
        ((LinearLayout)this.findViewById(R.id.LinearLayout02a)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        ((LinearLayout)this.findViewById(R.id.LinearLayout52)).setBackgroundColor(ConstantTable.mainColor.getInteger());
        ((TextView)this.findViewById(R.id.textTitulo)).setBackgroundColor(ConstantTable.mainColor.getInteger());
        ((LinearLayout)this.findViewById(R.id.LY_ENCABEZADO)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        this.cuentasList.setBackgroundColor(ConstantTable.listColor.getInteger());
        this.cuentasList.setCacheColorHint(ConstantTable.listColor.getInteger());
        // buttonType 2, 3 and 4 pick a round drawable and 6 tints the button; any other value
        // keeps the background from the layout.
        if (ConstantTable.buttonType.getIntValue() == 2) {
            this.excelButton.setBackgroundResource(R.drawable.btn_redondo02);
        }
        else if (ConstantTable.buttonType.getIntValue() == 3) {
            this.excelButton.setBackgroundResource(R.drawable.btn_redondo03);
        }
        else if (ConstantTable.buttonType.getIntValue() == 4) {
            this.excelButton.setBackgroundResource(R.drawable.btn_redondo04);
        }
        else if (ConstantTable.buttonType.getIntValue() == 6) {
            AppUtils.tintImageButton(this.excelButton);
        }
        // Sizes come from ScreenMetrics, rounded to whole pixels. One params object is passed to
        // every button, so the margins set next also end up on the object lanzarButton already
        // holds.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
        this.lanzarButton.setLayoutParams((ViewGroup.LayoutParams)params);
        final int e = pendientes.buttonMargin;
        params.setMargins(e, e, 0, e);
        this.cerrarButton.setLayoutParams((ViewGroup.LayoutParams)params);
        this.imprimirButton.setLayoutParams((ViewGroup.LayoutParams)params);
        this.pdfButton.setLayoutParams((ViewGroup.LayoutParams)params);
        this.filtrosButton.setLayoutParams((ViewGroup.LayoutParams)params);
        this.excelButton.setLayoutParams((ViewGroup.LayoutParams)params);
        // updateView writes into this container, so it has to be found before the first refresh.
        this.formaCobroHeaderContainer = (ViewGroup)this.findViewById(R.id.formaCobroHeaderContainer);
    }
}
