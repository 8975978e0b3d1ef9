/*
 * Activity that edits one row of the objetos table: its name, number, the values IZQ, ARR, ANCHO
 * and ALTO, an image path and a label colour. onCreate reads the id_mesa extra and loads that row
 * into the form; when the id is "0", it inserts a blank row and loads that instead. It also reads
 * all rows into rows. Saving writes the form back with one UPDATE keyed by mesaId, and every form
 * value placed into SQL passes through quoteSql first. Picked images arrive in onActivityResult
 * under codes 100 or 101 and fill the path field and the preview.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

import app.ui.ToastUtils;

import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;

import java.lang.reflect.Array;
import java.sql.ResultSet;

public class objetos extends Activity {
    /**
     * Theme colours are filled in onCreate from ConstantTable, then replaced by the Database
     * custom colours when customColors is set.
     */
    private static int themeBackgroundColor;
    private static int themeAccentColor;
    private static int themeButtonColor;
    private static int themeBorderColor;
    private static int themeHeaderColor;
    private static int themeTextColor;
    /**
     * Replaced with a new Database bound to this activity on every onCreate.
     */
    static Database database;
    private Button btnSave;
    private Button btnNew;
    private Button btnClose;
    /**
     * Text of the last error caught while loading, saving, creating or setting up the table.
     */
    private String lastError;
    private EditText nameEdit;
    private EditText numberEdit;
    ImageView imageView;
    private Button btnImage;
    EditText imagePathEdit;
    private Button btnColor;
    EditText colorEdit;
    private Button btnDelete;
    /**
     * Each position value is edited through a pair of views, an ET_ field and an sp_ view;
     * AppUtils.setInputText and getFieldText take the pair together.
     */
    private View[] izqViews;
    private View[] arrViews;
    private View[] anchoViews;
    private View[] altoViews;
    /**
     * ID of the row being edited; "0" means there is no row yet, which makes onCreate insert one.
     */
    String mesaId = "0";
    /**
     * Starts as one empty 1x5 row so the array is never null; loadObjetos replaces it with one row
     * per table entry.
     */
    private String[][] rows = ((String[][]) Array.newInstance(String.class, new int[]{1, 5}));

    // Doubles single quotes so text can be placed inside an SQL string literal
    private static String quoteSql(String text) {
        // Example: it's becomes it''s, which stays inside the quotes as one literal.
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Fills the form from the row whose ID equals mesaId; when no row matches, the fields keep
     * their current text.
     */
    private void loadObjeto() {
        ResultSet rs = null;
        try {
            rs = Database.query("SELECT * from objetos where ID='" + quoteSql(this.mesaId) + "'");
            if (rs.first()) {
                this.nameEdit.setText(rs.getString("NOMBRE"));
                this.numberEdit.setText(rs.getString("NUMERO"));
                AppUtils.setInputText(rs.getString("IZQ"), this.izqViews);
                AppUtils.setInputText(rs.getString("ARR"), this.arrViews);
                AppUtils.setInputText(rs.getString("ANCHO"), this.anchoViews);
                AppUtils.setInputText(rs.getString("ALTO"), this.altoViews);
                this.imagePathEdit.setText(rs.getString("IMAGEN"));
                this.colorEdit.setText(rs.getString("COLORETI"));
                try {
                    // The text is applied as a colour only when it parses as a decimal int;
                    // otherwise the exception is swallowed and the background stays as it was.
                    this.colorEdit.setBackgroundColor(Integer.parseInt(rs.getString("COLORETI")));
                } catch (Exception e) {
                }
                String path = rs.getString("IMAGEN");
                // A null or empty IMAGEN keeps whatever image the view already shows; otherwise
                // the stored text goes through resolveImagePath before decoding.
                if (!(path == null || path.equals(""))) {
                    this.imageView.setImageBitmap(BitmapFactory.decodeFile(AppUtils.resolveImagePath(path)));
                }
            }
            if (!rs.isClosed()) {
                rs.close();
            }
        } catch (Exception e) {
            // Any failure, including a null result set, is recorded in lastError and shown in a
            // toast.
            this.lastError = e.toString();
            ToastUtils.showToast("3334cdd " + this.lastError);
        } finally {
            try {
                // This closes the set again if the normal path did not, for example when an
                // exception was thrown part way through.
                if (rs != null && !rs.isClosed()) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads every row in ID order in two passes. The first pass only counts, so the array can be
     * sized before filling; the second fills columns ID, NOMBRE, NUMERO, IZQ and ARR. Three rows
     * give a 3x5 array.
     */
    private void loadObjetos() {
        try {
            ResultSet rs = Database.query("SELECT ID, NOMBRE, NUMERO, IZQ, ARR from objetos ORDER BY ID");
            Integer count = 0;
            while (rs.next()) {
                count = count.intValue() + 1;
            }
            rs.close();
            this.rows = (String[][]) Array.newInstance(String.class, new int[]{count.intValue(), 5});
            ResultSet rs2 = Database.query("SELECT ID, NOMBRE, NUMERO, IZQ, ARR from objetos ORDER BY ID");
            Integer row = 0;
            while (rs2.next()) {
                this.rows[row.intValue()][0] = rs2.getString("ID");
                this.rows[row.intValue()][1] = rs2.getString("NOMBRE");
                this.rows[row.intValue()][2] = rs2.getString("NUMERO");
                this.rows[row.intValue()][3] = rs2.getString("IZQ");
                this.rows[row.intValue()][4] = rs2.getString("ARR");
                row = row.intValue() + 1;
            }
            if (!rs2.isClosed()) {
                rs2.close();
            }
        } catch (Exception e) {
            // A failure is only toasted; if it happened after resizing, rows keeps the partly
            // filled new array.
            ToastUtils.showToast("FAM 4511 " + e.toString());
        }
    }

    /**
     * Writes every form field back to the row with ID mesaId in one UPDATE, each value passed
     * through quoteSql, with the position values read from the view pairs by getFieldText. Errors
     * go to lastError and to a toast.
     */
    final void saveObjeto(String ss) {
        try {
            this.nameEdit.getText().toString();
            Database.execute("UPDATE objetos set NOMBRE='" + quoteSql(this.nameEdit.getText().toString()) + "',IZQ='" + quoteSql(AppUtils.getFieldText(this.izqViews)) + "',ARR='" + quoteSql(AppUtils.getFieldText(this.arrViews)) + "',ANCHO='" + quoteSql(AppUtils.getFieldText(this.anchoViews)) + "',ALTO='" + quoteSql(AppUtils.getFieldText(this.altoViews)) + "',NOMBRE='" + quoteSql(this.nameEdit.getText().toString()) + "',IMAGEN='" + quoteSql(this.imagePathEdit.getText().toString()) + "',COLORETI='" + quoteSql(this.colorEdit.getText().toString()) + "',NUMERO='" + quoteSql(this.numberEdit.getText().toString()) + "' WHERE ID='" + quoteSql(this.mesaId) + "'");
        } catch (Exception e) {
            String message = "Error asas" + e.toString();
            this.lastError = message;
            ToastUtils.showToast(message);
        }
    }

    /**
     * Inserts a blank row with an empty NOMBRE and NUMERO 0, takes the id that Database.insert
     * returns as mesaId, then reloads the form from that row. If the insert throws, mesaId is left
     * unchanged.
     */
    final void createObjeto() {
        try {
            this.mesaId = Database.insert("INSERT INTO objetos (NOMBRE, NUMERO)  values ('','0')");
            loadObjeto();
        } catch (Exception e) {
            String message = "Error nuevo" + e.toString();
            this.lastError = message;
            ToastUtils.showToast(message);
        }
    }

    /**
     * Shows a non-cancelable SI/NO question, so it can only be left through a button; the title is
     * set only when section is not null, and SI runs ObjetoConfirmYesListener.
     */
    final void showConfirmDialog(String section, CharSequence message) {
        AlertDialog.Builder puAlert = new AlertDialog.Builder(this);
        puAlert.setCancelable(false);
        if (section != null) {
            puAlert.setTitle(section);
        }
        puAlert.setMessage(message);
        puAlert.setPositiveButton("SI", new ObjetoConfirmYesListener(this));
        puAlert.setNegativeButton("NO", new ObjetoConfirmNoListener(this));
        puAlert.setNegativeButton("NO", null);
        puAlert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imagePath;
        // Codes 100 and 101 both return a picked image.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK, data must be non-null because getData is called on it; a null
                // path from FileUtils2.getPath leaves the form as it was.
                String path = FileUtils2.getPath(this, data.getData());
                if (path != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // The bitmap is decoded from the full path, but the field stores the
                    // stripImagePath form, which loadObjeto later passes through resolveImagePath.
                    this.imagePathEdit.setText(AppUtils.stripImagePath(path));
                    this.imageView.setImageBitmap(bitmap);
                }
            }
        }
        if (requestCode == 101 && resultCode == RESULT_OK && (imagePath = FileUtils2.getPath(this, data.getData())) != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            this.imagePathEdit.setText(AppUtils.stripImagePath(imagePath));
            this.imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window theme is applied before setContentView, and the six colour fields are set
        // before any view is styled with them.
        if (Database.customColors) {
            AppUtils.applyActivityTheme(this);
        } else {
            AppUtils.applyWindowBackground(this);
        }
        themeBackgroundColor = ConstantTable.mainColor.getInt();
        themeAccentColor = ConstantTable.secondaryColor.getInt();
        themeBorderColor = ConstantTable.listColor.getInt();
        themeButtonColor = ConstantTable.mainTextColor.getInt();
        themeHeaderColor = ConstantTable.secondaryTextColor.getInt();
        themeTextColor = ConstantTable.listTextColor.getInt();
        // When custom colours are enabled, they override all six values taken from ConstantTable.
        if (Database.customColors) {
            themeBackgroundColor = Database.customMainColor;
            themeAccentColor = Database.customSecondaryColor;
            themeBorderColor = Database.customListColor;
            themeButtonColor = Database.customMainTextColor;
            themeHeaderColor = Database.customSecondaryTextColor;
            themeTextColor = Database.customListTextColor;
        }
        setContentView(R.layout.fobjetos);
        database = new Database(this);
        // The id_mesa extra is required: with no extras, getExtras returns null and this line
        // throws.
        this.mesaId = getIntent().getExtras().getString("id_mesa");
        this.nameEdit = (EditText)findViewById(R.id.ET_DESCRIPCION);
        this.numberEdit = (EditText)findViewById(R.id.ET_NUMERO);
        this.imageView = (ImageView)findViewById(R.id.imageView1);
        this.imagePathEdit = (EditText)findViewById(R.id.ET_IMAGEN);
        this.colorEdit = (EditText)findViewById(R.id.ET_COLOR);
        // Each pair lists the ET_ field first and then the sp_ view, the order that setInputText
        // and getFieldText receive.
        this.izqViews = new View[]{findViewById(R.id.ET_IZQ), findViewById(R.id.sp_IZQ)};
        this.arrViews = new View[]{findViewById(R.id.ET_ARR), findViewById(R.id.sp_ARR)};
        this.anchoViews = new View[]{findViewById(R.id.ET_ANCHO), findViewById(R.id.sp_ANCHO)};
        this.altoViews = new View[]{findViewById(R.id.ET_ALTO), findViewById(R.id.sp_ALTO)};
        if (Database.customColors) {
            configureLayout();
        }
        try {
            // An existing row is loaded only for a non-zero id; "0" is handled further down by
            // createObjeto, once the list has been read.
            if (!this.mesaId.equals("0")) {
                loadObjeto();
            }
        } catch (Exception e) {
            // The table could not be read: recreate it
            Database.executeRaw("DROP TABLE objetos");
            Database.executeRaw("CREATE TABLE objetos (ID INTEGER PRIMARY KEY,NOMBRE TEXT,NUMERO INTEGER,IMAGEN TEXT,SALA INTEGER,IZQ INTEGER,ARR INTEGER,ESTADO CHAR(1),TIPO INTEGER,IMAGEN_OCU TEXT,IMAGEN_POS TEXT,COLORETI TEXT)");
        }
        try {
            // Creates a server-side table shaped like mesas; any failure, for example because the
            // table already exists, only goes to lastError.
            Database.execute("CREATE TABLE objetos LIKE mesas");
        } catch (Exception xe) {
            this.lastError = xe.toString();
        }
        // The list is read before a new row is created, so rows does not contain a row that
        // createObjeto adds just below.
        loadObjetos();
        if (this.mesaId.equals("0")) {
            createObjeto();
        }
        this.btnColor = (Button)findViewById(R.id.button_color);
        // Each button gets its own listener class holding this activity, and the button's action
        // lives in that class.
        this.btnColor.setOnClickListener(new ObjetoColorClickListener(this));
        this.btnDelete = (Button)findViewById(R.id.Button_borrar);
        this.btnDelete.setOnClickListener(new ObjetoDeleteClickListener(this));
        this.btnClose = (Button)findViewById(R.id.button_cerrar);
        this.btnClose.setOnClickListener(new ObjetoCloseClickListener(this));
        this.btnSave = (Button)findViewById(R.id.button_guardar);
        this.btnSave.setOnClickListener(new ObjetoSaveClickListener(this));
        this.btnNew = (Button)findViewById(R.id.button_nuevo);
        this.btnNew.setOnClickListener(new ObjetoNewClickListener(this));
        this.btnImage = (Button)findViewById(R.id.button_imagen);
        this.btnImage.setOnClickListener(new ObjetosPickImageClickListener(this));
        // v is the layout's root, the first child of the content frame; it is recoloured when
        // custom colours are on and otherwise only enabled.
        ViewGroup v = (ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (Database.customColors) {
            AppUtils.applyBackgroundAndTextColor(v, true, themeAccentColor, themeHeaderColor);
        } else {
            AppUtils.setGroupEnabled(v, true);
        }
        ((LinearLayout) findViewById(R.id.ly_inferior)).setBackgroundColor(themeAccentColor);
        ((TextView) findViewById(R.id.TextView01)).setBackgroundColor(themeAccentColor);
        // Every bottom button gets the screen-derived width, height and font size, each rounded,
        // and a margin of half pendientes.buttonMargin on all four sides; a margin of 9 gives 4 by
        // integer division.
        AppUtils.applyButtonLayout((ViewGroup) findViewById(R.id.ly_inferior), (int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight), (int)Math.round(ScreenMetrics.fontMedium), true, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2);
        this.btnSave.setTextColor(Color.WHITE);
        this.btnDelete.setTextColor(Color.WHITE);
        // For the button types listed, save and delete get their own resource colours and the
        // image button the theme colours; the two build checks below run later, so their colours
        // replace these.
        if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getString())) {
            this.btnSave.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), -1, null, null));
            this.btnDelete.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), -1, null, null));
            this.btnDelete.setTextColor(Color.WHITE);
            this.btnImage.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(themeAccentColor, themeButtonColor, null, null));
        }
        // The accent colour is passed as its decimal string, for example -16777216 for opaque
        // black.
        AppUtils.styleView((TextView) findViewById(R.id.TextView01), themeAccentColor+"");
        AppUtils.applyViewStateText((LinearLayout) findViewById(R.id.ly_inferior), themeAccentColor+"");
        if (BuildFlags.loomis) {
            this.btnSave.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis), -1, null, null));
            this.btnDelete.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), -1, null, null));
        }
        if (pendientes.isEasypos) {
            this.btnSave.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos), -1, null, null));
            this.btnDelete.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos), -1, null, null));
        }
    }

    /**
     * Called from onCreate only when custom colours are on.
     */
    private void configureLayout() {
        AppUtils.applyBetaVisibility((ViewGroup)findViewById(R.id.LinearLayout02));
    }
}
