package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.DbUtils;

import app.core.UiThread;
import app.model.ConnectionSettings;
import app.mysqlutil.MySqlDbUtils;
import settings.AppSettings;
import wizard.InstallStep;

/**
 * The connection data of the remote (central) MySQL database: host (host:port), database, user
 * and password, typed by hand or filled from a web-reports role. A test opens a connection in
 * the background and shows the result.
 */
public class InstallStepConnectionData extends InstallStep {
    private EditText hostEdit;
    private EditText databaseEdit;
    private EditText userEdit;
    private EditText passwordEdit;
    private TextView modeText;
    private TextView statusText;
    private boolean uploadMode;
    private boolean fromWebApp;
    private Connection connection;

    public InstallStepConnectionData(Activity activity) {
        super(activity, "Datos de conexión");
    }

    @Override
    protected void build() {
        modeText = addText("");
        hostEdit = addEdit("Servidor (servidor:puerto)", false);
        databaseEdit = addEdit("Base de datos", false);
        userEdit = addEdit("Usuario", false);
        passwordEdit = addEdit("Contraseña", true);
        addButton("Probar conexión", v -> onTestConnectionButtonClick());
        statusText = addText("");
    }

    /** Upload mode: this machine's data goes to the remote database; else it comes from there. */
    public void setUploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
        modeText.setText(uploadMode ? "Los datos de esta máquina se subirán a la BD indicada."
                : "Los datos se descargarán de la BD indicada.");
    }

    public void setFromWebApp(boolean fromWebApp) {
        this.fromWebApp = fromWebApp;
        hostEdit.setEnabled(!fromWebApp);
        databaseEdit.setEnabled(!fromWebApp);
        userEdit.setEnabled(!fromWebApp);
        passwordEdit.setEnabled(!fromWebApp);
    }

    public void setHost(String host) {
        hostEdit.setText(host);
    }

    public void setDatabase(String database) {
        databaseEdit.setText(database);
    }

    public void setUser(String user) {
        userEdit.setText(user);
    }

    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    public String getHost() {
        return text(hostEdit);
    }

    public String getDatabase() {
        return text(databaseEdit);
    }

    public void onTestConnectionButtonClick() {
        statusText.setText("Probando conexión...");
        final String host = getHost(), database = getDatabase(), user = text(userEdit), password = passwordEdit.getText().toString();
        new Thread(() -> {
            String result;
            Connection c = null;
            try {
                c = MySqlDbUtils.openConnection(host, database, user, password);
                result = "Conexión correcta";
            } catch (SQLException e) {
                result = "Error de conexión: " + e.getMessage();
            } finally {
                DbUtils.closeQuietly(c);
            }
            final String text = result;
            UiThread.runOnUi(() -> statusText.setText(text));
        }).start();
    }

    /** Opens the remote connection with the data on screen; the step keeps it until resetConnection. */
    public Connection openConnection() throws SQLException {
        resetConnection();
        connection = MySqlDbUtils.openConnection(getHost(), getDatabase(), text(userEdit), passwordEdit.getText().toString());
        return connection;
    }

    public void resetConnection() {
        DbUtils.closeQuietly(connection);
        connection = null;
        statusText.setText("");
    }

    @Override
    public boolean validate() {
        if (getHost().isEmpty() || getDatabase().isEmpty() || text(userEdit).isEmpty()) {
            showError("Indique servidor, base de datos y usuario");
            return false;
        }
        return true;
    }

    /** Fills the remote fields from the settings; with remoteOnly false the local ones come from ConnectionSettings anyway. */
    public void loadFrom(AppSettings settings, boolean remoteOnly) {
        setHost(settings.remoteHost);
        setDatabase(settings.remoteDatabase);
        setUser(settings.remoteUser);
        setPassword(settings.remotePassword);
    }

    /**
     * Stores the remote connection data; with remoteOnly false also the local database's, from
     * this machine's ConnectionSettings, which the sync service and the install tasks read.
     */
    public void saveTo(AppSettings settings, boolean remoteOnly) {
        settings.remoteHost = getHost();
        settings.remoteDatabase = getDatabase();
        settings.remoteUser = text(userEdit);
        settings.remotePassword = passwordEdit.getText().toString();
        if (!remoteOnly) {
            settings.localDbServer = ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort;
            settings.localDbDatabase = ConnectionSettings.mysqlDbName;
            settings.localDbUser = ConnectionSettings.getUser();
            settings.localDbPass = ConnectionSettings.getPassword();
        }
    }
}
