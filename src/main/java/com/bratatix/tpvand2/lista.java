/*
 * Edits one record of the listas table, which holds a name, a type and six levels, and shows one
 * level at a time. Each level keeps its own kitchen group, allowed-levels text, unit limits, "all"
 * flag, a name row in atidiomas (language 1, tipo 10 plus the level), and its items in
 * listasitems. onCreate builds the views and spinners and loads or creates the list, then
 * cargarNivel shows the selected level. Search results and the level's items are kept in string
 * arrays that the two list adapters read and edit in place. The add, remove and save actions write
 * those arrays back to the database and reload them.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.AlertDialogUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;

import app.ui3.DrawableFactory;

import app.log.ErrorLog;

import app.migration.ParameterManager;

import app.model.ConstantTable;
import app.model.ParamValue;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

public class lista extends Activity
{
    /**
     * Set to a new helper on each onCreate; every query in this class goes through the static
     * DatabaseHelper methods instead.
     */
    static DatabaseHelper db;
    private CheckBox chkTodos;
    private CheckBox chkSumaPrecio;
    private CheckBox chkImpCocina;
    private CheckBox chkImpTicket;
    /**
     * Only cargarLista uses this shared result set; cargarNivel uses its own local one.
     */
    ResultSet resultado;
    EditText etNombre;
    private EditText etBuscar;

    /**
     * Holds the text field and the spinner for the unit limits, in that order;
     * AppUtils.setInputText fills both from one stored value and AppUtils.getFieldText reads them
     * back as one value.
     */
    private View[] vistasUnidades;
    private EditText etNivelesPermitidos;

    private String mensajeError	="";
    /**
     * The six colours are static and are set again on each onCreate, first from ConstantTable and
     * then from the theme when a custom theme is on.
     */
    private static int colorPanel=0;
    private static int colorAcento=0;
    private static int colorLista=0;
    private static int colorBorde=0;
    private static int colorBoton=0;
    private static int colorCabecera=0;

    private Spinner spFamilia;
    private Spinner spTipo;
    private Spinner spGrupoCocina;

    private CheckBox chkTodosAsignados;
    CheckBox chkTodosDisponibles;
    CheckBox chkNivel1;
    CheckBox chkNivel2;
    CheckBox chkNivel3;
    CheckBox chkNivel4;
    CheckBox chkNivel5;
    CheckBox chkNivel6;
    private TextView tvNivel;
    private EditText etNombreNivel;

    //Variables
    ListView listAsignadas;
    ListView listDisponibles;

    /**
     * Id of the list being edited, kept as text because it is pasted into SQL; "0" makes onCreate
     * create a new list before anything else is loaded.
     */
    String idLista="0";
    private String idFamilia="";
    private String tipoSeleccionado="";
    /**
     * One row per search result: column 0 is the article ID, 1 its description, and 2 the tick
     * flag "1" or "0". Only the first numArticulos rows are valid, so the placeholder row is never
     * shown.
     */
    String[][] resultadosArticulos = new String[1][3];
    /**
     * One row per item of the current level: 0 is the listasitems ID, 1 the article ID, 2 the
     * description, 3 the quantity, 4 the price increment, and 13 the tick flag; 5 to 12 stay
     * blank. cargarItems replaces this placeholder with 14-column rows before numItems is above 0.
     */
    String[][] itemsLista = new String[1][13];

    /**
     * The adapters and loops use these counts, not the array lengths, to know how many rows are
     * valid; both drop to 0 when a load fails.
     */
    int numItems=0;
    int numArticulos=0;
    /**
     * Row 0 is a blank entry with ID "0" that means "any family"; row n matches spinner position
     * n.
     */
    private String[][] familias=new String[1][4];
    private String[][] tipos = new String[1][1];
    /**
     * Current level, "1" to "6", taken from the tag of the ticked level box and pasted into column
     * names such as GCOCINA_NIVEL2.
     */
    String nivel="1";

    /**
     * Fills the name box and records TIPO so onCreate can preselect the type spinner; that only
     * works because onCreate calls this before it builds the spinner.
     */
    private void cargarLista(){
        try{ // CARGAR LISTA
            resultado = DatabaseHelper.query("SELECT * from listas where ID='" + this.idLista + "'");
            // If several rows matched, the last one read would win; if none match, the fields keep
            // their old values.
            while (resultado.next()) {
                etNombre.setText(resultado.getString("NOMBRE"));
                tipoSeleccionado=resultado.getString("TIPO");
            }
        }catch(Exception e){
            // Errors only raise a toast; the screen keeps whatever it showed before.
            mensajeError  = e.toString();
            ToastUtils.showToast ("3334cdd_MY " + mensajeError);
        }
    }

    /**
     * Loads the per-level settings of the current level from the list row and then its items.
     * Nothing changes when the list row is missing.
     */
    final void cargarNivel(){
        try{ // CARGAR LISTA
            ResultSet resultado = DatabaseHelper.query("SELECT * from listas where ID='" + this.idLista + "'");
            if(resultado.next()){
                tvNivel.setText("NIVEL " + this.nivel);
                // The spinner starts with NINGUNO and MANUAL, so the stored group is shifted by 2:
                // -2 gives position 0, -1 gives MANUAL, and 0 gives the first named group.
                // guardarNivel applies the reverse shift.
                int grupoCocinaPosition=resultado.getInt("GCOCINA_NIVEL" + this.nivel) + 2;

                // The level name is an atidiomas row whose ID_ART holds the list id and whose tipo
                // is 10 plus the level, so level 3 reads tipo 13.
                ResultSet r = DatabaseHelper.query("SELECT * from atidiomas where ID_ART='" + this.idLista + "' AND id_idioma = 1 AND TIPO IN (11,12,13,14,15,16) AND tipo = (10+" + this.nivel + ")");

                // Cleared first so a level without a name row does not keep the name of the level
                // shown before.
                etNombreNivel.setText("");
                if(r.next()) {
                   etNombreNivel.setText(ObjectUtils2.defaultIfNull(r.getString("nombre"),""));
                }

                spGrupoCocina.setSelection(grupoCocinaPosition);
                etNivelesPermitidos.setText(resultado.getString("NIVEL" + this.nivel +"_PERMITIDOS"));

                AppUtils.setInputText(resultado.getString("UNIDADESNIVEL" + this.nivel +"_PERMITIDOS"), vistasUnidades);

                // TODASn holds 1 for checked; any other value leaves the box clear.
                chkTodos.setChecked(resultado.getInt("TODAS" + this.nivel) == 1);

                // Item loading is skipped when the list row is missing, so the previous level's
                // items stay on screen in that case.
                cargarItems();
            }
        }catch(Exception e){
            mensajeError  = e.toString();
            ToastUtils.showToast ("3334cdd_MT " + mensajeError);
        }
    }

    /**
     * The index of each type is its spinner position; guardarLista stores the selected text, so
     * these strings are the values kept in TIPO.
     */
    private void initTipos(){
        try{
            this.tipos=new String[2][1];
            tipos[0][0]="LIBRE";
            tipos[1][0]="NIVELES";
        }catch(Exception e){
            ToastUtils.showToast ("TIPOS 4511 " + e.toString());}
    }

    /**
     * Runs the same query twice: the first pass only counts rows so the array can be sized, and
     * the second fills it. The extra slot holds the blank "any family" row at index 0.
     */
    private void cargarFamilias(){
        try{
            ResultSet countRs = DatabaseHelper.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY NOMBRE");
            int total=0;
            while (countRs.next()) {
                ++total;}
            this.familias=new String[total+1][4];

            ResultSet rs = DatabaseHelper.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY NOMBRE");
            // Row 0 has ID "0", which buscarArticulos never uses as a filter because it only reads
            // families at positions above 0.
            familias[0][0]="0";
            familias[0][1]="";
            familias[0][2]="";
            familias[0][3]="";
            Integer i=1;
            while (rs.next()) {
                // A null or empty ID becomes "0", so that family would match no articles when
                // chosen.
                familias[i][0]=AppUtils.nullOrEmptyToZero(rs.getString("ID"));
                familias[i][1]=AppUtils.nullToEmpty(rs.getString("NOMBRE"));
                familias[i][2]="";
                familias[i][3]="";
                ++i;
            }
            rs.close();
        }catch(Exception e){
            ToastUtils.showToast ("FAM 4511 "+e.toString());}
    }

    /**
     * Reloads the items of the current level in two passes over the same SQL (count, then fill)
     * and refreshes the assigned list. Every reload resets all tick flags to "0".
     */
    final void cargarItems()
    {
        String sql = "SELECT A.*, B.DESCRIPCIO, B.COSTE from listasitems A left join at011997 B on (B.ID=A.ID_ART) where NIVEL=" + this.nivel + " AND A.ID_LISTA=" + this.idLista  + " order BY ID";
        ResultSet r = DatabaseHelper.query(sql);
        try
        {
            Integer numItems2=0;
            while(r.next()){
                ++numItems2;}
            // Sized to the exact row count, with 14 columns so column 13 can hold the tick flag.
            itemsLista= new String[numItems2][14];

            r = DatabaseHelper.query(sql);
            Integer i=0;
            while(r.next())
            {
                itemsLista[i][0]=r.getString("ID");
                itemsLista[i][1]=r.getString("ID_ART");
                itemsLista[i][2]=r.getString("DESCRIPCIO");
                itemsLista[i][3]=r.getString("CANTIDAD");
                itemsLista[i][4]=r.getString("PRE_INC");
                itemsLista[i][5]="";
                itemsLista[i][6]="";
                itemsLista[i][7]="";
                itemsLista[i][8]="";
                itemsLista[i][9]="";
                itemsLista[i][10]="";
                itemsLista[i][11]="";
                itemsLista[i][12]="";
                // New rows start unticked, so any ticks are lost on every reload.
                itemsLista[i][13]="0";
                ++i;
            }
            r.close();

            // numItems is set only after the fill, so the adapter never sees a count larger than
            // the filled rows.
            this.numItems=i;

        }catch (Exception ex)
        {this.numItems=0;
            ToastUtils.showToast("Error " + ex.toString());}

        ((BaseAdapter)listAsignadas.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Searches articles by text and family and refreshes the available list. An empty text lists
     * every article with ID not 0 in the chosen family, ordered by description.
     */
    final void buscarArticulos(){
        String textoBuscar=etBuscar.getText().toString();
        // An ArrayAdapter reports the position as the item id, so this is the spinner position and
        // also the index into familias.
        int posF=(int)spFamilia.getSelectedItemId();

        String idFam="";
        Integer i=0;
        String familiaFilter="";
        // Position 0 is the blank family, so no family filter is added for it.
        if(posF>0){
            idFam=familias[posF][0];}

        if(!idFam.equals("")){
            familiaFilter=" AND FAMILIA="+idFam+" ";
        }

        String textoSql="";
        if(!textoBuscar.equals("")){
            // The text is wrapped in % on both sides and quoted once, and the same pattern is
            // tried against the description and both reference columns. For example "agua" matches
            // any of the three that contain it.
            String patron = SqlUtils.quote("%" + textoBuscar + "%");
            textoSql="SELECT * from at011997 where ID<>0 " + familiaFilter + " AND (DESCRIPCIO LIKE " + patron + " OR REFERENCI2 LIKE " + patron + " OR REFERENCIA LIKE " + patron + ") ORDER BY DESCRIPCIO";}
        else if(textoBuscar.equals("")){
            textoSql="SELECT * from at011997 where ID<>0 " + familiaFilter + " ORDER BY DESCRIPCIO";}

        // The text has already been read into textoBuscar, so this search still runs with "xxxxx"
        // even though the box is cleared.
        if(textoBuscar.equals("xxxxx")){etBuscar.setText("");}

        ResultSet rs= DatabaseHelper.query(textoSql);
        try
        {
            Integer numResultados=0;
            while(rs.next()){
                ++numResultados;}
            // Two passes again: count first, then fill an array of exactly that size.
            this.resultadosArticulos=new String[numResultados][3];

            rs= DatabaseHelper.query(textoSql);
            while(rs.next())
            {
                //ID ART
                resultadosArticulos[i][0]=rs.getString("ID");
                resultadosArticulos[i][1]=rs.getString("DESCRIPCIO");
                // Every search starts with all results unticked.
                resultadosArticulos[i][2]= "0";
                ++i;
            }
            rs.close();
            this.numArticulos =i;
        }
        catch (Exception e){this.numArticulos=0;
            ToastUtils.showToast("Error " + e.toString());}

        ((BaseAdapter)listDisponibles.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Copies the current list, its items on every level and its level names under a new id, then
     * switches the screen to the copy. If a step fails, the steps before it stay done and idLista
     * remains the original.
     */
    final void duplicarLista() {
        try {
            int nextId;
            ParamValue globalIds = ConstantTable.NID100000;

            // Without the NID100000 parameter, ids are kept in a block of 100000 per point of
            // sale. For point of sale 3 only ids from 300000 up to 399999 are looked at. With the
            // parameter active, the maximum over the whole table is used.
            ResultSet rs = DatabaseHelper.query(!globalIds.isActive() ? "SELECT MAX(id) FROM listas WHERE id >= " + ParameterManager.getPuntoVentaId() * 100000 + " AND id < " + (ParameterManager.getPuntoVentaId() + 1) * 100000 : "SELECT MAX(id) FROM listas");

            rs.first();
            // MAX over no rows gives SQL NULL, which getInt returns as 0, so 0 means the block or
            // table is empty.
            int maxId = rs.getInt(1);

            if (maxId == 0) {

                if (globalIds.isActive()) {
                    nextId = 1;
                } else {
                    // With point of sale 3 and an empty block this gives 300001; otherwise the
                    // next id is the maximum plus 1, for example 300007 gives 300008.
                    nextId = (ParameterManager.getPuntoVentaId() * 100000) + 1;
                }

            } else {
                nextId = maxId + 1;
            }

            rs.close();

            // Copies every column of the list row except the id, and adds " (copia)" to the name.
            DatabaseHelper.execute("INSERT INTO listas (id,NOMBRE,TIPO,LINEAS,PTOSVENTA,GCOCINA_NIVEL1,GCOCINA_NIVEL2,GCOCINA_NIVEL3,GCOCINA_NIVEL4,GCOCINA_NIVEL5,GCOCINA_NIVEL6,NIVEL1_PERMITIDOS,NIVEL2_PERMITIDOS,NIVEL3_PERMITIDOS,NIVEL4_PERMITIDOS,NIVEL5_PERMITIDOS,NIVEL6_PERMITIDOS,NIVELES,TODAS1,TODAS2,TODAS3,TODAS4,TODAS5,TODAS6,UNIDADESNIVEL1_PERMITIDOS,UNIDADESNIVEL2_PERMITIDOS,UNIDADESNIVEL3_PERMITIDOS,UNIDADESNIVEL4_PERMITIDOS,UNIDADESNIVEL5_PERMITIDOS,UNIDADESNIVEL6_PERMITIDOS) SELECT " + nextId + ", CONCAT(nombre, ' (copia)'), TIPO,LINEAS,PTOSVENTA,GCOCINA_NIVEL1,GCOCINA_NIVEL2,GCOCINA_NIVEL3,GCOCINA_NIVEL4,GCOCINA_NIVEL5,GCOCINA_NIVEL6,NIVEL1_PERMITIDOS,NIVEL2_PERMITIDOS,NIVEL3_PERMITIDOS,NIVEL4_PERMITIDOS,NIVEL5_PERMITIDOS,NIVEL6_PERMITIDOS,NIVELES,TODAS1,TODAS2,TODAS3,TODAS4,TODAS5,TODAS6,UNIDADESNIVEL1_PERMITIDOS,UNIDADESNIVEL2_PERMITIDOS,UNIDADESNIVEL3_PERMITIDOS,UNIDADESNIVEL4_PERMITIDOS,UNIDADESNIVEL5_PERMITIDOS,UNIDADESNIVEL6_PERMITIDOS FROM listas WHERE id = " + this.idLista);
            // Copies the items of all six levels. The items' own ID column is not in the column
            // list.
            DatabaseHelper.execute("INSERT INTO listasitems (id_lista, id_art, tipo, cantidad, nivel, pre_inc) SELECT " + nextId + ", id_art, tipo, cantidad, nivel, pre_inc FROM listasitems WHERE id_lista = " + this.idLista);
            // Copies only the language-1 level names (tipo 11 to 16), with ID_ART pointing at the
            // new list.
            DatabaseHelper.execute("INSERT INTO atidiomas (id_idioma, id_art, nombre, tipo) SELECT id_idioma, " + nextId + ", nombre, tipo FROM atidiomas WHERE id_idioma = 1 AND id_art = " + this.idLista + " AND tipo IN (11,12,13,14,15,16)");

                // The copy is reloaded at the level already selected.
                this.idLista = "" + nextId;
                this.cargarLista();
                this.cargarNivel();
        } catch (Exception ex) {
            ErrorLog.e("Error duplicando lista menu", ex);
            AlertDialogUtils.showErrorNoContext("Error duplicando lista menu: " + ex.toString());
        }
    }

    /**
     * Saves the list name and type and then the current level, so a single call stores both.
     */
    final void guardarLista(){
        try{ // GUARDAR LISTA
            chkSumaPrecio.isChecked();
            chkImpCocina.isChecked();
            chkImpTicket.isChecked();

            // The name goes through SqlUtils.quote. The type is the spinner text, which is LIBRE
            // or NIVELES.
            DatabaseHelper.execute("UPDATE listas set NOMBRE="+SqlUtils.quote(etNombre.getText().toString())
                    + ",TIPO='" + spTipo.getSelectedItem().toString()+"' "
                    + " WHERE ID='" + this.idLista + "'");
            this.guardarNivel();
        }catch(Exception e){
            mensajeError = "Error asas2 " + e.toString();
            ToastUtils.showToast (mensajeError);
        }
    }

    /**
     * Stores the current level: its flags in the list row, its name in atidiomas, and the quantity
     * and price increment of each loaded item. Only the level in nivel is written; edits made on
     * other levels were already discarded when the level changed.
     */
    final void guardarNivel()
    {
        String todas = this.chkTodos.isChecked() ? "1" : "0";
        try{
            String grupoCocina="";
            if(!AppUtils.nullToEmpty(spGrupoCocina.getSelectedItem().toString()).equals("NINGUNO")){
                (grupoCocina + (spGrupoCocina.getSelectedItemPosition()-2)).equals("-2");
            }

            // When no position is reported, the spinner is moved to position 0 (NINGUNO) before
            // the stored value is worked out.
            if(spGrupoCocina.getSelectedItemPosition()==-1){
                spGrupoCocina.setSelection(0);
            }

            // This is the reverse of cargarNivel: position 0 (NINGUNO) stores -2, position 1
            // (MANUAL) stores -1, and position 4 stores 2.
            grupoCocina=(spGrupoCocina.getSelectedItemPosition()-2)+"";

            // Column names are built from the level, so level 2 writes TODAS2, GCOCINA_NIVEL2,
            // NIVEL2_PERMITIDOS and UNIDADESNIVEL2_PERMITIDOS.
            DatabaseHelper.execute("UPDATE listas set TODAS" + this.nivel + "='" + todas + "',GCOCINA_NIVEL" + this.nivel + "='" + grupoCocina + "',NIVEL" + this.nivel + "_PERMITIDOS=" + SqlUtils.quote(etNivelesPermitidos.getText().toString())+",UNIDADESNIVEL" + this.nivel + "_PERMITIDOS=" + SqlUtils.quote(AppUtils.getFieldText(vistasUnidades))+" WHERE ID=" + this.idLista);

            String nombre = etNombreNivel.getText().toString();

            // Level 4 gives tipo 14, the same key cargarNivel reads the name from.
            int tipo = 10 + ParseUtils2.parseIntOrNull(this.nivel);

            // The name row is updated if it exists and inserted otherwise, so each list level has
            // at most one language-1 name written from here.
            ResultSet r = DatabaseHelper.query("SELECT * FROM atidiomas WHERE id_idioma = 1 AND tipo = " + tipo + " AND id_art = " + this.idLista);

            if (r.next()) {
                DatabaseHelper.execute("UPDATE atidiomas SET nombre = " + SqlUtils.quote(nombre) + " WHERE id_idioma = 1 AND tipo = " + tipo + " AND id_art = " + this.idLista);
            } else {
                DatabaseHelper.execute("INSERT INTO atidiomas SET nombre = " + SqlUtils.quote(nombre) + ", id_idioma = 1, tipo = " + tipo + ", id_art = " + this.idLista);
            }

            // Writes back what the adapter edited in columns 3 and 4. Rows without an article ID,
            // and rows whose item ID is null, empty or "0", are skipped. The list id and level are
            // written again along with them.
            int i = 0;
            while(i < this.itemsLista.length) {
                if(this.itemsLista[i][1]!= null){
                    if(!AppUtils.nullOrEmptyToZero(this.itemsLista[i][0]).equals("0")) {
                        DatabaseHelper.execute("UPDATE listasitems set ID_LISTA=" + this.idLista + ", ID_ART=" + this.itemsLista[i][1] + ", NIVEL='" + this.nivel + "',CANTIDAD=" + SqlUtils.quote(this.itemsLista[i][3]) + ", PRE_INC=" + SqlUtils.quote(this.itemsLista[i][4])+" WHERE ID=" + this.itemsLista[i][0]);
                    }
                }
                ++i;
            }
        }catch(Exception e){
            mensajeError = "Error asas3 " + e.toString();
            ToastUtils.showToast (mensajeError);
        }
    }

    /**
     * Creates a list row with an empty name, takes the id the database generated, and loads it.
     * Unsaved edits to the list shown before are dropped.
     */
    final void nuevaLista(){
        try{
            this.idLista = DatabaseHelper.insertAndGetId("INSERT INTO listas (NOMBRE)  values ('')");
            this.cargarLista();
            this.cargarNivel();
        }catch(Exception e){
            mensajeError = "Error nuevo" + e.toString();
            ToastUtils.showToast (mensajeError);
        }
    }

    /**
     * Asks for confirmation and calls guardarLista on SI. The setCancelable(false) call means only
     * the buttons close the dialog.
     */
    final void mostrarConfirmacion( String titulo, CharSequence mensaje)
    {
        AlertDialog.Builder builderConf;
        builderConf = new AlertDialog.Builder(this);
        builderConf.setCancelable(false);
        if (titulo != null){
            builderConf.setTitle(titulo);}
        builderConf.setMessage(mensaje);
        builderConf.setPositiveButton("SI", new ListaConfirmDialogListener(this));
        builderConf.setNegativeButton("NO", new ListaCancelDialogListener(this));
        // This second call replaces the NO listener set just before, so NO only dismisses the
        // dialog.
        builderConf.setNegativeButton("NO", null);
        builderConf.show();
    }

    /**
     * Same dialog as mostrarConfirmacion, but SI deletes the list through borrarLista.
     */
    final void mostrarConfirmacionBorrar( String titulo, CharSequence mensaje)
    {
        AlertDialog.Builder builderConf;
        builderConf = new AlertDialog.Builder(this);
        builderConf.setCancelable(false);
        if (titulo != null){
            builderConf.setTitle(titulo);}
        builderConf.setMessage(mensaje);
        builderConf.setPositiveButton("SI", new BorrarConfirmDialogListener(this));
        builderConf.setNegativeButton("NO", new BorrarCancelDialogListener(this));
        builderConf.setNegativeButton("NO", null);
        builderConf.show();
    }

    /**
     * For request 100 with a good result, looks up the file path column of the returned image URI
     * through the content resolver and closes the cursor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Uri selectedimage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedimage,filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnindex = cursor.getColumnIndex(filePathColumn[0]);
                cursor.getString(columnindex);

                cursor.close();
            }
        }
    }


    //############################LOAD FUNCTION
    @Override
    public void onCreate(Bundle savedInstanceState)
    {super.onCreate(savedInstanceState);
        // A custom theme styles the whole activity; otherwise only the window background is set.
        if(DatabaseHelper.customTheme){AppUtils.applyActivityTheme(this);}
        else{AppUtils.applyWindowBackground(this);}

        AppUtils.printEnabled = true;

        // Default colours come from ConstantTable; the block below replaces all six when a custom
        // theme is on.
        colorPanel  = ConstantTable.mainColor.intValue();
        colorAcento = ConstantTable.secondaryColor.intValue();
        colorLista  = ConstantTable.listColor.intValue();
        colorBorde  = ConstantTable.mainTextColor.intValue();
        colorBoton  = ConstantTable.secondaryTextColor.intValue();
        colorCabecera = ConstantTable.listTextColor.intValue();

        if (DatabaseHelper.customTheme)
        {
            colorPanel = DatabaseHelper.themePanelColor;
            colorAcento = DatabaseHelper.themeAccentColor;
            colorLista = DatabaseHelper.themeListColor;
            colorBorde = DatabaseHelper.themeBorderColor;
            colorBoton = DatabaseHelper.themeButtonColor;
            colorCabecera = DatabaseHelper.themeHeaderColor;
        }

        this.setContentView(R.layout.flista);
        lista.db = new DatabaseHelper(this);
        // The list id arrives in the "id_art" extra; the intent must carry extras, and "0" asks
        // for a new list.
        this.idLista = this.getIntent().getExtras().getString("id_art");
        this.etNombre = findViewById(R.id.ET_NOMBRE);
        this.etBuscar = findViewById(R.id.ET_BUSCAR);

        this.vistasUnidades = new View[]{
            findViewById(R.id.ET_UNIDADESPERMITIDAS),
            findViewById(R.id.SP_UNIDADESPERMITIDAS)};
        this.etNivelesPermitidos = findViewById(R.id.ET_NIVELESPERMITIDOS);

        this.tvNivel = findViewById(R.id.TV_NIVELSELECCIONADO);

        // The menu bar is hidden on this screen.
        findViewById(R.id.Linear_Menu).setVisibility(android.view.View.GONE);

        this.spFamilia = findViewById(R.id.SP_FAMILIA);
        this.spGrupoCocina = findViewById(R.id.SP_GRUPOCOCINA);
        this.spTipo = findViewById(R.id.SP_TIPO);

        this.listAsignadas = findViewById(R.id.list_fraccionesasignadas);
        this.listDisponibles = findViewById(R.id.list_fracciones);
        // The adapters must be in place before any load, because cargarItems and buscarArticulos
        // cast the adapter and notify it.
        this.listAsignadas.setAdapter( new AsignadasListAdapter(this, this));
        this.listDisponibles.setAdapter( new DisponiblesListAdapter(this, this));

        // Both lists ask their parent not to intercept touches, so they scroll on their own.
        this.listAsignadas.setOnTouchListener(new AsignadasTouchListener(this));
        this.listDisponibles.setOnTouchListener(new DisponiblesTouchListener(this));

        this.chkTodos = findViewById(R.id.CHK_TODOS);
        this.chkSumaPrecio = findViewById(R.id.CHK_SUMAPRECIO);
        this.chkImpCocina = findViewById(R.id.CHK_IMP_COCINA);
        this.chkImpTicket = findViewById(R.id.CHK_IMP_TICKET);

        this.chkTodosAsignados = findViewById(R.id.CHK_TODOS_ASIGNADOS);
        this.chkTodosDisponibles = findViewById(R.id.CHK_TODOS_DISPONIBLES);

        this.chkTodosAsignados.setOnCheckedChangeListener(new TodosAsignadosCheckListener(this));
        this.chkTodosDisponibles.setOnCheckedChangeListener(new TodosDisponiblesCheckListener(this));

        this.chkNivel1 = findViewById(R.id.CHK_NIVEL1);
        // Each level box carries its level number as a tag; NivelCheckListener turns that tag into
        // nivel.
        this.chkNivel1.setTag(1);

        this.chkNivel2 = findViewById(R.id.CHK_NIVEL2);
        this.chkNivel2.setTag(2);

        this.chkNivel3 = findViewById(R.id.CHK_NIVEL3);
        this.chkNivel3.setTag(3);

        this.chkNivel4 = findViewById(R.id.CHK_NIVEL4);
        this.chkNivel4.setTag(4);
        
        this.chkNivel5 = findViewById(R.id.CHK_NIVEL5);
        this.chkNivel5.setTag(5);

        this.chkNivel6 = findViewById(R.id.CHK_NIVEL6);
        this.chkNivel6.setTag(6);

        chkNivel1.setOnCheckedChangeListener(new NivelCheckListener(this));
        chkNivel2.setOnCheckedChangeListener(new NivelCheckListener(this));
        chkNivel3.setOnCheckedChangeListener(new NivelCheckListener(this));
        chkNivel4.setOnCheckedChangeListener(new NivelCheckListener(this));
        chkNivel5.setOnCheckedChangeListener(new NivelCheckListener(this));
        chkNivel6.setOnCheckedChangeListener(new NivelCheckListener(this));

        etNombreNivel = findViewById(R.id.ET_NOMNIVEL);

        // The group spinner always holds eight entries in this order: NINGUNO, MANUAL, then six
        // group names at positions 2 to 7. That order is what makes the stored value equal to the
        // position minus 2.
        final ArrayAdapter<String> adapterGrupos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterGrupos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spGrupoCocina.setAdapter(adapterGrupos);
        try{
            // Only the first row of nomgruposcocina (lowest ID) supplies the names, and an empty
            // name falls back to its default label.
            ResultSet rs = DatabaseHelper.query("SELECT * from nomgruposcocina order by ID");
            if(rs.next()){
                adapterGrupos.add("NINGUNO");
                adapterGrupos.add("MANUAL");
                if (!AppUtils.nullToEmpty(rs.getString("NOMBRE1")).equals("")) {
                    adapterGrupos.add(AppUtils.nullToEmpty(rs.getString("NOMBRE1")));
                }
                else{
                    adapterGrupos.add("ENTRANTES");
                }

                if (!AppUtils.nullToEmpty(rs.getString("NOMBRE2")).equals("")) {
                    adapterGrupos.add(AppUtils.nullToEmpty(rs.getString("NOMBRE2")));
                }
                else{
                    adapterGrupos.add("PRIMEROS");
                }

                if (!AppUtils.nullToEmpty(rs.getString("NOMBRE3")).equals("")) {
                    adapterGrupos.add(AppUtils.nullToEmpty(rs.getString("NOMBRE3")));
                }
                else{
                    adapterGrupos.add("SEGUNDOS");
                }

                if (!AppUtils.nullToEmpty(rs.getString("NOMBRE4")).equals("")) {
                    adapterGrupos.add(AppUtils.nullToEmpty(rs.getString("NOMBRE4")));
                }
                else{
                    adapterGrupos.add("POSTRES");
                }

                if (!AppUtils.nullToEmpty(rs.getString("NOMBRE5")).equals("")) {
                    adapterGrupos.add(AppUtils.nullToEmpty(rs.getString("NOMBRE5")));
                }
                else{
                    adapterGrupos.add("GRUPO 4");
                }

                if (!AppUtils.nullToEmpty(rs.getString("NOMBRE6")).equals("")) {
                    adapterGrupos.add(AppUtils.nullToEmpty(rs.getString("NOMBRE6")));
                }
                else{
                    adapterGrupos.add("GRUPO 5");
                }
            }
            else{
                // With no row in the table, the eight default labels are used.
                adapterGrupos.add("NINGUNO");adapterGrupos.add("MANUAL");adapterGrupos.add("ENTRANTES");adapterGrupos.add("PRIMEROS");adapterGrupos.add("SEGUNDOS");adapterGrupos.add("POSTRES");adapterGrupos.add("GRUPO 4");adapterGrupos.add("GRUPO 5");
            }
            rs.close();
        }
        catch(Exception ex){
            // A failure here is ignored, and the spinner keeps whatever entries were added before
            // it.
            ex.toString();}

        // The existing list is read before the type spinner is built, so tipoSeleccionado is known
        // when the selection is made below.
        if(!this.idLista.equals("0")) this.cargarLista();
        this.cargarFamilias();

        // A new list is created only after the group spinner is filled, because nuevaLista also
        // loads the level and sets that spinner.
        if (this.idLista.equals("0")) this.nuevaLista();

        final ArrayAdapter<String> adapterFamilia = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterFamilia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spFamilia.setAdapter(adapterFamilia);
        int idFamSelected=0;
        // Families are listed in the order loaded, so spinner position n matches familias[n]. The
        // selection stays at 0 unless a family ID equals idFamilia.
        if(this.familias!= null) for(int i=0; i< this.familias.length; ++i)
        {
            adapterFamilia.add(this.familias[i][1]);
            if(this.idFamilia.equals(this.familias[i][0]))idFamSelected=i;
        }
        this.spFamilia.setSelection(idFamSelected);

        //TIPO
        this.initTipos();
        final ArrayAdapter<String> adapterTipo = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spTipo.setAdapter(adapterTipo);
        int tipoSelected=0;
        if(this.tipos!= null) for(int i=0; i< this.tipos.length; ++i)
        {
            adapterTipo.add(this.tipos[i][0]);
            // The type read by cargarLista picks the position; an unknown or empty type leaves
            // LIBRE at 0.
            if(this.tipoSeleccionado.equals(this.tipos[i][0]))tipoSelected=i;
        }
        this.spTipo.setSelection(tipoSelected);

        // Botones
        Button btnCerrar = findViewById(R.id.button_cerrar);
        btnCerrar.setOnClickListener(new CerrarClickListener(this));

        Button btnBorrar = findViewById(R.id.Button_borrar);
        btnBorrar.setOnClickListener(new BorrarClickListener(this));

        Button buscarArt = findViewById(R.id.BT_BUSCAR_ART);
        buscarArt.setOnClickListener(new BuscarArticuloClickListener(this));

        Button guardarNivel = findViewById(R.id.BT_GUARDAR_NIVEL);
        guardarNivel.setOnClickListener(new GuardarNivelClickListener(this));

        Button btnGuardar = findViewById(R.id.button_guardar);
        btnGuardar.setOnClickListener(new ListaClickListener(this));

        Button btnNuevo = findViewById(R.id.button_nuevo);
        btnNuevo.setOnClickListener(new NuevoClickListener(this));

        Button btnDuplicar = findViewById(R.id.button_duplicar);
        btnDuplicar.setOnClickListener(new DuplicarClickListener(this));

        // The level is loaded only after every spinner is filled, so the group selection and the
        // items can be set.
        this.cargarNivel();

        Button addFracc = findViewById(R.id.BT_ADDFRACC);
        addFracc.setOnClickListener(new AddArticulosClickListener(this));

        Button quitarFracc = findViewById(R.id.BT_QUITARFRACC);
        quitarFracc.setOnClickListener(new QuitarItemsClickListener(this));

        // Root view of the layout, used to apply theme colours or enabling to every child.
        ViewGroup page = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        if(DatabaseHelper.customTheme) {
            AppUtils.applyBackgroundAndTextColor(page, true, lista.colorAcento, lista.colorBoton);
        }else{
            AppUtils.setGroupEnabled(page, true);
        }

        btnGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
        guardarNivel.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
        btnBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));

        btnBorrar.setTextColor(Color.WHITE);
        btnGuardar.setTextColor(Color.WHITE);

        LinearLayout lyright = findViewById(R.id.LY_PAGINA1);
        lyright.setBackgroundColor(lista.colorPanel);

        LinearLayout lyleft = findViewById(R.id.ly_inferior);
        lyleft.setBackgroundColor(lista.colorAcento);

        findViewById(R.id.TextView01).setBackgroundColor(lista.colorAcento);
        AppUtils.setLinearBackground((LinearLayout) findViewById(R.id.LinearLayout01), lista.colorAcento);
        lyright = findViewById(R.id.linearLayout20);
        lyright.setBackgroundColor(lista.colorPanel);

        findViewById(R.id.LinearLayout12).setBackgroundColor(lista.colorPanel);

        listAsignadas.setBackgroundColor(lista.colorAcento);
        this.listDisponibles.setBackgroundColor(lista.colorLista);
        LinearLayout lay = (LinearLayout)listDisponibles.getParent();
        lay.setBackgroundColor(lista.colorLista);
        lay =(LinearLayout)quitarFracc.getParent();
        lay.setBackgroundColor(lista.colorPanel);

        this.listAsignadas.setCacheColorHint(lista.colorAcento);
        this.listDisponibles.setCacheColorHint(lista.colorLista);

        lay = findViewById(R.id.LinearLayout_fracc);
        lay.setBackgroundColor(lista.colorPanel);

        lay = findViewById(R.id.LinearLayout13);
        lay.setBackgroundColor(lista.colorPanel);

        lay = findViewById(R.id.LY_PLO);
        lay.setBackgroundColor(lista.colorAcento);

        findViewById(R.id.TextView16).setBackgroundColor(lista.colorAcento);

        lay = findViewById(R.id.linearLayout109);
        lay.setBackgroundColor(lista.colorAcento);

        page = findViewById(R.id.ly_inferior);
        // Buttons in the lower bar are sized from ScreenMetrics, with half of
        // pendientes.marginSize as the margin on each side.
        AppUtils.applyButtonLayout(page, (int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight), (int)Math.round(ScreenMetrics.fontMedium), true, pendientes.marginSize/2,pendientes.marginSize/2,pendientes.marginSize/2,pendientes.marginSize/2);

        page = findViewById(R.id.LY_PAGINA1);
        AppUtils.applyButtonLayout(page, (int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight), (int)Math.round(ScreenMetrics.fontMedium), true, pendientes.marginSize/2,pendientes.marginSize/2,pendientes.marginSize/2,pendientes.marginSize/2);

        // These colours apply only when the button type is one of the listed codes.
        if(AppUtils.csvContains("1,2,3,4,6,11,10",ConstantTable.buttonType.stringValue())){
            quitarFracc.setBackgroundColor(lista.colorAcento);
            buscarArt.setBackgroundColor(lista.colorPanel);
            addFracc.setBackgroundColor(lista.colorAcento);
        }

        btnGuardar.setTextColor(Color.WHITE);
        guardarNivel.setTextColor(Color.WHITE);

        // FormDesign
        AppUtils.styleView((TextView)findViewById(R.id.TextView01), "" + lista.colorAcento);
        AppUtils.applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior), "" + lista.colorAcento);
        AppUtils.applyViewDisabled(listDisponibles);
        btnGuardar.setTextColor(Color.WHITE);
        btnBorrar.setTextColor(Color.WHITE);

        if(DatabaseHelper.customTheme) {
            ajustarCabecera();
        }

        // Both brand checks can apply; when both are on, the second one runs last, so its colours
        // are the ones kept.
        if(AppFlags.primaryBrand) {
            btnGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
            btnBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.rojo_loomis), Color.WHITE, null, null));
            guardarNivel.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
        }

        if(pendientes.partnerBrand) {
            btnGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null));
            btnBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.rojo_easypos), Color.WHITE, null, null));
            guardarNivel.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null));
        }
    }

    /**
     * Applies AppUtils.applyBetaVisibility to the header layout; onCreate calls it only when a
     * custom theme is on.
     */
    private void ajustarCabecera() {
        AppUtils.applyBetaVisibility(findViewById(R.id.LinearLayout02));
    }

    /** Adds the ticked search results to the items of the current level. */
    final void addArticulos() {
        for (int i = 0; i < numArticulos; i++) {
            // Only rows ticked in column 2 are inserted.
            if (!"1".equals(resultadosArticulos[i][2])) continue;
            // Each ticked article gets its own row on the current level with quantity 1 and price
            // increment 0. An article already on the level gets a second row.
            try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("INSERT INTO listasitems (ID_LISTA, ID_ART, NIVEL, CANTIDAD, PRE_INC) VALUES (?, ?, ?, 1, 0)")) {
                ps.setString(1, idLista);
                ps.setString(2, resultadosArticulos[i][0]);
                ps.setString(3, nivel);
                ps.executeUpdate();
            } catch (java.sql.SQLException e) {
                ToastUtils.showToast("Error: " + e);
            }
            // The tick is cleared whether the insert worked or not.
            resultadosArticulos[i][2] = "0";
        }
        // The reload shows the new rows with the IDs the database gave them, which guardarNivel
        // needs to update them.
        cargarItems();
    }

    /** Removes the ticked items (column 13) of the current level. */
    final void quitarItems() {
        for (int i = 0; i < numItems; i++) {
            // Only items ticked in column 13 are deleted, each by its own listasitems ID.
            if (!"1".equals(itemsLista[i][13])) continue;
            try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM listasitems WHERE ID = ?")) {
                ps.setString(1, itemsLista[i][0]);
                ps.executeUpdate();
            } catch (java.sql.SQLException e) {
                ToastUtils.showToast("Error: " + e);
            }
        }
        // The reload rebuilds itemsLista and numItems, so the deleted rows disappear and all ticks
        // reset.
        cargarItems();
    }

    /** Deletes the list with its items and closes. */
    final void borrarLista() {
        // Items go first, then the list row. Each statement runs on its own, so a failure in the
        // first still lets the second run.
        for (String sql : new String[]{"DELETE FROM listasitems WHERE ID_LISTA = ?", "DELETE FROM listas WHERE ID = ?"}) {
            try (java.sql.PreparedStatement ps = DatabaseHelper.prepare(sql)) {
                ps.setString(1, idLista);
                ps.executeUpdate();
            } catch (java.sql.SQLException e) {
                ToastUtils.showToast("Error: " + e);
            }
        }
        // The activity closes even if a delete failed.
        finish();
    }

    /**
     * Confirm button of mostrarConfirmacion: saves the list and the current level.
     */
    static class ListaConfirmDialogListener implements android.content.DialogInterface.OnClickListener {
        final lista owner;
        ListaConfirmDialogListener(lista owner) { this.owner = owner; }
        @Override public void onClick(android.content.DialogInterface d, int which) { owner.guardarLista(); }
    }

    /**
     * Confirm button of mostrarConfirmacionBorrar: deletes the list and closes the screen.
     */
    static class BorrarConfirmDialogListener implements android.content.DialogInterface.OnClickListener {
        final lista owner;
        BorrarConfirmDialogListener(lista owner) { this.owner = owner; }
        @Override public void onClick(android.content.DialogInterface d, int which) { owner.borrarLista(); }
    }

    /**
     * Cancels the dialog. In both builders above, a later call replaces this listener with null.
     */
    static class BorrarCancelDialogListener implements android.content.DialogInterface.OnClickListener {
        final lista owner;
        BorrarCancelDialogListener(lista owner) { this.owner = owner; }
        @Override public void onClick(android.content.DialogInterface d, int which) { d.cancel(); }
    }

    /** Items of the level: tick box (column 13) with the article, quantity (3) and price increment (4). */
    static class AsignadasListAdapter extends android.widget.BaseAdapter {
        final lista owner;
        AsignadasListAdapter(lista owner, android.content.Context context) { this.owner = owner; }
        /**
         * Uses numItems rather than the array length, so a failed load shows an empty list.
         */
        @Override public int getCount() { return owner.numItems; }
        @Override public Object getItem(int position) { return owner.itemsLista[position]; }
        @Override public long getItemId(int position) { return position; }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String[] row = owner.itemsLista[position];
            // A new row is built on each call and convertView is never reused, so each redraw
            // rebuilds the views from the array.
            LinearLayout line = new LinearLayout(owner);
            CheckBox check = new CheckBox(owner);
            check.setText(row[2]);
            // The box is set before its listener is attached, so filling it does not write back to
            // the array.
            check.setChecked("1".equals(row[13]));
            // Ticks go straight into column 13 of the shared row; quitarItems and the "all" box
            // read them from there.
            check.setOnCheckedChangeListener((b, checked) -> row[13] = checked ? "1" : "0");
            line.addView(check);
            // Columns 3 and 4, the quantity and price increment, each get an edit box.
            for (int column = 3; column <= 4; column++) {
                final int c = column;
                EditText value = new EditText(owner);
                // The text is set before the watcher is added, so the initial fill does not write
                // back.
                value.setText(row[c]);
                value.addTextChangedListener(new android.text.TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    // Each edit is copied into the row at once; guardarNivel later writes columns
                    // 3 and 4 to the database.
                    @Override public void afterTextChanged(android.text.Editable s) { row[c] = s.toString(); }
                });
                line.addView(value);
            }
            return line;
        }
    }

    /** Search results: tick box (column 2) with the article name. */
    static class DisponiblesListAdapter extends android.widget.BaseAdapter {
        final lista owner;
        DisponiblesListAdapter(lista owner, android.content.Context context) { this.owner = owner; }
        /**
         * Uses numArticulos, so a failed search shows nothing.
         */
        @Override public int getCount() { return owner.numArticulos; }
        @Override public Object getItem(int position) { return owner.resultadosArticulos[position]; }
        @Override public long getItemId(int position) { return position; }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String[] row = owner.resultadosArticulos[position];
            CheckBox check = new CheckBox(owner);
            check.setText(row[1]);
            // Set before the listener, as in the assigned list, so the initial fill does not write
            // column 2.
            check.setChecked("1".equals(row[2]));
            // Ticks are stored in column 2, where addArticulos looks for them.
            check.setOnCheckedChangeListener((b, checked) -> row[2] = checked ? "1" : "0");
            return check;
        }
    }

    /** Lets a list inside the page's scroll view scroll by itself. */
    static class AsignadasTouchListener implements View.OnTouchListener {
        final lista owner;
        AsignadasTouchListener(lista owner) { this.owner = owner; }
        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            // Stops the parent from taking over the gesture. Returning false lets the list handle
            // the touch as usual.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    /**
     * Same scroll behaviour for the search results list.
     */
    static class DisponiblesTouchListener extends AsignadasTouchListener {
        DisponiblesTouchListener(lista owner) { super(owner); }
    }

    /**
     * Ticks or clears every loaded item at once and then redraws the list so the boxes match.
     */
    static class TodosAsignadosCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        final lista owner;
        TodosAsignadosCheckListener(lista owner) { this.owner = owner; }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
            for (int i = 0; i < owner.numItems; i++) owner.itemsLista[i][13] = checked ? "1" : "0";
            ((android.widget.BaseAdapter) owner.listAsignadas.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Ticks or clears every search result at once and then redraws the list.
     */
    static class TodosDisponiblesCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        final lista owner;
        TodosDisponiblesCheckListener(lista owner) { this.owner = owner; }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
            for (int i = 0; i < owner.numArticulos; i++) owner.resultadosArticulos[i][2] = checked ? "1" : "0";
            ((android.widget.BaseAdapter) owner.listDisponibles.getAdapter()).notifyDataSetChanged();
        }
    }

    /** Ticking a level box selects that level (its tag) and loads it; the other boxes are cleared. */
    static class NivelCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        final lista owner;
        NivelCheckListener(lista owner) { this.owner = owner; }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
            // Clearing a box does nothing, so the setChecked(false) calls below, which fire this
            // listener again, cannot loop.
            if (!checked) return;
            for (CheckBox other : new CheckBox[]{owner.chkNivel1, owner.chkNivel2, owner.chkNivel3, owner.chkNivel4, owner.chkNivel5, owner.chkNivel6}) {
                if (other != b) other.setChecked(false);
            }
            // The tag set in onCreate gives the level, so the box tagged 5 sets nivel to "5".
            owner.nivel = String.valueOf(b.getTag());
            // Loading the new level replaces itemsLista, so unsaved edits on the old level are
            // lost.
            owner.cargarNivel();
        }
    }

    static class CerrarClickListener implements View.OnClickListener {
        final lista owner;
        CerrarClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.finish(); }
    }

    /**
     * Deleting always goes through the yes/no dialog first.
     */
    static class BorrarClickListener implements View.OnClickListener {
        final lista owner;
        BorrarClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.mostrarConfirmacionBorrar("BORRAR", "¿Borrar la lista?"); }
    }

    static class BuscarArticuloClickListener implements View.OnClickListener {
        final lista owner;
        BuscarArticuloClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.buscarArticulos(); }
    }

    /**
     * Saves only the current level, not the list name or type.
     */
    static class GuardarNivelClickListener implements View.OnClickListener {
        final lista owner;
        GuardarNivelClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.guardarNivel(); }
    }

    /**
     * Starts a new empty list without saving the one shown.
     */
    static class NuevoClickListener implements View.OnClickListener {
        final lista owner;
        NuevoClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.nuevaLista(); }
    }

    /**
     * Copies the list as last stored, not the unsaved edits on screen.
     */
    static class DuplicarClickListener implements View.OnClickListener {
        final lista owner;
        DuplicarClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.duplicarLista(); }
    }

    /**
     * Adds the ticked search results to the current level.
     */
    static class AddArticulosClickListener implements View.OnClickListener {
        final lista owner;
        AddArticulosClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.addArticulos(); }
    }

    /**
     * Deletes the ticked items of the current level.
     */
    static class QuitarItemsClickListener implements View.OnClickListener {
        final lista owner;
        QuitarItemsClickListener(lista owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.quitarItems(); }
    }
}
