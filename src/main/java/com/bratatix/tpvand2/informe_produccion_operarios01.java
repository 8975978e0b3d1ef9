/*
 * Builds and shows a report that sums quantity and amount of non-deleted line records per
 * operator, optionally broken down by family and article, within a date range and optional
 * terminal, section and family filters. onCreate wires views and listeners; lanzarConsulta empties
 * the table and starts LoadTask; cargarDatos assembles the SQL from the checkboxes, filter fields
 * and date fields, then either fills the static tableData and running totals or hands the SQL to
 * ExcelExporter. imprimir re-runs whatever query cargarDatos last built in sqlConsulta, so a load
 * must come before printing. Filters return from FiltrosDialog through FilterListener.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.ToastUtils;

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

// Informe de produccion por operarios
public class informe_produccion_operarios01 extends Activity
{
  /**
   * Passed as the client type argument when the filter dialog is opened.
   */
  private static String clientType = "cliente";

  ListView       listCuentas;

  /**
   * These text views keep the current filter values; cargarDatos, abrirFiltros and the Excel
   * header read their text.
   */
  TextView       tvDesde;
  TextView       tvHoraDesde;
  TextView       tvHasta;
  TextView       tvHoraHasta;
  /**
   * Holds "S" when dates are to be read in closing-day mode, where early-morning times count
   * toward the previous day.
   */
  TextView       tvFechaCierre;
  TextView       tvZona;
  TextView       tvPuesto;

  ProgressDialog progressDialog;
  ProgressBar    progressBar;

  /**
   * Summary labels for the totals computed in cargarDatos.
   */
  TextView       tvTotalVentas;
  TextView       tvNumVentas;

  private CheckBox       chkDetalle;
  private CheckBox       chkSecundarios;

  /**
   * Static, so the last load error stays readable after this activity is gone; cargarDatos sets it
   * together with mensajeError.
   */
  private static String lastError;

  private LinearLayout    layoutPrincipal;

  /**
   * Date conditions, rebuilt from empty on each load and appended just before GROUP BY.
   */
  private String          clausulaFechas = "";
  /**
   * The last SQL built by cargarDatos; imprimir runs it again, so it is empty until a load has
   * happened.
   */
  private String          sqlConsulta    = "";

  /**
   * Number of rows read in the last screen load, also used as the progress value.
   */
  int             contador        = 0;

  /**
   * Formats amounts with two decimals, e.g. 1234.5 becomes 1234.50, using the default locale's
   * separator.
   */
  DecimalFormat   formatoDecimal  = new DecimalFormat("0.00");
  double          totalImporte    = 0.0;
  double          totalCantidad   = 0.0;

  String          fechaDesde      = "";
  String          fechaHasta      = "";

  String          mensajeError    = "";

  String          familiaFiltro     ="--TODAS--";
  String          familiaId         = "0";
  String          puestoFiltro      = "--TODOS--";
  String          puestoId          = "0";
  String          seccionFiltro     = "--TODOS--";
  String          seccionId         = "0";

  /**
   * Static row table shared by every instance; columns 1, 2, 3, 4, 5 and 8 hold article id,
   * article, quantity, amount, operator and family, and the others stay null. Loads replace it
   * with an array sized to the row count.
   */
  static String[][] tableData = new String[1000][13];

  /**
   * Sets the window to fullscreen, inflates the layout, binds every control and listener, then
   * applies theme colours and button sizes.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
	    super.onCreate(savedInstanceState);

	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		AppUtils.applyWindowBackground(this);
    	
	    if(!(pendientes.deviceInfo.contains("3nod-AJS")))
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
	    setContentView(R.layout.finforme_produccion_operarios01);

	    // On devices whose info contains this marker, the root layout is sized explicitly to the
	    // shared screen width and visible height.
	    if(pendientes.deviceInfo.contains("3nod-AJS"))
	    {
		    LinearLayout linearLayoutMain01 = (LinearLayout) findViewById(R.id.LinearLayout01);
		    android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(pendientes.screenWidth, informes.visibleHeight);
		    linearLayoutMain01.setLayoutParams(layoutParams);
	    }
	    
	    layoutPrincipal = (LinearLayout)findViewById(R.id.LinearLayout01);

		//***************
		// LISTA DE CUENTAS
		//***************
	    listCuentas=(ListView)findViewById(R.id.list_cuentas);
	    
	    // Adapter and item-click listener receive this activity so they can reach its state.
	    listCuentas.setAdapter(new ProduccionOperariosAdapter(this, this)); 
	    listCuentas.setOnItemClickListener(new ProduccionOperariosItemClickListener(this));

	    // CHECKBOX CON DETALLE
	    
	    chkDetalle=(CheckBox)this.findViewById(R.id.CHK_CONDETALLE);
	    
	    // CHECKBOX QUE MARCA SI CUENTA SECUNDARIOS
	    
	    chkSecundarios=(CheckBox)this.findViewById(R.id.CHK_SECUNDARIOS);	    


    	//***************
    	// LANZAR 
    	//***************    
       Button btLanzar = (Button) findViewById(R.id.BT_LANZAR);
       btLanzar.setOnClickListener(new LaunchListener(this));
       
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
    	//***************
    	// CERRAR 
    	//***************        
       Button btCerrar = (Button) findViewById(R.id.Button_cerrar);
       btCerrar.setOnClickListener(new CloseListener(this));
       

       // CABECERA REGISTROS

	   TextView h1 = (TextView)findViewById(R.id.TV_FAMILIA);
	   TextView h2 = (TextView)findViewById(R.id.TV_NOMBRE);  
	   TextView h4 = (TextView)findViewById(R.id.TV_CANTIDAD);
	   TextView h3 = (TextView)findViewById(R.id.TV_IMPORTE); 

	   // BOTON IMPRIMIR
	   
	   Button btImprimir = (Button) findViewById(R.id.button_Imprimir);
       btImprimir.setOnClickListener(new ProduccionPrintListener(this));
    	
	   // BOTON PDF
	   
	   Button btPDf = (Button) findViewById(R.id.button_PDF);
	   btPDf.setOnClickListener(new PdfListener(this));

	   // RESUMEN VENTAS
	   tvTotalVentas=(TextView)findViewById(R.id.text_totalventas);
	   tvNumVentas=(TextView)findViewById(R.id.text_num_ventas);

       // BOTON EXCEL
       
       ImageButton btExcel = (ImageButton) findViewById(R.id.BT_EXCEL);
       btExcel.setOnClickListener(new ExcelListener(this));      

       // BOTON filtros

       Button btFiltros = (Button) findViewById(R.id.BT_FILTROS);
       btFiltros.setOnClickListener(new FiltersListener(this));
       
       // CAMPOS QUE MARCAN LOS FILTROS APLICADOS
       tvDesde      = (TextView)findViewById(R.id.TV_DESDE);
       tvHoraDesde  = (TextView)findViewById(R.id.TV_MINDESDE);
       tvHasta      = (TextView)findViewById(R.id.TV_HASTA);
       tvHoraHasta  = (TextView)findViewById(R.id.TV_MINHASTA);
       tvFechaCierre= (TextView)findViewById(R.id.TV_FECHACIERRE);
       tvZona       = (TextView)findViewById(R.id.TV_ZONA);
       tvPuesto     = (TextView)findViewById(R.id.TV_PUESTO);
       
       //***
       //* Controles que dependen de otros
       //***
              
	   ViewGroup vgEncabezado=(ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
       
	   // Enables every control in the first child of the content view.
	   AppUtils.setGroupEnabled(vgEncabezado, true);
 	    
	    
       //***
       //* Colores
       //***
       
       LinearLayout vCabecera=(LinearLayout)this.findViewById(R.id.LinearLayout02a);
       vCabecera.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
       
       vCabecera=(LinearLayout)this.findViewById(R.id.LinearLayout52);
       vCabecera.setBackgroundColor(ConstantTable.mainColor.getInteger());
   	
       TextView vTitulo=(TextView)this.findViewById(R.id.textTitulo);
       vTitulo.setBackgroundColor(ConstantTable.mainColor.getInteger());
       
   	   vCabecera=(LinearLayout)this.findViewById(R.id.LY_ENCABEZADO);
   	   vCabecera.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
   	   
       // The cache colour hint matches the background so the list keeps its colour while
       // scrolling.
       listCuentas.setBackgroundColor(ConstantTable.listColor.getInteger());
       listCuentas.setCacheColorHint(ConstantTable.listColor.getInteger());
       
	   // SI ES EASYPOS
	   
	   if(AppUtils.nullToEmpty("demoapp").toUpperCase().contains("EASYPOS"))
		   AppUtils.setGroupEnabled((LinearLayout)this.findViewById(R.id.LY_ENCABEZADO),true);
	
       // BOTONES CON LOS COLORES PEDIDOS 

       if     (ConstantTable.buttonType.getIntValue()==2) btExcel.setBackgroundResource(R.drawable.btn_redondo02);
       else if(ConstantTable.buttonType.getIntValue()==3) btExcel.setBackgroundResource(R.drawable.btn_redondo03);
       else if(ConstantTable.buttonType.getIntValue()==4) btExcel.setBackgroundResource(R.drawable.btn_redondo04);
       else if(ConstantTable.buttonType.getIntValue()==6) AppUtils.tintImageButton(btExcel);
       else if(ConstantTable.buttonType.getIntValue()==10) btExcel.setBackgroundResource(R.drawable.btn_redondo10);

       if(Database.hideExcel)  btExcel.setVisibility(View.GONE);

       //*****
       //* anchos y altos de las vistas
       //*****
       
  		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight));
	       
		// The Launch button gets a copy of the params taken before margins are set, so it has no
		// margins.
		btLanzar.setLayoutParams(new LinearLayout.LayoutParams(buttonParams));
		
		int Margin=pendientes.buttonMargin;
		
       // Margins apply left, top and bottom but not right; e.g. a buttonMargin of 5 gives 5, 5, 0,
       // 5 to the buttons below.
       buttonParams.setMargins(Margin, Margin, 0, Margin);
	       
       btCerrar.setLayoutParams(buttonParams); 
       btImprimir.setLayoutParams(buttonParams); 
       btPDf.setLayoutParams(buttonParams); 
       btFiltros.setLayoutParams(buttonParams);
       btExcel.setLayoutParams(buttonParams);

  }
    
 
   
 	/**
 	 * Builds the report SQL and, when pExportarExcel is false, reads it into tableData and the
 	 * totals; when true, the SQL goes to ExcelExporter instead and tableData and the totals stay
 	 * cleared.
 	 */
 	final void cargarDatos(Boolean pExportarExcel)
 	{
	   int fila=0;
	    
	   // PUESTA A NULO DE TODO LO QUE ESTABA ANTERIORMENTE
	   
	   progressBar.setMax(20);
	    
	   // Nulls every cell of whatever array tableData holds now; after lanzarConsulta this is a
	   // zero-row array, so the loop does nothing.
	   for (int f=0; f< tableData.length;f++)
	    	for (int c=0; c< tableData[f].length;c++)
	    		tableData[f][c]=null;
	    
	   progressBar.setProgress(2);	    
	    
	    // Totals restart at zero so repeated loads don't accumulate.
	    contador = 0;
	    totalImporte    = 0.0;
	    totalCantidad   = 0.0;
	    
	    try 
	    {
	    
		    // FRASE QUE CREA EL INFORME PRINCIPAL
	    	
	        sqlConsulta = "SELECT IF(op.NOMBRE IS NULL, '- SIN OPERARIO -',op.NOMBRE) Operario, IF(p2011997.OPERARIO IS NULL, '',p2011997.OPERARIO) Id_Operario, p2011997.CODART AS Id_Articulo, p2011997.Descrip AS Articulo, fa.NOMBRE AS Familia, sum(p2011997.Cantidad) AS Cantidad, sum(p2011997.Importe) AS Importe FROM p1011997,p2011997 LEFT JOIN fa011997 fa on fa.ID=p2011997.FAMILIA LEFT JOIN cl011997 op on op.ID=p2011997.OPERARIO WHERE (p2011997.n_PARTE=p1011997.N_PARTE) AND p2011997.REPAR<>3 AND p2011997.REPAR<>4 AND p2011997.REPAR<>5 AND p1011997.BORRADO=0 AND p1011997.ENLAZADO='S' AND p2011997.CODART<>'' AND p2011997.CODART<>'0' AND p2011997.CANTIDAD<>0 AND p2011997.BORRADO=0 ";




	        	
	    	// With detail, rows are grouped per operator, family and article description, so an
	    	// operator with three articles gives three rows; without it, the group narrows to
	    	// operator name and id, giving one row per operator.
	    	String group="op.NOMBRE, p2011997.OPERARIO, Familia, p2011997.DESCRIP";
	    	String order="op.NOMBRE, p2011997.OPERARIO";
	         	
	     // SI ESTA MARCADO EL CHECK DE "CON DETALLE"	
	    	
	     if(chkDetalle.isChecked())
	     {
	    	 order="op.NOMBRE, p2011997.OPERARIO, Familia, p2011997.DESCRIP";
	     }
	     else
	     {
	    	 group="op.NOMBRE, p2011997.OPERARIO";
	    	 
	    	}

	     // CONTAR TAMBIEN SECUNDARIOS

	     if(!(chkSecundarios.isChecked()))
	            sqlConsulta="SELECT IF(op.NOMBRE IS NULL, '- SIN OPERARIO -',op.NOMBRE) Operario, IF(p2011997.OPERARIO IS NULL, '',p2011997.OPERARIO) Id_Operario, p2011997.CODART AS Id_Articulo, p2011997.Descrip AS Articulo, fa.NOMBRE AS Familia, sum(p2011997.Cantidad) AS Cantidad, sum(p2011997.Importe) AS Importe FROM p1011997,p2011997 LEFT JOIN fa011997 fa on fa.ID=p2011997.FAMILIA LEFT JOIN cl011997 op on op.ID=p2011997.OPERARIO WHERE (p2011997.n_PARTE=p1011997.N_PARTE) AND p2011997.REPAR<>3 AND p2011997.REPAR<>4 AND p2011997.REPAR<>5 AND p1011997.BORRADO=0 AND p1011997.ENLAZADO='S' AND p2011997.CODART<>'' AND p2011997.CODART<>'0' AND p2011997.CANTIDAD<>0 AND p2011997.BORRADO=0 " + " AND " +
	             							"(p2011997.TIPOCOMBINABLE<>'S2' or (p2011997.TIPOCOMBINABLE='S2' and p2011997.importe<>0)) ";
	
	     clausulaFechas = "";
	    
	     // In closing-day mode, a FECHA_FIN whose hour is below closingHourLimit is shifted back a
	     // day before comparison; with a limit of 6, 03:00 on the 11th counts as the 10th while
	     // 07:00 stays on the 11th. An empty or null bound adds no condition.
	     if(AppUtils.nullToEmpty(tvFechaCierre.getText().toString()).equals("S"))
	     {
	    	 // LAS HORAS DE LA SEGUNDA FECHA SUELEN SER DEL DIA SIGUIENTE, PERO SI LA HORA ES MENOR A ?? (EN ESOS CASOS LO CORREGIMOS)
			   
	    	 if(fechaDesde!=null && !fechaDesde.equals(""))
		     	clausulaFechas+=" AND IF (extract(HOUR from p1011997.FECHA_FIN)<"+pendientes.closingHourLimit+",DATE_SUB(p1011997.FECHA_FIN,INTERVAL 1 DAY),p1011997.FECHA_FIN) >='"+fechaDesde+"'";
	     	if(fechaHasta!=null && !fechaHasta.equals(""))
		     	clausulaFechas+=" AND IF (extract(HOUR from p1011997.FECHA_FIN)<"+pendientes.closingHourLimit+",DATE_SUB(p1011997.FECHA_FIN,INTERVAL 1 DAY),p1011997.FECHA_FIN) <='"+fechaHasta+"'";
	     }
	     else
	     {
	    	 // Outside closing-day mode, FECHA_FIN is compared directly with each bound that is
	    	 // present.
	    	 if(fechaDesde!=null && !fechaDesde.equals(""))
	     	clausulaFechas+=" AND p1011997.FECHA_FIN >='"+fechaDesde+"'";
	     	if(fechaHasta!=null && !fechaHasta.equals(""))
	     	clausulaFechas+=" AND p1011997.FECHA_FIN <='"+fechaHasta+"'";
	     }
	    
			// SI HAY FILTRO POR PUESTO
			String filtro="";

			// "--EN CIERRE--" restricts to the configured closing terminal id list, or adds no
			// condition when that list is empty; any other name filters on the single puestoId.
			if(puestoFiltro.equals("--TODOS--"))
			    filtro=" ";
			else if(puestoFiltro.equals("--EN CIERRE--"))
			{
				if(!(AppUtils.nullToEmpty(pendientes.closingTerminalIds).equals("")))
					filtro=" AND p1011997.ID_PUESTO IN ("+pendientes.closingTerminalIds+")";
			}
			else
				filtro=" AND p1011997.ID_PUESTO=" + puestoId + " ";

			sqlConsulta+=filtro;

			// SI HAY FILTRO POR SECCION
			filtro="";

			if(seccionFiltro.equals("--TODOS--"))
			    filtro=" ";
			else 
				filtro+=" AND p1011997.ID_SECCION=" + seccionId + " ";

			sqlConsulta+=filtro;

			// SI HAY FILTRO POR FAMILIA
			filtro="";

			if(familiaFiltro.equals("--TODAS--"))
			    filtro=" ";
			else 
				filtro+=" AND p2011997.FAMILIA=" + familiaId + " ";

			sqlConsulta+=filtro;

	     
	     // Every WHERE condition must be appended before GROUP BY and ORDER BY are added, and the
	     // date clause comes last among them.
	     sqlConsulta+=clausulaFechas+" GROUP by "+group+" ORDER BY "+order;

		progressBar.setProgress(7);

	     // The global SQL suffix is appended after ORDER BY.
	     sqlConsulta+=Database.sqlSuffix;
	    
		 if(!(pExportarExcel))
		 {
			 // LECTURA DE REGISTROS (modo pantalla)

			ResultSet pRegistros=informes.dataAccess.executeQuery(sqlConsulta);
        
				int totalRegistros=0;
					// The first pass only counts rows, so tableData can be sized exactly and the
					// progress bar can show row progress.
					while (pRegistros.next())
						totalRegistros+=1;
					
	            	
	            progressBar.setProgress(14);
				
				// Rewinds the result set for the second pass, which needs a result set that allows
				// scrolling back.
				pRegistros.beforeFirst();
				    	
				progressBar.setProgress(20);
				
				contador = 0;
			    // Reallocated to the exact row count; fila then runs from 0 to totalRegistros-1.
			    tableData    = new String[totalRegistros][13];
			    progressBar.setMax(totalRegistros);
			    
			 	while (pRegistros.next())
			 	{	
			 		 contador+=1;

			 		 // The progress bar max is now the row count, so it fills as rows are read.
			 		 progressBar.setProgress(contador);

			 		 tableData[fila][5]=pRegistros.getString("Operario");

			 		 tableData[fila][4]=formatoDecimal.format(pRegistros.getDouble("Importe"));

			 		 // SI MARCADO DETALLE, SINO LO PONGO VACIO

			 		 if(chkDetalle.isChecked())
			 		 {
			 		   tableData[fila][8]=pRegistros.getString("Familia");
			 		   tableData[fila][1]=pRegistros.getString("Id_Articulo");
			 		   tableData[fila][2]=pRegistros.getString("Articulo");

			 		   tableData[fila][3]=formatoDecimal.format(pRegistros.getDouble("Cantidad"));
			 		 }
			 		 else
			 		 {
			 		   tableData[fila][8]="";
			 		   tableData[fila][1]="";
			 		   tableData[fila][2]="";
			 		   tableData[fila][3]="";
			 		 }

			 		 // Totals sum the raw doubles from every row whether or not detail is shown.
			 		 totalCantidad+=pRegistros.getDouble("Cantidad");
			 		 totalImporte+=pRegistros.getDouble("Importe");

			 		 fila+=1;
			 	}
	    		
	
			pRegistros.close();
		 }
		 else 
		 {
			 // EXPORTAR A EXCEL
					    	   
			           ContentResolver ContRes = this.getContentResolver();
	
			           // Header text for the export: "DESDE: date hour" on one line and "HASTA:
			           // date hour" on the next.
			           String parametros="DESDE: "+tvDesde.getText().toString()+" "+tvHoraDesde.getText().toString()+"\n"+
			          		 "HASTA: "+tvHasta.getText().toString()+" "+tvHoraHasta.getText().toString();
	
			           new ExcelExporter(this, ContRes, "VENTAS ARTICULOS ",parametros, sqlConsulta, "","", "");
		 }

	    } 
	    catch (Exception pEx) 
	    { 
	    	// Errors are not rethrown; the message is kept with a fixed prefix and tableData may
	    	// be left partly filled.
	    	mensajeError = lastError = "INF003XSW23 "+pEx.toString();
	    }
	    
	  }    

 	/**
 	 * Opens the filter dialog preloaded with the current dates, hours, closing flag and filter
 	 * names; the chosen values come back through FilterListener. Its parameters are not read.
 	 */
 	final void abrirFiltros(String finicial,String ffinal,String his, String hfs, String num)
 	{    	
 	
 		String fechaCierre=AppUtils.nullToEmpty(tvFechaCierre.getText().toString());
 		
 		Dialog oForm = new FiltrosDialog(this, clientType, tvDesde.getText().toString(), tvHasta.getText().toString(), 
 				tvHoraDesde.getText().toString(),tvHoraHasta.getText().toString(), fechaCierre, puestoFiltro, familiaFiltro, 
 				"", "", seccionFiltro, "", "FAM CLTE OPER TIPOVENTA ",new FilterListener(this));
 	    oForm.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		oForm.show();
    
  	}
 	
  	
 	/**
 	 * Shows the progress bar, replaces tableData with an empty array and hides the list before
 	 * starting the background LoadTask.
 	 */
 	final void lanzarConsulta()
 	{
 		progressBar.setVisibility(View.VISIBLE);
 		
 	    tableData= new String[0][13];
 	    listCuentas.setVisibility(View.GONE);

 		// Actualizar resultados en el listView
 	    new LoadTask(this).execute("");
 	 	       
 	}
 	
 	/**
 	 * Prints the last built query with the detailed or summary template, chosen by the detail
 	 * checkbox; any failure is shown as a toast.
 	 */
 	final void imprimir()
 	{
 		try
 		{
	 		String codInforme=(chkDetalle.isChecked()?"informe_produccion_operarios_detalle01":"informe_produccion_operarios01");
	
	         // This refers to the informes class's data access; the local list of the same name is
	         // declared only after this line.
	         ResultSet rDatos = informes.dataAccess.executeQuery(sqlConsulta);
	
	      	// BUCLE QUE CREA UNA LISTA CON LOS DATOS DEL RESULTSET
	
	     	List<Map<String, Object>> informes = new ArrayList<Map<String, Object>>();
	
	        // Converts each row into a map keyed by column name, so the template can read
	        // Operario, Importe and the other aliases.
	        BasicRowProcessor rp = new BasicRowProcessor();
	
	        // The finally block closes the result set even if converting a row throws.
	        try
	        {
	        	while (rDatos.next()) 
	        		informes.add(rp.toMap(rDatos));
	        }
	        finally
	        {
	        	rDatos.close();
	        }
	
	         
	         // *******
		     // * DATOS DE LA EMPRESA
		     // *******
	
		     Map<String, Object> oParametros=DatabaseConfig.getCurrent();

		     // The row list goes into the configuration map under "informes" before company data
		     // is added.
		     oParametros.put("informes", informes);
		     oParametros = AppUtils.fillCompanyData(oParametros);
			 // DESDE and HASTA are put after the company data, so they replace any entries with
			 // the same keys.
			 oParametros.put("DESDE", tvDesde.getText().toString());
			 oParametros.put("HASTA", tvHasta.getText().toString());
	
	
			 AppUtils.printTemplate (-1, codInforme, oParametros,true,false,false);
	 	}
	 	catch(Exception pEx)
	 	{
			ToastUtils.showToast("ERROR IMPRIMIENDO INFORME: "+pEx.toString());
	 	}

 	}    
 	
  	
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  	{
      super.onActivityResult(requestCode, resultCode, data);
 		
      // Only a RESULT_OK return reloads; with extras present the data is reloaded on the UI thread
      // in screen mode.
      if (resultCode == Activity.RESULT_OK) 
      {
    	Bundle bResult = data.getExtras();
    	
  		if(bResult!=null)
  		{
  			bResult.getString("id_cierre");
    		
    		cargarDatos(Boolean.FALSE);
  		}

  		((BaseAdapter) listCuentas.getAdapter()).notifyDataSetChanged();
    	  
      }

      
  	}  	
 	
  	
 }
