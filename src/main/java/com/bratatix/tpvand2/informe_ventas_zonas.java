/*
 * Builds and shows a sales-by-zone report. Filter fields held on the activity (dates, closing-date
 * mode, post, family, zone) and two check boxes are combined by loadData into one SQL query.
 * loadData then either fills the static reportData grid and running totals, or hands the query to
 * an Excel exporter. startReport resets the grid, views and template name, then starts
 * VentasZonasLoadTask. printReport re-runs the last built query into a print template named by
 * QR_especial. designTemplate needs the result set left by a screen load, because it offers that
 * result set's column labels as tags to an external template editor.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mysql.jdbc.ResultSetMetaData;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import app.ui2.MenuCallback;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import config.DatabaseConfig;

import org.apache.commons.dbutils.BasicRowProcessor;

import app.model.ConstantTable;

public class informe_ventas_zonas extends Activity {


	CheckBox tableCheck, articleCheck;
	private TextView tableView;
	private TextView articleView;
	private static String lastError;

	ProgressDialog dialog;
	/**
	 * Static and shared by every instance. It starts at 1000×13 and is replaced in loadData by an
	 * array sized to the counted rows. Only columns 1 (article id), 3 (quantity), 4 (amount), 5
	 * (zone), 6 (table), 7 (article name) and 8 (diners) are ever written; the rest stay null.
	 */
	static String [][] reportData = new String [1000][13];
	private static Database D2;

	/**
	 * Formats with two decimals in the default locale, e.g. 12.5 becomes "12.50" (or "12,50" where
	 * the comma is the decimal separator).
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * dateFrom and dateTo are pasted into the SQL as quoted literals compared against
	 * p1.FECHA_FIN. A null or empty value leaves that side of the range open.
	 */
	String dateFrom="", dateTo="", errorMessage="";


	ListView  listView;


	/**
	 * Result set of the last screen load. designTemplate refuses to open the editor while this is
	 * still null.
	 */
	ResultSet rs2=null;
	ProgressBar progressBar;

	TextView dateFromView, fromTimeView , toDateView, toTimeView,
			 closingDateView, postView,zoneView, totalSalesView, salesCountView;
	private static String CLTE_OPER_TIPOVENTA = "cliente";


	
	
	private LinearLayout root_layout;



	

	/**
	 * Base name of the print/design template. startReport picks 01, 02 or 03 from the check boxes.
	 */
	private String QR_especial="inf_ventasporzona01_solotexto";
	
	String familia_nombre="--TODAS--";
	String familia_id="0";

	String pto_nombre="--TODOS--";
	String pto_id="0";

	String zn_nombre="--TODOS--";
	String zn_id="0";

	

	

	
	private String dateFilter="";
	private String query="";
	
	/**
	 * Reset at the start of each loadData. TC accumulates raw quantities and TI raw amounts, not
	 * the formatted strings.
	 */
	int rowCount=0;
	double TC=0;
	double TI=0;



	/**
	 * When print_pdf is false, the built query runs twice: once to count rows and once to fill
	 * reportData. When it is true, the query only goes to ExcelExporter. Any exception is caught
	 * and its text, prefixed with a fixed code, is stored in errorMessage and the static lastError
	 * instead of being thrown, so callers learn of failure only through those fields.
	 */
	final void loadData(Boolean print_pdf) {

		// The progress bar uses a 0–20 scale while the query is built. The maximum is switched to
		// the row count once that is known.
		progressBar.setMax(20);
		int row = 0;

		// Nulls out whatever grid is current, which after startReport may have zero rows.
		for (int j = 0; j<reportData.length; j++){
			for (int k=0; k<reportData[j].length; k++)
			{
				reportData[j][k]=null;
			}
		}



		progressBar.setProgress(2);

		rowCount=0;
		TC=0;
		TI=0;


		try {
			// The family condition goes inside the p2 subquery, so it filters lines before they
			// are summed per part.
			String q_familia= " ";

			//WHERE ARTICULO
			if (!familia_nombre.equals("--TODAS--")) {
				q_familia= " AND FAMILIA="+familia_id+" ";
			}

			String des_art="";
			String agrupa_art="";
			// Adding the article columns to the subquery's select and group-by turns p2 into one
			// row per part and article instead of one per part.
			if (articleCheck.isChecked())
			{
				des_art="CODART Id_Articulo, DESCRIP Articulo,";
				agrupa_art=",Id_Articulo";
			}


			  // p2 totals quantity and amount per N_PARTE. It skips lines with REPAR 3, 4 or 5,
			  // deleted lines and part 0. Headers must have BORRADO=0 and ENLAZADO='S'. Comensales
			  // is the sum of p1.kilometros.
			  query="SELECT p2.*,zn.NOMBRE AS Zona, ms.NOMBRE AS Mesa, ms.NUMERO AS Numero_Mesa, sum(p1.kilometros) AS Comensales, sum(p2.cantidad_p2) AS Cantidad, sum(p2.importe_p2) AS Importe FROM p1011997 p1 LEFT JOIN zonas zn on zn.ID=p1.ID_SECCION LEFT JOIN mesas ms on ms.ID=p1.ID_SINTOMA " +
			  ",(select n_parte, "+des_art+"sum(cantidad) cantidad_p2, sum(importe) importe_p2 from p2011997 where REPAR<>3 AND REPAR<>4 AND REPAR<>5 and BORRADO=0 AND n_parte<>0 "+q_familia+" group by N_PARTE"+agrupa_art+") p2 WHERE (p2.n_PARTE=p1.N_PARTE) AND p1.BORRADO=0 AND p1.ENLAZADO='S' ";

			  // Cleared because the field keeps the previous run's conditions.
			  dateFilter="";

			  //FILTROS FECHAS
			if (AppUtils.nullToEmpty(this.closingDateView.getText().toString()).equals("S")){

				if (this.dateFrom!=null && !this.dateFrom.equals(""))
					{
					dateFilter=dateFilter+" AND IF (extract(HOUR from p1.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN)" +
						" >='"+this.dateFrom+"'";
					}
				if (this.dateTo!=null && !this.dateTo.equals(""))
					{

					dateFilter=dateFilter+" AND IF (extract(HOUR from p1.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN)" +
							" <='"+this.dateTo+"'";}

			}

			else {
				if (this.dateFrom!=null && !this.dateFrom.equals(""))
				{
				dateFilter=dateFilter+" AND p1.FECHA_FIN >='"+this.dateFrom+"'";
				}
				if (this.dateTo!=null && !this.dateTo.equals(""))
				{
				dateFilter=dateFilter+" AND p1.FECHA_FIN <='"+this.dateTo+"'";}
			}
			
			// "--EN CIERRE--" restricts to the id list in pendientes.closingPostIds, or applies no
			// filter when that list is empty. Any other name filters by the single pto_id.
			String q_pto="";
			//WHERE PUESTO
			if (pto_nombre.equals("--TODOS--")) q_pto = " ";
			else if (pto_nombre.equals("--EN CIERRE--")) { if (!AppUtils.nullToEmpty(pendientes.closingPostIds).equals("")) q_pto=" AND p1.ID_PUESTO IN ("+ pendientes.closingPostIds+")"; }
			else q_pto = " AND p1.ID_PUESTO="+pto_id+" ";
			query +=q_pto;
			
			//WHERE ZONA
			String q_zona=" ";
			if (!zn_nombre.equals("--TODOS--")) {
				q_zona= " AND p1.ID_SECCION="+zn_id+" ";
			}
			query +=q_zona;
			
			// Rows are always grouped by zone. Ticking tables adds ms.ID, ordered by table number.
			// Ticking articles then adds the article, so with both ticked the order is zone, table
			// number, article name.
			String groupBy=" GROUP by zn.ID", orderBy=" ORDER by Zona";
			if (tableCheck.isChecked()) { 
				tableView.setVisibility(View.VISIBLE);
				groupBy+=", ms.ID";
				orderBy+=", ms.NUMERO";
			}
			if (articleCheck.isChecked()) { 
				articleView.setVisibility(View.VISIBLE);
				groupBy+=", p2.Id_Articulo";
				orderBy+=", p2.Articulo";
			}
			
			// All WHERE fragments, dates included, must be appended before GROUP BY and ORDER BY
			// or the SQL is invalid.
			query+=dateFilter+groupBy+orderBy;
			
			
			
			
			progressBar.setProgress(7);
			
			
			
			

			
			// Database.querySuffix always goes last, after ORDER BY.
			query+=Database.querySuffix;
			
			if (!print_pdf) {
			//CONTAR REGISTROS
			rs2 = Database.executeQuery(query);
			// The first pass only counts rows, so the grid can be allocated exactly and the
			// progress maximum set to the real total.
			int count = 0;
			while (rs2.next()) count++;
			
			progressBar.setProgress(14);
			
			rs2 = Database.executeQuery(query);
			progressBar.setProgress(20);
			rowCount=0;
			reportData = new String[count][13];
			progressBar.setMax(count);
			// row indexes the grid from 0, while rowCount counts from 1 for the progress bar.
			// After the loop both equal the number of rows read.
			while (rs2.next()){
				rowCount++;
				progressBar.setProgress(rowCount);
				if (articleCheck.isChecked())
				{
					reportData[row][1]=rs2.getString("Id_Articulo");
					reportData[row][7]=rs2.getString("Articulo");
				}
				reportData[row][3]=decimalFormat.format(rs2.getDouble("Cantidad"));
				reportData[row][4]=decimalFormat.format(rs2.getDouble("Importe"));
				
				// Column 6 is only filled when grouping by table and otherwise stays null.
				if (tableCheck.isChecked()) reportData[row][6]=rs2.getString("Mesa");
				reportData[row][5]=rs2.getString("Zona");
				reportData[row][8]=rs2.getString("Comensales");
				TC+=rs2.getDouble("Cantidad");
				TI+=rs2.getDouble("Importe");
				row++;
			}
					
			
			} else {
				// In the export branch the grid was cleared above and is not refilled. The header
				// text has the form "DESDE: date time\nHASTA: date time", taken from the four
				// date/time views.
				ContentResolver resolver = getContentResolver();
				String filtrosScr = "DESDE: "+dateFromView.getText().toString()+" " +
						fromTimeView.getText().toString()+"\nHASTA: "+toDateView.getText().toString()+" "
						+toTimeView.getText().toString();
				
				
						new ExcelExporter(
								this,
								resolver,
								"VENTAS POR ZONAS ",
								filtrosScr,
								query,"","","");
			}

			
		}
  catch (Exception e) {  errorMessage = lastError ="INF003XSW23 "+ e.toString();  }

	}

	/**
	 * Looks for <external storage>/tpv/plantillas/<QR_especial>.xml. It builds the editor's tag
	 * list from the company field names, then FILTRO0 to FILTRO8, then one "dato.<label>" per
	 * column of rs2.
	 */
	private void designTemplate(String template) {

		



		File file = new File(Environment.getExternalStorageDirectory().toString()+"/tpv/plantillas/"+this.QR_especial+".xml");
		if(!file.exists()) 
			{Toast.makeText(this, "EL FICHERO NO EXISTE", Toast.LENGTH_LONG).show();}

		else {


			try {
				
				// rs2 is only set by loadData(false), so a report must be shown on screen first.
				if (rs2==null) {
						Toast.makeText(this, "ES NECESARIO LANZAR PREVIAMENTE EN INFORME", Toast.LENGTH_LONG).show();
						return;
				}
				
				// The cast requires the MySQL driver's metadata class. Any other type raises
				// ClassCastException, which the catch below shows as a toast.
				final ResultSetMetaData metadata2 = (ResultSetMetaData) rs2.getMetaData();
				final int colCount2 = metadata2.getColumnCount();

				String[] dataSources = AppUtils.getCompanyFieldNames(); //DATOS DEL TPV
				
				// Sized exactly. For example, 20 company fields plus 9 filters plus 10 columns
				// gives 39 slots, filled in that order through pos.
				String[] dataSources2 = new String[dataSources.length + 9 + colCount2];
				
				int pos=0;
				for (int i = 0; i < dataSources.length; i++) {
					dataSources2[pos]=dataSources[i];
					pos++;
				}		



				
				for (int i = 0; i < 9; i++) {
					dataSources2[pos]="FILTRO"+i;
					pos++;
							}
				//CAMPOS DEL INFORME
				for (int i=0; i<colCount2; i++)
				{
					// Labels are the query aliases (Zona, Mesa, Importe…) plus the p2 columns,
					// giving tags such as dato.Zona.
					dataSources2[pos]="dato."+metadata2.getColumnLabel(i+1);pos++;} // CAMPOS A REEMPLAZAR
				
				openEditor(file.toString(), dataSources2);
				
				
				
			} catch( Exception e)  { Toast.makeText(this, "ERROR "+e.toString(), Toast.LENGTH_LONG).show();}


		}


	}



	
	
	/**
	 * Hands the current view texts and filter names to FiltrosDialog. A VentasZonasFilterCallback
	 * bound to this activity is passed to it.
	 */
	final void openFilterDialog(String title, String helpText, final String spinnerOptions,
			final String defaultValue, final String addAllOption) {

		
		String   faltacierre=AppUtils.nullToEmpty(this.closingDateView.getText().toString());

		
		Dialog dialog = new FiltrosDialog(this, CLTE_OPER_TIPOVENTA, this.dateFromView.getText().toString(),
				 this.toDateView.getText().toString(), this.fromTimeView.getText().toString(),
				  this.toTimeView.getText().toString(), faltacierre,
				 this.pto_nombre, this.familia_nombre,"", zn_nombre, "", "", "CLTE OPER TIPOVENTA ",
				new VentasZonasFilterCallback(this));

		// Must be called before show so the dialog is built without a title bar.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}




		







	/**
	 * Empties the grid and hides the list before loading. The article template (03) wins over the
	 * table template (02), which wins over the plain one (01); with both boxes ticked QR_especial
	 * ends as the 03 name.
	 */
	final void startReport() {
		progressBar.setVisibility(View.VISIBLE);
		reportData = new String[0][13]; 
		listView.setVisibility(View.GONE);



		tableView.setVisibility(View.GONE);
		articleView.setVisibility(View.GONE);
		this.QR_especial="inf_ventasporzona01_solotexto";

		Environment.getExternalStorageDirectory();
		
		if (tableCheck.isChecked()) { 
			tableView.setVisibility(View.VISIBLE);
			this.QR_especial="inf_ventasporzona02_solotexto";
		}
	else tableView.setVisibility(View.GONE);
		
		if (articleCheck.isChecked()) { 
			articleView.setVisibility(View.VISIBLE);
			this.QR_especial="inf_ventasporzona03_solotexto";
		}
	else articleView.setVisibility(View.GONE);
	

		new VentasZonasLoadTask(this).execute(new String[]{""});
	}

	   /**
	    * Re-runs this.query into a local result set, so the rs2 field that designTemplate reads is
	    * left untouched.
	    */
	   final void printReport() {
		   ResultSet rs2;
		   
		   
		   
			try {
				rs2=Database.executeQuery(this.query);
				
				

		   BasicRowProcessor processor = new BasicRowProcessor();
		    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
         while(rs2.next()) {
        	   // BasicRowProcessor.toMap keys each row by column label, so template fields see the
        	   // same names as the query aliases.
        	   Map<String, Object> row = processor.toMap(rs2);
        	   rows.add(row);
         		}
         // The rows list goes under "datos" next to the company data. Template -1 is printed by
         // the name in QR_especial.
         Map<String, Object> data = AppUtils.fillCompanyData(DatabaseConfig.getCurrent());
         data.put("datos",rows);

         data = AppUtils.fillCompanyData(data);
       
         AppUtils.printTemplate(-1, this.QR_especial, data, true, false, false);
         
		}  catch (Exception e) { Toast.makeText(this, "ERROR "+e.toString(), Toast.LENGTH_LONG).show();}
	}


	/**
	 * Opens the editor activity by its explicit component in com.bratatix.tpvand2, passing an OPEN
	 * action, the file path and the tags. Any failure, such as the activity not being installed,
	 * is shown as a toast.
	 */
	public void openEditor(String path, String[] dataSources) {
		try
		{
			
			
			File f = new File(path);
			if (!f.exists()) { Toast.makeText(this, "EL FICHERO NO EXISTE", Toast.LENGTH_LONG).show(); return;}

			
			final Intent ainformes_intent=new Intent();


			

			ainformes_intent.setComponent( new ComponentName("com.bratatix.tpvand2",
					"com.bratatix.tpvand2.ainformes_editor.MainActivity") );

			ainformes_intent.setAction(Intent.ACTION_MAIN);
			ainformes_intent.addCategory(Intent.CATEGORY_LAUNCHER);

			ainformes_intent.putExtra("AINFORMES_ACTION","OPEN");
			ainformes_intent.putExtra("AINFORMES_PATH",path);


			// Sorting a clone leaves the caller's array order intact. Natural String order puts
			// upper case first, e.g. {"dato.Zona","FILTRO0"} becomes "FILTRO0,dato.Zona".
			String[] data= dataSources.clone();
			Arrays.sort(data);



			StringBuilder stringBuilder = new StringBuilder();
			String sep = "";
			for (String tag : data) {
				stringBuilder.append(sep).append(tag);
				sep = ",";
			}
			ainformes_intent.putExtra("AINFORMES_AUTO_COMPLETE_CSV",stringBuilder.toString());




			startActivity(ainformes_intent);
		}  catch (Exception e)  { Toast.makeText(this, "Error preparando plantilla " +e.toString() , Toast.LENGTH_LONG).show(); }
	}



	public boolean onDesignItemSelected(MenuItem item) {

		// Only item id 1, the design entry, is handled. Any other id returns false.
		if (item.getItemId() == 1) {
			designTemplate("");
			return true;
		}

		return false;
	}

	public void showOptionsMenu() {
		final OptionsMenuDialog menuDialog = new OptionsMenuDialog(this, (MenuCallback) this::onDesignItemSelected);
		menuDialog.addItem(0, 1, 0, "DISEÑAR PLANTILLA")
				.setIcon(R.drawable.est_boton_circulo_azul);
		menuDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On RESULT_OK with extras, the report is reloaded synchronously on the UI thread. The
		// adapter is notified on every OK result, with or without extras.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				extras.getString("id_cierre");

				
				this.loadData(false);
			}
			
			
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Switches to full screen, inflates the layout, wires every button to its listener class,
	 * looks up the filter views and applies the ConstantTable colours.
	 */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		AppUtils.applyWindowBackground(this);

		if (!pendientes.deviceInfo.contains("3nod-AJS"))
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentView(R.layout.finforme_ventas_zonas);
		findViewById(R.id.showMenuButton).setOnClickListener(this::onMenuButtonClick);





		// On devices whose deviceInfo contains that marker, the root layout is forced to
		// pendientes.screenWidth × informes.visibleHeight.
		if (pendientes.deviceInfo.contains("3nod-AJS")) {
			LinearLayout rootLayout = (LinearLayout) this.findViewById(R.id.LinearLayout01);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pendientes.screenWidth,informes.visibleHeight);
			rootLayout.setLayoutParams(params);
		}


		
		 root_layout = (LinearLayout) this.findViewById(R.id.LinearLayout01);
		 
		 // Replaces the static D2 on each creation.
		 D2= new Database(this);
		 
		 	tableCheck = (CheckBox) this.findViewById(R.id.CHK_MESAS);
		 	articleCheck = (CheckBox) this.findViewById(R.id.CHK_ARTICULOS);
		 

		 	this.listView = (ListView) this.findViewById(R.id.list_cuentas);

		 this.listView.setAdapter(new InformeVentasZonasRowsAdapter(this, this));
		 this.listView.setOnItemClickListener(new ListViewOnItemClickListener(this));

		 Button btnLanzar   = (Button) this.findViewById(R.id.BT_LANZAR);
		 btnLanzar.setOnClickListener(new LaunchClickListener(this));


		 this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);

		 Button btnCerrar = (Button) this.findViewById(R.id.Button_cerrar);
		 btnCerrar.setOnClickListener(new InformeVentasZonasCloseClickListener(this));

			TextView familiaLabel   = (TextView) this.findViewById(R.id.TV_FAMILIA);
			TextView clienteLabel   = (TextView) this.findViewById(R.id.TV_NOMBRE);
			TextView numLabel   = (TextView) this.findViewById(R.id.TV_ID);
			TextView cantidadLabel   = (TextView) this.findViewById(R.id.TV_CANTIDAD);
			TextView importeLabel   = (TextView) this.findViewById(R.id.TV_IMPORTE);
			this.tableView  = (TextView) this.findViewById(R.id.TV_MESA);
			this.articleView  = (TextView) this.findViewById(R.id.TV_ARTICULO);
			
		
			Button btnImprimir = (Button) findViewById(R.id.button_Imprimir);
			btnImprimir.setOnClickListener(new VentasZonasPrintClickListener(this));
			
			Button btnPDF = (Button) findViewById(R.id.button_PDF);
			btnPDF.setOnClickListener(new VentasZonasPdfClickListener(this));
			
			 this.totalSalesView  = (TextView) this.findViewById(R.id.text_totalventas);
			 this.salesCountView  = (TextView) this.findViewById(R.id.text_num_ventas);
			
			ImageButton btnExcel = (ImageButton) this.findViewById(R.id.BT_EXCEL);
			btnExcel.setOnClickListener(new VentasZonasExcelClickListener(this));

			Button btnFiltros   = (Button) this.findViewById(R.id.BT_FILTROS);
			btnFiltros.setOnClickListener(new VentasZonasFiltersClickListener(this));
			
		 
		 this.dateFromView = (TextView) this.findViewById(R.id.TV_DESDE);
		 this.fromTimeView = (TextView) this.findViewById(R.id.TV_MINDESDE);
		 this.toDateView  = (TextView) this.findViewById(R.id.TV_HASTA);
		 this.toTimeView  = (TextView) this.findViewById(R.id.TV_MINHASTA);
		 this.closingDateView  = (TextView) this.findViewById(R.id.TV_FECHACIERRE);
		 this.zoneView  = (TextView) this.findViewById(R.id.TV_ZONA);
		 this.postView  = (TextView) this.findViewById(R.id.TV_PUESTO);
		
		 
			ViewGroup contentView = (ViewGroup)this.findViewById(android.R.id.content);
			
			ViewGroup viewGroup = (ViewGroup)contentView.getChildAt(0);

			AppUtils.setGroupEnabled(viewGroup, true);

			LinearLayout lytEncebezado02a  = (LinearLayout) this.findViewById(R.id.LinearLayout02a);
			lytEncebezado02a.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

			LinearLayout lytEncebezado52  = (LinearLayout) this.findViewById(R.id.LinearLayout52);
			lytEncebezado52.setBackgroundColor(ConstantTable.mainColor.getInteger());

			TextView tvEncabezado  = (TextView) this.findViewById(R.id.textTitulo);
			tvEncabezado.setBackgroundColor(ConstantTable.mainColor.getInteger());

			LinearLayout lytEncebezado05  = (LinearLayout) this.findViewById(R.id.LY_ENCABEZADO);
			lytEncebezado05.setBackgroundColor(ConstantTable.secondaryColor.getInteger());


			this.listView.setBackgroundColor(ConstantTable.listColor.getInteger());
			this.listView.setCacheColorHint(ConstantTable.listColor.getInteger());
				
				
			// buttonType 2, 3 or 4 selects a rounded drawable and 6 tints the button. Any other
			// value keeps the layout's background.
			if (ConstantTable.buttonType.getIntValue()==2)  btnExcel.setBackgroundResource(R.drawable.btn_redondo02);
			else
				if (ConstantTable.buttonType.getIntValue()==3)  btnExcel.setBackgroundResource(R.drawable.btn_redondo03);
				else
					if (ConstantTable.buttonType.getIntValue()==4)  btnExcel.setBackgroundResource(R.drawable.btn_redondo04);
					else
						if (ConstantTable.buttonType.getIntValue()==6)  AppUtils.tintImageButton(btnExcel);
		

		String compania_name= AppUtils.nullToEmpty("marca").toUpperCase();
		if (compania_name.contains("EASYPOS")) {AppUtils.setGroupEnabled((ViewGroup)lytEncebezado05, true);}

		// All seven buttons share this one params object, so the margins set next are also on
		// btnLanzar's params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
		btnLanzar.setLayoutParams(params);
			
		params.setMargins(pendientes.buttonMargin, pendientes.buttonMargin, 0, pendientes.buttonMargin); 	
		
			
			btnCerrar.setLayoutParams(params);
			btnImprimir.setLayoutParams(params);
			findViewById(R.id.showMenuButton).setLayoutParams(params);
			btnPDF.setLayoutParams(params);
			btnFiltros.setLayoutParams(params);
			btnExcel.setLayoutParams(params);

	}

	/**
	 * Bound to showMenuButton in onCreate; opens the options dialog with the template design
	 * entry.
	 */
	private void onMenuButtonClick(View view) {
		showOptionsMenu();
	}


}
