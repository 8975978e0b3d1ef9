/*
 * Edits the DETALLE text of one detallescomanda row whose ID arrives as the "id_iva" intent extra.
 * onCreate reads the extra, loads the current text into the edit box, wires the close and save
 * buttons to their listeners, and then applies sizes and colours. guardarDatos writes the box back
 * with an UPDATE on the same ID, with single quotes doubled in both the text and the ID.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui3.DrawableFactory;
import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

public class detallecomanda extends Activity{
	private String errorMessage;
	private static Database database;
	

	private static int primaryColor;
	private static int backgroundColor;
	private static int listColor;
	private static int secondaryColor;
	private static int accentColor;
	private static int textColor;
	
	private TextView titulo;
	/**
	 * This holds the ID of the row being edited, taken from the "id_iva" extra and used by both
	 * cargarDatos and guardarDatos.
	 */
	private String id_iva;
	private EditText etDescripcion;
	
	private Button buttonCerrar;
	private Button buttonGuardar;

	private void cargarDatos(){
		// The ID goes inside quotes with single quotes doubled, so 5'a becomes '5''a'; a null ID
		// passes through nullToEmpty first.
		String sentencia = "SELECT * from detallescomanda where ID='"+AppUtils.nullToEmpty(id_iva).replace("'", "''")+"'";
		try {
    		
			ResultSet oResultado;
			oResultado = Database.query(sentencia);
				
			// Only the first match is read; when no row matches, the box keeps the text it had
			// from the layout.
			if (oResultado.next()){
	    		etDescripcion.setText(oResultado.getString("DETALLE"));
	    	}		
			oResultado.close();
		} catch (Exception ex) {
			errorMessage = ex.toString();
			ToastUtils.showToast("3334cdd "+errorMessage);
		}
	}		

    /**
     * Writes the box back to the row. An ID that matches no row changes nothing and shows no
     * message, and any failure shows only a toast.
     */
    final void guardarDatos(){
    	
		try {
		
			Database.execute("UPDATE detallescomanda set DETALLE='"
		   			+ etDescripcion.getText().toString().replace("'", "''")
		   			+ "' WHERE ID='"+AppUtils.nullToEmpty(id_iva).replace("'", "''")+"'");
			
		} catch (Exception ex) {
			errorMessage = "Error asas"+ex.toString();
			ToastUtils.showToast(errorMessage);
		}			
	}
    
	
	public void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		
       if (Database.themeEnabled) AppUtils.applyActivityTheme(this);
		else AppUtils.applyWindowBackground(this);
		
		primaryColor = ConstantTable.mainColor.getInt();
		backgroundColor = ConstantTable.secondaryColor.getInt();
		listColor = ConstantTable.listColor.getInt();
		secondaryColor = ConstantTable.mainTextColor.getInt();
		accentColor = ConstantTable.secondaryTextColor.getInt();
		textColor = ConstantTable.listTextColor.getInt();
		
		if (Database.themeEnabled){
			primaryColor = Database.themePrimaryColor;
			backgroundColor = Database.themeBackgroundColor;	
			listColor = Database.themeListColor;
			secondaryColor = Database.themeSecondaryColor;
			accentColor = Database.themeAccentColor;
			textColor = Database.themeTextColor;
		}
		setContentView(R.layout.fdetallecomanda);
		
		
		// getExtras() returns null when the intent carries no extras, so this screen has to be
		// started with id_iva set.
		Bundle extras = getIntent().getExtras(); 
    	id_iva = extras.getString("id_iva");
		database = new Database(this);
		
		etDescripcion=(EditText)findViewById(R.id.ET_DESCRIPCIO);
    	
		// cargarDatos runs only after etDescripcion has been found, because it writes into that
		// box.
		cargarDatos();
		
		
		
		buttonCerrar= (Button)findViewById(R.id.button_cerrar);
		buttonCerrar.setOnClickListener(new DetalleCerrarClickListener(this));	
		
		
		buttonGuardar= (Button)findViewById(R.id.button_guardar);
		buttonGuardar.setOnClickListener(new DetalleGuardarClickListener(this));	
		
		buttonCerrar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
		buttonCerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
		buttonGuardar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
		buttonGuardar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		titulo=(TextView)findViewById(R.id.TextView01);
		// In shop mode the title is replaced with the lines wording.
		if (ConstantTable.shopModeActive.getBoolean()){
			titulo.setText("DETALLE ADICIONAL DE LINEAS");
		}
		
		ViewGroup vg = (ViewGroup) ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
		if (Database.themeEnabled){ 
			AppUtils.applyBackgroundAndTextColor(vg, true, backgroundColor, accentColor);
		} else AppUtils.setGroupEnabled(vg,true);
		
		
		// Button types in the list "1,2,3,4,6,11,10" get a filled save button, and the next steps
		// set the bar and title colours.
		if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getString())){
			buttonGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonGuardar),Color.WHITE,null, null));
		}
		((LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(backgroundColor);
		((TextView)findViewById(R.id.TextView01)).setBackgroundColor(primaryColor);
		AppUtils.setLinearBackground((LinearLayout)findViewById(R.id.LinearLayout01), backgroundColor);
		
		// The save button's text is white for every button type.
		buttonGuardar.setTextColor(Color.WHITE);
		
		ViewGroup viewToResize = (ViewGroup)findViewById(R.id.ly_inferior);
		AppUtils.applyButtonLayout(viewToResize,(int)Math.round(ScreenMetrics.buttonWidth),(int)Math.round(ScreenMetrics.rowHeight),(int)Math.round(ScreenMetrics.fontMedium),true, 
				pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2);
		
		AppUtils.styleView((TextView)this.findViewById(R.id.TextView01), backgroundColor+"");
		AppUtils.applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior), backgroundColor+"");
		// Later settings win: a branded build replaces the type-based save background, and
		// alternateColors replaces either one.
		if(BuildFlags.brandedColors) buttonGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_loomis),Color.WHITE,null, null));
		if (pendientes.alternateColors){
			buttonGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_easypos),Color.WHITE,null, null));
		}
	}


}
