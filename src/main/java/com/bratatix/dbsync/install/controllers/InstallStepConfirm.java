package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.widget.TextView;

import wizard.InstallStep;
import wizard.InstallType;
import wizard.SalePoint;

/** The summary of the chosen install; Next on this page runs it. */
public class InstallStepConfirm extends InstallStep {
    private TextView summaryText;

    public InstallStepConfirm(Activity activity) {
        super(activity, "Confirmar instalación");
    }

    @Override
    protected void build() {
        summaryText = addText("");
    }

    public void showSummary(InstallType type, boolean noSaleData, String localDb, String localHost, String remoteDb,
                            String remoteHost, SalePoint salePoint, boolean createSalePoint, SalePoint copyFrom) {
        StringBuilder sb = new StringBuilder();
        sb.append("Tipo: ").append(type).append('\n');
        if (noSaleData) sb.append("Sin datos de ventas\n");
        sb.append("BD local: ").append(localDb).append(" en ").append(localHost).append('\n');
        sb.append("BD central: ").append(remoteDb).append(" en ").append(remoteHost).append('\n');
        if (salePoint != null) {
            sb.append(createSalePoint ? "Crear punto de venta: " : "Punto de venta: ").append(salePoint).append('\n');
        }
        if (copyFrom != null) sb.append("Copiar configuración de: ").append(copyFrom).append('\n');
        sb.append("\nPulse Siguiente para instalar.");
        summaryText.setText(sb.toString());
    }
}
