/*
 * Lists payment methods from the fcobros table and hosts the new, delete, sort menu and exit
 * buttons. reloadFormas fills the static formasData matrix and formasCount, then notifies the list
 * adapter. Reloads happen in onCreate, on each sort choice and on return from request code 0. The
 * chosen sort column is kept in sortColumn and used by the next reload's ORDER BY. Listeners
 * receive this activity, and the static database handle is replaced in onCreate.
 */
package com.bratatix.tpvand2;

import static com.bratatix.tpvand2.AppUtils.applyActivityTheme;
import static com.bratatix.tpvand2.AppUtils.applyBackgroundAndTextColor;
import static com.bratatix.tpvand2.AppUtils.applyButtonLayout;
import static com.bratatix.tpvand2.AppUtils.applyViewStateText;
import static com.bratatix.tpvand2.AppUtils.applyWindowBackground;
import static com.bratatix.tpvand2.AppUtils.clearMatrix;
import static com.bratatix.tpvand2.AppUtils.csvContains;
import static com.bratatix.tpvand2.AppUtils.setGroupEnabled;
import static com.bratatix.tpvand2.AppUtils.styleView;
import static app.ui.ToastUtils.showToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.ResultSet;

public class fcobros extends Activity {

    /**
     * Static theme colours, shared by all instances and overwritten on each onCreate.
     */
    private static int primaryColor;
    private static int textColor;
    private static int listColor;
    private static int buttonColor;
    private static int buttonTextColor;
    private static int accentColor;

    private ListView formasList;
    private Button nuevaButton;
    private Button borrarButton;
    private Button salirButton;

    /**
     * Columns per row: 0 and 1 set to "0", 2 ID, 3 code, 4 name, 5 type, 6 account, 7 number. The
     * matrix is static, so it is shared across instances. It starts at 100 rows and doubles when
     * full.
     */
    static String formasData[][] = new String[100][9];
    /**
     * Column name used directly in ORDER BY; only NUMERO and NOMBRE are ever assigned.
     */
    private String sortColumn = "NUMERO";
    Integer formasCount = 0;
    private String errorText;
    
    static Database database;

    
    /**
     * Clears formasData, then copies in every payment method ordered by sortColumn. In simplified
     * or limited mode, types 1, 2 and 3 are left out.
     */
    final void reloadFormas(String sync_data, String sync_cuenta) {

        String query = "";
        formasData = clearMatrix(formasData);
        Integer n = 0;
        ResultSet rs = null;

        try {

            // The count is reset first, so a failing query leaves it at 0 rather than at the
            // previous count.
            formasCount = 0;
        	
            // The always-true 1=1 lets the optional tipo filter be appended with a leading and.
            query = "SELECT * from fcobros where 1=1 " + (database.simplifiedMode || database.limitedMode ? " and tipo not in (1,2,3) " : "") + " ORDER BY " + sortColumn;

            rs = database.query(query);
            while (rs.next()) {
                // Example: when row n = 100 arrives in a 100-row matrix, a cleared 200-row matrix
                // is allocated and the 100 filled rows are copied into it, so capacity doubles
                // instead of overflowing.
                if (n >= formasData.length) {
                    String[][] grown = clearMatrix(new String[formasData.length * 2][9]);
                    System.arraycopy(formasData, 0, grown, 0, formasData.length);
                    formasData = grown;
                }
                formasData[n][0] = "0";
                formasData[n][1] = "0";
                formasData[n][2] = rs.getString("ID");
                formasData[n][3] = rs.getString("CODIGO");
                formasData[n][4] = rs.getString("NOMBRE");
                formasData[n][5] = rs.getString("TIPO");
                formasData[n][6] = rs.getString("CUENTA");
                formasData[n][7] = rs.getString("NUMERO");

                n += 1;
            }

            rs.close();
            // The count is set only after every row is copied, just before the adapter is told to
            // redraw.
            formasCount = n;

            ((BaseAdapter) formasList.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
        	// Closes the cursor on failure too. Errors from closing are ignored so the toast is
        	// still shown.
        	try { if (rs != null) rs.close(); } catch (Exception ignored) { }
        	errorText = e.toString();
        	showToast("3334cdd " + errorText);
        }
    }

    /**
     * Shows a non-cancelable yes/no dialog whose title is optional. Both answers are handled only
     * by the listeners given this activity.
     */
    public void showConfirmDialog(String title, CharSequence message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);

        if (title != null) dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setPositiveButton("SI", new FcobrosConfirmYesListener(this));
        dialog.setNegativeButton("NO", new FcobrosConfirmNoListener(this));
        dialog.show();
    }

    /**
     * Item 1 sorts by name and item 2 by number, each reloading at once. Any other id changes
     * nothing, and true is returned in every case.
     */
    public boolean onSortMenuItem(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case 1:
                sortColumn = "NOMBRE";
                reloadFormas("", "");
                return true;
            case 2:
                sortColumn = "NUMERO";
                reloadFormas("", "");
                return true;

        }

        return true;
    }

    public void showSortMenu() {
        // The item ids 1 and 2 here must match the cases in onSortMenuItem.
        OptionsMenuDialog dlg = new OptionsMenuDialog(this, this::onSortMenuItem);

        dlg
          .add(Menu.NONE, 1, Menu.NONE, "ORDENAR POR NOMBRE")
          .setIcon(R.drawable.ordenalfabetico);

        dlg
          .add(Menu.NONE, 2, Menu.NONE, "ORDENAR POR NUMERO")
          .setIcon(R.drawable.ordennumero);

        dlg.show();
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

        setContentView(R.layout.ffcobros);

        // A new Database replaces the static one, and formasData is cleared before the adapter is
        // attached and the first reload runs.
        database = new Database(this);
        formasData = clearMatrix(formasData);

        formasList = (ListView) findViewById(R.id.list_cuenta);
        // The adapter must be set before reloadFormas, which casts getAdapter() to BaseAdapter to
        // notify it.
        FcobrosAdapter adapter = new FcobrosAdapter(this, this);
        formasList.setAdapter(adapter);
        formasList.setOnItemClickListener(new FcobrosItemClickListener(this));
        
        Button showMenuButton = (Button) findViewById(R.id.showMenuButton);
        showMenuButton.setOnClickListener(new FcobrosMenuClickListener(this));        
        salirButton = (Button)findViewById(R.id.Button_salir);
        salirButton.setOnClickListener(new FcobrosSalirClickListener(this));
        borrarButton = (Button)findViewById(R.id.button_borrar);
        borrarButton.setOnClickListener(new FcobrosBorrarClickListener(this));
        nuevaButton = (Button)findViewById(R.id.button_nueva);
        nuevaButton.setOnClickListener(new FcobrosNuevaClickListener(this));
        
        reloadFormas("","");
        
        // Each bottom button gets the ScreenMetrics row height and medium font, rounded to pixels,
        // with fixed 4, 2, 6, 2 padding.
        borrarButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
        borrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
        borrarButton.setPadding(4, 2, 6, 2);
        nuevaButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
        nuevaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
        nuevaButton.setPadding(4, 2, 6, 2);
        showMenuButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
        showMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
        showMenuButton.setPadding(4, 2, 6, 2);
        salirButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
        salirButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
        salirButton.setPadding(4, 2, 6, 2);
        
        ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0); 
        setGroupEnabled(rootView, true);

        TextView tv = (TextView)findViewById(R.id.TextView01);
        tv.setBackgroundColor(textColor);
        
        formasList.setBackgroundColor(listColor);
        formasList.setCacheColorHint(listColor);
        
        ViewGroup ll = (ViewGroup)findViewById(R.id.ly_inferior);
        applyButtonLayout(ll, (int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight), (int)Math.round(ScreenMetrics.fontMedium), true, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);        
        
        ll = (LinearLayout)findViewById(R.id.ly_inferior);
        ll.setBackgroundColor(textColor);
        
        rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (database.customTheme)
        	applyBackgroundAndTextColor(rootView, true, textColor, buttonTextColor);
        else
        	setGroupEnabled(rootView, true);
        
        // When the configured button type is in this list, the delete button gets the delete
        // colour with white text.
        if (csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.stringValue()))
        {
        	borrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
        	borrarButton.setTextColor(Color.WHITE);
        }
        
        styleView((TextView)findViewById(R.id.TextView01), "" + textColor);
		applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior), "" + textColor);

        // The branding checks run last and in this order, so partner branding overrides the brand
        // colour, which overrides the button-type style.
        if (Branding.brandColors)
    		borrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), Color.WHITE, null, null));
    	
    	if (pendientes.partnerBranding)
    		borrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos), Color.WHITE, null, null));
    }

    
    /**
     * Only request code 0 reloads the list, whatever the result code; any other request code is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0:
                reloadFormas("", "");
                break;
        }
    }
}
