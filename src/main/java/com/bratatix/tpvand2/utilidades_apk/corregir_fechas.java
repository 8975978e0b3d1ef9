/*
 * Shifts the stored timestamps of p1011997 records with ENLAZADO='S' and BORRADO=0, plus their
 * related rows, by a number of minutes, then lists the matching records. shiftDates does both
 * stages. When CHK_ELIMINAR is checked, it issues DATE_ADD or DATE_SUB updates on cierres, logos,
 * p2011997 and p1011997, limited to records whose FECHA_FIN falls in the range picked through the
 * date and time views. It then queries those records for the stations typed in ET_PUESTO and fills
 * resultRows and the progress bar. onCreate wires the pickers, buttons and list to listener and
 * adapter classes that receive this activity, and confirmChange asks for confirmation before data
 * changes.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.google.common.base.Strings;
import com.bratatix.tpvand2.DatabaseHelper;
import dialogs.DatePickerDialog;
import dialogs.TimePickerDialog;

import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class corregir_fechas extends Activity {

	private EditText stationField;
	private String filter="";
	private String dateFromText="";
	private DatabaseHelper db;
	private String sqlQuery;
	CheckBox subtractCheck;
	CheckBox deleteCheck;
	private String lastSql="";
	private LinearLayout mainLayout;
	private LinearLayout listContainer;
	ListView listView;
	private String logText="";
	
	
	EditText originalField;
	EditText newValueField;
	EditText minutesField;
	private Button closeButton;
	private Button calcButton;
	private Button launchButton;
	
	private TextView totalSalesView;
	private TextView numSalesView;

	private Context appContext;
	
	/**
	 * Indexed as resultRows[field][record]: 21 field slots and one column per record; shiftDates
	 * reallocates it to the record count.
	 */
	String[][] resultRows = new String[21][2];
    int rowIndex=0;
    private DecimalFormat integerFormat = new DecimalFormat("0");
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Reads FECHA as the database returns it; shortDateFormat rewrites it for display.
     */
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
    private double totalAmount=0;
    private int counter=0;
    
    String log="";

    // datos para el spinner personalizado
    private ArrayAdapter spinnerAdapter;
    private String customerKey = "cliente";
    ProgressBar progressBar;
    ProgressDialog progressDialog;
   	String fromDate="";  //la fecha en formato bbdd	
   	TextView fromTimeView;
   	String toDate="";
   	TextView toTimeView;
    /** FIN datos para el spinner personalizado */
	
	TextView fromDateView;
	TextView toDateView;
	private TextView zoneView;
    private String zoneFilterLabel="--TODAS--";
    private String zoneFilterId="0";
    private String stationFilterLabel="--TODOS--";
    private String stationFilterId="0";
    private String sectionFilterLabel="--TODOS--";
    private String sectionFilterId="0";
	
	/**
	 * Feeds the spinner adapter: a row is added only when column 1 is not null, with the text
	 * built as column 2, " - ", column 1.
	 */
	private String[][] spinnerRows = new String[1][4];

	
	/* Muestra un dialogo de alerta con titulo y mensaje */
	final void showAlert(String tit, String msg) {
		AlertDialog DialogoSimple = new AlertDialog.Builder(this).create();
		DialogoSimple.setTitle(tit);
		DialogoSimple.setMessage(msg);
		DialogoSimple.setButton("OK", new DismissClickListener(this));
		DialogoSimple.setIcon(R.drawable.icon);
		DialogoSimple.show();
	}

	final void showDateDialog(String tag, String text) {
		new DatePickerDialog(this, tag, text, new DateSelectedListener(
				this)).show();
	}
	
	final void showTimeDialog(String tag, String text) {
		new TimePickerDialog(this, tag, text, new TimeSelectedListener(this)).show();
	}
			
	  /**Convierte de cadena a fecha*/
    public static Date parseDate(String strFecha)
   {
     Date fecha = null;
     SimpleDateFormat formatoDelTexto=new SimpleDateFormat("dd/MM/yyyy HH:mm");
     
     try 
     {
       fecha = formatoDelTexto.parse(strFecha);
     } 
     catch (ParseException ex) 
     {
       // Text that does not match dd/MM/yyyy HH:mm yields null instead of an exception, so callers
       // must check for null.
       return null; 
     }
     
     return fecha;
   } 

  /**
   * Works in two stages that share rowIndex, filter and sqlQuery. The first is an optional update
   * stage that returns early on any validation or SQL failure. The second is a listing stage that
   * runs after a successful or skipped update.
   */
  final  void shiftDates(boolean p1) {
	   java.lang.String step;
	   int column=0;
       rowIndex = 0;
       totalAmount=0;
       counter=0;
       // step is a breadcrumb that is written to log if the listing stage throws.
       step="2".intern();
       //desplazar las fechas los minutos indicados
       try {
	       // Updates happen only with this box checked; otherwise the method goes straight to the
	       // listing.
	       if (deleteCheck.isChecked()==true)
	       {
		       // Both times are required because each range bound is the picked date followed by
		       // its time text.
		       if (Strings.nullToEmpty(fromTimeView.getText().toString()).equals("")) 
		       { 
		    	   showAlert("ERROR", "Debe introducir la Hora Desde"); 
		    	   return; 
		    	   }
		       if (Strings.nullToEmpty(toTimeView.getText().toString()).equals("")) 
		       { 
		    	   showAlert("ERROR", "Debe introducir la Hora Hasta"); 
		    	   return; 
		    	   }
			   String dateFunction="DATE_ADD";
			   // A non-numeric or empty minute field makes parseInt throw; the catch below shows
			   // this in an alert before any update has run.
			   int minutes=Integer.parseInt(this.minutesField.getText().toString().trim());
			   // With subtract checked the shift goes backwards, so 30 minutes turns a 10:15
			   // FECHA_FIN into 09:45.
			   if (subtractCheck.isChecked()==true)
			   {
				   dateFunction="DATE_SUB";
			   }
			   
		        // Subquery that picks the cierres rows tied to the selected records through
		        // ID_CIERRE.
		        sqlQuery="SELECT ID_CIERRE from p1011997 p1 WHERE (p1.ENLAZADO='S') AND p1.BORRADO=0";
		        filter="";
		        
		    	// Each bound compares FECHA_FIN with the date text, a space and the time text, and
		    	// both bounds are inclusive.
		    	if (fromDate!=null && !fromDate.equals(""))
		    	{
		    		filter=filter+" AND p1.FECHA_FIN >='"+fromDate+" "+this.fromTimeView.getText().toString()+"'"; 
		    	}
		    	if (toDate!=null && !toDate.equals("")) 
		    	{
		    		filter=filter+" AND p1.FECHA_FIN <='"+toDate+" "+this.toTimeView.getText().toString()+"'"; 
		    	}
		       //escribir
		       String sql01="UPDATE cierres set FECHA="+dateFunction+"(FECHA, INTERVAL "+ minutes+" MINUTE)";
		       // execute signals failure by returning "Error"; throwing with lastError sends that
		       // message to the alert and skips the remaining updates.
		       if (DatabaseHelper.execute(sql01+",FECHA_INT="+dateFunction+"(FECHA_INT, INTERVAL "+ minutes+" MINUTE)"+" WHERE ID IN ("+sqlQuery+" "+filter+")").equals("Error")) throw new Exception(DatabaseHelper.lastError);

		       // The child tables are matched to the selected records through N_PARTE.
		       sqlQuery="SELECT N_PARTE from p1011997 p1 WHERE (p1.ENLAZADO='S') AND p1.BORRADO=0";
		        
		    	if (fromDate!=null && !fromDate.equals(""))
		    	{
		    		filter=filter+" AND p1.FECHA_FIN >='"+fromDate+" "+this.fromTimeView.getText().toString()+"'"; 
		    	}
		    	if (toDate!=null && !toDate.equals("")) 
		    	{
		    		filter=filter+" AND p1.FECHA_FIN <='"+toDate+" "+this.toTimeView.getText().toString()+"'"; 
		    	}
			   
	    	   // logos and p2011997 are updated while p1011997 still holds its old FECHA_FIN, so
	    	   // their subqueries select the same records the range picked.
	    	   if (DatabaseHelper.execute("UPDATE logos set FECHA="+dateFunction+"(FECHA, INTERVAL "+ minutes+" MINUTE) "+" WHERE ID_DOC IN ("+sqlQuery+" "+filter+")").equals("Error")) throw new Exception(DatabaseHelper.lastError);
	    	   if (DatabaseHelper.execute("UPDATE p2011997 set FECHA_MOD="+dateFunction+"(FECHA_MOD, INTERVAL "+ minutes+" MINUTE),HORACOMANDA="+dateFunction+"(HORACOMANDA, INTERVAL "+ minutes+" MINUTE),HORALINEA="+dateFunction+"(HORALINEA, INTERVAL "+ minutes+" MINUTE) WHERE N_PARTE IN ("+sqlQuery+" "+filter+")").equals("Error")) throw new Exception(DatabaseHelper.lastError);
	    	   // p1011997 goes last because once its FECHA_FIN moves, the range no longer selects
	    	   // the same rows; a +30 shift could push a record past the upper bound.
	    	   if (DatabaseHelper.execute("UPDATE p1011997 p1 set p1.FECHA_FAC="+dateFunction+"(p1.FECHA_FAC, INTERVAL "+ minutes+" MINUTE),p1.FECHA_ENT="+dateFunction+"(p1.FECHA_ENT, INTERVAL "+ minutes+" MINUTE),p1.FECHA_FIN="+dateFunction+"(p1.FECHA_FIN, INTERVAL "+ minutes+" MINUTE)  WHERE (p1.ENLAZADO='S') AND p1.BORRADO=0 "+filter).equals("Error")) throw new Exception(DatabaseHelper.lastError);
	   
	       }
       }catch (Exception ex)
       {
    	   showAlert("ERROR", ex.toString());
    	   return;
       }
       
       ResultSet rs = null;
       try {
		    // The listing rebuilds the filter from scratch with the same range.
		    filter="";
       
	       sqlQuery="SELECT sl.nombre AS NOMBRE_SALA, ms.nombre AS NOMBRE_MESA, p1.PROVEEDOR, cl.NOMBRE CLIENTE, op.NOMBRE OPERARIO, p1.FECHA_FAC, p1.FECHA_FIN AS FECHA, p1.SERIE, p1.ID_PUESTO, p1.N_PARTE, p1.NUMERO, p1.ID_SECCION, p1.ID_SINTOMA, p1.OBSERVACI2, p1.KILOMETROS, p1.TOTAL from p1011997 p1 LEFT JOIN zonas sl on (sl.ID=p1.ID_SECCION) left join mesas ms on (ms.ID=p1.ID_SINTOMA) left join cl011997 cl on (cl.ID=p1.CODCLIENTE) left join cl011997 op on (op.ID=p1.ID_DEFECTO) WHERE (p1.ENLAZADO='S') AND p1.BORRADO=0";
	        
	    	if (fromDate!=null && !fromDate.equals(""))
	    	{
	    		filter=filter+" AND p1.FECHA_FIN >='"+fromDate+" "+this.fromTimeView.getText().toString()+"'"; 
	    	}
	    	if (toDate!=null && !toDate.equals("")) 
	    	{
	    		filter=filter+" AND p1.FECHA_FIN <='"+toDate+" "+this.toTimeView.getText().toString()+"'"; 
	    	}
	
			step="3".intern();
	    	// Stations are typed comma-separated and quoted by quotedList; an empty field gives an
	    	// empty IN list.
	    	String stationClause=" AND p1.ID_PUESTO IN ("+quotedList(this.stationField.getText().toString())+")";
	    	String sectionClause=" ";
	    	if (sectionFilterLabel.equals("--TODOS--") 
	    		){
	    		sectionClause=" ";
	    	} else {
				sectionClause=" AND p1.ID_SECCION="+sectionFilterId+" ";
	
	    	}
	       sqlQuery=sqlQuery+stationClause+sectionClause;
    
	       // Sorted by FECHA_FIN so records appear in time order.
	       lastSql=sqlQuery+filter+"  ORDER BY FECHA_FIN";
	       int loaded=0;
	       rs = null;

	       try {
	    	   rs = db.query(lastSql);
	    	   DatabaseHelper.log(lastSql);
				//contar registros
				int filas=0;
				// This pass only counts rows to size the progress bar and the matrix; beforeFirst
				// then rewinds the same cursor for the fill.
				while (rs.next())
				{
					filas=filas+1;
				}
				progressBar.setMax(filas);
				step="4".intern();
				rs.beforeFirst();
		        rowIndex = 0;
		        // 40 records give a 21x40 matrix, one column per record.
		        resultRows = new String[21][filas];
		        loaded=1;
	       }catch (OutOfMemoryError oome)
	       {
	            // On running out of memory the matrix is dropped, the cursor is closed and loaded
	            // is 0, so the fill is skipped.
	            if (oome.toString().contains("java.lang.OutOfMemoryError")) {
		            resultRows = null; //liberar memoria
		            rs.close();
	            	loaded=0;
	           } else {
	            	loaded=1;
	           }
	       }
	       
	       step="5".intern();
	       if (loaded==1){
	
		  while (rs.next())
		  {
			// Progress is set before the index advances, so the bar trails the rows read by one.
			progressBar.setProgress(rowIndex);
			rowIndex=rowIndex+1;
			
			step="6".intern();
			// Slots used per record: 1 N_PARTE, 6 NOMBRE_SALA, 7 NOMBRE_MESA, 8 the fixed "q1", 9
			// TOTAL, 15 the date, 16 SERIE/NUMERO, 17 CLIENTE, 18 "0" and 19 ID_PUESTO.
			resultRows[1][column] = rs.getString("N_PARTE").intern();
			step="7".intern();
			resultRows[7][column] = "".intern();
			
			if(rs.getString("ID_SECCION") != null){
				rs.getString("ID_SECCION").toString().intern();
			}
			
			step="8".intern();
			resultRows[6][column] = Strings.nullToEmpty(rs.getString("NOMBRE_SALA")).intern();
			resultRows[7][column] = Strings.nullToEmpty(rs.getString("NOMBRE_MESA")).intern();
			resultRows[8][column] = "q1".intern();
			// TOTAL is formatted with two decimals, so 12.5 becomes "12.50".
			resultRows[9][column] = decimalFormat.format(rs.getDouble("TOTAL")).intern();
			resultRows[18][column] = "0";
			
			step="9".intern();
			Date date=new Date();
			try{
				// FECHA is p1.FECHA_FIN; a null or unparsable value makes parse throw, and the
				// slot then shows ---.
				date=isoDateFormat.parse(rs.getString("FECHA"));
				resultRows[15][column] = shortDateFormat.format(date).intern();
			}catch (Exception ex){
				resultRows[15][column] = "---".intern();
			}
			step="9a".intern();	
			// Nulls become empty strings, so a missing SERIE gives "/" followed by the number.
			resultRows[16][column] = Strings.nullToEmpty(rs.getString("SERIE")).intern()+"/"+Strings.nullToEmpty(rs.getString("NUMERO")).intern();
			step="9a1".intern();
			resultRows[17][column] = Strings.nullToEmpty(rs.getString("CLIENTE")).intern();
			step="9a2".intern();
			resultRows[19][column] = Strings.nullToEmpty(rs.getString("ID_PUESTO")).intern();
			
			column=column+1;
		  }}
		   if(rs!=null)rs.close();
       }catch (Exception ex)
       {
    	   // Listing failures are not shown to the user; they are appended to log together with
    	   // the step reached.
    	   logText="INF001XSW23 "+ex.toString();logText=logText+" "+step+" "+ex.toString();
     	  log=log+logText;
     	  try { if(rs!=null)rs.close(); } catch (Exception e) {}
       }
  }

  /**Confirmar cambios*/
  public void confirmChange(String title, CharSequence caption)
  {
	
      AlertDialog.Builder adb = new AlertDialog.Builder(this);
      adb.setCancelable(false);
      // The title argument only decides whether the fixed title appears; the message shows the
      // station field and the date range from the views.
      if (title!=null){
      adb.setTitle("CONFIRME QUE DESEA CAMBIAR DATOS");
      }
      
      adb.setMessage("PUESTO:"+this.stationField.getText().toString()+"\nDESDE: "+this.fromDateView.getText().toString()+" HASTA: "+this.toDateView.getText().toString());

      adb.setPositiveButton("SI",new ConfirmClickListener(this));
      adb.setNegativeButton("NO", new CorregirFechasNoClickListener(this));
      adb.setNegativeButton("NO", null);
      adb.show();
  }
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must run before setContentView, since Android rejects window features requested after
	    // content is added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		appContext = this.getApplicationContext();
		
		setContentView(R.layout.fcorregir_fechas);
		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout01);	
		listContainer=(LinearLayout) findViewById(R.id.LinearLayoutladolist);
		db = new DatabaseHelper(this);
	    progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		listView = (ListView) findViewById(R.id.list_cuentas);
	    // Configuramos el adaptador que nos permitirá recorrer el array de resultados
	    listView.setAdapter(new ResultRowAdapter(this,this));
	
		fromDateView = (TextView)findViewById(R.id.TV_DESDE);
		fromDateView.setOnTouchListener(new CorregirFechasFromDateTouchListener(this));
		
		fromTimeView = (TextView)findViewById(R.id.TV_MINDESDE);
		fromTimeView.setOnTouchListener(new CorregirFechasFromTimeTouchListener(this));

		toDateView = (TextView)findViewById(R.id.TV_HASTA);
		toDateView.setOnTouchListener(new CorregirFechasToDateTouchListener(this));
		
		toTimeView= (TextView)findViewById(R.id.TV_MINHASTA);
		toTimeView.setOnTouchListener(new CorregirFechasToTimeTouchListener(this));

		zoneView= (TextView)findViewById(R.id.TV_ZONA);
		
		stationField = (EditText) findViewById(R.id.ET_PUESTO);
		originalField = (EditText) findViewById(R.id.ET_ORIGINAL);
		newValueField = (EditText) findViewById(R.id.ET_NUEVA);
		minutesField = (EditText) findViewById(R.id.ET_MINUTOS);
		subtractCheck = (CheckBox) findViewById(R.id.CHK_RESTAR);
		deleteCheck = (CheckBox) findViewById(R.id.CHK_ELIMINAR);
		

				
		calcButton = (Button) findViewById(R.id.BT_CALCULAR);
		calcButton.setOnClickListener(new CorregirFechasCalculateClickListener(this));
		launchButton = (Button) findViewById(R.id.BT_LANZAR);
		launchButton.setOnClickListener(new CorregirFechasLaunchClickListener(this));  
		closeButton = (Button) findViewById(R.id.Button_cerrar);
		closeButton.setOnClickListener(new CloseClickListener(this));       

		totalSalesView=(TextView) findViewById(R.id.text_totalventas);
		numSalesView=(TextView) findViewById(R.id.text_num_ventas);
		
		//cargar fila
	    LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The header row layout is inflated separately, added to the list container, then
	    // stretched to full width on a black background.
	    View juegoFilas=li.inflate(R.layout.filas_corregir_fechas,null);
	    listContainer.addView(juegoFilas);   
	    // Poner el color de fondo de la barra principal
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.FILL_PARENT,
                   LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout filas = (LinearLayout) findViewById(R.id.filas_inf001);

		filas.setLayoutParams(params);
		filas.setBackgroundColor(Color.BLACK);

		spinnerAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		//cargar el spinner
		if (spinnerRows!=null){
			for (int spinnerCounter=0; spinnerCounter< spinnerRows.length; spinnerCounter++)
			{
				if (spinnerRows[spinnerCounter][1] !=null)
				spinnerAdapter.add(spinnerRows[spinnerCounter][2]+" - "+spinnerRows[spinnerCounter][1]);   
			}
		}
	}    

    /**
     * Turns a comma-separated list into quoted SQL literals. Each part is trimmed, blank parts are
     * skipped, and backslashes and single quotes are doubled, so " 3, 7,,a'b" gives '3','7','a''b'
     * and an empty text gives an empty string.
     */
    private static String quotedList(String text) {
        StringBuilder list = new StringBuilder();
        for (String part : text.split(",")) {
            String value = part.trim();
            if (value.length() == 0) continue;
            if (list.length() > 0) list.append(",");
            list.append("'").append(value.replace("\\", "\\\\").replace("'", "''")).append("'");
        }
        return list.toString();
    }

    /**
     * Truncates each time to whole minutes since the epoch before subtracting, so 119999 ms and
     * 120000 ms, one millisecond apart, count as 1 minute. A null argument gives 0, and a negative
     * result means b is before a.
     */
    public static int minutesBetween(Date a, Date b) {
    	if (a!=null && b!=null){
	        return (int) (b.getTime()/(60*1000) - a.getTime()/(60*1000));
    	}else return 0;
    }	
}
