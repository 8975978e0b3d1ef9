/*
 * Shows a sales report that groups sales by hour, day, weekday or month, as chosen by the
 * "periodo" intent extra, and can split each period by employee. onCreate wires the buttons and
 * header labels to listener objects that call back into lanzar, showFilterDialog and printReport.
 * lanzar builds one SQL string from the period expression, date bounds, closing-hour flag, post
 * and section filters and sort column, and keeps it in query. It then either loads the rows into
 * the static ventas array and the running totals, or hands the query to ExcelExporter. printReport
 * re-runs that stored query, and onActivityResult reloads the report and refreshes the list
 * adapter.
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

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.model.ConstantTable;

public class informe_vtasperiodo extends Activity{

	TextView TV_desde;
	TextView TV_mindesde;
	TextView TV_hasta;
	TextView TV_minhasta;
	TextView TV_cierre;
	TextView TV_puesto;
	TextView TV_zona;
	Button BT_lanzar;
	private TextView PERIODO;
	TextView TV_empleado;
	private String query;
	ListView list_cuentas;
	ProgressDialog dialog1;
	TextView text_totalventas,text_num_ventas;
	ProgressBar pb;
	
	/**
	 * Holds only the date-bound conditions, rebuilt on each lanzar call; each one starts with "
	 * AND " so it can follow the fixed WHERE c.ENLAZADO='S'.
	 */
	private String where = "";
	/**
	 * Static, so the chosen order outlives one activity instance; "PERIODO", "IMPORTE" and
	 * "CANTIDAD" are the only values that add GROUP BY and ORDER BY clauses.
	 */
	static String sortColumn = "PERIODO";
	/**
	 * Period kind, overridden by the "periodo" extra; "hora", "dia", "diasemana" and "mes" each
	 * select a different SQL grouping expression in lanzar.
	 */
	private String calculandose = "hora";
	int nFilas = 0;
	
	/**
	 * Formats amounts with exactly two decimals, so 12.5 becomes 12.50, using the default locale's
	 * decimal separator.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	private String id_cierre = "0";
	
	/**
	 * Snapshots of the range label texts, copied on every lanzar call.
	 */
	private static String d_hasta;
	private static String d_desde;
	
	
	/**
	 * Reset at the start of lanzar and summed over the loaded rows.
	 */
	Double total = 0.0;
	Integer nVentas = 0;
	
	/**
	 * Bounds compared as text in SQL; an empty or null value adds no condition.
	 */
	String desde="";
	String hasta="";
	private static String error_info;
	/**
	 * Replaced by lanzar with an array sized to the result count; columns 1 to 4 hold period,
	 * formatted amount, count and employee name.
	 */
	static String[][] ventas = new String[1000][13];
	
	String error = "";
	String emp = "";
	String zona = "--TODAS--";
	String puesto = "--TODOS--";
	String id_puesto = "0";
	String seccion = "--TODOS--";
	String id_seccion = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppUtils.applyWindowBackground(this);
		   
		// The fullscreen flag is set again only for devices whose info lacks this marker; devices
		// with it get their root layout sized explicitly instead.
		if (!pendientes.deviceInfo.contains("3nod-AJS")){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		   
		setContentView(R.layout.finforme_vtasperiodo);
		   
		if (pendientes.deviceInfo.contains("3nod-AJS")){
			LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout01);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pendientes.layoutWidth, informes.visibleHeight);
			layout.setLayoutParams(params);
		}
		   
		// Assumes the launching intent carries extras; getExtras() returning null would throw
		// before any view is set up.
		if (getIntent().getExtras().getString("periodo")!=null){
			calculandose = getIntent().getExtras().getString("periodo");  			
		}

		LinearLayout LY = (LinearLayout) findViewById(R.id.LinearLayout01);
	
        list_cuentas = (ListView)findViewById(R.id.list_cuentas);
        list_cuentas.setAdapter(new PeriodSalesAdapter(this, informe_vtasperiodo.this));
        list_cuentas.setOnItemClickListener(new VtasPeriodoItemClickListener(informe_vtasperiodo.this));
    
        pb = (ProgressBar)findViewById(R.id.progressBar1);
        
        BT_lanzar = (Button) findViewById(R.id.BT_LANZAR);
        BT_lanzar.setOnClickListener(new VentasPeriodoLaunchClickListener (informe_vtasperiodo.this) );		     

        Button BT_cerrar = (Button) findViewById(R.id.Button_cerrar);
        BT_cerrar.setOnClickListener(new VtasPeriodoCloseClickListener (informe_vtasperiodo.this) );		     
        
        TextView texto = (TextView) findViewById(R.id.textTitulo);
        
        
        Button BT_imprimir = (Button) findViewById(R.id.button_Imprimir);
        BT_imprimir.setOnClickListener(new InformeVtasPeriodoPrintClickListener (informe_vtasperiodo.this) );		     
        
        Button BT_PDF = (Button) findViewById(R.id.button_PDF);
        BT_PDF.setOnClickListener(new InformeVtasPeriodoPdfClickListener (informe_vtasperiodo.this) );		     
        
        // An "empleados" extra equal to "S" turns on employee mode, which makes lanzar join the
        // employee table and add a name column.
        if (getIntent().getExtras().getString("empleados")!=null){
	    	if (AppUtils.nullToEmpty(getIntent().getExtras().getString("empleados")).equals("S"))
	    		emp = "EMPLEADOS";
	    }
        
		TV_empleado = (TextView)findViewById(R.id.TV_EMPLEADO);
		TV_empleado.setOnClickListener( new EmployeeClickListener(informe_vtasperiodo.this) );
		
		PERIODO = (TextView)findViewById(R.id.PERIODO);
		PERIODO.setOnClickListener( new PeriodClickListener(informe_vtasperiodo.this) );
       
		TextView TV_importe = (TextView)findViewById(R.id.TV_IMPORTE);
		TV_importe.setOnClickListener( new ImporteClickListener(informe_vtasperiodo.this) );
		
		TextView TV_cantidad = (TextView)findViewById(R.id.TV_CANTIDAD);
		TV_cantidad.setOnClickListener( new CantidadClickListener(informe_vtasperiodo.this) );
		
		
        text_totalventas = (TextView)findViewById(R.id.text_totalventas);
        text_num_ventas = (TextView)findViewById(R.id.text_num_ventas);
        
        TV_desde = (TextView) findViewById(R.id.TV_DESDE);
        TV_mindesde = (TextView) findViewById(R.id.TV_MINDESDE);
        TV_hasta = (TextView) findViewById(R.id.TV_HASTA);
        TV_minhasta = (TextView) findViewById(R.id.TV_MINHASTA);
        TV_cierre = (TextView) findViewById(R.id.TV_FECHACIERRE);
        TV_zona = (TextView) findViewById(R.id.TV_ZONA);
        TV_puesto = (TextView) findViewById(R.id.TV_PUESTO);
        
        Button BT_filtros = (Button) findViewById(R.id.BT_FILTROS);
        BT_filtros.setOnClickListener(new VtasPeriodoFiltersClickListener (informe_vtasperiodo.this) );		     
        
        ImageButton BT_excel = (ImageButton) findViewById(R.id.BT_EXCEL);
        BT_excel.setOnClickListener(new VtasPeriodoExcelClickListener (informe_vtasperiodo.this) );		     
        
        
        // Weekday mode gets a readable title suffix; other modes append the period name in upper
        // case.
        if (AppUtils.nullToEmpty(calculandose).equals("diasemana")){
        	texto.setText(texto.getText() + " DIA DE LA SEMANA");
        }
        else {
        	texto.setText(texto.getText() + " " + calculandose.toUpperCase());
        }
        
        PERIODO.setText(calculandose.toUpperCase());
        
        // Hourly grouping hides the closing-date label, but lanzar still reads its text, so only
        // the text "S" turns on the closing-hour shift.
        if (AppUtils.nullToEmpty(calculandose).equals("hora"))
        	TV_cierre.setVisibility(View.GONE);
        
        // Re-enables every view under the content root, including those the listeners may have
        // disabled.
        ViewGroup mContainerView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        AppUtils.setGroupEnabled(mContainerView,true);
        
        LinearLayout LY2 = (LinearLayout)findViewById(R.id.LinearLayout02a);
        LY2.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
         
        LinearLayout LY7 = (LinearLayout)findViewById(R.id.LinearLayout52);
        LY7.setBackgroundColor(ConstantTable.mainTextColor.getInteger());
        
        
        LinearLayout LY_ENCABEZADO = (LinearLayout)findViewById(R.id.LY_ENCABEZADO);
          LY_ENCABEZADO.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
         
        texto.setBackgroundColor(ConstantTable.mainTextColor.getInteger());
          
        list_cuentas.setBackgroundColor(ConstantTable.listColor.getInteger());
        list_cuentas.setCacheColorHint(ConstantTable.listColor.getInteger());
        
        // The button style setting chooses the Excel button background; style 6 tints the image
        // instead, and other values keep the layout's default.
        if (ConstantTable.buttonType.getIntValue()==2)
        	BT_excel.setBackgroundResource(R.drawable.btn_redondo02);
    	else
    		if (ConstantTable.buttonType.getIntValue()==3)
        		BT_excel.setBackgroundResource(R.drawable.btn_redondo03);
        	else
        		if (ConstantTable.buttonType.getIntValue()==4)
        			BT_excel.setBackgroundResource(R.drawable.btn_redondo04);
        		else
        			if (ConstantTable.buttonType.getIntValue()==6)
        				AppUtils.tintImageButton(BT_excel);
        			else
        				if (ConstantTable.buttonType.getIntValue()==10)
        					BT_excel.setBackgroundResource(R.drawable.btn_redondo10);
        
        if (Database.hideExcel)
        	BT_excel.setVisibility(View.GONE);
        
        // One LayoutParams object, rounded from the screen metrics, is shared by all six buttons,
        // so they get the same size and margins on every side except the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
        params.setMargins(pendientes.buttonMargin, pendientes.buttonMargin, 0, pendientes.buttonMargin);
        
        if (AppUtils.nullToEmpty("tiendaejemplo").toUpperCase().contains("EASYPOS")){
        	LinearLayout LY_encabezado = (LinearLayout) findViewById(R.id.LY_ENCABEZADO);
        	AppUtils.setGroupEnabled(LY_encabezado,true);
        }
    	
    	BT_lanzar.setLayoutParams(params);
    	BT_cerrar.setLayoutParams(params);
    	BT_imprimir.setLayoutParams(params);
    	BT_PDF.setLayoutParams(params);
    	BT_filtros.setLayoutParams(params);
    	BT_excel.setLayoutParams(params);

	}
	
	/**
	 * Builds and runs the report query. With PDF false it fills ventas, total and nVentas; with
	 * PDF true it only passes the query to ExcelExporter. Any exception is caught and stored in
	 * error and error_info, together with the paso stage it reached.
	 */
	final void lanzar(Boolean PDF){
		
		total = 0.0;
		nVentas = 0;
		
		// Progress marker shown in the error text: 1 while building the period part, 2 for the
		// dates, 3 for the filters, 4 before querying, 5 after counting and 10 after loading.
		int paso = 1;
		
		try{
			
			nFilas = 0;
        	String FILTRO_CIERRE="";
        	
        	String addqueryPeriodo = "";
        	
        	addqueryPeriodo = "";        	
        	String addquery = "";
        	
        	// An empty period kind falls back to grouping by hour, the same expression as "hora".
        	if (AppUtils.nullToEmpty(calculandose).equals(""))
        		addqueryPeriodo = "HOUR(c.FECHA_FIN) as PERIODO, ";
        	
            if (AppUtils.nullToEmpty(calculandose).equals("hora"))
            	addqueryPeriodo = "HOUR(c.FECHA_FIN) as PERIODO, ";
            // with closing date, sales before the closing hour belong to the previous day
            if (AppUtils.nullToEmpty(calculandose).equals("diasemana"))
            	if (AppUtils.nullToEmpty(TV_cierre.getText().toString()).equals("S"))
            		addqueryPeriodo = "WEEKDAY(IF (extract(HOUR from c.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(c.FECHA_FIN,INTERVAL 1 DAY),c.FECHA_FIN)) as PERIODO, ";
            	else
            		addqueryPeriodo = "WEEKDAY(c.FECHA_FIN) as PERIODO, ";
            
            // With the closing flag, a sale before pendientes.closingHour counts for the previous
            // day. For example, with a closing hour of 6, a sale ending at 03:30 on a Tuesday is
            // grouped as Monday (MySQL WEEKDAY gives 0 for Monday).
            if (AppUtils.nullToEmpty(calculandose).equals("mes"))
            	if (AppUtils.nullToEmpty(TV_cierre.getText().toString()).equals("S"))
            		addqueryPeriodo = "DATE_FORMAT(IF (extract(HOUR from c.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(c.FECHA_FIN,INTERVAL 1 DAY),c.FECHA_FIN), '%m/%Y') as PERIODO, ";
            	else
            		addqueryPeriodo = "DATE_FORMAT(c.FECHA_FIN, '%m/%Y') as PERIODO, ";
            
            // Daily grouping yields day/month/year text, so "dia" and "mes" periods are strings
            // rather than numbers.
            if (AppUtils.nullToEmpty(calculandose).equals("dia"))
            	if (AppUtils.nullToEmpty(TV_cierre.getText().toString()).equals("S"))
            		addqueryPeriodo = "DATE_FORMAT(IF (extract(HOUR from c.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(c.FECHA_FIN,INTERVAL 1 DAY),c.FECHA_FIN), '%d/%m/%Y') as PERIODO, ";
            	else
            		addqueryPeriodo = "DATE_FORMAT(c.FECHA_FIN, '%d/%m/%Y') as PERIODO, ";
            
            // The left join keeps sales with no matching employee row; their EMPLEADO comes back
            // null.
            if (emp.equals("EMPLEADOS")) {
        		addquery = "cl.NOMBRE as EMPLEADO,";
        		FILTRO_CIERRE = "left join cl011997 cl on (c.ID_DEFECTO=cl.ID) ";
            }
            
            // Sums TOTAL and counts N_PARTE over rows with ENLAZADO='S'; FILTRO_CIERRE carries the
            // employee join when employee mode is on.
            query="SELECT " + addqueryPeriodo + addquery + " SUM(TOTAL) IMPORTE, COUNT(N_PARTE) VECES from p1011997 c "+ FILTRO_CIERRE + " WHERE c.ENLAZADO='S' ";
            
            paso = 2;
            
            where = "";
        	
            // With the closing flag, the lower bound is compared against the same shifted
            // timestamp used for grouping, so early-morning sales fall into the previous day's
            // range.
            if (desde!=null){
            	if (!desde.equals("")){
            		if (AppUtils.nullToEmpty(TV_cierre.getText().toString()).equals("S"))
            			where = where + " AND IF (extract(HOUR from c.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(c.FECHA_FIN,INTERVAL 1 DAY),c.FECHA_FIN) >='"+escapeSqlText(desde)+"'";
            		else
            			where = where + " AND c.FECHA_FIN >='"+escapeSqlText(desde)+"'";
            	}
            }
        	
            if (hasta!=null){
            	if (!hasta.equals("")){
            		if (AppUtils.nullToEmpty(TV_cierre.getText().toString()).equals("S"))
            			where = where + " AND IF (extract(HOUR from c.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(c.FECHA_FIN,INTERVAL 1 DAY),c.FECHA_FIN) <='"+escapeSqlText(hasta)+"'";
            		else
            			where = where + " AND c.FECHA_FIN <='"+escapeSqlText(hasta)+"'";
            	}
            }
            
            paso = 3;
            
            // There are three cases: all posts add nothing; "--EN CIERRE--" adds an IN list only
            // when pendientes.puestosEnCierre is non-empty; any other post filters by id_puesto.
            String zn = "";
            if (puesto.equals("--TODOS--")) zn = " ";
            else
            	if (puesto.equals("--EN CIERRE--")) 
            		if (!AppUtils.nullToEmpty(pendientes.puestosEnCierre).equals(""))
            			zn = " AND c.ID_PUESTO IN (" + pendientes.puestosEnCierre + ")" ;
            		else
            			zn = "";
            	else
            		zn = " AND c.ID_PUESTO='" + escapeSqlText(id_puesto) + "' ";
            
            
            String sc = "";
            if (seccion.equals("--TODOS--")) sc = " ";
            else
            		sc = " AND c.ID_SECCION='" + escapeSqlText(id_seccion) + "' ";
                
        	d_desde = TV_desde.getText().toString();
        	d_hasta = TV_hasta.getText().toString();
        	
            query = query +  " " + where + " " ;
            
            String emp1 = "";
            
            // In employee mode the grouping also includes ID_DEFECTO, so each period yields one
            // row per employee.
            if (emp.equals("EMPLEADOS")) {
        		emp1 = "ID_DEFECTO,";
            }
            
            query = query + zn + sc;
            // Sorting by period orders on the underlying timestamp expression rather than on the
            // PERIODO text, so "dia" rows follow time order, not text order.
            if (sortColumn.equals("PERIODO")){
            	if (AppUtils.nullToEmpty(calculandose).equals("hora"))
            		query = query + " GROUP BY " + emp1 + "PERIODO ORDER BY HOUR(FECHA_FIN)";
            	if (AppUtils.nullToEmpty(calculandose).equals("dia"))
            		query = query + " GROUP BY " + emp1 + "PERIODO ORDER BY FECHA_FIN";
            	if (AppUtils.nullToEmpty(calculandose).equals("diasemana"))
            		query = query + " GROUP BY " + emp1 + "PERIODO ORDER BY WEEKDAY(FECHA_FIN)";
            	if (AppUtils.nullToEmpty(calculandose).equals("mes"))
            		query = query + " GROUP BY " + emp1 + "PERIODO ORDER BY FECHA_FIN";
            }
            // Amount and count sorts keep the same grouping but order the groups by descending SUM
            // or COUNT.
            if (sortColumn.equals("IMPORTE")) query = query + " GROUP BY " + emp1 + "PERIODO ORDER BY IMPORTE DESC";
            if (sortColumn.equals("CANTIDAD")) query = query + " GROUP BY " + emp1 + "PERIODO ORDER BY VECES DESC";
            	
            paso = 4;
            
            // The suffix is appended last, so it follows the ORDER BY clause.
            query=query+Database.querySuffix;
            if (PDF==false){
            	// first pass only counts the rows to size the array
            	ResultSet q = informes.dataAccess.executeQuery(query);
	            
	            int c = 0;
	            int r = 0;
	            
	            while (q.next()) { c++; }
	            
	            paso = 5;
	            
	            q.close();
	            // The query runs a second time because the counting loop consumed the first result
	            // set.
	            q = informes.dataAccess.executeQuery(query);
	            
	            nFilas = 0;
	            
	            ventas = new String[c][13];
	            // An empty result leaves ventas as a zero-length array and the totals at zero.
	            if (q.isBeforeFirst()) {
					while (q.next()) {
						nFilas++;
						// Weekday numbers become day names here; other period kinds keep the SQL
						// text as it is.
						ventas[r][1] = translateDay(AppUtils.nullToEmpty(q.getString("PERIODO")));
						ventas[r][2] = df.format(q.getDouble("IMPORTE"));
						ventas[r][3] = q.getString("VECES");
						if(emp.equals("EMPLEADOS"))
		            		ventas[r][4] = q.getString("EMPLEADO");
		            	else
		            		ventas[r][4] = "";
						
		            	// The total is summed from the raw doubles, not from the formatted
		            	// strings.
		            	total+=q.getDouble("IMPORTE");
						nVentas++;
	            		r++;	            	
	            	}
	            }    
            
	            paso = 10;
	            
	            q.close();
            }
            else{	            
            	
            	// This branch leaves ventas and the totals unchanged; the titles depend on
            	// employee mode and the period name, and the subtitle comes from the range labels.
            	ContentResolver cv = getContentResolver();
        		String titulo = "";
        		
        		if(emp.equals("EMPLEADOS"))
        			titulo = "VENTAS EMPLEADOS POR " + calculandose.toUpperCase();
               	else
               		titulo = "VENTAS POR " + calculandose.toUpperCase();
            	
        		String subtitulo;
        		
        		subtitulo = "DESDE: " + TV_desde.getText().toString() + " " + TV_mindesde.getText().toString() + 
            			"\nHASTA: " + TV_hasta.getText().toString() + " " + TV_minhasta.getText().toString();
        		
        		ExcelExporter r = new ExcelExporter(informe_vtasperiodo.this,cv,titulo,subtitulo,query,"","","");
        		
            }
            		
		}
		catch(Exception e){
			// Both fields get the same message, made of the fixed code prefix, the stage number
			// and the exception text.
			error = error_info = "INF004XSW22MY " + paso + " " + e.toString();
		}
	}
	
	/**
	 * Opens FiltrosDialog seeded from the current range labels, closing flag, post, zone and
	 * section; FilterResultCallback receives the user's choices.
	 */
	final void showFilterDialog(String titulo, String fechaDesde, String fechaHasta, String horaDesde, String horaHasta){
		String ID_CIERRE = AppUtils.nullToEmpty(TV_cierre.getText().toString());
		
		Dialog dialog1 = new FiltrosDialog(informe_vtasperiodo.this, "",TV_desde.getText().toString(),TV_hasta.getText().toString(), 
				TV_mindesde.getText().toString(), TV_minhasta.getText().toString(), ID_CIERRE, 
				puesto, zona, "", seccion, "", "", "FAM CLTE OPER TIPOVENTA ", new FilterResultCallback(informe_vtasperiodo.this));
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.show();
        
		return;
	}
	
	/**
	 * A null value becomes empty. Backslashes are doubled, then single quotes, so a'b\c becomes
	 * a''b\\c for use inside a quoted SQL literal.
	 */
	private static String escapeSqlText(String value){
		return AppUtils.nullToEmpty(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Only in weekday mode, maps WEEKDAY numbers 0 to 6 to Spanish day names, so "4" becomes
	 * VIERNES; any other text is returned unchanged.
	 */
	private String translateDay(String per){
		if (AppUtils.nullToEmpty(calculandose).equals("diasemana")){
			if (per.equals("0")) per = "LUNES";
			if (per.equals("1")) per = "MARTES";
			if (per.equals("2")) per = "MIERCOLES";
			if (per.equals("3")) per = "JUEVES";
			if (per.equals("4")) per = "VIERNES";
			if (per.equals("5")) per = "SABADO";
			if (per.equals("6")) per = "DOMINGO";
		}
		return per;
	}

	/**
	 * Re-runs the query last built by lanzar and turns its rows into a list of period entries,
	 * each with its detail rows and a running total, for the "informe_vtasperiodo" template.
	 */
	final void printReport() throws SQLException{

		
		java.util.Map<String, Object> parametros = new java.util.HashMap<String, Object>();
		parametros.put("fechaDesde", desde);
		parametros.put("fechaHasta", hasta);
		parametros.put("nombrePeriodo", PERIODO.getText().toString());

		java.util.List<java.util.Map<String, Object>> periodos = new java.util.ArrayList<java.util.Map<String, Object>>();
		
		parametros.put("datos", periodos);

		Database dw = informes.dataAccess;
		ResultSet q = dw.executeQuery(query);

		// The map returned here is the one later printed; the periods list was already stored
		// under "datos" before this call.
		parametros = AppUtils.fillCompanyData(parametros);
		

        
        // A null result set ends the method without printing.
        if (q == null) {
            return;
        }


		
        String per="";
        String anterior = null;
        
        Map<String, Object> instancia_periodo = null;
		ArrayList<java.util.Map<String, Object>> detalles = null;
		double total = 0;
		
		while (q.next()) {
			per = q.getString("PERIODO");
			per = translateDay(per);
			
			// A new entry starts only when the period differs from the previous row, so rows of
			// one period merge only when they arrive one after another, as they do with the period
			// sort.
			if (!per.equals(anterior)) {
				
				instancia_periodo = new HashMap<String, Object>();
				periodos.add(instancia_periodo);
				
				detalles = new ArrayList<java.util.Map<String, Object>>();
				
				
				instancia_periodo.put("periodo", per);
				instancia_periodo.put("detalles", detalles);
				
				total = 0;
				anterior = per;
			}
			
			Map<String, Object> d = new HashMap<String, Object>();
			detalles.add(d);
			double importe = q.getDouble("IMPORTE");
			total += importe;
			
			d.put("total", importe);
			
			// The entry's total is rewritten after each row, so it ends as the period's sum; for
			// example, employee rows of 10.00 and 5.50 leave 15.50.
			instancia_periodo.put("total", total);
		}
		q.close();

        AppUtils.printTemplate(-1, "informe_vtasperiodo", parametros, true, false, false);

	}
	

	
	@Override 
	protected void onActivityResult(int requestCode, 
	                                int resultCode, 
	                                Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    // Only an OK result triggers work; with extras present, the closing id is stored and the
	    // report is reloaded.
	    if (resultCode == Activity.RESULT_OK) { 
	    	
	        Bundle dates = data.getExtras();
	        if (dates != null) {
	        	id_cierre  = dates.getString("id_cierre");
	        	// Appending "" turns a missing id into the text "null" instead of a null
	        	// reference.
	        	id_cierre = id_cierre + "";
	    		lanzar(false);	                  	
	        }	                  	
			((BaseAdapter) list_cuentas.getAdapter()).notifyDataSetChanged();	                	                	
	    } 
	} 

}
