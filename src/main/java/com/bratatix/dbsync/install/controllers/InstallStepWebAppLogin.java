package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.UiThread;
import app.reports.ConnectionInfoBuilder;
import app.reports.RoleEntry;
import wizard.InstallStep;

/**
 * First page: an optional login to the web-reports account. A successful login lists the
 * account's roles, which carry the central database's connection data; without one the user
 * goes on and types that data by hand.
 */
public class InstallStepWebAppLogin extends InstallStep {
    private EditText userEdit;
    private EditText passwordEdit;
    private TextView statusText;
    private boolean loggedIn;
    private List<RoleEntry> roles = new ArrayList<>();

    public InstallStepWebAppLogin(Activity activity) {
        super(activity, "Iniciar sesión en informes web (opcional)");
    }

    @Override
    protected void build() {
        userEdit = addEdit("Usuario", false);
        passwordEdit = addEdit("Contraseña", true);
        addButton("Iniciar sesión", v -> login());
        statusText = addText("Pulse Siguiente para continuar sin iniciar sesión.");
    }

    private void login() {
        loggedIn = false;
        statusText.setText("Iniciando sesión...");
        new ConnectionInfoBuilder().fetchRoles(getUserName(), getPassword(), (error, result) -> UiThread.runOnUi(() -> {
            if (error != null) {
                statusText.setText("Error iniciando sesión: " + error.getMessage());
            } else if (result == null || result.isEmpty()) {
                statusText.setText("La cuenta indicada no tiene roles.");
            } else {
                roles = result;
                loggedIn = true;
                statusText.setText("Sesión iniciada. Pulse Siguiente.");
            }
        }));
    }

    public String getUserName() {
        return text(userEdit);
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public List<RoleEntry> getRoles() {
        return roles;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
