/*
 * Options screen: onCreate builds a menu of buttons that each open another settings screen. It
 * then hides, shows, recolours and resizes rows according to build flags, the simple and
 * new-design modes, stored constants and the restriction string in pendientes. The rest handles
 * backup and restore. A backup is picked from storage or downloaded from the URL typed on the
 * screen, confirmed, and restored by BackupReader for the new format or by RestoreTask for the old
 * one, with the tables chosen from the progTables, allTables and plusExcludedTables lists. The
 * static restoreDatabase loads each old-format table from its text dump with LOAD DATA, while
 * backupDatabaseToSd and restoreDatabaseFrom copy the local test.db file to and from external
 * storage. Results travel through static status fields and the static progressBar, which onDestroy
 * clears only when they belong to the instance being destroyed.
 */
package com.bratatix.tpvand2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.backup.BackupReader;
import app.core.UiThread;
import app.ui3.DrawableFactory;
import app.log.ErrorLog;
import app.migration.BotonesStore;
import app.migration.ParameterManager;
import app.model.AccountLine;
import app.model.ConnectionSettings;
import app.model.ConstantTable;
import app.model.PosTerminal;
import app.mysqlutil.MySqlDbUtils;
import app.sync.OperationResult;
import app.sync.TpvClient;
import app.nornerex.InvoiceRegrouper;
import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui.ScreenUtils;
import app.util.ThreadDump;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.AntifraudeWeltetorActivity;
import com.bratatix.tpvand2.activities.DeclaracionResponsableActivity;
import com.bratatix.tpvand2.pantallaincidenciasfacturas.PantallaIncidenciasFacturasActivity;
import com.bratatix.tpvand2.activities.LaunchSettingsActivity;
import com.bratatix.tpvand2.ainformes_editor.MainActivity;
import com.bratatix.tpvand2.dialogs.SelectMaquinaForImportDialog;
import com.bratatix.tpvand2.activities.ListAlmacenActivity;
import com.bratatix.tpvand2.activities.ListUnidadMedidaActivity;

import picker.FileCallback;
import picker.FilePicker;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import settings.AppSettings;

import storage.BackupFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class opciones extends FragmentActivity {

    Database dbHelper;

    /**
     * Outcome text shared by backupDatabaseToSd and restoreDatabaseFrom. unpackAndRestore returns
     * it as its own result, so an empty value there means the database file was copied without an
     * IOException.
     */
    static String backupStatusMessage="";
    /**
     * Exception text of the last backup or restore that failed inside backupDatabaseToSd or
     * restoreDatabase; it is also appended to the matching status message.
     */
    private static String lastErrorMessage;
    /**
     * Written only by restoreDatabase, and only when external storage can't be read or the whole
     * restore throws; per-table problems go to restoreErrorLog instead.
     */
    static String restoreStatusMessage="";
    /**
     * Emptied at the start of each restoreDatabase run, then grows by one line for every table
     * whose load failed or whose dump file was missing.
     */
    static String restoreErrorLog="";
    /**
     * Static so the static restoreDatabase can move it. Most users check it for null first,
     * because onDestroy may have cleared it.
     */
    static ProgressBar progressBar;
    Button salasButton;
    LinearLayout ly3Layout, otrosLayout;
    private LinearLayout massivePriceLayout;
    private TextView copiasLabel,otrosLabel;
    private Button cerrarButton, acercaDeButton;
    private LinearLayout copiasMotor2Layout;
    private Button copiaMotor2Button, plantillasImpButton, asignarImpButton, antifraudeButton;
    EditText urlEditText;

    /**
     * Static like the buttons below it; onDestroy nulls it under the same ownership check as
     * progressBar.
     */
    static ProgressDialog progressDialog;

    /**
     * These buttons are static and are reassigned by every onCreate, so they always refer to the
     * views of the most recently created instance until onDestroy clears them.
     */
    static Button configurarButton;
    static Button masOpcionesConf2025Button;
    static Button ivasButton;
    private static Button descuentosButton;
    static Button puestosButton;
    static Button gestOperariosButton;
    static Button operariosButton;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics are cleared only when progressBar is already null or belongs to this
        // instance. If a newer instance was created before this one was destroyed, its views stay
        // referenced and keep working.
        if(progressBar==null||progressBar.getContext()==this){progressBar=null;progressDialog=null;configurarButton=null;masOpcionesConf2025Button=null;ivasButton=null;descuentosButton=null;puestosButton=null;gestOperariosButton=null;operariosButton=null;}
        // Closes both shared connections held in pendientes whenever this screen is destroyed,
        // whether or not it opened them.
        DbUtils.closeQuietly(pendientes.mainConnection);
        DbUtils.closeQuietly(pendientes.auxConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // closing: the screen under it resumes before this one is destroyed, and reloads what was changed here
        if (isFinishing()) AppUtils.setInOptions(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Entry point after a URL download. The true flag reaches restoreProgramacionFile as fromUrl,
     * which its done-callbacks receive; restorePlusFile receives it too.
     */
    private void restoreFromChoice(boolean programacion,BackupFile bf){
        if(programacion)restoreProgramacionFile(bf,true);
        else
            restorePlusFile(bf,true);

    }

    private void restoreProgramacionUrlConfirm(){
        // Last step of the URL restore of programming data: the download starts only after the yes
        // answer in this dialog.
        AlertDialogUtils.showYesNoNoContext("RESTAURAR PROGRAMACION DESDE URL? SE SUSTITUIRAN LOS DATOS",()->downloadProgramacionFromUrl());
    }
    private void downloadProgramacionFromUrl(){
        downloadCopy(true);
    }

    private void restorePlusFromUrl(){
        downloadCopy(false);
    }

    /**
     * Requires the ADMIN permission, then the daily code from askPinThen, and only then the
     * confirmation dialog; any failed step silently stops the chain.
     */
    private void onRestoreProgramacionUrlClick(View v){
        if(Database.checkPermission(this,"ADMIN"))
            askPinThen(()->restoreProgramacionUrlConfirm());
    }

    /**
     * Unlike the programming restore, the plus restore from URL asks only for the ADMIN permission
     * and a yes/no confirmation, with no daily code.
     */
    private void onRestorePlusUrlClick(View v){
        if(Database.checkPermission(this,"ADMIN"))
            AlertDialogUtils.showYesNoNoContext("RESTAURAR PLUS DESDE URL? SE SUSTITUIRAN LOS DATOS",()->restorePlusFromUrl());
    }

    private void onNorneRexClick(View v)
    {
        // Opens the invoice-incidents screen only for users holding the ADECTBAI permission.
        if(Database.checkPermission(this, "ADECTBAI")) {
            startActivity(new Intent(this, PantallaIncidenciasFacturasActivity.class));
        }
    }

    private void openGruposCombinacion(View v){
        startActivity(new Intent(this, grupos_combinacion.class));
    }

    /**
     * Runs on a background thread started by downloadCopy, so it must not touch views directly.
     * Errors are shown through the no-context dialog helpers, and the restore itself is handed
     * back to the UI thread.
     */
    private void downloadAndRestore(String url, ProgressDialog mpd, boolean programacion){
        TpvClient rest=new TpvClient(pendientes.serverUrl);OperationResult opres=null;
        try{
            opres=rest.downloadBackup(url);
            // A failed result shows its message and leaves opres unsuccessful, so nothing is
            // restored.
            if(!opres.isSuccess())AlertDialogUtils.showErrorNoContext(opres.getMessage());

        } catch (Exception x) {
            AlertDialogUtils.showErrorThrowable("Error restaurando copia",x);
        }
        // The progress dialog is dismissed in every case, including after an exception, before any
        // restore starts.
        DialogUtils2.dismiss(mpd);

        // On success the result message holds the path of the downloaded file, which becomes the
        // BackupFile to restore.
        if(opres!=null && opres.isSuccess()) {
            BackupFile bf=new BackupFile(opres.getMessage());
            UiThread.run(()->restoreFromChoice(programacion,bf) );
        }

    }

    private void downloadCopy(boolean programacion){
        // The URL is read at click time from the text field, which onCreate prefilled from
        // URL_COPIA_PARA_RESTAURAR_POR_URL; surrounding spaces are trimmed.
        String url= urlEditText.getText().toString().trim();
        // An empty or blank URL stops here with an error, before any progress dialog or thread is
        // created.
        if(url.isEmpty()){
            AlertDialogUtils.showErrorNoContext(getString(R.string.URL_DESCARGAR_VACIA));
            return;
        }

        ProgressDialog mpd= DialogUtils2.showProgress(this,"Descargando copia");
        // The download runs on the AsyncTask serial executor so the UI thread stays free while the
        // file is fetched.
        AsyncTask.execute(()->{
           downloadAndRestore(url,mpd,programacion);
        });
    }

    /**
     * Builds the whole menu in one pass. Listeners are wired first, then visibility, sizes and
     * colours are applied in order, so later blocks such as the simple-mode and new-design ones
     * override settings made earlier.
     */
    @Override
    public void onCreate(Bundle bd){
        super.onCreate(bd);
        AppUtils.setupActivity(this);
        setContentView(R.layout.fopciones);
        // Resets the flag that onPause sets when this screen finishes, so the screen below only
        // sees it after a visit here has ended.
        AppUtils.setInOptions(false);
        if (AppUtils.nullToEmpty("tiendax").contains("pda")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On a device whose model string contains that text, the root layout is forced to the
        // screen size stored in pendientes; on other large screens it fills its parent instead.
        if(pendientes.deviceModel.contains("3nod-AJS"))((LinearLayout)findViewById(R.id.LinearLayout02)).setLayoutParams(new FrameLayout.LayoutParams(pendientes.screenWidth,pendientes.screenHeight) );
        else if(pendientes.largeScreen){
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            // Screens at least 1024 px wide get a fifth of the width as margin on each side, e.g.
            // 1280 px gives 256 px margins and a 768 px wide menu.
            if(pendientes.screenWidth>=1024){lp.setMargins(pendientes.screenWidth/5,0,pendientes.screenWidth/5,0);}
            ((LinearLayout)findViewById(R.id.LinearLayout02)).setLayoutParams(lp );
        }

        dbHelper=new Database(this);
        // Theme colours go to the activity's root layout, which is the first child of the content
        // frame.
        AppUtils.applyColors((ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),false,ConstantTable.backgroundColor.getInt(),true);
        copiasMotor2Layout=findViewById(R.id.LY_COPIAS_MOTOR2);
        ly3Layout=findViewById(R.id.LY_3);
        otrosLayout=findViewById(R.id.LY_OTROS);
        massivePriceLayout = findViewById(R.id.LY_MASSIVE_PRICE);
        urlEditText=findViewById(R.id.ET_RESTAURAR_PROGRAMACION);
        urlEditText.setText(ConstantTable.URL_COPIA_PARA_RESTAURAR_POR_URL.getString());

        cerrarButton=findViewById(R.id.button_cerrar);
        cerrarButton.setOnClickListener(v -> finish());
        // Each of these buttons simply opens its screen; visibility of their rows is decided
        // further down.
        findViewById(R.id.Button_massive_price).setOnClickListener(v-> startActivity(new Intent(this, featureSplashScreenMassPrice.class)));
        findViewById(R.id.Button_download_img).setOnClickListener(v-> startActivity(new Intent(this, downloadImg.class)));
        findViewById(R.id.Button_download_template).setOnClickListener(v-> startActivity(new Intent(this, downloadTemplate.class)));
        findViewById(R.id.Button_download_ImgInformestpv).setOnClickListener(new DownloadInformesImgClickListener(this));

        // The image and template download rows appear only in the new design and when the MySQL
        // host is not the local loopback address.
        if(Database.newDesign && !ConnectionSettings.mysqlHost.equals("127.0.0.1")) {
            findViewById(R.id.LY_download_img).setVisibility(View.VISIBLE);
            findViewById(R.id.LY_download_templates).setVisibility(View.VISIBLE);
        }

        // The informes image download needs the informes build flag and an image URL set in either
        // the constant table or AppSettings.
        if (BuildFlags.informes && (!ConstantTable.informesImgUrl.getString().isEmpty() || !AppSettings.getInstance().imagesUrl.isEmpty())){
            findViewById(R.id.LY_download_ImgInformestpv).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.Button_datos).setOnClickListener(v-> startActivity(new Intent(this, LaunchSettingsActivity.class)));
        asignarImpButton=findViewById(R.id.BT_ASIGNAR_IMP);
        asignarImpButton.setOnClickListener(v->openPrinterAssignment());
        plantillasImpButton=findViewById(R.id.BT_PLANTILLAS_IMPRESION);
        plantillasImpButton.setOnClickListener(v->startActivity(new Intent(this, MainActivity.class)));
        antifraudeButton=findViewById(R.id.BT_ANTIFRAUDE_CUENTAS);
        antifraudeButton.setOnClickListener(v->startActivity(new Intent(this, AntifraudeWeltetorActivity.class)));
        copiaMotor2Button=findViewById(R.id.BT_COPIA_MOTOR2);
        copiaMotor2Button.setOnClickListener(v->{
            startActivity(new Intent(this, copiamaquinas.class));
        });

        acercaDeButton=(Button)findViewById((R.id.BT_ACERCADE));
        acercaDeButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, DeclaracionResponsableActivity.class));
        });

        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        Button importarTercerosButton=(Button)findViewById(R.id.BT_IMPORTAR_TERCEROS);
        importarTercerosButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, importar_excel.class).putExtra("tipo", "clientes"));
        });
        Button importarFamiliasButton=(Button)findViewById(R.id.BT_IMPORTAR_FAMILIAS);
        importarFamiliasButton.setOnClickListener(new ImportFamiliasListener(this));
        Button importarArticulosButton=(Button)findViewById(R.id.BT_IMPORTAR_ARTICULOS);
        importarArticulosButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, importar_excel.class).putExtra("tipo", "articulos"));
        });
        findViewById(R.id.BT_EDICION_BOTONES_FUNCION).setOnClickListener(v-> startActivity(new Intent(this, botones_config.class)));
        LinearLayout lyImportar=(LinearLayout)findViewById(R.id.LY_IMPORTAR);
        Button bt_pedidos_listas=(Button)findViewById(R.id.BT_DETALLES_COMANDA);
        bt_pedidos_listas.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, detallescomanda.class));
        });

        findViewById(R.id.BT_FCOBRO).setOnClickListener(v->{
            startActivity(new Intent(opciones.this, fcobros.class));
        });
        findViewById(R.id.BT_GESTIONUNIDADESMEDIDA).setOnClickListener(v->{
            startActivity(new Intent(opciones.this, ListUnidadMedidaActivity.class));
        });
        findViewById(R.id.BT_GESTIONALMACENES).setOnClickListener(v->{
            startActivity(new Intent(opciones.this, ListAlmacenActivity.class).putExtra("modo", enums.ActivityMode.MODO_GESTION.name()));
        });
        // Unit-of-measure and warehouse management rows depend on the stock switch in pendientes;
        // the new-design block later hides both regardless.
        findViewById(R.id.LY_GESTIONUNIDADESMEDIDA).setVisibility(pendientes.stockEnabled?View.VISIBLE:View.GONE);
        findViewById(R.id.LY_GESTIONALMACENES).setVisibility(pendientes.stockEnabled?View.VISIBLE:View.GONE);
        ivasButton=(Button)findViewById(R.id.BT_IVAS);
        ivasButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, ivas.class));
        });

        descuentosButton=(Button)findViewById(R.id.BT_DESCUENTOS);
        descuentosButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, descuentos.class));
        });
        Button listarListasButton=(Button)findViewById(R.id.BT_LISTADOLISTAS);
        listarListasButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, listlista.class));
        });
        Button listarArticulosButton=(Button)findViewById(R.id.BT_LISTADOARTICULOS);
        listarArticulosButton.setOnClickListener(v->{
            Intent intent=new Intent(opciones.this,articulos_lista.class);
            intent.putExtra("VENTANA", "articulos");
            startActivity(intent);
        });
        operariosButton=(Button)findViewById(R.id.BT_LOPERARIOS);
        operariosButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, operarios.class).putExtra("id_operario", "0"));
        });

        Button listarFamiliasButton=(Button)findViewById(R.id.BT_LISTADOFAMILIAS);
        listarFamiliasButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, familias_lista.class));
        });
        findViewById(R.id.BT_config_web_pedidos).setOnClickListener(v->startActivity(new Intent(opciones.this, config_web_pedidos.class)));

        findViewById(R.id.BT_NOMGRUPOCOCINA).setOnClickListener(v->{
            startActivity(new Intent(opciones.this, nomgruposcocinatpv.class));
        });

        Button invitadorButton=(Button)findViewById(R.id.BT_INVITADOR);
        invitadorButton.setOnClickListener(v-> startActivity(new Intent(this, invitadorTpv.class)));

        findViewById(R.id.BT_CONCEPTOS_PAGOS).setOnClickListener(v-> startActivity(new Intent(this, conceptospagos.class)));

        Button tarifasButton=(Button)findViewById(R.id.BT_TARIFAS);
        tarifasButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this,nomtarifas.class));
        });
        Button listarSalasButton=(Button)findViewById(R.id.BT_LISTADO_SALAS);
        listarSalasButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, salas.class));
        });
        Button gestionarMesasButton=(Button)findViewById(R.id.BT_LISTADO_MESAS);
        gestionarMesasButton.setOnClickListener(v->{
            Intent intent=new Intent(opciones.this,gestionarmesas.class);
            intent.putExtra("matriz", "1");
            startActivity(intent);
        });
        findViewById(R.id.BT_LISTADO_OBJETOS).setOnClickListener(v->{
            startActivity(new Intent(opciones.this, objetos_lista.class));
        });
        Button fraccionesButton=(Button)findViewById(R.id.BT_FRACCIONES);
        fraccionesButton.setOnClickListener(v->startActivity(new Intent(opciones.this, fracciones.class)));
        Button copiaSDButton=(Button)findViewById(R.id.BT_COPIA_SD);
        copiaSDButton.setOnClickListener(v->showBackupDialog());
        Button copiaSD2Button=(Button)findViewById(R.id.BT_COPIA_SD2);
        copiaSD2Button.setOnClickListener(new CopiaSd2ClickListener(this));
        Button restaurarProgramacionButton;
        restaurarProgramacionButton=(Button)findViewById(R.id.BT_RESTAURAR_PROGRMACION);
        restaurarProgramacionButton.setOnClickListener(new RestaurarProgramacionClickListener(this));

        Button restaurarProgramacionUrlButton=findViewById(R.id.BT_RESTAURAR_PROGRAMACION_URL);

        restaurarProgramacionUrlButton.setOnClickListener(v->onRestoreProgramacionUrlClick(v));

        Button restaurarPlusUrlButton=findViewById(R.id.BT_RESTAURAR_PLUS_URL);

        restaurarPlusUrlButton.setOnClickListener(v->onRestorePlusUrlClick(v));

        Button restaurarPlusButton;
        restaurarPlusButton=(Button)findViewById(R.id.BT_RESTAURAR_PLUS);
        restaurarPlusButton.setOnClickListener(new RestaurarPlusClickListener(this));

        findViewById(R.id.BT_RESTAURAR_VENTAS).setOnClickListener(new RestaurarVentasClickListener(this));

        Button restaurarCopiaSD;
        restaurarCopiaSD=(Button)findViewById(R.id.button_restcopiasd);
        restaurarCopiaSD.setOnClickListener(new RestaurarCopiaSdClickListener(this));

        findViewById(R.id.BT_PARAMETROS_VARIOS).setOnClickListener(v-> startActivity(new Intent(this, ParametrosActivity.class)));

        configurarButton=(Button)findViewById(R.id.Buttonconfigurar);
        configurarButton.setOnClickListener(v->{
            Intent intent=new Intent(opciones.this,config.class);
            intent.putExtra("matriz", "1");
            startActivity(intent);
        });
        masOpcionesConf2025Button=(Button)findViewById((R.id.BT_MAS_OPCIONE_CONF_2025));
        masOpcionesConf2025Button.setOnClickListener(v->{
            Intent intent=new Intent(opciones.this,config.class);
            intent.putExtra("matriz", "1");
            startActivity(intent);
        });
        salasButton=(Button)findViewById(R.id.button_salas);
        salasButton.setOnClickListener(v->{
            // MODO_SUBZONAS is read at click time, so changing it elsewhere changes which screen
            // opens without recreating this one.
            if(ConstantTable.MODO_SUBZONAS.getBoolean())startActivity(new Intent(opciones.this, GestionZonasActivity.class));
            else startActivity(new Intent(opciones.this, editasala.class));
        });

        Button plantillasButton=(Button)findViewById(R.id.BT_PLANTILLAS);
        plantillasButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, plantillas.class));
        });
        findViewById(R.id.BT_ESCAPES).setOnClickListener(v->{
            startActivity(new Intent(opciones.this, codescapes.class));
        });

        findViewById(R.id.BT_IMPAUX).setOnClickListener(v-> startActivity(new Intent(this, impresorasaux.class)));

        puestosButton=(Button)findViewById(R.id.BT_PUESTOS);
        puestosButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, puestos.class));
        });
        gestOperariosButton=(Button)findViewById(R.id.BT_GEST_OPERARIOS);
        gestOperariosButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this,nomperms.class));
        });

        Button clientesButton=(Button)findViewById(R.id.button_clientes);
        clientesButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this, clientes.class).putExtra("buscando", "N"));
        });
        Button proveedoresButton=(Button)findViewById(R.id.BT_PROVEEDORES);
        proveedoresButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this,proveedores.class).putExtra("buscando", "N"));
        });
        Button tallasButton=(Button)findViewById(R.id.BT_TALLAS);
        tallasButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this,tallas.class));
        });
        final Button coloresButton=(Button)findViewById(R.id.BT_COLORES);
        coloresButton.setOnClickListener(v->{
            startActivity(new Intent(opciones.this,colores.class));
        });


        // The parent rows are hidden, not just the buttons, so any label sharing the row
        // disappears too; the casts assume those parents are LinearLayouts.
        if(!ConstantTable.sizesAndColorsActive.getBoolean()){
            ((LinearLayout)coloresButton.getParent()).setVisibility(View.GONE);
            ((LinearLayout)tallasButton.getParent()).setVisibility(View.GONE);

        }

        // With the default style the generic button styling applies; otherwise the drawable uses
        // the background colour with white and the configured button text colour.
        if(pendientes.defaultButtonStyle)AppUtils.styleButton(salasButton);
        else{salasButton.setBackgroundDrawable(DrawableFactory.createDrawable(ConstantTable.backgroundColor.getInt(),Color.WHITE,null, null, null, false));salasButton.setTextColor(ConstantTable.buttonTextColor.getInt());}
        // Outside the extended and edition3 builds, the operator-permissions button gets a fixed
        // background and the highlighted style.
        if((!BuildFlags.extendedEdition && !BuildFlags.edition3)){gestOperariosButton.setBackgroundResource(R.drawable.est_boton01);
            AppUtils.styleHighlightedButton(gestOperariosButton);
        }
        copiasLabel=findViewById(R.id.tv_copias);
        // Tapping the label toggles the motor2 backups row between GONE and VISIBLE; the
        // new-design block later triggers this with performClick.
        copiasLabel.setOnClickListener(v->{
                if(copiasMotor2Layout.getVisibility()==View.GONE)copiasMotor2Layout.setVisibility(View.VISIBLE);
                else copiasMotor2Layout.setVisibility(View.GONE);
        });
        otrosLabel=findViewById(R.id.tv_otros);
        otrosLabel.setOnClickListener(v->{
                if(otrosLayout.getVisibility()==View.GONE)otrosLayout.setVisibility(View.VISIBLE);
                else otrosLayout.setVisibility(View.GONE);
        });

        // Tries to add the RUTA_COPIAS2 column, defaulting to external storage plus /tpv/. Any
        // failure, such as the column already being there on a later visit, is swallowed.
        String s=Environment.getExternalStorageDirectory()+"/tpv/";
        try{Database.executeUpdate("ALTER TABLE config ADD COLUMN RUTA_COPIAS2 TEXT DEFAULT '"+s+"'");}
        catch(Exception x){}

        final LinearLayout ly_inferior=(LinearLayout) findViewById(R.id.ly_inferior);
        final LinearLayout ly52=(LinearLayout) findViewById(R.id.LinearLayout03);
        final LinearLayout ly10=(LinearLayout) findViewById(R.id.LinearLayout10);
        final LinearLayout ly12=(LinearLayout) findViewById(R.id.LinearLayout12);
        final LinearLayout ly08=(LinearLayout) findViewById(R.id.LinearLayout08);
        final LinearLayout ly88=(LinearLayout) findViewById(R.id.LinearLayout88);
        final LinearLayout ly85=(LinearLayout) findViewById(R.id.LinearLayout85);
        final LinearLayout ly68=(LinearLayout) findViewById(R.id.linearLayout68);
        final LinearLayout ly96=(LinearLayout) findViewById(R.id.linearLayout96);

        // Simple mode trims the menu. INVISIBLE rows keep their space so the grid does not shift,
        // while GONE rows collapse.
        if(Database.simpleMode){
            tallasButton.setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.linearLayout49)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.LinearLayout85)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.LY_DESCUENTOS)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.LinearLayout08)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.linearLayout51)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.LinearLayout12)).setVisibility(View.GONE);
            ly68.setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearLayout17)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.ly_config_web_pedidos)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearLayout81)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearLayout82)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.LinearLayout22)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.linearLayout56F)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.LinearLayout10)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.linearLayout51)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.LinearLayout12)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearLayout62)).setVisibility(View.GONE);
            asignarImpButton.setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.linearLayout63)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearLayout96)).setVisibility(View.GONE);

        }

        // Runs after the simple-mode block, so the discounts row returns only outside simple mode
        // and when discounts are enabled.
        if(!Database.simpleMode && pendientes.descuentosEnabled)((LinearLayout)findViewById(R.id.LY_DESCUENTOS)).setVisibility(View.VISIBLE);
        // The extra option row needs showExtraOption on and hideExtraOption off; any other
        // combination hides it.
        if(ConstantTable.showExtraOption.getBoolean() && !ConstantTable.hideExtraOption.getBoolean()) ly68.setVisibility(View.VISIBLE);
        else ly68.setVisibility(View.GONE);

        ViewGroup lm=findViewById(R.id.Linearuno);
        // Large screens size every button in the main panel to min(max(height, width*1.2),
        // screenWidth/7). For example, width 150 and height 80 give 180, which is kept on a 1280
        // px screen whose cap is 182.
        if(pendientes.largeScreen){AppUtils.sizeButtons(lm,Math.min(Math.max((int)Math.round(ScreenMetrics.buttonHeight),(int)Math.round(ScreenMetrics.buttonWidth)*120/100),pendientes.screenWidth/7),(int)Math.round(ScreenMetrics.buttonHeight),(int)Math.round(ScreenMetrics.buttonTextSize),true,0,ScreenUtils.dpToPx(2.0),0,ScreenUtils.dpToPx(2.0));}
        else {
            final int p1 = (int)Math.round(ScreenMetrics.buttonWidth);
            // Integer arithmetic: for a button width of 150, 150/6 = 25, times 2 gives 50, so the
            // extra width is 50 and p1+p2 is 200.
            final int p2 = (int)Math.round(ScreenMetrics.buttonWidth)/6 * 2;
            final int height = (int)Math.round(ScreenMetrics.buttonHeight);
            final int textPx = (int)Math.round(ScreenMetrics.buttonTextSize);
            // If 4.5 buttons of that width would overflow the screen, the width shrinks to
            // screenWidth/4.5. For example, 200*4.5 = 900 exceeds 800, so the width becomes 177.
            int width=p1+p2;if(width*450/100>pendientes.screenWidth)width=(int)(((double)pendientes.screenWidth)/4.5d);
            AppUtils.sizeButtons(lm, width, height, textPx, false, 0, 0,0,0);
        }

        final TextView textView01=(TextView)findViewById(R.id.TextView01);

        // Recolours every nested LinearLayout first; the explicit colours that follow then
        // override chosen panels and labels.
        applyBackgroundColors((ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));

        ViewGroup vg=(ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout Linearuno=(LinearLayout)findViewById(R.id.Linearuno);Linearuno.setBackgroundColor( ConstantTable.backgroundColor.getInt());
        LinearLayout LY_1=(LinearLayout)findViewById(R.id.LY_1);LY_1.setBackgroundColor( ConstantTable.secondaryColor.getInt());
        ly3Layout.setBackgroundColor(ConstantTable.backgroundColor.getInt());
        otrosLayout.setBackgroundColor(ConstantTable.backgroundColor.getInt());
        ly_inferior.setBackgroundColor(ConstantTable.backgroundColor.getInt());
        textView01.setBackgroundColor(ConstantTable.backgroundColor.getInt());
        copiasLabel.setBackgroundColor(ConstantTable.secondaryColor.getInt());
        otrosLabel.setBackgroundColor(ConstantTable.secondaryColor.getInt());
        applyBackgroundColors((LinearLayout)findViewById(R.id.LY_MAS_OPCIONES_CONFIG));

        // Makes this row visible in every mode, including after the simple-mode block hid it; only
        // the new-design block below hides it again.
        ly96.setVisibility(View.VISIBLE);
        // In subzone mode the room and table wording is replaced with zone and subzone texts, and
        // one row is hidden.
        if(ConstantTable.MODO_SUBZONAS.getBoolean()){((TextView)findViewById(R.id.textView1)).setText("GESTION DE ZONAS Y SUBZONAS");
            salasButton.setText("GEST. ZONAS");
            ((TextView)findViewById(R.id.textView49)).setText("LISTADO DE ZONAS");((TextView)findViewById(R.id.textView50)).setText("LISTADO DE SUBZONAS");listarSalasButton.setText("L. ZONAS");gestionarMesasButton.setText("L. SUBZONAS");((TextView)findViewById(R.id.textView204)).setText("LISTADO DE AUTORIZADOS A REGALOS/OBSEQUIOS");invitadorButton.setText("REG/OBSEQ");((LinearLayout)findViewById(R.id.linearLayout17)).setVisibility(View.GONE);((TextView)findViewById(R.id.textView195)).setText("GESTION DE DETALLES ADICIONALES DE LINEAS");}
        if(AppUtils.nullToEmpty("tiendax").contains("sicaxtpv")){((LinearLayout)findViewById(R.id.LinearLayout22)).setVisibility(View.INVISIBLE);((LinearLayout)findViewById(R.id.LinearLayout22a)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.ly_inferior)).removeView(cerrarButton);
            ((LinearLayout)findViewById(R.id.ly_inferior)).addView(cerrarButton);
        }



        final int p8=(int)Math.round(ScreenMetrics.buttonWidth);
        final int ay=(int)Math.round(ScreenMetrics.buttonHeight);
        // The configure button is 1.5 times the metric button width, e.g. 150 gives 225, at the
        // metric height.
        LinearLayout.LayoutParams mp=new LinearLayout.LayoutParams(p8*150/100,ay);

        // Each margin is at least 1 px even when the configured button margin is zero or negative.
        mp.setMargins(Math.max(pendientes.buttonMargin,1),Math.max(pendientes.buttonMargin,1),0,Math.max(pendientes.buttonMargin,1));
        configurarButton.setLayoutParams(mp);configurarButton.setPadding(16, 1, 16, 0);
        acercaDeButton.setPadding(16, 1, 16, 0);
        ly3Layout.setVisibility(View.GONE);
        try{
            // The motor2 backups row is shown only if that package is installed; getPackageInfo
            // throws when it is not, and the catch hides the row.
            getPackageManager().getPackageInfo("com.bratatix.tpvand2base.dbms", PackageManager.GET_ACTIVITIES);
            copiasMotor2Layout.setVisibility(View.VISIBLE);
        }catch(Exception x){copiasMotor2Layout.setVisibility(View.GONE);}

        if(AppUtils.nullToEmpty("tiendax").contains("pda")){
            ((LinearLayout)listarArticulosButton.getParent().getParent()).setVisibility(View.GONE);
            ((LinearLayout)plantillasButton.getParent().getParent()).setVisibility(View.GONE);
            proveedoresButton.setVisibility(View.GONE);
            ((LinearLayout)tarifasButton.getParent().getParent()).setVisibility(View.GONE);
            ((LinearLayout)listarSalasButton.getParent().getParent()).setVisibility(View.GONE);
            otrosLabel.setVisibility(View.GONE);
            otrosLayout.setVisibility(View.GONE);
            ((LinearLayout)restaurarProgramacionButton.getParent()).setVisibility(View.GONE);
            ((LinearLayout)restaurarPlusButton.getParent()).setVisibility(View.GONE);
            ((LinearLayout)copiaSD2Button.getParent()).setVisibility(View.GONE);
            ((LinearLayout)copiaMotor2Button.getParent()).setVisibility(View.GONE);
        }
        else AppUtils.loadExtras();

        // Restrictions are matched as substrings of one string, so a value containing several
        // keywords hides each matching group.
        if(AppUtils.nullToEmpty(pendientes.restrictions).contains("NOARTICULOS")){listarListasButton.setVisibility(View.INVISIBLE);listarArticulosButton.setVisibility(View.INVISIBLE);fraccionesButton.setVisibility(View.INVISIBLE);}
        if(AppUtils.nullToEmpty(pendientes.restrictions).contains("NOFAMILIAS")){listarFamiliasButton.setVisibility(View.INVISIBLE);}
        if(AppUtils.nullToEmpty(pendientes.restrictions).contains("NOCLIENTES")){clientesButton.setVisibility(View.INVISIBLE);}

        findViewById(R.id.BT_NORNEREX_STATUS).setOnClickListener(v->onNorneRexClick(v));
        // The invoice-incident row follows NORNEREX_ACTIVO; its button still checks the ADECTBAI
        // permission on click.
        findViewById(R.id.LY_NORNEREX_STATUS).setVisibility(ConstantTable.NORNEREX_ACTIVO.isActive()?View.VISIBLE:View.GONE);
        findViewById(R.id.BT_GRUPOS_COMBINACION).setOnClickListener(v->openGruposCombinacion(v));

        copiaSDButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(0xFF004D00, Color.WHITE, null, null));
        copiaSDButton.setTextColor(Color.WHITE);
        otrosLayout.setVisibility(View.GONE); // se cierra el layout de otros


        // Combination groups show only outside simple mode and when SCOMB202103 is on; the
        // new-design block hides them again.
        if(Database.simpleMode)findViewById(R.id.LY_GRUPOS_COMBINACION).setVisibility(View.GONE);
        else findViewById(R.id.LY_GRUPOS_COMBINACION).setVisibility((ConstantTable.SCOMB202103.getBoolean())?View.VISIBLE:View.GONE);

        AppUtils.scaleTexts((ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        AppUtils.styleTitle((TextView)findViewById(R.id.TextView01),""+ ConstantTable.backgroundColor.getInt());
        AppUtils.styleBottomBar((LinearLayout) findViewById(R.id.ly_inferior),""+ ConstantTable.backgroundColor.getInt());

        // The close button takes the secondary colour and main text colour only for the button
        // types listed in that comma string.
        if(AppUtils.inList("1,2,3,4,6,11,10", ConstantTable.buttonType.getString())){
            cerrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInt(),ConstantTable.mainTextColor.getInt(),null, null));
            cerrarButton.setTextColor(ConstantTable.mainTextColor.getInt());
        }
        // The close button is the metric width plus a fifth of it, e.g. 150 + 30 = 180 px, at the
        // metric height.
        LinearLayout.LayoutParams mp2;mp2=new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth)+(int)Math.round(ScreenMetrics.buttonWidth)/5,ay);cerrarButton.setLayoutParams(mp2);cerrarButton.setPadding(14, 1, 14, 0);

        if(Database.simpleMode)lyImportar.setVisibility(View.GONE);
        // Mass-price row is visible by default; only the pda case in the new-design block hides
        // it.
        massivePriceLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.LY_DISENIO_PLANTILLAS).setVisibility(View.GONE);
        findViewById(R.id.LY_ANTIFRAUDE_CUENTAS).setVisibility(View.GONE);
        // New design recolours everything with the design colours, shows the template and
        // antifraud rows and the 2025 options button, and hides many classic rows. It also moves
        // the extra-options panel into the bottom bar.
        if(Database.newDesign){

                vg=(ViewGroup) findViewById(R.id.LinearLayout02).getParent();vg.setBackgroundColor(Database.designBackColor);
                AppUtils.applyDesignColors((ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),true,Database.designBackColor,Database.designTextColor);

                Linearuno=(LinearLayout)findViewById(R.id.Linearuno);Linearuno.setBackgroundColor( Database.designPanelColor);
                LY_1=(LinearLayout)findViewById(R.id.LY_1);LY_1.setBackgroundColor( Database.designBackColor);
                ly3Layout.setBackgroundColor(Database.designPanelColor);
                otrosLayout.setBackgroundColor(Database.designPanelColor);
                textView01.setBackgroundColor( Database.designPanelColor);
                copiasLabel.setBackgroundColor( Database.designBackColor);
                otrosLabel.setBackgroundColor( Database.designBackColor);
                AppUtils.styleTitle((TextView) findViewById(R.id.TextView01),""+Database.designPanelColor);
                AppUtils.styleBottomBar((LinearLayout) findViewById(R.id.ly_inferior),""+Database.designPanelColor);
                ly_inferior.setBackgroundColor(Database.designPanelColor);
                ((LinearLayout) findViewById(R.id.LY_MAS_OPCIONES_CONFIG)).setBackgroundColor(Database.designPanelColor);
                cerrarButton.setLayoutParams(mp2);
                findViewById(R.id.LY_DISENIO_PLANTILLAS).setVisibility(View.VISIBLE);

                findViewById(R.id.LY_ANTIFRAUDE_CUENTAS).setVisibility(View.VISIBLE);
                findViewById(R.id.LY_MAS_OPCIONES_CONF_2025).setVisibility(View.VISIBLE);
                configurarButton.setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.LY_1)).setVisibility(View.GONE);
                lyImportar.setVisibility(View.GONE);
                findViewById(R.id.LY_GRUPOS_COMBINACION).setVisibility(View.GONE);
                findViewById(R.id.linearLayout17).setVisibility(View.GONE);
                findViewById(R.id.linearLayout62).setVisibility(View.GONE);
                findViewById(R.id.linearLayout63).setVisibility(View.GONE);
                findViewById(R.id.linearLayout96).setVisibility(View.GONE);
                findViewById(R.id.LY_GESTIONUNIDADESMEDIDA).setVisibility(View.GONE);
                findViewById(R.id.LY_GESTIONALMACENES).setVisibility(View.GONE);
                findViewById(R.id.linearLayout81).setVisibility(View.GONE);
                findViewById(R.id.linearLayout82).setVisibility(View.GONE);
                findViewById(R.id.LinearLayout01).setVisibility(View.GONE);
                findViewById(R.id.LY_DESCUENTOS).setVisibility(View.GONE);
                findViewById(R.id.LinearLayout22g).setVisibility(View.GONE);
                findViewById(R.id.linearLayout56F).setVisibility(View.GONE);
                findViewById(R.id.LY_GESTIONALMACENES).setVisibility(View.GONE);
                // The panel is removed from Linearuno before being added to the bottom bar,
                // because a view can have only one parent.
                LinearLayout masOpciones=findViewById(R.id.LY_MAS_OPCIONES_CONFIG);
                ((LinearLayout) findViewById(R.id.Linearuno)).removeView(masOpciones);
                ly_inferior.addView(masOpciones);
                masOpciones.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams lp;
                // Weight 1 with MATCH_PARENT lets the moved panel take the free space of the
                // bottom bar, left-aligned.
                lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                lp.weight=1;
                lp.gravity = Gravity.LEFT;
                masOpciones.setLayoutParams(lp);


            // Removing and re-adding the close button places it after the moved panel, at the end
            // of the bottom bar.
            ly_inferior.removeView(cerrarButton);ly_inferior.addView(cerrarButton);




                if(AppUtils.nullToEmpty("tiendax").contains("pda")) {
                    massivePriceLayout.setVisibility(View.GONE);
                    findViewById(R.id.LY_ANTIFRAUDE_CUENTAS).setVisibility(View.GONE);
                    ((LinearLayout)listarArticulosButton.getParent().getParent()).setVisibility(View.GONE);
                    ((LinearLayout)plantillasButton.getParent().getParent()).setVisibility(View.GONE);
                    proveedoresButton.setVisibility(View.GONE);
                    findViewById(R.id.LY_DISENIO_PLANTILLAS).setVisibility(View.GONE);
                    ((LinearLayout)tarifasButton.getParent().getParent()).setVisibility(View.GONE);
                    ((LinearLayout)listarSalasButton.getParent().getParent()).setVisibility(View.GONE);
                    otrosLabel.setVisibility(View.GONE);
                    otrosLayout.setVisibility(View.GONE);
                    ((LinearLayout)restaurarProgramacionButton.getParent()).setVisibility(View.GONE);
                    ((LinearLayout)restaurarPlusButton.getParent()).setVisibility(View.GONE);
                    ((LinearLayout)copiaSD2Button.getParent()).setVisibility(View.GONE);
                    ((LinearLayout)copiaMotor2Button.getParent()).setVisibility(View.GONE);
                }




            // Design colours are applied again to the bottom bar so the moved panel and the close
            // button match it.
            AppUtils.applyDesignColors(ly_inferior,true,Database.designPanelColor,Database.designTextColor);
            otrosLabel.performClick();
            copiasLabel.performClick();

        }

        // Either family restriction hides both the article and the family import buttons.
        if(AppUtils.nullToEmpty(pendientes.restrictions).contains("NOMODIFICARFAMILIAS")||AppUtils.nullToEmpty(pendientes.restrictions).contains("NOCREARFAMILIAS")){(importarArticulosButton).setVisibility(View.INVISIBLE);importarFamiliasButton.setVisibility(View.INVISIBLE);}
        if(AppUtils.nullToEmpty(pendientes.restrictions).contains("NOMODIFICARCLIENTES")||AppUtils.nullToEmpty(pendientes.restrictions).contains("NOCREARCLIENTES")){(importarTercerosButton).setVisibility(View.INVISIBLE);}

        // The two URL restore buttons get 25 dp of margin on their facing sides, pushing them
        // apart.
        AppUtils.setMargins(restaurarPlusUrlButton,0,0,ScreenUtils.dpToPx(25.0),0);
        AppUtils.setMargins(restaurarProgramacionUrlButton,ScreenUtils.dpToPx(25.0),0,0,0);

    }

    /**
     * Proposes a save file under tpv/copias named copia_manual_ followed by the current time in
     * yyyy-MM-dd_HHmmss form. The chosen file reaches okcb only through acceptZipFile.
     */
    final void createManualBackup(FileCallback okcb){
        BackupFile initFile=new BackupFile(Environment.getExternalStorageDirectory(),"tpv/copias/copia_manual_"+backupDateFormat.format(new Date())+".zip");
        FilePicker.pickSaveFile(this, initFile, true,
                bf->{acceptZipFile(okcb,bf);}
        );
    }


    /**
     * Accepts only a non-directory whose name ends in .zip, ignoring case, so COPIA.ZIP passes. A
     * null callback makes an accepted file a no-op.
     */
    private static void acceptZipFile(FileCallback okcb, BackupFile bf){
        if(bf.isDirectory()||!bf.getName().toLowerCase().endsWith(".zip"))
            AppUtils.showAlert("ERROR","Por favor seleccione un archivo \".zip\".");
        else
            if(okcb!=null)okcb.onFile(bf);
    }

    final void startRestoreCopy(String title, CharSequence message){
        FileCallback r= bf->confirmRestoreCopy(  message, bf);
        pickBackupFile(r);
    }

    /**
     * Both pickers end in the same callback r. PDA builds pick a single JSON file, other builds
     * open FilePickerActivity at tpv/copias with PickedFileListener forwarding the choice.
     */
    private void pickBackupFile(FileCallback r){

        if(BuildFlags.pda){
            FilePicker.pickFile(this,new BackupFile(Environment.getExternalStorageDirectory(),"tpv/copias/configPDA.json"),true,r);
        } else{
                FilePicker.openPicker(this, FilePickerActivity.class, false,false,false,2,
                        new File(Environment.getExternalStorageDirectory(),"tpv/copias").getAbsolutePath(), new PickedFileListener(this, r));
        }

    }

    private void confirmRestoreCopy(CharSequence message,BackupFile bf) {
        // A null file means nothing was picked, so no confirmation or progress is shown.
        if(bf==null)return;
        // Blocks the calling thread for one second before the progress bar and the dialog appear.
        ThreadDump.sleep(1000L);
        if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);
        // Yes starts importFromFile; cancelling only hides the progress bar again.
        AlertDialogUtils.showConfirmWithTitle(this, "CONFIRME QUE DESEA RESTAURAR", message.toString(), true, () -> {
            importFromFile(bf);
        }, () -> {
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Restores a full copy. PDA builds read a JSON parameter file; other builds detect the backup
     * format and use either BackupReader or RestoreTask with an empty mode string.
     */
    private void importFromFile(BackupFile bf){
        if(BuildFlags.pda){
            try{
                InputStream is=new BufferedInputStream(new FileInputStream(bf.getFile()));

                // The whole file is read as UTF-8 text and parsed; by default the root object is
                // taken as the parameter set with no buttons.
                JsonElement jsonElement= JsonParser.parseString(IOUtils.toString(is, "UTF-8"));is.close();JsonObject jsParams=jsonElement.getAsJsonObject();JsonObject jsBotons=null;
                // Wrapped form {"parametros":{...},"botones":{...}} splits into both parts. If
                // "parametros" is there without "botones", getAsJsonObject fails and the catch
                // below reports the error.
                if(jsonElement.getAsJsonObject().get("parametros")!=null){jsParams=jsonElement.getAsJsonObject().get("parametros").getAsJsonObject();jsBotons=jsonElement.getAsJsonObject().get("botones").getAsJsonObject();}
                ParameterManager.applyJson(jsParams);BotonesStore.importBotones(jsBotons);
                AlertDialogUtils.showMessageNoContextThen("Importado con exito desde: "+bf.getName(),()->reloadAfterRestore());
            }
            catch(Exception x) { AppUtils.logError("IMP-PAR-SD",x);AlertDialogUtils.showErrorNoContext("Error importando parametros:\n"+Log.getStackTraceString(x));
            }
            // PDA builds never reach the backup-format detection below.
            return;
        }
        boolean devuelto=false;
        try{

            // Format detection reads the file; if it can't, the error is logged and shown and
            // nothing is restored.
            devuelto=BackupReader.isNewFormat(bf.getFile());

        } catch (Exception x) {
            ErrorLog.error("Error restaurando copia, no se puede leer o no es valida",x);
            AlertDialogUtils.showErrorNoContext(x.toString());
            return;
        }

        if (devuelto) {
            // New-format copies are restored completely by BackupReader; RestoreCopyDoneCallback
            // receives control when it finishes.
            new BackupReader().restoreAll(this,bf.getPath(),true,true,new RestoreCopyDoneCallback(this));


        }
        else{
            // Old-format copies go to RestoreTask with an empty mode string. In restoreDatabase
            // such a mode loads every table except progTables.
            new RestoreTask(this, bf.getFile(),"",new OldRestoreCopyDoneCallback(this)).execute("");
            // The "serie" file in the storage root is deleted right after the task starts, without
            // waiting for the task to finish.
            File file = Environment.getExternalStorageDirectory();file = new File(file, "serie");if(file.exists())file.delete();
        }


    }

    /**
     * Restores the "plus" scope: from a new-format copy only the live tables outside all three
     * lists, or, for an old copy, RestoreTask in "plus" mode.
     */
    private void restorePlusFile(BackupFile bf,boolean bp){
        boolean nuevoformato;
        try{nuevoformato=BackupReader.isNewFormat(bf.getFile());
        } catch (Exception x) {
            ErrorLog.error("Error restaurando copia, no se puede leer o no es valida",x);
            AlertDialogUtils.showErrorNoContext(x.toString());
            return;
        }
        if(nuevoformato) {
            // Live table names are lowercased before the list names are removed, so case
            // differences between the database and the lists don't matter.
            HashSet<String> items=new HashSet<>();

            try {
                // A failure listing the tables is rethrown unchecked and not handled in this
                // method.
                for(String s:MySqlDbUtils.listTableNames(Database.getConnection()))items.add(s.toLowerCase());
            } catch (Exception throwables) {
                throw new RuntimeException(throwables);
            }
            // Example: live tables ivas, p1011997, horas, zonas and misc; allTables removes
            // p1011997 and horas, plusExcludedTables removes ivas and zonas, progTables removes
            // nothing more, leaving only misc.
            for(String v:allTables)items.remove(v.toLowerCase());
            for(String v:plusExcludedTables)items.remove(v.toLowerCase());
            for(String v:progTables)items.remove(v.toLowerCase());



            // The remaining set is handed to restoreTables; PlusRestoreDoneCallback takes over
            // when it ends.
            new BackupReader().restoreTables(this, bf.getPath(),false, items,true,true,new PlusRestoreDoneCallback(this));


        }
        else{
            // No done-callback is given for old-format plus restores, unlike the full and
            // programming ones.
            new RestoreTask(this, bf.getFile(),"plus",null).execute("");
            File file = Environment.getExternalStorageDirectory();file = new File(file, "serie");if(file.exists())file.delete();
        }
    }

    /**
     * Same pick-then-confirm flow as startRestoreCopy, ending in restorePlusFile.
     */
    final void startRestorePlus(String title, CharSequence message){
        pickBackupFile(bf->confirmRestorePlus( message,bf));

    }

    private void confirmRestorePlus(CharSequence message, BackupFile bf) {
        if(bf==null)return;
        if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);
        AlertDialogUtils.showConfirmWithTitle(this, "CONFIRME QUE DESEA RESTAURAR LOS DATOS DE PLUS", message.toString(), true, () -> {
            restorePlusFile(bf,false);
        }, () -> {
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Cancel action for confirmOldBackupImport, where dismissing needs no further work.
     */
    private static void noOp(){

    }

    /**
     * Restores the programming scope. It keeps the tables allTables and progTables exclude, so
     * plusExcludedTables entries such as ivas or zonas are included here.
     */
    private void restoreProgramacionFile(BackupFile bf,boolean fromUrl){
        boolean nuevoformato;
        try{nuevoformato=BackupReader.isNewFormat(bf.getFile());
        } catch (Exception x) {
            ErrorLog.error("Error restaurando copia, no se puede leer o no es valida",x);
            AlertDialogUtils.showErrorNoContext(x.toString());
            return;
        }

        if(nuevoformato) {
            HashSet<String> items=new HashSet<>();
            try {
                for(String s:MySqlDbUtils.listTableNames(Database.getConnection()))items.add(s.toLowerCase());
            } catch (Exception throwables) {
                throw new RuntimeException(throwables);
            }
            // Example: live tables ivas, p1011997, horas and zonas give ivas and zonas, because
            // only allTables and progTables entries are removed.
            for(String v:allTables)items.remove(v.toLowerCase());
            for(String v:progTables)items.remove(v.toLowerCase());
            // fromUrl reaches ProgramacionRestoreDoneCallback, so URL-started restores can finish
            // differently from file-started ones.
            new BackupReader().restoreTables(this, bf.getPath(),false, items, true, true, new ProgramacionRestoreDoneCallback(this, fromUrl));
        }
        else {
            // Old-format copies use RestoreTask in "prog" mode, which restoreDatabase treats like
            // "plus" without the plusExcludedTables filter.
            new RestoreTask(this, bf.getFile(),"prog",new OldProgramacionRestoreDoneCallback(this, fromUrl)).execute("");
            File file = Environment.getExternalStorageDirectory();file = new File(file, "serie");if(file.exists())file.delete();
        }
    }

    // The expected code is (weekday, Sunday counting as 7) * 1535 * day of month
    private static void checkDailyCode(Runnable runnable,String code,String name,AccountLine cu,int rating){
        Calendar cal=Calendar.getInstance();
        int ansx=0,ans=1535;
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 maps Sunday to case 0, which
        // multiplies by 7, and Monday to 1 through Saturday to 6.
        switch(cal.get(Calendar.DAY_OF_WEEK)-1){
            case 0: ans*=7;break;
            case 1: ans*=1;break;
            case 2: ans*=2;break;
            case 3: ans*=3;break;
            case 4: ans*=4;break;
            case 5: ans*=5;break;
            case 6: ans*=6;break;
        }
        // Worked example: Wednesday the 15th gives DAY_OF_WEEK 4, case 3, 1535*3 = 4605, and
        // 4605*15 = 69075.
        ansx=ans*cal.get(Calendar.DAY_OF_MONTH);

        // The text must match the decimal number exactly; a null code becomes empty and never
        // matches. A wrong code silently does nothing.
        if(AppUtils.nullToEmpty(code).equals(""+ansx))runnable.run();
    }

    private void askPinThen(Runnable runnable){
        Dialog dialog;
        // The entry dialog's callback passes its four values to checkDailyCode, which uses only
        // the first as the typed code.
        dialog=new AmountEntry(this,"9", 0.0, null,(s, c, a, i)->checkDailyCode(runnable,s,c,a,i));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Pick-then-confirm flow for the programming restore, ending in restoreProgramacionFile with
     * fromUrl false.
     */
    final void startRestoreProgramacion(String title, CharSequence message){
        pickBackupFile(bf->confirmRestoreProgramacion( message,bf));
    }

    private void confirmRestoreProgramacion(CharSequence message,BackupFile bf) {
        if(bf==null)return;
        // The progress bar stays visible until the restore path or the cancel action changes it.
        progressBar.setVisibility(View.VISIBLE);
        AlertDialogUtils.showConfirmWithTitle(opciones.this, "CONFIRME QUE DESEA RESTAURAR LOS DATOS DE PROGRAMACIÓN", message.toString(), true, () -> {
            restoreProgramacionFile(bf,false);
        }, () -> {
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Confirms the old-backup import; runnable runs only after a successful import.
     */
    final void confirmOldBackupImport(String title, CharSequence message, Runnable runnable){
        AlertDialogUtils.showConfirmWithTitle(this, title, message.toString(), true, () -> finishOldBackupImport(runnable), () -> noOp());
    }

    private void finishOldBackupImport(Runnable runnable){
        // unpackAndRestore returns the empty string when the database file was replaced and every
        // cleanup step worked.
        String err=unpackAndRestore();
        if(err.equals("")){
            Database.connect();
            // After the reconnect, removes this terminal's rows from parametros2 (clave_paso equal
            // to the terminal id), keeping CLAVE_ACTIVACION and every key starting with CLVACT_.
            Database.execute("delete from parametros2 where clave<>'CLAVE_ACTIVACION' and clave not like 'CLVACT_%' and clave_paso='" + Tpvand2Application.getTerminalId() + "'");
            AlertDialogUtils.showMessageNoContext("Finalizada la importación desde sistema de backup antiguo");
            if(runnable!=null)runnable.run();}
        else AlertDialogUtils.showErrorNoContext(err);
    }

    /**
     * Finds the old-format copy: if tpv/copias/copia.zip exists it is unzipped into a temporary
     * folder, otherwise the folder tpv/copias/copia is used as is. Returns an error text, or the
     * backup status text on completion.
     */
    private String unpackAndRestore(){

        File f = new File(Environment.getExternalStorageDirectory(), "tpv/copias/copia.zip");
        boolean temp = f.exists();
        File tempDir = null;
        File copyDir = new File(Environment.getExternalStorageDirectory(), "tpv/copias/copia");
        if (temp) {
            // The random suffix gives a new folder per run, e.g. temp_4829130554; if it already
            // exists the import stops instead of mixing contents.
            tempDir = new File(Environment.getExternalStorageDirectory(), "tpv/copias/temp_" + Math.abs(new Random().nextLong()));
            if(tempDir.exists())return "Error descomprimiendo: Ya existe " + copyDir.getAbsolutePath();
            tempDir.mkdirs();
            if (!tempDir.exists()) return "Error descomprimiendo: No pudo crear " + copyDir.getAbsolutePath();
            try{
                unzipFile(f.getAbsolutePath(), tempDir.getAbsolutePath());
            } catch (Exception x) {
                return "Error descomprimiendo: "+x.toString();
            }
            // The copy folder is wherever a file or folder named copiamy is found in the unpacked
            // tree; its parent becomes copyDir.
            File copiamyFile=findFileNamed(tempDir,"copiamy");
            copyDir = (copiamyFile!=null) ? copiamyFile.getParentFile() : null;
            if (copyDir==null) {
                return "No se ha encontrado la carpeta copiamy en la copia. Compruebe que es una copia valida.";
            }
        }

        /* Extraer copia  */
        if (copyDir.exists()&&copyDir.isDirectory()) {

            // Copies the database file from copyDir over the app's test.db; the temporary folder
            // is deleted afterwards only when a zip was unpacked.
            restoreDatabaseFrom(copyDir);
            if(temp){try{
                FileUtils.deleteDirectory(tempDir);
            } catch (Exception x) {
                // A cleanup failure is reported as an error even though the database file was
                // already replaced.
                return "Error borrando copia descomprimida despues de restaurar: "+x.toString();
            }}
            // Returns the status set by restoreDatabaseFrom, empty on success or a "No existe el
            // fichero" text.
            return backupStatusMessage;
        }
        return "No se ha encontrado la copia en la ruta: "+copyDir.getAbsolutePath();
    }

    static void deleteSerieFile() {
        // Chooses the marker file name: edition1 gives version1; otherwise edition3 without
        // extendedEdition gives version3, and all else version2.
        String externa;if(BuildFlags.edition1)externa="version1";else externa=((!BuildFlags.extendedEdition && BuildFlags.edition3)?"version3":"version2");
        // PDA builds always use version4, overriding the edition choice above.
        if(BuildFlags.pda)externa="version4";
        File file = Environment.getExternalStorageDirectory();
        file = new File(file, externa);file.delete();
    }

    /**
     * FastDateFormat instances are thread-safe, so one static formatter serves every call.
     */
    private static final FastDateFormat backupDateFormat = FastDateFormat.getInstance("yyyy-MM-dd_HHmmss");

    /**
     * Used after a PDA parameter import so screens reload the new values.
     */
    private static void reloadAfterRestore(){UiThread.reload();}

    /**
     * Pick-then-confirm flow for restoring sales data, ending in restoreSalesData.
     */
    final void startRestoreSales(String title, CharSequence message){
        pickBackupFile(bf->confirmRestoreSales(message,bf));

    }

    /**
     * A null file is not filtered here, unlike the other confirm methods; the dialog is shown in
     * every case.
     */
    private void confirmRestoreSales(CharSequence message,BackupFile bf) {

        if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);
        AlertDialogUtils.showConfirmWithTitle(opciones.this, "CONFIRME QUE DESEA RESTAURAR LOS DATOS DE VENTAS", message.toString(), true, () -> {
            restoreSalesData( bf);
        }, () -> {
               progressBar.setVisibility(View.GONE);
        });
    }

    private void restoreSalesData(BackupFile bf) {
        // An unreadable or invalid file is logged and shown, and nothing is restored.
        boolean newFormat=false;try{newFormat=BackupReader.isNewFormat(bf.getFile());}catch(Exception x){ErrorLog.error("Error restaurando copia, no se puede leer o no es valida",x);AlertDialogUtils.showErrorNoContext( x.toString());return;}
        // Sales restore only works with new-format copies; an old copy gets a message and stops.
        if(!newFormat){AlertDialogUtils.showMessageNoContext("Funcion no soportada con copias antiguas");return;}
        // The set is exactly allTables lowercased, independent of which tables exist in the live
        // database.
        HashSet<String> items=new HashSet<>();for(String s:allTables)items.add(s.toLowerCase());
        new BackupReader().restoreTables(opciones.this, bf.getPath(),false, items, true, true,new SalesRestoreDoneCallback(this));
    }

    /**
     * Picks the terminal whose step data is adopted: the only one if there is one, else the one
     * whose step key equals this device's terminal id, else whatever the user chooses in a dialog.
     * With first true, follow-up work goes through a task on the UI thread, otherwise next runs
     * directly.
     */
    public void selectMachineForRestore(boolean first,Runnable next){
        try {
            List<PosTerminal> terminals=PosTerminal.findAll();
            // With exactly one terminal it is renamed to this step and no dialog is shown.
            if(terminals.size()==1){
                ParameterManager.renameStep(terminals.get(0));if(first)UiThread.run(new SingleMachineRestoreTask(this,next));else if(next!=null)next.run();
                return;
            }
            // With several terminals, the first one whose step key equals this device's terminal
            // id is used.
            for(PosTerminal terminal: terminals){
                if(terminal.getStepKey().equals( Tpvand2Application.getTerminalId())){
                    ParameterManager.renameStep(terminal);if(first)UiThread.run(new MatchingMachineRestoreTask(this,next));else if(next!=null)next.run();
                    return;
                }
            }
        } catch (SQLException throwables) {
            // A database error while loading terminals is rethrown unchecked.
            throw new RuntimeException(throwables);
        }
        // Neither rule matched, so the user chooses. The notice is posted 500 ms later, after the
        // selection dialog is already showing.
        UiThread.postDelayed(500L,new MachineSelectionNotice(this));
        new SelectMaquinaForImportDialog(this, new MachineSelectedCallback(this, next, first)).show();
    }

    final void openPrinterAssignment(){startActivity(new Intent(this, asignar_impresoras.class));}

    /**
     * Reloads after 100 ms, which lets the current UI event finish first.
     */
    final void scheduleReloadShort(){
        UiThread.postDelayed(100L,()->UiThread.reload());
    }
    /**
     * Same 100 ms delay, with the flag handed to ReloadWithFlagTask.
     */
    final void scheduleReloadWithFlag(boolean flag){
        UiThread.postDelayed(100L,new ReloadWithFlagTask(this, flag));
    }

    final void showBackupDialog(){
        new BackupDialog(this).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The file path extra of request 555 is read and discarded, and any exception while
        // reading it is ignored.
        if (resultCode == RESULT_OK&&requestCode==555) {
            try {
                data.getStringExtra("file_path");
            }
            catch (Exception ex)
            { }
        }

        // Request code 444 triggers the informes backup whatever the result code was.
        if (requestCode == 444) backupDatabaseToSd("INF");

        // Request 12 copies the picked file byte for byte over the app's test.db, truncating it
        // first.
        if (requestCode==12&&resultCode == RESULT_OK) {
            try{
                File elfichero=new File(data.getStringExtra("file_path"));
                String destino=getApplicationContext().getDatabasePath("test.db").toString();
                try(InputStream is=new FileInputStream(elfichero.toString());
                    OutputStream os=new FileOutputStream(destino,false)){
                    byte[] buffer=new byte[1024];
                    int length;
                    // read returns -1 at end of file, which ends the loop; each pass writes only
                    // the bytes actually read.
                    while((length=is.read(buffer))>0){os.write(buffer, 0, length);}
                    os.flush();os.close();is.close();
                }
            }
            catch(IOException e){e.printStackTrace();}
        }
    }

    /**
     * Returns a file or folder with exactly that name. Direct children are checked before any
     * subfolder, so root/copiamy wins over root/a/copiamy; subfolders are then searched
     * depth-first in listing order.
     */
    static File findFileNamed(File root, String item){
        for(File i:root.listFiles())
            if(i.getName().equals(item))return i;
        for(File i:root.listFiles())
            if(i.isDirectory()){ File found=findFileNamed(i,item);if(found!=null)return found;}
        return null;
    }

    /**
     * Unpacks every entry of the zip under extractFolder, creating folders as needed. Any
     * IOException, including a rejected entry, is rethrown as RuntimeException, which
     * unpackAndRestore catches as a generic exception.
     */
    static void unzipFile(String zipFile, String extractFolder) {
        File directory = new File(extractFolder);if (!directory.exists()) directory.mkdirs();
        byte[] buffer = new byte[1024];
        try (FileInputStream fis = new FileInputStream(zipFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            String fileName;
            File fileAux;
            ZipEntry ze;
            ze = zis.getNextEntry();while (ze != null) {
                fileName = ze.getName();
                // Entry names are appended to the folder path as given, so nested names like
                // copia/copiamy/ivas.txt recreate their subfolders.
                fileAux = new File(extractFolder + File.separator + fileName);
                // Entries whose canonical path lands outside the target folder stop the whole
                // unzip with an IOException.
                if(!isInsideFolder(directory, fileAux))
                    throw new IOException("Entrada fuera de la carpeta de destino: "+fileName);
                // Names ending in "/" are directory entries and only create folders; others get
                // their parent folders created and their bytes streamed out in 1024-byte chunks.
                if(!fileName.endsWith("/")){
                    System.out.println("Unzipping to "+fileAux.getAbsolutePath());
                    (new File(fileAux.getParent())).mkdirs();
                    try(FileOutputStream fos = new FileOutputStream(fileAux)){
                        for(int bytesRead; (bytesRead = zis.read(buffer))>0; fos.write(buffer, 0, bytesRead));
                    }
                }else{
                    fileAux.mkdirs();fileAux.mkdir();
                }zis.closeEntry();
                ze = zis.getNextEntry();
            }zis.closeEntry();zis.close();fis.close();} catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Example: folder
     * /s/temp_1 with entry ../x resolves to /s/x, which doesn't start with /s/temp_1/, so it is
     * rejected.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /s/temp_12 from counting as inside
        // /s/temp_1.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The folder itself counts as inside, which a bare directory entry can resolve to.
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Copies the database file from the given folder over the app's test.db and reports through
     * backupStatusMessage: empty on success, or the missing file path when an IOException occurs.
     */
    static void restoreDatabaseFrom(File path) {
        File backupDB = null;
        try {
            // PDA-configured installs read copia_pda.db from the folder; all others read test2.db.
            String nombre=AppUtils.nullToEmpty("tiendax").contains("pda")?"copia_pda.db":"test2.db";
            Environment.getExternalStorageDirectory();
            backupDB = new File(path, nombre);
            InputStream is=new FileInputStream(backupDB.toString());
            // A static method has no activity of its own, so the context comes from UiThread to
            // locate test.db.
            String destino= UiThread.getContext().getDatabasePath("test.db").toString();
            OutputStream os=new FileOutputStream(destino,false);
            byte[] buffer=new byte[1024];
            int length;
            while((length=is.read(buffer))>0){os.write(buffer, 0, length);}
            os.flush();os.close();is.close();

            // Reached only after the whole file was copied, clearing any message left by an
            // earlier run.
            backupStatusMessage="";
        } catch (IOException e) {
            backupStatusMessage="No existe el fichero: "+backupDB;
            e.printStackTrace();
        }
    }

    @SuppressWarnings("resource")
    private void backupDatabaseToSd(String prefijo) {
        File sd, data;
        try {
            sd = Environment.getExternalStorageDirectory();
            data = Environment.getDataDirectory();
            progressBar.setMax(100);progressBar.setProgress(10);

            if (sd.canWrite()) {
                // Relative to the data directory; java.io.File collapses the doubled slashes,
                // giving data/data/<package>/databases/test.db.
                String currentDBPath = "//data//" + getApplicationContext().getPackageName() + "//databases//" + "test.db";
                File copyDir=new File(sd + "/tpv/copias/copia");
                // mkdir creates one level at a time, so tpv/copias is made before copia. The
                // second block retries only if the folder still does not exist.
                if(!copyDir.exists()){
                    File parent=new File(sd + "/tpv/copias");if(!parent.exists())parent.mkdir();copyDir.mkdir();
                }
                if(!copyDir.exists()){
                    File parent=new File(sd + "/tpv/copias/copia");if(!parent.exists())parent.mkdir();copyDir.mkdir();
                }
                progressBar.setProgress(10);
                // The "INF" prefix writes test_inf.db, so the informes copy never overwrites the
                // regular test2.db.
                String backupDBPath=AppUtils.nullToEmpty(prefijo).equals("INF")?"/tpv/copias/copia/test_inf.db":"/tpv/copias/copia/test2.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                progressBar.setProgress(15);
                // If the source database doesn't exist, nothing is written and the failure message
                // is set.
                if(currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        progressBar.setProgress(25);
                        // transferFrom copies the whole source in one call, starting at position 0
                        // of the destination.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        progressBar.setProgress(80);

                        dst.close();
                    }
                    backupStatusMessage = "SE HA REALIZADO LA COPIA";
                } else {
                    backupStatusMessage = "NO HA SIDO POSIBLE GUARDAR";
                }
                progressBar.setProgress(100);

            } else {
                backupStatusMessage = "NO HA SIDO POSIBLE GUARDAR";

            }

        } catch (Exception e) {
            lastErrorMessage=e.toString();
            backupStatusMessage = "NO HA SIDO POSIBLE GUARDAR E."+lastErrorMessage;

        }


    }

    /**
     * Tables that restoreDatabase never loads in any mode; the new-format plus and programming
     * restores also drop them from their sets.
     */
    private static String[] progTables={"adj_exptes","b4export","b4import","p1export","p1import","p2export","horas","p2import","p1011997_nueva","p20119972","qt1011997","qt2011997","semanas","table2","ultimamod","meses","pdacuentasasubir"};

    /**
     * Tables kept out of the old-format "prog" and "plus" restores and removed from the new-format
     * sets; the sales restore uses exactly this list.
     */
    private static String[] allTables={"adj_exptes","anulimp","archivo","avisos","b4export","b4import","b4011997","cajonaut","cierres","cierres_ant","cierresimport","co011997",
            "cobros_p1","command","cu011997","d1011997","d2011997","dbproject","dibujos_notas","fichadas","fichrecuperados","fichtratados","horas","dias","impresion",
            "impresion_pcocina","imp_disponibilidad","logos","logos2","movimientos_stock","p1export","p1import","p2export","p2import","p1011997","p1011997_nueva","p2011997",
            "p20119972","pedidos_lista","precierres","qt1011997","qt2011997","r1011997","reservas","res_dataf","semanas","series","stock","table2","tempo_ludo","ultimamod",
            "v1011997","vinc_cuentas_habitaciones","w","x1011997","x2011997","y1011997","y2011997","tbai_xmls","aeat_registros_facturacion"};

    /**
     * Extra tables skipped only by the plus restores, old and new format.
     */
    private static String[] plusExcludedTables={"accesos","accesos_empresa","accesos_empresa_nueva","accesos_nueva","b3011997",
            "botones","carac_habit","codescape","concpagos","config","cl011997", "dcto_clte","de011997","descuentos",
            "detallescomanda","datafonos","empresas","enroll","fpagos","fcobros","fcobros_puestos","impresoras","incidencias","invitables",
            "ivas","mesas","monedas","nomgruposcocina","nomtarifas","objetos","otros","periodos","permisos",
            "plantilla","parametros","parametros_v3", "parametros2","parametrosvarios", "pcocinacolorestiempos", "precierres", "puestos",
            "puntoventa","reparacion","reservas","seccion","semanas","tarifas","tarifas_horas","tipos","usuarios","zonas"};

    /**
     * Returns true when s equals an entry of arr exactly, using equals.
     */
    private static boolean containsIgnoreCase(final String s, final String[] arr)
    {
        for(int i = 0; i < arr.length;i++)
        {
            if(s.equals(arr[i])) return true;
        }
        return false;
    }

    /**
     * Old-format restore: for each table listed by SHOW TABLES it truncates the table and reloads
     * it from copiamy/<table>.txt under baseDir. prog selects the scope: "prog" and "plus" skip
     * allTables, "plus" also skips plusExcludedTables, and any other value loads everything except
     * progTables.
     */
    static void restoreDatabase(String prog, File baseDir) {


        try {
            File sd = Environment.getExternalStorageDirectory();
            // The restore is recorded as an event with the mode before any table is touched.
            AppUtils.registerEvent("RES_COPIA", "RESTAURAR COPIA DE SEGURIDAD", prog, "", 0, 0D, 0, true, "");
            restoreErrorLog="";
            if (sd.canRead()) {

                // SHOW TABLES runs twice: this first pass only counts tables to set the progress
                // maximum, and the second one drives the loop.
                int tableCount=0;ResultSet rsx=Database.query("SHOW TABLES");while(rsx.next()){tableCount++;}rsx.close();
                if(progressBar!=null)progressBar.setMax(tableCount);

                ResultSet rs = Database.query("SHOW TABLES");

                // Server version string; if the query fails, version stays empty and the charset
                // check below still runs.
                rsx = Database.query("SELECT VERSION()");String version = "";
                try {
                    while (rsx.next()) {
                        version = rsx.getString(1);
                    }
                    rsx.close();
                } catch (Exception xx) {
                }

              String loadquery = "";
                // Unless the version contains "5.0.22", a latin1 database gets CHARACTER SET UTF8
                // added to every LOAD DATA statement.
                if(!version.contains("5.0.22")){
                    rsx = Database.query("SHOW VARIABLES LIKE 'character_set_database'");version = "";
                    try {
                        while (rsx.next()) { version = rsx.getString(2);}if(version.contains("latin1"))loadquery = " CHARACTER SET UTF8 ";rsx.close();
                    } catch (Exception xx) { }
                }

                // One progress step per table, loaded or skipped, so the bar reaches the count
                // from the first pass.
                int progressd=0;
                while (rs.next()) {
                    String res = "";
                    try {
                        progressd++;if(progressBar!=null)progressBar.setProgress(progressd);
                        // The dump file is expected at baseDir/copiamy/<table>.txt.
                        File sf = new File(baseDir, "copiamy/" + rs.getString(1) + ".txt");String abfile=sf.getAbsolutePath();sf = new File(abfile);String table2=rs.getString(1);
                        // progTables are never loaded; "prog" and "plus" also skip allTables, "plus" also skips plusExcludedTables
                        boolean instructionresult = !containsIgnoreCase(table2,progTables);
                        if(instructionresult){
                            if(prog.equals("prog") || prog.equals("plus"))instructionresult = !containsIgnoreCase(table2,allTables);
                            if(prog.equals("plus") && instructionresult)instructionresult = !containsIgnoreCase(table2,plusExcludedTables);
                        }

                        if(sf.exists()) {
                            if(instructionresult) {
                                // The table is emptied and its auto-increment reset before
                                // loading; executeQuietly lets the ALTER fail without stopping the
                                // load.
                                Database.execute("truncate table "+rs.getString(1));Database.executeQuietly("ALTER TABLE "+rs.getString(1)+" AUTO_INCREMENT = 0");
                                // Example for table ivas without charset clause: LOAD DATA LOCAL
                                // INFILE '<base>/copiamy/ivas.txt' INTO TABLE ivas FIELDS
                                // TERMINATED BY ',' LINES TERMINATED BY '\n'.
                                String query = "LOAD DATA LOCAL INFILE '" + abfile + "' INTO TABLE " + rs.getString(1) + " " + loadquery + "FIELDS TERMINATED BY ',' LINES TERMINATED BY '\n'";

                                // For enroll the column list is fixed: the second field goes into
                                // @var1 and is stored in template through unhex, so the dump holds
                                // it as hex text.
                                if(AppUtils.nullToEmpty(rs.getString(1)).equals("enroll"))query = "LOAD DATA LOCAL INFILE '" + abfile + "' INTO TABLE " + rs.getString(1) + " " + loadquery + "FIELDS TERMINATED BY ',' LINES TERMINATED BY '\n'(id,@var1,id_cl, imagen) set template = unhex(@var1)";

                                // The "_.txt" file holds the column list of the dump
                                File sfci = new File(baseDir, "copiamy/" + rs.getString(1) + "_.txt");
                                // enroll is skipped here because its column list was fixed just
                                // above.
                                if (sfci.exists()&&!sfci.toString().contains("enroll")) {
                                    String line,linea="";
                                    FileInputStream fstream = new FileInputStream(sfci);
                                    DataInputStream in = new DataInputStream(fstream);
                                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                                    try {
                                        while ((line = br.readLine()) != null) {
                                            // Trimmed lines are joined with no separator, and a
                                            // line equal to the text collected so far is skipped.
                                            // Example: "ID,NOMBRE" twice gives "ID,NOMBRE".
                                            if(!linea.equals(line))linea += AppUtils.nullToEmpty(line).trim();
                                        }
                                    } finally {
                                        br.close();
                                    }
                                    // Each column name is backquoted: "ID,NOMBRE" becomes
                                    // "`ID`,`NOMBRE`".
                                    linea = "`"+linea.replace(",", "`,`") + "`";

                                    // When the live table has a version column, the dumped version
                                    // value is read into @dummy and not stored.
                                    if(Database.canQuery("SELECT `version` FROM " + rs.getString(1) + " LIMIT 1"))
                                        linea = linea.replace("`version`", "@dummy");

                                    // The same applies to the __dbsync_ bookkeeping columns, keyed
                                    // on the live table having __dbsync_seq, so those columns
                                    // aren't taken from the backup.
                                    if(Database.canQuery("SELECT `__dbsync_seq` FROM "+rs.getString(1)+" LIMIT 1"))
                                        linea = linea.replace("`" + "__dbsync_seq" + "`", "@dummy")
                                                .replace("`__dbsync_master_pk`", "@dummy")
                                                .replace("`__dbsync_dirty`", "@dummy")
                                                .replace("`__dbsync_pending_upload`", "@dummy")
                                                .replace("`__dbsync_partial`", "@dummy")
                                                .replace("`__dbsync_master_partial`", "@dummy")
                                                .replace("`__dbsync_uploader_id`", "@dummy")
                                                .replace("`__dbsync_inserted_flag`", "@dummy");

                                    if(Database.canQuery("SELECT `__dbsync_do_not_transfer` FROM "+rs.getString(1)+" LIMIT 1"))
                                        linea = linea.replace("`" + "__dbsync_do_not_transfer" + "`", "@dummy");


                                    br.close();

                                    // In p1011997 the dumped ID_REPARACION values load into
                                    // NUMERAC_TAKE, and QT_CONSEC and QTCREADO are discarded.
                                    if(rs.getString(1).equals("p1011997"))linea = linea.replace("ID_REPARACION", "NUMERAC_TAKE");

                                    if(rs.getString(1).equals("p1011997"))
                                        linea = linea.replace("`QT_CONSEC`", "@dummy");

                                    if(rs.getString(1).equals("p1011997"))
                                        linea = linea.replace("`QTCREADO`", "@dummy");

                                    // For logos, logos2 and precierres the listed dump columns are
                                    // likewise discarded into @dummy.
                                    if(rs.getString(1).equals("logos"))
                                        linea = linea.replace("`ID_ORIG`", "@dummy");

                                    if(rs.getString(1).equals("logos2"))
                                        linea = linea.replace("`ID_PUESTO`", "@dummy");

                                    if(rs.getString(1).equals("logos2"))
                                        linea = linea.replace("`ID_ORIG`", "@dummy");

                                    if(rs.getString(1).equals("precierres"))
                                        linea = linea.replace("`NCTASABIERTAS`", "@dummy");

                                    if(rs.getString(1).equals("precierres"))
                                        linea = linea.replace("`CTASABIERTAS`", "@dummy");

                                    // The column list is appended only if it names something: an
                                    // empty file gives "``", which is empty once backquotes are
                                    // removed, so the load then uses the table's own column order.
                                    linea.replace("\n", "").replace("\r", "");if(!linea.replace("`", "").equals(""))query += " (" + linea + ")";
                                }
                                // executeWithResult returns "Ok" on success; any other text is
                                // treated as the error.
                                res = Database.executeWithResult(query);
                                // The MySQL syntax-exception prefix is removed, leaving the table
                                // name and the server message on each log line.
                                if(!res.equals("Ok"))restoreErrorLog=restoreErrorLog+"Error en "+rs.getString(1)+" "+res.replace("Error com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: ","")+"\n";
                            }
                        }else{ String[] otros ={"domain_config","at011997-seg","cierres-ant","p2011997-seg","qt1011997","qt2011997",
                                "p1011997_nueva","p20119972","qt1011997","qt2011997","qtcierres","qtcierres","fichrecuperados",
                                "fichtratados","at011997_a","p1011997_nueva","p20119972","tallascolores","botones","dbsync_config","sync_deletions","dbsync_deletion_processed","dbsync_deletions","dbsync_slaves"
                                ,"sofyweb_config","carac_habit","logos_debug","ofertas_grupos","ofertas_horarios","parametros2","schema_config",
                                "vinc_carac_habit","vinc_cuentas_habitaciones","dbsync_transaction_sequence","dbsync_slave_download_progress"
                                ,"pedidos_lista","imp_disponibilidad","debug_temp_imp","dibujos_notas","dbsync_debug_1"};
                            // A missing dump file never truncates the table, because truncation
                            // happens only inside the sf.exists branch. Tables named in otros are
                            // also left out of the error log.
                            if(!Arrays.asList(otros).contains(rs.getString(1)))restoreErrorLog=restoreErrorLog+"No existe: "+sf+"\n";

                        }
                    } catch (Exception xx) {
                        // An exception for one table is logged and the loop goes on with the next;
                        // res holds whatever result text was set before the failure.
                        restoreErrorLog=restoreErrorLog+"Error en "+rs.getString(1)+" "+res.replace("Error com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: ","")+"\n";
                    }
                }
                // Only the SHOW TABLES result used by the loop is closed here; the count and
                // version queries were closed earlier.
                rs.close();

            } else {
                // Unreadable external storage skips every table and sets only this message.
                restoreStatusMessage = "NO HA SIDO POSIBLE RESTAURAR";
            }
        } catch (Exception e) {
            lastErrorMessage=e.toString();
            restoreStatusMessage="NO HA SIDO POSIBLE RESTAURAR E."+lastErrorMessage;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


    }

    /**
     * Walks the tree below parent depth-first: each nested group is recoloured after its children,
     * and only LinearLayouts get the colour. parent itself and non-group views keep theirs.
     */
    private void applyBackgroundColors(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (child instanceof ViewGroup) {
                applyBackgroundColors((ViewGroup) child); // Recursivo

                // Si es un LinearLayout, cambiar el color de fondo
                if (child instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) child;
                    // New design uses the design background colour; otherwise the secondary colour
                    // from the constant table.
                    if(Database.newDesign)linearLayout.setBackgroundColor(Database.designBackColor);
                    else
                        linearLayout.setBackgroundColor(ConstantTable.secondaryColor.getInt());
                }
            }
        }
    }


}
