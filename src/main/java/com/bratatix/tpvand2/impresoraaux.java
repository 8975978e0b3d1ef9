package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.migration.ParameterManager;
import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.sofyprinting.activities.TtyDeviceListActivity;
import com.bratatix.tpvand2.utilidades_apk.DeviceListActivity;

/**
 * Editor of one auxiliary printer (a row of impresoras), opened from impresorasaux with the row's
 * ID in the "id_iva" extra, or with none for a new printer. TIPO is the connection (0 TCP, 1
 * Bluetooth, 2 serial, 10 USB, 98 device file, 100 kitchen panel), IP its address and ID_ESC its
 * codescape preset. The search button (PrinterTypeClickListener) finds a printer of the chosen type
 * and writes its address; the test button prints a test page on it.
 */
public class impresoraaux extends Activity {

    static final String[][] PRINTER_TYPES = {{"0 - TCP/IP", "0"}, {"1 - Bluetooth", "1"}, {"2 - Serie", "2"},
            {"10 - USB", "10"}, {"98 - Fichero de dispositivo", "98"}, {"100 - Pantalla de cocina", "100"}};

    static DatabaseHelper database;
    String recordId;
    EditText numeroEdit;
    EditText nombreEdit;
    EditText descripcionEdit;
    EditText escapeIdEdit;
    TextView printerTypeView;
    TextView deviceAddressView;
    /** Device files of /dev for type 98; the chosen path goes to the address field. */
    AlertDialog devicePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DatabaseHelper.customColors) {
            AppUtils.applyActivityTheme(this);
        } else {
            AppUtils.applyWindowBackground(this);
        }
        setContentView(R.layout.fimpresoraaux);
        database = new DatabaseHelper(this);
        recordId = getIntent().getStringExtra("id_iva");

        numeroEdit = (EditText) findViewById(R.id.ET_NUMERO);
        nombreEdit = (EditText) findViewById(R.id.ET_NOMBRE);
        descripcionEdit = (EditText) findViewById(R.id.ET_NOMBRE_DESC);
        escapeIdEdit = (EditText) findViewById(R.id.ET_ID_ESC);
        printerTypeView = (TextView) findViewById(R.id.ET_TIPO);
        deviceAddressView = (TextView) findViewById(R.id.ET_IP);

        String[] devices = new File(TtyDeviceListActivity.deviceFolder).list();
        List<String> paths = new ArrayList<>();
        if (devices != null) {
            Arrays.sort(devices);
            for (String d : devices) {
                if (d.matches("(tty|usb|lp).*")) paths.add(new File(TtyDeviceListActivity.deviceFolder, d).getPath());
            }
        }
        final String[] items = paths.toArray(new String[0]);
        devicePicker = new AlertDialog.Builder(this).setTitle("Dispositivo")
                .setItems(items, (dialog, which) -> deviceAddressView.setText(items[which])).create();

        PrinterHelper.setupPopupMenu(this, (Button) findViewById(R.id.BT_TIPO), printerTypeView, PRINTER_TYPES);
        ((Button) findViewById(R.id.BT_ESC)).setOnClickListener(v -> showEscapeCodes());
        ((Button) findViewById(R.id.BT_BUSCAR)).setOnClickListener(new PrinterTypeClickListener(this));
        ((Button) findViewById(R.id.BT_PROBAR)).setOnClickListener(new ImpresoraAuxRetryListener(this));
        Button guardarButton = (Button) findViewById(R.id.button_guardar);
        guardarButton.setOnClickListener(v -> {
            if (save()) finish();
        });
        ((Button) findViewById(R.id.button_cerrar)).setOnClickListener(v -> finish());

        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (DatabaseHelper.customColors) {
            AppUtils.applyBackgroundAndTextColor(root, true, DatabaseHelper.customSecondaryColor, DatabaseHelper.customSecondaryTextColor);
        } else {
            AppUtils.setGroupEnabled(root, true);
        }
        if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.asString())) {
            guardarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
            guardarButton.setTextColor(Color.WHITE);
        }
        load();
    }

    /** Fills the form from the row; a new printer gets the next free NUMERO and TCP. */
    final void load() {
        try {
            if (recordId == null || recordId.isEmpty()) {
                java.sql.Statement st = DatabaseHelper.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(NUMERO),0)+1 FROM impresoras");
                if (rs.next()) numeroEdit.setText(rs.getString(1));
                rs.close();
                st.close();
                printerTypeView.setText("0");
                escapeIdEdit.setText("0");
                return;
            }
            PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("SELECT * FROM impresoras WHERE ID = ?");
            ps.setString(1, recordId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                numeroEdit.setText(rs.getString("NUMERO"));
                nombreEdit.setText(rs.getString("NOMBRE"));
                descripcionEdit.setText(rs.getString("NOMBRE_DESC"));
                printerTypeView.setText(rs.getString("TIPO"));
                deviceAddressView.setText(rs.getString("IP"));
                escapeIdEdit.setText(rs.getString("ID_ESC"));
            }
            ps.close();
        } catch (Exception e) {
            ToastUtils.showToast("3334cdd " + e.toString());
        }
    }

    /** Inserts or updates the row; false, after a toast, when it could not be written. */
    final boolean save() {
        boolean isNew = recordId == null || recordId.isEmpty();
        String sql = isNew
                ? "INSERT INTO impresoras SET NUMERO = ?, NOMBRE = ?, NOMBRE_DESC = ?, TIPO = ?, IP = ?, ID_ESC = ?, PUNTOVENTA = ?"
                : "UPDATE impresoras SET NUMERO = ?, NOMBRE = ?, NOMBRE_DESC = ?, TIPO = ?, IP = ?, ID_ESC = ? WHERE ID = ?";
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, PrinterHelper.parseIntOrZero(numeroEdit.getText().toString()));
            ps.setString(2, nombreEdit.getText().toString());
            ps.setString(3, descripcionEdit.getText().toString());
            ps.setString(4, printerTypeView.getText().toString().trim());
            ps.setString(5, deviceAddressView.getText().toString().trim());
            ps.setInt(6, PrinterHelper.parseIntOrZero(escapeIdEdit.getText().toString()));
            if (isNew) {
                ps.setInt(7, ParameterManager.getPuntoVentaId());
            } else {
                ps.setString(7, recordId);
            }
            ps.executeUpdate();
            if (isNew) {
                ResultSet keys = ps.getGeneratedKeys();
                if (keys.next()) recordId = keys.getString(1);
            }
            return true;
        } catch (Exception e) {
            ToastUtils.showToast("3336cdd " + e.toString());
            return false;
        }
    }

    /** Lists the codescape presets; the chosen one's ID goes to ID_ESC. */
    final void showEscapeCodes() {
        final List<String[]> presets = new ArrayList<>();
        try {
            ResultSet rs = DatabaseHelper.query("SELECT ID, NOMBRE FROM codescape ORDER BY NOMBRE");
            while (rs.next()) presets.add(new String[]{rs.getString("ID"), rs.getString("ID") + " - " + rs.getString("NOMBRE")});
            rs.close();
        } catch (Exception e) {
            ToastUtils.showToast("3334cdd " + e.toString());
        }
        String[] labels = new String[presets.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = presets.get(i)[1];
        new AlertDialog.Builder(this).setItems(labels, (d, which) -> escapeIdEdit.setText(presets.get(which)[0])).show();
    }

    /**
     * Prints a test page on the printer as the form has it, with its preset's codes, and tells the
     * outcome.
     */
    final void retry() {
        final int escapeId = PrinterHelper.parseIntOrZero(escapeIdEdit.getText().toString());
        final PrinterHelper.Target target = new PrinterHelper.Target(printerTypeView.getText().toString(),
                deviceAddressView.getText().toString(), escapeId);
        final String title = "PRUEBA IMPRESORA " + numeroEdit.getText() + " " + nombreEdit.getText();
        new Thread(() -> {
            try {
                java.util.Map<String, String> codes = PrinterHelper.loadEscapeCodes(escapeId);
                TextOutput output = new TextOutput(codes, true);
                output.init();
                output.print(title);
                output.newLine();
                for (int i = 0; i < 4; i++) output.newLine();
                output.raw(codes.get("CADENACORTE"));
                PrinterHelper.write(target, output.toByteArray());
                ToastUtils.showToast("Prueba enviada a " + target.address);
            } catch (Exception e) {
                ToastUtils.showToast("Error de impresion: " + e);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 15603: the Bluetooth device list of PrinterTypeClickListener.
        if (requestCode == 15603 && resultCode == RESULT_OK && data != null) {
            deviceAddressView.setText(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        }
    }
}
