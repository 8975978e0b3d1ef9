/*
 * Activity for a report of sales grouped by product family. It builds one grouped SQL query from
 * the filter fields and the date labels, and runs it to fill the static row table `tablaFilas`.
 * The same query can also go to a receipt printer or to a spreadsheet exporter. A filter dialog
 * writes the chosen values back into the labels and fields, then clicks the launch button to
 * reload. `cargarDatos` must run before `imprimirInforme`, because printing reuses the stored
 * query string and the header dates that loading records.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.ConstantTable;

public class informe_familias extends Activity { 

	TextView desdeLabel;
	TextView minDesdeLabel;
	TextView hastaLabel;
	TextView minHastaLabel;
	TextView fechaCierreLabel;
	TextView zonaLabel;
	TextView puestoLabel;
	ListView listaCuentas;
	/**
	 * Static, so they outlive the instance; `cargarDatos` copies them from the date labels and
	 * `imprimirInforme` prints them in its header line.
	 */
	private static String fechaDesde;
	private static String fechaHasta;
	private String filtroFechas="";
	/**
	 * The last query built by `cargarDatos`, with `Database.querySuffix` already appended;
	 * printing and spreadsheet export run this exact text.
	 */
	private String consultaSql="";
	
	Integer contadorFilas=0;
		
	/**
	 * Static and shared by every instance. It starts as 1000 rows of 13 columns, and each
	 * on-screen load replaces it with an array exactly as long as the result. Only columns 1 to 7
	 * are ever filled.
	 */
	static String [][] tablaFilas=new String [1000][13];
		
	DecimalFormat formato=new DecimalFormat("0.00");
	
	/**
	 * Running totals for the current load, reset to zero at the start of each `cargarDatos` call
	 * and summed from the raw double values.
	 */
	Double totalImporte;
	Double totalCantidad;

	
	ProgressDialog progreso;
	
	String fechaInicio="";
	String fechaFin="";
	
	TextView totalVentasLabel;
	TextView numVentasLabel;
	
	String mensajeError="";
	private CheckBox secundariosCheck;
	
	
	String filtroPuesto="--TODOS--";  
	String idPuesto="0";

	/**
	 * The family and section filters follow the same rule: the sentinel text disables the filter,
	 * and anything else filters by the matching id.
	 */
	String filtroFamilia="--TODAS--"; 
	String idFamilia="0";
	
	String filtroSeccion="--TODOS--";  
	String idSeccion="0";

	ProgressBar progressBar;
	
	public informe_familias() {
		totalImporte=0.00;
		totalCantidad=0.00;
		fechaInicio="";
		fechaFin="";
		
		mensajeError="";
		filtroPuesto="--TODOS--";
		idPuesto="0";
		filtroFamilia="--TODAS--";
		idFamilia="0";
		filtroSeccion="--TODOS--";  
		idSeccion="0"; 
	
	}

	/**
	 * With `xls` false it runs the query twice, once to count rows and once to fill `tablaFilas`.
	 * With `xls` true it only hands the query to `ExcelExporter`. Any exception is stored in
	 * `mensajeError` instead of being thrown, so callers must read that field to learn of a
	 * failure.
	 */
	final void cargarDatos(Boolean xls) {
		
		String sql;
		int cont2;
		String filtroPUESTO="";
		
		int cf,cc;
		
		// Clears the current table before querying, whatever size an earlier load left it.
		for(cf=0;cf<tablaFilas.length;cf++) //Max filas
			for(cc=0;cc<tablaFilas[cf].length;cc++) //Max columnas
				tablaFilas[cf][cc]=null;
		
		contadorFilas=0;
		totalImporte=0.00;
		totalCantidad=0.00;
		
		try {
			sql="SELECT p2.FAMILIA AS Id_Familia, fa.NOMBRE AS Familia," +
					" ROUND(sum(p2.Cantidad),2) AS Cantidad, ROUND(sum(p2.Importe),2) AS " +
					"Importe, ROUND(sum(p2.COSTE),2)AS Coste, ROUND(sum(p2.COSTE*p2.CANTIDAD),2) AS Costetot, " +
					"ROUND(sum(p2.IMPORTE-p2.COSTE*p2.CANTIDAD),2) AS Beneficio" +
					" FROM p1011997 p1,p2011997 p2 left join fa011997 fa on (fa.ID=p2.FAMILIA)" +
					" WHERE (p2.n_PARTE=p1.N_PARTE)  AND p2.REPAR<>3 AND p2.REPAR<>4 AND p2.REPAR<>5 AND p1.BORRADO=0 AND " +
					"p1.ENLAZADO='S' AND p2.BORRADO=0 ";
			
			// The two queries differ only in this extra condition, which drops combinable types S2
			// and S7. The `IS NULL` branch is needed because in SQL `NULL <> 'S2'` is not true, so
			// rows with no type would otherwise vanish too.
			if(!secundariosCheck.isChecked())//Sin secundarios: se excluyen los combinables S2 y S7
				sql="SELECT p2.FAMILIA AS Id_Familia, fa.NOMBRE AS Familia," +
						" ROUND(sum(p2.Cantidad),2) AS Cantidad, ROUND(sum(p2.Importe),2) AS " +
						"Importe, ROUND(sum(p2.COSTE),2)AS Coste, ROUND(sum(p2.COSTE*p2.CANTIDAD),2) AS Costetot, " +
						"ROUND(sum(p2.IMPORTE-p2.COSTE*p2.CANTIDAD),2) AS Beneficio" +
						" FROM p1011997 p1,p2011997 p2 left join fa011997 fa on (fa.ID=p2.FAMILIA)" +
						" WHERE (p2.n_PARTE=p1.N_PARTE)  AND p2.REPAR<>3 AND p2.REPAR<>4 AND p2.REPAR<>5 AND p1.BORRADO=0 AND " +
						"p1.ENLAZADO='S' AND p2.BORRADO=0 "+  
						" AND ((p2.TIPOCOMBINABLE<>'S2' and p2.TIPOCOMBINABLE<>'S7') OR p2.TIPOCOMBINABLE IS NULL) ";

			
			filtroFechas="";

			// When the closing-date label reads "S", a sale ending before
			// `pendientes.dayChangeHour` counts toward the previous day. With an hour of 6, a sale
			// at 03:00 on the 10th is compared as 03:00 on the 9th, so a range ending at 23:59:59
			// on the 9th includes it.
			if(AppUtils.nullToEmpty(fechaCierreLabel.getText().toString()).equals("S")){
				// A null or empty bound adds no condition, leaving that side of the range open.
				if(fechaInicio!=null && !fechaInicio.equals("")){
					filtroFechas+=" AND IF (extract(HOUR from p1.FECHA_FIN)<"+pendientes.dayChangeHour+",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN) >='"+fechaInicio+"'";
				}
				if(fechaFin!=null && !fechaFin.equals("")){
					filtroFechas+=" AND IF (extract(HOUR from p1.FECHA_FIN)<"+pendientes.dayChangeHour+",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN) <='"+fechaFin+"'";
				}
			}else{
				if(fechaInicio!=null && !fechaInicio.equals("")){
					filtroFechas+=" AND p1.FECHA_FIN >='"+fechaInicio+"'";
				}
				if(fechaFin!=null && !fechaFin.equals("")){
					filtroFechas+=" AND p1.FECHA_FIN <='"+fechaFin+"'";
				}
			}
			
			fechaDesde=desdeLabel.getText().toString();
			fechaHasta=hastaLabel.getText().toString();

			
			//FILTRO DE PUESTOS (TODOS, EN CIERRE con IN(), RESTO un solo puesto)
			if(filtroPuesto.equals("--TODOS--"))
				filtroPUESTO=" ";
			else if (filtroPuesto.equals("--EN CIERRE--")) {
				// If the closing station list is empty, `filtroPUESTO` stays "" and no station
				// condition is added.
				if(!AppUtils.nullToEmpty(pendientes.closingStationIds).equals(""))
					filtroPUESTO=" AND p1.ID_PUESTO IN ("+pendientes.closingStationIds+")";
			} else {
				filtroPUESTO=" AND p1.ID_PUESTO="+idPuesto+" ";
			}
					
			String filtroSECCION=" ";
			if(filtroSeccion.equals("--TODOS--")){
				filtroSECCION=" ";
			} else {
				filtroSECCION=" AND p1.ID_SECCION="+idSeccion+" ";
			}
			
			//FILTRO FAMILIA
			String filtroPFAMILIA=" ";
			if(filtroFamilia.equals("--TODAS--")){
				filtroPFAMILIA=" ";
			} else {			
				filtroPFAMILIA=" AND p2.FAMILIA="+idFamilia+" ";
			}
			
			
			//aplicamos filtros
			sql += filtroPUESTO;
			sql += filtroSECCION;
			sql += filtroPFAMILIA;
			sql += filtroFechas;
			
			//agrupamos y ordenamos resultados
			sql=sql+" GROUP by Id_Familia, Familia ORDER by Cantidad DESC, Id_Familia, Familia";
			
			// Stored before branching so that the printer and the exporter use exactly the query
			// the screen used.
			consultaSql=sql+Database.querySuffix;

			
			if(!xls){
				// The first pass only counts rows, so that the table can be sized exactly and the
				// progress bar maximum set before any row is read.
				final ResultSet rs=DatabaseHelper.executeQuery(sql+Database.querySuffix);
				cont2=0;
				
				while (rs.next()) {
					cont2+=1;
				}
				
				rs.close();
				int maxCont=cont2;
				
				final ResultSet rs2=DatabaseHelper.executeQuery(sql+Database.querySuffix);
				contadorFilas=0;
				tablaFilas=new String [maxCont][13]; //Vaciar tabla anterior las filas		
				progressBar.setMax(maxCont);
				
				try {
				while (rs2.next()) {
					contadorFilas += 1;
					progressBar.setProgress(contadorFilas);
					// Column layout: 1 id, 2 name, 3 quantity as the database returns it, 4 amount
					// formatted to two decimals, 5 unit cost, 6 total cost, 7 profit. Profit is
					// the amount minus cost times quantity, summed per family.
					tablaFilas[(contadorFilas-1)][1]=rs2.getString("Id_Familia");
					
					tablaFilas[(contadorFilas-1)][2]=rs2.getString("Familia");
					tablaFilas[(contadorFilas-1)][3]=rs2.getString("Cantidad");
					tablaFilas[(contadorFilas-1)][4]=formato.format(rs2.getDouble("Importe"));
					totalImporte+=rs2.getDouble("Importe");
					tablaFilas[(contadorFilas-1)][5]=rs2.getString("Coste");
					tablaFilas[(contadorFilas-1)][6]=rs2.getString("Costetot");
					tablaFilas[(contadorFilas-1)][7]=rs2.getString("Beneficio");
					totalCantidad+=rs2.getDouble("Cantidad");
					
				}
				
				} finally {
					// Closes the second result set even when reading fails; the exception still
					// reaches the outer catch and ends up in `mensajeError`.
					rs2.close();
				}
			} else {
				
				ContentResolver cr =  getContentResolver();						

				// Header text for the export: the from and to date labels, each followed by its
				// time label, one per line.
				String filtros= "DESDE: "+desdeLabel.getText().toString()+" "+minDesdeLabel.getText().toString()+"\nHASTA: "+hastaLabel.getText().toString()+" "+minHastaLabel.getText().toString();
				
				//Inicializamos tarea 
				new ExcelExporter(informe_familias.this, cr,"VENTAS FAMILIAS ",filtros,consultaSql,"","","");
				
			}
		}
		catch(Exception e35) {
			mensajeError="INF004XSW23 "+e35.toString();
			
		}
	}
	
	/**
	 * Opens `FiltrosDialog` preloaded with the current dates, times, closing flag and filter
	 * names. The Dialog is built here and shown at the end, with its title bar removed before
	 * `show()`.
	 */
	final void abrirSelectorFiltros(String modo,String partida,String fichaCliente,String tipoVenta,String tipoConcepto) {
		
		Dialog selectorFiltros;
		
		String fechaCierre=AppUtils.nullToEmpty(fechaCierreLabel.getText().toString());
		
		// The dialog opens with the current filters. Confirming it copies the choices back and
		// reloads at once, as the launch button does.
		selectorFiltros=new FiltrosDialog(informe_familias.this,"cliente",desdeLabel.getText().toString(),hastaLabel.getText().toString(),minDesdeLabel.getText().toString(),minHastaLabel.getText().toString(),fechaCierre,filtroPuesto,filtroFamilia,"",filtroSeccion,"","","FAM CLTE OPER TIPOVENTA ",
				
				new OnFilterConfirmedListener() {

					@Override
					public void onFilterConfirmed(FilterCriteria object) {
						desdeLabel.setText(object.from);
						minDesdeLabel.setText(object.fromTime);
						hastaLabel.setText(object.to);
						minHastaLabel.setText(object.toTime);
						fechaCierreLabel.setText(object.fechaCierre);
						zonaLabel.setText(object.zona);
						puestoLabel.setText(object.puesto);
						
						// The ids come from the dialog together with the names; `cargarDatos` uses
						// the name only to decide whether to filter and the id as the value.
						filtroPuesto=object.puesto;
						idPuesto=object.idPuesto;
						filtroFamilia=object.familia;;
						idFamilia=object.idFamilia;
						
						filtroSeccion=object.seccion;
						idSeccion=object.idSeccion;
						// Appending ":00" to the start time and ":59" to the end time makes both
						// minutes inclusive: a `toTime` of "23:59" yields a bound ending in
						// "23:59:59".
						fechaInicio=object.fromSql+" "+object.fromTime+":00";
						fechaFin=object.toSql+" "+object.toTime+":59";
						
						// Goes through the launch button's listener instead of calling
						// `cargarDatos` directly, so a reload from here takes the same path as
						// pressing the button.
						findViewById(R.id.BT_LANZAR).performClick();	
					
					}
					
				 }
				);
		selectorFiltros.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		selectorFiltros.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		String s=null;
		// On `RESULT_OK` the report is reloaded only when extras are present. The list adapter is
		// told to refresh in either case.
		if(resultCode == RESULT_OK){      
		      
		        Bundle extras = data.getExtras();
		        
		        if (extras != null) {
		            s = extras.getString("id_cierre"); 
		             
		            cargarDatos(false);
			    
		            
		        }

		        
		        ((BaseAdapter) listaCuentas.getAdapter()).notifyDataSetChanged();
		       
		    }// fin if 
	}//fin fun
	
	final void imprimirInforme() {
		Double totalI=0.00;
		Double totalCant=0.00;
		
		Integer longCod=4;
		Integer longCanti=7;
		Integer longPrecio=8;
		Integer longDesc=(Integer.parseInt("40")-longCod-longCanti-longPrecio-1);

		String formComanda="%"+longCod.toString()+"s";
		String formDesc="%1$-"+longDesc.toString()+"s";
		String formCanti="%"+longCanti.toString()+"s";
		String formPrecio="%"+longPrecio.toString()+"s";
		boolean impresoraSeleccionada=false;

		try {
			
						
			DecimalFormat formato=new DecimalFormat("0.00");
			  
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
			  
			// Printing only proceeds when `selectPrinter(true)` returns false. The flag set next
			// tells the catch block that the printer must be closed.
			if(!AppUtils.selectPrinter(true)) {  

			impresoraSeleccionada=true;
			AppUtils.sendPrinterCode(AppUtils.currentPrinter);
			AppUtils.sendPrinterCode(AppUtils.codePageCommand);
			AppUtils.sendPrinterCode(AppUtils.alignCenterCode);

			AppUtils.printLine(AppUtils.alignment,"");
			
			// From this point lines are centred: with no printer centring code, "CENTRO" is passed
			// to `printLine`; otherwise an empty alignment is passed, since the code sent above
			// already centres.
			if(AppUtils.alignCenterCode.equals(""))
				AppUtils.alignment="CENTRO";
			else
				AppUtils.alignment="";
			
			AppUtils.logWithDefaultTag("XNOMBRE");
			AppUtils.printLine(AppUtils.alignment,"FAMILIAS MAS VENDIDAS");
			AppUtils.logWithDefaultTag("XDETALLE");
			AppUtils.printLine(AppUtils.alignment,"");
			Date fechaActual = new Date();
			AppUtils.printLine(AppUtils.alignment,"Del "+fechaDesde+" al "+fechaHasta);
			AppUtils.printLine(AppUtils.alignment,""); 
			
			
			//ANCHO DE COLUMNAS 
			AppUtils.sendPrinterCode(AppUtils.alignLeftCode);
			
			AppUtils.logWithDefaultTag("XDETALLE");
			
			
			/* CODIGO 4, CANT 7, PRECIO 8, QUEDA CONCEPTO 20 (1 PARA EL ESPACIO) */			
			//CABECERA LISTADO DE FAMILIAS
			String formComanda2="%"+longCod.toString()+"s";
			// The header uses the same widths as the detail lines so that its titles sit over the
			// columns.
			String formDesc2="%1$-"+longDesc.toString()+"s";
			String formCanti2="%"+longCanti.toString()+"s";
			String formPrecio2="%"+longPrecio.toString()+"s";
			String para0=String.format(formComanda2,"Id");
			String para1=String.format(formDesc2,"Familia");
			String para2=String.format(formCanti2,"Cant.");
			String para3=String.format(formPrecio2,"Importe");
			   
			
			AppUtils.sendPrinterCode(AppUtils.emphasisOnCode);
			AppUtils.printLine(AppUtils.alignment, para0+" "+para1+para2+para3);
			AppUtils.sendPrinterCode(AppUtils.emphasisOffCode);


			//LINEAS DE DETALLE --------------------------------------------------------
			final ResultSet rs=DatabaseHelper.executeQuery(consultaSql);
			String descripcionArticulo2;
			
			while (rs.next()) {
				descripcionArticulo2="";

				para0=String.format(formComanda,rs.getString("Id_Familia"));
				para1=String.format(formDesc,rs.getString("Familia"));
				para2=String.format(formCanti,formato.format(rs.getDouble("Cantidad")));
				para3=String.format(formPrecio,formato.format(rs.getDouble("Importe")));

				// The left-aligned format pads short names but never shortens long ones. A
				// 26-character name prints its first 20 characters on the row, and the other 6 on
				// a second line indented by 5 spaces (4 blank id columns plus the separator).
				if(para1.length()>longDesc.intValue()){
					descripcionArticulo2=para1;
					AppUtils.printLine(AppUtils.alignment,para0+" "+descripcionArticulo2.substring(0, longDesc.intValue())+para2+para3);
				} else {
					AppUtils.printLine(AppUtils.alignment,para0+" "+para1+para2+para3);
				}

				if(para1.length()>longDesc.intValue()){
				para0=String.format(formComanda,"")+" ";
				//VOLCADO del SEGUNDO CAMPO DESCRIPCION ARTICULO
				AppUtils.printLine(AppUtils.alignment,para0+descripcionArticulo2.substring(longDesc.intValue(),descripcionArticulo2.length()));
				}

				totalI+=rs.getDouble("Importe");  
				totalCant+=rs.getDouble("Cantidad"); 
			} 
			
			AppUtils.logWithDefaultTag("XNOMBRE");
			rs.close();
			// The two totals are printed in bold after a right-align code. Output is then sent
			// with `sendPrintCommand` and the printer closed.
			AppUtils.sendPrinterCode(AppUtils.alignRightCode);

			AppUtils.sendPrinterCode(AppUtils.emphasisOnCode);
			AppUtils.printLine(AppUtils.alignment,"TOTAL IMPORTE: "+formato.format(totalI));
			AppUtils.printLine(AppUtils.alignment,"TOTAL CANTIDAD: "+formato.format(totalCant));
			AppUtils.logWithDefaultTag("XDATOSCOMUNES");
			AppUtils.printLine(AppUtils.alignment,"");
			AppUtils.printLine(AppUtils.alignment,"");
			AppUtils.printLine(AppUtils.alignment,"");
			AppUtils.printLine(AppUtils.alignment,"");
			
			AppUtils.sendPrintCommand(DatabaseHelper.printer);
			AppUtils.closePrinter(DatabaseHelper.printer);

			}
			//<-----------ENVIAMOS IMPRIMIR--------------->			

		} catch (Exception e45) {
			// The printer is closed only if it was opened. Errors from that close are ignored, so
			// the toast with the original error still shows.
			if(impresoraSeleccionada) {
				try { AppUtils.closePrinter(DatabaseHelper.printer); } catch (Exception e46) { }
			}
			Toast.makeText(this, "ERROR FR: asasa "+e45.toString(), Toast.LENGTH_LONG).show();		
		}
		

	}
	
		
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{  
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before `setContentView` further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		AppUtils.applyWindowBackground(this);

        // Sets the fullscreen flag a second time unless `deviceInfo` contains the marker. Devices
        // with the marker instead get the root layout sized to `pendientes.screenWidth` by
        // `informes.visibleHeight` once the view is inflated.
        if(!pendientes.deviceInfo.contains("3nod-AJS"))
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        		        
        setContentView(R.layout.finforme_familias);
			
        if(pendientes.deviceInfo.contains("3nod-AJS"))
			((LinearLayout) findViewById(R.id.LinearLayout01)).setLayoutParams(new android.widget.FrameLayout.LayoutParams(pendientes.screenWidth, informes.visibleHeight));
			 
        LinearLayout lol =(LinearLayout)findViewById(R.id.LinearLayout01);
                
        listaCuentas=(ListView) findViewById(R.id.list_cuentas);
        
        // The adapter and all listeners receive this activity, which is how they reach
        // `tablaFilas`, the filter fields and the report methods.
        listaCuentas.setAdapter(new FamiliasAdapter(this,this));
        
        listaCuentas.setOnItemClickListener(new InformeFamiliasItemClickListener(this)  );
       
        secundariosCheck=(CheckBox) findViewById(R.id.CHK_SECUNDARIOS);


       
        Button BT_LANZAR=(Button) findViewById(R.id.BT_LANZAR);
        BT_LANZAR.setOnClickListener(new FamiliasLaunchListener(this));
        

        progressBar=(ProgressBar) findViewById(R.id.progressBar1);
        
        Button BT_CERRAR=(Button) findViewById(R.id.Button_cerrar);
        BT_CERRAR.setOnClickListener(new FamiliasCloseListener(this));
        
        
        Button butPrint=(Button) findViewById(R.id.button_Imprimir);
        butPrint.setOnClickListener(new FamiliasPrintListener(this));
        
        Button butPDF=(Button) findViewById(R.id.button_PDF);
        butPDF.setOnClickListener(new FamiliasPdfListener(this));

       
        totalVentasLabel=(TextView) findViewById(R.id.text_totalventas);
        numVentasLabel=(TextView) findViewById(R.id.text_num_ventas);
        
        
        Button butXLS=(Button) findViewById(R.id.BT_EXCEL);
        butXLS.setOnClickListener(new FamiliasExcelListener(this));


        Button butFiltros=(Button) findViewById(R.id.BT_FILTROS);
        butFiltros.setOnClickListener(new FamiliasFiltersListener(this));

        desdeLabel=(TextView)findViewById(R.id.TV_DESDE);
    	minDesdeLabel=(TextView)findViewById(R.id.TV_MINDESDE);
    	hastaLabel=(TextView)findViewById(R.id.TV_HASTA);
    	minHastaLabel=(TextView)findViewById(R.id.TV_MINHASTA);
    	fechaCierreLabel=(TextView)findViewById(R.id.TV_FECHACIERRE);
    	
		zonaLabel=(TextView) findViewById(R.id.TV_ZONA);
		puestoLabel=(TextView)findViewById(R.id.TV_PUESTO);
		
		// The labels above are assigned before this step and before any click can run.
		// `cargarDatos` and the filter dialog both read them.
		AppUtils.setGroupEnabled((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),true);
		((LinearLayout) findViewById(R.id.LinearLayout02a)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((LinearLayout) findViewById(R.id.LinearLayout52)).setBackgroundColor(ConstantTable.mainColor.getInteger());
		((TextView) findViewById( R.id.textTitulo )).setBackgroundColor( ConstantTable.mainColor.getInteger());
		((LinearLayout) findViewById(R.id.LY_ENCABEZADO)).setBackgroundColor( ConstantTable.secondaryColor.getInteger( ));
		
		listaCuentas.setBackgroundColor( ConstantTable.listColor.getInteger());
		listaCuentas.setCacheColorHint( ConstantTable.listColor.getInteger());

		// Button type 2, 3 or 4 swaps the backgrounds of the launch and Excel buttons, and type 6
		// only tints the Excel button. The 4 and 6 checks share an else-if, so only one of those
		// two branches can run.
		if(ConstantTable.buttonType.getIntValue() == 2  ) {
			BT_LANZAR.setBackgroundResource(R.drawable.btn_ticket02);
			butXLS.setBackgroundResource(R.drawable.btn_redondo02);
		}
		if(ConstantTable.buttonType.getIntValue()==3 ) {
			BT_LANZAR.setBackgroundResource(R.drawable.btn_ticket03);
			butXLS.setBackgroundResource(R.drawable.btn_redondo03);
		}
		if(ConstantTable.buttonType.getIntValue()==4 ) {
			BT_LANZAR.setBackgroundResource(R.drawable.btn_ticket03);
			butXLS.setBackgroundResource(R.drawable.btn_redondo04);
		}else if (ConstantTable.buttonType.getIntValue()==6) {
			AppUtils.tintImageButton(butXLS);
		}

		if(AppUtils.nullToEmpty("clientedemo").toUpperCase().contains("EASYPOS")) {
			AppUtils.setGroupEnabled((LinearLayout)findViewById(R.id.LY_ENCABEZADO),true);
		}

		// All six buttons share this one params object, so the margins set next reach the launch
		// button too, and any later change to it affects every button.
		LinearLayout.LayoutParams p2on2= new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight));
		BT_LANZAR.setLayoutParams(p2on2);
		p2on2.setMargins(pendientes.buttonMargin,pendientes.buttonMargin,0,pendientes.buttonMargin);
		BT_CERRAR.setLayoutParams(p2on2);
		butPrint.setLayoutParams(p2on2);
		butPDF.setLayoutParams(p2on2);
		butFiltros.setLayoutParams(p2on2);
		butXLS.setLayoutParams(p2on2);
	

    			
	}

}
