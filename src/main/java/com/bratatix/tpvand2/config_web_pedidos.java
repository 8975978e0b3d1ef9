/*
 * Shows and edits the online-ordering settings. Checkboxes and text fields map one-to-one onto
 * ConstantTable parameters, and two free-text fields map onto columns of the empresas row whose
 * ptosventa list contains pendientes.N9. onCreate binds every widget before it calls loadSettings,
 * which fills them from the cached parameters and that row; the rest of onCreate sizes and colours
 * the screen. saveSettings copies the widgets back into the cache, persists it through
 * ParameterManager, then updates the empresas row. The three pause buttons rewrite
 * YOPIDO_ONLINE_PARAR_PEDIDOS, save it, and reload the whole form so the pause label matches the
 * new date.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.Color;

import app.model.ConstantTable;
import app.model.ParamValue;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import app.migration.ParameterManager;

import app.util.ParseUtils2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import app.ui3.DrawableFactory;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Each onCreate rebuilds the widget references and reloads them, so a recreated activity always
 * starts from the cached parameters and not from the previous screen state.
 */
public class config_web_pedidos extends Activity {


    /**
     * Holds the text of the last caught exception; it is also shown in a toast at the moment it is
     * set.
     */
    private String errorMessage;

    /**
     * Static, so the helper created by the latest onCreate replaces the one from any earlier
     * instance.
     */
    private static DatabaseHelper dbHelper;
    private EditText pauseTimeInput;
    private Button saveButton;
    private Button closeButton;

    /**
     * Visible only while a pause date in the future is stored; loadSettings sets its text and
     * visibility.
     */
    private TextView pauseStatusText;
    private CheckBox onlineActiveCheck;
    private CheckBox printOnlineOrdersCheck;
    private CheckBox noCombinedOrdersCheck;
    private CheckBox noFractionOrdersCheck;
    private CheckBox endLocatorCheck;

    private EditText textInput;
    private EditText bottomMessageInput;
    private EditText scheduleInput;
    private EditText deliveryScheduleInput;
    private EditText zoneInput;
    private EditText copyEmailInput;
    private EditText kioskDeliveryZoneInput;
    private EditText organizationIdInput;
    private EditText stationInput;
    private EditText operatorInput;
    private EditText kioskKeyInput;
    private EditText onlineOrderTypeInput;
    private EditText onlinePaymentTypeInput;
    private EditText registrationKeyInput;

    private EditText minDeliveryAmountInput;
    private EditText deliveryChargeAmountInput;
    private EditText deliveryChargeNameInput;
    private EditText privacyTextInput;
    private EditText confirmationEmailTextInput;
    private EditText deliveryPrepTimeInput;
    private EditText pickupPrepTimeInput;


    /**
     * Reads every cached parameter into its widget, so it must run after onCreate has bound the
     * views. A failure anywhere in the outer block is caught below, and any fields after the
     * failing one keep their previous contents.
     */
    private void loadSettings() {
        try {

            java.util.Date fecha = ConstantTable.YOPIDO_ONLINE_PARAR_PEDIDOS.getDate();
            // A pause counts only while its date is strictly after now, so a null date or one
            // already past hides the label. INVISIBLE keeps the label's space in the layout, so
            // the form does not shift when a pause starts or ends.
            if (fecha != null && fecha.after(new java.util.Date())) {
                pauseStatusText.setText("Actualmente pausado hasta: " + FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss").format(fecha));
                pauseStatusText.setVisibility(View.VISIBLE);
            } else
                pauseStatusText.setVisibility(View.INVISIBLE);

            // Each checkbox mirrors the active flag of its parameter; saveSettings writes the
            // flags back with setActive in the same pairing.
            onlineActiveCheck.setChecked(ConstantTable.YOPIDO_ONLINE_ACTIVO.isActive());
            endLocatorCheck.setChecked(ConstantTable.YOPIDO_FIN_LOCALIZADOR.isActive());

            printOnlineOrdersCheck.setChecked(ConstantTable.YOPIDO_ONLINE_IMPRIMIR_PEDIDOS.isActive());
            noFractionOrdersCheck.setChecked(ConstantTable.YOPEDIRE_NO_FRACCIONES.isActive());
            noCombinedOrdersCheck.setChecked(ConstantTable.YOPEDIRE_NO_COMBINADOS.isActive());

            // Text parameters are shown as stored, with no parsing or validation; saveSettings
            // trims them on the way back.
            textInput.setText(ConstantTable.WEB_CLIENTES_MENSAJE_INICIAL.getValue());
            bottomMessageInput.setText(ConstantTable.WEB_CLIENTES_MENSAJE_INFERIOR.getValue());
            zoneInput.setText(ConstantTable.YOPIDO_KIOSK_ZONA.getValue());

            copyEmailInput.setText(ConstantTable.YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS.getValue());
            kioskDeliveryZoneInput.setText(ConstantTable.YOPIDO_KIOSK_ZONA_SDOMICILIO.getValue());
            organizationIdInput.setText(ConstantTable.WEB_ORGANIZATION_ID.getValue());
            stationInput.setText(ConstantTable.YOPIDO_PUESTO.getValue());
            operatorInput.setText(ConstantTable.YOPIDO_OPERARIO.getValue());
            kioskKeyInput.setText(ConstantTable.YOPIDO_KIOSK_KEY.getValue());
            onlineOrderTypeInput.setText(ConstantTable.YOPIDO_ONLINE_TIPO_PEDIDO.getValue());
            onlinePaymentTypeInput.setText(ConstantTable.YOPIDO_ONLINE_TIPO_COBRO.getValue());
            registrationKeyInput.setText(ConstantTable.WEB_CLIENTES_CLAVE_REGISTRO.getValue());

            // Both preparation times are shown as raw text; nothing here checks that they are
            // numbers.
            deliveryPrepTimeInput.setText(ConstantTable.YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO.getValue());
            pickupPrepTimeInput.setText(ConstantTable.YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA.getValue());

            // An empty stored schedule is replaced on screen by a default weekly pattern: seven
            // lines, each a day letter followed by zero or more {HH:MM-HH:MM} ranges, where {}
            // means none. The default is only displayed and reaches the cache when saveSettings
            // runs.
            ParamValue paramSchedule = ConstantTable.WEB_CLIENTES_PATRON_HORARIO;
            if (paramSchedule.getValue().equals(""))
                scheduleInput.setText("L: {}\nM: {10:00-14:00}{19:00-23:30}\nW: {10:00-14:00}{19:00-23:30}\nJ: {10:00-14:00}{19:00-23:30}\nV: {10:00-14:00}{19:00-23:59}\nS: {00:00-01:00}{10:00-14:00}{19:00-23:59}\nD: {00:00-01:00}{10:00-14:00}{19:00-23:30}\n");
            else
                scheduleInput.setText(paramSchedule.getValue());

            // Same default pattern for the home-delivery schedule, applied on the same empty-value
            // rule, independently of the pickup schedule.
            ParamValue paramDeliverySchedule = ConstantTable.WEB_CLIENTES_PATRON_HORARIO_DOMICILIO;
            if (paramDeliverySchedule.getValue().equals(""))
                deliveryScheduleInput.setText("L: {}\nM: {10:00-14:00}{19:00-23:30}\nW: {10:00-14:00}{19:00-23:30}\nJ: {10:00-14:00}{19:00-23:30}\nV: {10:00-14:00}{19:00-23:59}\nS: {00:00-01:00}{10:00-14:00}{19:00-23:59}\nD: {00:00-01:00}{10:00-14:00}{19:00-23:30}\n");
            else
                deliveryScheduleInput.setText(paramDeliverySchedule.getValue());

            // Minimum amount, charge amount and charge name are shown as raw strings; the amounts
            // are not formatted or parsed.
            minDeliveryAmountInput.setText(ConstantTable.YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO.getValue());
            deliveryChargeAmountInput.setText(ConstantTable.YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE.getValue());
            deliveryChargeNameInput.setText(ConstantTable.YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE.getValue());

            //  Cargo datos de empresa
            String sql = "select * from empresas where FIND_IN_SET(" + pendientes.N9 + ", ptosventa)";
            // FIND_IN_SET matches pendientes.N9 as one item of the comma-separated ptosventa
            // column. For example, a value of 3 matches "1,3,5" but not "13". Only the first
            // matching row is read.
            ResultSet rs = DatabaseHelper.query(sql);

            // Errors reading the company row are shown as a toast, and the settings above stay
            // loaded. The result set is closed in either case.
            try {
                // If no row matches, the two company text fields keep whatever they already held.
                if (rs.next()) {
                    privacyTextInput.setText(rs.getString("webClientesTextoProteccionDatos"));
                    confirmationEmailTextInput.setText(rs.getString("yopidoOnlineTextoCorreoConfirmacion"));
                }
                rs.close();
            } catch (Exception e) {
                errorMessage = e.toString();
                ToastUtils.showToast("3334cdd "+errorMessage);
            } finally {
                // Closing a JDBC result set that is already closed is a no-op, so this repeat
                // close after the one in the try block is harmless.
                try { rs.close(); } catch (Exception e) { }
            }

        } catch (Exception e) {
            // The same toast prefix is used by the inner catch, so the message alone does not show
            // which block failed.
            errorMessage = e.toString();
            ToastUtils.showToast("3334cdd "+errorMessage);
        }

    }

    /**
     * Runs in three steps: widgets into the cache, then the cache to storage, then the company
     * row. The company update runs even when saveCache throws, so the two stores can end up out of
     * step.
     */
    final void saveSettings(String idTrabajo) {
        //    guarda en la cache
        ConstantTable.YOPIDO_ONLINE_ACTIVO.setActive(onlineActiveCheck.isChecked());
        ConstantTable.YOPIDO_FIN_LOCALIZADOR.setActive(endLocatorCheck.isChecked());

        ConstantTable.YOPIDO_ONLINE_IMPRIMIR_PEDIDOS.setActive(printOnlineOrdersCheck.isChecked());
        ConstantTable.YOPEDIRE_NO_COMBINADOS.setActive(noCombinedOrdersCheck.isChecked());
        ConstantTable.YOPEDIRE_NO_FRACCIONES.setActive(noFractionOrdersCheck.isChecked());

        // Text values are trimmed before caching. For example, the default schedule's trailing
        // newline is dropped, and an input of only spaces is stored as an empty string.
        ConstantTable.YOPIDO_KIOSK_ZONA.setValue(zoneInput.getText().toString().trim());
        ConstantTable.YOPIDO_KIOSK_ZONA_SDOMICILIO.setValue(kioskDeliveryZoneInput.getText().toString().trim());

        ConstantTable.WEB_CLIENTES_MENSAJE_INICIAL.setValue(textInput.getText().toString().trim());
        ConstantTable.WEB_CLIENTES_MENSAJE_INFERIOR.setValue(bottomMessageInput.getText().toString().trim());

        // An empty schedule saved here makes loadSettings show the default pattern again on the
        // next load.
        ConstantTable.WEB_CLIENTES_PATRON_HORARIO.setValue(scheduleInput.getText().toString().trim());
        ConstantTable.WEB_CLIENTES_PATRON_HORARIO_DOMICILIO.setValue(deliveryScheduleInput.getText().toString().trim());

        ConstantTable.WEB_ORGANIZATION_ID.setValue(organizationIdInput.getText().toString().trim());
        ConstantTable.YOPIDO_PUESTO.setValue(stationInput.getText().toString().trim());
        ConstantTable.YOPIDO_OPERARIO.setValue(operatorInput.getText().toString().trim());
        ConstantTable.YOPIDO_KIOSK_KEY.setValue(kioskKeyInput.getText().toString().trim());

        ConstantTable.YOPIDO_ONLINE_TIPO_PEDIDO.setValue(onlineOrderTypeInput.getText().toString().trim());
        ConstantTable.YOPIDO_ONLINE_TIPO_COBRO.setValue(onlinePaymentTypeInput.getText().toString().trim());
        ConstantTable.WEB_CLIENTES_CLAVE_REGISTRO.setValue(registrationKeyInput.getText().toString().trim());

        ConstantTable.YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO.setValue(minDeliveryAmountInput.getText().toString().trim());
        ConstantTable.YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE.setValue(deliveryChargeAmountInput.getText().toString().trim());
        ConstantTable.YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE.setValue(deliveryChargeNameInput.getText().toString().trim());

        ConstantTable.YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS.setValue(copyEmailInput.getText().toString().trim());

        ConstantTable.YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO.setValue(deliveryPrepTimeInput.getText().toString().trim());
        ConstantTable.YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA.setValue(pickupPrepTimeInput.getText().toString().trim());

        //	guarda en las tablas pertinentes
        try {
            // A failure is reported in a toast, but the in-memory cache keeps the new values.
            ParameterManager.saveCache();
        } catch (Exception e) {
            errorMessage = e.toString();
            ToastUtils.showToast("asasa3334cdd "+errorMessage);
        }


        // Guarda datos en la empresa (escapando barras y comillas del texto libre)

        String sql = "update empresas set webClientesTextoProteccionDatos='" + privacyTextInput.getText().toString().replace("\\", "\\\\").replace("'", "''")
                + "', yopidoOnlineTextoCorreoConfirmacion='" + confirmationEmailTextInput.getText().toString().replace("\\", "\\\\").replace("'", "''")
                + "' where FIND_IN_SET(" + pendientes.N9 + ", ptosventa)";
        // Uses the same FIND_IN_SET condition as loadSettings, so every empresas row listing
        // pendientes.N9 is updated, not just the first.
        DatabaseHelper.execute(sql);


    }

    /**
     * Sets the pause to now plus the entered number of hours. An input that cannot be parsed
     * counts as 0, which gives a date equal to now, so loadSettings shows no active pause.
     */
    private void pauseForHours(View view) {
        ParamValue param = ConstantTable.YOPIDO_ONLINE_PARAR_PEDIDOS;
        String previous = param.getValue();
        // The 3600L literal makes the product a long. For example, 2 hours gives 2 × 3600 × 1000 =
        // 7,200,000 ms, and a large hour count cannot overflow int.
        param.setDate(new java.util.Date(new java.util.Date().getTime() + ParseUtils2.parseIntLenient(pauseTimeInput.getText().toString(), 0) * 3600L * 1000));
        try {
            // On an SQLException the cached value is restored to its previous string, so the cache
            // does not claim a pause that was never stored.
            param.save();
        } catch (SQLException e) {
            e.printStackTrace();
            param.setValue(previous);
            errorMessage = e.toString();
            ToastUtils.showToast(errorMessage);
        }
        // Reloading refreshes the pause label, but it also resets every other field to its cached
        // value, so unsaved edits elsewhere on the form are lost.
        loadSettings();
    }

    /**
     * Same flow as pauseForHours, with the input counted in minutes.
     */
    private void pauseForMinutes(View view) {
        ParamValue param = ConstantTable.YOPIDO_ONLINE_PARAR_PEDIDOS;
        String previous = param.getValue();
        // The 60L literal keeps the product long; for example, 30 minutes gives 30 × 60 × 1000 =
        // 1,800,000 ms.
        param.setDate(new java.util.Date(new java.util.Date().getTime() + ParseUtils2.parseIntLenient(pauseTimeInput.getText().toString(), 0) * 60L * 1000));
        try {
            param.save();
        } catch (SQLException e) {
            e.printStackTrace();
            param.setValue(previous);
            errorMessage = e.toString();
            ToastUtils.showToast(errorMessage);
        }
        loadSettings();
    }

    /**
     * Clears the pause by storing an empty value. A save failure is only printed: the cache keeps
     * the empty value, with no restore and no toast.
     */
    private void resumeOrders(View view) {
        ParamValue param = ConstantTable.YOPIDO_ONLINE_PARAR_PEDIDOS;
        param.setValue("");

        try {
            param.save();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // As in the pause methods, this reload overwrites any unsaved edits in the other fields.
        loadSettings();
    }

    /**
     * Order matters here: layout, then helper, then widget binding, then loadSettings (which needs
     * the bound widgets), then styling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        /* Called when the activity is first created. */
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        setContentView(R.layout.fconfig_web_pedidos);

        // Replaces the shared static helper each time the activity is created.
        dbHelper = new DatabaseHelper(this);


        pauseTimeInput = (EditText) findViewById(R.id.ET_PARAR_PEDIDOS_TIEMPO);

        pauseStatusText = (TextView) findViewById(R.id.TV_PARAR_PEDIDOS_ACTUAL);

        onlineActiveCheck = (CheckBox) findViewById(R.id.CHK_YOPIDO_ONLINE_ACTIVO);
        printOnlineOrdersCheck = (CheckBox) findViewById(R.id.CHK_YOPIDO_ONLINE_IMPRIMIR_PEDIDOS);
        noCombinedOrdersCheck = (CheckBox) findViewById(R.id.CHK_YOPEDIRE_NO_COMBINADOS);
        noFractionOrdersCheck = (CheckBox) findViewById(R.id.CHK_YOPEDIRE_NO_FRACCIONES);
        endLocatorCheck = (CheckBox) findViewById(R.id.CHK_YOPIDO_FIN_LOCALIZADOR);

        textInput = (EditText) findViewById(R.id.ET_TEXTO);
        bottomMessageInput = (EditText) findViewById(R.id.ET_WEB_CLIENTES_MENSAJE_INFERIOR);
        scheduleInput = (EditText) findViewById(R.id.ET_PATRON_HORARIO);
        deliveryScheduleInput = (EditText) findViewById(R.id.ET_PATRON_HORARIO_DOMICILIO);
        zoneInput = (EditText) findViewById(R.id.ET_ZONA);

        copyEmailInput = (EditText) findViewById(R.id.ET_YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS);
        kioskDeliveryZoneInput = (EditText) findViewById(R.id.ET_YOPIDO_KIOSK_ZONA_SDOMICILIO);
        organizationIdInput = (EditText) findViewById(R.id.ET_WEB_ORGANIZATION_ID);
        stationInput = (EditText) findViewById(R.id.ET_YOPIDO_PUESTO);
        operatorInput = (EditText) findViewById(R.id.ET_YOPIDO_OPERARIO);
        kioskKeyInput = (EditText) findViewById(R.id.ET_YOPIDO_KIOSK_KEY);
        onlineOrderTypeInput = (EditText) findViewById(R.id.ET_YOPIDO_ONLINE_TIPO_PEDIDO);
        onlinePaymentTypeInput = (EditText) findViewById(R.id.ET_YOPIDO_ONLINE_TIPO_COBRO);
        registrationKeyInput = (EditText) findViewById(R.id.ET_WEB_CLIENTES_CLAVE_REGISTRO);

        minDeliveryAmountInput = (EditText) findViewById(R.id.ET_YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO);
        deliveryChargeAmountInput = (EditText) findViewById(R.id.ET_YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE);
        deliveryChargeNameInput = (EditText) findViewById(R.id.ET_YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE);
        privacyTextInput = (EditText) findViewById(R.id.ET_webClientesTextoProteccionDatos);
        confirmationEmailTextInput = (EditText) findViewById(R.id.ET_yopidoOnlineTextoCorreoConfirmacion);
        deliveryPrepTimeInput = (EditText) findViewById(R.id.ET_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO);
        pickupPrepTimeInput = (EditText) findViewById(R.id.ET_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA);



        //	Carga datos
        loadSettings();

        // Close button size is the screen metrics rounded to whole pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
        // Each side gets half of pendientes.edgePadding, rounded down by integer division.
        params.setMargins(pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2);
        // The save button is an eighth wider than the close button. For example, a buttonWidth of
        // 200 gives 200 + 200/8 = 225 pixels; integer division drops remainders, so 205 gives 205
        // + 25 = 230.
        LinearLayout.LayoutParams paramsGuardar = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + (int) Math.round(ScreenMetrics.buttonWidth) / 8, (int) Math.round(ScreenMetrics.rowHeight));
        paramsGuardar.setMargins(pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2);

        // Boton CERRAR
        closeButton = (Button) findViewById(R.id.button_cerrar);
        // The close and save behaviour lives in separate listener classes, each given this
        // activity.
        closeButton.setOnClickListener(new ConfigWebPedidosCloseClickListener(this));

        // Boton GUARDAR
        saveButton = (Button) findViewById(R.id.BT_GUARDA);
        saveButton.setOnClickListener(new ConfigWebPedidosSaveClickListener(this));

        // The three pause buttons call private methods directly, and each of those ends by
        // reloading the form.
        findViewById(R.id.BT_PARAR_PEDIDOS_HORAS).setOnClickListener(view -> pauseForHours(view));
        findViewById(R.id.BT_PARAR_PEDIDOS_MINUTOS).setOnClickListener(view -> pauseForMinutes(view));
        findViewById(R.id.BT_PARAR_PEDIDOS_REANUDAR).setOnClickListener(view -> resumeOrders(view));
        // Enables every view inside the first child of the content root, which covers the whole
        // inflated layout.
        AppUtils.setGroupEnabled((ViewGroup) ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0), true);
        ((LinearLayout) this.findViewById(R.id.LinearLayout04)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        ((TextView) this.findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());


        // Color de fondos
        AppUtils.setLinearBackground(((LinearLayout) findViewById(R.id.LinearLayout01)),
                ConstantTable.mainColor.getInteger());
        ((LinearLayout) findViewById(R.id.LinearLayout01))
                .setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        // Only button types listed in this comma-separated set get the save-colour drawable; other
        // types keep the drawable from the layout.
        if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue()))
            saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    this.getResources().getColor(R.color.colorBotonGuardar), 0xffffffff, null, null));


        ((Button) findViewById(R.id.BT_PARAR_PEDIDOS_REANUDAR))
                .setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(),
                        ConstantTable.mainTextColor.getInteger(), null, null));
        ((Button) findViewById(R.id.BT_PARAR_PEDIDOS_HORAS))
                .setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(),
                        ConstantTable.mainTextColor.getInteger(), null, null));
        ((Button) findViewById(R.id.BT_PARAR_PEDIDOS_MINUTOS))
                .setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(),
                        ConstantTable.mainTextColor.getInteger(), null, null));


        // Red text on white makes the pause warning stand out from the themed backgrounds set
        // above.
        pauseStatusText.setTextColor(Color.RED);
        pauseStatusText.setBackgroundColor(Color.WHITE);


        // Modifica tamano fuente
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont) - 2);
        // The save button's font is 2 px smaller than the close button's, which uses the full
        // captionFont.
        saveButton.setLayoutParams(paramsGuardar);
        saveButton.setTextColor(Color.WHITE);

        // The close button keeps the unwidened params, so the two buttons differ only in width.
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
        closeButton.setLayoutParams(params);

        // Modifica color de texto
        String backgroundColor = String.valueOf(ConstantTable.secondaryColor.getInteger());
        // The colour is passed as the decimal string of the ARGB int, so opaque black 0xFF000000
        // becomes "-16777216".
        AppUtils.styleView((TextView) findViewById(R.id.TextView01), backgroundColor);
        AppUtils.applyViewStateText((LinearLayout) findViewById(R.id.LinearLayout04), backgroundColor);

    }


}
