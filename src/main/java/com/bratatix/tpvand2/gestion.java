package com.bratatix.tpvand2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.loomis.R;

/**
 * The back-office menu of the sales screen's options ("53"): printer escape codes, article import,
 * VAT rates and auxiliary printers, each behind its permission.
 */
public class gestion extends AppCompatActivity {

    Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gestion);
        database = pendientes.database != null ? pendientes.database : new Database(this);
        findViewById(R.id.gestion_codescapes).setOnClickListener(new GestionCodescapesClickListener(this));
        findViewById(R.id.gestion_importar).setOnClickListener(new GestionImportArticulosListener(this));
        findViewById(R.id.gestion_ivas).setOnClickListener(new GestionIvasClickListener(this));
        findViewById(R.id.gestion_impresoras).setOnClickListener(new PrintersAdminClickListener(this));
        findViewById(R.id.gestion_salir).setOnClickListener(v -> finish());
    }
}
