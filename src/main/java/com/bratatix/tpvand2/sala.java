/*
 * Edits one row of the zonas table (a sales zone) in a form, and saves it back with an UPDATE
 * keyed on salaId. onCreate wires the views and fills the type, tax and warehouse spinners. It
 * then loads the tax table into ivaTable before the row itself, because loadSala picks the tax
 * spinner position by matching the row's TIVA code against that table. When opened with id "0",
 * createSala inserts a blank row and loads it instead. After a successful save salaId takes the
 * edited id, since the id column itself is editable. The static colour fields set in onCreate feed
 * the button-styling helpers, and button clicks go to listener objects that receive this activity.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import app.model.ConstantTable;
import app.model.Warehouse;

import app.ui.ScreenUtils;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import app.ui3.DrawableFactory;

public class sala extends Activity {
	/**
	 * Id of the zone being edited, as text. "0" means a new zone must be created. Every SELECT and
	 * UPDATE here is keyed on it.
	 */
	String salaId = "0";
	EditText colorField;
	private EditText ticketPrinterField, receiptPrinterField, invoicePrinterField;
	private EditText cobrarSiempreField, descripcionField, numeroField, ordenField;
	EditText imagenField;
	private EditText tarifaField, tf1Field, tf2Field, tf3Field, tf4Field;
	private Spinner tipoSpinner, ivaSpinner, almacenSpinner;
	private LinearLayout almacenLayout;
	private ArrayAdapter ivaAdapter;
	private CheckBox obligatorioCheckBox;
	private Button colorButton;
	private List<Warehouse> almacenes;
	/**
	 * Opened in onCreate and closed in onDestroy; the queries themselves go through static
	 * Database methods.
	 */
	static Database database;
	private String lastError;
	ImageView  imageView;
	Button page1Button;
	Button page2Button;
	Button page3Button;
	/**
	 * Filled on every onCreate, first from ConstantTable and then replaced wholesale by Database's
	 * custom colours when customColors is set.
	 */
	private static int backgroundColor;        static int mainColor;          private static int colorAccent;          private static int textColor;        static int buttonTextColor;   private static int colorExtra;
	/**
	 * Each row is {ID, DESCRIPCIO, CODIGO, TIPO}, and row 0 is blank so the spinner offers an
	 * empty choice. This 1x4 placeholder holds nulls until loadIvas replaces it.
	 */
	private String[][] ivaTable = new String[1][4];

    // Escapes a value for use inside a single-quoted MySQL string literal
    private static String escapeSql(String value) {
        // Backslashes are doubled and single quotes doubled, so a\b's becomes a\\b''s inside
        // '...'. A null argument is returned as null.
        if (value == null) return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

	/**
	 * Fills every form control from the zone row whose id is salaId, limited to tipo below 10. If
	 * no row matches, the fields keep their current contents. Any exception is stored in lastError
	 * and shown as a toast, and then the result set is not closed.
	 */
	private void loadSala() {
        try {
            String query="SELECT * from zonas where tipo<10 and id='" + escapeSql(salaId) + "'";
            ResultSet resultSet = Database.query(query);

            if(resultSet.next()) {
                int index=0;
                // Searches the CODIGO column for the row's TIVA. A NULL TIVA becomes "", which
                // matches blank row 0, and no match also leaves index 0. The index works as a
                // spinner position because onCreate adds ivaTable descriptions to ivaAdapter in
                // row order.
                for (int i=0;i<ivaTable.length;i++)
                    if (PrinterHelper.nullToEmpty(resultSet.getString("TIVA")).equals(ivaTable[i][2]) ) {index=i;break;}
                ivaSpinner.setSelection(index);
                cobrarSiempreField.setText(resultSet.getString("COBRARSIEMPRE"));
                descripcionField.setText(resultSet.getString("nombre"));
                numeroField.setText(resultSet.getString("id"));
                imagenField.setText(resultSet.getString("imagen"));
                ordenField.setText(resultSet.getString("CODIGO"));
                tarifaField.setText(resultSet.getString("TARIFA"));
                tf1Field.setText(resultSet.getString("TF1"));
                tf2Field.setText(resultSet.getString("TF2"));
                tf3Field.setText(resultSet.getString("TF3"));
                tf4Field.setText(resultSet.getString("TF4"));
                // Stored types below 4 select that spinner position directly. For example, TIPO
                // "1" selects "1 - CON MAPA MESAS", while a stored 7 falls back to position 0.
                if (PrinterHelper.parseIntOrZero(resultSet.getString("TIPO"))<4) {

                    tipoSpinner.setSelection(PrinterHelper.parseIntOrZero(resultSet.getString("TIPO")));
                } else {
                    tipoSpinner.setSelection(0);
                }
                colorField.setText(resultSet.getString("COLORF"));
                // A converted colour starting with "-" is read as a signed decimal ARGB int, so
                // "-16777216" gives 0xFF000000, opaque black. Anything else goes to
                // Color.parseColor, for example "#FF0000". Null, empty or unparsable values throw
                // inside the try and leave the background unchanged.
                String color = PrinterHelper.convertColorName(resultSet.getString("COLORF"));
                try	{
                    String firstChar=color.substring(0, 1);
                    if (firstChar.equals("-")) colorField.setBackgroundColor(Integer.parseInt(color)); else colorField.setBackgroundColor (Color.parseColor(color));
                } catch (Exception e) {}
                // Only the exact value "1" checks the box, and simplified mode always forces it
                // unchecked.
                obligatorioCheckBox.setChecked(PrinterHelper.nullOrEmptyToZero(resultSet.getString("OBLIG_COMENSALES")).equals("1"));
                if (Database.simplifiedMode) obligatorioCheckBox.setChecked(false);

                // The stored value is a short image reference that resolveImagePath turns into a
                // file path. decodeFile yields null for an unreadable file, which clears the image
                // view.
                String imageLocation = resultSet.getString("imagen");
                if (imageLocation != null && !imageLocation.equals(""))	{
                    Bitmap bm = BitmapFactory.decodeFile(PrinterHelper.resolveImagePath(imageLocation));
                    imageView.setImageBitmap(bm);
                }

                // JDBC getInt returns 0 for SQL NULL. When no warehouse has the stored id,
                // position 0 is used.
                final int almacenId = resultSet.getInt("ID_ALMACEN");
                int almacenPosition = 0;
                for (int i = 0; i < almacenes.size(); i++)	{
                    if (almacenes.get(i).getId() == almacenId)	{
                        almacenPosition = i;
                        break;
                    }
                }
                // Skipped for an empty warehouse list, where no position exists to select.
                if (almacenes.size() > 0) almacenSpinner.setSelection(almacenPosition);

                ticketPrinterField.setText(resultSet.getString("IMPRESORA_TICKETS"));
                receiptPrinterField.setText(resultSet.getString("IMPRESORA_COMPROBANTES"));
                invoicePrinterField.setText(resultSet.getString("IMPRESORA_FACTURAS"));

            }

            resultSet.close();
        } catch (Exception e) {
            lastError = e.toString();
            ToastUtils.showToast("3334cdd " + lastError);
        }
    }

    /**
     * Simple one-button message dialog. Its OK press is handled by SalaMessageOkListener.
     */
    private void showDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new SalaMessageOkListener(this));
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
    }

    /**
     * Counts the rows first, then rewinds with beforeFirst and copies them. That requires a
     * scrollable result set. For example, three tax rows give a 4x4 table whose row 0 is blank. On
     * an exception, ivaTable may be left as the old table or a partly filled new one.
     */
    private void loadIvas() {
        try {
            String query="SELECT * from ivas ORDER BY DESCRIPCIO";
            ResultSet resultSet = Database.query(query);
            Integer n = 0;
            while(resultSet.next()) n++;
            ivaTable = new String[n + 1][4];
            resultSet.beforeFirst();
            ivaTable[0][0] = "";
            ivaTable[0][1] = "";
            ivaTable[0][2] = "";
            ivaTable[0][3] = "";
            int i = 1;
            while(resultSet.next()) {
                ivaTable[i][0] = resultSet.getString("ID");
                ivaTable[i][1] = PrinterHelper.nullToEmpty(resultSet.getString("DESCRIPCIO"));
                ivaTable[i][2] = resultSet.getString("CODIGO");
                ivaTable[i][3] = resultSet.getString("TIPO");
                i++;
            }
            resultSet.close();
        } catch (Exception e) {
            ToastUtils.showToast("IVAS 4511 " + e.toString());
        }
    }

    /**
     * Writes every form field back to the zone row. Text values pass through escapeSql, and the
     * row is located by the id it had before this save.
     */
    final void saveSala() {
        String obligComensales = (obligatorioCheckBox.isChecked() ? "1" : "0");
        String almacenId = "";
        // The warehouse id goes into the SQL unquoted. The literal text null stores SQL NULL when
        // no warehouses are listed.
        if (almacenes.size() > 0) almacenId = "" + almacenes.get(almacenSpinner.getSelectedItemPosition()).getId(); else almacenId = "null";
        String ivaCode = "";
        // Maps the selected description back to its CODIGO. The blank entry maps to "", and if two
        // descriptions are equal the later row's code wins.
        for (int i = 0; i < ivaTable.length; i++){
            if (ivaSpinner.getSelectedItem().toString().equals(ivaTable[i][1])) ivaCode = ivaTable[i][2];
        }
        try	{
            // The id "0" is rejected because onCreate treats "0" as a request to create a new
            // zone.
            if (PrinterHelper.nullToEmpty(numeroField.getText().toString()).equals("0")) {showDialog("Error", "La ID no puede ser 0"); return;}
            // The SET list includes id itself, so the zone can be renumbered while WHERE still
            // uses the old salaId. TIPO is stored as the type spinner's position.
            String query = "UPDATE zonas set "
                    +"OBLIG_COMENSALES='" + obligComensales + "'"
                    +",COBRARSIEMPRE='" + escapeSql(cobrarSiempreField.getText().toString()) + "'"
                    +",nombre='" + escapeSql(descripcionField.getText().toString()) + "'"
                    +",imagen='" + escapeSql(imagenField.getText().toString()) + "'"
                    +",tiva='" + escapeSql(ivaCode) + "'"
                    + ",TARIFA='" + escapeSql(tarifaField.getText().toString()) + "'"
                    + ",TF1='" + escapeSql(tf1Field.getText().toString()) + "',TF2='" + escapeSql(tf2Field.getText().toString()) + "',TF3='" + escapeSql(tf3Field.getText().toString()) + "',TF4='" + escapeSql(tf4Field.getText().toString()) + "'"
                    +",IMPRESORA_TICKETS='" + escapeSql(ticketPrinterField.getText().toString()) + "'"
                    +",IMPRESORA_COMPROBANTES='" + escapeSql(receiptPrinterField.getText().toString()) + "'"
                    +",IMPRESORA_FACTURAS='" + escapeSql(invoicePrinterField.getText().toString()) + "'"
                    +",TIPO='" + String.valueOf(tipoSpinner.getSelectedItemPosition()) + "'"
                    +",COLORF='" + escapeSql(colorField.getText().toString()) + "'"
                    +",CODIGO='" + escapeSql(ordenField.getText().toString()) + "'"

                    +",id='" + escapeSql(numeroField.getText().toString()) + "'"
                    +",id_almacen=" + almacenId
                    +" WHERE id='" + escapeSql(salaId) + "'";
            // Database.execute signals failure by returning the string "Error" and leaves the
            // message in Database.lastError.
            String result = Database.execute(query);
            // A "Duplicate" message means another zone already has the typed id. On success salaId
            // follows the new id, so later saves target the renamed row.
            if (result.equals("Error")) {
                if (Database.lastError.contains("Duplicate")) {
                    showDialog("Error", "Ya existe una sala con el ID especificado");
                }
                else showDialog("Error", Database.lastError);
            } else salaId = numeroField.getText().toString();
        }  catch (Exception e){
            ToastUtils.showToast(lastError = "Error asas" + e.toString());
        }
    }

    /**
     * Inserts an empty-named zone with a random 10-character hex id2. It takes the generated id
     * from Database.insert and then loads that row into the form.
     */
    final void createSala() {
        try {
            String query = "INSERT INTO zonas (NOMBRE, id2)  values ('',SUBSTRING(MD5(RAND()) FROM 1 FOR 10))";
            salaId = Database.insert(query);
            loadSala();
        } catch (Exception e)	{
            ToastUtils.showToast(lastError = "Error nuevo" + e.toString());
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the user has to answer. SI goes
     * to SalaConfirmYesListener.
     */
    final void confirmDelete(String title, CharSequence message) {
        Builder dialog = new Builder(this);
        dialog.setCancelable(false);
        if (title != null) dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("SI", new SalaConfirmYesListener(this));
        dialog.setNegativeButton("NO", new SalaConfirmNoListener(this));
        dialog.setNegativeButton("NO", null);
        dialog.show();
    }

    /**
     * Called only when custom colours are on. It applies the beta visibility rules to the main
     * page and attaches a popup to the tariff button that writes "1" to "5" into tarifaField.
     */
    private void setupTariffButton() {
        ViewGroup page = (ViewGroup) findViewById(R.id.LinearLayout02);
        PrinterHelper.applyBetaVisibility(page);
        PrinterHelper.setupPopupMenu(this, (Button)findViewById(R.id.BT_DESPLEGA_TARIFA_BT), tarifaField, new String[][]{
                {"Tarifa 1", "1"}, {"Tarifa 2", "2"}, {"Tarifa 3", "3"}, {"Tarifa 4", "4"}, {"Tarifa 5", "5"},
        });
    }

    /**
     * Gives the three page tabs 15dp side padding and 80% of the medium font size. A fontMedium of
     * 30 px, for example, gives 24 px text.
     */
    private void applyButtonSizes() {
        final int padding = ScreenUtils.dpToPx(15.0);
        final long fontSize = Math.round(ScreenMetrics.fontMedium * 0.8);
        page1Button.setPadding(padding, 0, padding, 0);
        page1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        page2Button.setPadding(padding, 0, padding, 0);
        page2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        page3Button.setPadding(padding, 0, padding, 0);
        page3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Resets all three tabs to the unselected look. onCreate then paints page1Button in mainColor
     * to mark it as the selected tab.
     */
    final void applyButtonStyles() {
        page1Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(backgroundColor, Color.WHITE, null, null, null, false));
        page2Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(backgroundColor, Color.WHITE, null, null, null, false));
        page3Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(backgroundColor, Color.WHITE, null, null, null, false));
        if (AppFlags.themedTextColors) {
            page1Button.setTextColor(textColor);
            page2Button.setTextColor(textColor);
            page3Button.setTextColor(textColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both image-pick results store the path in its stripped form, which loadSala later
        // expands with resolveImagePath. Only request 101 guards against a null path.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String path = FileUtils2.getPath(this, data.getData());
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeFile(path);
            imagenField.setText(PrinterHelper.stripImagePath(path));
            imageView.setImageBitmap(bitmap);
        }
        else if (requestCode == 101 && resultCode == RESULT_OK) {
            String path = FileUtils2.getPath(this, data.getData());
            if (path != null) {
                Bitmap bitmap = null;
                bitmap = BitmapFactory.decodeFile(path);
                imagenField.setText(PrinterHelper.stripImagePath(path));
                imageView.setImageBitmap(bitmap);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        PrinterHelper.applyActivityTheme(this);
        backgroundColor = ConstantTable.mainColor.intValue(); mainColor = ConstantTable.secondaryColor.intValue(); colorAccent = ConstantTable.listColor.intValue(); textColor = ConstantTable.mainTextColor.intValue(); buttonTextColor = ConstantTable.secondaryTextColor.intValue(); colorExtra=ConstantTable.listTextColor.intValue();
        if (Database.customColors) {backgroundColor = Database.customBackgroundColor; mainColor = Database.customMainColor;  colorAccent  = Database.customAccentColor; textColor = Database.customTextColor; buttonTextColor = Database.customButtonTextColor; colorExtra=Database.customExtraColor;}
        setContentView(R.layout.fsala);
        database = new Database(this);

        Bundle extras = getIntent().getExtras();
        // The caller must pass the "id_sala" extra. Without extras, getExtras returns null and
        // this line throws.
        salaId = extras.getString("id_sala");
        cobrarSiempreField=(EditText)findViewById(R.id.ET_COBRARSIEMPRE);
        descripcionField=(EditText)findViewById(R.id.ET_DESCRIPCION);
        numeroField=(EditText)findViewById(R.id.ET_NUMERO);
        imageView=(ImageView)findViewById(R.id.imageView1);
        imagenField=(EditText)findViewById(R.id.ET_IMAGEN);
        ordenField=(EditText)findViewById(R.id.ET_ORDEN);
        tarifaField=(EditText)findViewById(R.id.ET_TARIFA);
        tf1Field=(EditText)findViewById(R.id.ET_TF1); tf2Field=(EditText)findViewById(R.id.ET_TF2); tf3Field=(EditText)findViewById(R.id.ET_TF3); tf4Field=(EditText)findViewById(R.id.ET_TF4);
        tipoSpinner=(Spinner)findViewById(R.id.SP_TIPOZONA);
        colorField=(EditText)findViewById(R.id.ET_COLOR);
        obligatorioCheckBox=(CheckBox)findViewById(R.id.CHK_OBLIGATORIO_COMENSALES);
        ivaSpinner=(Spinner)findViewById(R.id.SP_IVA);
        ticketPrinterField=(EditText)findViewById(R.id.ET_IMPRESORA_TICKETS);
        receiptPrinterField=(EditText)findViewById(R.id.ET_IMPRESORA_COMPROBANTES);
        invoicePrinterField=(EditText)findViewById(R.id.ET_IMPRESORA_FACTURAS);

        // Item positions equal the stored TIPO values, which is how loadSala and saveSala convert
        // between them.
        ArrayAdapter<String> simple_adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        simple_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        simple_adapter.add("0 - TIPO BARRA");
        simple_adapter.add("1 - CON MAPA MESAS");
        // Simplified mode offers only types 0 and 1.
        if (Database.simplifiedMode==false) {
            simple_adapter.add("2 - SERVICIO A DOMICILIO");
            simple_adapter.add("3 - TAKE AWAY");
        }

        tipoSpinner.setAdapter(simple_adapter);
        TextView tittle = (TextView) findViewById(R.id.TextView01);
        ivaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        ivaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ivaSpinner.setAdapter(ivaAdapter);
        almacenLayout = (LinearLayout) findViewById(R.id.LY_ALMACEN);
        if (pendientes.warehousesEnabled == false) almacenLayout.setVisibility(View.GONE);
        almacenSpinner = (Spinner) findViewById(R.id.SP_ALMACEN);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        almacenes = new ArrayList<Warehouse>();
        try {
            // If the sale point id is not numeric or the lookup fails, the list stays empty and
            // the error is only logged.
            almacenes = Warehouse.findBySalePoint(Integer.parseInt(pendientes.salePointId));
        } catch (Exception e) {
            Log.d("salal343", e.getClass().getName() + ": " + e.getMessage());
        }

        for(Warehouse almacen : almacenes) {
            adapter.add(almacen.getName());
        }

        almacenSpinner.setAdapter(adapter);

        // Must run before loadSala, because that method matches against ivaTable and selects
        // positions in the adapter filled here.
        loadIvas();

        if (ivaTable != null)
            for (int i = 0; i < ivaTable.length; i++) {
                ivaAdapter.add(ivaTable[i][1]);
            }
        // Id "0" creates a new zone, and any other id loads the existing one.
        if (!salaId.equals("0")) loadSala();
        if (salaId.equals("0")) createSala();
        colorButton=(Button)findViewById(R.id.BT_COLOR);
        colorButton.setOnClickListener(new SalaColorClickListener(this));

        Button mDesign = (Button)findViewById(R.id.BT_DISENIO); mDesign.setOnClickListener(new SalaDesignClickListener(this));
        Button mDelete = (Button) findViewById(R.id.Button_borrar); mDelete.setOnClickListener(new SalaDeleteClickListener(this));
        Button mClose = (Button) findViewById(R.id.button_cerrar); mClose.setOnClickListener(new ConfirmClickListener(this));
        Button mSave = (Button) findViewById(R.id.button_guardar); mSave.setOnClickListener(new SalaSaveClickListener(this));
        Button mNew = (Button) findViewById(R.id.button_nuevo); mNew.setOnClickListener(new SalaNewClickListener(this));
        Button mImage = (Button) findViewById(R.id.button_imagen); mImage.setOnClickListener(new SalaImagePickListener(this));

        // A single LayoutParams object, with half the configured margin on each side, is shared by
        // all five action buttons.
        LayoutParams layoutParams = new LayoutParams((int)Math.round(ScreenMetrics.buttonWidth),(int)Math.round(ScreenMetrics.rowHeight));
        int margin = pendientes.buttonMargin; layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        mSave.setLayoutParams(layoutParams);
        mSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        mClose.setLayoutParams(layoutParams);
        mClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        mDelete.setLayoutParams(layoutParams);
        mDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        mDesign.setLayoutParams(layoutParams);
        mDesign.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        mNew.setLayoutParams(layoutParams);
        mNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        if (ConstantTable.shopModeActive.isEnabled()) tittle.setText("EDICION DE ZONA");
        // Simplified mode hides the tariff controls, the diner-count option and related sections,
        // and rewrites the type hint to mention only types 0 and 1.
        if (Database.simplifiedMode) {
            Button tarifaToggle = (Button) findViewById(R.id.BT_DESPLEGA_TARIFA_BT);
            LinearLayout lyTf = (LinearLayout) findViewById(R.id.LY_TARIFASGLOBALES); lyTf.setVisibility(View.GONE);
            tarifaField.setVisibility(View.GONE);
            TextView textTf = (TextView) findViewById(R.id.textView92); textTf.setVisibility(View.GONE);
            TextView textExt = (TextView) findViewById(R.id.textView376); textExt.setText ("0 Tipo Barra, 1 Con Mapa de Mesas)");
            obligatorioCheckBox.setVisibility(View.GONE);
            LinearLayout lyExt = (LinearLayout) findViewById(R.id.linearLayout50); lyExt.setVisibility(View.GONE);
            LinearLayout lySec = (LinearLayout) findViewById(R.id.ly_art_obligatorio);  lySec.setVisibility(View.GONE);
            tarifaToggle.setVisibility(View.GONE);
            tarifaToggle.setTag("");
        }

        // Each page listener receives its own section first, followed by the other two.
        final LinearLayout mainSection = (LinearLayout) findViewById(R.id.LY_PAGINA1);
        final LinearLayout taxSection = (LinearLayout) findViewById(R.id.LY_PAGINA2);
        final LinearLayout printersSection = (LinearLayout) findViewById(R.id.LY_PAGINA3);
        page1Button = (Button) findViewById(R.id.BT_PAGINA1);
        page1Button.setOnClickListener(new SalaPage1ClickListener(this, mainSection, taxSection, printersSection));
        page2Button = (Button) findViewById(R.id.BT_PAGINA2);
        page2Button.setOnClickListener(new SalaPage2ClickListener(this, taxSection, mainSection, printersSection));
        page3Button = (Button) findViewById(R.id.BT_PAGINA3);
        page3Button.setOnClickListener(new SalaPage3ClickListener(this, printersSection, taxSection, mainSection));

        // The printers tab is shown only when both per-zone printer flags are enabled.
        if (ConstantTable.IMPRESORAS_T_P_POR_ZONA.isEnabled() && ConstantTable.kitchenPrintByZone.isEnabled()) page3Button.setVisibility(View.VISIBLE);
        // The root is the layout inflated by setContentView, i.e. the first child of the content
        // frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (Database.customColors) PrinterHelper.applyBackgroundAndTextColor(root, true, mainColor, buttonTextColor); else PrinterHelper.setGroupEnabled(root, true);

        // The styled save, delete, image and colour buttons apply only to the button types in this
        // list.
        if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.stringValue())) {
            mSave.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null)); mSave.setTextColor(Color.WHITE);
            mDelete.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null)); mDelete.setTextColor(Color.WHITE);
            mImage.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(mainColor, textColor, null, null));
            colorButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(mainColor, textColor, null, null));
        }
        ((LinearLayout) findViewById(R.id.LinearLayout05)).setBackgroundColor(mainColor);
        ((LinearLayout) findViewById(R.id.ly_2)).setBackgroundColor (mainColor);
        ((LinearLayout) findViewById(R.id.ly_1)).setBackgroundColor(mainColor);
        ((TextView) findViewById(R.id.TextView01)).setBackgroundColor(mainColor);
        ((TextView) findViewById(R.id.textView203)).setBackgroundColor(backgroundColor);
        // Save and delete keep white text whatever theme branch ran above.
        mNew.setPadding(5, 5, 5, 5);mDesign.setPadding(5, 5, 5, 5);mSave.setPadding(5, 5, 5, 5);mClose.setPadding(5, 5, 5, 5);mDelete.setPadding(5, 5, 5, 5);
        mSave.setTextColor(Color.WHITE); mDelete.setTextColor(Color.WHITE);
        PrinterHelper.styleView(((TextView) findViewById(R.id.TextView01)), "" + mainColor);
        PrinterHelper.applyViewStateText(((LinearLayout) findViewById(R.id.LinearLayout05)), "" + mainColor) ;
        if (Database.customColors) {setupTariffButton();}
        applyButtonSizes();
        applyButtonStyles();
        // Marks page 1 as the initially selected tab, after applyButtonStyles has reset all three.
        page1Button.setBackgroundColor(mainColor);
        if (AppFlags.themedTextColors) page1Button.setTextColor(buttonTextColor);
        // These brand overrides run last, and the second wins if both flags are on.
        if (AppFlags.brandButtonColors) {mSave.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null)); mDelete.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), Color.WHITE, null, null));}
        if (pendientes.altBrandButtonColors) {mSave.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null)); mDelete.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos), Color.WHITE, null, null));}
    }

    /**
     * Closes the Database instance opened in onCreate.
     */
    @Override protected void onDestroy()	{
        super.onDestroy();
        database.close();
    }
}
