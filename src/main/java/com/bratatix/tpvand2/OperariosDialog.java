/*
 * Shows a non-cancellable dialog for choosing an operator from pendientes.operatorRows, laid out
 * in a grid backed by OperatorAdapter. The builder methods draw one operator as a styled button or
 * as an inflated tile, each wired to OnOperadorClick. In branded mode a keypad confirms through
 * validatePassword, which checks the operator's password hash. It then either reports the choice
 * to the callback and closes, or, while the cash register is closed, switches to the open-cash
 * panel. notifyResult also reports and dismisses. onCreate must run first, because it creates the
 * item layout parameters and the iconViews array that the builders use.
 */
package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.ErrorLog;
import app.model.ConstantTable;
import app.ui.ScreenUtils;
import app.ui3.DrawableFactory;
import app.ui3.WaiterDrawable;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.components.CalculadoraLoomis;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import imaging.ImagePosition;
import imaging.ScaleType;

import settings.AppSettings;

public class OperariosDialog extends Dialog {

    final Context context;
    /**
     * Receives the result: notifyResult passes the row index, the withPassword flag and
     * enteredPassword, while validatePassword passes false and loginStatus as the last two
     * arguments.
     */
    final OperatorSelectionListener callback;

    public OperariosDialog(Context context, OperatorSelectionListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }


    /**
     * Opens the system Settings screen. FLAG_ACTIVITY_NEW_TASK is needed because the dialog's
     * context need not be an Activity, and Android rejects starting an activity from a
     * non-Activity context without it.
     */
    private void openSystemSettings(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fires the same Settings intent, bound to the second settings icon, which onCreate hides in
     * branded non-portrait layouts.
     */
    private void openSystemSettingsAlt(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the rounded tile background used behind each operator icon; the corner radius of 5 is
     * in pixels, so the rounding looks smaller on denser screens.
     */
    private GradientDrawable roundedBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(5);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Fills the last-closing label from the newest row of cierres (highest ID). It converts
     * FECHA_INT from yyyy-MM-dd HH:mm:ss text to day, full month name, year and time in the device
     * locale. Outside branded mode it does nothing.
     */
    private void showLastClosing() {
        if (!BuildFlags.brandedMode) return;
        TextView tvUltimoArqueo = findViewById(R.id.textView134);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
        try {
            String query = "SELECT FECHA_INT FROM cierres ORDER BY ID DESC LIMIT 1;";
            try (ResultSet rs = Database.executeQuery(query)) {
                // With no rows, next() returns false and getString throws; like a null or
                // unparsable date, that ends in the catch below, and the label keeps its layout
                // text.
                rs.next();
                String dbDate = rs.getString("FECHA_INT"); // <-- nombre exacto de la columna
                Date date = inputFormat.parse(dbDate);
                String formatted = outputFormat.format(date);

                // Landscape keeps the label and the date on one line; portrait breaks them onto
                // two.
                String separator = ScreenUtils.isLandscape() ? " " : "\n";
                tvUltimoArqueo.setText(context.getString(R.string.ultimo_arqueo) + separator + formatted);
            }
        } catch (Exception e) {
            ErrorLog.log("Error al obtener la fecha del ultimo arqueo: " + e.getMessage());
        }
    }


    /**
     * Reveals the back button only while the open-cash panel is visible, so it is called after
     * validatePassword has shown that panel.
     */
    final void showBackButton() {
        View OKButton22 = findViewById(R.id.LY_ABAJO_ABRIR_CAJA);
        Button ButtonAtras22 = findViewById(R.id.buttonBackOperarios);
        if (OKButton22.getVisibility() == View.VISIBLE) {
            ButtonAtras22.setVisibility(View.VISIBLE);
        }
    }

    private Button okButton;
    /**
     * passwordView, calculator, errorView, openStatusView and openCashButton are assigned only in
     * branded mode, and every use of them in this class sits behind a branded-mode check, so they
     * stay null otherwise.
     */
    TextView passwordView;
    private Button openCashButton;
    TextView errorView;
    private TextView openStatusView;
    private GridView gridView;
    /**
     * Holds one icon slot per operator row, allocated in onCreate before the adapter is set;
     * buildOperatorItem keeps the first icon it sees for each index.
     */
    FrameLayout[] iconViews;
    CalculadoraLoomis calculator;
    private LinearLayout containerLayout;
    private TextView titleView;
    /**
     * Size for newly created operator buttons, built in onCreate from the row and button metrics;
     * it is still null if a button is built before onCreate.
     */
    private AbsListView.LayoutParams gridItemParams = null;
    private int itemHeight = 0;
    private int itemWidth = 0;
    private int columnWidth = 0;
    /**
     * Keypad text captured by validatePassword; notifyResult forwards it to the callback, so it is
     * an empty string if no password was validated.
     */
    String enteredPassword = "";
    /**
     * Set to "OK" once the password check passes or the operator has no password, and reset to
     * empty on a wrong password.
     */
    String loginStatus = "";
    /**
     * Row index of the chosen operator; -1 means none, and validatePassword returns without doing
     * anything while it stays -1.
     */
    int selectedIndex = -1;

    /**
     * Returns the grid cell for operator row index as a Button. It is styled from row columns 1
     * (name), 8 (image path), 9 (text color) and 10 (back color), and, when open tables are shown,
     * from an open-table lookup by column 0. Operators with a non-empty open-table total end up
     * red with white text.
     */
    final View buildOperatorButton(int index, View holder, Context context) {
        // En dispositivos SUNMI no se reutiliza la vista
        View reusable = Build.MANUFACTURER.toUpperCase().contains("SUNMI") ? null : holder;
        Button button;
        if (reusable == null) {
            button = new Button(context);
            button.setLayoutParams(gridItemParams);
            button.setPadding(ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2));
        } else {
            button = (Button) reusable;
        }
        // The listener and id are set on every call because a reused view may still carry another
        // row's index.
        button.setOnClickListener(new OnOperadorClick(this, index));

        button.setOnTouchListener((view, event) -> logTouchTwo(view, event));
        String imagePath = pendientes.operatorRows[index][8];
        String message = "";
        boolean mesaOcupada = false;
        // Looks up a table row linked to this operator's id in column 0, restricted to empty
        // OBSERVACI2, ENLAZADO not 'S', the Database.tableFilter() condition, and sections whose
        // zone type is 0 or 3. Only the first match is used, and its TOTAL becomes the second text
        // line.
        if (pendientes.showOperatorTables) {
            String sql = "SELECT * FROM p1011997 p1 where p1.ID_DEFECTO=" + pendientes.operatorRows[index][0]
                    + " AND (p1.OBSERVACI2='' OR p1.OBSERVACI2 IS NULL) AND (p1.ENLAZADO<>'S' or p1.ENLAZADO IS NULL) "
                    + Database.tableFilter() + "  AND p1.ID_SECCION IN (SELECT ID from zonas where tipo IN (0, 3))";
            ResultSet resultSet = Database.executeQuery(sql);
            try {
                if (resultSet.next()) {
                    String totalMesa = resultSet.getString("TOTAL");

                    message = totalMesa;
                    mesaOcupada = true;
                    AppUtils.styleButton(button);
                }
                resultSet.close();
            } catch (Exception exception) {
                ErrorLog.log("Error al obtener la mesa abierta del operario: " + exception.getMessage());
            }
        }
        button.setId(index);
        // For example, a total of "12.50" puts "12.50" on a second line under the name; an empty
        // or null total shows the name alone.
        if (!AppUtils.nullToEmpty(message).equals("")) {
            button.setText(pendientes.operatorRows[index][1] + "\n" + message);
        } else {
            button.setText(pendientes.operatorRows[index][1]);
        }
        String btnColorText = pendientes.operatorRows[index][9];
        String btnColorBack = pendientes.operatorRows[index][10];
        button.setTypeface( null, Typeface.BOLD);
        button.setFocusable(false);
        // Text size is in raw pixels, taken from the caption font metric rounded to a whole
        // number.
        button.setTextSize( TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontCaption));

        // Custom colors and images apply only when no open table was found; occupied buttons keep
        // the style set by AppUtils.styleButton.
        if (!mesaOcupada) {
            try {
                // Button types 5 and 6 use the est_boton01 resource.
                if ((ConstantTable.buttonType.getIntValue() == 5) || (ConstantTable.buttonType.getIntValue() == 6)) {
                    button.setBackgroundResource(R.drawable.est_boton01);
                    AppUtils.setViewVisibility(button, ConstantTable.mainColor.getInteger());
                }
                String sizeRound = "1,2,3,4,6,11,10", typeRound = ConstantTable.buttonType.getValue();
                // Types in this list get a generated drawable instead; type 6 is in both lists, so
                // its resource background is then replaced.
                if (AppUtils.csvContains(sizeRound, typeRound)) {
                    int btnColorDefaultText = ConstantTable.mainTextColor.getInteger();
                    int btnColorDefaultBack = ConstantTable.mainColor.getInteger();
                    // Branded mode swaps the theme defaults for fixed background and text colors.
                    if (isBrandedMode()) {
                        btnColorDefaultBack = Color.parseColor("#EFEFEF");
                        btnColorDefaultText = Color.parseColor("#151414");
                    }
                    // A stored color that is empty or the text "null" falls back to the default.
                    // Anything else is parsed as a decimal color int; non-numeric text throws, is
                    // logged below, and leaves the button partly styled.
                    int colorText = ("".equals(btnColorText) || "null".equals(btnColorText)) ? btnColorDefaultText
                            : Integer.parseInt(btnColorText);
                    int colorBack = ("".equals(btnColorBack) || "null".equals(btnColorBack)) ? btnColorDefaultBack
                            : Integer.parseInt(btnColorBack);

                    // There is no image when the path is null or empty; otherwise
                    // pendientes.loadBitmap supplies it.
                    Bitmap scaledImage = (imagePath == null || "".equals(imagePath)) ? null
                            : pendientes.loadBitmap(imagePath);

                    // The secondary color replaces the back color only when the stored value is
                    // exactly empty, not when it is the text "null".
                    if (BuildFlags.useSecondaryColor && pendientes.waiterButtonStyle && btnColorBack.equals("")) {
                        colorBack = ConstantTable.secondaryColor.getInteger();
                    }

                    // With an image, the label is pushed to the bottom center; without one, it is
                    // centered.
                    if (scaledImage != null) {
                        button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    } else {
                        button.setGravity(Gravity.CENTER);
                    }
                    button.setPadding(0, ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10));
                    // Branded portrait ignores all the colors chosen above and uses the branded
                    // gray resource.
                    if (BuildFlags.brandedMode && !ScreenUtils.isLandscape()) {
                        colorBack = getContext().getResources().getColor(R.color.gris_btn_loomis);
                    }
                    // In waiter style the label moves into the drawable and the button's own text
                    // is cleared, so the name appears only once.
                    if (pendientes.waiterButtonStyle) {
                        WaiterDrawable wrd = (WaiterDrawable) DrawableFactory.createWaiterDrawable(
                                colorBack, colorText, scaledImage, ScaleType.FIT_BOTH,
                                ImagePosition.IMAGE_AT_CENTER);
                        wrd.setText(button.getText().toString());
                        button.setText("");
                        button.setBackgroundDrawable(wrd);
                        button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    } else {
                        button.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(colorBack,
                                colorText, scaledImage, ScaleType.FIT_BOTH));
                    }
                    button.setTextColor(colorText);
                }
            } catch (Exception e) {
                e.toString();
                Database.logError("Cargando imagen Operario: " + e);
            }
        }

        // Open-table buttons with a total get a red background with white text, replacing any
        // background set above.
        if (pendientes.showOperatorTables && !AppUtils.nullToEmpty(message).equals("")) {
            if (ConstantTable.buttonType.getIntValue() == 5) {
                button.setBackgroundResource(R.drawable.btn_activado03);
            }
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10));
            button.setBackgroundDrawable(
                    DrawableFactory.createImageAtTopDrawable(Color.RED, Color.WHITE, null, null));
        }


        button.setId(index);
        return button;
    }

    /**
     * Returns the tile layout for operator row index: the name from column 1 and a rounded icon
     * background colored from column 10, falling back to the branded blue resource through
     * parseIntOrDefault.
     */
    final View buildOperatorItem(int index, View holder, ViewGroup parent, Context context) {

        // Inflates only when there is no recycled view; a recycled one is refilled in place.
        if (holder == null) {
            holder = LayoutInflater.from(context)
                    .inflate(R.layout.operario_loomis, parent, false);
        }

        TextView name = holder.findViewById(R.id.text);
        FrameLayout icon = holder.findViewById(R.id.icon);

        // Keeps the first icon stored for each row; iconViews must already be allocated by
        // onCreate, or this throws.
        if (iconViews[index] == null) {
            iconViews[index] = icon;
        }

        int colorBack = ParseUtils2.parseIntOrDefault(pendientes.operatorRows[index][10], context.getResources().getColor(R.color.azul_loomis));

        name.setText(pendientes.operatorRows[index][1]); // Nombre
        icon.setBackgroundDrawable(roundedBackground(colorBack));


        // Listeners are set on the whole tile, so a click anywhere on it selects the row.
        holder.setOnClickListener(new OnOperadorClick(this, index));
        holder.setOnTouchListener((view, e) -> logTouchOne(view, e));

        return holder;
    }

    /**
     * Returns the nombre column of the first empresas row, or an empty string when there is no row
     * or the query fails.
     */
    private String getCompanyName() {
        String query = "SELECT nombre from empresas limit 1";
        try (ResultSet resultSet = Database.executeQuery(query)) {
            if (resultSet.next()) {
                return resultSet.getString("nombre");
            }
        } catch (Exception e) {
            ErrorLog.log("Error al obtener el nombre de la empresa: " + e.getMessage());
        }
        return "";
    }

    /**
     * Notifies pendientes.onUserTouch once per gesture, on ACTION_DOWN only, wherever in the
     * dialog the finger lands, then dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pendientes.onUserTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the whole screen in order: views exist before they are looked up, and gridItemParams
     * and iconViews exist before the adapter is attached. Branded settings come after the common
     * ones so that they override them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_operarios);
        // With cancel disabled and onBackPressed empty, the dialog closes only through its own
        // dismiss calls.
        setCancelable(false);
        // Mode 2 sizing is for landscape only; in portrait it is downgraded to 1 in the shared
        // pendientes field, so the change outlives this dialog.
        if (!ScreenUtils.isLandscape() && pendientes.dialogSizeMode == 2) {
            pendientes.dialogSizeMode = 1;
        }
        okButton = (Button) findViewById(R.id.BT_OK);
        gridView = (GridView) findViewById(R.id.LinearLay_comb);
        gridView.setFocusable(false);
        containerLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
        titleView = (TextView) findViewById(R.id.TV_I1);
        okButton.setOnClickListener(new OKButtonClick(this));

        enteredPassword = "";
        loginStatus = "";
        // Grid cells are scaled to 125% of the row and button metrics on one branch and 150% on
        // the other. For example, rowHeight 40.4 rounds to 40, and 40 * 150 / 100 gives itemHeight
        // 60. Multiplying before dividing keeps integer division from truncating to zero early.
        if (AppUtils.nullToEmpty("acme")
                .contains("pda")) {
            itemWidth = -1;
            itemHeight = ((int) Math.round(ScreenMetrics.rowHeight) * 125) / 100;
            columnWidth = ((int) Math.round(ScreenMetrics.buttonWidth) * 125) / 100;
        } else {
            itemWidth = -1;
            itemHeight = ((int) Math.round(ScreenMetrics.rowHeight) * 150) / 100;
            columnWidth = ((int) Math.round(ScreenMetrics.buttonWidth) * 150) / 100;
        }
        // A width of -1 is MATCH_PARENT, so each button fills its column.
        gridItemParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
        gridView.setColumnWidth(columnWidth);
        gridView.setVerticalSpacing(pendientes.gridSpacing);
        gridView.setHorizontalSpacing(pendientes.gridSpacing);


        //Empresa
        if (isBrandedMode()) {
            TextView companyName = (TextView) findViewById(R.id.textView130);
            TextView macAddress = (TextView) findViewById(R.id.textView132);

            companyName.setText(getCompanyName());
            macAddress.setText(ConstantTable.machineName.getValue());

            titleView.setText(R.string.selecciona_un_usuario_loomis);
            gridView.setVerticalSpacing(ScreenUtils.dpToPx(20));
            gridView.setHorizontalSpacing(ScreenUtils.dpToPx(10));
            // Multiplying by 100 and dividing by 100 leaves the rounded buttonWidth unchanged, so
            // branded columns are exactly one button wide.
            gridView.setColumnWidth(((int) Math.round(ScreenMetrics.buttonWidth) * 100) / 100);
            passwordView = findViewById(R.id.tv_password);
            calculator = findViewById(R.id.calc_loomis);
            calculator.setDisplay(passwordView);

            // Confirming on the keypad runs the password check.
            calculator.setConfirmListener(this::validatePassword);
        }

        // Sized to the operator count and allocated before setAdapter, because the grid may
        // request items as soon as it has an adapter.
        iconViews = new FrameLayout[pendientes.operatorRows.length];
        gridView.setAdapter(new OperatorAdapter(this, context));

        android.view.WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Mode 1 leaves a 100-pixel margin on each dimension; for example, a 1280x800 screen gives
        // a 1180x700 window.
        if (pendientes.dialogSizeMode == 1) {
            params.height = pendientes.screenHeight - 100;
            params.width = pendientes.screenWidth - 100;
            this.getWindow().setAttributes(params);
        }

        // Mode 2 uses the full height and the width left after the side panel and twice
        // AppUtils.groupIndex, in full screen.
        if (pendientes.dialogSizeMode == 2) {
            params.height = pendientes.screenHeight + 1000;
            params.width = pendientes.screenWidth - pendientes.sidePanelWidth - (AppUtils.groupIndex * 2);
            this.getWindow().setLayout(pendientes.screenWidth - pendientes.sidePanelWidth - (AppUtils.groupIndex * 2), pendientes.screenHeight);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        // Sets up the branded-only views and listeners; the common version hides the branded
        // panels in the else branch.
        if (isBrandedMode()) {
            findViewById(R.id.table22).setVisibility(View.GONE);
            Button ButtonEntrar22 = (Button) findViewById(R.id.ButtonENTRAR);
            Button ButtonAtras22 = (Button) findViewById(R.id.buttonBackOperarios);
            ButtonAtras22.setVisibility(View.GONE);
            ButtonEntrar22.setOnClickListener(new EnterClickListener(this, ButtonAtras22));
            findViewById(R.id.LY_INFO_RED).setVisibility(View.VISIBLE);
            findViewById(R.id.LY_DATOS).setVisibility(View.VISIBLE);
            View OKButton22 = findViewById(R.id.LY_ABAJO_ABRIR_CAJA);
            // The back button is given the open-cash panel and itself, and starts hidden until
            // showBackButton reveals it.
            ButtonAtras22.setOnClickListener(new OperariosBackClickListener(this, OKButton22, ButtonAtras22));

            openCashButton = (Button) findViewById(R.id.bt_abrir_caja);
            openCashButton.setOnClickListener(new OpenCashClick(this));

            errorView = (TextView) findViewById(R.id.tv_error);
            openStatusView = (TextView) findViewById(R.id.tv_abierta);


            passwordView.setText("");
            passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());

            findViewById(R.id.LY_LOGO).setBackgroundResource(R.drawable.loomis_logo);
            findViewById(R.id.LY_PIE).setVisibility(View.GONE);
            findViewById(R.id.LY_IZQUIERDA).setVisibility(View.VISIBLE);

            // Branded mode always takes the full screen, overriding whichever size mode was
            // applied above.
            params.height = pendientes.screenHeight;
            params.width = pendientes.screenWidth;
            getWindow().setLayout(pendientes.screenWidth, pendientes.screenHeight);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            TextView tvfecha = (TextView) findViewById(R.id.tv_fecha);
            TextView tvhora = (TextView) findViewById(R.id.tv_hora);

            currentDateTime();
            // The date is shown once when the dialog is created and is not refreshed; the time is
            // handled separately.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String fechaFormateada = formatter.format(new Date());
            tvfecha.setText(fechaFormateada);

            Handler handler = new Handler();
            // ClockUpdater gets the time view and this handler, and its first run is posted
            // straight away on the current thread's looper.
            handler.post(new ClockUpdater(this, tvhora, handler));


            ImageView ivWifi = (ImageView) findViewById(R.id.iv_wifi);

            // The network icon reflects the connection state at creation only; if the service is
            // unavailable, the layout's default image stays.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // El dispositivo está conectado a una red
                    ivWifi.setImageResource(R.drawable.ic_wifi_connected);
                } else {
                    // El dispositivo no está conectado a una red
                    ivWifi.setImageResource(R.drawable.ic_wifi_off);
                }
            }

            // When the cash register is closed, the screen also shows when the last closing
            // happened.
            if (!pendientes.cashOpen) {
                openStatusView.setText("CERRADA");
                openStatusView.setTextColor(getContext().getResources().getColor(R.color.rojo_loomis));
                showLastClosing();
            } else {
                openStatusView.setTextColor(getContext().getResources().getColor(R.color.verde_loomis));
                openStatusView.setText("ABIERTA");
            }

            ImageView ivConfiguracion = (ImageView) findViewById(R.id.iv_settings);
            ImageView ivConfiguracion2 = (ImageView) findViewById(R.id.iv_settings2);


            ivConfiguracion.setOnClickListener(v -> openSystemSettings(v));
            ivConfiguracion2.setOnClickListener(v -> openSystemSettingsAlt(v));

        } else { //Versión tpvand comun
            // Non-branded layouts hide the bottom and left panels.
            findViewById(R.id.LY_ABAJO).setVisibility(View.GONE);
            findViewById(R.id.LY_IZQUIERDA).setVisibility(View.GONE);
        }


        // Applies the size collected in params by whichever branch above ran.
        this.getWindow().setAttributes(params);

        //ok Button
        okButton.setLayoutParams(new LinearLayout.LayoutParams(
                (int) Math.round(ScreenMetrics.buttonWidth) + ((int) Math.round(ScreenMetrics.buttonWidth) / 2),
                (int) Math.round(ScreenMetrics.rowHeight)));

        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        containerLayout.setBackgroundColor(ConstantTable.mainColor.getInteger());
        titleView.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        titleView.setTextColor(ConstantTable.mainTextColor.getInteger());
        okButton.setTextColor(ConstantTable.mainTextColor.getInteger());

        // Uses the same button-type list as the operator buttons, so the OK button matches their
        // style.
        if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
            okButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    ConstantTable.secondaryColor.getInteger(), ConstantTable.mainTextColor.getInteger(), null, null));
        }
        if (pendientes.gridBackground != null) {
            gridView.setBackgroundDrawable(pendientes.gridBackground);
        }
        if (pendientes.hideOkButton) {
            okButton.setVisibility(View.GONE);
        }

        AppUtils.setViewPadding(titleView, 1, 3, 1, 3);
        AppUtils.setViewMargins(titleView, 0, 0, 0, 0);
        AppUtils.applyColoredBorder(titleView, "" + ConstantTable.secondaryColor.getInteger());
        AppUtils.applyColoredBorder(containerLayout, "" + ConstantTable.mainColor.getInteger());
        AppUtils.setViewMargins(okButton, 0, ScreenUtils.dpToPx(2), 0, ScreenUtils.dpToPx(3));
        findViewById(R.id.LY_PIE).setBackgroundColor(ConstantTable.mainColor.getInteger());
        AppUtils.applyColoredBorder(findViewById(R.id.LY_PIE), "" + ConstantTable.mainColor.getInteger());

        // Sets the final common title colors; the text color here replaces the mainTextColor set
        // earlier.
        titleView.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        titleView.setTextColor(ConstantTable.secondaryTextColor.getInteger());

        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup rootViewGroup = (ViewGroup) rootView.getChildAt(0);
        AppUtils.setEditableRecursive(rootViewGroup, true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(ScreenMetrics.fontMedium * 1.2));
        // Branded restyling runs after the common styling, so the fonts, colors and sizes set here
        // take effect.
        if (isBrandedMode()) {
            ViewGroup rootView2 = (ViewGroup) findViewById(android.R.id.content);
            TextView username = (TextView) findViewById(R.id.username);
            TextView appVersion = (TextView) findViewById(R.id.app_version);
            TextView claveText = (TextView) findViewById(R.id.clavepaso);

            AppUtils.applyFontRecursively(getContext(), rootView2);
            int backColorAndroid = getContext().getResources().getColor(R.color.negro);
            int textColorAndroid = getContext().getResources().getColor(R.color.blanco);
            openCashButton.setBackgroundDrawable(
                    DrawableFactory.createImageAtTopDrawable(backColorAndroid, textColorAndroid, null, null));
            titleView.setGravity(Gravity.START);
            titleView.setTypeface(titleView.getTypeface(), Typeface.NORMAL);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setTextColor(getContext().getResources().getColor(R.color.texto_calc_loomis));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            String userName = AppSettings.getInstance().userName; // Obtener el nombre de usuario del objeto AppSettings
            // Shows placeholder text when the settings hold no user name.
            if (userName == null) {
                userName = "Nombre de usuario";
            }
            username.setText(userName);
            appVersion.setText("v. " + getContext().getResources().getString(R.string.version));
            String clave = Tpvand2Application.getPassKey();
            // The displayed pass key is cut to its first 10 characters.
            if (clave.length() > 10) {
                clave = clave.substring(0, 10);
            }
            claveText.setText(clave);
            // Si quieres acceder directamente al LinearLayout.LayoutParams:
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.setMargins(lp.leftMargin, 0, lp.rightMargin, ScreenUtils.dpToPx(10));

            containerLayout.setBackgroundColor(Color.WHITE);
            AppUtils.setViewPadding(containerLayout, ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(20), 0);
            // The watcher is attached after the field was cleared above, so that initial setText
            // does not trigger it.
            passwordView.addTextChangedListener(new PasswordTextWatcher(this));
        }

        // Branded portrait compacts the layout: the left panel is hidden, text shrinks, and the
        // open-cash button gets a fixed 160 by 50 dp size.
        if (BuildFlags.brandedMode && ScreenUtils.isPortraitOrientation()) {
            findViewById(R.id.LY_IZQUIERDA).setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            passwordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            openStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            AppUtils.setViewMargins(errorView, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(0));
            AppUtils.setViewMargins(passwordView, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(0));
            AppUtils.setViewMargins(openStatusView, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(0));
            AppUtils.setViewPadding(errorView, ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10));
            AppUtils.setViewPadding(passwordView, ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10));
            AppUtils.setViewPadding(openStatusView, ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(10));
            AppUtils.setViewMargins(calculator, ScreenUtils.dpToPx(6), 0, 0, 0);
            calculator.resizeButtons(63, 35, 14); // % ancho, % alto, tamaño de fuente
            android.view.ViewGroup.LayoutParams layouLinea = openCashButton.getLayoutParams();
            layouLinea.width = ScreenUtils.dpToPx(160);
            layouLinea.height = ScreenUtils.dpToPx(50);
        }
        // Branded non-portrait layouts hide the second settings icon.
        if (BuildFlags.brandedMode && !ScreenUtils.isPortraitOrientation()) {
            findViewById(R.id.iv_settings2).setVisibility(View.GONE);
        }

    }

    /**
     * Reports the selection with the stored enteredPassword and clears operatorPromptPending if an
     * operator prompt is active. It then dismisses, so the callback runs while the dialog is still
     * showing.
     */
    public void notifyResult(Integer index, boolean withPassword) {
        callback.onOperatorSelected(index, withPassword, enteredPassword);

        if (pendientes.operatorPromptActive) {
            pendientes.operatorPromptPending = false;
        }

        dismiss();
    }

    @Override
    public void onBackPressed() {
        //Override para evitar cerrar el dialogo con la funcion hardwareBack
    }

    /**
     * Checks the keypad entry for the selected operator in branded mode. If the operator has a
     * stored password, the entry is hashed and compared. A mismatch clears the field and keypad,
     * shows the error, and resets loginStatus and the shared hash; a match stores the hash. An
     * operator without a password stores the hash of an empty string. Then, with cash open, the
     * callback gets the index, false and loginStatus, and the dialog closes. With cash closed, the
     * operator id is saved and the grid is swapped for the open-cash panel.
     */
    public void validatePassword() {
        if (isBrandedMode()) {
            if (selectedIndex == -1) {
                return;
            }
            enteredPassword = AppUtils.nullToEmpty(passwordView.getText().toString());

            if (Database.hasPassword(pendientes.operatorRows[selectedIndex][0])) {

                if (!Database.checkPassword(pendientes.operatorRows[selectedIndex][0],
                        Database.hashPassword(enteredPassword))) {
                    passwordView.setText("");
                    if (ScreenUtils.isLandscape()) {
                        // INVISIBLE in landscape keeps the field's space, while GONE in portrait
                        // collapses it.
                        passwordView.setVisibility(View.INVISIBLE);
                    } else {
                        passwordView.setVisibility(View.GONE);

                    }
                    calculator.clear();
                    errorView.setText(R.string.clave_incorrecta);
                    errorView.setVisibility(View.VISIBLE);
                    loginStatus = "";
                    pendientes.operatorPasswordHash = "";
                    return;
                } else {
                    pendientes.operatorPasswordHash = Database.hashPassword(enteredPassword);
                    loginStatus = "OK";
                }
            } else {
                pendientes.operatorPasswordHash = Database.hashPassword("");
                loginStatus = "OK";
            }
            if (pendientes.cashOpen) {
                callback.onOperatorSelected(selectedIndex, false, loginStatus);
                dismiss();

            } else {
                pendientes.selectedOperatorId = pendientes.operatorRows[selectedIndex][0];
                findViewById(R.id.LinearLayout01).setVisibility(View.GONE);
                findViewById(R.id.LY_ABAJO).setVisibility(View.GONE);
                calculator.setVisibility(View.GONE);
                pendientes.selectedOperatorId = pendientes.operatorRows[selectedIndex][0];
                findViewById(R.id.LY_ABAJO_ABRIR_CAJA).setVisibility(View.VISIBLE);
                showBackButton();
            }
        }


    }

    /**
     * Returns the current local time as yyyy-MM-dd HH:mm text.
     */
    String currentDateTime() {
        //~ Get current date and time
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatter.format(new Date());
    }

    /**
     * Returning false leaves the touch unconsumed, so the click listener still fires.
     */
    private static boolean logTouchOne(View v, MotionEvent event) {
        Log.d("Touch", "touch");
        return false;
    }

    final boolean isBrandedMode() {
        return BuildFlags.brandedMode;
    }

    private static boolean logTouchTwo(View v, MotionEvent event) {
        Log.d("Touch", "touch");
        return false;

    }

    /**
     * Every key event goes to the active activity instead of the dialog, and returning true skips
     * the dialog's own key handling, including the back key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        pendientes.getActiveActivity().dispatchKeyEvent(event);
        return true;
    }
}
