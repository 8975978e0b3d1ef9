/*
 * Edits one payment method row of the fcobros table, chosen by the id_fcobro intent extra,
 * together with its per-station settings from fcobros_puestos. onCreate binds the form fields and
 * fills them through loadFormaCobro. It then attaches the station adapter and calls loadPuestos,
 * which rebuilds puestosData and puestosCount and notifies that adapter. saveFormaCobro validates
 * the code, writes the row back, checks that the code is unique, inserts or updates each station
 * row and reloads. The static database field is created in onCreate, so the load and save methods
 * rely on onCreate having run first.
 */
package com.bratatix.tpvand2;

import static com.bratatix.tpvand2.AppUtils.applyActivityTheme;
import static com.bratatix.tpvand2.AppUtils.applyBackgroundAndTextColor;
import static com.bratatix.tpvand2.AppUtils.applyBetaVisibility;
import static com.bratatix.tpvand2.AppUtils.applyButtonLayout;
import static com.bratatix.tpvand2.AppUtils.applyViewStateText;
import static com.bratatix.tpvand2.AppUtils.applyWindowBackground;
import static com.bratatix.tpvand2.AppUtils.csvContains;
import static com.bratatix.tpvand2.AppUtils.getFieldText;
import static com.bratatix.tpvand2.AppUtils.nullToEmpty;
import static com.bratatix.tpvand2.AppUtils.reportError;
import static com.bratatix.tpvand2.AppUtils.setGroupEnabled;
import static com.bratatix.tpvand2.AppUtils.setInputText;
import static com.bratatix.tpvand2.PrinterHelper.setupPopupMenu;
import static com.bratatix.tpvand2.AppUtils.styleView;
import static app.ui.ToastUtils.showToast;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui3.DrawableFactory;
import app.billing.PaymentMethodType;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

public class fcobro extends Activity {

    /**
     * Theme colours resolved in onCreate. Because they are static, they are shared by all
     * instances and keep the values set by the most recent onCreate.
     */
    private static int primaryColor;
    private static int textColor;
    private static int listColor;
    private static int buttonColor;
    private static int buttonTextColor;
    private static int accentColor;
    private LinearLayout puestosLayout;

    private Button cerrarButton;
    private Button guardarButton;
    /**
     * Holds the payment type code as text. saveFormaCobro parses it with Integer.parseInt, so a
     * non-numeric value makes the save fall into its catch block before anything is written.
     */
    EditText tipoField;
    private EditText nombreField;
    private EditText codigoField;
    private EditText cuentaField;
    private CheckBox activaCheck;
    CheckBox usaPerifericoCheck;
    private ListView fraccionesList;
    
    /**
     * Id of the payment method being edited, read from the id_fcobro extra in onCreate and placed
     * into every query of this class.
     */
    private String formaId;
    private boolean loaded = false;
    /**
     * One row per station: 1 station id, 2 station name, 3 active flag, 4 extra height, 5
     * fcobros_puestos row id ("0" when no row exists yet), 6 open drawer flag, 13 set to "0".
     * loadPuestos replaces the whole array with one sized to the query result.
     */
    String[][] puestosData = new String[1][13];
    /**
     * Number of rows filled in puestosData, set at the end of loadPuestos.
     */
    Integer puestosCount = 0;
    private String
	errorMessage;
	
	private static Database database;

	/**
	 * The NUMERO value is shown in two views, an EditText and a spinner, which are always passed
	 * together to setInputText and getFieldText.
	 */
	private View[] numeroViews;

    // Escapa comillas y barras invertidas para literales SQL
    private static String escapeSql(String value) {
        // Doubles backslashes and single quotes for use inside a quoted SQL literal. For example,
        // a'b\c becomes a''b\\c. Null is returned as null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    // Methods
    private void loadFormaCobro() {

        String query = "SELECT * from fcobros where ID='" + formaId + "'";

        try {
            ResultSet rs = database.query(query);
            
            if (rs.next())
            {
            	nombreField.setText(rs.getString("NOMBRE"));
            	codigoField.setText(rs.getString("CODIGO"));
            	tipoField.setText(rs.getString("TIPO"));
            	setInputText(rs.getString("NUMERO"), numeroViews);
            	cuentaField.setText(rs.getString("CUENTA"));
            	
            	// ACTIVA is an integer column; only the value 1 checks the box.
            	if (rs.getInt("ACTIVA") == 1)
            		activaCheck.setChecked(true);
            	else
            		activaCheck.setChecked(false);

				// In simplified mode, onCreate has already set the checkbox to GONE, so its
				// visibility is left alone. Otherwise it is visible only for the two
				// PaymentMethodType values compared here, matched as the decimal text of their
				// values.
				if (!database.simplifiedMode) {
					if (tipoField.getText().toString().equals("" + PaymentMethodType.CAJON_AUTOMATICO.value) || tipoField.getText().toString().equals("" + PaymentMethodType.DORREVEX.value))
						usaPerifericoCheck.setVisibility(View.VISIBLE);
					else
						usaPerifericoCheck.setVisibility(View.INVISIBLE);
				}
				// The checked state is loaded even while the checkbox is hidden, so a save writes
				// the stored value back unchanged.
				usaPerifericoCheck.setChecked(rs.getInt("usa_periferico") == 1);
				
            	// Payment methods with one of these built-in codes get both code and type locked
            	// against editing. Under the custom theme, setupTipoSelector then also disables
            	// the type picker button.
            	if (codigoField.getText().toString().equals("C") || 
            		codigoField.getText().toString().equals("D") ||
            		codigoField.getText().toString().equals("A") ||
            		codigoField.getText().toString().equals("Q") ||
            		codigoField.getText().toString().equals("R") ||
            		codigoField.getText().toString().equals("P") ||
            		codigoField.getText().toString().equals("C") ||
            		codigoField.getText().toString().equals("I"))
            	{
            		codigoField.setEnabled(false);
            		tipoField.setEnabled(false);
            	}
            	else
            	{
            		codigoField.setEnabled(true);
            		tipoField.setEnabled(true);
            	}
            }            

            rs.close();                       

	    } catch (Exception e) {
	    	errorMessage = e.toString();
            showToast("3334cdd " + errorMessage);
	    }                 
    }
    
    /**
     * Builds puestosData with one row per station, ordered by station id. Each station is
     * left-joined with its fcobros_puestos settings for this payment method and with the payment
     * method row itself. Missing settings default to active 1, extra height 0 and settings id 0;
     * the open drawer flag defaults to 0 when the payment type is 3 and to 1 otherwise.
     */
    private void loadPuestos()
    {
    	String query = "select pt.id puesto, pt.nombre nombre_puesto, if(fcp.activa is null, 1, fcp.activa) activa_puesto, if(fcp.abrir_cajon is null, IF(fc.tipo = 3, 0, 1), fcp.abrir_cajon) abrir_cajon, if(fcp.alto_extra is null, 0, fcp.alto_extra) alto_extra, if(fcp.id is null, 0, fcp.id) id_fcp, fc.* " +
    				   "from puestos pt left join fcobros_puestos fcp on fcp.id_puesto=pt.id and fcp.id_fcobro = "+formaId+" "+
    				   "left join fcobros fc on fc.id = "+formaId+" "+
    				   "order by pt.id";
    	ResultSet rs = database.query(query);
    	
    	try {
    		
			// The query runs twice: the first pass only counts rows so puestosData can be sized
			// exactly, and the second pass fills it.
			Integer i = 0;
			while(rs.next())
			{
				++i;
			}				
			
    		puestosData = new String[i][14];
    		
    		i = 0;
			rs.close();
			rs = database.query(query);
			while(rs.next())
			{
				puestosData[i][0] = rs.getString("id");
				puestosData[i][1] = rs.getString("puesto"); // Id Puesto
				puestosData[i][2] = rs.getString("nombre_puesto"); // Nombre del Puesto					
				puestosData[i][3] = rs.getString("activa_puesto"); // Activa en este puesto.
				puestosData[i][4] = rs.getString("alto_extra"); // Altura extra
				// A settings id of 0 marks a station without a fcobros_puestos row; saveFormaCobro
				// inserts a row for those and updates the others by this id.
				puestosData[i][5] = rs.getString("id_fcp"); // Id puesto/forma de cobro.
				puestosData[i][6] = rs.getString("abrir_cajon"); // Abrir Cajon		
				puestosData[i][13] = "0";
				
				i = i + 1;
			}	
			rs.close();
			puestosCount = i;
			
		} catch (Exception e) {
			errorMessage = e.toString();
			showToast(errorMessage);
		}
    	
    	((BaseAdapter)fraccionesList.getAdapter ()).notifyDataSetChanged();
    }

    /**
     * Writes only when the code is exactly one uppercase letter or digit. For example, "Q" or "7"
     * pass, while "q", "AB" or an empty code show the error dialog below and nothing is written.
     */
    final void saveFormaCobro() {

        // Validar el codigo
        if (codigoField.getText().toString().matches("[A-Z0-9]") && codigoField.length() == 1)
        {
	        try {

	            nombreField.requestFocus();
	            
	            String activa = "0";
	
	            if (activaCheck.isChecked())
	                activa = "1";
	            
	            // An empty account falls back to 570000001 and an empty NUMERO to 0. The form is
	            // updated first, so the UPDATE below and the visible fields hold the same values.
	            if (nullToEmpty(cuentaField.getText().toString()).equals(""))
	            	cuentaField.setText("570000001");
	            
	            if (nullToEmpty(getFieldText(numeroViews)).equals(""))
	            	setInputText("0", numeroViews);
	
	            // Name, number and account go through escapeSql. The code is already limited to
	            // one character from A-Z or 0-9, and TIPO is parsed to an int, so a non-numeric
	            // type throws here before anything is written.
	            database.execute("UPDATE fcobros set " +
	            			"NOMBRE='" + escapeSql(nombreField.getText().toString()) + "'," +
	            			"CODIGO='" + codigoField.getText().toString() + "'," +
	            			"NUMERO='" + escapeSql(getFieldText(numeroViews)) + "', " +
	            			"CUENTA='" + escapeSql(cuentaField.getText().toString()) + "', " +
	            			"ACTIVA=" + activa + ", " + 
	            			"TIPO=" + Integer.parseInt(tipoField.getText().toString().trim()) + ", " +
	            			"usa_periferico=" + (usaPerifericoCheck.isChecked() ? 1 : 0) + " " +
	            			"WHERE ID=" + formaId);
	
	            // Uniqueness is checked after the write. If more than one row now has this code,
	            // the warning is shown and this row's code is blanked; for example, saving code E
	            // while another row already uses E leaves this row with an empty code.
	            ResultSet rs = database.query("SELECT COUNT(NOMBRE) NUMERO from fcobros WHERE CODIGO='" + codigoField.getText().toString() + "'");
	            
	            if (rs != null && rs.next())
	            {
	            	if (rs.getInt("NUMERO") > 1)
	            	{
	            		reportError("AVISO!", "NO SE PUEDE GUARDAR, YA HAY UN FORMA DECOBRO CON EL CÓDIGO " + codigoField.getText().toString());
	            		database.execute("UPDATE fcobros set CODIGO='' WHERE ID=" + formaId);
	            	}
	            	rs.close();
	            }
	            
				// Each station row is written after the code check, whatever its result. Rows with
				// settings id "0" are inserted; the rest are updated by their fcobros_puestos id.
				for (int i = 0; i < puestosData.length; ++i)
				{
					if (puestosData[i][5].equals("0")) {
						database.execute("insert into fcobros_puestos set id_fcobro="+formaId+",id_puesto="+puestosData[i][1]+",activa="+puestosData[i][3]+",alto_extra="+puestosData[i][4]+",abrir_cajon="+puestosData[i][6]+" ");						
					} else {
						database.execute("UPDATE fcobros_puestos set id_fcobro="+formaId+",id_puesto="+puestosData[i][1]+",activa="+puestosData[i][3]+",alto_extra="+puestosData[i][4]+",abrir_cajon="+puestosData[i][6]+" where id="+puestosData[i][5]);
					}
				}	
				// Reloading fetches the ids of the rows just inserted, so a second save updates
				// them instead of inserting duplicates.
				loadPuestos();
				
				pendientes.reloadPaymentMethods();
	
	        } 
	        catch (Exception e) {	        	
	        	showToast(errorMessage = "Error asas" + e.toString());
	        }
        }
        else
        {
        	reportError("ERROR", "El codigo de la forma de cobro debe consistir en una sola letra mayuscula o numero, sin espacios ni saltos de linea.\nNo se guardara esta forma de cobro.");
        }
    }

	/**
	 * Applies applyBetaVisibility to the form root, then wires the type button. If tipoField is
	 * locked, the button is disabled. Otherwise the seven label and code pairs, codes 0 to 6, are
	 * passed to setupPopupMenu together with tipoField.
	 */
	private void setupTipoSelector() {
		ViewGroup rootView = (ViewGroup) findViewById(R.id.LinearLayout);
		applyBetaVisibility(rootView);

		Button tipoButton = (Button) findViewById(R.id.BT_DESPLEGA_TIPO_BT);
		// tipoField is disabled by loadFormaCobro for built-in codes, so this check gives the
		// right answer only when it runs after loading.
		if (!tipoField.isEnabled())
		{
			tipoButton.setEnabled(false);
		}
		else
		{
			setupPopupMenu(this, tipoButton, tipoField, new String[][]{
					// Label, Code
					{"Efectivos con Cambio", "0"},
					{"Generan Deuda", "1"},
					{"Invitaciones", "2"},
					{"Cajones Automáticos", "3"},
					{"Datáfonos/Tarjetas", "4"},
					{"Puntos de fidelización", "5"},
					{"Tesipro", "6"}
			});
		}
	}

    // Events
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (database.customTheme) {
            applyActivityTheme(this);
        } else {
            applyWindowBackground(this);
        }

        // Default colours come from ConstantTable; when the custom theme is on, the Database
        // custom colours replace them.
        primaryColor = ConstantTable.mainColor.intValue();
        textColor = ConstantTable.secondaryColor.intValue();
        listColor = ConstantTable.listColor.intValue();
        buttonColor = ConstantTable.mainTextColor.intValue();
        buttonTextColor = ConstantTable.secondaryTextColor.intValue();
        accentColor = ConstantTable.listTextColor.intValue();

        // Colores del tema personalizado
        if (database.customTheme)
        {
            primaryColor = Database.customMainColor;
            textColor = Database.customSecondaryColor;
            listColor = Database.customListColor;
            buttonColor = Database.customMainTextColor;
            buttonTextColor = Database.customSecondaryTextColor;
            accentColor = Database.customListTextColor;
        }

        setContentView(R.layout.ffcobro);
        // getExtras() returns null when the launching Intent has no extras, so callers must always
        // supply id_fcobro or this line throws.
        formaId = this.getIntent().getExtras().getString("id_fcobro");
        
        // The static database is replaced with a new instance before any query of this screen
        // runs.
        database = new Database(this);
        
        tipoField = (EditText) findViewById(R.id.ET_TIPO);
        nombreField = (EditText) findViewById(R.id.ET_DESCRIPCIO);
        codigoField = (EditText) findViewById(R.id.ET_CODIGO);
        cuentaField = (EditText) findViewById(R.id.ET_CUENTA);
        activaCheck = (CheckBox) findViewById(R.id.CHK_ACTIVA);   
        usaPerifericoCheck = (CheckBox) findViewById(R.id.CHK_USAPERIFERICO);
        fraccionesList = (ListView) findViewById(R.id.list_fraccionesasignadas);
		puestosLayout = (LinearLayout)findViewById(R.id.ly_formacobropuestos);

		numeroViews = new View[] { findViewById(R.id.ET_NUMERO), findViewById(R.id.SP_NUMERO) };
        
        // Simplified mode hides the peripheral checkbox and the whole station settings layout.
        if (database.simplifiedMode)
        {
            usaPerifericoCheck.setVisibility(View.GONE);
            puestosLayout.setVisibility(View.GONE);
        }
       
        // Eventos
        tipoField.addTextChangedListener(new TipoTextWatcher(this));

        // Cargar forma de cobro
        loadFormaCobro();	
        
        // The type picker is wired only under the custom theme. It must come after loadFormaCobro
        // because it reads tipoField's enabled state.
        if (database.customTheme)
        	setupTipoSelector();
                  
        cerrarButton = (Button) findViewById(R.id.button_cerrar);
        cerrarButton.setOnClickListener(new FcobroCerrarClickListener(this));
        guardarButton = (Button)findViewById(R.id.button_guardar);
        guardarButton.setOnClickListener(new FcobroGuardarClickListener(this));
        
        // Button height and text size come from ScreenMetrics, rounded to whole pixels.
        cerrarButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
        cerrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));        
        guardarButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
        guardarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
        
        // The station adapter must be set before loadPuestos, whose notifyDataSetChanged call
        // casts getAdapter() and would fail on a list with no adapter.
        fraccionesList = (ListView) findViewById(R.id.list_fraccionesasignadas);
    	PuestosFormasCobroAdapter puestosAdapter = new PuestosFormasCobroAdapter(this, this);
    	fraccionesList.setAdapter(puestosAdapter);
        
        loadPuestos();

        ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (database.customTheme)
        	applyBackgroundAndTextColor(rootView, true, textColor, buttonTextColor);
        else
        	setGroupEnabled(rootView, true);        	
        
        fraccionesList.setBackgroundColor(listColor);
        fraccionesList.setCacheColorHint(listColor);
        
        TextView tv = (TextView)findViewById(R.id.TextView01);
        tv.setBackgroundColor(textColor);
        
        ViewGroup ll = (ViewGroup)findViewById(R.id.ly_inferior);
        // Bottom bar buttons get the ScreenMetrics width, height and medium font, with half of
        // pendientes.buttonMargin on each side.
        applyButtonLayout(ll, (int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight), (int)Math.round(ScreenMetrics.fontMedium), true, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);        
        
        ll = (LinearLayout)findViewById(R.id.ly_inferior);
        ll.setBackgroundColor(textColor);
        rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (database.customTheme)
        	applyBackgroundAndTextColor(rootView, true, textColor, buttonTextColor);
        else
        	setGroupEnabled(rootView, true);
        
        // When the configured button type is in this list, the save button gets the save colour
        // with white text.
        if (csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.stringValue()))
        {
        	guardarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
        	guardarButton.setTextColor(Color.WHITE);
        }
        
        // In simplified or limited mode, the type hint names only codes 0 and 4.
        if (database.simplifiedMode || database.limitedMode)
        {
        	TextView textView = (TextView)findViewById(R.id.TextView018);
        	textView.setText("(0 Efectivos con Cambio, 4 Datáfonos / Tarjetas)");
        }
        

		styleView((TextView)findViewById(R.id.TextView01), "" + textColor);
		applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior), "" + textColor);

        // The branding checks run last and in this order, so partner branding overrides the brand
        // colour, which in turn overrides the button-type style.
        if (Branding.brandColors)
    		guardarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
    	
    	if (pendientes.partnerBranding)
    		guardarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null));
   }
}
