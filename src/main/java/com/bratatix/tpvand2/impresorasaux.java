/*
 * Screen that lists printers from the impresoras table, each row joined with codescape to fetch
 * NOMBRE_ESC, into a static matrix whose filled length is rowCount. onCreate picks colours from
 * ConstantTable or the custom values, inflates the layout and a header row, wires each button to
 * its listener class and sizes the buttons from ScreenMetrics. It then calls loadPrinters, which
 * reruns the query ordered by sortField and notifies the list adapter. The sort menu and a return
 * with request code 0 call loadPrinters again.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import app.ui2.MenuCallback;

import java.lang.reflect.Array;
import java.sql.ResultSet;

import app.ui3.DrawableFactory;

public class impresorasaux extends Activity {

    /**
     * Assigned a new instance in each onCreate; loadPrinters queries through the static
     * DatabaseHelper.query, not through this field.
     */
    static DatabaseHelper database;    
    private static int bgColor;
    private static int textColor;
    private static int listColor;
    /**
     * Set in onCreate from ConstantTable.mainTextColor, or from customMainTextColor when custom
     * colours are on.
     */
    private static int buttonHeight;
    private static int borderColor;
    static int panelColor;    
    /**
     * Static, so every instance shares it: 1000 rows of 8 columns. Columns 0 and 1 are set to "0",
     * and columns 2 to 7 hold ID, NUMERO, NOMBRE, NOMBRE_ESC, NOMBRE_DESC and TIPO.
     */
    static String[][] rows=(String[][])Array.newInstance(String.class, 1000,8);
    private ListView listView;
    private Button NuevaButton;
    /**
     * Concatenated into ORDER BY; onSortMenuItem only ever sets it to "NUMERO" or "ID".
     */
    private String sortField="NUMERO";
    /**
     * Number of filled rows in rows; only entries below it come from the latest query.
     */
    int rowCount=0;  
    /**
     * Clears the matrix, copies each result row into rows, sets rowCount, then notifies the
     * adapter. Any exception is shown as a toast instead of being thrown.
     */
    final void loadPrinters() {
        rows=AppUtils.clearMatrix(rows);
        try {
            rowCount=0;
            // The left join keeps printers that have no codescape match; their NOMBRE_ESC is then
            // null.
            String sql="SELECT imp.*, ces.NOMBRE NOMBRE_ESC from impresoras imp left join codescape ces on ces.ID=imp.ID_ESC ORDER BY "+sortField;
            ResultSet rs=DatabaseHelper.query(sql);
            int i=0;
            
            while(rs.next()){
                impresorasaux.rows[i][0]="0";
                impresorasaux.rows[i][1]="0";
                impresorasaux.rows[i][2]=rs.getString("ID");
                impresorasaux.rows[i][3]=rs.getString("NUMERO");
                impresorasaux.rows[i][4]=rs.getString("NOMBRE");
                impresorasaux.rows[i][5]=rs.getString("NOMBRE_ESC");
                impresorasaux.rows[i][6]=rs.getString("NOMBRE_DESC");  
                impresorasaux.rows[i][7]=rs.getString("TIPO");                                  
                i++;
            }
            rs.close();
            // Assigned only after the whole loop, so a query that fails midway leaves rowCount at
            // 0 even if some rows were already copied.
            rowCount=i;
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ToastUtils.showToast("3334cdd "+e.toString());
        }
    }
    /**
     * The title is set only when tabla is non-null, and it then repeats the event text used as the
     * message. SI runs ImpresorasConfirmYesListener.
     */
    final void showConfirmDialog(final String tabla,final CharSequence event) {

       AlertDialog.Builder adb=new AlertDialog.Builder(this);
       adb.setCancelable(false);//no se cancela por andoid esc
       if (tabla!=null){
         adb.setTitle(event);
       }
       adb.setMessage(event);
       adb.setPositiveButton("SI", new ImpresorasConfirmYesListener(this));
       adb.setNegativeButton("NO", new negativeClickListener(this));
       // replaces the listener set just above
       adb.setNegativeButton("NO", null);
       adb.show();
     }
    /**
     * Item id 1 sorts by NUMERO and id 2 by ID, each reloading the list. Any other id changes
     * nothing, and the method returns true in every case.
     */
    public boolean onSortMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                sortField = "NUMERO";
                loadPrinters();
                break;
            case 2:
                sortField = "ID";
                loadPrinters();
                break;
        }
        return true;
    }
    public void showSortMenu() {
        OptionsMenuDialog menu = new OptionsMenuDialog(this, (MenuCallback) this::onSortMenuItem);
        // The item ids 1 and 2 here must match the cases in onSortMenuItem.
        menu.addItem(0, 1, 0,"Ordenar por Número").setIcon(R.drawable.ordennumero);
        menu.addItem(0, 2, 0,"Ordenar por ID").setIcon(R.drawable.ordenid);
        menu.show();
    }    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

     // Only request code 0 reloads the list; resultCode and data are ignored.
     if (requestCode==0){
        loadPrinters();
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(DatabaseHelper.customColors){
        AppUtils.applyActivityTheme(this);
    }else{
        AppUtils.applyWindowBackground(this);
    }
    // Defaults come from ConstantTable; the block below overwrites all six when custom colours are
    // on.
    bgColor=ConstantTable.mainColor.asInt();
    textColor=ConstantTable.secondaryColor.asInt();
    listColor=ConstantTable.listColor.asInt();
    buttonHeight=ConstantTable.mainTextColor.asInt();
    borderColor=ConstantTable.secondaryTextColor.asInt();
    panelColor=ConstantTable.listTextColor.asInt();
    if(DatabaseHelper.customColors){
        bgColor=DatabaseHelper.customMainColor;
        textColor=DatabaseHelper.customSecondaryColor;
        listColor=DatabaseHelper.customListColor;
        buttonHeight=DatabaseHelper.customMainTextColor;
        borderColor=DatabaseHelper.customSecondaryTextColor;
        panelColor=DatabaseHelper.customListTextColor;
    }      
    setContentView(R.layout.fimpresorasaux);
    database=new DatabaseHelper(this);
    // Emptied before the adapter is attached, so the first draw shows no leftover rows from
    // another instance.
    rows=AppUtils.clearMatrix(rows);
    listView=(ListView)findViewById(R.id.list_cuenta);
    listView.setAdapter(new PrinterListAdapter(this, this));        
    listView.setOnItemClickListener(new PrinterItemClickListener(this));
    ((Button) findViewById(R.id.showMenuButton)).setOnClickListener(new ImpresorasAuxMenuClickListener(this));    
    Button SalirButton=(Button) findViewById(R.id.Button_salir);
    SalirButton.setOnClickListener(new ImpresorasAuxExitClickListener(this));    
    Button BorrarButton=(Button) findViewById(R.id.button_borrar);
    BorrarButton.setOnClickListener(new ImpresorasAuxDeleteClickListener(this));
    NuevaButton=(Button) findViewById(R.id.button_nueva);
    NuevaButton.setOnClickListener(new newButtonListener(this));
    // The height is rowHeight rounded to whole pixels.
    NuevaButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)Math.round(ScreenMetrics.rowHeight)));
    // Text size is given in raw pixels, from fontMedium rounded to a whole number.
    NuevaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)Math.round(ScreenMetrics.fontMedium));
    BorrarButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)Math.round(ScreenMetrics.rowHeight)));
    BorrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)Math.round(ScreenMetrics.fontMedium));
    SalirButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)Math.round(ScreenMetrics.rowHeight)));
    SalirButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)Math.round(ScreenMetrics.fontMedium));
    LayoutInflater inflater1 = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);           
    LinearLayout linearLayout;
    // The header row is inflated without a parent and added to LY_ENCABEZADO. The next lookup runs
    // after addView, so views of the inflated row are already part of the activity's hierarchy.
    View linearFila = inflater1.inflate(R.layout.filas_impresoras, null);
    linearLayout = (LinearLayout) findViewById(R.id.LY_ENCABEZADO);
    linearLayout.addView(linearFila);
    LinearLayout linearFila3 = (LinearLayout) findViewById(R.id.filas_impresoras);
    linearFila3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));    
    // First child of the content frame, i.e. the root of fimpresorasaux.
    ViewGroup mainContainer = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);   
    if (DatabaseHelper.customColors) {
        AppUtils.applyBackgroundAndTextColor(mainContainer, true, textColor, borderColor);
    } else {
        AppUtils.setGroupEnabled(mainContainer, true);
    } 
    // For the button types in this comma list, Borrar gets a simple drawable in colorBotonBorrar
    // with white text.
    if(AppUtils.csvContains("1,2,3,4,6,11,10",ConstantTable.buttonType.asString())){
        BorrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE,null,null));
        BorrarButton.setTextColor(Color.WHITE);
    }
    listView.setBackgroundColor(listColor);
    listView.setCacheColorHint(listColor);    
    AppUtils.setLinearBackground(linearLayout,bgColor);
    if(DatabaseHelper.customColors){
        AppUtils.applyBackgroundAndTextColor(linearLayout,true,textColor,borderColor);
    }else{
        AppUtils.setGroupEnabled(linearLayout,true);
    }    
    ViewGroup basePanelview=(ViewGroup)findViewById(R.id.ly_inferior);
    // Applies button width, row height and medium font to the bottom panel, with half of
    // pendientes.buttonMargin on each of the four sides.
    AppUtils.applyButtonLayout(basePanelview, (int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight), (int)Math.round(ScreenMetrics.fontMedium),
            true,pendientes.buttonMargin/2,pendientes.buttonMargin/2,pendientes.buttonMargin/2,pendientes.buttonMargin/2);
    // Set again after the layout helper, so Borrar text ends up white whatever button type is
    // configured.
    BorrarButton.setTextColor(Color.WHITE);
    // Must run after setAdapter, because loadPrinters casts and notifies the list's adapter.
    loadPrinters();
    View nuevotextview=(TextView) findViewById(R.id.TextView01);
    // The colour int is passed as its decimal string.
    AppUtils.styleView((TextView)nuevotextview,""+textColor);
    AppUtils.applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior),""+textColor);
    
    
    // Checked before altBranding, so if both flags are set, the easypos red set below is the one
    // that stays.
    if (BuildFlags.brandedBuild){
      BorrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), Color.WHITE,null,null));
    }          
    if (pendientes.altBranding){
      BorrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos), Color.WHITE,null,null));
    }
  }
  @Override
  protected void onResume(){
    super.onResume();}
}
