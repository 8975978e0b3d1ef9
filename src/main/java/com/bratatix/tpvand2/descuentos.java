/*
 * Lists rows of the descuentos table in a ListView and lets the user search, sort, add and edit
 * them. cargarTabla builds a SELECT from the search box and the current sort column, fills the
 * static rows matrix and notifies the adapter, which reads that same matrix. Tapping a row, or the
 * new button, opens an edit dialog; saving goes through saveDiscount with bound parameters and is
 * followed by a reload. Colours come from ConstantTable and are replaced by the Database theme
 * values when themes are enabled.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui3.DrawableFactory;
import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.ResultSet;

public class descuentos extends Activity {

	private EditText etBuscar;
	private String errorMessage;
	private ListView list;
	static Database database;
	/**
	 * The colours are static and are rewritten in every onCreate; the static nested adapter reads
	 * textColor from here.
	 */
	private static int primaryColor;
	private static int backgroundColor;
	private static int listColor;
	private static int secondaryColor;
	private static int accentColor;
	private static int textColor;
    /**
     * Each row holds [0] "0", [1] empty, [2] ID, [3] TIPO, [4] trimmed NOMBRE and [5] DESCUENTO or
     * "0"; column 6 is never filled. The field is static so the nested adapter and listener can
     * reach it, and cargarTabla replaces it with an array sized exactly to the match count.
     */
    static String[][] rows = new String[1000][7];
    
    
    /**
     * This column name is appended straight into ORDER BY; onSortSelected sets it only to "NOMBRE"
     * or "ID".
     */
    private String orden = "NOMBRE";
    String poligono = "N";
	
	/**
	 * Rebuilds rows from the database. The query runs twice: the first pass counts the matches,
	 * and the second fills an array of exactly that many rows, so the adapter's count equals the
	 * number of matches. On any failure a toast is shown, and rows is left as it stood when the
	 * error happened.
	 */
	final void cargarTabla(){
		rows=AppUtils.clearMatrix(rows);
		String sentencia = "";
		ResultSet oResultado = null;
		
        try{
        	String busqueda = etBuscar.getText().toString();
        	
					// Single quotes in the search text are doubled before going inside the LIKE
					// pattern; for example, O'Neil becomes NOMBRE LIKE '%O''Neil%'.
					if (!busqueda.equals("")){
						sentencia = "SELECT * from descuentos where ID<>0 AND" +
								" (NOMBRE LIKE '%"+busqueda.replace("'", "''")+"%') ORDER BY "+orden;
					}else if (busqueda.equals("")){	
						sentencia = "SELECT * from descuentos where ID<>0 ORDER BY "+orden;
					}
				Integer contador = 0;
				oResultado = Database.query(sentencia);					
		    	    	
				// First pass only counts the rows to size the table
				while (oResultado.next()){
					contador++;
				}
				
				oResultado.close();
				// A row added between the two queries would push the second loop past this length,
				// and the code would end in the catch block with a toast.
				rows = new String[contador][7];	
				oResultado = Database.query(sentencia);		
				contador = 0;
				
				while (oResultado.next()){
					// Columns 0 and 1 hold fixed values; the adapter and the click listener use
					// only columns 2 to 5.
					rows[contador][0] = "0";
					
					rows[contador][1]="";
			    	rows[contador][2]=oResultado.getString("ID");
			    	rows[contador][3]=oResultado.getString("TIPO");
			    	rows[contador][4]=AppUtils.nullToEmpty(oResultado.getString("NOMBRE")).trim();
			    	rows[contador][5]=AppUtils.nullOrEmptyToZero(oResultado.getString("DESCUENTO"));
			    	contador++;    	 
				} 	
				// The finally block below closes the result set again; any exception from that
				// second close is swallowed.
				oResultado.close();
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();	
				
		  }catch (Exception ex){
					errorMessage = ex.toString();
					ToastUtils.showToast("3334cdd "+errorMessage);
				}finally{
					if (oResultado != null) try { oResultado.close(); } catch (Exception e) {}
				}
	}
          
    /**
     * Item ids 1 and 2 are the ones added in showSortMenu; any other id leaves orden unchanged and
     * still returns true.
     */
    public boolean onSortSelected(MenuItem item) {

    	switch (item.getItemId()) {

    	case 1:
    		orden="NOMBRE";
    		cargarTabla();
    		return true;
    	
    	case 2:
    		orden="ID";
    		cargarTabla();
    		return true;
    	
    	}
    	return true;
    }
	    
	public void showSortMenu() {
		// The dialog calls back into onSortSelected with the chosen item.
		OptionsMenuDialog ddm = new OptionsMenuDialog(this, this::onSortSelected);

        ddm.addItem(0, 1, 0, "Orden Nombre").setIcon(R.drawable.ordenalfabetico);
        ddm.addItem(0, 2, 0, "Orden Creacion").setIcon(R.drawable.ordenfecha);
      
        ddm.show();
    }
    
    
	/**
	 * The order of steps matters here. Colours are resolved before the layout is built, and the
	 * adapter is attached before cargarTabla so its notifyDataSetChanged reaches a live adapter.
	 * Sizing and colouring happen after the first load.
	 */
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
		
		// When themes are enabled, every ConstantTable colour read just above is replaced by its
		// theme counterpart.
		if (Database.themeEnabled){
			primaryColor = Database.themePrimaryColor;
			backgroundColor = Database.themeBackgroundColor;	
			listColor = Database.themeListColor;
			secondaryColor = Database.themeSecondaryColor;
			accentColor = Database.themeAccentColor;
			textColor = Database.themeTextColor;
		}
		setContentView(R.layout.fdescuentos);
		database = new Database(this);
		etBuscar = (EditText) findViewById(R.id.ET_BUSCAR);		

		list = (ListView) findViewById(R.id.list_cuenta);
		list.setAdapter(new DescuentosAdapter(this,this));
		list.setOnItemClickListener(new DescuentosItemClickListener(this));
		
		Button salirButton= (Button)findViewById(R.id.Button_salir);
		salirButton.setOnClickListener(new DescuentosSalirClickListener(this));
		
		Button nuevoButton= (Button)findViewById(R.id.Button_nuevo);
		nuevoButton.setOnClickListener(new DescuentosNuevoClickListener(this));	

		Button buscarButton = (Button)findViewById(R.id.Button_buscar);
		buscarButton.setOnClickListener(new DescuentosBuscarClickListener(this));
		
		cargarTabla();
		
		Button botonOpciones = (Button) findViewById(R.id.showMenuButton);
		botonOpciones.setOnClickListener(new DescuentosMenuClickListener(this));
		
		// Each button gets a height of rowHeight and a text size of fontMedium, both rounded to
		// whole pixels; for example, 47.6 becomes 48.
		nuevoButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
		nuevoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
		
		buscarButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
		buscarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
		botonOpciones.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
		botonOpciones.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
		salirButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));		
		salirButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
		
		// The first child of the content frame is the root of the inflated layout, so theme
		// colours reach every view under it.
		ViewGroup vg = (ViewGroup) ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
		if (Database.themeEnabled) AppUtils.applyBackgroundAndTextColor(vg, true, backgroundColor, accentColor);
		else AppUtils.setGroupEnabled(vg,true);
		
		// Without alternate colours, button types in the list "1,2,3,4,6,11,10" get a filled
		// search button; the white text is set for every button type.
		if (!pendientes.alternateColors){
			if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getString())){
				buscarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonTicket),Color.WHITE,null, null));
			}
			buscarButton.setTextColor(Color.WHITE);
		}
		

		((LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(backgroundColor);
		
		((LinearLayout)findViewById(R.id.LinearLayout05)).setBackgroundColor(backgroundColor);
		((LinearLayout)findViewById(R.id.LY_BUSCAR)).setBackgroundColor(backgroundColor);
		ViewGroup viewToResize = (ViewGroup)findViewById(R.id.ly_inferior);
		AppUtils.applyButtonLayout(viewToResize,(int)Math.round(ScreenMetrics.buttonWidth),(int)Math.round(ScreenMetrics.rowHeight),(int)Math.round(ScreenMetrics.fontMedium),true, 
				pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2);
		((TextView)this.findViewById(R.id.TextView01)).setBackgroundColor(backgroundColor);
		list.setBackgroundColor(listColor);
		list.setCacheColorHint(listColor);
		// The background colour is passed as its decimal int string, for example "-1" for white.
		AppUtils.styleView((TextView)this.findViewById(R.id.TextView01), backgroundColor+"");
		
		AppUtils.applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior), backgroundColor+"" );
		// This step runs last, so a branded build overrides the search button look set above.
		if(BuildFlags.brandedColors) {
			buscarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.btn_conf),Color.BLACK,null, null));
			buscarButton.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Request code 0 reloads the list whatever the result code is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			cargarTabla();
		}
	}

	/** Edits one row of descuentos (id "0" inserts a new one); the list reloads after saving. */
	final void editDiscount(final String id, String nombre, String tipo, String descuento) {
		final LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText nombreEdit = new EditText(this);
		nombreEdit.setHint("NOMBRE");
		nombreEdit.setText(nombre);
		final EditText descuentoEdit = new EditText(this);
		descuentoEdit.setHint("DESCUENTO %");
		descuentoEdit.setText(descuento);
		final EditText tipoEdit = new EditText(this);
		tipoEdit.setHint("TIPO");
		tipoEdit.setText(tipo);
		form.addView(nombreEdit);
		form.addView(descuentoEdit);
		form.addView(tipoEdit);
		new android.app.AlertDialog.Builder(this).setTitle("DESCUENTO").setView(form)
				.setPositiveButton("GUARDAR", (d, w) -> {
					saveDiscount(id, nombreEdit.getText().toString(), tipoEdit.getText().toString(), descuentoEdit.getText().toString());
					cargarTabla();
				})
				.setNegativeButton("CANCELAR", null).show();
	}

	static void saveDiscount(String id, String nombre, String tipo, String descuento) {
		// An id of "0" means a new row, so INSERT lets the database assign the ID; any other id
		// UPDATEs that row, and only in that case is the fourth parameter bound.
		String sql = id.equals("0") ? "INSERT INTO descuentos (NOMBRE, TIPO, DESCUENTO) VALUES (?, ?, ?)"
				: "UPDATE descuentos SET NOMBRE = ?, TIPO = ?, DESCUENTO = ? WHERE ID = ?";
		// try-with-resources closes the statement on both success and failure; a SQLException only
		// shows a toast and does not reload the list.
		try (java.sql.PreparedStatement ps = DatabaseHelper.prepare(sql)) {
			ps.setString(1, nombre);
			// TIPO is bound as an integer through parseIntOrZero. DESCUENTO is bound as text after
			// nullOrEmptyToZero, with a comma turned into a dot, so "12,5" is sent as "12.5".
			ps.setInt(2, PrinterHelper.parseIntOrZero(tipo));
			ps.setString(3, AppUtils.nullOrEmptyToZero(descuento).replace(",", "."));
			if (!id.equals("0")) ps.setString(4, id);
			ps.executeUpdate();
		} catch (java.sql.SQLException e) {
			ToastUtils.showToast(e.toString());
		}
	}

	/**
	 * Draws each row as a single TextView reading "NOMBRE   DESCUENTO %", for example "Socios   10
	 * %". A recycled view is reused only when it is a TextView, and the count and items come
	 * straight from the static rows.
	 */
	static class DescuentosAdapter extends BaseAdapter {
		final descuentos owner;
		DescuentosAdapter(descuentos owner, android.content.Context context) { this.owner = owner; }
		@Override public int getCount() { return rows.length; }
		@Override public Object getItem(int position) { return rows[position]; }
		@Override public long getItemId(int position) { return position; }
		@Override public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(owner);
			row.setText(AppUtils.nullToEmpty(rows[position][4]) + "   " + AppUtils.nullToEmpty(rows[position][5]) + " %");
			row.setTextColor(textColor);
			row.setPadding(8, 12, 8, 12);
			return row;
		}
	}

	static class DescuentosItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		final descuentos owner;
		DescuentosItemClickListener(descuentos owner) { this.owner = owner; }
		@Override public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			String[] r = rows[position];
			// Rows whose ID column is null are ignored; the arguments follow editDiscount's order
			// of id, name, type and discount.
			if (r[2] == null) return;
			owner.editDiscount(r[2], r[4], r[3], r[5]);
		}
	}

	static class DescuentosSalirClickListener implements android.view.View.OnClickListener {
		final descuentos owner;
		DescuentosSalirClickListener(descuentos owner) { this.owner = owner; }
		@Override public void onClick(android.view.View v) { owner.finish(); }
	}

	static class DescuentosNuevoClickListener implements android.view.View.OnClickListener {
		final descuentos owner;
		DescuentosNuevoClickListener(descuentos owner) { this.owner = owner; }
		/**
		 * The id "0" makes saveDiscount insert; the form opens with an empty name, a type of 0 and
		 * a discount of 0.
		 */
		@Override public void onClick(android.view.View v) { owner.editDiscount("0", "", "0", "0"); }
	}

	static class DescuentosBuscarClickListener implements android.view.View.OnClickListener {
		final descuentos owner;
		DescuentosBuscarClickListener(descuentos owner) { this.owner = owner; }
		/**
		 * Searching is a plain reload, because cargarTabla reads the search box itself.
		 */
		@Override public void onClick(android.view.View v) { owner.cargarTabla(); }
	}

	static class DescuentosMenuClickListener implements android.view.View.OnClickListener {
		final descuentos owner;
		DescuentosMenuClickListener(descuentos owner) { this.owner = owner; }
		@Override public void onClick(android.view.View v) { owner.showSortMenu(); }
	}
}
