package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;

import app.log.ErrorLog;
import app.model.ConstantTable;
import app.model.ParamValue;

import butterknife.ButterKnife;

import com.bratatix.dbsync.MainService;
import com.bratatix.dbsync.install.activities.InstallActivity;
import com.bratatix.loomis.R;

/**
 * Options of this station: sync service, web reports, colours of the screens, printer of the
 * station, mail and loyalty panels, and a copy of another station's families.
 */
public class config extends AppCompatActivity {

    static DatabaseHelper dbHelper;

    EditText cardField, printerTypeField, deviceAddressField, folderField;
    EditText[] colorFields;
    ParamValue[] colorParams;
    View collapsiblePanel, mailLayout, loyaltyOptionsPanel, colorPreview;
    TextView displayLabel, loyaltyOptionsLabel;
    PopupMenu ipPopupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);
        dbHelper = pendientes.databaseHelper != null ? pendientes.databaseHelper : new Database(this);
        cardField = findViewById(R.id.config_puesto_origen);
        printerTypeField = findViewById(R.id.config_printer_type);
        deviceAddressField = findViewById(R.id.config_printer_address);
        folderField = findViewById(R.id.config_folder);
        collapsiblePanel = findViewById(R.id.config_panel);
        mailLayout = findViewById(R.id.config_mail);
        displayLabel = findViewById(R.id.config_mail_label);
        loyaltyOptionsPanel = findViewById(R.id.config_loyalty);
        loyaltyOptionsLabel = findViewById(R.id.config_loyalty_label);
        colorPreview = findViewById(R.id.config_color_preview);
        colorFields = new EditText[]{findViewById(R.id.ET_COLOR_PRINCIPAL), findViewById(R.id.ET_COLOR_SECUNDARIO),
                findViewById(R.id.ET_COLOR_BORDES), findViewById(R.id.ET_COLOR_TEXTOS), findViewById(R.id.ET_COLOR_TEXTOS_SECUNDARIOS),
                findViewById(R.id.ET_COLOR_LISTAS), findViewById(R.id.ET_COLOR_TEXTO_LISTAS)};
        colorParams = new ParamValue[]{ConstantTable.COLOR_PRINCIPAL, ConstantTable.COLOR_SECUNDARIO, ConstantTable.COLOR_BORDES,
                ConstantTable.COLOR_TEXTOS, ConstantTable.COLOR_TEXTOS_SECUNDARIOS, ConstantTable.COLOR_LISTAS, ConstantTable.COLOR_TEXTO_LISTAS};
        for (int i = 0; i < colorFields.length; i++) colorFields[i].setText(colorParams[i].getValue());
        printerTypeField.setText(ConstantTable.mainPrinterType.getValue());
        ipPopupMenu = new PopupMenu(this, deviceAddressField);
        ipPopupMenu.getMenu().add("127.0.0.1");
        ipPopupMenu.setOnMenuItemClickListener(item -> {
            deviceAddressField.setText(item.getTitle());
            return true;
        });
        ButterKnife.bind(this);
        findViewById(R.id.config_toggle).setOnClickListener(new ConfigToggleListener(this));
        findViewById(R.id.config_aspect_toggle).setOnClickListener(new ConfigToggleVisibilityClickListener(this));
        findViewById(R.id.config_mail_toggle).setOnClickListener(new ConfigMailToggleClickListener(this));
        findViewById(R.id.config_loyalty_toggle).setOnClickListener(new ConfigLoyaltyToggleClickListener(this));
        findViewById(R.id.config_copy_families).setOnClickListener(new ConfigCopyFamiliasClickListener(this));
        findViewById(R.id.config_pick_file).setOnClickListener(new ConfigFilePickerListener(this));
        findViewById(R.id.config_pick_folder).setOnClickListener(new FolderPickerClickListener(this));
        findViewById(R.id.config_printer_pick).setOnClickListener(new ConfigPrinterPickClickListener(this));
        findViewById(R.id.config_save).setOnClickListener(v -> save());
        onColorEditTextChanged();
    }

    /** Saves the colours and the station's printer type. */
    void save() {
        try {
            for (int i = 0; i < colorFields.length; i++) colorParams[i].setValueFromEditText(colorFields[i]).save();
            ConstantTable.mainPrinterType.setValueFromEditText(printerTypeField).save();
            finish();
        } catch (SQLException e) {
            ErrorLog.e("Config", e);
            AppUtils.reportError("Error", e.getMessage());
        }
    }

    /** Shows the main colour and text colour as typed. */
    void onColorEditTextChanged() {
        if (colorFields == null || colorPreview == null) return;
        try {
            colorPreview.setBackgroundColor(Color.parseColor(colorFields[0].getText().toString().trim()));
        } catch (IllegalArgumentException ignored) {
        }
    }

    /** Shows panel when hidden and hides it when shown; label tells which. */
    void setLayoutVisible(View panel, TextView label) {
        boolean show = panel.getVisibility() != View.VISIBLE;
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (label != null) label.setText(show ? "-" : "+");
    }

    /** Asks the station to copy families from (cardField) and copies them. */
    void showResetConfirm(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new CopyFamiliasDialogListener(this))
                .setNegativeButton(android.R.string.no, null).show();
    }

    void pantallaSinc() {
        startService(new Intent(this, MainService.class));
    }

    void instalarSinc() {
        InstallActivity.launch(this);
    }

    /** Turns on the web reports for this station. */
    void onInfWebConfigClick() {
        setInfWeb(true);
    }

    void onInfWebDesconectarClick() {
        setInfWeb(false);
    }

    private void setInfWeb(boolean on) {
        try {
            ConstantTable.ACT_INF_WEB.setActive(on).save();
        } catch (SQLException e) {
            ErrorLog.e("Informes web", e);
        }
    }

    void onFolderPicked(String path) {
        folderField.setText(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 122 && resultCode == RESULT_OK && data != null) {
            onFolderPicked(data.getStringExtra("directory"));
        }
    }
}
