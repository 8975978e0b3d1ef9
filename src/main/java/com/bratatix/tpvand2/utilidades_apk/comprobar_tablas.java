/*
 * Lists the database's tables and lets the user start a table check. onCreate builds the list and
 * wires the item, long-press and button listeners, each built around this activity. It then fills
 * tableRows from SHOW TABLE STATUS; the list adapter is built with this activity and is notified
 * each time tableRows is refilled. showCheckProgress blocks the screen with a progress dialog
 * while a ComprobarTablasCheckRunnable runs on its own thread, and returning from an activity
 * started with request code 0 reloads the list.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bratatix.loomis.R;
import com.google.common.base.Strings;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.ResultSet;

public class comprobar_tablas extends Activity {

	//comprueba las tablas en busca de errores
	//muestra una lista de todas las tablas
	
	private Button exitButton;
	private Button checkButton;
	/**
	 * Static, so a single helper is shared by every instance of this activity and is replaced on
	 * each onCreate.
	 */
	static DatabaseHelper db;
	String status="N";
	ListView listView;
	String errorMessage;
	/**
	 * One row per table and one column per field; this 1000x8 start size lasts only until
	 * loadTables reallocates the matrix to the exact table count.
	 */
	String[][] tableRows = new String[1000][8];
	
	/**
	 * Runs the status query twice: the first pass only counts rows so the matrix can be sized
	 * exactly, and the second copies the fields in.
	 */
	private void loadTables(String string, String option) {
		Integer rowIndex=0;
		
		//inicializar datos inicio
		for (int rowInicio=0; rowInicio < tableRows.length; rowInicio++)
		{
			for (int colInicio=0; colInicio< tableRows[rowInicio].length; colInicio++)
			{
				tableRows[rowInicio][colInicio]=null;
			}
		}
		try {	

			// MySQL's SHOW TABLE STATUS returns one row per table, with columns such as Name,
			// Engine, Version, Rows, Collation and Auto_increment.
			String consulta="show table status";
	        ResultSet rs = db.query(consulta);
	        if (rs!=null)
	        {
			//contar registros
			int filas=0;
			while (rs.next())
			{
				filas=filas+1;
			}
			rs.close();
			
	        // Sized from the count: 12 tables give a 12x10 matrix, and with no tables the array is
	        // empty.
	        tableRows = new String[filas][10];
	    	try {
		    	//rellenar   		        
	        	ResultSet rs2 = db.query(consulta);
	
				while (rs2.next())
				{
					// Columns 0 and 1 start as "0" and empty, 2 to 7 hold the status fields with
					// null turned into empty, 8 stays null and 9 is empty.
					tableRows[rowIndex][0]="0";
					tableRows[rowIndex][1]="";
					tableRows[rowIndex][2]=Strings.nullToEmpty(rs2.getString("Name"));
					tableRows[rowIndex][3]=Strings.nullToEmpty(rs2.getString("Engine"));
					tableRows[rowIndex][4]=Strings.nullToEmpty(rs2.getString("Version"));
					tableRows[rowIndex][5]=Strings.nullToEmpty(rs2.getString("Rows"));
					tableRows[rowIndex][6]=Strings.nullToEmpty(rs2.getString("Collation"));
					tableRows[rowIndex][7]=Strings.nullToEmpty(rs2.getString("Auto_increment")); 
					tableRows[rowIndex][9]="";
	
					rowIndex=rowIndex+1;
				  }
				  // After the cursor closes, the adapter is notified so the list redraws from the
				  // new matrix.
				  rs2.close();
			      ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();	
				  }catch (Exception ex)
				  {
					  errorMessage=ex.toString();
					  // Code 3333 marks a failure while filling; 3334 marks one in the first query
					  // or the count.
					  Toast.makeText(this, "3333_ACT "+errorMessage, Toast.LENGTH_LONG ).show();
				  }
	        }
	        else
	        {
				Toast.makeText(this, "Error en: SHOW TABLE STATUS", Toast.LENGTH_LONG ).show();
	        }
		}catch (Exception ex)
		{
			errorMessage=ex.toString();
			 Toast.makeText(this, "3334_ACT "+errorMessage, Toast.LENGTH_LONG ).show();
		}
	}
	   /* Muestra el progreso y lanza la comprobacion en segundo plano */
    final void showCheckProgress(String p1, String p2) {

        // The dialog cannot be cancelled and shows no percentage; the runnable gets it along with
        // the activity and runs on a new thread, off the UI thread.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Comprobando el estado de las tablas...");
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.show();
        new Thread(new ComprobarTablasCheckRunnable(this, progress)).start();

    }
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fconprobar_tablas);
		db = new DatabaseHelper(this);

		//inicializar datos inicio
		for (int rowInicio=0; rowInicio < tableRows.length; rowInicio++)
		{
			for (int colInicio=0; colInicio< tableRows[rowInicio].length; colInicio++)
			{
				tableRows[rowInicio][colInicio]=null;
			}
		}
		
		listView = (ListView) findViewById(R.id.list_cuenta);
	    // Configuramos el adaptador que nos permitirá recorrer el array de tablas
        listView.setAdapter(new ComprobarTablasRowAdapter(this,this));
		
		//pulsa sobre un elemento
        listView.setOnItemClickListener(new TableItemClickListener(this));
       // pulsa con retardo en un elemento
        listView.setOnItemLongClickListener(new TableItemLongClickListener(this));

		exitButton = (Button) findViewById(R.id.Button_salir);
		exitButton.setOnClickListener(new ComprobarTablasExitClickListener(this));

		checkButton = (Button) findViewById(R.id.BT_CHECK);
		checkButton.setOnClickListener(new ComprobarTablasCheckClickListener(this));
		
		// Loaded after the adapter is set, because loadTables notifies listView's adapter.
		loadTables("","");
        db.open();
        
	}	
    

    //recarga la lista de tablas al retornar
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 0 triggers a reload; the result code and data are not read.
      if (requestCode == 0) {
    	  loadTables("","");
      }
    }
    

  
}
