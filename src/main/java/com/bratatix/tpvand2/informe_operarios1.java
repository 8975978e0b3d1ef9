/*
 * Android screen that builds and shows a per-operator sales report. loadReport turns the date,
 * closing-day, station, section and family filter fields into one SQL query. It then either reads
 * the results into the static rows table for the list, or hands the query to ExcelExporter.
 * refreshReport hides the list and starts LoadReportTask, and the filter dialog is opened with the
 * current filter values. printReport runs the query string left by the last loadReport again, so a
 * report must be loaded before it is printed.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.DatabaseConfig;

import org.apache.commons.dbutils.BasicRowProcessor;

import app.model.ConstantTable;

/**
 * onCreate wires the buttons to listener classes that receive this activity; the report methods
 * below are package-private so those classes can call them.
 */
public class informe_operarios1 extends Activity {

	/**
	 * Chooses the GROUP/ORDER clause among "FAMILIA", "CANTIDAD", "IMPORTE", "NOMBRE" and "ID"; it
	 * is static, so the choice is shared by every instance of this screen.
	 */
	private static String orderMode = "FAMILIA";
	private static String clientLabel = "cliente";
	/**
	 * Static report table with 13 columns per row. loadReport fills columns 1 to 12 and replaces
	 * the whole array on every load, and refreshReport empties it.
	 */
	static String[][] rows = new String[1000][13];
	ListView listView;
	ProgressDialog progressDialog;
	private LinearLayout rootLayout;
	TextView totalSalesView;
	TextView salesCountView;
	TextView fromDateView;
	TextView fromTimeView;
	TextView toDateView;
	TextView toTimeView;
	TextView closeDateView;
	TextView zoneView;
	TextView stationView;
	private String baseQuery;
	private String dateFilter = "";
	private String query = "";
	private static String lastError;
	int rowCount = 0;
	ProgressBar progressBar;
	/**
	 * Every numeric column, counts included, is shown with two decimals: 3 becomes "3.00" and 2.5
	 * becomes "2.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	double totalSum = 0.0d;
	double totalCount = 0.0d;
	String startDate = "";
	String endDate = "";
	String lastMessage = "";
	String familyFilter = "--TODAS--";
	String familyId = "0";
	String stationFilter = "--TODOS--";
	String stationId = "0";
	String sectionFilter = "--TODOS--";
	String sectionId = "0";
	
	/**
	 * With forExport false the query runs and rows is refilled; with true the same query goes to
	 * ExcelExporter instead. Any exception is caught and stored in lastMessage and lastError, so
	 * the caller gets no exception.
	 */
	final void loadReport(Boolean forExport) {
		
		// The bar counts 20 preparation steps first, and is switched to the row count once the
		// result size is known.
		this.progressBar.setMax(20);

		// Clears the current rows array before anything is built, so a failed query leaves only
		// nulls behind.
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length; j++) {
				rows[i][j] = null;
			}
        }
		this.progressBar.setProgress(2);
		int r = 0;
		rowCount = 0;
		totalSum = 0.0d;
		totalCount = 0.0d;
		try {

			this.dateFilter = "";			
			// Closing-day mode "S" moves any sale that ended before pendientes.dayStartHour back
			// one day; if that hour is 6, a sale ending at 02:00 is compared as the previous date.
			if (AppUtils.nullToEmpty(this.closeDateView.getText().toString()).equals("S")) {
				String dateCondition;

				// A null or empty startDate or endDate just drops that bound; the dates are put
				// into the SQL as quoted text.
				if (this.startDate != null && !this.startDate.equals("")) {
					dateCondition = this.dateFilter + " AND IF (extract(HOUR from p1.FECHA_FIN)<"+ pendientes.dayStartHour + ",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN) >='" + this.startDate + "'";
					
					this.dateFilter = dateCondition;
				}
				if (this.endDate != null && !this.endDate.equals("")) {
					this.dateFilter = this.dateFilter + " AND IF (extract(HOUR from p1.FECHA_FIN)<"+ pendientes.dayStartHour + ",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN) <='" + this.endDate + "'";
				}
			} else {
				// In the other mode FECHA_FIN is compared as stored, with no hour shift.
				if (this.startDate != null && !this.startDate.equals("")) {
					this.dateFilter += " AND p1.FECHA_FIN >='" + this.startDate + "'";
				}
				if (this.endDate != null && !this.endDate.equals("")) {
					this.dateFilter += " AND p1.FECHA_FIN <='" + this.endDate + "'";
				}
			}
			
			String stationExpr = "";
			
			// "--EN CIERRE--" limits the report to the ids in pendientes.closingStationIds; when
			// that list is empty, stationExpr stays "" and no station condition applies.
			if (this.stationFilter.equals("--TODOS--")) {
				stationExpr = " ";
			} else {
				if (this.stationFilter.equals("--EN CIERRE--")) {
					if (!AppUtils.nullToEmpty(pendientes.closingStationIds).equals("")) {                                         
							stationExpr = " AND p1.ID_PUESTO IN (" + pendientes.closingStationIds + ")";							
					}
				} else {
					stationExpr = " AND p1.ID_PUESTO=" + this.stationId + " ";
				}
			}         
			
			String sectionExpr = "";			
			if (this.sectionFilter.equals("--TODOS--")) {
				sectionExpr = " ";
			} else {			 
					sectionExpr = " AND p1.ID_SECCION=" + this.sectionId + " ";					
			}
			
			String familyExpr = "";
			
			// The family condition names p2, so it is only used inside the subqueries that join
			// line table p2.
			if (this.familyFilter.equals("--TODAS--")) {
				familyExpr = " ";
			} else {
				
					familyExpr = " AND p2.FAMILIA=" + this.familyId + " ";					
			}
			
			this.baseQuery = this.baseQuery + stationExpr + sectionExpr + familyExpr;
			
			if (orderMode.equals("FAMILIA")) {
				this.query = this.baseQuery + this.dateFilter + " GROUP by Articulo ORDER by Familia" + ", " + "Articulo";
			}
			if (orderMode.equals("CANTIDAD")) {
				this.query = this.baseQuery + this.dateFilter + " GROUP by Id_Articulo, Articulo ORDER by Cantidad DESC, Id_Articulo, Articulo";
			}
			if (orderMode.equals("IMPORTE")) {
				this.query = this.baseQuery + this.dateFilter + " GROUP by Id_Articulo, Articulo ORDER by Importe DESC, Id_Articulo, Articulo";
			}
			if (orderMode.equals("NOMBRE")) {
				this.query = this.baseQuery + this.dateFilter + " GROUP by Id_Articulo, Articulo ORDER by Articulo" + ", " + "Cantidad";
			}
			if (orderMode.equals("ID")) {
				this.query = this.baseQuery + this.dateFilter + " GROUP by Id_Articulo, Articulo ORDER by Id_Articulo, Articulo";
				
			}
			
			this.query = "";

			// Three subqueries joined on operator name. a1 sums totals per p1.ID_DEFECTO, counts
			// parts and sums KILOMETROS as COMENSALES. a2 sums line quantity and amount per
			// p2.OPERARIO: REPAR 1 counts as invitado and REPAR 3 or 4 as discounts. a3 sums only
			// lines with negative CANTIDAD as returns. The joins are LEFT JOINs from a1, so only
			// operators found in a1 appear.
			this.query = "SELECT * from " + "(SELECT cl.NOMBRE NOM_OPERARIO,SUM(p1.TOTAL) TOTAL,COUNT(p1.N_PARTE) N_TOTAL,SUM(p1.KILOMETROS) COMENSALES " +
						 "FROM p1011997 p1 LEFT JOIN cl011997 cl on cl.ID=p1.ID_DEFECTO " + 
						 "WHERE p1.BORRADO=0 AND p1.ENLAZADO='S' " + this.dateFilter + stationExpr + sectionExpr + 
						 " GROUP BY p1.ID_DEFECTO ORDER BY cl.NOMBRE) a1 " +
			
						 "LEFT JOIN " +  
						 " (SELECT cl.NOMBRE NOM_OPERARIO2, sum(p2.CANTIDAD) N_PRODUCCION, sum(p2.IMPORTE) PRODUCCION, SUM(IF (REPAR=1,1,0)) N_INVITADO," +
						 "SUM(IF (REPAR=1,VALORINVITADO, 0)) INVITADO," + 
						 "SUM(IF (REPAR=3 OR REPAR=4, p2.IMPORTE, 0)) DESCUENTOS," +
						 "SUM(IF (REPAR=3 OR REPAR=4,1,0)) N_DESCUENTOS " +
						 "FROM p1011997 p1, p2011997 p2 LEFT JOIN cl011997 cl on cl.ID=p2.OPERARIO " +
						 "where p2.N_PARTE=p1.N_PARTE " + familyExpr + "and p1.BORRADO=0 AND p1.ENLAZADO='S' " + this.dateFilter + stationExpr + sectionExpr + familyExpr + 
	 					 " GROUP BY p2.OPERARIO ORDER BY cl.NOMBRE) a2 on a2.NOM_OPERARIO2=a1.NOM_OPERARIO " +
	                     
						 "LEFT JOIN (SELECT cl.NOMBRE NOM_OPERARIO3, sum(p2.CANTIDAD) N_DEVOLUCIONES, sum(p2.IMPORTE) DEVOLUCIONES " +
						 "FROM p1011997 p1, p2011997 p2 LEFT JOIN cl011997 cl on cl.ID=p2.OPERARIO " +
						 "where p2.N_PARTE=p1.N_PARTE and p1.BORRADO=0  AND p1.ENLAZADO='S' AND p2.CANTIDAD<0 " + this.dateFilter + stationExpr + sectionExpr + familyExpr + 
						 " GROUP BY p2.OPERARIO ORDER BY cl.NOMBRE) a3 on a3.NOM_OPERARIO3=a1.NOM_OPERARIO ";  
			this.progressBar.setProgress(7);
			this.query += Database.querySuffix;

			if (!forExport) {
				
				// The first pass only counts rows, so the array can be sized exactly. beforeFirst
				// then needs a scrollable ResultSet, and JDBC throws on a forward-only one.
				ResultSet result = informes.dataAccess.executeQuery(this.query);
		        
				// Count the rows first so the result array can be sized
		        int count = 0;
				while (result.next()) {	
					count++; 
				}
				
				this.progressBar.setProgress(14);
		                
				result.beforeFirst();
				
				this.progressBar.setProgress(20);
				
				this.rowCount = 0;
				
		        // r starts at 0 and indexes this new array; rowCount ends equal to count.
		        rows = new String[count][13];     
		        
		        // From here on the bar moves one step per row read.
		        progressBar.setMax(count);
		        
		        while (result.next()) {
		        	
		        	this.rowCount++;
		                        
		        	this.progressBar.setProgress(this.rowCount);		            
		        	
			        // Operators missing from a2 or a3 give SQL NULL; getDouble returns 0 for NULL,
			        // so those cells read "0.00".
			        rows[r][1]  = result.getString("NOM_OPERARIO");				    
		        	rows[r][2]  = this.decimalFormat.format(result.getDouble("N_TOTAL"));
		        	rows[r][3]  = this.decimalFormat.format(result.getDouble("TOTAL"));
		        	rows[r][4]  = this.decimalFormat.format(result.getDouble("COMENSALES"));
		        	rows[r][5]  = this.decimalFormat.format(result.getDouble("N_PRODUCCION"));
		        	rows[r][6]  = this.decimalFormat.format(result.getDouble("PRODUCCION"));
		        	rows[r][7]  = this.decimalFormat.format(result.getDouble("N_INVITADO"));
		        	rows[r][8]  = this.decimalFormat.format(result.getDouble("INVITADO"));
		        	rows[r][9]  = this.decimalFormat.format(result.getDouble("N_DESCUENTOS"));
		        	rows[r][10] = this.decimalFormat.format(result.getDouble("DESCUENTOS"));
		        	rows[r][11] = this.decimalFormat.format(result.getDouble("N_DEVOLUCIONES"));
		        	rows[r][12] = this.decimalFormat.format(result.getDouble("DEVOLUCIONES"));
		    				
					
		        	r++;
		                
				}
		        
				
				result.close();
			} else {
				ContentResolver contentResolver = getContentResolver();							
				// Header text for the sheet: a DESDE line and a HASTA line, each made of the date
				// view followed by the time view.
				String stringBuilder = ("DESDE: " + this.fromDateView.getText().toString() + " " + this.fromTimeView.getText().toString() + "\n" +
				                       "HASTA: " + this.toDateView.getText().toString() + " " + this.toTimeView.getText().toString());
			    
				// The exporter gets the built query rather than the rows array, so export never
				// fills rows.
				new ExcelExporter(this, contentResolver, "VENTAS ARTICULOS " , stringBuilder, this.query, "", "", "");
			}
		} catch (Exception ex) {
			// The "INF003XSW23 " prefix is added to the exception text to tell errors from this
			// method apart.
			this.lastMessage = lastError = "INF003XSW23 " + ex.toString();
		}
	}

	/**
	 * Opens FiltrosDialog with the current dates, times, closing flag, and station, family and
	 * section labels; the choices come back through OperariosFilterCallback.
	 */
	final void showFilterDialog(String type, String value, String label, String extra, String option)
	{
		String closeDate = AppUtils.nullToEmpty(this.closeDateView.getText().toString());
		Dialog dialog = new FiltrosDialog(this, clientLabel, this.fromDateView.getText().toString(), 
				this.toDateView.getText().toString(), this.fromTimeView.getText().toString(), this.toTimeView.getText().toString(), 
				closeDate, this.stationFilter, this.familyFilter, "", "", this.sectionFilter, "", "FAM CLTE OPER TIPOVENTA ", new OperariosFilterCallback(this));
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.show();
	}

	/**
	 * Empties rows and hides the list before the background task starts, so the adapter shows
	 * nothing while the report loads.
	 */
	final void refreshReport() {
		this.progressBar.setVisibility(View.VISIBLE);
	    rows = new String[0][13];
	    this.listView.setVisibility(View.GONE);
	    new LoadReportTask(this).execute(new String[] { "" });
	}

	/**
	 * Each result row becomes a map keyed by column label through BasicRowProcessor. The list is
	 * stored under "informes" in the map from DatabaseConfig.getCurrent(), with company data and
	 * the DESDE/HASTA dates added. It is then printed with template "informe_operarios01".
	 */
	final void printReport() {
		try {
			ResultSet result = informes.dataAccess.executeQuery(this.query);				
			List listOfMaps = new ArrayList<>();				
			BasicRowProcessor brp = new BasicRowProcessor();
			while (result.next()) {			
				listOfMaps.add(brp.toMap(result));
			}
			result.close();
			 
			String templateName = "informe_operarios01";
			Map<String, Object> templateData = DatabaseConfig.getCurrent();
			templateData.put("informes", listOfMaps);				
			templateData = AppUtils.fillCompanyData(templateData);
			templateData.put("DESDE", this.fromDateView.getText().toString());
			templateData.put("HASTA", this.toDateView.getText().toString());
			AppUtils.printTemplate(-1, templateName, templateData, true, false, false);
		} catch (Exception ex) {
			// Print errors, unlike load errors, are also shown to the user as a long Toast.
			this.lastMessage = lastError = ex.toString();
			Toast.makeText(this, this.lastMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK with extras, the report is reloaded on the calling thread, not through
		// LoadReportTask. The adapter is notified with or without extras.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				extras.getString("id_cierre");
			    loadReport(Boolean.valueOf(false));
			}
			
			((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		AppUtils.applyWindowBackground(this);
		
		if (!pendientes.deviceModel.contains("3nod-AJS")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.finforme_operarios1);
		
		// On devices whose model contains "3nod-AJS", the root layout is sized to
		// pendientes.screenWidth by informes.visibleHeight.
		if (pendientes.deviceModel.contains("3nod-AJS")) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(pendientes.screenWidth, informes.visibleHeight);
		    linearLayout.setLayoutParams(frameParams);
		}
		
		this.rootLayout = ((LinearLayout) findViewById(R.id.LinearLayout01));
		this.listView = ((ListView) findViewById(R.id.list_cuentas));
		this.listView.setAdapter(new InformeOperariosRowsAdapter(this, this));		
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		
		Button LanzarButton = (Button) findViewById(R.id.BT_LANZAR);		
		LanzarButton.setOnClickListener(new VentasOperariosLaunchClickListener(this));
		
		this.progressBar = ((ProgressBar) findViewById(R.id.progressBar1));
		
		Button CerrarButton = (Button) findViewById(R.id.Button_cerrar);
		CerrarButton.setOnClickListener(new InformeOperariosCloseClickListener(this));
		
		Button ImprimirButton = (Button) findViewById(R.id.button_Imprimir);
		ImprimirButton.setOnClickListener(new OperariosPrintClickListener(this));
		
		Button PDFButton = (Button) findViewById(R.id.button_PDF);
		PDFButton.setOnClickListener(new PdfClickListener(this));
		
		this.totalSalesView = ((TextView) findViewById(R.id.text_totalventas));
		this.salesCountView = ((TextView) findViewById(R.id.text_num_ventas));
		
				
		ImageButton ImageButtonExcel = (ImageButton) findViewById(R.id.BT_EXCEL);
		ImageButtonExcel.setOnClickListener(new OperariosExcelClickListener(this));
		
		
		Button FiltrosButton = (Button) findViewById(R.id.BT_FILTROS);		
		FiltrosButton.setOnClickListener(new OperariosFiltersClickListener(this));
		
		this.fromDateView = ((TextView) findViewById(R.id.TV_DESDE));
		this.fromTimeView = ((TextView) findViewById(R.id.TV_MINDESDE));
		this.toDateView = ((TextView) findViewById(R.id.TV_HASTA));
		this.toTimeView = ((TextView) findViewById(R.id.TV_MINHASTA));
		
		this.closeDateView = ((TextView) findViewById(R.id.TV_FECHACIERRE));
		
		this.zoneView = ((TextView) findViewById(R.id.TV_ZONA));
		this.stationView = ((TextView) findViewById(R.id.TV_PUESTO));
		
		// Enables every view under the content root's first child.
		AppUtils.setGroupEnabled((ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), true);
		

	     
	    ((LinearLayout) findViewById(R.id.LinearLayout02a)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
	    ((LinearLayout) findViewById(R.id.LinearLayout52)).setBackgroundColor(ConstantTable.mainColor.getInteger());
	    ((TextView) findViewById(R.id.textTitulo)).setBackgroundColor(ConstantTable.mainColor.getInteger());
	    ((LinearLayout) findViewById(R.id.LY_ENCABEZADO)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
	    this.listView.setBackgroundColor(ConstantTable.listColor.getInteger());
	    this.listView.setCacheColorHint(ConstantTable.listColor.getInteger());
	    // Button style 2, 3 or 4 picks a rounded drawable and style 6 tints the Excel button; any
	    // other value keeps the layout's background.
	    if (ConstantTable.buttonType.getIntValue() == 2) {
	    	ImageButtonExcel.setBackgroundResource(R.drawable.btn_redondo02);
	    } else if (ConstantTable.buttonType.getIntValue() == 3) {
	    	ImageButtonExcel.setBackgroundResource(R.drawable.btn_redondo03);
	    } else if (ConstantTable.buttonType.getIntValue() == 4) {
	    	ImageButtonExcel.setBackgroundResource(R.drawable.btn_redondo04);
	    } else if (ConstantTable.buttonType.getIntValue() == 6) {
	    	AppUtils.tintImageButton(ImageButtonExcel);
	    }
	    if (AppUtils.nullToEmpty("tpvdemo").toUpperCase().contains("EASYPOS")) {
	    	AppUtils.setGroupEnabled((LinearLayout) findViewById(R.id.LY_ENCABEZADO), true);
	    }
	    // When Database.excelDisabled is set, the Excel button is removed from the layout, not
	    // just disabled.
	    if (Database.excelDisabled) {
	    	ImageButtonExcel.setVisibility(View.GONE);
	    }
	    // One LayoutParams object is shared by all six buttons, so all take width and height from
	    // ScreenMetrics. Its margins use pendientes.buttonMargin on every side except the right,
	    // which is 0.
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), 
	    		(int) Math.round(ScreenMetrics.rowHeight));
	    LanzarButton.setLayoutParams(layoutParams);
	    int margin = pendientes.buttonMargin;
	    layoutParams.setMargins(margin, margin, 0, margin);
	    CerrarButton.setLayoutParams(layoutParams);
	    ImprimirButton.setLayoutParams(layoutParams);
	    PDFButton.setLayoutParams(layoutParams);
	    FiltrosButton.setLayoutParams(layoutParams);
	    ImageButtonExcel.setLayoutParams(layoutParams);
	}
	
}
