package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbutils.DbUtils;

import app.util.ParseUtils2;
import wizard.InstallStep;
import wizard.SalePoint;

/**
 * Id and name of the sale point the install creates: a new sale point of the central, or, in
 * central mode, this machine's own sale point as the central's first one.
 */
public class InstallStepNewPuntoventa extends InstallStep {
    private TextView modeText;
    private EditText idEdit;
    private EditText nameEdit;
    private boolean salePointMode;
    private boolean centralMode;

    public InstallStepNewPuntoventa(Activity activity) {
        super(activity, "Nuevo punto de venta");
    }

    @Override
    protected void build() {
        modeText = addText("");
        idEdit = addEdit("Número de punto de venta", false);
        nameEdit = addEdit("Nombre", false);
    }

    public void setSalePointMode(boolean salePointMode) {
        this.salePointMode = salePointMode;
        if (salePointMode) modeText.setText("Se creará un punto de venta nuevo en la BD Central.");
    }

    public void setCentralMode(boolean centralMode) {
        this.centralMode = centralMode;
        if (centralMode) modeText.setText("El punto de venta de esta máquina será el primero de la BD Central.");
    }

    public void setId(int id) {
        idEdit.setText(String.valueOf(id));
    }

    public void setName(String name) {
        nameEdit.setText(name);
    }

    public SalePoint getSalePoint() {
        return new SalePoint(ParseUtils2.parseIntLenient(text(idEdit), 0), text(nameEdit));
    }

    /** In sale-point mode the id must be free in the central. */
    public boolean validate(Connection remote) throws SQLException {
        SalePoint salePoint = getSalePoint();
        if (salePoint.id <= 0 || salePoint.name.isEmpty()) {
            showError("Indique un número de punto de venta mayor que 0 y un nombre");
            return false;
        }
        if (salePointMode) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = remote.prepareStatement("SELECT COUNT(*) FROM puntoventa WHERE ID = ?");
                ps.setInt(1, salePoint.id);
                rs = ps.executeQuery();
                if (rs.next() && rs.getInt(1) > 0) {
                    showError("Ya existe el punto de venta " + salePoint.id + " en la BD Central");
                    return false;
                }
            } finally {
                DbUtils.closeQuietly(rs);
                DbUtils.closeQuietly(ps);
            }
        }
        return true;
    }
}
