/*
 * Edits one combination group, stored as a row of art_grupos_combinacion plus its rows in
 * art_combinados, on a two-page Android screen. onCreate reads the group id from the launching
 * intent and creates a new group when that id is not all digits or is 0. recargarListas then runs
 * four queries that fill four String[][] fields, which the RowsAdapter subclasses read live. Page
 * one combines secondary articles or families under classification 1 or 2, and page two assigns
 * the group to main articles or families. Each row tap, bulk button, search keystroke, family
 * spinner change and classification toggle ends by reloading all four lists.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import app.migration.ParameterManager;
import app.migration.ThemeApplier;
import app.migration.ViewStyler;
import app.log.ErrorLog;
import app.model.ConstantTable;
import app.ui.AlertDialogUtils;
import app.ui.ScreenUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;
import app.util.ParseUtils2;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;

import db.ConnectionUtils;
import db.ResultSetUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class grupo_combinacion extends Activity {
	EditText buscarAsignacionRapida;
	Button botonPagina1;
	Button botonPagina2;
	/**
	 * Kept as a string because it is spliced straight into SQL; "0" means no group is loaded yet,
	 * and onCreate reduces it to digits only before any query uses it.
	 */
	private String idGrupo = "0";
	/**
	 * One placeholder row of four nulls until cargarFamilias replaces it with one row per family:
	 * [0] ID, [1] NOMBRE, [2] IMAGEN, [3] COLORLETRAS.
	 */
	String[][] familias = new String[1][4];
	/**
	 * Rows hold [0] the art_combinados row id, [1] the article name or "Familia: " plus a family
	 * name, and [2] the classification; they start empty, so the adapters report zero rows before
	 * the first load.
	 */
	String[][] combinadosAsignados = new String[0][0];
	/**
	 * Rows hold [0] the article id and [1] its description, for page one's available list.
	 */
	String[][] articulosDisponibles = new String[0][0];
	/**
	 * Rows hold [0] the art_combinados row id and [1] the article or family label, for page two's
	 * assigned list.
	 */
	String[][] asignacionAsignados = new String[0][0];
	/**
	 * Rows hold [0] the article id and [1] its description, for page two's available list.
	 */
	String[][] asignacionDisponibles = new String[0][0];
    private EditText descripcionField;
    private ListView listaArticulosDisponibles;
    private ListView listaArticulosAsignados;
    private LinearLayout layoutAsignados;
    private Spinner spinnerFamiliaCombinados;
    private EditText buscarArticulosCombinados;
    CheckBox checkClasificacion1;
    private CheckBox checkClasificacion2;
    private ListView listaAsignacionDisponibles;
    private ListView listaAsignacionAsignadas;
    private Spinner spinnerAsignacionFamilia;
    private static DatabaseHelper db;
    /**
     * These are static so the static nested PageClickListener can read them; each onCreate
     * overwrites them for all instances.
     */
    static int colorTab1, colorBoton, colorDegradado, colorFondo;
    private static int colorAsignados, colorTextoBoton;
    /**
     * Takes an art_combinados row id, which is what both "assigned" arrays keep in column 0, so
     * both pages use it to remove a row. Like every write here, it sends the same statement to
     * execute and to executeSecondary.
     */
    final void borrarCombinado(int id) {
        DatabaseHelper.execute("DELETE FROM art_combinados WHERE id = "+id);
        DatabaseHelper.executeSecondary("DELETE FROM art_combinados WHERE id = "+id);
    }
    /**
     * The result of SqlUtils.nullToEmpty is spliced without surrounding quotes, as in the LIKE
     * filters of recargarListas. Failures are shown as a toast and logged under A-GM-1 rather than
     * thrown.
     */
    final void guardarDescripcion() {
        try {
            String ins = "UPDATE art_grupos_combinacion set nombre="+SqlUtils.nullToEmpty(this.descripcionField .getText().toString())+" WHERE ID='"+idGrupo+"'";
            DatabaseHelper.execute(ins);
            // The row is passed to syncRecord through its own SELECT once the UPDATE has run, so
            // the synced data includes the new name.
            DatabaseHelper.syncRecord("SELECT * FROM art_grupos_combinacion WHERE id = "+idGrupo, "art_grupos_combinacion", true);
        } catch (Exception e5) {
            ToastUtils.showToast("Error asas2 en 1\n"+e5.toString());
            PrinterHelper.logException("A-GM-1", e5);
        }


    }
    /**
     * grupo_combinacion_ViewBinding binds this to both section titles. The body is empty, so
     * tapping either title changes nothing.
     */
    @OnClick({R.id.tv_combinaciones,R.id.TV_ASIGNACION_RAPIDA})
    void onHeaderClick(View v) {

    }
    /**
     * Keeps the two boxes opposite. For example, checking box 1 while box 2 is checked unchecks
     * box 2, whose listener sets box 1 to true. Box 1 is already true, so setChecked fires nothing
     * more and the chain stops, with the lists reloaded once by each listener.
     */
    private void onClasificacion1Changed(CompoundButton compoundButton, boolean checked) {
        checkClasificacion2.setChecked(!checked);
        recargarListas();

    }
    /**
     * The mirror of onClasificacion1Changed, so after any tap exactly one classification box is
     * checked.
     */
    private void onClasificacion2Changed(CompoundButton compoundButton, boolean checked) {
        checkClasificacion1.setChecked(!checked);
        recargarListas();
    }
    /**
     * On failure only a toast is shown and idGrupo stays "0", so onCreate then skips cargarGrupo.
     */
    private void crearGrupo() {
        try {
            String id = "NULL";
            // With auto-increment the literal NULL goes into the INSERT and the database picks the
            // id. Otherwise nextId supplies it before the insert.
            if (!pendientes.useAutoIncrement) {
                id = DatabaseHelper.nextId("id", "art_grupos_combinacion");
            }

            String ins = "INSERT INTO art_grupos_combinacion SET id = "+id+", nombre = '', ptosventa = "+ ParameterManager.getPuntoVentaId();
            String nuevoId = DatabaseHelper.insertReturningId(ins);
            // Only the auto-increment path takes the id returned by insertReturningId. The other
            // path already knows the id it inserted.
            if (pendientes.useAutoIncrement) idGrupo = nuevoId;
            else idGrupo = id;
            cargarGrupo();
        } catch (Exception e) {
            ToastUtils.showToast("Error nuevo"+e.toString());
        }
    }
    /**
     * Both page tabs get 15 dp of side padding and text at 80% of fontMedium; a fontMedium of 30
     * px, for example, gives 24 px.
     */
    private void ajustarBotones() {
        int pad = ScreenUtils.dpToPx(15.0);
        long seize = Math.round(ScreenMetrics.fontMedium * 0.8);
        botonPagina1.setPadding(pad, 0, pad, 0);
        botonPagina1.setTextSize(TypedValue.COMPLEX_UNIT_PX, seize);
        botonPagina2.setPadding(pad, 0, pad, 0);
        botonPagina2.setTextSize(TypedValue.COMPLEX_UNIT_PX, seize);
    }
    /**
     * Loads the group name into the description field, then fills the four lists. Any failure is
     * only shown as a toast.
     */
    private void cargarGrupo() {
        try {
            ResultSet xs = DatabaseHelper.query("SELECT * from art_grupos_combinacion where ID='"+idGrupo+"'");
            // If several rows match, the last one wins; if none match, the field keeps its text.
            while (xs.next()) {
                descripcionField.setText(xs.getString("nombre"));
            }
            xs.close();
            recargarListas();
        } catch (Exception e5) {
            ToastUtils.showToast("3334cdd_MY "+e5.toString());
        }


    }
    /**
     * Delete-then-insert keeps one row per group and family, whatever its classification. For
     * example, assigning family 7 as 1 and then as 2 leaves a single row with classification 2.
     */
    private void asignarFamilia(long familiaId, int clasificacion) {
        DatabaseHelper.execute("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_familia = " + familiaId);
        DatabaseHelper.executeSecondary("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_familia = " + familiaId);
        DatabaseHelper.execute("INSERT INTO art_combinados SET id_grupo_combinacion = " + idGrupo + ", id_familia = " + familiaId + ", clasificacion = " + clasificacion);
        // The secondary store receives the same row written in column-list form instead of INSERT
        // ... SET.
        DatabaseHelper.executeSecondary("INSERT INTO art_combinados (id_grupo_combinacion,id_familia,clasificacion) VALUES (" + idGrupo + "," + familiaId + "," + clasificacion + ")");
    }
    /**
     * The same replace pattern as asignarFamilia, keyed on id_familia_principal and without a
     * classification column.
     */
    private void asignarFamiliaPrincipal(long familiaId) {
        DatabaseHelper.execute("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_familia_principal = " + familiaId);
        DatabaseHelper.executeSecondary("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_familia_principal = " + familiaId);
        DatabaseHelper.execute("INSERT INTO art_combinados SET id_grupo_combinacion = " + idGrupo + ", id_familia_principal = " + familiaId );
        DatabaseHelper.executeSecondary("INSERT INTO art_combinados (id_grupo_combinacion,id_familia_principal) VALUES (" + idGrupo + "," + familiaId + ")");
    }
    /**
     * One row per group and secondary article; re-adding the article under the other
     * classification replaces its old row.
     */
    final void asignarArticuloSecundario(int articuloId, int clasificacion) {
        DatabaseHelper.execute("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_articulo_secundario = " + articuloId);
        DatabaseHelper.executeSecondary("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_articulo_secundario = " + articuloId);
        DatabaseHelper.execute("INSERT INTO art_combinados SET id_grupo_combinacion = " + idGrupo + ", id_articulo_secundario = " + articuloId + ", clasificacion = " + clasificacion);
        DatabaseHelper.executeSecondary("INSERT INTO art_combinados (id_grupo_combinacion,id_articulo_secundario,clasificacion) VALUES (" + idGrupo + "," + articuloId + "," + clasificacion + ")");
    }
    /**
     * One row per group and main article, with no classification, replaced the same way.
     */
    public void asignarArticuloPrincipal(int articuloId) {
        DatabaseHelper.execute("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_articulo_principal = " + articuloId);
        DatabaseHelper.executeSecondary("DELETE FROM art_combinados WHERE id_grupo_combinacion = "+idGrupo+" AND id_articulo_principal = " + articuloId);
        DatabaseHelper.execute("INSERT INTO art_combinados SET id_grupo_combinacion = " + idGrupo + ", id_articulo_principal = " + articuloId );
        DatabaseHelper.executeSecondary("INSERT INTO art_combinados (id_grupo_combinacion,id_articulo_principal) VALUES (" + idGrupo + "," + articuloId + ")");
    }
    /**
     * Rebuilds all four arrays in a fixed order and notifies each list's adapter right after its
     * array is swapped. The checked classification, both search fields and both spinners feed the
     * queries.
     */
    final void recargarListas() {
        try {
            // While this constant is disabled, the method returns at once, so the arrays and lists
            // keep whatever they last showed.
            if (!ConstantTable.SCOMB202103.isEnabled()) { return; }
            int clasificacion = checkClasificacion1.isChecked() ? 1 : 2;
            // Selects page one's assigned rows: rows of this group that carry a secondary article
            // or a family and match the checked classification, with names from at011997 and
            // fa011997.
            ResultSet xs = DatabaseHelper.query("SELECT ac.*, art.id articulo_id,fa.nombre familia_nombre, art.descripcio articulo_nombre FROM art_combinados ac \n" +
                    "LEFT JOIN at011997 art ON (ac.id_articulo_secundario = art.id) \n" +
                    "LEFT JOIN fa011997 fa ON (ac.id_familia = fa.id) \n" +
                    "WHERE 1 \n" +
                    "AND ((ac.id_grupo_combinacion = "+idGrupo+" AND (ac.id_articulo_secundario IS NOT NULL || ac.id_familia IS NOT NULL))) \n" +
                    "AND ac.clasificacion = "+clasificacion+" \n" +
                    "ORDER BY art.descripcio, fa.nombre\n");
            // The loop fills rows from index 0 with next(), so countRows must leave the cursor
            // before the first row.
            combinadosAsignados = new String[ResultSetUtils.countRows(xs)][3];
            for (int i = 0; xs.next(); i++) {
                combinadosAsignados[i][0] = ""+xs.getInt("id");
                int articuloId = xs.getInt("articulo_id");
                // If the join finds no article, art.id is NULL: getInt returns 0 and wasNull makes
                // the label the family form.
                if (xs.wasNull()) combinadosAsignados[i][1] = "Familia: "+xs.getString("familia_nombre");
                else combinadosAsignados[i][1] = ""+xs.getString("articulo_nombre");
                combinadosAsignados[i][2] = ""+xs.getInt("clasificacion");
            }
            xs.close();
            ((BaseAdapter)listaArticulosAsignados.getAdapter()).notifyDataSetChanged();
            // An id of 0 from the spinner means no family filter, because the query below then
            // adds "OR (0=0)", which every article passes.
            long familiaId = spinnerFamiliaCombinados.getSelectedItemId();
            // The LEFT JOIN together with "ac.id IS NULL" keeps only articles with no secondary
            // row in this group under either classification. It also drops blocked articles and
            // those whose description does not contain the search text.
            xs = DatabaseHelper.query("SELECT art.id, art.descripcio "+
                    " FROM at011997 art "+
                    " LEFT JOIN art_combinados ac ON (ac.id_grupo_combinacion = "+idGrupo+" AND ac.id_articulo_secundario = art.id)  " +
                    "WHERE 1 AND ac.id IS NULL "+
                    " AND art.bloqueo = 0 AND art.descripcio LIKE "+SqlUtils.nullToEmpty("%"+ConnectionUtils.escapeLikeValue(buscarArticulosCombinados.getText().toString())+"%")+
                    " AND ((art.familia = "+familiaId+") OR ("+familiaId+"=0)) "+
                    " ORDER BY art.descripcio");

            articulosDisponibles = new String[ResultSetUtils.countRows(xs)][2];
            for (int i = 0; xs.next(); i++) {
                articulosDisponibles[i][0] = ""+xs.getInt("id");
                articulosDisponibles[i][1] = ""+xs.getString("descripcio");
            }
            xs.close();
            ((BaseAdapter)listaArticulosDisponibles.getAdapter()).notifyDataSetChanged();
            // Selects page two's assigned rows: main articles or main families of this group.
            // Classification is not filtered here.
            xs = DatabaseHelper.query("SELECT ac.*, art.id articulo_id, art.descripcio articulo_nombre, fa.id familia_id, fa.nombre familia_nombre FROM art_combinados ac \n" +
                    "LEFT JOIN at011997 art ON (ac.id_articulo_principal = art.id) \n" +
                    "LEFT JOIN fa011997 fa ON (ac.id_familia_principal = fa.id) \n" +
                    "WHERE 1 \n" +
                    "AND ((ac.id_grupo_combinacion = "+idGrupo+" AND (ac.id_articulo_principal IS NOT NULL OR ac.id_familia_principal IS NOT NULL))) \n" +
                    "ORDER BY art.descripcio, fa.nombre\n");
            asignacionAsignados = new String[ResultSetUtils.countRows(xs)][2];
            for (int i = 0; xs.next(); i++) {
                asignacionAsignados[i][0] = ""+xs.getInt("id");
                // The same wasNull test as on page one picks the family label when no main article
                // joined.
                int articuloId = xs.getInt("articulo_id");
                if (xs.wasNull()) asignacionAsignados[i][1] = "Familia: "+xs.getString("familia_nombre");
                else asignacionAsignados[i][1] = ""+xs.getString("articulo_nombre");
            }
            xs.close();
            ((BaseAdapter)listaAsignacionAsignadas.getAdapter()).notifyDataSetChanged();
            // This reuses familiaId, now taken from page two's spinner, again with 0 meaning all
            // families.
            familiaId = spinnerAsignacionFamilia.getSelectedItemId();
            // This mirrors the page-one query but excludes articles already set as a main article
            // of this group.
            xs = DatabaseHelper.query("SELECT art.id, art.descripcio "+
                    " FROM at011997 art "+
                    " LEFT JOIN art_combinados ac ON (ac.id_grupo_combinacion = "+idGrupo+" AND ac.id_articulo_principal = art.id)  " +
                    "WHERE 1 AND ac.id IS NULL "+
                    " AND art.bloqueo = 0 AND art.descripcio LIKE "+SqlUtils.nullToEmpty("%"+ConnectionUtils.escapeLikeValue(buscarAsignacionRapida.getText().toString())+"%")+
                    " AND ((art.familia = "+familiaId+") OR ("+familiaId+"=0)) "+
                    " ORDER BY art.descripcio");
            asignacionDisponibles = new String[ResultSetUtils.countRows(xs)][2];
            for (int i = 0; xs.next(); i++) {
                asignacionDisponibles[i][0] = ""+xs.getInt("id");
                asignacionDisponibles[i][1] = ""+xs.getString("descripcio");
            }
            xs.close();
            ((BaseAdapter)listaAsignacionDisponibles.getAdapter()).notifyDataSetChanged();

        } catch (SQLException sqle) {
            // Only SQLException is caught here. The error is logged and also shown as a toast.
            ErrorLog.logError("Error cargando combinados2", sqle);
            ToastUtils.showToast("Error cargando combinados: "+sqle.toString());
        }
    }
    /**
     * Reads fa011997 twice, the first pass only to count rows so the array can be sized, the
     * second to fill it in name order.
     */
    private void cargarFamilias() {
        try {

            ResultSet xs = DatabaseHelper.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY NOMBRE");
            int nFamilias = 0;
            while (xs.next()) {nFamilias++;}
            familias = new String[nFamilias][4];
            xs.close();
            xs = DatabaseHelper.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY NOMBRE");

            for (int i = 0;xs.next(); i++) {
                // A null or empty ID is stored as zero, and a null name as empty; IMAGEN and
                // COLORLETRAS are kept as read.
                familias[i][0] = PrinterHelper.nullOrEmptyToZero(xs.getString("ID"));
                familias[i][1] = PrinterHelper.nullToEmpty(xs.getString("NOMBRE"));
                familias[i][2] = xs.getString("IMAGEN");
                familias[i][3] = xs.getString("COLORLETRAS");
            }
            xs.close();
        } catch(Exception e) {
            ToastUtils.showToast("FAM 4511 "+e.toString());
        }
    }
    @OnClick(R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_FAMILIA)
    void onAsignacionRapidaAsignarFamiliaClick() {
        // Id 0 means no family is chosen, so nothing is written.
        if (spinnerAsignacionFamilia.getSelectedItemId() == 0) {
            AlertDialogUtils.showMessageNoContext("Debe seleccionar una familia");
            return;
        }
        asignarFamiliaPrincipal(spinnerAsignacionFamilia.getSelectedItemId());
        recargarListas();
    }
    @OnClick(R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_TODOS)
    void onAsignacionRapidaAsignarTodos() {
        // This walks the array as last loaded. The writes do not refresh it until the reload after
        // the loop, so exactly the listed articles get added; an id that fails to parse becomes
        // -1.
        for (String[] d : asignacionDisponibles) {
            asignarArticuloPrincipal(ParseUtils2.parseIntLenient(d[0], -1));
        }
        recargarListas();
    }
    @OnClick(R.id.BT_ASIGNACION_RAPIDA_DESASIGNAR_TODOS)
    void onAsignacionRapidaDesasignarTodos() {
        // This removes every row shown in the assigned list by its art_combinados id, then reloads
        // once.
        for (String[] asignado : asignacionAsignados) {
            borrarCombinado(ParseUtils2.parseIntLenient(asignado[0], -1));
        }
        recargarListas();
    }
    @OnClick(R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_FAMILIA)
    void onCombinadosAsignarFamiliaClick() {
        if (spinnerFamiliaCombinados.getSelectedItemId() == 0) {
            AlertDialogUtils.showMessageNoContext("Debe seleccionar una familia");
            return;
        }
        // The family goes in under whichever classification box is checked at the moment of the
        // click.
        asignarFamilia(spinnerFamiliaCombinados.getSelectedItemId(), (checkClasificacion1.isChecked() ? 1 : 2));
        recargarListas();
    }
    @OnClick(R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_TODOS)
    void onCombinadosAsignarTodosClick() {
        for (String[] unit : articulosDisponibles) {
            // Every article in the current filtered list is combined under the checked
            // classification, which is read afresh for each row.
            asignarArticuloSecundario(ParseUtils2.parseIntLenient(unit[0], -1), (checkClasificacion1.isChecked() ? 1 : 2));
        }
        recargarListas();
    }
    @OnClick(R.id.BT_COMBINADOS_ARTICULOS_DESASIGNAR_TODOS)
    void onCombinadosDesasignarTodosClick() {
        // Only the rows of the checked classification are removed, since only those were loaded
        // into combinadosAsignados.
        for (String[] asignado : combinadosAsignados) {
            borrarCombinado(ParseUtils2.parseIntLenient(asignado[0], -1));
        }
        recargarListas();
    }
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (DatabaseHelper.useAltTheme) {
            PrinterHelper.applyActivityTheme(this);
        } else {
            PrinterHelper.applyWindowBackground(this);
        }
        // The colours come from ConstantTable first; with the alternate theme all six are replaced
        // by DatabaseHelper's values.
        colorTab1 = ConstantTable.mainColor.getColor();
        colorBoton = ConstantTable.secondaryColor.getColor();
        colorAsignados = ConstantTable.listColor.getColor();
        colorDegradado = ConstantTable.mainTextColor.getColor();
        colorTextoBoton = ConstantTable.secondaryTextColor.getColor();
        colorFondo = ConstantTable.listTextColor.getColor();
        
        if(DatabaseHelper.useAltTheme) {
            colorTab1 = DatabaseHelper.altColorTab1;
            colorBoton = DatabaseHelper.altColorBoton;
            colorAsignados = DatabaseHelper.altColorAsignados;
            colorDegradado = DatabaseHelper.altColorDegradado;
            colorTextoBoton = DatabaseHelper.altColorTextoBoton;
            colorFondo = DatabaseHelper.altColorFondo;
        }
        // The layout must be set before styling, ButterKnife.bind and every findViewById below,
        // since each of them needs the inflated views.
        setContentView(R.layout.fgrupo_combinacion);
        if (DatabaseHelper.useAltTheme) {
            ViewStyler.styleActivity(this);
        } else {
            ThemeApplier.styleActivity(this);
        }
        // Binding attaches the @OnClick handlers of the bulk buttons and titles through
        // grupo_combinacion_ViewBinding.
        ButterKnife.bind(this);
        if(DatabaseHelper.useAltTheme){
            ((Button)findViewById(R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_FAMILIA)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_FAMILIA)).setBackgroundColor(colorBoton);
            ((Button)findViewById(R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_TODOS)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_TODOS)).setBackgroundColor(colorBoton);
            ((Button)findViewById(R.id.BT_COMBINADOS_ARTICULOS_DESASIGNAR_TODOS)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.BT_COMBINADOS_ARTICULOS_DESASIGNAR_TODOS)).setBackgroundColor(colorBoton);
            ((Button)findViewById(R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_FAMILIA)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_FAMILIA)).setBackgroundColor(colorBoton);
            ((Button)findViewById(R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_TODOS)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_TODOS)).setBackgroundColor(colorBoton);
            ((Button)findViewById(R.id.BT_ASIGNACION_RAPIDA_DESASIGNAR_TODOS)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.BT_ASIGNACION_RAPIDA_DESASIGNAR_TODOS)).setBackgroundColor(colorBoton);
            ((Button)findViewById(R.id.button_guardar)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.button_guardar)).setBackgroundColor(colorBoton);
            ((Button)findViewById(R.id.button_cerrar)).setTextColor(colorTextoBoton);
            ((Button)findViewById(R.id.button_cerrar)).setBackgroundColor(colorBoton);
        }
        grupo_combinacion.db = new DatabaseHelper(this);
        // The group id arrives as a string extra named id_grupo_combinacion.
        idGrupo = this.getIntent().getExtras().getString("id_grupo_combinacion");
        descripcionField = (EditText)findViewById(R.id.ET_DESCRIPCION);
        layoutAsignados = (LinearLayout)findViewById(R.id.ly_asignados);
        listaArticulosAsignados = (ListView)findViewById(R.id.LV_COMBINADOS_ARTICULOS_ASIGNADOS);
        // Every list gets its adapter before any data loads, so until the first reload the lists
        // read the initial empty arrays.
        listaArticulosAsignados.setAdapter(new ColorSelectorOwner(this, this, R.layout.filas_combinados));
        listaArticulosAsignados.setOnTouchListener(new ArticulosAsignadosTouchListener(this));
        listaArticulosDisponibles = (ListView)findViewById(R.id.LV_COMBINADOS_ARTICULOS_DISPONIBLES);
        listaArticulosDisponibles.setAdapter(new ArticulosDisponiblesAdapter(this, this, R.layout.filas_combinados));
        listaArticulosDisponibles.setOnTouchListener(new ArticulosDisponiblesTouchListener(this));
        spinnerFamiliaCombinados = (Spinner)findViewById(R.id.SP_COMBINADOS_ARTICULOS_FAMILIA);
        spinnerFamiliaCombinados.setAdapter(new GrupoCombinacionSpinnerAdapter(this, this, android.R.layout.simple_spinner_item));
        spinnerFamiliaCombinados.setOnItemSelectedListener(new FamiliaSelectedListener(this));
        ((ArrayAdapter)(spinnerFamiliaCombinados.getAdapter())).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        buscarArticulosCombinados = (EditText)findViewById(R.id.ET_COMBINADOS_ARTICULOS_BUSCAR);
        buscarArticulosCombinados.addTextChangedListener(new BuscarArticulosWatcher(this));
        // The lambdas go through self so each one calls this instance's private handlers.
        final grupo_combinacion self = this;
        checkClasificacion1 = (CheckBox)findViewById(R.id.CHK_COMBINADOS_ARTICULOS_CLASIFICACION1);
        checkClasificacion1.setOnCheckedChangeListener((compoundButton, b) -> self.onClasificacion1Changed(compoundButton, b));
        checkClasificacion2 = (CheckBox)findViewById(R.id.CHK_COMBINADOS_ARTICULOS_CLASIFICACION2);
        checkClasificacion2.setOnCheckedChangeListener((compoundButton, b) -> self.onClasificacion2Changed(compoundButton, b));
        listaAsignacionAsignadas = (ListView)findViewById(R.id.LV_ASIGNACION_RAPIDA_ASIGNADOS);
        listaAsignacionAsignadas.setAdapter(new AsignacionAsignadosAdapter(this, this, R.layout.filas_combinados));
        listaAsignacionAsignadas.setOnTouchListener(new AsignacionAsignadosTouchListener(this));
        listaAsignacionDisponibles = (ListView)findViewById(R.id.LV_ASIGNACION_RAPIDA_DISPONIBLES);
        listaAsignacionDisponibles.setAdapter(new AsignacionDisponiblesAdapter(this, this, R.layout.filas_combinados));
        listaAsignacionDisponibles.setOnTouchListener(new AsignacionDisponiblesTouchListener(this));
        spinnerAsignacionFamilia = (Spinner)findViewById(R.id.SP_ASIGNACION_RAPIDA_FAMILIA);
        spinnerAsignacionFamilia.setAdapter(new GrupoCombinacionSpinnerAdapter(this, this, android.R.layout.simple_spinner_item));
        spinnerAsignacionFamilia.setOnItemSelectedListener(new AsignacionFamiliaSelectedListener(this));
        ((ArrayAdapter)(spinnerAsignacionFamilia.getAdapter())).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        buscarAsignacionRapida = (EditText)findViewById(R.id.ET_ASIGNACION_RAPIDA_BUSCAR);
        buscarAsignacionRapida.addTextChangedListener(new BuscarAsignacionWatcher(this));
        final LinearLayout ly1 = (LinearLayout)findViewById(R.id.LY_PAGINA1);
        final LinearLayout ly2 = (LinearLayout)findViewById(R.id.LY_PAGINA2);
        // Families load before the group because the group load runs recargarListas, which reads
        // both spinners.
        cargarFamilias();
        // Any value not made entirely of digits falls back to "0". For example, "12a" becomes "0"
        // and starts a new group, while "12" loads group 12.
        idGrupo = PrinterHelper.nullOrEmptyToZero(idGrupo);
        if (!idGrupo.matches("\\d+")) idGrupo = "0";
        // A successful crearGrupo already calls cargarGrupo, so the check below loads a new group
        // a second time.
        if (idGrupo.equals("0")) crearGrupo();
        if (!idGrupo.equals("0")) {
            cargarGrupo();
        }
        final Button button_guardar = (Button)findViewById(R.id.button_guardar);
        // Save text is two pixels smaller than close text. For example, a captionFont of 20.4
        // rounds to 20, giving 18 px and 20 px.
        button_guardar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(Math.round(ScreenMetrics.captionFont)-2));
        button_guardar.setOnClickListener(new CombinationButtonListener(this));
        final Button button_cerrar = (Button)findViewById(R.id.button_cerrar);
        button_cerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(Math.round(ScreenMetrics.captionFont)));
        button_cerrar.setOnClickListener(new CloseButtonListener(this));
    
        botonPagina1 = (Button)findViewById(R.id.BT_PAGINA1);
        // The layouts are passed as (shown, hidden): page one's tab shows LY_PAGINA1 and hides
        // LY_PAGINA2, and page two's tab does the reverse.
        botonPagina1.setOnClickListener(new Pagina1ClickListener(this, ly1, ly2));
        botonPagina2 = (Button)findViewById(R.id.BT_PAGINA2);
        botonPagina2.setOnClickListener(new Pagina2ClickListener(this, ly2, ly1));

        // Tab one starts marked with the solid colour and tab two with the layered drawable, the
        // same look PageClickListener gives them on each click.
        botonPagina1.setBackgroundColor(colorTab1);
        botonPagina2.setBackgroundDrawable(DrawableFactory.createLayeredBase(colorBoton, colorDegradado, null, null, null));
        layoutAsignados.setBackgroundColor(colorAsignados);

        ajustarBotones();

        if (BuildFlags.isLoomis) {
            Button boton = button_guardar;
            int verde = getResources().getColor(R.color.verde_loomis);
            boton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(verde, Color.WHITE, null, null));
            boton.setTextColor(Color.WHITE);
        }

        // This runs after the Loomis block, so if both flags are set the save button ends up in
        // the EasyPos green.
        if (pendientes.isEasyPos){
            Button boton = button_guardar;
            int verde = getResources().getColor(R.color.verde_easypos);
            boton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(verde, Color.WHITE, null, null));
            boton.setTextColor(Color.WHITE);
        }

    }

    /** Rows of one of the screen's tables ([0] id, [1] name) in filas_combinados; a tap runs onTap. */
    abstract static class RowsAdapter extends ArrayAdapter<Object> {
        /**
         * The owning activity holds the array this adapter shows; the Context only serves
         * inflation.
         */
        final grupo_combinacion owner;
        RowsAdapter(grupo_combinacion owner, android.content.Context context, int resource) {
            super(context, resource);
            this.owner = owner;
        }
        /**
         * Returns the owner's current array on each call, so swapping that field and calling
         * notifyDataSetChanged refreshes the list without adding items to the ArrayAdapter.
         */
        abstract String[][] rows();
        /**
         * Receives the id in column 0 of the tapped row, whose meaning differs by subclass.
         */
        abstract void onTap(int id);
        @Override public int getCount() { return rows().length; }
        @Override public Object getItem(int position) { return rows()[position][1]; }
        /**
         * A column-0 value that fails to parse gives -1.
         */
        @Override public long getItemId(int position) { return ParseUtils2.parseLongOrDefault(rows()[position][0], -1L); }
        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            // Recycled row views are reused; new ones are inflated from filas_combinados without
            // being attached to the parent.
            View v = convertView != null ? convertView : android.view.LayoutInflater.from(getContext()).inflate(R.layout.filas_combinados, parent, false);
            View nameView = v.findViewById(R.id.nombre);
            // The name is only set when the row has a TextView with id nombre.
            if (nameView instanceof android.widget.TextView) ((android.widget.TextView) nameView).setText((String) getItem(position));
            final int id = (int) getItemId(position);
            // The listener is replaced on every bind, so a recycled view always carries the id of
            // the row it now shows.
            v.setOnClickListener(v1 -> {
                onTap(id);
                // Each tap is followed by a full reload, which moves the row between the assigned
                // and available lists.
                owner.recargarListas();
            });
            return v;
        }
    }

    /** Combined articles and families of the group: a tap removes one. */
    static class ColorSelectorOwner extends RowsAdapter {
        ColorSelectorOwner(grupo_combinacion owner, android.content.Context context, int resource) { super(owner, context, resource); }
        @Override String[][] rows() { return owner.combinadosAsignados; }
        /**
         * The id here is the art_combinados row id, so exactly that combination row is removed.
         */
        @Override void onTap(int id) { owner.borrarCombinado(id); }
    }

    /** Articles not yet combined: a tap adds one with the checked classification. */
    static class ArticulosDisponiblesAdapter extends RowsAdapter {
        ArticulosDisponiblesAdapter(grupo_combinacion owner, android.content.Context context, int resource) { super(owner, context, resource); }
        @Override String[][] rows() { return owner.articulosDisponibles; }
        /**
         * The checked box is read at tap time, so the same article goes under classification 1 or
         * 2 depending on the boxes at that moment.
         */
        @Override void onTap(int id) { owner.asignarArticuloSecundario(id, owner.checkClasificacion1.isChecked() ? 1 : 2); }
    }

    /** Main articles and families the group is assigned to: a tap removes one. */
    static class AsignacionAsignadosAdapter extends RowsAdapter {
        AsignacionAsignadosAdapter(grupo_combinacion owner, android.content.Context context, int resource) { super(owner, context, resource); }
        @Override String[][] rows() { return owner.asignacionAsignados; }
        /**
         * This removes the main article or family row by its art_combinados id.
         */
        @Override void onTap(int id) { owner.borrarCombinado(id); }
    }

    /** Articles the group is not assigned to: a tap assigns it. */
    static class AsignacionDisponiblesAdapter extends RowsAdapter {
        AsignacionDisponiblesAdapter(grupo_combinacion owner, android.content.Context context, int resource) { super(owner, context, resource); }
        @Override String[][] rows() { return owner.asignacionDisponibles; }
        /**
         * The id here is an article id, and the article becomes a main article of the group.
         */
        @Override void onTap(int id) { owner.asignarArticuloPrincipal(id); }
    }

    /** Lets a list inside the screen's scroll view scroll by itself. */
    static class ListTouchListener implements View.OnTouchListener {
        final grupo_combinacion owner;
        ListTouchListener(grupo_combinacion owner) { this.owner = owner; }
        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            // Asking the parent not to intercept stops the enclosing scroll view from taking the
            // gesture; ViewGroup passes the request on up the view tree.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning false leaves the event to the ListView, so its own scrolling and row
            // clicks still work.
            return false;
        }
    }

    static class ArticulosAsignadosTouchListener extends ListTouchListener { ArticulosAsignadosTouchListener(grupo_combinacion owner) { super(owner); } }

    static class ArticulosDisponiblesTouchListener extends ListTouchListener { ArticulosDisponiblesTouchListener(grupo_combinacion owner) { super(owner); } }

    static class AsignacionAsignadosTouchListener extends ListTouchListener { AsignacionAsignadosTouchListener(grupo_combinacion owner) { super(owner); } }

    static class AsignacionDisponiblesTouchListener extends ListTouchListener { AsignacionDisponiblesTouchListener(grupo_combinacion owner) { super(owner); } }

    /** A change of family filter or search text reloads the lists. */
    static class ReloadListener implements android.widget.AdapterView.OnItemSelectedListener, android.text.TextWatcher {
        final grupo_combinacion owner;
        ReloadListener(grupo_combinacion owner) { this.owner = owner; }
        /**
         * Any spinner selection, even of the same family again, reloads all four lists and not
         * only that page's lists.
         */
        @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) { owner.recargarListas(); }
        @Override public void onNothingSelected(android.widget.AdapterView<?> parent) { }
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
        /**
         * Each finished text edit, even a single keystroke, runs all four queries again.
         */
        @Override public void afterTextChanged(android.text.Editable s) { owner.recargarListas(); }
    }

    static class FamiliaSelectedListener extends ReloadListener { FamiliaSelectedListener(grupo_combinacion owner) { super(owner); } }

    static class AsignacionFamiliaSelectedListener extends ReloadListener { AsignacionFamiliaSelectedListener(grupo_combinacion owner) { super(owner); } }

    static class BuscarArticulosWatcher extends ReloadListener { BuscarArticulosWatcher(grupo_combinacion owner) { super(owner); } }

    static class BuscarAsignacionWatcher extends ReloadListener { BuscarAsignacionWatcher(grupo_combinacion owner) { super(owner); } }

    /** The close button: FinishWithOkClickListener under the name the screen uses. */
    static class CloseButtonListener extends FinishWithOkClickListener { CloseButtonListener(grupo_combinacion owner) { super(owner); } }

    /** Shows one page of the screen, hides the other and marks its tab. */
    static class PageClickListener implements View.OnClickListener {
        final grupo_combinacion owner;
        final LinearLayout shown;
        final LinearLayout hidden;
        PageClickListener(grupo_combinacion owner, LinearLayout shown, LinearLayout hidden) { this.owner = owner; this.shown = shown; this.hidden = hidden; }
        @Override
        public void onClick(View v) {
            shown.setVisibility(View.VISIBLE);
            hidden.setVisibility(View.GONE);
            // The other tab is found by comparing the clicked view with botonPagina1, so this
            // works only for the two page buttons.
            Button other = v == owner.botonPagina1 ? owner.botonPagina2 : owner.botonPagina1;
            v.setBackgroundColor(colorTab1);
            // The clicked tab gets the solid tab colour and the other the layered base drawable.
            other.setBackgroundDrawable(DrawableFactory.createLayeredBase(colorBoton, colorDegradado, null, null, null));
        }
    }

    static class Pagina1ClickListener extends PageClickListener { Pagina1ClickListener(grupo_combinacion owner, LinearLayout shown, LinearLayout hidden) { super(owner, shown, hidden); } }

    static class Pagina2ClickListener extends PageClickListener { Pagina2ClickListener(grupo_combinacion owner, LinearLayout shown, LinearLayout hidden) { super(owner, shown, hidden); } }
}
