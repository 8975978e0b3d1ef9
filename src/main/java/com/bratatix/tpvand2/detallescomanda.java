/*
 * Lists every detallescomanda row, sorted by DETALLE or ID, in a ListView backed by the static
 * rows matrix. cargarTabla fills that matrix from a single query and notifies the adapter.
 * onSortSelected changes the sort column and reloads, and a result from a child started with
 * request code 0 also reloads. confimarBorrado builds a yes/no dialog whose buttons go to
 * ConfirmYesClickListener and ConfirmNoClickListener.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui3.DrawableFactory;
import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.ResultSet;

public class detallescomanda extends Activity {
	private ListView list;
	private String errorMessage;
	private TextView titulo;
	static Database database;
	private Button salirButton;
	private Button borrarButton;
	private Button nuevaButton;
	private static int primaryColor;
	private static int backgroundColor;
	private static int listColor;
	private static int secondaryColor;
	private static int accentColor;
	private static int textColor;
    /**
     * Each row holds [0] "0", [1] "0", [2] ID, [3] empty, [4] DETALLE and [5] empty. The array
     * keeps its 1000-row size here, so a query returning more than 1000 rows indexes past it and
     * ends in the catch toast.
     */
    static String[][] rows =new String[1000][6];
    /**
     * This column name is appended raw to ORDER BY; onSortSelected sets it only to "DETALLE" or
     * "ID".
     */
    private String orden = "DETALLE";
    
    /**
     * Holds the number of rows filled by the last successful load; it is reset to 0 when each load
     * starts and stays 0 if that load fails.
     */
    int contador = 0;
		
	/**
	 * Refills rows from index 0 in sort order after clearMatrix, then notifies the adapter. On
	 * failure the result set is closed in the catch block and a toast is shown.
	 */
	final void cargarTabla(String id,String tipo){
		rows=AppUtils.clearMatrix(rows);
    	Integer i = 0;
    	contador = 0;
		ResultSet oResultado = null;
		try {
			oResultado = Database.query("SELECT * from detallescomanda ORDER BY "+orden);				 
			while (oResultado.next()){
				rows[i][0] = "0";
				rows[i][1] = "0";
				rows[i][2] = oResultado.getString("ID");
				rows[i][3] = "";
				rows[i][4] = oResultado.getString("DETALLE");
				rows[i][5] = "";
				i++;	    		
			}		
			oResultado.close();
			contador = i;
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				
		} catch (Exception ex) {
			errorMessage = ex.toString();
			if (oResultado != null) try { oResultado.close(); } catch (Exception e) {}
			ToastUtils.showToast("3334cdd "+errorMessage);
		}
	}
	
    /**
     * The title, the Id, is set only when Producto is not null, while the message is always the
     * Id. The second setNegativeButton replaces the first, so NO goes to ConfirmNoClickListener.
     * Because setCancelable(false) is set, back or an outside tap cannot dismiss the dialog, and
     * one of the two buttons has to be pressed.
     */
    final void confimarBorrado(String Producto,CharSequence Id){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		if (Producto !=null)builder.setTitle(Id);
		builder.setMessage(Id);
		builder.setPositiveButton("SI", new ConfirmYesClickListener(this));
		builder.setNegativeButton("NO", null);
		builder.setNegativeButton("NO", new ConfirmNoClickListener(this));
		builder.show();			          
    } 	
	    
    /**
     * Item ids 1 and 2 are the ones added in showSortMenu; any other id leaves orden unchanged and
     * still returns true.
     */
    public boolean onSortSelected(MenuItem item) {

    	switch (item.getItemId()) {

    	case 1:
    		orden="DETALLE";
    		cargarTabla("","");
    		return true;
    	
    	case 2:
    		orden="ID";
    		cargarTabla("","");
    		return true;
    	
    	}
    	return true;
    }
	    
	public void showSortMenu() {
		OptionsMenuDialog ddm = new OptionsMenuDialog(this, this::onSortSelected);

        ddm.addItem(0, 1, 0, "Ordenar por Nombre").setIcon(R.drawable.ordenalfabetico);
        ddm.addItem(0, 2, 0, "Ordenar por orden de creacion").setIcon(R.drawable.ordenfecha);

        ddm.show();
    }
    
    
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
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
        setContentView(R.layout.fdetallescomanda);
        
                
        database = new Database(this);
		
        // rows is static and outlives the activity, so it is reset through clearMatrix before the
        // adapter is attached.
        rows = AppUtils.clearMatrix(rows);
		list = (ListView) findViewById(R.id.list_cuenta);
		list.setAdapter(new DetallesAdapter(this,this));
		list.setOnItemClickListener(new DetallesItemClickListener(this));
		
		Button botonOpciones = (Button) findViewById(R.id.showMenuButton);
		botonOpciones.setOnClickListener(new DetallesMenuClickListener(this));

       salirButton= (Button)findViewById(R.id.Button_salir);
		salirButton.setOnClickListener(new DetallesSalirClickListener(this));

        borrarButton= (Button)findViewById(R.id.button_borrar);
		borrarButton.setOnClickListener(new DetallesBorrarClickListener(this));
		
		nuevaButton= (Button)findViewById(R.id.button_nueva);
		nuevaButton.setOnClickListener(new DetallesNuevaClickListener(this));
         

		titulo=(TextView)findViewById(R.id.TextView01);
		if (ConstantTable.shopModeActive.getBoolean()){
			titulo.setText("GESTION DE DETALLES ADICIONALES DE LINEAS");
		}
		
		// The list loads at start only when pendientes.autoLoadLists is set; otherwise it stays as
		// cleared until a sort choice or a child result calls cargarTabla.
		if (pendientes.autoLoadLists) cargarTabla("","");
        
        // Each button gets a height of rowHeight and a text size of fontMedium, both rounded; for
        // example, 35.5 rounds to 36.
        borrarButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
        borrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
        
        nuevaButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
        nuevaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
        salirButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
        salirButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
		botonOpciones.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
		botonOpciones.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
		
		ViewGroup vg = (ViewGroup) ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
		if (Database.themeEnabled){
			AppUtils.applyBackgroundAndTextColor(vg, true, backgroundColor, accentColor);
		} else AppUtils.setGroupEnabled(vg,true);
		
		
		// Button types in the list "1,2,3,4,6,11,10" get a filled delete button with white text.
		if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getString())){
			borrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonBorrar),Color.WHITE,null, null));
			borrarButton.setTextColor(Color.WHITE);
		}
		
		((TextView)findViewById(R.id.TextView01)).setBackgroundColor(backgroundColor);
		((LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(backgroundColor);

		list.setBackgroundColor(listColor);
		list.setCacheColorHint(listColor);
		
		ViewGroup viewToResize = (ViewGroup)findViewById(R.id.ly_inferior);
		AppUtils.applyButtonLayout(viewToResize,(int)Math.round(ScreenMetrics.buttonWidth),(int)Math.round(ScreenMetrics.rowHeight),(int)Math.round(ScreenMetrics.fontMedium),true, 
				pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2);
		
		AppUtils.styleView((TextView)this.findViewById(R.id.TextView01),backgroundColor+"");
		AppUtils.applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior),backgroundColor+"");
		
		// Later settings win: a branded build replaces the type-based delete background, and
		// alternateColors replaces either one.
		if(BuildFlags.brandedColors) borrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.rojo_loomis),Color.WHITE,null,null));
		if (pendientes.alternateColors){
			borrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.rojo_easypos),Color.WHITE,null, null));
		}		
	}
	/**
	 * Request code 0 reloads the list whatever the result code is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			cargarTabla("","");
		}
	}


}
