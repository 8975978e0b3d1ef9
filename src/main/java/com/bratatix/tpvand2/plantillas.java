/*
 * Shows the print-template chooser. preparatablas loads custom templates from the plantilla table,
 * plus a fixed list of built-in ones, into templates. rellenausadas loads recently used names into
 * listEntries. Every row keeps a code in column 2 and a shown name in column 3. getPath turns such
 * a row into a file path under external storage /tpv/plantillas. openEditor makes sure that file
 * exists, merges and sorts the given lines into it, and launches the ainformes_editor MainActivity
 * on it. onCreate wires the two list views, their click listeners and the buttons (each given this
 * activity), applies colors and sizes, and fills the main list.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui.ScreenUtils;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ainformes_editor.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class plantillas extends Activity {
	/**
	 * Rows of the main list: columns 0 and 1 hold "0", column 2 a code or custom ID, column 3 the
	 * shown name; columns 4 and 5 are not written here. With 1000 rows, more than 966 custom
	 * templates would overflow, and preparatablas would catch that and show a toast.
	 */
	String[][] templates = new String[1000][6];
	/**
	 * Rows of the recently used list, in the same column layout as templates, with a fixed 20
	 * rows.
	 */
	String[][] listEntries = new String[20][6];
	/**
	 * preparatablas sets n to the number of filled template rows; rellenausadas sets nplantillas
	 * to listEntries.length, which is 20, not to the number of filled rows.
	 */
	Integer n = 0, nplantillas = 0;
	ListView cnumeros, plantillasusadas;
	private Button bt_plantillasusadas, deleteButton, restaurarplantillabutton;
	/**
	 * Static, so every instance shares one Database, and each onCreate replaces it.
	 */
	static Database database;
	/**
	 * Static colors set in onCreate, either from ConstantTable defaults or from the user's custom
	 * colors.
	 */
	private static int ciclogeneral, colorbotones, coloressclaro, colorsecundarioclaro;
	static int colorlista, colordestacartexto;
        /**
         * Holds the text of the last exception caught while building the template table.
         */
        private String error;	

		/**
		 * Fills templates with one row per custom template (a row of the plantilla table: column 2
		 * its ID, which the template screen plantilla opens) and per built-in template: column 2
		 * holds the code used by getPath and column 3 the shown name. Columns 0 and 1 are "0".
		 * Clearing first makes a repeat call restart at row 0. It ends with n = 34 (12 from caja
		 * plus 22 listed one by one) more than the custom rows.
		 */
		final void preparatablas(){
	     // cont is the next free row; when the method ends it is also the row count stored in n.
	     int cont=0;
	     templates=PrinterHelper.clearMatrix( templates );	
			
	     
	     try {   // CUSTOM TEMPLATES
	      // Custom rows come first, in ID order; a null result set simply adds no rows.
	      ResultSet custom = database.query("SELECT ID, NOMBRE FROM plantilla ORDER BY ID");
	      while (custom != null && custom.next()) {
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]=custom.getString("ID");
		 templates[cont][3]=custom.getString("NOMBRE");
		 cont++;
	      }
	      // These built-ins share one loop; each gets code "0" except CIERRE PANTALLA.
	      String caja [] = {"PRETICKET","TICKET (FACTURA SIMPLIFICADA)","PLATOSDIA","TRASPASO-CUENTA","TICKET-REGALO","TICKET-VALE","PRE-CIERRE","CIERRE","CIERRE PANTALLA","RECIBO-COBRO",
	    		  "RECIBO-PAGO","ETIQUETA"};
	     for (int i=0; i < caja.length ; i++){
		 templates[cont][0]="0"; 
	     templates[cont][1]="0"; 
	     templates[cont][2]="0"; 
		 templates[cont][3]=caja[i];
		 
		 // "cp1" does not start with m, n or x, so getPath still resolves this row by its name, to
		 // cierre_pant01.xml.
		 if (caja[i].equals("CIERRE PANTALLA")){
			templates[cont][2]="cp1";
		 }
		 cont++; 
	     }
	           	     	      
	     templates[cont][0]="0"; 
	     templates[cont][1]="0"; 
	     templates[cont][2]="0"; 
		 templates[cont][3]="TICKET (FACTURA SIMPLIFICADA A4)";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="0";		 
		 templates[cont][3]="FACTURA COMPLETA";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0"; 
	     templates[cont][2]="0"; 
		 templates[cont][3]="FACTURA COMPLETA A4";
		 cont++;	
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     // Like "0", the code "20" falls through to getPath's name branch, which maps PEDIDO to
	     // pedido01_solotexto.xml.
	     templates[cont][2]="20";
		 templates[cont][3]="PEDIDO";
		 cont++;
		 
		 templates[cont][0]="0"; 
	     templates[cont][1]="0"; 
	     // Codes starting with m, n or x select getPath's code branches, so these rows resolve by
	     // code rather than by name.
	     templates[cont][2]="m1"; 
		 templates[cont][3]="LISTADO DE RESERVAS";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="n1";
		 templates[cont][3]="PANTALLA COCINA SERVIDOS";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="n2";
		 templates[cont][3]="PANTALLA COCINA FINALIZADOS";
		 cont++;	


		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x1";
		 templates[cont][3]="COMANDA COCINA NO GRUPOS COCINA";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="x2";
		 templates[cont][3]="COMANDA COCINA SI GRUPOS COCINA";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="x3"; 
		 templates[cont][3]="ANULACION COCINA";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="x40";
		 templates[cont][3]="MARCHAR SEGUNDOS";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="x41";
		 templates[cont][3]="MARCHAR ENTRANTES";
		 cont++;	
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x42"; 
		 templates[cont][3]="MARCHAR PRIMEROS"; 
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0"; 
	     templates[cont][2]="x43";
		 templates[cont][3]="MARCHAR POSTRES";
		 cont++;	
		 templates[cont][0]="0"; 
	     templates[cont][1]="0";
	     templates[cont][2]="x44";
		 templates[cont][3]="MARCHAR GRUPO 4";
		 cont++;	
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x45";
		 templates[cont][3]="MARCHAR GRUPO 5";
		 cont++;
		 
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x5";
		 templates[cont][3]="RECLAMACION / MARCHAR SELECCIONADOS";
		 cont++;	
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x6";
		 templates[cont][3]="TRASPASO DE CUENTA (COCINA) NO GRUPOS COCINA";
		 cont++;	
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x7";
		 templates[cont][3]="TRASPASO DE CUENTA (COCINA) SI GRUPOS COCINA";
		 cont++;
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x8";
		 templates[cont][3]="LOCALIZADOR";
		 cont++;
		 
		 templates[cont][0]="0";
	     templates[cont][1]="0";
	     templates[cont][2]="x118";
		 // getPath gives x118 the same sinqro_papelito file that its name branch gives AVISO
		 // PEDIDO, so a recently used entry with that name (code starting with u) reaches the same
		 // file.
		 templates[cont][3]="AVISO PEDIDO";
		 cont++;
		 
			 templates[cont][0]="0";
		     templates[cont][1]="0";
		     // x9 matches none of getPath's x codes, so its path stays "", and openEditor then
		     // opens the editor with no file.
		     templates[cont][2]="x9";
			 templates[cont][3]="-- ABRIR PLANTILLA DESDE SU UBICACION --";
		cont++;	
		// n is set only after every row is written; on an exception the catch below leaves n
		// unchanged and the adapter is not notified.
		n=cont;
		 
		 ((BaseAdapter)cnumeros.getAdapter()).notifyDataSetChanged();
		 
	     } catch (Exception e4) {error=e4.toString();ToastUtils.showToast("3334cdd_my "+ e4.toString());}
	     
			
		}
		
		/**
		 * Rebuilds listEntries, first from pendientes.usedTemplates and then, if the file opens,
		 * from the names file; each row gets the code "u" plus its row index. Example: two
		 * non-empty used names fill rows 0 and 1 as u0 and u1, the header takes row 2 as "ux", and
		 * the first file line lands in row 3 as u3.
		 */
		final void rellenausadas(){
			
			int i,nusadas=0;
		     
		     listEntries = PrinterHelper.clearMatrix( listEntries );		

		     // entries from the recently used templates list
		    for(i=0;i<pendientes.usedTemplates.size();i++) {
		    	// Empty names are skipped and take no row, unlike empty lines of the file below.
		    	if (pendientes.usedTemplates.get(i).equals("")==false){
		    		listEntries[nusadas][0]="0";  
			    	listEntries[nusadas][1]="0";  
			    	listEntries[nusadas][2]="u"+nusadas;
			    	listEntries[nusadas][3]=pendientes.usedTemplates.get(i);
			    	nusadas++;    	
		    	}		     	
		     }
			// One template name per line. If the file cannot be opened, the exception is swallowed
			// and the header row is not added, because the header is written only after the reader
			// is created.
			File file=new File(Environment.getExternalStorageDirectory()+"/tpv/plantillasusadasinformes");
			BufferedReader d = null;
			try {// read the file with recent saved template names
				d = new BufferedReader(new FileReader(file));
				String mylinea;
				// Header that separates report templates. Its code "ux" sends it through getPath's
				// name branch like any other entry.
				listEntries[nusadas][0]="0"; 
		    	listEntries[nusadas][1]="0";  
		    	listEntries[nusadas][2]="ux";
		    	listEntries[nusadas][3]=".......... INFORMES ................";
		    	nusadas++;
				while ((mylinea = d.readLine()) != null) {
					if (mylinea.equals("")==false){
						    listEntries[nusadas][0]="0"; 
					    	listEntries[nusadas][1]="0"; 
					    	listEntries[nusadas][2]="u"+nusadas;
					    	listEntries[nusadas][3]=mylinea;
					}
					// empty lines still take a row
					nusadas++;
				}							
			}catch (Exception e){}
			finally { try { if (d != null) d.close(); } catch (Exception e) {} }
			
			// Always 20, the fixed row count, whatever value nusadas reached.
			nplantillas=listEntries.length;
			        
	        ((BaseAdapter)plantillasusadas.getAdapter()).notifyDataSetChanged();			
		}
		
		
	/**
	 * Non-cancelable yes/no question; a null title is left unset, and both buttons get listener
	 * objects bound to this activity.
	 */
	final void dialogo(String titulo, CharSequence texto) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setCancelable(false);
		if (titulo != null)
			builder.setTitle(titulo);
		builder.setMessage(texto);
		builder.setPositiveButton("SI", new DialogYesListener(this));
		builder.setNegativeButton("NO", new DialogNoListener(this));
		builder.show();
	}
	
	/**
	 * Returns null when column 1 is null; otherwise it returns a path, or "" when the code matches
	 * no file. The first character of column 2 picks the branch: m, n and x codes map to fixed
	 * files, and any other code (custom ID, "0", "u…") is resolved by name. Column 2 must be
	 * non-null and non-empty, since substring(0, 1) is taken on it. Example: a row with code "7"
	 * and name "mi.xml" gives external storage + "/tpv/plantillas/mi.xml".
	 */
	public String getPath(String[] fila){
		String retorno = null;
		if (fila[1]!=null){
			retorno = "";
			
			String codigo = fila[2];
			String nombre = fila[3];

			if (codigo.substring(0, 1).equals("m")) 
			{
				File gpath = Environment.getExternalStorageDirectory();								
				if (codigo.equals("m1")) retorno=gpath.toString()+"/tpv/plantillas/reservas01_solotexto.xml";
				
			}
			else if (codigo.substring(0, 1).equals("n")) 
			{
				File gpath = Environment.getExternalStorageDirectory();								
				if (codigo.equals("n1")) retorno=gpath.toString()+"/tpv/plantillas/platoservido01_solotexto.xml"; 
				if (codigo.equals("n2")) retorno=gpath.toString()+"/tpv/plantillas/platofinalizado01_solotexto.xml";
				
			}
			else if (codigo.substring(0, 1).equals("x")) 
			{
				File gpath = Environment.getExternalStorageDirectory();
				List<String> cualesingrupos = new ArrayList<String>();								
				if (codigo.equals("x1")) retorno=gpath.toString()+"/tpv/plantillas/cocina01_solotexto.xml";
				if (codigo.equals("x2")) retorno=gpath.toString()+"/tpv/plantillas/cocina02_solotexto.xml";
				
				if (codigo.equals("x3")) retorno=gpath.toString()+"/tpv/plantillas/anulcocina01_solotexto.xml";
				
				if (codigo.equals("x40")) retorno=gpath.toString()+"/tpv/plantillas/marchar_segundos01_solotexto.xml";
				if (codigo.equals("x41")) retorno=gpath.toString()+"/tpv/plantillas/marchar_entrantes01_solotexto.xml";
				if (codigo.equals("x42")) retorno=gpath.toString()+"/tpv/plantillas/marchar_primeros01_solotexto.xml";
				if (codigo.equals("x43")) retorno=gpath.toString()+"/tpv/plantillas/marchar_postres01_solotexto.xml";
				
				if (codigo.equals("x44")) retorno=gpath.toString()+"/tpv/plantillas/marchar_grupo4_solotexto.xml";
				if (codigo.equals("x45")) retorno=gpath.toString()+"/tpv/plantillas/marchar_grupo5_solotexto.xml";
				
				if (codigo.equals("x5")) retorno=gpath.toString()+"/tpv/plantillas/reclcocina01_solotexto.xml";
				if (codigo.equals("x6")) retorno=gpath.toString()+"/tpv/plantillas/traspaso_cocina01_solotexto.xml";
				if (codigo.equals("x7")) retorno=gpath.toString()+"/tpv/plantillas/traspaso_cocina02_solotexto.xml";
				if (codigo.equals("x8")) retorno=gpath.toString()+"/tpv/plantillas/localizador01_solotexto.xml";
				
				if (codigo.equals("x118")) retorno=gpath.toString()+"/tpv/plantillas/sinqro_papelito_solotexto.xml";
				
				
			} else 
			{
				File gpath = Environment.getExternalStorageDirectory();
				// Name branch: built-in names map to their shipped files; PRE-CIERRE and CIERRE
				// share cierre01_solotexto.xml.
				if (nombre.equals("FACTURA COMPLETA") || nombre.equals("FACTURA COMPLETA A4")) {
					if (nombre.equals("FACTURA COMPLETA")) retorno=gpath.toString()+"/tpv/plantillas/factura02_solotexto.xml"; 
					if (nombre.equals("FACTURA COMPLETA A4")) retorno=gpath.toString()+"/tpv/plantillas/factura02_a4.xml"; 
				} else if (nombre.equals("PRETICKET") || nombre.equals("TICKET (FACTURA SIMPLIFICADA)") || nombre.equals("TICKET (FACTURA SIMPLIFICADA A4)") ||
						nombre.equals("PEDIDO") || nombre.equals("TICKET-VALE") || nombre.equals("TICKET-REGALO") || nombre.equals("PLATOSDIA") || 
						nombre.equals("TRASPASO-CUENTA") || nombre.equals("ETIQUETA") || nombre.equals("AVISO PEDIDO") ) {
					if (nombre.equals("ETIQUETA")) retorno=gpath.toString()+"/tpv/plantillas/etiqueta01_solotexto.xml";
					if (nombre.equals("PEDIDO")) retorno=gpath.toString()+"/tpv/plantillas/pedido01_solotexto.xml";
					if (nombre.equals("PRETICKET")) retorno=gpath.toString()+"/tpv/plantillas/comprobante01_solotexto.xml"; 
					if (nombre.equals("TICKET (FACTURA SIMPLIFICADA)")) retorno=gpath.toString()+"/tpv/plantillas/ticket01_solotexto.xml";
					if (nombre.equals("TICKET (FACTURA SIMPLIFICADA A4)")) retorno=gpath.toString()+"/tpv/plantillas/ticket01_a4.xml";

					if (nombre.equals("TICKET-REGALO")) retorno=gpath.toString()+"/tpv/plantillas/ticket01_regalo_solotexto.xml";
					if (nombre.equals("TICKET-VALE")) retorno=gpath.toString()+"/tpv/plantillas/ticket01_vale_solotexto.xml";
					if (nombre.equals("PLATOSDIA")) retorno=gpath.toString()+"/tpv/plantillas/platos_dia01_solotexto.xml";
					if (nombre.equals("TRASPASO-CUENTA")) retorno=gpath.toString()+"/tpv/plantillas/traspaso_cuenta01_solotexto.xml";
					
					if (nombre.equals("AVISO PEDIDO")) retorno=gpath.toString()+"/tpv/plantillas/sinqro_papelito_solotexto.xml";
					
				} else if (nombre.equals("CIERRE") || nombre.equals("PRE-CIERRE") || nombre.equals("CIERRE PANTALLA") ) {
					if (nombre.equals("CIERRE")) retorno=gpath.toString()+"/tpv/plantillas/cierre01_solotexto.xml";

					if (nombre.equals("PRE-CIERRE")) retorno=gpath.toString()+"/tpv/plantillas/cierre01_solotexto.xml";

					if (nombre.equals("CIERRE PANTALLA")) retorno=gpath.toString()+"/tpv/plantillas/cierre_pant01.xml";
				} else if (nombre.equals("RECIBO-COBRO") || nombre.equals("RECIBO-PAGO") ) {
					if (nombre.equals("RECIBO-COBRO")) retorno=gpath.toString()+"/tpv/plantillas/recibocobro01_solotexto.xml";

					if (nombre.equals("RECIBO-PAGO")) retorno=gpath.toString()+"/tpv/plantillas/recibopago01_solotexto.xml";

				} else {
					// Any other name, including custom template names, recently used entries and
					// the "ux" header, is taken as a file name inside /tpv/plantillas.
					retorno=gpath.toString()+"/tpv/plantillas/"+nombre;
				}

			}	
		}
		return retorno;
	}


	/**
	 * Opens path in the template editor, with linesToWrite passed as autocomplete words. A missing
	 * file is first copied from the app assets; if that copy fails, the user is warned and nothing
	 * opens. An empty path skips the copy and the merge, and starts the editor without the OPEN
	 * action, as for x9. A null path or array throws inside the try and ends in the toast below.
	 */
	public void openEditor(String path, String[] linesToWrite) {
		try {
			File file = new File(path);
			if (file.exists() == false) {
				if (path.length() > 0) {
					if (PrinterHelper.copyAssetToExternal(getAssets(), path) == false) {
						if (PrinterHelper.nullToEmpty(path).equals("") == false) {
							PrinterHelper.reportError("AVISO","EL FICHERO NO EXISTE");
							return;
						}
					}
				}
			}

			if (path.length() > 0) {
				// The file's lines and linesToWrite are merged, sorted and written back before the
				// editor starts, so the editor opens the updated file.
				String[] mergedLines = PrinterHelper.mergeWithFileLines(linesToWrite, path);
				Arrays.sort(mergedLines);
				PrinterHelper.writeLinesToFile(mergedLines, path);
			}

			// Open the template editor
			Intent i = new Intent(this, MainActivity.class);
			if (path.length() > 0) {
				i.putExtra("AINFORMES_ACTION", "OPEN");
				i.putExtra("AINFORMES_PATH", path);
			}
			// Null entries are dropped and the rest are sorted and comma-joined: {"b", null, "a"}
			// gives "a,b".
			List<String> acList = new ArrayList<String>();
			for (int k = 0; k < linesToWrite.length; k++) {
				if (linesToWrite[k] != null) acList.add(linesToWrite[k]);
			}
			Collections.sort(acList);
			StringBuilder acCsv = new StringBuilder();
			String acSep = "";
			for (String acItem : acList) {
				acCsv.append(acSep).append(acItem);
				acSep = ",";
			}
			i.putExtra("AINFORMES_AUTO_COMPLETE_CSV", acCsv.toString());
			startActivity(i);
		} catch (Exception e4) {
			// Matched on the exception text: a missing editor activity gives a specific warning,
			// and any other exception gives a toast with its text.
			if (e4.toString().contains("android.content.ActivityNotFoundException")) {
				PrinterHelper.reportError("Aviso", "Parece que el Editor de Plantillas no está instalado");
			} else {
				ToastUtils.showToast("Error preparando plantilla " + e4.toString());
			}
		}
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		 super.onCreate(savedInstanceState);
		 
		   // Runs before setContentView, so whatever these calls set on the activity is in place
		   // when the layout is inflated.
		   if (Database.customColorsEnabled) PrinterHelper.applyActivityTheme(plantillas.this); 
       	  else PrinterHelper.applyWindowBackground(plantillas.this); 
       	  
		 
	     setContentView(R.layout.fplantillas);
	     
	     // base colors
		    ciclogeneral = ConstantTable.mainColor.getIntValue();
		    colorbotones = ConstantTable.secondaryColor.getIntValue();
		    colorlista = ConstantTable.listColor.getIntValue();
		    coloressclaro = ConstantTable.lightColor.getIntValue();
		    colorsecundarioclaro = ConstantTable.mainTextColor.getIntValue();
		    colordestacartexto = ConstantTable.listTextColor.getIntValue();

		    // user-defined colors
		    if (Database.customColorsEnabled) {
		      ciclogeneral= Database.customMainColor;
		      colorbotones= Database.customSecondaryColor;
		      colorlista = Database.customListColor;
		      coloressclaro = Database.customLightColor;
		      colorsecundarioclaro = Database.customMainTextColor;
		      colordestacartexto = Database.customListTextColor;
		    }
		    // END OF COLORS
			database = new Database(this);
			templates=PrinterHelper.clearMatrix( templates );
			
		// list of recently used templates
			plantillasusadas = (ListView) findViewById(R.id.list_plantillasusadas);
			// Both lists get their adapters here, before preparatablas runs, because it and
			// rellenausadas call notifyDataSetChanged through getAdapter().
			plantillasusadas.setAdapter(new UsedTemplatesAdapter(this,plantillas.this));
			plantillasusadas.setOnItemClickListener(new UsedTemplateClickListener(this)); 
			
			
		// list of all templates
		    cnumeros = (ListView) findViewById(R.id.list_cuenta);
		    cnumeros.setAdapter(new TemplatesAdapter(this, plantillas.this)); 
		    cnumeros.setOnItemClickListener(new TemplateListClickListener(this)); 
			
		// define buttons
		    bt_plantillasusadas = (Button)this.findViewById(R.id.bt_plantillasusadas);
		    bt_plantillasusadas.setOnClickListener(new UsedTemplatesButtonListener(this));
		    
		    
		 	Button bt_salir = (Button)this.findViewById(R.id.Button_salir);
		 	bt_salir.setOnClickListener(new ExitButtonListener(this));
		    
			deleteButton = (Button)this.findViewById(R.id.button_borrar);
			deleteButton.setOnClickListener(new DeleteButtonListener(this));

			restaurarplantillabutton = (Button)this.findViewById(R.id.bt_restaurar_plantilla_pordefecto);
			restaurarplantillabutton.setOnClickListener(new RestoreDefaultTemplateListener(this));
	        	   
			// Fills the main list. It needs database and the cnumeros adapter set above; otherwise
			// its failure is caught and shown as a toast.
			preparatablas();
			
			
			// One params object is shared by four buttons: width buttonWidth, height rowHeight,
			// and each margin half of pxToDp(pendientes.margin).
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight)); 
	        params.setMargins(ScreenUtils.pxToDp(pendientes.margin)/2, ScreenUtils.pxToDp(pendientes.margin)/2, ScreenUtils.pxToDp(pendientes.margin)/2, ScreenUtils.pxToDp(pendientes.margin)/2);		     
			
			bt_salir.setLayoutParams(params);      
			bt_salir.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			deleteButton.setLayoutParams(params);      
			deleteButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			
			ViewGroup myView = (ViewGroup) findViewById(R.id.LinearLayout04);
	        PrinterHelper.applyButtonLayout(myView, LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight),(int) Math.round(ScreenMetrics.fontMedium),true, pendientes.margin/2,pendientes.margin/2,pendientes.margin/2,pendientes.margin/2);
	        
			final ViewGroup Contenedor = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);			
			
			// apply user base colors in default mode
			if (Database.customColorsEnabled) PrinterHelper.applyBackgroundAndTextColor(Contenedor, true, colorbotones,colorsecundarioclaro);
			else PrinterHelper.applyTextColor(Contenedor, true, colorbotones, true);
			
			// The delete button gets its own fill color and white text when csvContains finds the
			// configured button type in this list.
			if (PrinterHelper.csvContains("1,2,3,4,6,11,10",ConstantTable.buttonType.getStringValue())){
				deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null , null ));
				deleteButton.setTextColor(Color.WHITE);
			}
			
			// Gives these two buttons the same size and margins as the exit and delete buttons.
			bt_plantillasusadas.setLayoutParams(params);
			restaurarplantillabutton.setLayoutParams(params);
			
			((TextView) findViewById(R.id.TextView01)).setBackgroundColor(colorbotones);
		    ((LinearLayout)findViewById(R.id.LinearLayout04)).setBackgroundColor(colorbotones);
		    // The cache color hint matches the background, so the list keeps colorlista while
		    // scrolling.
		    cnumeros.setBackgroundColor(colorlista);
			cnumeros.setCacheColorHint(colorlista);
			
			
			// apply base colors
			
			bt_plantillasusadas.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)-4);
		    // These two buttons use text 4 px smaller than fontMedium, and each gets a
		    // ciclogeneral fill with a white stroke.
		    bt_plantillasusadas.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ciclogeneral /* fill */, Color.WHITE /* stroke */, null , null ));
		    restaurarplantillabutton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)-4);
		    restaurarplantillabutton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ciclogeneral /* fill */, Color.WHITE /* stroke */, null , null ));
		    bt_salir.setBackgroundDrawable(DrawableFactory.createSimpleDrawable( ciclogeneral /* fill */, Color.WHITE /* stroke */, null , null ));
				    
		    // Colors are passed as decimal strings, built as "" + colorbotones.
		    PrinterHelper.styleView((TextView) findViewById(R.id.TextView01), ""+colorbotones);
		    PrinterHelper.applyViewStateText((LinearLayout)findViewById(R.id.LinearLayout04), ""+colorbotones);
		    
}	
	
	
}
