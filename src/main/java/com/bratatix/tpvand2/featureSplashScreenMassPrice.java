package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;

import app.log.ErrorLog;

import com.bratatix.tpvand2.activities.MassivePriceDialog;

import java.sql.ResultSet;
import java.util.ArrayList;

/** The mass price change of opciones: MassivePriceDialog over every article; the screen closes with it. */
public class featureSplashScreenMassPrice extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            ResultSet rs = DatabaseHelper.query("SELECT ID FROM at011997");
            while (rs.next()) ids.add(rs.getInt(1));
            rs.close();
        } catch (Exception e) {
            ErrorLog.e("Error cargando articulos", e);
        }
        MassivePriceDialog dialog = new MassivePriceDialog(this, null, ids);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
