/*
 * Builds the reports menu. onCreate wires each button to a listener object built with this
 * activity, then shows or hides groups according to the Database mode flags and the layout size.
 * It also sizes and colours the buttons from ScreenMetrics and ConstantTable, prepares a beep
 * sound and a locale-based date format, and may connect a printer. Most state is static, so values
 * set here (dataAccess, dateFormat, visibleHeight, the Database limit clauses) stay visible to
 * other screens once this activity has been created; informes_varios reads visibleHeight. When
 * started with the "deudas" action, it opens the pending-payment report for the given client at
 * once and closes itself when that report returns.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.model.ConstantTable;
import app.migration.ThemeApplier;
import app.ui3.DrawableFactory;

public class informes extends Activity {

    private Button pendingPaymentButton;
    private Button invitationsButton;
    private Button discountsButton;
    private Button salesButton;
    private Button closingsButton;
    /**
     * Static reference to the latest instance, set in onCreate and replaced by each newer one.
     */
    private static informes currentInstance = null;
    private Button salesWeekdaysButton;
    private static AudioManager audioManager;
    /**
     * Audio state is static and shared by every instance; onCreate releases the previous SoundPool
     * before creating a new one, so only the latest pool stays loaded.
     */
    private static SoundPool soundPool;
    private static int beepSoundId;

    /**
     * Synchronized on the class, so concurrent callers set the static flag one at a time.
     */
    public static synchronized void setUpdating(boolean updating) {
        informes.updating = updating;
    }

    private LinearLayout demoLayout;
    private Button employeesButton;
    private Button employeesMonthButton;
    private Button salesFamiliesButton;
    private Button salesItemsButton;
    private Button salesZonesButton;
    private Button salesDayVatButton;
    private Button variousReportsButton;
    private Button salesHourButton;
    private Button salesDaysButton;
    private Button salesMonthButton;
    private TextView titleView;
    private TextView demoView;
    private TextView demoView2;
    private Button productionButton;
    static Database dataAccess;
    private Button unusualActionsButton;
    private Button salesMonthVatButton;
    private static boolean updating;
    private Button productionOperariosButton;
    /**
     * Bottom of the visible window frame in pixels, refreshed on each focus change;
     * informes_varios reads it to size its main layout on the matching device model, and it is 0
     * until the first focus change.
     */
    static int visibleHeight;
    static DisplayMetrics displayMetrics;
    /**
     * Short date pattern of the default locale, with a standalone two-digit year widened to four
     * digits; empty until onCreate runs.
     */
    static String datePattern = "";
    static SimpleDateFormat dateFormat;

    /**
     * Asks the decor view for the part of the window not covered by system decorations and returns
     * that frame's bottom coordinate in pixels.
     */
    private int getVisibleBottom() {
        Rect visibleFrame = new Rect();
        View decorView = getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);

        int visibleBottom = visibleFrame.bottom; // Aquesta és la part visible de la pantalla
        return visibleBottom;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code used below when the "deudas" action opens the pending-payment
        // report, so returning from that report closes this menu too, whatever the result.
        if (requestCode == 1111) {
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a process-wide handler for uncaught exceptions on any thread, replacing the
        // default handler set before it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(informes.this));
        currentInstance = informes.this;
        AppUtils.applyWindowBackground(this);
        // The layout must be set before the findViewById calls below, otherwise every lookup
        // returns null.
        setContentView(R.layout.finformes_2018);
        demoLayout = (LinearLayout)findViewById(R.id.LY_DEMO);
        titleView = (TextView)findViewById(R.id.TV_TITULO);
        demoView = (TextView)findViewById(R.id.TV_DEMO);
        demoView2 = (TextView)findViewById(R.id.TV_DEMO2);

        final Button btStock = (Button)findViewById(R.id.BT_STOCK);
        btStock.setOnClickListener(new InformesStockClickListener(this));

        button_cerrar = (Button)findViewById(R.id.button_cerrar);
        button_cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        employeesButton = (Button)findViewById(R.id.BT_EMPLEADOS);
        employeesButton.setOnClickListener(new InformesEmpleadosClickListener(this));

        employeesMonthButton = (Button)findViewById(R.id.BT_EMPLEADOSMES);
        employeesMonthButton.setOnClickListener(new InformesEmpleadosMesClickListener(this));

        // A new Database helper is made on every creation and kept in the static field, so the
        // most recently created one is what other code sees.
        dataAccess = new Database(this);
        pendingPaymentButton = (Button)findViewById(R.id.BT_PTE_COBRO);

        pendingPaymentButton.setOnClickListener(new InformesPteCobroClickListener(this));

        // Botón Invitaciones

        invitationsButton = (Button)findViewById(R.id.BT_INF_INVITACIONES);

        invitationsButton.setOnClickListener(new InformesInvitacionesClickListener(this));

        // Botón Descuentos

        discountsButton = (Button)findViewById(R.id.BT_INF_DESCUENTOS);

        discountsButton.setOnClickListener(new InformesDescuentosClickListener(this));

        salesButton = (Button)findViewById(R.id.bt_ventas);
        salesButton.setOnClickListener(new InformesVentasClickListener(this));

        // Botón Familias
        salesFamiliesButton = (Button)findViewById(R.id.BT_VENTAS_FAMILIAS);
        salesFamiliesButton.setOnClickListener(new InformesFamiliasClickListener(this));

        // Botón Artículos
        salesItemsButton = (Button)findViewById(R.id.BT_VENTAS_ARTICULOS);
        salesItemsButton.setOnClickListener(new InformesArticulosClickListener(this));

        salesZonesButton = (Button)findViewById(R.id.BT_VENTAS_ZONAS);
        salesZonesButton.setOnClickListener(new OpenZonasClickListener(this));


        closingsButton = (Button)findViewById(R.id.bt_cierres);
        closingsButton.setOnClickListener(new InformesCierresClickListener(this));

        // Botón Ventas por Hora
        salesHourButton = (Button)findViewById(R.id.bt_vtashora);
        salesHourButton.setOnClickListener(new InformesVentasHoraClickListener(this));

        // Botón Ventas por Día
        salesDaysButton = (Button)findViewById(R.id.bt_vtasdias);
        salesDaysButton.setOnClickListener(new InformesVentasDiasClickListener(this));

        // Botón ventas día semana

        salesWeekdaysButton = (Button)findViewById(R.id.bt_vtasdiasemana);
        salesWeekdaysButton.setOnClickListener(new InformesVentasDiaSemanaClickListener(this));

        // botón Ventas por mes
        salesMonthButton = (Button)findViewById(R.id.bt_vtasmes);
        salesMonthButton.setOnClickListener(new InformesVentasMesClickListener(this));

        // Botón Ventas por dia con desglose de iva
        salesDayVatButton = (Button)findViewById(R.id.BT_VTASDIAIVA);
        salesDayVatButton.setOnClickListener(new InformesVentasDiaIvaClickListener(this));

        // botón Ventas por mes con desglose de iva
        salesMonthVatButton = (Button)findViewById(R.id.BT_VTASMESIVA);
        salesMonthVatButton.setOnClickListener(new InformesVentasMesIvaClickListener(this));

        // Botón informes varios
        variousReportsButton = (Button)findViewById(R.id.BT_INFORMES_VARIOS);
        variousReportsButton.setOnClickListener(new InformesOpenVariosClickListener(this));

        unusualActionsButton = (Button)findViewById(R.id.BT_EXTRANIAS);
        unusualActionsButton.setOnClickListener(new InformesExtraniasClickListener(this));

        productionOperariosButton = (Button)findViewById(R.id.BT_PRODUCCION_OPERARIOS);
        productionOperariosButton.setOnClickListener(new InformesProduccionOperariosClickListener(this));

        productionButton= (Button)findViewById(R.id.BT_PRODUCCION_OP);
        productionButton.setOnClickListener(new InformesProduccionClickListener(this));

        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final LinearLayout LyVariosCierres = (LinearLayout)findViewById(R.id.linearLayout44);
        LyVariosCierres.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE hides these groups but keeps their space, so the remaining
        // buttons stay in place. Minimal mode hides everything reduced mode hides, plus the
        // pending-payment button.
        if (Database.minimalMode || Database.reducedMode)
        {
            final LinearLayout LYPTECOBRO = (LinearLayout)findViewById(R.id.LinearLayout12);
            LYPTECOBRO.setVisibility(View.INVISIBLE);
            final LinearLayout LYCIERRES = (LinearLayout)findViewById(R.id.linearLayout9);
            LYCIERRES.setVisibility(View.INVISIBLE);
            final LinearLayout LYDESCUENTOS = (LinearLayout)findViewById(R.id.LY_DESCUENTOS);
            LYDESCUENTOS.setVisibility(View.INVISIBLE);
            salesZonesButton.setVisibility(View.INVISIBLE);
        }
        if (Database.minimalMode) {pendingPaymentButton.setVisibility(View.INVISIBLE);}

        // Inicializar AudioManager y SoundPool:
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Releasing the old pool before replacing the static reference frees its loaded sounds
        // when the activity is created again.
        if (soundPool != null) {
            soundPool.release();
        }
        // Allows up to 10 simultaneous streams on the music stream, the same stream the volume
        // keys are tied to on the line above; the platform ignores the last argument, the
        // sample-rate quality.
        soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC,0);
        informes.soundPool.setOnLoadCompleteListener(new InformesSoundLoadListener(this));
        // Loading is asynchronous: beepSoundId is returned at once, but the sound can only play
        // after the load listener has been told the load finished.
        beepSoundId = soundPool.load(this, R.raw.beep07, 1);
        audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        SimpleDateFormat sdf = (SimpleDateFormat) java.text.DateFormat.getDateInstance(DateFormat.SHORT, java.util.Locale.getDefault());
        // The word boundaries expand only a standalone two-letter year. A pattern "d/M/yy" becomes
        // "d/M/yyyy" and dateFormat then uses "d/M/yyyy HH:mm"; a pattern that already has "yyyy"
        // is left as it is.
        datePattern = sdf.toLocalizedPattern().replaceAll("\\byy\\b", "yyyy");
        dateFormat = new SimpleDateFormat(datePattern + " HH:mm");
        Intent inintent = getIntent();
        // The static Database.action and actionId are overwritten only when the extras are
        // present, so otherwise the values from an earlier launch remain.
        if ( inintent.hasExtra("accion")) {
            Database.action = inintent.getStringExtra("accion");
        }
        if ( inintent.hasExtra("id_accion")) {
            Database.actionId = inintent.getStringExtra("id_accion");
        }

        // Only the exact value "deudas" opens the report, passing the client id and the "dias"
        // period. It is started for result so that onActivityResult can then close this menu.
        if (!AppUtils.nullToEmpty(Database.action).equals("") && AppUtils.nullToEmpty(Database.action).equals("deudas") )
        {
            final Intent miniforme   = new Intent(this, informe_pte_cobro.class);
            miniforme.putExtra("id_cliente",Database.actionId);
            miniforme.putExtra("periodo","dias");
            startActivityForResult(miniforme,1111);
        }
        // The clauses are reset on every creation, so a demo limit does not outlive demo mode; in
        // demo mode they become " LIMIT 50 " and " LIMIT 10 ".
        Database.limitClause = " ";
        Database.shortLimitClause = " ";


        if  (Database.demoMode)
        {

            demoLayout.setVisibility(View.VISIBLE);
            demoView2.setTextColor(Color.WHITE);
            demoView.setTextColor(Color.WHITE);
            Database.limitClause = " LIMIT 50 ";
            Database.shortLimitClause = " LIMIT 10 ";


        }

        // Printer types "10" and "11" both create a fresh PrintContext and connect it to
        // Database.printerAddress. An exception from construction or connect is caught and
        // ignored, so the menu still opens, and printContext may already hold the new object.
        if (AppUtils.nullToEmpty(Database.printerType).equals(
                "10")) {
            try {
                AppUtils.printContext = new PrintContext(informes.this);
                AppUtils.printContext.connect(Database.printerAddress);
             }
             catch (Exception e) {
              }
        }


        if (AppUtils.nullToEmpty(Database.printerType)
                .equals("11")) {
            try {


                AppUtils.printContext = new PrintContext(informes.this);
                AppUtils.printContext.connect(Database.printerAddress);
            }
            catch (Exception e) {
             }
        }

        // On the smaller layout, GONE removes the spacer buttons from the layout entirely so the
        // real buttons close up. The closings button is hidden here as well, although it was given
        // a listener above.
        if (!pendientes.largeLayout) {

            final Button hueco1 = (Button) findViewById(R.id.BT_HUECO11);
            hueco1.setVisibility(View.GONE);
            final Button hueco11 = (Button) findViewById(R.id.BT_HUECO13);
            hueco11.setVisibility(View.GONE);

            final Button hueco2 = (Button) findViewById(R.id.BT_HUECO2);
            hueco2.setVisibility(View.GONE);

            final Button hueco21 = (Button) findViewById(R.id.BT_HUECO21);
            hueco21.setVisibility(View.GONE);

            final Button hueco3 = (Button) findViewById(R.id.BT_HUECO20);
            hueco3.setVisibility(View.GONE);

            final Button hueco4 = (Button) findViewById(R.id.BT_HUECO15);
            hueco4.setVisibility(View.GONE);

            final Button hueco5 = (Button) findViewById(R.id.BT_HUECO10);
            hueco5.setVisibility(View.GONE);

            final Button hueco6 = (Button) findViewById(R.id.BT_HUECO5);
            hueco6.setVisibility(View.GONE);

            final Button hueco7 = (Button) findViewById(R.id.BT_HUECO3);
            hueco7.setVisibility(View.GONE);

            final Button hueco8 = (Button) findViewById(R.id.BT_HUECO12);
            hueco8.setVisibility(View.GONE);

            final Button hueco9 = (Button) findViewById(R.id.bt_cierres);
            hueco9.setVisibility(View.GONE);

            final Button hueco10 = (Button) findViewById(R.id.BT_HUECO1);
            hueco10.setVisibility(View.GONE);

        }

        // Rounded to an int before use, so a caption size of 18.6 becomes 19.
        titleView.setTextSize((int)Math.round(ScreenMetrics.fontCaption));
        ThemeApplier.apply(this);

        final ViewGroup vg = (ViewGroup)(((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0)); // La vista principal
        AppUtils.setGroupEnabled(vg,true);

        LinearLayout LinearLayout01 = (LinearLayout)findViewById(R.id.Linearuno);
        AppUtils.setLayoutBackground(LinearLayout01, ConstantTable.mainColor
                .getInteger());
        LinearLayout LinearLayout05 = (LinearLayout)findViewById(R.id.LinearLayout05);
        LinearLayout05.setBackgroundColor(ConstantTable.secondaryColor
                .getInteger());

        button_cerrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.getInteger(),Color.WHITE,null,null));
        button_cerrar.setTextColor(ConstantTable.mainTextColor.getInteger());

        titleView.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        titleView.setTextColor(ConstantTable.secondaryTextColor.getInteger());
        LinearLayout LinearLayout02 = (LinearLayout)findViewById(R.id.LinearLayout02);
        LinearLayout02.setBackgroundColor(ConstantTable.mainColor.getInteger());



        // The various-reports button gets the ticket colour with white text only when the
        // configured button type is one of the listed values.
        if (AppUtils.contains("1,2,3,4,6,11,10", ConstantTable.buttonType
                .getValue())) {
            variousReportsButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket),Color.WHITE,null,null));
            variousReportsButton.setTextColor(Color.WHITE);
        }

        // Button width grows by a fifth using integer division: a width of 100 gives 100 + 20 =
        // 120, and 103 gives 103 + 20 = 123.
        int botonheight =  (int) Math.round(ScreenMetrics.rowHeight);
        int botonwidth = (int) Math.round(ScreenMetrics.buttonWidth);
        int fuenteboton = (int) Math.round(ScreenMetrics.fontSubtitle);

        // On the large layout the font is the rounded subtitle size plus 4, so 16.4 rounds to 16
        // and becomes 20; otherwise it stays 16.
        if (!pendientes.largeLayout){fuenteboton = (int) Math.round(ScreenMetrics.fontSubtitle);} else {fuenteboton = (int) Math.round(ScreenMetrics.fontSubtitle)+4;}
        LinearLayout LyBotones = (LinearLayout)findViewById(R.id.Linearuno);
        AppUtils.applyButtonLayout(LyBotones, botonwidth+botonwidth/5,botonheight,fuenteboton,true,pendientes.buttonMargin,pendientes.buttonMargin,pendientes.buttonMargin,pendientes.buttonMargin);
        LinearLayout LyBotones1 = (LinearLayout)findViewById(R.id.LinearLayout05);
        // The doubled plus is a unary plus, so both button groups get the same width.
        AppUtils.applyButtonLayout(LyBotones1, botonwidth+ +botonwidth/5,botonheight,fuenteboton,true,pendientes.buttonMargin,pendientes.buttonMargin,pendientes.buttonMargin,pendientes.buttonMargin);

        // Each creation appends another 20 empty strings to the static blankRows list; the list is
        // not cleared first.
        int numbuttonrow = 20;
        for (int b = 0; b < numbuttonrow; b++) {

            blankRows.add("");
        }

    }

    /**
     * Shared static list of empty strings, filled by onCreate and reachable from other classes.
     */
    static public  List<String> blankRows = new ArrayList<String>();
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The visible frame only has real values once the window is laid out, which focus changes
        // follow; each call refreshes the static value.
        visibleHeight = getVisibleBottom();

        // On devices whose model string contains this marker, the main layout is forced to the
        // full screen width and the measured visible height.
        if (pendientes.deviceModel.contains("3nod-AJS"))
        {
            final LinearLayout ly2 = (LinearLayout)findViewById(R.id.LinearLayout02);

            final FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pendientes.screenWidth,visibleHeight);
            ly2.setLayoutParams(params2);

        }

            }

    static boolean enabled;

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Static, so it holds the close button of the latest instance.
     */
    private static Button button_cerrar;
}
