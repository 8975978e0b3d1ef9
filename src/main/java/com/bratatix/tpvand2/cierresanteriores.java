/*
 * Activity that lists earlier till closings from the cierres table. loadRows builds the query from
 * the optional fechaFiltro lower bound and the orderBy clause. It counts the result, rewinds, and
 * fills rows with preformatted strings that the list adapter displays. onCreate sets up the
 * window, wires the adapter, buttons and header listeners with this activity as shared state,
 * loads the rows, and then sizes and colours the views from ScreenMetrics and ConstantTable. The
 * listeners work on fields such as rows, rowCount, orderBy and fechaFiltro.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.ParamValue;
import app.model.ConstantTable;

public class cierresanteriores extends Activity {
	ListView listView;
	private Database database;
	TextView titleText;
	boolean loaded = false;
	/**
	 * This starting array is replaced in loadRows by one sized to the result, with 14 columns.
	 */
	String[][] rows = new String[1000][12];
	/**
	 * Lower bound for the FECHA column; a null or empty value means no date filter.
	 */
	String fechaFiltro;
	/**
	 * Counts rows as they are read. It is incremented before a row is parsed, so a row that throws
	 * still counts even though rowIndex does not advance.
	 */
	Integer rowCount = 0;

	/**
	 * Parses FECHA only after loadRows has replaced '-' with '/' and removed ".0". In
	 * dateTimeFormat, kk reads hours as 1 to 24.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");
	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd kk:mm:ss");
	private final DecimalFormat moneyFormat = new DecimalFormat("0.00");
	private final DecimalFormat intFormat = new DecimalFormat("0");
	private int selectedIndex = -1;
	private String filter = "";
	String sortColumn = "FECHA_INT";
	String sortOrder = "DESC";
	/**
	 * Appended as is after ORDER BY. The default puts the most recent FECHA_INT first.
	 */
	String orderBy = "FECHA_INT DESC";

	final void loadRows() {
		// Resetting the counter at the start means that when the query fails, the count stays at
		// zero.
		rowCount = 0;

		database = pendientes.database;
		ResultSet rs;
		try {

			/* aqui hago la consulta */
			String where = "";
			if (fechaFiltro != null && !fechaFiltro.equals("")) {
				where = "SELECT * from cierres where FECHA >='" + fechaFiltro
						+ "'";
			} else {
				where = "SELECT * from cierres ";
			}
			// With a filter, FECHA is compared as text against fechaFiltro and only closings on or
			// after that bound are kept.
			rs = Database.query(where + " ORDER BY " + orderBy);

			int count = 0;
			// The first pass only counts rows, so the array can be sized exactly. beforeFirst then
			// rewinds, which needs a scrollable ResultSet; if it throws, the outer catch shows the
			// XSW22 toast.
			while(rs.next())
			{
				count++;
			}
			// Columns 0 to 13 hold ID, NUMERO, short date, IMPORTE, CAJA, TARJETA, PTE, CONTADO, a
			// derived amount, long FECHA_INT date, COBROS, PAGOS, PUESTO and NCOMENS.
			this.rows = new String [count][14];
			
			rowCount = 0;
			int rowIndex = 0;
			rs.beforeFirst();
			while (rs.next()) {
				// Each row gets its own try, so one bad row shows a toast and loading continues.
				// That row's slot is reused by the next row, which leaves trailing entries null.
				try {
					rowCount++;
					rows[rowIndex][0] = rs.getString("ID");
					rows[rowIndex][1] = rs.getString("NUMERO");
					Date fecha = null;
					try {

						// A value shaped like yyyy-MM-dd hh:mm:ss.0 becomes yyyy/MM/dd hh:mm:ss.
						// parse reads the leading date and ignores the rest. A null FECHA throws
						// inside this try.
						String fechaDiaString = rs.getString("FECHA");
						fechaDiaString = fechaDiaString.replace("-", "/");
						fechaDiaString = fechaDiaString.replace(".0", "");
						fecha = dateFormat.parse(fechaDiaString);
					} catch (Exception e) {
					}

					// If FECHA is missing or cannot be parsed, the short date is left empty.
					rows[rowIndex][2] = fecha == null ? "" : pendientes.shortDateFormat
							.format(fecha);

					// The time starts as now, so an unparsable FECHA_INT shows the current moment
					// instead of failing the row.
					fecha = new Date();
					try {
						fecha = dateTimeFormat.parse(rs.getString("FECHA_INT"));
					} catch (Exception e) {
					}
					rows[rowIndex][9] = pendientes.longDateFormat
							.format(fecha);

					rows[rowIndex][3] = moneyFormat.format(rs.getDouble("IMPORTE"));
					rows[rowIndex][4] = moneyFormat.format(rs.getDouble("CAJA"));
					rows[rowIndex][5] = moneyFormat.format(rs.getDouble("TARJETA"));
					rows[rowIndex][6] = moneyFormat.format(rs.getDouble("PTE"));
					rows[rowIndex][7] = moneyFormat.format(rs.getDouble("CONTADO"));
					
					// Stores CONTADO + PAGOS − CAJA − CAMBIO − COBROS. For example, CAJA 100,
					// CAMBIO 20, COBROS 10, PAGOS 5 and CONTADO 130 give −(100+20+10−5−130) =
					// 5.00.
					rows[rowIndex][8] = moneyFormat.format(-1.0 * (rs.getDouble("CAJA") +  rs.getDouble("CAMBIO") + rs.getDouble("COBROS") - rs.getDouble("PAGOS")-rs.getDouble("CONTADO")));

					rows[rowIndex][10] = moneyFormat.format(rs.getDouble("COBROS"));
					rows[rowIndex][11] = moneyFormat.format(rs.getDouble("PAGOS"));
					rows[rowIndex][12] = rs.getString("PUESTO");
					// NCOMENS is read as a double and shown without decimals, so 3.0 becomes "3".
					rows[rowIndex][13] = intFormat
							.format(rs.getDouble("NCOMENS"));

					rowIndex++;

				} catch (Exception e) {
					ToastUtils.showToast("11XSW22 " + e.toString());
				}

			}
			// After closing, the adapter is notified so the list redraws from the new array. This
			// requires listView and its adapter to be set already, which onCreate does before
			// calling loadRows.
			rs.close();

			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

		} catch (Exception e) {
			ToastUtils.showToast("XSW22 " + e.toString());
		}
	}

	
	 /**
	  * Opens a FilterDialog of the given kind. Its callback gets this activity so it can act on
	  * the list.
	  */
	 final void showDialog(String tipo) {
		new FilterDialog(cierresanteriores.this, "", tipo, new CierresAnterioresFilterCallback(cierresanteriores.this)).show();
	    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		AppUtils.applyWindowBackground(this);

		setContentView(R.layout.fcierresanteriores);

		// loadRows later replaces this field with pendientes.database, and its query goes through
		// the static Database.query.
		database = new Database(this);
		database.open();

		
		titleText = (TextView) findViewById(R.id.textView01);

		listView = (ListView) findViewById(R.id.list_cuentas);
		// The adapter must be attached before loadRows, because loadRows casts and notifies it.
		listView.setAdapter(new CierresAnterioresAdapter(this, this));
		listView.setOnItemClickListener(new CierresAnterioresItemClickListener(this));

		Button closeTablesButton = (Button) findViewById(R.id.Button_Cerrar);
		closeTablesButton.setOnClickListener(new CierresAnterioresCloseClickListener(this));

		Button upButton = (Button) findViewById(R.id.Buttonarrib);
		upButton.setOnClickListener(new CierresAnterioresUpClickListener(this));

		Button downButton = (Button) findViewById(R.id.Buttonabaj);
		downButton.setOnClickListener(new CierresAnterioresDownClickListener(this));

		Button okButton = (Button) findViewById(R.id.Button_Seleccionar);
		okButton.setOnClickListener(new CierresAnterioresSelectClickListener(this));

		loadRows();

		// On devices whose code contains this marker and whose screen is taller than 700, the root
		// layout is forced to the full screen size in pixels.
		if (pendientes.deviceCode.contains("3nod-AJS")
				&& pendientes.screenHeight > 700) {
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
			mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
					pendientes.screenWidth, pendientes.screenHeight));
		}

		// The first child of the content frame is the root of the inflated layout, and every view
		// under it is enabled.
		ViewGroup contentGroup = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup activityGroup = (ViewGroup) contentGroup.getChildAt(0);
		AppUtils.setGroupEnabled(activityGroup, true);

		
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout11);
		ParamValue secondaryColor =ConstantTable.secondaryColor;
		layout.setBackgroundColor(secondaryColor.getInteger());

		AppUtils.setViewColors((ViewGroup)findViewById(R.id.LinearLayout11), false, ConstantTable.secondaryTextColor.getInteger(), secondaryColor.getInteger());

		
		layout = (LinearLayout) findViewById(R.id.LinearLayout10);
		layout.setBackgroundColor(secondaryColor.getInteger());
		
		TextView textView = (TextView) findViewById(R.id.TextView02);
		ParamValue mainColor =ConstantTable.mainColor;	
		textView.setBackgroundColor(mainColor.getInteger());	
		
		
		listView.setBackgroundColor(ConstantTable.listColor.getInteger());
		
		
		int buttonWidth = (int) Math.round(ScreenMetrics.buttonWidth);

		// This sets a default size for every button, using integer division. A buttonWidth of 100
		// gives 100 + 33 × 2 = 166. The specific buttons are resized below.
		AppUtils.applyButtonLayout(activityGroup, buttonWidth + buttonWidth
				/ 3 * 2, (int) Math.round(ScreenMetrics.rowHeight),
				(int) Math.round(ScreenMetrics.fontMedium), false, 0, 0, 0, 0);

		// These sizes are replaced further down by params that also carry margins.
		closeTablesButton.setLayoutParams(new LinearLayout.LayoutParams(
				buttonWidth + buttonWidth / 4, (int) Math
						.round(ScreenMetrics.rowHeight)));
		okButton.setLayoutParams(new LinearLayout.LayoutParams(
				buttonWidth + buttonWidth / 4, (int) Math
						.round(ScreenMetrics.rowHeight)));

		downButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth
				- buttonWidth / 4,
				(int) Math.round(ScreenMetrics.rowHeight)));

		upButton.setLayoutParams(new LinearLayout.LayoutParams(
				buttonWidth - buttonWidth / 4, (int) Math
						.round(ScreenMetrics.rowHeight)));

		// Text sizes are given in pixels, two less than the rounded fontMedium.
		downButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
	 (int) Math.round(ScreenMetrics.fontMedium) -2);
		upButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				 (int) Math.round(ScreenMetrics.fontMedium) -2);

		// Used for the close button. Each side gets half of pendientes.gap as margin, so two
		// neighbouring buttons are one full gap apart.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) Math.round(ScreenMetrics.buttonWidth), (int) Math
						.round(ScreenMetrics.rowHeight));
		layoutParams.setMargins(pendientes.gap / 2, pendientes.gap / 2,
				pendientes.gap / 2, pendientes.gap / 2);

		// Despite its name, this is applied to the OK button. It is wider by a quarter of
		// buttonWidth; with 100, that is 125.
		LinearLayout.LayoutParams upLayoutParams = new LinearLayout.LayoutParams(
				(int) Math.round(ScreenMetrics.buttonWidth) + buttonWidth / 4, (int) Math
						.round(ScreenMetrics.rowHeight));
		upLayoutParams.setMargins(pendientes.gap / 2, pendientes.gap / 2,
				pendientes.gap / 2, pendientes.gap / 2);

		closeTablesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) Math.round(ScreenMetrics.captionFont ) -2);
		closeTablesButton.setLayoutParams(layoutParams);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math
				.round(ScreenMetrics.captionFont ) -2);
		okButton.setLayoutParams(upLayoutParams);

		// Both arrow buttons share this params instance. With a buttonWidth of 100, they are 100 −
		// 33 = 67 wide.
		LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
				(int) Math.round(ScreenMetrics.buttonWidth) - (int) Math.round(ScreenMetrics.buttonWidth)
						/ 3, (int) Math.round(ScreenMetrics.rowHeight));
		arrowLayoutParams.setMargins(pendientes.gap / 2, pendientes.gap / 2,
				pendientes.gap / 2, pendientes.gap / 2);

		downButton.setLayoutParams(arrowLayoutParams);
		upButton.setLayoutParams(arrowLayoutParams);

		

		// The button keeps its current background, with a ButtonGradient layered on top. The up
		// and down buttons differ only in the boolean argument.
		upButton.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
				upButton.getBackground(),
				new ButtonGradient(ConstantTable.borderColor.getInteger(),
						mainColor.getInteger(), true,
						 0.2F)
		}));

		downButton.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
				downButton.getBackground(),
				new ButtonGradient(ConstantTable.borderColor.getInteger(),
						mainColor.getInteger(), false, 0.2F)
		}));

		// Each header TextView gets its own listener, which changes the sort of the list.
		TextView textview =  (TextView) findViewById(R.id.NUMERO);
		textview.setOnClickListener(new SortByNumeroClickListener(this));

		textview =  (TextView) findViewById(R.id.FECHA);
		textview.setOnClickListener(new SortDateToggleClickListener(this));


		textview =  (TextView) findViewById(R.id.TextView01);
		textview.setOnClickListener(new SortByPuestoClickListener(this));


		textview =  (TextView) findViewById(R.id.textView129);
		textview.setOnClickListener(new SortByComensalesClickListener(this));


		textview =  (TextView) findViewById(R.id.IMPORTE);
		textview.setOnClickListener(new CierresAnterioresSortClickListener(this));

		textview =  (TextView) findViewById(R.id.CONTADO);
		textview.setOnClickListener(new SortByContadoClickListener(this));


		// nullToEmpty treats a null licenseCode as empty. When a code is present, the CONTADO and
		// DESCUADRE headers are hidden.
		if (!AppUtils.nullToEmpty(Database.licenseCode).equals("")) {
			textview =((TextView) findViewById(R.id.CONTADO));
			textview.setVisibility(View.GONE);
			textview = ((TextView) findViewById(R.id.DESCUADRE));
			textview.setVisibility(View.GONE);
		}
	}

}
