package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import settings.AppSettings;
import wizard.InstallStep;
import wizard.InstallType;

/** Chooses what the install does (see {@link InstallType}) and how much data it moves. */
public class InstallStepType extends InstallStep {
    private RadioGroup typeGroup;
    private CheckBox quickInstallCheck;
    private CheckBox noSaleDataCheck;

    public InstallStepType(Activity activity) {
        super(activity, "Tipo de instalación");
    }

    @Override
    protected void build() {
        typeGroup = addRadioGroup();
        addRadio(typeGroup, "Instalar nuevo punto de venta desde la BD Central", InstallType.INSTALL_SALE_POINT.ordinal() + 1);
        addRadio(typeGroup, "Crear BD Central con los datos de esta máquina", InstallType.INSTALL_CENTRAL.ordinal() + 1);
        addRadio(typeGroup, "Restaurar punto de venta existente desde la BD Central", InstallType.RESTORE_SALE_POINT.ordinal() + 1);
        addRadio(typeGroup, "Crear réplica con los datos de esta máquina", InstallType.INSTALL_REPLICA.ordinal() + 1);
        addRadio(typeGroup, "Restaurar desde una réplica", InstallType.RESTORE_FROM_REPLICA.ordinal() + 1);
        quickInstallCheck = addCheck("Instalación rápida");
        noSaleDataCheck = addCheck("Sin datos de ventas");
    }

    /** After a web login the role's type preselects the install: a central role creates the central. */
    public void setWebAppInfo(boolean loggedIn, String roleType) {
        if (loggedIn) {
            typeGroup.check(("central".equals(roleType) ? InstallType.INSTALL_CENTRAL : InstallType.INSTALL_SALE_POINT).ordinal() + 1);
        }
    }

    /** The chosen type, or null when none is chosen. */
    public InstallType getType() {
        int index = typeGroup.getCheckedRadioButtonId() - 1;
        return index >= 0 && index < InstallType.values().length ? InstallType.values()[index] : null;
    }

    public boolean isQuickInstall() {
        return quickInstallCheck.isChecked();
    }

    public boolean isNoSaleData() {
        return noSaleDataCheck.isChecked();
    }

    @Override
    public boolean validate() {
        if (getType() == null) {
            showError("Seleccione el tipo de instalación");
            return false;
        }
        return true;
    }

    /** Every install type syncs the table profile that the install tasks copy. */
    public void saveTo(AppSettings settings) {
        settings.profile = "puntoventa_de_varios";
    }
}
