package com.bratatix.tpvand2;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.BaseAdapter;

import app.util.ParseUtils2;

class PendientesActionHandler implements ActionListener {
    final pendientes owner;

    PendientesActionHandler(pendientes pendientesVar) {
        this.owner = pendientesVar;
    }

    @Override
    public void onAction(String str, String str2, String str3) {
        // Runs before the null check, so owner.R1 is cancelled even when no action was chosen.
        this.owner.R1.cancel();
        // A null action returns early, so the list adapter is not refreshed.
        if (str == null) {
            AppUtils.reportError("AVISO", "Ninguna acción seleccionada");
            return;
        }
        // Action codes are tested with independent ifs. Only one can match, and "1" does nothing
        // but still reaches the final adapter refresh.
        if (str.equals("1")) {
        }
        if (str.equals("2")) {
            this.owner.N7();
        }
        if (str.equals("3")) {
            this.owner.Ha();
        }
        if (str.equals("4")) {
            // The message for a true da() says the account has unsaved changes, so wb() runs only
            // when da() is false.
            if (!this.owner.da()) {
                this.owner.wb();
            } else {
                AppUtils.reportError("Aviso", "Cuenta con cambios pendientes, guárdela antes");
            }
        }
        if (str.equals("5")) {
            this.owner.Oe();
        }
        if (str.equals("6")) {
            Intent intent = new Intent(this.owner, opciones.class);
            this.owner.startActivityForResult(intent, 10);
        }
        if (str.equals("10")) {
            // Action 10 empties four print tables, both plain and kitchen variants.
            pendientes.g8.execute("delete from impresion");
            pendientes.g8.execute("delete from impresion_pcocina");
            pendientes.g8.execute("delete from anulimp");
            pendientes.g8.execute("delete from anulimp_pcocina");
        }
        if (str.equals("12")) {
            this.owner.X7();
        }
        if (str.equals("50")) {
            // A failed check returns here and skips the adapter refresh.
            if (!pendientes.g8.checkPermission(this.owner, "CIDUCCJ")) {
                return;
            } else {
                this.owner.J8(13, null);
            }
        }
        if (str.equals("52")) {
            pendientes.y8 = true;
            this.owner.lf("EDICIÓN DE BOTONES");
            this.owner.G1 = true;
            this.owner.g9(pendientes.Y5);
        }
        if (str.equals("53")) {
            Intent intent2 = new Intent(this.owner, gestion.class);
            this.owner.startActivityForResult(intent2, 53);
        }
        if (str.equals("1010")) {
            Intent intent3 = new Intent();
            intent3.setComponent(new ComponentName("com.bratatix.cajonaut", "com.bratatix.cajonaut.activities.MenuActivity"));
            intent3.setAction("android.intent.action.MAIN");
            intent3.addCategory("android.intent.category.LAUNCHER");
            // The highest granted CAJONAUT0n permission decides the level passed on
            int i = 1;
            if (pendientes.g8.checkPermission(pendientes.Ua(), "CAJONAUT01", false) <= 0) {
                i = 0;
            }
            int i0 = pendientes.g8.checkPermission(pendientes.Ua(), "CAJONAUT02", false);
            if (i0 > 0) {
                i = 2;
            }
            int i02 = pendientes.g8.checkPermission(pendientes.Ua(), "CAJONAUT03", false);
            if (i02 > 0) {
                i = 3;
            }
            int i03 = pendientes.g8.checkPermission(pendientes.Ua(), "CAJONAUT04", false);
            if (i03 > 0) {
                i = 4;
            }
            int i04 = pendientes.g8.checkPermission(pendientes.Ua(), "CAJONAUT05", false);
            if (i04 > 0) {
                i = 5;
            }
            int i05 = pendientes.g8.checkPermission(pendientes.Ua(), "CAJONAUT06", false);
            if (i05 > 0) {
                i = 6;
            }
            // When i is 0 this looks up "CAJONAUT00". A result of exactly 2 opens the panel
            // instead of the external app and skips the refresh.
            if (pendientes.g8.checkPermission(pendientes.Ua(), "CAJONAUT0" + i, false) == 2) {
                DatabaseHelper.openDrawerPanel(pendientes.Qa(), "panelcajonautomatico");
                return;
            } else if (i > 0) {
                intent3.putExtra("NIVEL_PERMISO", i);
                // A non-numeric operator id is sent as 0.
                intent3.putExtra("OPERARIO_ID_WINEX", ParseUtils2.parseIntLenient(pendientes.R9, 0));
                this.owner.startActivity(intent3);
            } else {
                AppUtils.reportError("AVISO", "No tiene permisos para acceder");
            }
        }
        if (str.equals("101")) {
            pendientes.j1();
        }
        ((BaseAdapter) pendientes.ha.getAdapter()).notifyDataSetChanged();
    }
}
