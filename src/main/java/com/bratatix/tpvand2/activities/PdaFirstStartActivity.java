/*
 * Walks a device through first-time connection setup, either from a form typed in (step 1) or from
 * a scanned QR code. From the form, onAcceptClick checks the server with connectToPuesto, then
 * saveConnectionConfig stores the settings and restarts the app. A QR code carries JSON that
 * handleQrCode parses and probes: with copy_from it copies another machine's configuration rows
 * and saves at once. Without copy_from it keeps the connection values in fields, fills puestoRows
 * and moves to step 2, where the chosen puesto goes through the same connectToPuesto and
 * saveConnectionConfig path. currentStep selects both the visible layout and what the accept
 * button does.
 */
package com.bratatix.tpvand2.activities;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AlertDialogUtils;
import app.ui.ScreenUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.log.ErrorLog;
import app.mysqlutil.MySqlDbUtils;
import app.util.ParseUtils2;
import app.model.ConnectionSettings;
import app.model.Parameter;
import app.migration.ThemeApplier;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mysql.jdbc.ConnectionImpl;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import db.ResultSetUtils;
import adapters.FilteredSpinnerAdapter;

import zutils.android.views.CustomAppCompatSpinner;

public class PdaFirstStartActivity extends AppCompatActivity {
    /**
     * Bound by ButterKnife.bind in setUpViews, so these view fields are null until that call.
     */
    @BindView(R.id.step1Layout) View step1Layout;
    @BindView(R.id.directConnectionRadio) RadioButton directConnectionRadio;
    @BindView(R.id.dorviTecRadio) RadioButton dorviTecRadio;
    @BindView(R.id.localDbDeletionWarningLabel) TextView localDbDeletionWarningLabel;
    @BindView(R.id.puestoEdit) EditText puestoEdit;
    @BindView(R.id.hostEdit) EditText hostEdit;
    @BindView(R.id.text_pda_conf_ip) TextView ipPDA;
    @BindView(R.id.text_pda_conf_SSID) TextView text_pda_conf_SSID;
    @BindView(R.id.dbNameLayout) View dbNameLayout;
    @BindView(R.id.dbNameEdit) EditText dbNameEdit;
    @BindView(R.id.userLayout) View userLayout;
    @BindView(R.id.passwordLayout) View passwordLayout;
    @BindView(R.id.userEdit) EditText userEdit;
    @BindView(R.id.passwordEdit) EditText passwordEdit;
    @BindView(R.id.step2Layout) View step2Layout;
    @BindView(R.id.puestoSpinner) CustomAppCompatSpinner puestoSpinner;
    /**
     * 1 shows the manual form and 2 shows the puesto picker; only handleQrCode moves the screen to
     * 2.
     */
    int currentStep = 1;

    /**
     * These connection values are copied from a QR code by handleQrCode, and only step 2 of
     * onAcceptClick reads them.
     */
    boolean allowDorviTec;
    String serverHost;
    String dbHost;
    int dbPort;
    String dbUser;
    String dbPassword;
    String dbName;
    /**
     * Each row is {id, nombre} from the puestos table. The spinner adapter holds this same list,
     * so handleQrCode clears and refills it in place rather than replacing it.
     */
    List<String[]> puestoRows = new ArrayList<>();

    /**
     * Opens the server database with 5 s timeouts and installs the connection as
     * DatabaseHelper.connection before the lookup. It then stores the puesto's puntoventa in
     * pendientes and in the PUESTO parameter for this machine id. It returns false after reporting
     * the error when no row matches or any SQLException occurs.
     */
    private boolean connectToPuesto(String host, int port, String dbUser, String dbPassword, String dbName, int puestoId) {
        try {
            Connection connection = MySqlDbUtils.openConnection(host + ":" + port, dbName, dbUser, dbPassword, 5_000, 5_000);
            // Limits later reads on this connection to 5 s, and Runnable::run runs the timeout
            // abort on the calling thread.
            connection.unwrap(ConnectionImpl.class).setNetworkTimeout(Runnable::run, 5_000);
            DatabaseHelper.connection = connection;
            
            ResultSet rs = connection.createStatement().executeQuery("SELECT puntoventa FROM puestos WHERE id = " + puestoId);
            // first() is false when no puestos row has this id.
            if(!rs.first()) {
                AppUtils.reportError("ERROR", "El puesto indicado no existe en la base de datos indicada.");
                return false;
            }
            
            int puntoVenta = rs.getInt(1);
            // Stored as text, so puntoventa 7 becomes "7".
            pendientes.puntoVenta = puntoVenta + "";
            // The parameter row is keyed by the machine id, with the store id and the puesto
            // number set as its value.
            Parameter parameter = Parameter.findOrCreate("PUESTO", Tpvand2Application.getMachineId());
            parameter.setStoreId(puntoVenta);
            parameter.setValue(puestoId + "");
            parameter.save();
            return true;
        } catch (SQLException ex) {
            AppUtils.reportError("ERROR", "No se ha podido conectar a la base de datos indicada.\n\n" + ex.toString());
            return false;
        }
    }

    private void saveConnectionConfig(boolean usarPdaDeSupervisor, String serverHost, String dbHost, int dbPort, String testUser, String testPassword, String dbName) {
        if(usarPdaDeSupervisor) {
            AppUtils.checkPermission(this, true);
            boolean isValid = true;
            try {
                Connection connection = MySqlDbUtils.openConnection("127.0.0.1", "tpv", "config_tpv", "<LOCAL_DB_PASSWORD>", 5_000, 5_000);
                // Waits up to 5 s for the local server to answer a validity check. An exception
                // from opening the connection counts as failure.
                isValid = connection.isValid(5_000);
                connection.close();
            } catch (SQLException ex) {
                isValid = false;
            }
            if(!isValid) {
                AppUtils.reportError("ERROR", "No se ha podido conectar a la base de datos local.\n\nPor favor compruebe que el Motor de BD esta instalado en este dispositivo y este encendido.");
                return;
            }
        }
        
        // By default the working connection points at the same server as the remote one;
        // supervisor mode redirects it further down.
        ConnectionSettings.mysqlHost = dbHost;
        ConnectionSettings.mysqlPort = dbPort;
        ConnectionSettings.mysqlDbName = dbName;
        
        ConnectionSettings.mysqlUser = testUser;
        ConnectionSettings.mysqlPassword = testPassword;
        // the local configuration account is replaced by root
        if(ConnectionSettings.mysqlUser.equals("config_tpv") && ConnectionSettings.mysqlPassword.equals("<LOCAL_DB_PASSWORD>")) {
            ConnectionSettings.mysqlUser = "root";
            ConnectionSettings.mysqlPassword = "";
        }
        
        // The remoteDb* fields keep the server given here in both modes; only the mysql* fields
        // are moved to the local engine below.
        ConnectionSettings.pdaServerHost = serverHost;
        ConnectionSettings.remoteDbHost = dbHost;
        ConnectionSettings.remoteDbPort = dbPort;
        ConnectionSettings.remoteDbName = dbName;
        
        ConnectionSettings.remoteDbUser = testUser;
        ConnectionSettings.remoteDbPassword = testPassword;
        // The same credential swap as above, applied to the remote fields.
        if(ConnectionSettings.remoteDbUser.equals("config_tpv") && ConnectionSettings.remoteDbPassword.equals("<LOCAL_DB_PASSWORD>")) {
            ConnectionSettings.remoteDbUser = "root";
            ConnectionSettings.remoteDbPassword = "";
        }
        
        // The working database becomes the local tpv schema as root, and the install and offline
        // flags are raised in its config table.
        if(usarPdaDeSupervisor) {
            ConnectionSettings.mysqlHost = "127.0.0.1";
            ConnectionSettings.mysqlPort = 3306;
            ConnectionSettings.mysqlDbName = "tpv";
            
            ConnectionSettings.mysqlUser = "root";
            ConnectionSettings.mysqlPassword = "";
            
            DatabaseHelper.connect();
            DatabaseHelper.execute("UPDATE config SET PENDIENTE_INSTALAR_PDA = 1");
            DatabaseHelper.execute("UPDATE config SET PERMITIDO_SIN_CONEXION = 1");
        }

        // Runs in both modes, reconnecting before the first-start flag is cleared.
        DatabaseHelper.connect();
        DatabaseHelper.execute("UPDATE config SET PENDIENTE_PRIMER_ARRANQUE_PDA = 0");

        // Persists only after every field above is set; restartToSerialActivity then leaves this
        // screen.
        ConnectionSettings.save();

        AppUtils.restartToSerialActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the request is not one IntentIntegrator.h handles, so it goes to the superclass.
        // A non-null result with a null a() is treated as a cancelled read.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                //Result cancelled
                ToastUtils.showToast("Lectura cancelada.");
            } else {
                // The scanned text may be raw JSON or a URL that wraps JSON; handleQrCode deals
                // with both.
                handleQrCode(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setUpViews() {
        setContentView(R.layout.activity_pda_first_start);
        ButterKnife.bind(this);

        // Converts dp to pixels for this screen's density, e.g. a 55 dp row height, and stores the
        // results in shared static metrics.
        ScreenMetrics.rowHeight = ScreenUtils.dpToPx(55.0);
        ScreenMetrics.labelHeight = ScreenUtils.dpToPx(65.0);
        ScreenMetrics.fontMedium = ScreenUtils.dpToPx(14.0);
        pendientes.landscape = ScreenUtils.isLandscape();
        pendientes.textSize = ScreenUtils.dpToPx(14.0);
        ScreenMetrics.fontSubtitle = ScreenUtils.dpToPx(14.0);
        ScreenMetrics.fontTitle = ScreenUtils.dpToPx(14.0);

        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // formatIpAddress turns the IPv4 address packed in an int into dotted text.
        ipPDA.setText(Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()));
        text_pda_conf_SSID.setText(wifiManager.getConnectionInfo().getSSID());

        ThemeApplier.apply(this);

        // The adapter shares puestoRows and labels each row with getPuestoName, which is column 1
        // (nombre).
        puestoSpinner.setAdapter(new FilteredSpinnerAdapter<>(this, android.R.layout.simple_spinner_item, puestoRows, PdaFirstStartActivity::getPuestoName));

        updateStepVisibility();
    }

    private void updateStepVisibility() {
        // Exactly one of the two step layouts is visible at a time.
        step1Layout.setVisibility(currentStep == 1 ? View.VISIBLE : View.GONE);
        step2Layout.setVisibility(currentStep == 2 ? View.VISIBLE : View.GONE);

        if(currentStep == 1) {
            // The warning shows whenever the direct radio is unchecked, which includes the case
            // where neither radio is checked.
            localDbDeletionWarningLabel.setVisibility(directConnectionRadio.isChecked() ? View.GONE : View.VISIBLE);
        } else if(currentStep == 2) {
            //force spinner getData
            ((BaseAdapter)puestoSpinner.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The same button confirms both steps, and currentStep decides which values are used.
     */
    @OnClick(R.id.acceptButton)
    void onAcceptClick() {
        if(currentStep == 1) {
            // The second argument, 1, is the fallback puesto number passed to the lenient parse.
            int puestoNumber = ParseUtils2.parseIntLenient(puestoEdit.getText().toString(), 1);
            String serverHost = hostEdit.getText().toString().trim();
            String serverPort = "3306";
            if(serverHost.contains(":")) {
                String[] parts = serverHost.split(":", 2);
                serverHost = parts[0].trim();
                serverPort = parts[1].trim();
            }
            String dbName = dbNameEdit.getText().toString();
            String testUser = userEdit.getText().toString().trim();
            String testPassword = passwordEdit.getText().toString().trim();
            // An empty database name becomes tpv. An empty user becomes root with the default
            // password, and any password typed is replaced.
            if(dbName.isEmpty()) {
                dbName = "tpv";
            }
            if(testUser.isEmpty()) {
                testUser = "root";
                testPassword = "<DEFAULT_DB_PASSWORD>";
            }
            // Nothing is saved unless the connection opens and the puesto exists. In this step the
            // typed host serves as both the PDA server host and the database host.
            if(!connectToPuesto(serverHost, ParseUtils2.parseIntLenient(serverPort, 3306), testUser, testPassword, dbName, puestoNumber)) {
                return;
            }
            saveConnectionConfig(
                    dorviTecRadio.isChecked(),
                    serverHost,
                    serverHost,
                    ParseUtils2.parseIntLenient(serverPort, 3306),
                    testUser,
                    testPassword,
                    dbName
            );
        } else if(currentStep == 2) {
            int puestoSelectedIndex = puestoSpinner.getSelectedItemPosition();
            // Stops when the selected position lies past the end of puestoRows.
            if(puestoSelectedIndex >= puestoRows.size()) {
                return;
            }
            String puesto = puestoRows.get(puestoSelectedIndex)[0];
            // Column 0 holds the puesto id as text. The connection values are the ones kept from
            // the QR code.
            if(!connectToPuesto(dbHost, dbPort, dbUser, dbPassword, dbName, ParseUtils2.parseIntOrNull(puesto))) {
                return;
            }
            saveConnectionConfig(
                allowDorviTec,
                serverHost,
                dbHost,
                dbPort,
                dbUser,
                dbPassword,
                dbName
            );
        }
    }

    private static String getPuestoName(String[] row) {
        return row[1];
    }

    /**
     * Each radio clears the other by hand, and only the checking event acts, so the other radio's
     * resulting uncheck event does nothing.
     */
    @OnCheckedChanged(R.id.directConnectionRadio)
    void onDirectConnectionRadioCheckedChanged() {
        if(directConnectionRadio.isChecked()) {
            dorviTecRadio.setChecked(false);
            updateStepVisibility();
        }
    }

    @OnCheckedChanged(R.id.dorviTecRadio)
    void onDorviTecRadioCheckedChanged() {
        if(dorviTecRadio.isChecked()) {
            directConnectionRadio.setChecked(false);
            updateStepVisibility();
        }
    }

    /**
     * Starts a ZXing scan with rotation allowed. The result comes back through onActivityResult.
     */
    @OnClick(R.id.readQrButton)
    void onReadQrButtonClick() {
        try {
            IntentIntegrator scan = new IntentIntegrator(this);
            scan.setOrientationLocked(false);
            scan.setPrompt("Enfoque el código QR");
            scan.initiateScan();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error al escanear QR", e);
        }
    }

    /**
     * Accepts JSON, or an http(s) URL with JSON inside it. If the URL has no literal "{", it is
     * URL-decoded first, so %7B becomes "{". Everything from the first "{" onward is then parsed.
     * When no "{" exists even after decoding, substring(-1) throws and the code ends as "Código QR
     * no válido". A SQLException shows its own text instead.
     */
    void handleQrCode(String code) {
        try {
            if(code.startsWith("http:") || code.startsWith("https:")) {
                int i = code.indexOf("{");
                if(i == -1) {
                    code = URLDecoder.decode(code, "UTF-8");
                    i = code.indexOf("{");
                }
                code = code.substring(i);
            }
            JsonObject j = new Gson().fromJson( code, JsonObject.class);
            // A missing or different _type throws, and the outer catch reports it as an invalid
            // code.
            if(!j.get("_type").getAsString().equals("PdaConnectionConfigQrData")) throw new RuntimeException("!j.get(\"_type\").getAsString().equals(\"PdaConnectionConfigQrData\")");
            // allow_pda_sync is optional and counts as false when absent.
            boolean allowDorviTec = j.get("allow_pda_sync") != null && j.get("allow_pda_sync").getAsBoolean();
            JsonArray possibleHosts = j.getAsJsonObject("socket").getAsJsonArray("possible_hosts");
            String serverHost = null;
            // Picks the first host in listed order that accepts TCP on port 4665. Each probe may
            // take up to 5 s, so three unreachable hosts cost up to 15 s.
            for(int i = 0; i < possibleHosts.size(); ++i) {
                String s = possibleHosts.get(i).getAsString();
                if(isHostReachable(s, 4665)) {
                    serverHost = s;
                    break;
                }
            }
            if(serverHost == null) {
                ToastUtils.showToast("No se puede conectar al servidor de comanderos.");
                return;
            }

            JsonObject dbInfo = j.getAsJsonObject("db");
            JsonArray possibleDbHosts = dbInfo.getAsJsonArray("possible_hosts");
            String dbHost = null;
            // port, user, password and name are required; a missing key throws and is reported as
            // an invalid code.
            int dbPort = dbInfo.get("port").getAsInt();
            String dbUser = dbInfo.get("user").getAsString();
            String dbPassword = dbInfo.get("password").getAsString();
            String dbName = dbInfo.get("name").getAsString();
            // Database hosts are probed the same way on the port taken from the QR code.
            for(int i = 0; i < possibleDbHosts.size(); ++i) {
                String s = possibleDbHosts.get(i).getAsString();
                if(isHostReachable(s, dbPort)) {
                    dbHost = s;
                    break;
                }
            }
            if(dbHost == null) {
                ToastUtils.showToast("No se puede conectar al servidor de base de datos.");
                return;
            }

            // try-with-resources closes this connection on every exit from the block, including
            // the early return below.
            try (Connection connection = MySqlDbUtils.openConnection(dbHost + ":" + dbPort, dbName, dbUser, dbPassword, 5_000, 5_000)) {

            // copy_from is optional. When it is present the setup is copied and saved right away;
            // when it is absent the user picks a puesto in step 2.
            String copyFrom = j.get("copy_from") != null ? j.get("copy_from").getAsString() : null;
            if(copyFrom != null) {
                //try to copy config and return

                String myPuesto = Tpvand2Application.getMachineId();
                Statement st = null;

                //check copyFrom puesto has configuration
                st = connection.createStatement();
                // Copying is allowed only if the source machine has a PUESTO row in parametros2.
                ResultSet rs = st.executeQuery("SELECT * FROM parametros2 WHERE clave = 'PUESTO' AND clave_paso = " + SqlUtils.quote(copyFrom));

                if(ResultSetUtils.countRows(rs) != 0) {
                    //replace this machine's configuration with a copy of copyFrom's
                    if (!copyFrom.equals(myPuesto)) {
                        st = connection.createStatement();
                        // Deletes go before inserts so that rows are not duplicated. Only buttons
                        // with principal = 0 are replaced; principal rows are never touched.
                        st.execute("DELETE FROM parametros2 WHERE clave_paso = " + SqlUtils.quote(myPuesto));
                        st = connection.createStatement();
                        st.execute("DELETE FROM botones WHERE principal = 0 AND clave_paso = " + SqlUtils.quote(myPuesto));

                        st = connection.createStatement();
                        // Copies every parametros2 row of the source with clave_paso rewritten to
                        // this machine, so the copied PUESTO row gives this machine the same
                        // puesto.
                        st.execute("INSERT INTO parametros2 (clave_paso,clave,wa,activo,valor,oculto,observaciones,puntoventa) SELECT " + SqlUtils.quote(myPuesto) + ",clave,wa,activo,valor,oculto,observaciones,puntoventa FROM parametros2 WHERE clave_paso = " + SqlUtils.quote(copyFrom));

                        st = connection.createStatement();
                        st.execute("INSERT INTO botones (clave_paso,id_boton,nombre,texto,texto2,orden,oculto,xancho,panel,xalto,puesto,imagen,colortexto,colorfondo,modoimagen,principal,puntoventa) SELECT " + SqlUtils.quote(myPuesto) + ",id_boton,nombre,texto,texto2,orden,oculto,xancho,panel,xalto,puesto,imagen,colortexto,colorfondo,modoimagen,principal,puntoventa FROM botones WHERE principal = 0 AND clave_paso = " + SqlUtils.quote(copyFrom));
                    }

                    // connectToPuesto is not called on this path, because the PUESTO parameter
                    // arrives in the copied rows.
                    saveConnectionConfig(
                            allowDorviTec,
                            serverHost,
                            dbHost,
                            dbPort,
                            dbUser,
                            dbPassword,
                            dbName
                    );
                } else {
                    ToastUtils.showToast("La maquina a copiar no tiene parametros asignados.");
                    return;
                }

            } else {
                //go to stage 2
                currentStep = 2;
                this.allowDorviTec = allowDorviTec;
                this.serverHost = serverHost;
                this.dbHost = dbHost;
                this.dbPort = dbPort;
                this.dbUser = dbUser;
                this.dbPassword = dbPassword;
                this.dbName = dbName;

                // Replaces any earlier list with every puesto on the server, then refreshes the
                // spinner through updateStepVisibility.
                ResultSet rs = connection.createStatement().executeQuery("SELECT p.id, p.nombre FROM puestos p");
                puestoRows.clear();
                while(rs.next()) {
                    puestoRows.add(new String[] {rs.getString("id"), rs.getString("nombre")});
                }

                rs.close();
                connection.close();
                updateStepVisibility();
            }
            }
        } catch (SQLException ex) {
            ToastUtils.showToast("Error conectando a la base de datos: " + ex.toString());
            ErrorLog.e("Error conectando a la base de datos leyendo QR PDA", ex);
        } catch (Exception ex) {
            ToastUtils.showToast("Código QR no válido.");
            ErrorLog.e("Error validando codigo QR", ex);
        }
    }

    /**
     * Tries a TCP connect with a 5 s timeout. Any IOException, such as a refused connection, a
     * timeout or an unresolved name, returns false.
     */
    boolean isHostReachable(String host, int port) {
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 5_000);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
