/*
 * Shows a searchable list of client rows from table cl011997, also including EMPLEADO rows when
 * OPER_SON_CLTES is on, and lets the user sort it, search by typed or scanned text, add a client
 * from the phone's contacts, print it, or hand a chosen client back to the caller.
 * clientesListaBuscar rebuilds the cuentas matrix from a query shaped by the ET_BUSCAR text, orden
 * and extraquery, then tells the list adapter to redraw. Menu items and header listeners change
 * orden and call it again. onActivityResult routes scanner results into ET_BUSCAR, and editor and
 * contact-picker results into reloads, new rows or a result for the caller.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.SqlUtils;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.BackofficeActivity;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import app.log.ErrorLog;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import app.ui3.DrawableFactory;

import app.core.UiThread;

import app.model.ConstantTable;
import app.model.ParamValue;

public class clientes extends Activity {
	/**
	 * Static helper created in onCreate and closed at its end; the queries in this class go
	 * through static DatabaseHelper methods instead.
	 */
	static DatabaseHelper dataAccess;
	private HorizontalScrollView horizontalScrollView10;
	private ListView listView;
	private LinearLayout LinearLayout22; 
	private LinearLayout LinearLayout02;
	private LinearLayout LY_ENCABEZADO_TABLA;
	private LinearLayout LinearLayout_hueco;
	private Button Button_salir;
	private Button Button_buscar;
	private Button Button_nuevo;
	private Button BT_IMPRIMIR;
	private String error;
	EditText ET_BUSCAR;
	private TextView TV_ID;
	private TextView TV_NOMBRE;
	private TextView TV_DOMICILIO;
	private TextView TV_LOCALIDAD;
	private TextView TV_TELEFONO;
	private TextView TV_TELEFONO2;
	

	/**
	 * Column name pasted as is after ORDER BY in every list query; the menu and the header
	 * listeners, e.g. TELEFONO2, set it before reloading.
	 */
	String orden= "NOMBRE";
	/**
	 * One row per client with columns 0 fixed "0" (returned as tiporesult), 1 empty, 2 ID, 3
	 * LOCALIDAD, 4 NOMBRE, 5 TELEFONO, 6 TELEFONO2, 7 DIRECCION; each load replaces it with an
	 * array sized to the result count.
	 */
	String[][] cuentas = new String[1000][8];
	/**
	 * Taken from the "buscando" intent extra in onCreate, "N" when that extra is absent.
	 */
	String buscandoPara= "N";
	
	int puntero=0;
	private int cual;
	private int cuallast=-1;
	/**
	 * Either empty or " or TIPO='EMPLEADO' "; it sits inside the parenthesised TIPO test, so the
	 * ID, BORRADO and text conditions apply to both types.
	 */
	private String extraquery= "";

	/**
	 * Reloads the client list.
	 *
	 * @param id  when non-empty, restricts the query to this client ID; otherwise the
	 *            list is filtered by the ET_BUSCAR text, or shows every client except
	 *            ID 0 when that text is empty.
	 */
	final void clientesListaBuscar(String id)
	{

		// If the query below throws, cuentas stays as clearMatrix left it, not as the previous
		// results.
		cuentas=AppUtils.clearMatrix(cuentas);
		try
		{

			String filtro= ET_BUSCAR.getText().toString();
			// The typed text is wrapped in % before quoting, so "ana" matches any listed column
			// containing ana anywhere.
			String filtroSql= SqlUtils.quote("%" +  filtro + "%");
			String querytotal="";
			
			// Empty text lists every row of the allowed types except ID 0, with no BORRADO
			// condition, which only the filtered branch has.
			if (filtro.equals("") )
			{
				querytotal="SELECT * from cl011997 where (TIPO='CLIENTE'" + this.extraquery + ") AND ID<>0 ORDER BY " + this.orden;
			}
			else
			{
				querytotal="SELECT * from cl011997 where (TIPO='CLIENTE'" + this.extraquery + ") AND (BORRADO=0 OR BORRADO IS NULL OR BORRADO='') AND (NOMBRE LIKE " + filtroSql + " OR TELEFONO LIKE " + filtroSql + " OR TELEFONO2 LIKE " + filtroSql + " OR TELEFONO3 LIKE " + filtroSql + " OR LOCALIDAD LIKE " + filtroSql + " OR TARJETA like " + filtroSql + " OR CIF LIKE " + filtroSql + " OR NOM_FAC like " + filtroSql + " OR LOC_FAC like " + filtroSql + " OR EMAIL like " + filtroSql + " OR DIRECCION LIKE " + filtroSql + " OR TARJETA LIKE " + filtroSql + ") ORDER BY " + this.orden;
			}
			
			// A non-empty id replaces either query above with an exact ID match, ignoring the
			// search text; a non-numeric id makes parseLong throw, which ends in the catch below
			// without a refresh.
			if (!AppUtils.nullToEmpty(id).equals("") )
			{
				querytotal="SELECT * from cl011997 where (TIPO='CLIENTE'" + this.extraquery + ") and ID=" + Long.parseLong(id.trim());
			}
			// The result set is walked twice, first to count rows so the matrix gets exactly that
			// many, then after beforeFirst to fill it; this needs a scrollable result set. Three
			// matches give new String[3][8].
			ResultSet cuentasRS=DatabaseHelper.executeQuery( querytotal);
			int i=0;
			while (cuentasRS.next() ) {i++;}
			cuentas= new String[i][8];
				int fila=0;
				cuentasRS.beforeFirst();
		    	while (cuentasRS.next())
				{
				    	cuentas[fila][0]= "0";
				    	cuentas[fila][1]= "";
				    	cuentas[fila][2]= cuentasRS.getString("ID");
				    	cuentas[fila][3]= AppUtils.nullToEmpty(cuentasRS.getString("LOCALIDAD")).trim();
				    	String nombre=	AppUtils.nullToEmpty(cuentasRS.getString("NOMBRE")).trim();
				    	cuentas[fila][4]= nombre;
				    	cuentas[fila][5]= AppUtils.nullToEmpty(cuentasRS.getString("TELEFONO")).trim();
				    	cuentas[fila][6]= AppUtils.nullToEmpty(cuentasRS.getString("TELEFONO2")).trim();
				    	cuentas[fila][7]= AppUtils.nullToEmpty(cuentasRS.getString("DIRECCION")).trim();
				    	fila++;
				}
				// The adapter is notified only after the matrix is fully rebuilt and the result
				// set closed.
				cuentasRS.close();
				
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();  
				
		}
		catch (Exception e)
		{
			// Failures are logged, kept in error and shown as a toast with a fixed code prefix;
			// the list adapter is not notified.
			ErrorLog.e("Error en lista clientes (2)", e);
			error=e.toString();
			ToastUtils.showToast("3334cdd " + error);
		}
		
	}

	/**
	 * Starts a camera scan with a free screen orientation; the scanned text comes back through
	 * onActivityResult, and a failure to start is only shown as a toast.
	 */
	private void openBarcodeScanner()
	{
		try
		{
			IntentIntegrator scanner = new IntentIntegrator(this);
			scanner.setOrientationLocked(false);
			scanner.setPrompt("Enfoque el código de barras / QR");
			scanner.initiateScan();
		} catch (Exception e)
		{
			ToastUtils.showToast(e.toString());
		}
	}
	/**
	 * Prints the rows currently in cuentas to the list printer: a title with the current date and
	 * time, a column header, one line per client with name and both phones, and the record count.
	 */
	final void imprimeCuentaLista(String tiporesult)
	{
    	try {
        	DecimalFormat df = new DecimalFormat("0.00");
        	DateFormat dfhora = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        	
        	// selectListPrinter returning true stops here and nothing is printed.
        	if (AppUtils.selectListPrinter(true)) return;
        	
        	AppUtils.lookupValue(AppUtils.resetPrinterCode);
        	AppUtils.lookupValue(AppUtils.codePageCommand);
			AppUtils.lookupValue(AppUtils.PRINTER_TYPE);
        	AppUtils.printLine(AppUtils.horizAlign,"");			        	
			if (AppUtils.PRINTER_TYPE.equals("")) AppUtils.horizAlign = "CENTRO"; else {AppUtils.horizAlign = "";}
			AppUtils.logWithDefaultTag("XNOMBRE");
        	AppUtils.printLine(AppUtils.horizAlign,"LISTADO DE CLIENTES");			        	
			AppUtils.logWithDefaultTag("XDETALLE");
			AppUtils.printLine(AppUtils.horizAlign,"");			        	
			Date d = new Date();
			AppUtils.printLine(AppUtils.horizAlign,"A FECHA: " + dfhora.format(d));
		    AppUtils.lookupValue(AppUtils.LEFT_ALIGN_COMMAND);
			if (AppUtils.LEFT_ALIGN_COMMAND.equals("")) AppUtils.horizAlign = "IZQUIERDA"; else {AppUtils.horizAlign = "";}
			AppUtils.printLine(AppUtils.horizAlign,"");			        	
			Integer tamanoLOD=10;					
			Integer tamanoPRECIO_UNI=5;			
			
            // The name column takes what is left of the line after a 10-wide phone column, one
            // space and a 5-wide column; with lineWidth 42 it is 42 - 10 - 1 - 5 = 26.
            Integer tamanoCOLUMNA= AppUtils.lineWidth - tamanoLOD - 1 - tamanoPRECIO_UNI ;
            Integer minDescrWidth = 1; 
			StringBuilder columnasINICIO;
			// Names are left-aligned and padded to that width, while phone numbers are
			// right-aligned in 10 characters, so short numbers get leading spaces.
			String sFormatoColumna=  "%-" + tamanoCOLUMNA.toString() + "s";
			String sFormatoColumna2=  "%" + tamanoLOD.toString() + "s";
			String sFormatoColumna3=  "%" + tamanoPRECIO_UNI.toString() + "s";

			columnasINICIO=	new StringBuilder(String.format(sFormatoColumna, "NOMBRE CLIENTE")).append(" ").append(String.format(sFormatoColumna2, "TELEF. 1")).append(String.format(sFormatoColumna2, "TELEF. 2"));
			
			String.format(sFormatoColumna3,"DCTO");

			AppUtils.logWithDefaultTag("XDETALLE");
			AppUtils.horizAlign = "IZQUIERDA";
			AppUtils.lookupValue(AppUtils.LEFT_ALIGN_COMMAND);
			AppUtils.printLine(AppUtils.horizAlign,columnasINICIO.toString());			        	
			AppUtils.lookupValue(AppUtils.PRINTER_EMPHASIS_OFF_COMMAND);			        
			String lin;
		    String tPrecioUni;
			String precio_uni;
			String UNI;
			String LOD;
			// Each row prints the padded name cut to tamanoCOLUMNA + 1 characters followed by both
			// phones, and a longer name continues on a second line. With width 26 and a
			// 30-character name, the first line holds characters 0 to 26 and the second prints the
			// 3 characters from index 27.
			for (int i=0;i<cuentas.length;i++)
			{	
				// A failing row is skipped and printing goes on with the next one
				try {
					LOD=String.format(sFormatoColumna2, cuentas[i][5]);
					UNI=String.format(sFormatoColumna2, cuentas[i][6]);
					tPrecioUni= AppUtils.nullToEmpty(cuentas[i][6].replace(",", "."));
					if(tPrecioUni.equals("")){tPrecioUni="0.0";}
					try {
						precio_uni=String.format(sFormatoColumna3,df.format( Double.parseDouble(tPrecioUni)));
					}catch (Exception e){
						precio_uni=String.format(sFormatoColumna3,df.format( Double.parseDouble("0.0")));
					}
					columnasINICIO=new StringBuilder(String.format(sFormatoColumna, cuentas[i][4]));
					lin=columnasINICIO.toString();
					if(lin.length()>minDescrWidth +tamanoCOLUMNA){
						lin=lin.substring(0,minDescrWidth + tamanoCOLUMNA);
					}
					lin=lin + LOD + UNI;
					
					AppUtils.printLine(AppUtils.horizAlign, lin);
					
					// Only names longer than tamanoCOLUMNA reach this; a name of exactly
					// tamanoCOLUMNA + 1 characters leaves an empty remainder, which is not
					// printed.
					if(cuentas[i][4].length()>tamanoCOLUMNA){
						String deta;
						deta=cuentas[i][4].substring(tamanoCOLUMNA+1,cuentas[i][4].length());						
						if(deta.length()>0)AppUtils.printLine(AppUtils.horizAlign, deta.trim());
					}
				} catch (Exception ex) {
					ex.toString();
				}
			}						
			AppUtils.printLine(AppUtils.horizAlign,"");			        	
			AppUtils.logWithDefaultTag("XDATOSCOMUNES");										
			AppUtils.lookupValue(AppUtils.PRINTER_EMPHASIS_ON_COMMAND);			        
			String fins2;
			// The count is the size of cuentas, so rows skipped by a failure above are still
			// counted.
			fins2= ("NUMERO DE REGISTROS: " + cuentas.length) ;		
			AppUtils.printLine(AppUtils.horizAlign,fins2);			        	
			

			AppUtils.printLine(AppUtils.horizAlign,"");
        	AppUtils.printLine(AppUtils.horizAlign,"");
			AppUtils.printLine(AppUtils.horizAlign,"");					
        	AppUtils.printLine(AppUtils.horizAlign,"");			        	
			AppUtils.printLine(AppUtils.horizAlign,"");					
        	AppUtils.printLine(AppUtils.horizAlign,"");			        	
			AppUtils.printLine(AppUtils.horizAlign,"");		
        	
        	
        	// Both send calls target DatabaseHelper.printer and run only after every line has gone
        	// through printLine.
        	AppUtils.sendPrintCommand(DatabaseHelper.printer);
			AppUtils.sendPrinterCommand(DatabaseHelper.printer);
		} catch (Exception e) {
			// Any failure, including one from printer selection, is only stored in error; no
			// message is shown.
			error=e.toString();
		}
					

	}
	
    /**
     * Items 1 and 2 set the sort column and reload without an ID restriction; item 3 sets ID order
     * and opens the scanner, whose result later fills ET_BUSCAR and clicks search. Every item,
     * known or not, is reported as handled by returning true.
     */
    public boolean onOrderMenuItem(MenuItem item)
    {

		switch (item.getItemId())
		{
		case 1:
			orden= "NOMBRE";
			clientesListaBuscar("");
			break;
		case 2:
			orden= "ID";
			clientesListaBuscar("");
			break;
		case 3:
			orden= "ID";
			openBarcodeScanner();
			break;
		}
    	return true;
    }
    /**
     * Builds the three sort and scan choices whose item IDs 1, 2 and 3 are the cases handled by
     * onOrderMenuItem.
     */
    public void showOrderMenu()
    {
		OptionsMenuDialog oMenu = new OptionsMenuDialog(this, this::onOrderMenuItem);
		oMenu.addItem(0,1, 0, "Orden Nombre").setIcon(R.drawable.ordenalfabetico);
		oMenu.addItem(0,2, 0, "Orden Creacion").setIcon(R.drawable.ordenfecha);
		oMenu.addItem(0,3, 0, "Buscar por QR desde Cámara");
		oMenu.show();    	
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Check if the result is from the barcode scanner
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// parseActivityResult gives null for request codes other than the scanner's, so the switch
		// below handles only the other activities.
		if (scanResult != null)
		{
			// Handle successful barcode scan
			String barcodeValue = scanResult.getContents();

			// Update the search field with the scanned barcode
			ET_BUSCAR.setText(barcodeValue);

			// Trigger the search button
			Button_buscar.performClick();
			return;
		}

		switch(requestCode)
		{
		// Request 0 is also the code used below when the cliente editor is opened for an imported
		// contact.
		case 0:					
			// RESULT_CANCELED reloads the whole list with the current filter.
			if(resultCode==Activity.RESULT_CANCELED)
				clientesListaBuscar("");
		    // An id_creado extra is passed back to this screen's caller with result code 14 and
		    // the screen finishes; a null data throws inside this try and is ignored.
		    try {        	        
			      if (requestCode == 0)
			      {
			    	  if (data.hasExtra("id_creado") )
			    	  {
			    		  String id_creado= data.getStringExtra("id_creado");
							Intent intent = new Intent();
							intent.putExtra("id_creado", id_creado);
							setResult(14, intent);
							finish();
	
			    	  }
			      }
			    } catch (Exception e)	{}
			// finish above does not stop this method, so this check still runs. Result 900 with an
			// id reloads the list for that single ID and returns row 0's ID, its fixed "0" type
			// column and name as RESULT_OK.
			if(resultCode==900)
			{
				if (data.getExtras()!=null)
				{		              
					if ( data.hasExtra("id"))
					{
						clientesListaBuscar(data.getStringExtra("id") );
						Intent intent = new Intent();
						intent.putExtra("result", cuentas[0][2]);
						intent.putExtra("tiporesult", cuentas[0][0]);
						intent.putExtra("nombre", cuentas[0][4]);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
			break;
		// Request 100 carries a picked phone contact; any result other than RESULT_OK is ignored.
		case 100:        	        
			if (resultCode != RESULT_OK) break;
			Uri contactData = data.getData();
			ContentResolver cr = getContentResolver();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			while (cursor.moveToNext())
			{
	          String contactId = cursor.getString(
	              cursor.getColumnIndex(ContactsContract.Contacts._ID));

	          String nombre = cursor.getString(
	              cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	          String telefono="";
	          // When the contact has numbers, each is shown in a toast and telefono keeps the last
	          // one read; with none, it stays empty.
	          if (Integer.parseInt(cursor.getString(
	              cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
	          {	              
	              Cursor pCur = cr.query(
	                      ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                      null,
	                      ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
	                      new String[]{contactId}, null);
	              while (pCur.moveToNext()) 
	              {
	            	  telefono = pCur.getString(pCur.getColumnIndex(
                          ContactsContract.CommonDataKinds.Phone.NUMBER));

					  ToastUtils.showToast(cursor.getString(
							  cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
							  + " "
							  + pCur.getString(pCur.getColumnIndex(
							  ContactsContract.CommonDataKinds.Phone.NUMBER)));
	              }
	              pCur.close();
	          }

	          String sql;
			  // Name and phone are embedded with single quotes doubled, and dashes are stripped
			  // from the phone, e.g. 555-12'3 becomes '55512''3'.
			  sql="INSERT INTO cl011997 (NOMBRE, TELEFONO)  values ('" + String.valueOf(nombre).replace("'", "''") + "','" + telefono.replace("-", "").replace("'", "''")  + "')";
			  sql=sql.replace("cl011997", "cl011997");
			  String id=DatabaseHelper.insert(sql);
				// The new row's id opens the cliente editor with of set to "2", under request 0 so
				// its return is handled by case 0 above.
				Intent intent= new Intent(clientes.this, cliente.class);
	        	intent.putExtra("id_cliente" , id);  
	        	intent.putExtra("of" , "2");  
	        	startActivityForResult(intent, 0);
			}
        	
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {    
		super.onCreate(savedInstanceState);
		AppUtils.applyWindowBackground(this);
		setContentView(R.layout.fclientes);

		// Must be set before the first clientesListaBuscar call at the end of this method, since
		// every query includes it.
		if (ConstantTable.OPER_SON_CLTES.getBoolean()) {this.extraquery=" or TIPO='EMPLEADO' ";}
		dataAccess=	new DatabaseHelper(this);
		Bundle bundle = this.getIntent().getExtras();
        buscandoPara=bundle.getString("buscando");      
        if(buscandoPara==null){buscandoPara="N";}
    	cuentas=AppUtils.clearMatrix(cuentas);
    	LY_ENCABEZADO_TABLA=(LinearLayout)findViewById(R.id.LY_ENCABEZADO_TABLA);
		ET_BUSCAR=(EditText)findViewById(R.id.ET_BUSCAR);
		// The search field, list and their listeners are set up before the first load, which reads
		// ET_BUSCAR and the list adapter.
		ET_BUSCAR.addTextChangedListener(new SearchTextWatcher(this));
		listView = (ListView) findViewById(R.id.list_cuenta);
		listView.setAdapter(new ClientesAdapter(this, clientes.this));
		listView.setOnItemClickListener(new ClientClickListener(this));
		listView.setOnItemLongClickListener(new ClientLongClickListener(this) );
		Button showMenuButton=(Button) findViewById(R.id.showMenuButton);
		showMenuButton.setOnClickListener(new ClientesMenuClickListener(this));
				
		Button_salir=(Button)findViewById(R.id.Button_salir);
		Button_salir.setOnClickListener(new ExitClickListener(this));
		
		Button_nuevo=(Button)findViewById(R.id.Button_nuevo);
		Button_nuevo.setOnClickListener(new NewButtonListener(this));
		
		Button_buscar=(Button)findViewById(R.id.Button_buscar);
		Button_buscar.setOnClickListener(new SearchButtonListener(this));
		
		BT_IMPRIMIR= (Button) findViewById(R.id.BT_IMPRIMIR);
		BT_IMPRIMIR.setOnClickListener(new PrintButtonListener(this));
		    
		TV_ID=(TextView)findViewById(R.id.TV_ID);
		TV_ID.setOnClickListener(new IdHeaderClickListener(this));

		TV_NOMBRE=(TextView)findViewById(R.id.TV_NOMBRE);
		TV_NOMBRE.setOnClickListener(new NameHeaderClickListener(this));

		TV_DOMICILIO=(TextView)findViewById(R.id.TV_DOMICILIO);
		TV_DOMICILIO.setOnClickListener(new AddressHeaderClickListener(this));
		
		TV_LOCALIDAD=(TextView)findViewById(R.id.TV_LOCALIDAD);
		TV_LOCALIDAD.setOnClickListener(new LocalityHeaderClickListener(this));
		
		TV_TELEFONO=(TextView)findViewById(R.id.TV_TELEFONO);
		TV_TELEFONO.setOnClickListener(new PhoneHeaderClickListener(this));

		TV_TELEFONO2=(TextView)findViewById(R.id.TV_TELEFONO2);
		TV_TELEFONO2.setOnClickListener(new Phone2HeaderClickListener(this));

		this.LY_ENCABEZADO_TABLA.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		TextView textView01=(TextView)findViewById(R.id.TextView01);
		textView01.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		
		ViewGroup thisScreen1 = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		AppUtils.setGroupEnabled(thisScreen1, true);

		// Each bottom button gets its own LayoutParams of buttonWidth by rowHeight with half of
		// buttonMargin on every side.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth) ,(int)Math.round(ScreenMetrics.rowHeight));
		layoutParams.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);

		Button_buscar.setLayoutParams(layoutParams);
		Button_buscar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) );

		// Icon padding comes from the screen metrics with integer division: rowHeight 79 and
		// buttonWidth 159 give pixels1 = 20, pixels2 = 30 and a drawable padding of 159 - 30 - (61
		// + 20) = 48.
		int dp1;
		dp1=(int)Math.round(ScreenMetrics.rowHeight);
		int pixels1;
		pixels1 = (dp1 - 39) / 2; 
		int dp2;
		dp2=(int)Math.round(ScreenMetrics.buttonWidth);
		int pixels2;
		pixels2 = (dp2 - 39) / 4;		
			
		
		
		Button_buscar.setCompoundDrawablePadding((int)Math.round(ScreenMetrics.buttonWidth) - pixels2 - (61 + pixels1));
		Button_buscar.setPadding(5,5,5,5);
		
		layoutParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth) ,(int)Math.round(ScreenMetrics.rowHeight));
		layoutParams.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);
		
		Button_nuevo.setLayoutParams(layoutParams);
		Button_nuevo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium ) );
		Button_nuevo.setCompoundDrawablePadding((int)Math.round(ScreenMetrics.buttonWidth) - pixels2 - (61 + pixels1));
		Button_nuevo.setPadding(5,5,5,5);
		
		layoutParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth) ,(int)Math.round(ScreenMetrics.rowHeight));
		layoutParams.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);
		
		BT_IMPRIMIR.setLayoutParams(layoutParams);
		BT_IMPRIMIR.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) );
		BT_IMPRIMIR.setCompoundDrawablePadding((int)Math.round(ScreenMetrics.buttonWidth) - pixels2 - (61 + pixels1));
		BT_IMPRIMIR.setPadding(5,5,5,5);
		
		layoutParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth) ,(int)Math.round(ScreenMetrics.rowHeight));
		layoutParams.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);
		
		Button_salir.setLayoutParams(layoutParams);
		Button_salir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) );
		
		layoutParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth) ,(int)Math.round(ScreenMetrics.rowHeight));
		layoutParams.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);
		
		showMenuButton.setLayoutParams(layoutParams);
		showMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) );

		LinearLayout linearlayout04=(LinearLayout)findViewById(R.id.LinearLayout04);
		linearlayout04.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

		// This later call replaces the secondaryColor given to the header earlier.
		LY_ENCABEZADO_TABLA.setBackgroundColor(ConstantTable.mainColor.getInteger());
		listView.setBackgroundColor(ConstantTable.listColor.getInteger());
		listView.setCacheColorHint(ConstantTable.listColor.getInteger());

		if (DatabaseHelper.customTheme)
		{
			listView.setBackgroundColor(DatabaseHelper.listColor);
			listView.setCacheColorHint(DatabaseHelper.listColor);
			Button_buscar.setTextColor(DatabaseHelper.textColor);
		}
		
		// First load; it must follow the setAdapter call because clientesListaBuscar calls
		// notifyDataSetChanged on the list's adapter.
		clientesListaBuscar("");
					    	
    	
	   // The instance created above is closed right after the first load; clientesListaBuscar
	   // itself calls the static DatabaseHelper.executeQuery.
	   dataAccess.close();
	   
	   horizontalScrollView10=(HorizontalScrollView)findViewById(R.id.horizontalScrollView10);
	   LinearLayout_hueco=(LinearLayout)findViewById(R.id.LinearLayout_hueco);
	   LinearLayout22=(LinearLayout)findViewById(R.id.LinearLayout22);
	   LinearLayout02=(LinearLayout)findViewById(R.id.LinearLayout02);
		    	
	   UiThread.attach(this);

	   // Either NOCLIENTES or NOCREARCLIENTES in the restrictions string makes the New button
	   // invisible while it keeps its place in the layout; hidePrintButton removes the print
	   // button entirely.
	   if (pendientes.hidePrintButton) BT_IMPRIMIR.setVisibility(View.GONE);
	   if (AppUtils.nullToEmpty(pendientes.restrictions).contains("NOCLIENTES")) {Button_nuevo.setVisibility(View.INVISIBLE);}
	   if (AppUtils.nullToEmpty("tiendademo").contains("clientes") && 
		   (BackofficeActivity.reopenMode==1)) BT_IMPRIMIR.setVisibility(View.GONE);
	   
	   if (AppUtils.nullToEmpty(pendientes.restrictions).contains("NOCREARCLIENTES")) {Button_nuevo.setVisibility(View.INVISIBLE);}

		TextView textView01b=(TextView)findViewById(R.id.TextView01);
		AppUtils.styleView(textView01b, "" + ConstantTable.secondaryColor.getInteger());

		LinearLayout linearlayout04b=(LinearLayout)findViewById(R.id.LinearLayout04);
		AppUtils.setupView(linearlayout04b, "" + ConstantTable.secondaryColor.getInteger(), true);

		AppUtils.applyViewDisabled(LY_ENCABEZADO_TABLA);

		// The custom theme recolours the header, title, search area and text, applied after the
		// default colours so it wins.
		if (DatabaseHelper.customTheme)	
		{
			LinearLayout linearlayout04c=(LinearLayout)findViewById(R.id.LinearLayout04);
			AppUtils.setupView(linearlayout04c, "" + ConstantTable.secondaryColor.getInteger(), false);

			LinearLayout subgrupo=(LinearLayout)ET_BUSCAR.getParent();
			subgrupo.setBackgroundColor(DatabaseHelper.backgroundColor);

			AppUtils.applyTextColor(thisScreen1,true,DatabaseHelper.backgroundColor,false);

			LY_ENCABEZADO_TABLA=(LinearLayout)findViewById(R.id.LY_ENCABEZADO_TABLA);

			AppUtils.applyTextColor(LY_ENCABEZADO_TABLA,true,DatabaseHelper.headerColor,false);

			AppUtils.applyColoredBorder(LY_ENCABEZADO_TABLA, ""+DatabaseHelper.headerColor);
			TextView t1=(TextView)findViewById(R.id.TextView01);
			AppUtils.styleView(t1, ""+DatabaseHelper.backgroundColor);
			LinearLayout l=(LinearLayout)findViewById(R.id.LinearLayout04);
			AppUtils.setupView(l, ""+DatabaseHelper.headerColor, false);
			listView.setCacheColorHint(DatabaseHelper.listColor);
		}

		// Unless keepButtonStyle is set, the search button gets white text and, for the listed
		// buttonType values, the ticket button background.
		if (!pendientes.keepButtonStyle)	
		{
			Button_buscar.setTextColor(Color.WHITE);
		
			ParamValue buttonType=ConstantTable.buttonType;
			
			if (AppUtils.csvContains("1,2,3,4,6,11,10", buttonType.getValue()) )
				Button_buscar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket) ,  Color.WHITE, null, null)); 

			if (AppUtils.csvContains("3,10", buttonType.getValue()) )
				Button_buscar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket) ,  Color.WHITE, null, null)); 
			
		}

		// confStyle runs last, so its black-on-btn_conf look replaces any search button styling
		// above.
		if (BuildFlags.confStyle)
		{
			Button_buscar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.btn_conf),
					Color.BLACK, null, null));
			Button_buscar.setTextColor(Color.BLACK);
		}

	}
}
