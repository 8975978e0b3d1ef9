/*
 * Before deleting a family from the familias screen, counts the rows in at011997 whose familia
 * equals the screen's familyId. A family that still has rows gets a warning and the click stops
 * there. Otherwise a confirmation dialog is shown. Any exception is stored in errorMessage and
 * shown as a toast.
 */
package com.bratatix.tpvand2;

import android.view.View;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

class FamilyDeleteListener implements View.OnClickListener {
    final familias screen;

    @Override
    public void onClick(View view) {
        try {
            // Single quotes are doubled so the family value cannot break out of the SQL literal
            ResultSet result = Database.query("select count(id) registros from at011997 where familia = '" + String.valueOf(screen.familyId).replace("'", "''") + "'");
            // An empty result and a count of zero both go on to the confirmation.
            if (result.next() && result.getInt("registros") > 0) {
                AppUtils.reportError("Aviso", "Esta Familia contiene Art\u00edculos, no puede ser borrada");
                // The result set is closed on both the warning path and the confirmation path.
                result.close();
                return;
            }
            result.close();
            screen.showConfirmDialog(pendientes.getAppContext().getResources().getString(R.string.CONFIRME_POR_FAVOR), pendientes.getAppContext().getResources().getString(R.string.DESEA_BORRAR));
        } catch (Exception e) {
            screen.errorMessage = e.toString();
            ToastUtils.showToast("ERROR:  " + screen.errorMessage);
        }
    }

    FamilyDeleteListener(familias screen) {
        this.screen = screen;
    }
}
