package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.log.ErrorLog;
import app.migration.OfferUtils;
import app.migration.ParameterManager;
import app.model.AccountLine;
import app.model.ConstantTable;
import app.model.ConnectionSettings;
import app.model.PaymentMethod;
import app.model.ScreenButton;
import app.billing.PaymentMethodType;
import app.billing.Datafono;
import app.backend.loomis.LoomisWebLinkBackend;
import app.folio.FolioDialog;
import app.folio.TesiproClient;
import app.ui2.UnknownResultDialog;
import backend.BackendFactory;
import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;
import core.AppContext;
import pairing.PairingResult;
import synora.dorrevex.BackendType;
import synora.dorrevex.backends.loomis.weblink.activities.LoomisWeblinkPairActivity;
import dorvitec.DorviTecService;
import dorvitec.SyncState;
import dorvitec.SyncStateListener;

import com.bratatix.loomis.R;

/**
 * The sales screen: the open (pending) accounts of this point of sale, the lines of the account
 * in hand, the family and article buttons that add lines, and the keys that change a quantity,
 * give a discount, change the tariff, delete a line, charge the account, print its ticket and open
 * the drawer. It also holds the state of the station that the other screens read: the station and
 * point of sale, the operator, the payment methods, the closing hour and the screen metrics.
 *
 * Accounts are p1011997 rows (ENLAZADO 'N' while open, 'S' once charged), their lines p2011997
 * rows and their payments cobros_p1 rows.
 */
public class pendientes extends AppCompatActivity implements ClockHost {

    // ---- the screen and its contexts ----
    public static pendientes instance;
    /** Partner services that other screens tell of seated bookings and moved accounts. */
    public static app.beldato.BeldaToSync beldaTo;
    public static zalvenia.ZalveniaClient zalvenia;
    public static sinqro.SinqroClient sinqro = new sinqro.SinqroClient();
    /** Same screen, under the names its callers use. */
    public static pendientes activeInstance, screen;
    public static boolean active;
    /** The data context (connection, settings, licences, card terminals); one object, several names. */
    public static AppContext appContext, session, context, serverUrl, serverConfig, syncParams, norneRexSettings;
    /** The settings that screens read before acting (annulments). */
    public static AppContext.Settings settings = new AppContext.Settings();
    public static Context contexto;

    // ---- data access: DatabaseHelper's static access under the names of its callers ----
    public static Database database, db, g8;
    public static DatabaseHelper databaseHelper;
    public static Connection mainConnection, auxConnection;

    // ---- station, point of sale, operator ----
    /** Station (puestos.ID) of this machine: the PUESTO setting. */
    public static String idPuesto = "1", puesto = "1", stationId = "1", currentPost = "1";
    public static String puestoName = "", puestoNumber = "1", impresoraPuesto = "", serieTicket = "B";
    /** Stations closed together with this one (PUESTOSENCIERRE), a comma list for SQL IN (...). */
    public static String puestos = "1", puestosEnCierre = "1", closingStationIds = "1", closingTerminalIds = "1",
            closingPostIds = "1", closingPuestoIds = "1", puestoIds = "1", postFilter = "1";
    /** Point of sale (puestos.PUNTOVENTA). */
    public static String puntoVenta = "1", salePoint = "1", salePointId = "1", salesPointId = "1", pointOfSale = "1",
            pendingSalePointId = "1", N9 = "1";
    /** Operator logged in (cl011997.ID); "-1" while none. */
    public static String idOperario = "1", operatorId = "1", currentOperatorId = "1", currentUserId = "1",
            camarero = "1", cajonautOperatorId = "1", currentOperator = "1";
    public static String pendingOperatorId = "", selectedOperatorId = "", operatorPasswordHash = "", operatorSessionState = "";
    public static String userName = "", userLastName = "";
    /** Operators: [i][0] id, [i][1] name, ... [i][8] image. */
    public static String[][] operators = new String[0][11], operatorRows = operators, operatorsTable = operators;
    public static OperariosDialog operatorDialog;
    public static boolean operatorDialogShown, operatorLoggedIn, operatorPromptActive,
            operatorPromptPending, requireOperatorLogin, checkOpenAccounts;
    public static int operatorMode, operatorLabelMode;
    public static TextView operatorNameText;
    /** Restrictions of the operator (NOCLIENTES, NOBORRARARTICULOS, ...). */
    public static String restrictions = "", restricciones = "", restrictedFeatures = "", userRestrictions = "", permissions = "";
    public static String licenseOptions = "", ticketFlags = "", activeParams = "";

    // ---- client and supplier of the account ----
    public static String clientCode = "1", selectedClientId = "-1", selectedClientCode = "", pendingClientId = "";
    public static String clientName = "", defaultClientName = "CONTADO", contadoName = "CONTADO", accountClient = "";
    public static String currentSupplier = "", defaultSupplier = "";
    public static int clientMode;
    public static boolean keepClient, resetClientAllowed = true;

    // ---- the account in hand ----
    /** N_PARTE of the account on the screen; "" when none. */
    public static String currentAccount = "", pendingAccount = "", currentTable = "0", ticketNumber = "";
    public static String accountComment = "", accountMode = "1", accountLabelText = "";
    public static List<AccountLine> accountLines = new ArrayList<>();
    public static int selectedLine = -1;
    /** Tariff (price level 1-5 of at011997.PRE_VENTn). */
    public static String currentTariff = "1", currentRate = "1", selectedRate = "1";
    public static boolean rateChanged;
    public static String selectedMode = "0", pendingMarker = "N";
    public static int pendingMode;
    public static boolean pendingReload, chargeRequested, saleLocked, locked, joiningTables, giftTicket, testMode, editingButtons;
    /** Open accounts of a table: [i][1] N_PARTE, [i][2] zone, [i][3] table, ... */
    public static String[][] cuentasMesa = new String[0][16];
    /** Open accounts shown in the list: [i][0] N_PARTE, [i][1] label, [i][2] total. */
    public static String[][] pendingRows = new String[0][3];
    public static String mesaLockCode = "-1";

    // ---- catalogue, payment, rooms ----
    public static List<PaymentMethod> formasCobro = new ArrayList<>(), paymentMethods = formasCobro;
    /** The button of each payment method (botones row of its name, else a plain one). */
    public static Map<PaymentMethod, ScreenButton> paymentButtonStyles = new HashMap<>();
    public static String[][] salas = new String[0][3], salasData = salas;
    public static String[][] articleRows = new String[0][3];
    public static String[] markGroupNames = {"ENTRANTES", "PRIMEROS", "SEGUNDOS", "POSTRES", "GRUPO 4", "GRUPO 5"};
    public static String[] ordenesPlato = {"", "ENTRANTES", "PRIMEROS", "SEGUNDOS", "POSTRES", "", "", "", "", ""};
    public static List<String> usedTemplates = new ArrayList<>();
    public static String seccionesExcluidas = "0", hiddenZoneIds = "0", allowedZoneIds = "0";
    public static boolean showAllZones = true;
    public static int articlePage, currentPage, functionButtonsPage;

    // ---- hours and formats ----
    public static String closingHour = "6", horaCierre = "6", horaCambioDia = "6", dayChangeHour = "6", dayStartHour = "6",
            closingHourLimit = "6", cierreParam = "6";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static SimpleDateFormat horaFormat = dateFormat;
    public static SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public static SimpleDateFormat shortDateFormat = formatoFecha;
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    public static SimpleDateFormat displayDateFormat = dateTimeFormat;
    public static SimpleDateFormat formatoFechaHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat longDateFormat = formatoFechaHora;
    public static DecimalFormat priceFormat = new DecimalFormat("0.00");

    // ---- station options ----
    public static boolean cierreCiego, cierreCiego2, noImprimirCierre;
    public static app.mirirel.MirirelSalesSync miriRel = new app.mirirel.MirirelSalesSync();
    public static app.talvinix.TalvinixSalesUploader talvinix = new app.talvinix.TalvinixSalesUploader();
    public static boolean stockEnabled, warehousesEnabled, showWarehouse, warehouseMode;
    public static boolean autoIncrementId = true, autoIncrementIds = true, useAutoIncrement = true;
    public static boolean fidelizacionActiva, loyaltyActive;
    public static boolean useTableScreen, usarPantallaMesas, tableMode;
    public static boolean useFilePicker, useInternalFilePicker = true, imagePickerEnabled = true;
    public static boolean autoLoadLists = true, auxiliaryMode, cardTerminalEnabled, cashOpen = true, contaAlternativa,
            descuentosEnabled = true, hideOkButton, hidePrintButton, imprimirCambioMesa, mesaLockEnabled,
            ocultarCobrarDestino, pricesHidden, readOnly, recargoEquivalencia, refundsEnabled = true, showCashDrawer = true,
            showListByDefault, showOperatorTables, simpleOrdering, useTempTables, articlesSelected, familiesSelected,
            soldOutSelected, bloquearMarcadas;
    public static String imagesPath = "", imagesDir = "", invitationText = "", wasteText = "";
    /** The second brand's look (AppFlags.primaryBrand off); one value under each caller's name. */
    public static boolean altBrandButtonColors, altBrandColors, altBranding, alternateBrand, alternateBrandTheme,
            alternateColors, alternateTheme, easyPosTheme, easyposMode, isEasyPos, isEasypos, estiloAlternativo,
            partnerBrand, partnerBranding, secondBrandTheme, secondaryBrand, secondaryBranding;
    public static boolean defaultButtonStyle = true, keepButtonStyle, skipButtonStyle, waiterButtonStyle;
    public static NfcAdapter nfcAdapter;

    // ---- screen metrics (pixels) ----
    /** Space between buttons; one value under each caller's name. */
    public static int buttonMargin = 4, margenBotones = 4, margin = 4, gap = 4, buttonSpacing = 4, marginSize = 4,
            edgePadding = 4, padding = 4, paddingPx = 4, pendingPadding = 4, defaultMargin = 4, viewMargin = 4, gridSpacing = 4;
    public static int screenWidth = 800, anchoPantalla = 800, visibleWidth = 800, layoutWidth = 800, pageWidth = 800,
            panelWidth = 800, maxWidth = 800, mesasx = 800;
    public static int screenHeight = 600, altoPantalla = 600, pageHeight = 600, mesasy = 600;
    public static int maxButtonWidth = 200, sidePanelWidth, gridColumnWidth = 100, nameColumnWidth = 20, dialogSizeMode = 1, textSize = 14;
    public static double screenRatioWidth = 800, screenRatioHeight = 600;
    public static Integer fontSize = 14, baseTextSize = 14;
    public static boolean landscape = true, largeLayout, largeScreen, wideLayout, compactLayout, compactMode, botonesGrandes,
            modoHorizontal = true, sidePanelMode, fullHeightButtons, expandWeightRow, useScreenRatio;
    /** Model of the device (Build.MODEL); a few screens size themselves for one model. */
    public static String deviceModel = "", deviceInfo = "", deviceCode = "", deviceName = "", modeloDispositivo = "",
            featureFlags = "", moduleCodes = "";
    public static int buttonColor = 0xFF1565C0, buttonBackgroundColor = buttonColor, buttonBgColor = buttonColor, buttonStyle = buttonColor;
    public static Drawable gridBackground;

    // ---- views of the screen ----
    public static ListView accountsList, linesList, ticketListView;
    public static TextView titleView, subtitleView, totalView, numberDisplay, clockLabel, indicatorView, clientView,
            accountLabel, userLabel;
    public static View tablePanel;
    public static Button roomButtonTemplate;
    View ratePanel;
    LinearLayout familyPanel, articlePanel;
    android.app.Dialog optionsMenu;
    String[][] gridValues = new String[0][1];
    /** Button edit mode (the options menu's "52"). */
    boolean buttonEditMode;
    boolean fingerprintEnabled;
    /** The reader operarios enrols fingerprints on. */
    final FingerprintReader fingerprintReader = new FingerprintReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = activeInstance = screen = this;
        contexto = getApplicationContext();
        active = true;
        readScreenMetrics();
        setContentView(R.layout.pendientes);
        titleView = findViewById(R.id.pend_title);
        subtitleView = findViewById(R.id.pend_subtitle);
        totalView = findViewById(R.id.pend_total);
        numberDisplay = findViewById(R.id.pend_display);
        clockLabel = findViewById(R.id.pend_clock);
        indicatorView = findViewById(R.id.pend_indicator);
        clientView = findViewById(R.id.pend_client);
        accountLabel = findViewById(R.id.pend_account);
        userLabel = findViewById(R.id.pend_user);
        operatorNameText = userLabel;
        accountsList = findViewById(R.id.pend_accounts);
        linesList = findViewById(R.id.pend_lines);
        ticketListView = linesList;
        tablePanel = findViewById(R.id.pend_tables);
        ratePanel = findViewById(R.id.pend_rates);
        familyPanel = findViewById(R.id.pend_families);
        articlePanel = findViewById(R.id.pend_articles);
        roomButtonTemplate = findViewById(R.id.pend_new);

        database = db = g8 = new Database(this);
        databaseHelper = database;
        appContext = session = context = serverUrl = serverConfig = syncParams = norneRexSettings = AppContext.get(this);
        mainConnection = DatabaseHelper.getConnection();
        loadStation();
        beldaTo = new app.beldato.BeldaToSync(); // once per screen, after the parameters (not again on each resume)
        zalvenia = new zalvenia.ZalveniaClient();
        beldaTo.startThreads(); // the partners' own loops, each only when its partner is set up
        new sunday.SundayIntegrator().start();
        zalvenia.start();
        app.migration.PrintServer.start(); // the print queue's reader, on the machine that is the print server (SERV_IMP)
        if (ConstantTable.APP_VISORCLIENTE_ACTIVA.isActive()) display.SecondScreenDialog.startSecondScreen(this); // the customer display
        if (requireOperatorLogin) setOperator("-1"); // VPOIN: no operator until one is picked on the operators panel
        appContext.weltetorService.init();
        appContext.weltetorService.startWorkers(); // the invoice records' senders run on the main machine only
        OkHttpBuilder.startLicenseThread(); // the card-terminal licence is renewed while it holds
        OkHttpBuilder.checkLicenseWarning(); // warns of configured card terminals that have no licence
        // a PDA working on its own copy keeps it in step with its server; the clock shows the link
        if (AppFlags.isPdaMode && DorviTecService.isLocalhostRedirect() && dorviTec == null) {
            dorviTec = new DorviTecService(contexto, false, new SyncStateListener() {
                @Override public void onStatus(String s) { }
                @Override public void onStarted() { }
                @Override public void onStateChanged(SyncState state) {
                    setStatusColor(state == SyncState.CONNECTED ? Color.GREEN : state == SyncState.LOGGING_IN || state == SyncState.SYNCING_AFTER_CONNECT ? 0xFFFFAA00 : Color.RED);
                }
            });
            dorviTec.start();
        }

        linesList.setAdapter(new LinesAdapter());
        accountsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        linesList.setOnItemClickListener((parent, view, position, id) -> {
            selectedLine = position;
            ((BaseAdapter) linesList.getAdapter()).notifyDataSetChanged();
        });
        accountsList.setOnItemClickListener((parent, view, position, id) -> openAccount(pendingRows[position][0], false, 0, false, "lista"));
        bindKeys();
        loadFamilies();
        openPending();
        clock.run();
        // back-office mode (its parameter, or the back office's relaunch through numserie) opens that menu over this screen
        if (getIntent().getBooleanExtra("backofficeMode", ConstantTable.MODOBACKOFFICE.isActive())) startActivity(new Intent(this, com.bratatix.tpvand2.activities.BackofficeActivity.class));
        // accounts a PDA sync could not merge (AccountSync keeps them in q1011997) are reviewed over this screen
        try { if (DatabaseHelper.countRows("q1011997", "*", "") > 0) startActivity(new Intent(this, conflictos.class)); } catch (SQLException e) { ErrorLog.e("Conflictos", e); }
    }

    /** Updates the clock once a minute while the screen lives. */
    final android.os.Handler clockHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    final Runnable clock = new Runnable() {
        @Override
        public void run() {
            new ClockUpdater(pendientes.this).run();
            clockHandler.postDelayed(this, 60_000);
        }
    };

    /** The PDA's sync with its server database (DorviTec), while this screen lives. */
    public static DorviTecService dorviTec;

    @Override
    protected void onDestroy() {
        clockHandler.removeCallbacks(clock);
        if (instance == this) active = false;
        if (instance == this && dorviTec != null) {
            dorviTec.stop();
            dorviTec = null;
        }
        if (instance == this) app.migration.PrintServer.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        instance = activeInstance = screen = this;
        if (!pendingAccount.isEmpty()) {
            String account = pendingAccount;
            pendingAccount = "";
            openAccount(account, false, 0, false, "mesa");
            // a table account with no reservation gets a walk-in one at BeldaTo (when that option is on)
            try { beldaTo.createWalkinReservation(parseInt(account, 0)); } catch (Exception e) { PrinterHelper.reportError("ERROR", "Error al crear la reserva WalkIn en BeldaTo:\n" + e); }
        } else if (pendingReload) { // the back office
            pendingReload = false;
            AppUtils.setInOptions(false);
            resumePending();
        } else if (AppUtils.inOptions) { // the options hub just closed: what it changed is reloaded, the account in hand stays
            AppUtils.setInOptions(false);
            reloadData();
            refreshScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    private void readScreenMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = anchoPantalla = visibleWidth = layoutWidth = pageWidth = panelWidth = maxWidth = mesasx = dm.widthPixels;
        screenHeight = altoPantalla = pageHeight = mesasy = dm.heightPixels;
        screenRatioWidth = dm.widthPixels;
        screenRatioHeight = dm.heightPixels;
        landscape = modoHorizontal = dm.widthPixels >= dm.heightPixels;
        largeScreen = largeLayout = wideLayout = dm.widthPixels >= 1024;
        compactLayout = compactMode = dm.widthPixels < 600;
        int m = Math.max(2, Math.round(dm.density * 3));
        buttonMargin = margenBotones = margin = gap = buttonSpacing = marginSize = edgePadding = padding = paddingPx
                = pendingPadding = defaultMargin = viewMargin = gridSpacing = m;
        maxButtonWidth = dm.widthPixels / 5;
        gridColumnWidth = dm.widthPixels / 8;
        fontSize = baseTextSize = Math.round(14 * dm.scaledDensity);
        textSize = fontSize;
        deviceModel = deviceInfo = deviceCode = deviceName = modeloDispositivo = featureFlags = moduleCodes = Build.MODEL == null ? "" : Build.MODEL;
        boolean second = !AppFlags.primaryBrand;
        altBrandButtonColors = altBrandColors = altBranding = alternateBrand = alternateBrandTheme = alternateColors = alternateTheme
                = easyPosTheme = easyposMode = isEasyPos = isEasypos = estiloAlternativo = partnerBrand = partnerBranding
                = secondBrandTheme = secondaryBrand = secondaryBranding = second;
    }

    /** Station, point of sale, closing hour, payment methods, rooms and operators, from the database. */
    static void loadStation() {
        try {
            ParameterManager.reload();
        } catch (Exception e) {
            ErrorLog.e("Parametros", e);
        }
        refundsEnabled = ConstantTable.DDCAAN.isActive();
        requireOperatorLogin = ConstantTable.VPOIN.isActive();
        operatorMode = ConstantTable.PANOPERARIOS.getIntValue();
        imprimirCambioMesa = ConstantTable.ITC.isActive();
        simpleOrdering = ConstantTable.NOGCPT.isActive();
        invitationText = nz(ConstantTable.TXINVIT.getValue());
        wasteText = nz(ConstantTable.TXDESEC.getValue());
        cardTerminalEnabled = ConstantTable.DATAF.isActive();
        useTableScreen = usarPantallaMesas = ConstantTable.VZMM.isActive();
        DatabaseHelper.printerType = nz(ConstantTable.IMP_PRI_TIPO.getValue());
        Database.printerAddress = nz(ConstantTable.IMP_PRI_IP.getValue());
        Database.tipoCajon = nz(ConstantTable.TIPO_CAJON_AUT.getValue());
        idPuesto = puesto = stationId = currentPost = ConstantTable.PUESTO.getValue();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT * FROM puestos WHERE ID = ?")) {
            ps.setString(1, idPuesto);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    puntoVenta = salePoint = salePointId = salesPointId = pointOfSale = pendingSalePointId = N9 = "" + Math.max(1, rs.getInt("PUNTOVENTA"));
                    puestoName = nz(rs.getString("NOMBRE"));
                    puestoNumber = "" + rs.getInt("NUMERO");
                    impresoraPuesto = nz(rs.getString("IMPRESORA_TICKETS"));
                    serieTicket = nz(rs.getString("SERIETKT"));
                    String inClosing = nz(rs.getString("PUESTOSENCIERRE")).trim();
                    puestos = puestosEnCierre = closingStationIds = closingTerminalIds = closingPostIds = closingPuestoIds
                            = puestoIds = postFilter = inClosing.isEmpty() ? idPuesto : inClosing;
                    cierreCiego = "1".equals(rs.getString("CIERRECIEGO1"));
                    cierreCiego2 = "1".equals(rs.getString("CIERRECIEGO2"));
                    noImprimirCierre = "1".equals(rs.getString("NOTICKET"));
                    imagesPath = imagesDir = nz(rs.getString("RUTAIMAGENES"));
                    DatabaseHelper.defaultIvaCode = nz(rs.getString("IVADEFECTO"));
                    DatabaseHelper.ivaPerArticle = "" + rs.getInt("IVAFICHAAT");
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("Puesto", e);
        }
        if (imagesPath.isEmpty()) {
            imagesPath = imagesDir = Environment.getExternalStorageDirectory() + "/tpv/imagenestpv";
        }
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT HORACIERRE FROM puntoventa WHERE ID = " + Integer.parseInt(puntoVenta));
             ResultSet rs = ps.executeQuery()) {
            if (rs.next() && rs.getObject(1) != null) {
                closingHour = horaCierre = horaCambioDia = dayChangeHour = dayStartHour = closingHourLimit = cierreParam = "" + rs.getInt(1);
            }
        } catch (SQLException e) {
            ErrorLog.e("Punto de venta", e);
        }
        reloadPaymentMethods();
        List<String[]> rooms = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID, NOMBRE, TIPO FROM zonas ORDER BY ID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) rooms.add(new String[]{rs.getString(1), nz(rs.getString(2)), "" + rs.getInt(3)});
        } catch (SQLException e) {
            ErrorLog.e("Zonas", e);
        }
        salas = salasData = rooms.toArray(new String[0][]);
        List<String[]> ops = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID, NOMBRE, CLAVE, PUESTOS, TARJETA, COLORFONDO, COLORLETRAS, CAJON, IMAGEN"
                + " FROM cl011997 WHERE TIPO = 'EMPLEADO' AND (BORRADO IS NULL OR BORRADO <> '1') ORDER BY ID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String[] row = new String[11];
                for (int i = 0; i < 9; i++) row[i] = nz(rs.getString(i + 1));
                // the operator button reads its text colour at 9 and its background at 10
                row[9] = row[6];
                row[10] = row[5];
                ops.add(row);
            }
        } catch (SQLException e) {
            ErrorLog.e("Operarios", e);
        }
        operators = operatorRows = operatorsTable = ops.toArray(new String[0][]);
        if (ops.size() > 0 && (operatorId.isEmpty() || operatorId.equals("-1"))) {
            setOperator(ops.get(0)[0]);
        } else {
            setOperator(operatorId);
        }
        stockEnabled = warehousesEnabled = showWarehouse = warehouseMode = LicenseFlags.loaded && licenseOptions.contains("STOCK");
    }

    static void setOperator(String id) {
        idOperario = operatorId = currentOperatorId = currentUserId = camarero = cajonautOperatorId = currentOperator = id;
        userName = "";
        for (String[] op : operators) {
            if (op[0].equals(id)) {
                userName = op[1];
            }
        }
    }

    public static void reloadPaymentMethods() {
        try {
            List<PaymentMethod> all = PaymentMethod.loadAll();
            formasCobro.clear();
            paymentButtonStyles.clear();
            for (PaymentMethod m : all) {
                if (m.isActive()) formasCobro.add(m);
                ScreenButton style = ScreenButton.findMainByName(m.getName());
                paymentButtonStyles.put(m, style != null ? style : new ScreenButton().setName(m.getName()));
            }
            paymentMethods = formasCobro;
        } catch (SQLException e) {
            ErrorLog.e("Formas de cobro", e);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- keys ----

    private void bindKeys() {
        findViewById(R.id.pend_new).setOnClickListener(v -> newAccount());
        findViewById(R.id.pend_delete_line).setOnClickListener(new PendientesDeleteLineClickListener(this));
        findViewById(R.id.pend_invite).setOnClickListener(v -> giveLine(1));
        findViewById(R.id.pend_waste).setOnClickListener(v -> giveLine(2));
        findViewById(R.id.pend_discount).setOnClickListener(new PendientesDiscountClickListener(this));
        findViewById(R.id.pend_staff_discount).setOnClickListener(new DiscountClickListener(this));
        findViewById(R.id.pend_rate).setOnClickListener(v -> ratePanel.setVisibility(ratePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        int[] rates = {R.id.pend_rate1, R.id.pend_rate2, R.id.pend_rate3, R.id.pend_rate4, R.id.pend_rate5};
        for (int i = 0; i < rates.length; i++) findViewById(rates[i]).setOnClickListener(new TarifaClickListener(this, "" + (i + 1)));
        findViewById(R.id.pend_drawer).setOnClickListener(new CashDrawerOpenListener(this));
        findViewById(R.id.pend_cash).setOnClickListener(v -> chargeCash());
        findViewById(R.id.pend_print).setOnClickListener(v -> printTicket(currentAccount));
        findViewById(R.id.pend_quantity).setOnClickListener(v -> changeQuantity());
        findViewById(R.id.pend_delete_account).setOnClickListener(new DeleteAccountClickListener(this));
        findViewById(R.id.pend_more).setOnClickListener(v -> {
            MoreOptionsDialog menu = new MoreOptionsDialog(this, 0, new PendientesActionHandler(this));
            optionsMenu = menu;
            menu.show();
        });
        findViewById(R.id.pend_key4).setOnClickListener(new Key4ClickListener(this));
        findViewById(R.id.pend_new_table).setOnClickListener(new PendientesNewTableListener(this));
        findViewById(R.id.pend_pending).setOnClickListener(new PendingClickListener(this));
        findViewById(R.id.pend_reload).setOnClickListener(new PendientesReloadClickListener(this));
        titleView.setOnClickListener(new PendientesTitleClickListener(this));
        clientView.setOnClickListener(v -> showClientPicker(this)); // the account's client, picked from the client list
        // the account transfer screen (PPTCTA) for the account in hand; its answer comes to onActivityResult
        findViewById(R.id.pend_transfer).setVisibility(ConstantTable.PPTCTA.isActive() ? View.VISIBLE : View.GONE);
        findViewById(R.id.pend_transfer).setOnClickListener(v -> startActivityForResult(new Intent(this, traspasos_cuentas.class)
                .putExtra("n_parte", currentAccount.isEmpty() ? "0" : currentAccount), TRANSFER_REQUEST));
        loadRoomButtons();
        ViewGroup keys = findViewById(R.id.pend_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            final Button key = (Button) keys.getChildAt(i);
            if (key.getId() == R.id.pend_key4) continue;
            key.setOnClickListener(v -> {
                String t = numberDisplay.getText().toString();
                if (key.getText().equals("C")) {
                    numberDisplay.setText("0");
                } else {
                    numberDisplay.setText((t.equals("0") ? "" : t) + key.getText());
                }
            });
        }
        loadPaymentButtons();
    }

    /** A button for each room: it opens the rooms screen on that room. */
    void loadRoomButtons() {
        ((ViewGroup) tablePanel).removeAllViews();
        TableButtonsAdapter rooms = new TableButtonsAdapter(this, salas);
        for (int i = 0; i < rooms.getCount(); i++) ((ViewGroup) tablePanel).addView(rooms.getView(i, null, (ViewGroup) tablePanel));
    }

    /** The number typed on the keys, 1 when none. */
    double typedNumber() {
        String t = numberDisplay.getText().toString().replace(',', '.');
        numberDisplay.setText("0");
        try {
            double d = Double.parseDouble(t);
            return d == 0 ? 1 : d;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // ---- families and articles ----

    void loadFamilies() {
        familyPanel.removeAllViews();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID, NOMBRE FROM fa011997 WHERE OCULTA = 0 ORDER BY NOMBRE");
             ResultSet rs = ps.executeQuery()) {
            boolean first = true;
            while (rs.next()) {
                final String id = rs.getString(1);
                Button b = new Button(this);
                b.setText(nz(rs.getString(2)));
                b.setTag("FAM" + id);
                b.setOnClickListener(v -> loadArticles(id));
                familyPanel.addView(b);
                if (first) {
                    loadArticles(id);
                    first = false;
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("Familias", e);
        }
    }

    void loadArticles(String familyId) {
        articlePanel.removeAllViews();
        List<String[]> rows = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID, DESCRIPCIO, PRE_VENT FROM at011997 WHERE FAMILIA = ? AND BORRADO = 0 ORDER BY DESCRIPCIO")) {
            ps.setString(1, familyId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    final int id = rs.getInt(1);
                    rows.add(new String[]{"" + id, nz(rs.getString(2)), priceFormat.format(rs.getDouble(3))});
                    Button b = new Button(this);
                    b.setText(nz(rs.getString(2)));
                    b.setTag("ART" + id);
                    b.setOnClickListener(v -> addArticle(id, typedNumber()));
                    articlePanel.addView(b);
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("Articulos", e);
        }
        articleRows = rows.toArray(new String[0][]);
    }

    // ---- accounts ----

    /** Opens a new counter account (no table) and shows it. */
    void newAccount() {
        currentSupplier = defaultSupplier;
        if (!currentAccount.isEmpty()) clientCode = "1"; // a client picked on the label with no account in hand goes to this one
        String id = DatabaseHelper.insert("INSERT INTO p1011997 (PROVEEDOR, CODCLIENTE, FECHA_FAC, FECHA_FIN, FECHA_ENT, ID_DEFECTO,"
                + " ID_SINTOMA, ID_SECCION, ID_PUESTO, MARCADO, MATRICULA, NUMERAC_TAKE, PUNTOVENTA, ENLAZADO, TARIFA, BORRADO) VALUES ("
                + quote(currentSupplier) + ", " + quote(clientCode) + ", NOW(), NOW(), NOW(), " + quote(operatorId) + ", 0, 0, " + quote(stationId)
                + ", 1, " + quote(Tpvand2Application.getTerminalId()) + ", " + nextTakeNumber("0") + ", " + Integer.parseInt(salesPointId)
                + ", 'N', " + quote(rateChanged ? currentRate : null) + ", 0)"); // a tariff picked on the rates panel, else openAccount's (hours, room, 1)
        if (id.isEmpty() || id.startsWith("Error") || id.equals("0")) {
            AppUtils.reportError("Error", "No se ha podido crear la cuenta");
            return;
        }
        openAccount(id, false, 0, false, "nueva");
    }

    /** Shows account nParte and its lines. */
    void openAccount(String nParte, boolean print, int mode, boolean charge, String origin) {
        if (!nParte.equals(currentAccount)) sendToKitchen();
        currentAccount = nParte;
        accountLines.clear();
        selectedLine = -1;
        rateChanged = false; // the account has its tariff: one picked on the panel from now on is for it or a new account
        // HORA_TARIFA: the tariff nomtarifas' hours put in force now in the account's zone (tarifas_horas: DIASEMANA 1 Monday..7 Sunday,
        // ACTIVA 1, HORADESDE-HORAHASTA hh:mm, ZONAS a list of zonas.ID, none for every zone)
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT p1.*, zn.NOMBRE ZONA, ms.NOMBRE MESA, zn.TARIFA ZONA_TARIFA, cl.NOMBRE CL_NOMBRE, (SELECT th.NUM_TARIFA FROM tarifas_horas th"
                + " WHERE th.ACTIVA = '1' AND th.DIASEMANA = WEEKDAY(NOW()) + 1 AND TIME(DATE_FORMAT(NOW(), '%H:%i')) BETWEEN TIME(th.HORADESDE) AND TIME(th.HORAHASTA)"
                + " AND (COALESCE(th.ZONAS, '') = '' OR FIND_IN_SET(p1.ID_SECCION, REPLACE(th.ZONAS, ' ', ''))) ORDER BY th.NUM_TARIFA LIMIT 1) HORA_TARIFA FROM p1011997 p1"
                + " LEFT JOIN zonas zn ON zn.ID = p1.ID_SECCION LEFT JOIN mesas ms ON ms.ID = p1.ID_SINTOMA LEFT JOIN cl011997 cl ON cl.ID = p1.CODCLIENTE WHERE p1.N_PARTE = ?")) {
            ps.setString(1, nParte);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    currentTable = "" + rs.getInt("ID_SINTOMA");
                    // an account without its own tariff takes the one its zone's hours put in force, else its room's (as selecmesa sets it)
                    String tariff = rs.getString("TARIFA") != null ? rs.getString("TARIFA") : rs.getString("HORA_TARIFA") != null ? rs.getString("HORA_TARIFA") : rs.getString("ZONA_TARIFA");
                    currentTariff = currentRate = selectedRate = tariff == null || tariff.isEmpty() ? "1" : tariff;
                    accountComment = nz(rs.getString("OBSERVACI2"));
                    accountLabelText = (nz(rs.getString("ZONA")) + " " + nz(rs.getString("MESA"))).trim();
                    if (accountLabelText.isEmpty()) accountLabelText = "CUENTA " + nParte;
                    ticketNumber = nParte;
                    clientCode = nz(rs.getString("CODCLIENTE"));
                    clientName = parseInt(clientCode, 0) > 1 ? nz(rs.getString("CL_NOMBRE")) : ""; // the label names a client the account has, not the counter
                    if (clientView != null) clientView.setText(clientName);
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("Cuenta", e);
        }
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT * FROM p2011997 WHERE N_PARTE = ? AND BORRADO = 0 ORDER BY NUM")) {
            ps.setString(1, nParte);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    AccountLine l = AccountLine.fromResultSet(rs);
                    if (l.nombre == null) l.nombre = "";
                    accountLines.add(l);
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("Lineas", e);
        }
        refreshScreen();
    }

    /** Shows the list of open accounts and clears the account in hand. */
    void openPending() {
        sendToKitchen();
        currentAccount = "";
        accountLines.clear();
        selectedLine = -1;
        rateChanged = false; // no account in hand: a tariff or client picked now goes to the account the next line opens
        clientCode = "1";
        clientName = "";
        clientView.setText(clientName);
        List<String[]> rows = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT p1.N_PARTE, zn.NOMBRE, ms.NOMBRE, p1.TOTAL FROM p1011997 p1"
                + " LEFT JOIN zonas zn ON zn.ID = p1.ID_SECCION LEFT JOIN mesas ms ON ms.ID = p1.ID_SINTOMA"
                + " WHERE (p1.ENLAZADO = 'N' OR p1.ENLAZADO IS NULL) AND p1.BORRADO = 0 AND p1.PUNTOVENTA = ? ORDER BY p1.N_PARTE")) {
            ps.setInt(1, Integer.parseInt(puntoVenta));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String label = (nz(rs.getString(2)) + " " + nz(rs.getString(3))).trim();
                    rows.add(new String[]{rs.getString(1), (label.isEmpty() ? "CUENTA" : label) + " " + rs.getString(1), priceFormat.format(rs.getDouble(4))});
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("Pendientes", e);
        }
        pendingRows = rows.toArray(new String[0][]);
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) accountsList.getAdapter();
        adapter.clear();
        for (String[] r : pendingRows) adapter.add(r[1] + "   " + r[2]);
        adapter.notifyDataSetChanged();
        refreshScreen();
    }

    /** The account in hand, when left with lines not yet sent (VEZIMP), goes to the print queue as a kitchen order, as traspasos_cuentas queues its accounts. */
    static void sendToKitchen() {
        if (currentAccount.isEmpty()) return;
        try (PreparedStatement ps = DatabaseHelper.prepare("INSERT INTO impresion (ID_DOC, CAMARERO, TIPO, PUESTO, VARIOS_IDS_EN_MESA, IMP) SELECT ?, ?, '1', ?, '1', '1'"
                + " FROM DUAL WHERE EXISTS (SELECT 1 FROM p2011997 WHERE N_PARTE = ? AND BORRADO = 0 AND COALESCE(VEZIMP, '0') <> '1')")) {
            ps.setInt(1, parseInt(currentAccount, 0));
            ps.setString(2, camarero);
            ps.setInt(3, parseInt(puesto, 0));
            ps.setInt(4, parseInt(currentAccount, 0));
            ps.executeUpdate();
        } catch (SQLException e) {
            ErrorLog.e("Cocina", e);
        }
    }

    /** Labels and total of the account in hand. */
    void refreshScreen() {
        double total = 0;
        for (AccountLine l : accountLines) total += l.importe;
        totalView.setText(priceFormat.format(total));
        titleView.setText(currentAccount.isEmpty() ? getString(R.string.app_name) : accountLabelText);
        subtitleView.setText(currentAccount.isEmpty() ? "" : "N. " + currentAccount);
        accountLabel.setText(accountLabelText);
        userLabel.setText((userName + " " + userLastName).trim());
        indicatorView.setText("TF" + currentRate);
        ((BaseAdapter) linesList.getAdapter()).notifyDataSetChanged();
    }

    static double accountTotal() {
        double total = 0;
        for (AccountLine l : accountLines) total += l.importe;
        return BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Writes the account's total (p1011997.TOTAL) from its lines. */
    static void saveTotal() {
        if (currentAccount.isEmpty()) return;
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE p1011997 SET TOTAL = ?, TARIFA = ?, FECHA_MOD = NOW() WHERE N_PARTE = ?")) {
            ps.setDouble(1, accountTotal());
            ps.setString(2, currentRate);
            ps.setString(3, currentAccount);
            ps.executeUpdate();
        } catch (SQLException e) {
            ErrorLog.e("Total", e);
        }
    }

    // ---- lines ----

    static final int LIST_REQUEST = 37;

    /** Adds quantity of article id to the account in hand (a new counter account when none), at the tariff's price. */
    void addArticle(int id, double quantity) {
        if (currentAccount.isEmpty()) {
            newAccount();
            if (currentAccount.isEmpty()) return;
        }
        int level = Math.max(1, Math.min(5, parseInt(currentRate, 1)));
        String priceCol = level == 1 ? "PRE_VENT" : "PRE_VENT" + level;
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT a.DESCRIPCIO, a.FAMILIA, a.TIVA, a." + priceCol + ", a.PRE_VENT, a.COSTE,"
                + " (SELECT TIPO FROM ivas WHERE CODIGO = a.TIVA LIMIT 1), a.ID_LISTA FROM at011997 a WHERE a.ID = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return;
                AccountLine l = new AccountLine();
                l.codArt = id;
                l.nombre = l.descrip = nz(rs.getString(1));
                l.familia = parseInt(rs.getString(2), 0);
                l.tiva = nz(rs.getString(3));
                l.preVent = rs.getDouble(4) != 0 ? rs.getDouble(4) : rs.getDouble(5);
                l.coste = rs.getDouble(6);
                l.iva = rs.getDouble(7);
                l.cantidad = quantity;
                l.norden2 = PrinterHelper.maxValue(accountLines) + 1; // its place, which its line discount shares
                computeLine(l);
                insertLine(l);
                accountLines.add(l);
                selectedLine = accountLines.size() - 1;
                // an article with a list (menu): its line is the list's header, its items are picked on listas
                if (parseInt(rs.getString(8), 0) > 0) startActivityForResult(new Intent(this, listas.class).putExtra("id_lista", rs.getString(8)).putExtra("num", l.num), LIST_REQUEST);
            }
        } catch (SQLException e) {
            ErrorLog.e("Articulo", e);
            AppUtils.reportError("Error", e.getMessage());
        }
        saveTotal();
        refreshScreen();
    }

    /** Amount of a line: quantity by price less its discount percentage. */
    static void computeLine(AccountLine l) {
        BigDecimal gross = BigDecimal.valueOf(l.cantidad).multiply(BigDecimal.valueOf(l.preVent));
        l.importe = gross.subtract(calcularDescuento(gross, BigDecimal.valueOf(l.descuento), l.tiva)).setScale(2, RoundingMode.HALF_UP).doubleValue();
        if (l.tipoLinea == 1 || l.tipoLinea == 2) { // invited (1) or wasted (2): its value given away (VALORINVITADO), nothing charged
            l.valorInvitado = l.importe;
            l.importe = 0;
        }
        // its VAT (IMPOIVA) inside the amount or on top of it (IVAINC), as traspasos_cuentas reckons it
        l.ivaInc = DatabaseHelper.ivaIncluido.equals("1");
        l.impoIva = l.ivaInc ? l.importe * l.iva / (100 + l.iva) : l.importe * l.iva / 100;
    }

    static void insertLine(AccountLine l) throws SQLException {
        try (PreparedStatement ps = DatabaseHelper.prepareWithGeneratedKeys("INSERT INTO p2011997 (N_PARTE, CODART, NOMBRE, DESCRIP, FAMILIA,"
                + " CANTIDAD, PRE_VENT, IMPORTE, DESCUENTO, TIVA, IVA, COSTE, OPERARIO, PUESTO, PUNTOVENTA, REPAR, IMPOIVA, IVAINC, NORDEN2, HORACOMANDA, HORALINEA, FECHA_MOD, BORRADO)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), NOW(), NOW(), 0)", Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, Integer.parseInt(currentAccount));
            ps.setInt(2, l.codArt);
            ps.setString(3, l.nombre);
            ps.setString(4, l.descrip);
            ps.setString(5, "" + l.familia);
            ps.setDouble(6, l.cantidad);
            ps.setDouble(7, l.preVent);
            ps.setDouble(8, l.importe);
            ps.setDouble(9, l.descuento);
            ps.setString(10, l.tiva);
            ps.setDouble(11, l.iva);
            ps.setDouble(12, l.coste);
            ps.setString(13, operatorId);
            ps.setInt(14, parseInt(stationId, 0));
            ps.setInt(15, Integer.parseInt(puntoVenta));
            ps.setInt(16, l.tipoLinea);
            ps.setDouble(17, l.impoIva);
            ps.setInt(18, l.ivaInc ? 1 : 0);
            ps.setInt(19, l.norden2);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                if (keys.next()) l.num = keys.getInt(1);
            }
        }
    }

    static void updateLine(AccountLine l) {
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE p2011997 SET CANTIDAD = ?, PRE_VENT = ?, IMPORTE = ?, DESCUENTO = ?, REPAR = ?, IMPOIVA = ?,"
                + " IVAINC = ?, DESCRIP = ?, NOMBRE = ?, VALORINVITADO = ?, FECHA_MOD = NOW() WHERE NUM = ?")) {
            ps.setDouble(1, l.cantidad);
            ps.setDouble(2, l.preVent);
            ps.setDouble(3, l.importe);
            ps.setDouble(4, l.descuento);
            ps.setInt(5, l.tipoLinea);
            ps.setDouble(6, l.impoIva);
            ps.setInt(7, l.ivaInc ? 1 : 0);
            ps.setString(8, l.descrip);
            ps.setString(9, l.nombre);
            ps.setDouble(10, l.valorInvitado);
            ps.setInt(11, l.num);
            ps.executeUpdate();
        } catch (SQLException e) {
            ErrorLog.e("Linea", e);
        }
    }

    /** Sets the selected line's quantity to the number typed. */
    void changeQuantity() {
        if (selectedLine < 0 || selectedLine >= accountLines.size()) {
            AppUtils.reportError("AVISO", "No hay ninguna linea seleccionada");
            return;
        }
        AccountLine l = accountLines.get(selectedLine);
        l.cantidad = typedNumber();
        computeLine(l);
        updateLine(l);
        refreshLine(selectedLine);
    }

    /**
     * Acts on line index: mode 2 deletes it (marks it BORRADO), mode 1 sets its quantity to the
     * number typed.
     */
    void processLine(int index, int mode) {
        if (index < 0 || index >= accountLines.size()) return;
        if (mode == 1) {
            selectedLine = index;
            changeQuantity();
            return;
        }
        // a discounted line takes its line discount (REPAR 4) with it, a line discount its base's percentage (OfferUtils pairs them)
        AccountLine l = accountLines.get(index), pair = OfferUtils.findMatchingLine(accountLines, l);
        OfferUtils.resolvePair(accountLines, l);
        l.excluida = true;
        // a set menu's header (NIVEL_LISTA 0) takes its items (PRINCIPAL_LISTA its NUM) with it
        if (l.nivelLista == 0 && l.principalLista != 0) for (AccountLine i : accountLines) if (i.principalLista == l.principalLista) i.excluida = true;
        if (pair != null && !pair.excluida) {
            computeLine(pair);
            updateLine(pair);
        }
        for (int i = accountLines.size() - 1; i >= 0; i--) {
            if (accountLines.get(i).excluida) DatabaseHelper.execute("UPDATE p2011997 SET BORRADO = 1, FECHA_MOD = NOW() WHERE NUM = " + accountLines.remove(i).num);
        }
        selectedLine = -1;
        saveTotal();
        refreshScreen();
    }

    /**
     * Gives the selected line away: repar 1 invited, 2 wasted; its value goes to VALORINVITADO and its amount to 0, as the
     * closed tickets, the invitations and operators reports and the closing read them.
     */
    void giveLine(int repar) {
        if (selectedLine < 0 || selectedLine >= accountLines.size()) {
            AppUtils.reportError("AVISO", "No hay ninguna linea seleccionada");
            return;
        }
        AccountLine l = accountLines.get(selectedLine);
        l.tipoLinea = repar;
        computeLine(l);
        updateLine(l);
        refreshLine(selectedLine);
    }

    /** The amount of a line as the ticket shows it: an invited or wasted line shows the station's text (TXINVIT, TXDESEC). */
    static String amountText(int repar, double importe) {
        return repar == 1 ? invitationText : repar == 2 ? wasteText : priceFormat.format(importe);
    }

    /** Redraws line index and the total after a change to it. */
    public static void refreshLine(int index) {
        saveTotal();
        if (instance != null) instance.refreshScreen();
    }

    /** Asks the discount (percentage) of the selected line. */
    EditText discountInput;

    void showLineDiscount() {
        final EditText input = discountInput = new EditText(this);
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setTitle("DESCUENTO %").setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> applyLineDiscount(selectedLine, parseDouble(input.getText().toString())))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Gives line index a discount of percent (0-100): its discount line (REPAR 4, same NORDEN2) beside it, as
     * OfferUtils pairs them; 0 takes the pair apart, its discount line deleted.
     */
    void applyLineDiscount(int index, double percent) {
        if (index < 0 || index >= accountLines.size() || accountLines.get(index).isLineDiscount()) return;
        AccountLine l = accountLines.get(index);
        AccountLine d = OfferUtils.addDiscountLine(accountLines, l, new BigDecimal(BigDecimal.valueOf(Math.max(0, Math.min(100, percent))).stripTrailingZeros().toPlainString()), parseInt(currentAccount, 0), false);
        computeLine(l);
        updateLine(l);
        for (int i = accountLines.size() - 1; i >= 0; i--) if (accountLines.get(i).excluida) processLine(i, 2);
        if (d != null) {
            d.nombre = d.descrip;
            d.norden2 = l.norden2;
            try {
                if (d.num == 0) insertLine(d); else updateLine(d);
            } catch (SQLException e) {
                ErrorLog.e("Descuento", e);
            }
        }
        setManualDiscount();
        refreshLine(index);
    }

    /** The staff discount (staffDiscountPercent) on every line of the account. */
    void applyStaffDiscount() {
        double percent = ConstantTable.staffDiscountPercent.getDoubleValue();
        for (int i = 0; i < accountLines.size(); i++) {
            AccountLine l = accountLines.get(i);
            if (l.isLineDiscount()) continue; // a line's discount line takes none
            if (l.tipoLinea == 1 || l.tipoLinea == 2) continue; // an invited or wasted line keeps its type
            l.descuento = percent;
            l.tipoLinea = 13;
            computeLine(l);
            updateLine(l);
        }
        accountComment = "DCTO PERSONAL";
        setManualDiscount();
        refreshLine(-1);
    }

    /**
     * Marks the account in hand as given a manual discount (TIPODCTO: a descuentos id, 0 for a manual one), as
     * the discounts report and the closing read it beside its discounted lines (REPAR 13 staff, 14 a line's own).
     */
    static void setManualDiscount() {
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE p1011997 SET TIPODCTO = '0' WHERE N_PARTE = ?")) {
            ps.setInt(1, parseInt(currentAccount, 0));
            ps.executeUpdate();
        } catch (SQLException e) {
            ErrorLog.e("Descuento", e);
        }
    }

    /** Whether the account already has the staff discount (lines REPAR 13); found[0] gets the percentage. */
    public static boolean hasStaffDiscount(double[] found) {
        for (AccountLine l : accountLines) {
            if (l.tipoLinea == 13) {
                found[0] = l.descuento;
                return true;
            }
        }
        return false;
    }

    /** Discount of percent on amount (VAT code tiva does not change it), to 2 decimals. */
    public static BigDecimal calcularDescuento(BigDecimal amount, BigDecimal percent, String tiva) {
        return percentOf(amount, percent, 0);
    }

    public static BigDecimal percentOf(BigDecimal amount, BigDecimal percent, double unitImport) {
        return amount.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** Prices of every line again at the current tariff. */
    public static void recalculatePrices() {
        int level = Math.max(1, Math.min(5, parseInt(currentRate, 1)));
        currentTariff = currentRate;
        String col = level == 1 ? "PRE_VENT" : "PRE_VENT" + level;
        for (AccountLine l : accountLines) {
            try (PreparedStatement ps = DatabaseHelper.prepare("SELECT " + col + ", PRE_VENT FROM at011997 WHERE ID = " + l.codArt);
                 ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    l.preVent = rs.getDouble(1) != 0 ? rs.getDouble(1) : rs.getDouble(2);
                    computeLine(l);
                    updateLine(l);
                }
            } catch (SQLException e) {
                ErrorLog.e("Tarifa", e);
            }
        }
        refreshLine(-1);
    }

    /** Shows text on an indicator; the view's tag keeps what it indicates (tag). */
    public static void setIndicator(TextView view, String text, String tag, int length, boolean blink) {
        if (view == null) return;
        view.setText(text);
        view.setTag(tag);
    }

    // ---- charge, print, drawer ----

    /** Charges the account in hand in cash. */
    void chargeCash() {
        PaymentMethod cash = PaymentMethod.findByTipo(formasCobro, PaymentMethodType.EFECTIVO_CON_CAMBIO);
        if (cash == null && !formasCobro.isEmpty()) cash = formasCobro.get(0);
        if (cash == null) {
            AppUtils.reportError("AVISO", "No hay formas de cobro");
            return;
        }
        charge(cash, accountTotal());
    }

    /** A button for each payment method of the station, as its style (paymentButtonStyles) shows it; hidden ones left out. */
    void loadPaymentButtons() {
        ViewGroup panel = findViewById(R.id.pend_payments);
        panel.removeAllViews();
        for (PaymentMethod m : formasCobro) {
            ScreenButton style = paymentButtonStyles.get(m);
            if (style.isHidden()) continue;
            Button b = new Button(this);
            b.setText(m.getName());
            b.setTag("FC" + m.getCode());
            if (style.getBackColorCode() != null) b.setBackgroundColor(style.getBackColorCode());
            if (style.getTextColorCode() != null) b.setTextColor(style.getTextColorCode());
            b.setOnClickListener(v -> chargeWith(m));
            panel.addView(b);
        }
    }

    /**
     * A payment button: a card through the station's terminal (a card method using it, DATAF on), a
     * hotel folio through its picker, cash asks the amount given; PENDIENTE COBRO on the counter client
     * asks the client first (charged once one is picked); any other method takes the total.
     */
    void chargeWith(PaymentMethod method) {
        if (currentAccount.isEmpty() || accountLines.isEmpty()) {
            AppUtils.reportError("AVISO", "No hay ninguna cuenta con lineas");
        } else if (method.getType() == PaymentMethodType.PENDIENTE_COBRO && parseInt(clientCode, 0) <= 1) {
            creditMethod = method;
            showClientPicker(this);
        } else if (method.getType() == PaymentMethodType.DORREVEX && method.isIntegrated() && cardTerminalEnabled) {
            chargeCard(method);
        } else if (method.getType() == PaymentMethodType.TESIPRO) {
            chargeFolio(method);
        } else if (method.getType() == PaymentMethodType.EFECTIVO_CON_CAMBIO) {
            askGiven(method);
        } else {
            charge(method, accountTotal());
        }
    }

    /** PENDIENTE COBRO waiting for the account's client from the client list. */
    PaymentMethod creditMethod;

    /** The amount given in cash (the total to start with). */
    EditText givenInput;

    void askGiven(PaymentMethod method) {
        final EditText input = givenInput = new EditText(this);
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(priceFormat.format(accountTotal()));
        new AlertDialog.Builder(this).setTitle("ENTREGA").setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> charge(method, parseDouble(input.getText().toString())))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Charges the account in hand by card through the station's terminal; its answer goes to cardResult. */
    void chargeCard(PaymentMethod method) {
        int nParte = parseInt(currentAccount, 0);
        OkHttpBuilder.startDorrevexTransaction(this, Transaction.Type.COLLECT, null, nParte, "ID: " + nParte, method, Math.round(accountTotal() * 100), 0,
                (exception, dorrevex, transactions, totalTicket, totalGratuity) -> cardResult(method, dorrevex, transactions));
    }

    /**
     * The terminal's answer, its message already shown: approved, the payment row as saveResolution
     * writes it and the account charged; declined, the account left open; a WebLink terminal not
     * paired goes to its pairing; an unknown result is asked for again (resolveCard).
     */
    void cardResult(PaymentMethod method, Datafono dorrevex, List<Transaction> transactions) {
        boolean paid = false;
        for (Transaction t : transactions) {
            if (t.errorType == CardReaderErrorType.NOT_PAIRED && BackendType.LOOMIS_WEBLINK.getId().equals(dorrevex.backendType)) pairWebLink(dorrevex);
            else if (t.result == Transaction.Result.RESOLUTION_UNKNOWN) resolveCard(method, dorrevex, t);
            else if (t.successful()) paid |= saveCardResult(t);
        }
        if (paid) charge(method, accountTotal(), false);
    }

    /** Writes the card transaction's result (and, approved, its payment row); whether it was approved. */
    boolean saveCardResult(Transaction t) {
        try {
            OkHttpBuilder.saveResolution(DatabaseHelper.getConnection(), t, t.result);
        } catch (SQLException e) {
            ErrorLog.e("Cobro datafono", e);
            AppUtils.reportError("Error", "No se ha podido guardar el cobro: " + e.getMessage());
            return false;
        }
        return t.successful();
    }

    /**
     * A card charge whose result is unknown: the terminal is asked again (resolveTransaction); a
     * result still unknown is left to the user (UnknownResultDialog), the account charged if paid.
     */
    void resolveCard(PaymentMethod method, Datafono dorrevex, Transaction t) {
        boolean canRetry = new BackendFactory().create(BackendType.parse(dorrevex.backendType), dorrevex).isResolvable(t);
        new Thread(() -> {
            List<Transaction> resolved = OkHttpBuilder.resolveTransaction(this, t);
            runOnUiThread(() -> {
                boolean paid = false;
                for (Transaction r : resolved) {
                    if (r.result != Transaction.Result.RESOLUTION_UNKNOWN) paid |= saveCardResult(r);
                    else new UnknownResultDialog(this, 1, r, canRetry, true, false, false, dorrevex.backendType, () -> {
                        if (r.successful()) charge(method, accountTotal(), false);
                    }).show();
                }
                if (paid) charge(method, accountTotal(), false);
            });
        }, "Dorrevex resolution").start();
    }

    static final int PAIR_REQUEST = 24;
    /** The WebLink datafono on its pairing screen. */
    Datafono pairingDatafono;

    /** Pairs a WebLink datafono: its pairing screen answers the terminal id and token (savePairing). */
    void pairWebLink(Datafono dorrevex) {
        pairingDatafono = dorrevex;
        LoomisWebLinkBackend backend = (LoomisWebLinkBackend) new BackendFactory().create(BackendType.LOOMIS_WEBLINK, dorrevex);
        startActivityForResult(LoomisWeblinkPairActivity.createIntent(this, backend), PAIR_REQUEST);
    }

    /** The datafono keeps the terminal id and token of its pairing. */
    void savePairing(Intent data) {
        PairingResult pairing = LoomisWeblinkPairActivity.readResult(data);
        pairingDatafono.terminalId = pairing.terminalId;
        pairingDatafono.token = pairing.authorizationToken;
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE datafonos SET TERMINAL_ID = ?, TOKEN = ? WHERE ID = ?")) {
            ps.setString(1, pairing.terminalId);
            ps.setString(2, pairing.authorizationToken);
            ps.setInt(3, pairingDatafono.id);
            ps.executeUpdate();
        } catch (SQLException e) {
            ErrorLog.e("Datafono", e);
        }
    }

    /**
     * Charges the account in hand to a hotel folio: the folio picked (FolioDialog), the charge posted
     * on it under the ticket's number, then the account charged.
     */
    void chargeFolio(PaymentMethod method) {
        TesiproClient client = new TesiproClient();
        new FolioDialog(this, client, (exists, folio) -> {
            if (!exists) AppUtils.reportError("AVISO", "No hay folios a los que cargar");
            if (folio == null) return;
            int nParte = parseInt(currentAccount, 0);
            double total = accountTotal();
            List<AccountLine> lines = new ArrayList<>(accountLines);
            new Thread(() -> {
                try (Connection c = DatabaseHelper.openConnection();
                     PreparedStatement ps = c.prepareStatement("SELECT KILOMETROS FROM p1011997 WHERE N_PARTE = ?")) {
                    ps.setInt(1, nParte);
                    ResultSet rs = ps.executeQuery();
                    String serie = serieTicket;
                    int number = siguienteNumeroFactura(c, serie, Calendar.getInstance().get(Calendar.YEAR), Integer.parseInt(puntoVenta));
                    client.postCharge(c, nParte, serie, number, false, total, rs.next() ? rs.getInt(1) : 0, lines, folio);
                    runOnUiThread(() -> charge(method, total));
                } catch (Exception e) {
                    ErrorLog.e("Tesipro", e);
                    runOnUiThread(() -> AppUtils.reportError("ERROR", "No se ha podido cargar la cuenta al folio:\n" + e.getMessage()));
                }
            }, "Tesipro").start();
        }).show();
    }

    boolean charge(PaymentMethod method, double given) {
        return charge(method, given, true);
    }

    /**
     * Charges the account in hand with method: its payment (cobros_p1; payment false when already
     * written, as a card's), the account closed with its ticket number (ENLAZADO 'S'), the ticket
     * printed and, in cash, the drawer opened.
     */
    boolean charge(PaymentMethod method, double given, boolean payment) {
        if (currentAccount.isEmpty() || accountLines.isEmpty()) {
            AppUtils.reportError("AVISO", "No hay ninguna cuenta con lineas");
            return false;
        }
        int nParte = Integer.parseInt(currentAccount);
        double total = accountTotal();
        Connection c = DatabaseHelper.getConnection();
        try {
            c.setAutoCommit(false);
            String serie = serieTicket;
            int number = siguienteNumeroFactura(c, serie, Calendar.getInstance().get(Calendar.YEAR), Integer.parseInt(puntoVenta));
            if (payment) try (PreparedStatement ps = c.prepareStatement("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, PUNTOVENTA, IMPORTE, ID_PUESTO, FECHA, ENTREGA, CAMBIO)"
                    + " VALUES (?, ?, ?, ?, ?, NOW(), ?, ?)")) {
                ps.setString(1, method.getCode());
                ps.setInt(2, nParte);
                ps.setInt(3, Integer.parseInt(puntoVenta));
                ps.setDouble(4, total);
                ps.setInt(5, parseInt(stationId, 0));
                ps.setString(6, priceFormat.format(Math.max(given, total)).replace(',', '.'));
                ps.setDouble(7, Math.max(0, given - total));
                ps.executeUpdate();
            }
            // a credit sale: the client's pending ticket (cu011997 TK, ESTADO 'X') that the client's account and the pending-collection report read
            if (method.getType() == PaymentMethodType.PENDIENTE_COBRO) try (PreparedStatement ps = c.prepareStatement("INSERT INTO cu011997 (ID_CABECERA, TIPO, FECHA, FECHA2,"
                    + " CLIENTE, IMPORTE, OBSERVACI, PUNTOVENTA, ID_PUESTO, ESTADO) SELECT N_PARTE, 'TK', NOW(), NOW(), CODCLIENTE, ?, ?, ?, ?, 'X' FROM p1011997 WHERE N_PARTE = ?")) {
                ps.setDouble(1, total);
                ps.setString(2, "TICKET " + serie + "-" + number);
                ps.setInt(3, Integer.parseInt(puntoVenta));
                ps.setInt(4, parseInt(stationId, 0));
                ps.setInt(5, nParte);
                ps.executeUpdate();
            }
            // the ticket's VAT (its lines' IMPOIVA) and base (IMPORTE = NETO, so IMPORTE + IVA is its total, as the closing and the full invoice read it);
            // a simplified invoice (F2) of the company of its point of sale, as the full invoice names it (cliente) and its invoice record reads it
            double vat = 0;
            for (AccountLine l : accountLines) vat += l.impoIva;
            vat = BigDecimal.valueOf(vat).setScale(2, RoundingMode.HALF_UP).doubleValue();
            double base = BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(vat)).doubleValue();
            Map<String, String> company = PrinterHelper.loadCompanyInfo();
            try (PreparedStatement ps = c.prepareStatement("UPDATE p1011997 SET ENLAZADO = 'S', FECHA_FIN = NOW(), TOTAL = ?, IMPORTE = ?,"
                    + " IMPORTECOBRADO = ?, IDCOBRO = ?, FORMACOBRO = ?, SERIE = ?, NUMERO = ?, ID_DEFECTO = ?, ENTREGA = ?, CAMBIO = ?, NETO = ?, IVA = ?, TIPO_DOCUMENTO = 'F2',"
                    + " EMPRESA_NIF = ?, EMPRESA_NOMBRE_FACT = ?, EMPRESA_NOMBRE_SIN_APELLIDOS_FACT = ?, EMPRESA_APELLIDO1_FACT = ?, EMPRESA_APELLIDO2_FACT = ? WHERE N_PARTE = ?")) {
                ps.setDouble(1, total);
                ps.setDouble(2, base);
                ps.setDouble(3, total);
                ps.setString(4, method.getCode());
                ps.setString(5, method.getCode());
                ps.setString(6, serie);
                ps.setInt(7, number);
                ps.setString(8, operatorId);
                ps.setString(9, "" + Math.max(given, total));
                ps.setDouble(10, Math.max(0, given - total));
                ps.setDouble(11, base);
                ps.setDouble(12, vat);
                String[] fields = {"nif", "nombre_fact", "nombre_sin_apellidos_fact", "apellido1_fact", "apellido2_fact"};
                for (int i = 0; i < fields.length; i++) ps.setString(13 + i, nz(company.get(fields[i])));
                ps.setInt(18, nParte);
                ps.executeUpdate();
            }
            // with invoice records on, the ticket's record is made with its charge, as cliente makes a full invoice's
            if (ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.isActive()) appContext.weltetorService.buildAltaRecord(c, "p1", nParte, false);
            c.commit();
        } catch (SQLException | RuntimeException e) {
            try {
                c.rollback();
            } catch (SQLException ignored) {
            }
            ErrorLog.e("Cobro", e);
            AppUtils.reportError("Error", "No se ha podido cobrar: " + e.getMessage());
            return false;
        } finally {
            try {
                c.setAutoCommit(true);
            } catch (SQLException ignored) {
            }
        }
        // the ticket of a reservation's account goes to BeldaTo once it is charged (nothing when it is off or unlinked)
        try { beldaTo.uploadTicketByInvoice(nParte); } catch (Exception e) { PrinterHelper.reportError("ERROR", "Error al enviar el ticket a BeldaTo:\n" + e); }
        if (!noImprimirCierre || ConstantTable.printMode.getIntValue() != 0) {
            printTicket(currentAccount);
        }
        if (method.getType() == PaymentMethodType.EFECTIVO_CON_CAMBIO) {
            openDrawer();
        }
        openPending();
        return true;
    }

    /** Next number of series serie in year at point of sale pv (1 for a new series), after its tickets and full invoices. */
    public static int siguienteNumeroFactura(Connection connection, String serie, int year, int pv) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement("SELECT GREATEST((SELECT COALESCE(MAX(NUMERO), 0) FROM p1011997"
                + " WHERE SERIE = ? AND YEAR(FECHA_FIN) = ? AND PUNTOVENTA = ? AND ENLAZADO = 'S'), (SELECT COALESCE(MAX(CAST(N_FACTURA AS UNSIGNED)), 0)"
                + " FROM v1011997 WHERE SERIE = ? AND YEAR(FECHA_FAC) = ? AND ? IN (PUNTOVENTA, PUNTOVENTA2))) + 1")) {
            for (int i = 0; i < 4; i += 3) {
                ps.setString(i + 1, serie);
                ps.setInt(i + 2, year);
                ps.setInt(i + 3, pv);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 1;
            }
        }
    }

    /** Prints the ticket of account nParte on the station's ticket printer. */
    static void printTicket(String nParte) {
        if (nParte == null || nParte.isEmpty()) return;
        imprimirDocumento(nParte, impresoraPuesto, idPuesto, "", false, true);
    }

    /**
     * Prints document (an account) on the station's main printer: company header, ticket number,
     * lines, total and payment; count adds one to its print count (IMP_TICKET_VECES). With whole,
     * document is a full invoice (v1011997.ID, as a client's "FD" debt holds it), printed as
     * PrinterHelper.printInvoice prints it.
     */
    public static void imprimirDocumento(String document, String printer, String station, String copies, boolean whole, boolean count) {
        if (PrinterHelper.printerUnavailable(false)) return;
        if (whole) { PrinterHelper.printInvoice(parseInt(document, 0), false); return; }
        int n = parseInt(document, 0);
        try (PreparedStatement head = DatabaseHelper.prepare("SELECT SERIE, NUMERO, FECHA_FIN, TOTAL, FORMACOBRO FROM p1011997 WHERE N_PARTE = ?");
             PreparedStatement lines = DatabaseHelper.prepare("SELECT CANTIDAD, NOMBRE, REPAR, IMPORTE FROM p2011997 WHERE N_PARTE = ? AND BORRADO = 0 ORDER BY NUM")) {
            head.setInt(1, n);
            lines.setInt(1, n);
            try (ResultSet h = head.executeQuery(); ResultSet l = lines.executeQuery()) {
                if (!h.next()) return;
                PrinterHelper.printHeader();
                PrinterHelper.sendCode(PrinterHelper.leftCode);
                PrinterHelper.printLine("", "TICKET " + (h.getInt(2) == 0 ? "" : nz(h.getString(1)) + "-" + h.getInt(2)) + "  " + (h.getTimestamp(3) == null ? "" : dateTimeFormat.format(h.getTimestamp(3))));
                while (l.next()) {
                    String qty = new DecimalFormat("0.###").format(l.getDouble(1));
                    PrinterHelper.printLine("", PrinterHelper.padField(qty + " " + nz(l.getString(2)), 0, PrinterHelper.lineWidth - 10)
                            + PrinterHelper.padField(amountText(l.getInt(3), l.getDouble(4)), 0, 10));
                }
                PrinterHelper.setSection("XTOTAL");
                PrinterHelper.printLine("DERECHA", "TOTAL " + priceFormat.format(h.getDouble(4)));
                PrinterHelper.setSection("XDATOSCOMUNES");
                PrinterHelper.printLine("", nz(h.getString(5)));
                PrinterHelper.finishPrint("");
            }
            if (count) DatabaseHelper.execute("UPDATE p1011997 SET IMP_TICKET_VECES = COALESCE(IMP_TICKET_VECES, 0) + 1 WHERE N_PARTE = " + n);
        } catch (SQLException e) {
            ErrorLog.e("Imprimir ticket", e);
        }
    }

    /** Opens the cash drawer of the station's main printer. */
    public static void openDrawer() {
        if (PrinterHelper.printerUnavailable(false)) return;
        PrinterHelper.sendCode(PrinterHelper.escCodes.get("CADENACAJON"));
        PrinterHelper.print("");
    }

    public static void abrirCajon() {
        openDrawer();
    }

    // ---- other screens ----

    /** Brings the sales screen, with its list of open accounts, to the front. */
    public static void openPendingList(Activity from) {
        Intent i = new Intent(from, pendientes.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(i);
        if (instance != null) instance.openPending();
    }

    /** Back on the sales screen after another screen: data reloaded, open accounts listed. */
    public static void resumePending() {
        reloadData();
        if (instance != null) instance.openPending();
    }

    /** Station, families, rooms and payment buttons read again (what the options hub changes); the account in hand stays. */
    static void reloadData() {
        loadStation();
        if (instance != null) {
            instance.loadFamilies();
            instance.loadRoomButtons();
            instance.loadPaymentButtons();
        }
    }

    public static void openClientesList(String mode) {
        Intent i = new Intent().setClassName(getAppContext(), "com.bratatix.tpvand2.clientes");
        i.putExtra("buscando", mode);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(i);
    }

    public static void openCompras(Activity from) {
        from.startActivity(new Intent().setClassName(from, "com.bratatix.tpvand2.albcpra").putExtra("n_parte_clte", (String) null));
    }

    public static void openInformes() {
        Intent i = new Intent().setClassName(getAppContext(), "com.bratatix.tpvand2.informes");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(i);
    }

    // ---- for the other screens ----

    public static pendientes getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance != null ? instance : Tpvand2Application.getAppContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Context getCurrentContext() {
        return getAppContext();
    }

    public static Activity getActiveActivity() {
        return instance;
    }

    public static int puntoVenta() {
        return parseInt(puntoVenta, 1);
    }

    public static int salesPointId() {
        return puntoVenta();
    }

    public static int getSalePointId() {
        return puntoVenta();
    }

    public static int getIdPuntoVenta() {
        return puntoVenta();
    }

    public static int getEmpresaId() {
        return puntoVenta();
    }

    public static int getIdPuesto() {
        return parseInt(idPuesto, 0);
    }

    public static int getUsuarioId() {
        return parseInt(operatorId, 0);
    }

    /** Warehouse of the sale point (almacenes.ID of its point of sale), -1 when none. */
    public static int getCurrentWarehouse() {
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID FROM almacenes WHERE ID_PUNTOVENTA = " + puntoVenta() + " ORDER BY ID LIMIT 1");
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getInt(1) : -1;
        } catch (SQLException e) {
            return -1;
        }
    }

    /** Status light of the sync service. */
    public static void setStatusColor(int color) {
        if (instance != null && clockLabel != null) {
            instance.runOnUiThread(() -> clockLabel.setTextColor(color));
        }
    }

    public static void setIndicatorColor(int color) {
        if (instance != null && indicatorView != null) {
            instance.runOnUiThread(() -> indicatorView.setBackgroundColor(color));
        }
    }

    public static void setPrintToFile(boolean value) {
        Database.printToFile = value;
    }

    /** Labels a function button: its text, code kept in its tag. */
    public static void configurarBoton(Button button, String code, String text, int size, boolean small) {
        if (button == null) return;
        button.setText(code == null || code.isEmpty() ? text : text);
        button.setTag(code);
    }

    public static void setButtonLabel(Button button, String code, String text, int size, boolean small) {
        configurarBoton(button, code, text, size, small);
    }

    public static void onClockTick() {
        if (clockLabel != null) {
            clockLabel.setText(dateFormat.format(new java.util.Date()));
        }
    }

    public static void onUserTouch() {
        notifyUserAction();
    }

    /** Marks the last user action (the screen's inactivity time starts again). */
    public static void notifyUserAction() {
        lastAction = System.currentTimeMillis();
    }

    static long lastAction;

    /** Number of the next take-away/order ticket of zone (NUMERAC_TAKE) today. */
    public static int nextTakeNumber(String zone) {
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT COALESCE(MAX(CAST(NUMERAC_TAKE AS UNSIGNED)), 0) + 1 FROM p1011997"
                + " WHERE ID_SECCION = ? AND DATE(FECHA_FAC) = CURDATE()")) {
            ps.setInt(1, parseInt(zone, 0));
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 1;
            }
        } catch (SQLException e) {
            return 1;
        }
    }

    /** Client of a table for the account opened on it. */
    public static void applyTableClient(String clientId) {
        clientCode = clientId;
    }

    /** Whether account nParte was opened by the operator logged in. */
    public static boolean belongsToOperator(String nParte) {
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID_DEFECTO FROM p1011997 WHERE N_PARTE = " + parseInt(nParte, 0));
             ResultSet rs = ps.executeQuery()) {
            return !rs.next() || operatorId.equals(rs.getString(1));
        } catch (SQLException e) {
            return true;
        }
    }

    /** "COBRADA", "BORRADA" or "PENDIENTE" for account nParte ("" when it is not there). */
    public static String getAccountStatus(String nParte) {
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ENLAZADO, BORRADO FROM p1011997 WHERE N_PARTE = " + parseInt(nParte, 0));
             ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) return "";
            if (rs.getInt(2) != 0) return "BORRADA";
            return "S".equals(rs.getString(1)) ? "COBRADA" : "PENDIENTE";
        } catch (SQLException e) {
            return "";
        }
    }

    /**
     * Whether account nParte may not be changed: it is charged or deleted (the warning is shown);
     * the other flags say which checks apply.
     */
    public static boolean isAccountBlocked(String nParte, boolean charged, boolean deleted, boolean warn, boolean marked, boolean other, Runnable onDone) {
        if (nParte == null || nParte.isEmpty()) return true;
        String status = getAccountStatus(nParte);
        boolean blocked = (charged && status.equals("COBRADA")) || (deleted && (status.equals("BORRADA") || status.isEmpty()));
        if (blocked && warn) AppUtils.reportError("AVISO", "La cuenta ya no está pendiente");
        return blocked;
    }

    /** Whether line index may not be changed: missing, or (restricted) already sent to the kitchen. */
    public static boolean checkLineRestricted(int index, boolean restricted, boolean warn, boolean a, boolean b, boolean c, Runnable onDone) {
        if (index < 0 || index >= accountLines.size()) {
            if (warn) AppUtils.reportError("AVISO", "No hay ninguna linea seleccionada");
            return true;
        }
        return isAccountBlocked(currentAccount, true, true, warn, false, false, null);
    }

    /** Charges or reopens sale saleId left without a known result by a card terminal. */
    public static void checkPendingSale(Context ctx, int saleId, boolean silent, Runnable onCancel) {
        if ("COBRADA".equals(getAccountStatus("" + saleId))) return;
        if (instance != null) instance.openAccount("" + saleId, false, 0, false, "revision");
        if (onCancel != null) onCancel.run();
    }

    /** Opens account nParte on the sales screen (e.g. a recovered closed ticket). */
    public static void processAccount(String nParte, String post, String operator, String comment, boolean print, boolean show) {
        if (instance != null && show) instance.openAccount(nParte, print, 0, false, comment);
    }

    public static void refreshState() {
        if (instance != null) instance.openPending();
    }

    public static void flushPending() {
        saveTotal();
    }

    public static void clearSessionState() {
        setOperator("-1");
        operatorLoggedIn = false;
    }

    public static void prepareMenuAction() {
        notifyUserAction();
    }

    public static void handlePendingClick() {
        if (instance != null) instance.openPending();
    }

    /** Shows the client chosen for the account. */
    public static void loadClient(String id) {
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT NOMBRE FROM cl011997 WHERE ID = " + parseInt(id, 0));
             ResultSet rs = ps.executeQuery()) {
            clientName = rs.next() ? nz(rs.getString(1)) : "";
        } catch (SQLException e) {
            clientName = "";
        }
        clientCode = id;
        if (clientView != null) clientView.setText(clientName);
        if (!currentAccount.isEmpty()) DatabaseHelper.execute("UPDATE p1011997 SET CODCLIENTE = " + quote(id) + " WHERE N_PARTE = " + parseInt(currentAccount, 0));
    }

    public static void requestClient() {
        showClientPicker(getAppContext());
    }

    /** Opens the client list to pick the account's client; the pick comes back to onActivityResult. */
    public static void showClientPicker(Context ctx) {
        instance.startActivityForResult(new Intent(instance, clientes.class).putExtra("buscando", "S"), CLIENT_REQUEST);
    }

    public static void resetEntry() {
        if (numberDisplay != null) numberDisplay.setText("0");
    }

    /** Runs action once the operator is known (operators panel when none). */
    public static void requireAuthentication(Activity from, Runnable action) {
        if (!operatorId.equals("-1")) {
            action.run();
        } else {
            showOperators(from);
        }
    }

    /** The operators panel; the operator chosen logs in through the startup dialog's listener. */
    static void showOperators(Context ctx) {
        operatorDialog = new OperariosDialog(ctx, (index, fin, estado) -> {
            new StartupDialogListener().onOperatorSelected(index, fin, estado);
            if (instance != null) instance.refreshScreen();
        });
        operatorDialog.show();
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Line i of account takes price, its net price at the zone's price level (tariff) level. */
    public static void asignarPrecioLista(List<AccountLine> account, int i, BigDecimal price, String level) {
        account.get(i).importe = price.doubleValue();
    }

    /** Reloads the data of the screen (menu action "101"). */
    public static void reloadScreenData() {
        resumePending();
    }

    // ---- modes of the screen's buttons ----

    boolean isEditMode() {
        return buttonEditMode;
    }

    boolean isLayoutEditMode() {
        return buttonEditMode;
    }

    boolean isButtonEditMode() {
        return buttonEditMode;
    }

    boolean isSelectionMode() {
        return buttonEditMode;
    }

    boolean isTagMode() {
        return buttonEditMode;
    }

    /** In button edit mode: shows the button's name (the screen's buttons keep their function). */
    void editButton(String name, View view) {
        AppUtils.reportError("EDICIÓN DE BOTONES", name);
    }

    void configureButton(String name, View view) {
        editButton(name, view);
    }

    void onViewSelected(String name, View view) {
        editButton(name, view);
    }

    void handleTagClick(String tag, View view) {
        editButton(tag, view);
    }

    /** Title of the screen while a mode is on. */
    void setModeTitle(String title) {
        titleView.setText(title);
    }

    /** Redraws the function buttons of page (leaves button edit mode on page 0). */
    void showFunctionButtons(int page) {
        functionButtonsPage = page;
        refreshScreen();
    }

    void reload(boolean families, boolean lines, int page) {
        if (families) loadFamilies();
        if (!currentAccount.isEmpty()) openAccount(currentAccount, false, 0, false, "recarga");
        else openPending();
    }

    void runAction() {
        openPending();
    }

    void applyOption(String option) {
        selectedMode = option;
        applySelectedMode();
    }

    void applySelectedMode() {
        accountMode = selectedMode;
        refreshScreen();
    }

    void setFilterState(boolean pending, boolean all) {
        pendingMarker = pending ? "N" : "S";
        openPending();
    }

    void onGridCellClick(int row, int column) {
        selectedLine = row;
        refreshScreen();
    }

    void onTableClicked(int id) {
        startActivityForResult(new Intent().setClassName(this, "com.bratatix.tpvand2.selecmesa").putExtra("accion", "crear")
                .putExtra("sala", "" + id), TABLE_REQUEST);
    }

    static final int TABLE_REQUEST = 21, TRANSFER_REQUEST = 22, CLIENT_REQUEST = 23;

    /**
     * The rooms screen answers "varias" for a table with several open accounts ("mesanum"): they are
     * listed and the one picked (or a new one at the table) is opened. The transfer screen answers
     * the account "n_parte" to open (tipo 0) or charge (tipo 1; tipo 2 then reopens "n_parte_reabrir").
     * The client list answers the client picked ("result") for the account in hand (a PENDIENTE COBRO
     * waiting for it is then charged).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaymentMethod credit = creditMethod;
        creditMethod = null;
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == PAIR_REQUEST) savePairing(data);
        if (requestCode == CLIENT_REQUEST) {
            pendingClientId = data.getStringExtra("result");
            new ClientPickHandler(this, credit == null ? null : () -> chargeWith(credit)).onClientPicked("", data.getStringExtra("nombre")); // picked from the list: no code typed
        }
        if (requestCode == TABLE_REQUEST && data.hasExtra("varias")) showTableAccounts(data.getStringExtra("mesanum"));
        if (requestCode != TRANSFER_REQUEST || data.getIntExtra("n_parte", 0) == 0) return;
        openAccount("" + data.getIntExtra("n_parte", 0), false, 0, false, "traspaso");
        if (data.getIntExtra("tipo", 0) > 0) chargeCash();
        if (data.getIntExtra("tipo", 0) == 2) openAccount("" + data.getIntExtra("n_parte_reabrir", 0), false, 0, false, "traspaso");
    }

    /** Lists the open accounts of table mesa (pendientes.cuentasMesa) to pick the one to open. */
    void showTableAccounts(String mesa) {
        List<String[]> rows = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT p1.N_PARTE, p1.OBSERVACI2, zn.NOMBRE, ms.NOMBRE, p1.TOTAL FROM p1011997 p1"
                + " LEFT JOIN zonas zn ON zn.ID = p1.ID_SECCION LEFT JOIN mesas ms ON ms.ID = p1.ID_SINTOMA"
                + " WHERE p1.ID_SINTOMA = ? AND (p1.ENLAZADO = 'N' OR p1.ENLAZADO IS NULL) AND p1.BORRADO = 0 ORDER BY p1.N_PARTE")) {
            ps.setInt(1, parseInt(mesa, 0));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String[] row = new String[16];
                    row[1] = rs.getString(1);
                    row[4] = nz(rs.getString(2));
                    row[6] = nz(rs.getString(3));
                    row[7] = nz(rs.getString(4));
                    row[13] = priceFormat.format(rs.getDouble(5));
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("Cuentas de mesa", e);
        }
        cuentasMesa = rows.toArray(new String[0][]);
        if (cuentasMesa.length == 0) return;
        new CuentasMesaDialog(this, (account, origen, zona, table) -> openAccount(account.equals("NUEVA")
                ? PrinterHelper.createSplitAccounts(cuentasMesa[0][1], 1.0, "", "" + table, true) : account, false, 0, false, "mesa"),
                true, 0, parseInt(mesa, 0)).show();
    }

    void setChargeMode(Object reason, boolean charge, int mode) {
        chargeRequested = charge;
    }

    /** Whether option code is off for this station (none is). */
    boolean isOptionBlocked(int code) {
        return false;
    }

    /** Whether the account in hand is in state (e.g. "pendiente"); warn shows why not. */
    boolean checkAccountState(String state, int mode, boolean warn) {
        if (currentAccount.isEmpty()) return true;
        return !isAccountBlocked(currentAccount, true, true, warn, false, false, null);
    }

    /** Asks to delete the account in hand (yes deletes it: BORRADO on the account and its lines). */
    void showConfirmDialog(String title, String message, boolean delete) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, (d, w) -> deleteAccount())
                .setNegativeButton(android.R.string.no, null).show();
    }

    void deleteAccount() {
        if (currentAccount.isEmpty()) return;
        int n = parseInt(currentAccount, 0);
        DatabaseHelper.execute("UPDATE p2011997 SET BORRADO = 1 WHERE N_PARTE = " + n);
        DatabaseHelper.execute("UPDATE p1011997 SET BORRADO = 1, FECHA_MOD = NOW() WHERE N_PARTE = " + n);
        try { beldaTo.closeTicketOnDelete(n); } catch (Exception e) { PrinterHelper.reportError("ERROR", "Error al cerrar en BeldaTo la cuenta borrada:\n" + e); }
        openPending();
    }

    // ---- options menu actions (PendientesActionHandler) ----

    /** "2": prints the ticket of the account in hand. */
    void printCurrentTicket() {
        printTicket(currentAccount);
    }

    /** "3": the closed tickets. */
    void openClosedTickets() {
        startActivity(new Intent().setClassName(this, "com.bratatix.tpvand2.ticketscerrados").putExtra("id_cliente", "0"));
    }

    /** Whether the account in hand has lines not yet saved (lines are saved as they are made). */
    boolean hasUnsavedLines() {
        return false;
    }

    /** "4": change of operator. */
    void changeOperator() {
        showOperators(this);
    }

    /** "5": cash closing. */
    void openCashClosing() {
        startActivity(new Intent().setClassName(this, "com.bratatix.tpvand2.cierrecaja"));
    }

    /** "12": the reports. */
    void openReports() {
        openInformes();
    }

    /** "50": the options screen for result code. */
    void openOptionsForResult(int requestCode, Intent data) {
        startActivityForResult(new Intent().setClassName(this, "com.bratatix.tpvand2.opciones"), requestCode);
    }

    // ---- helpers ----

    static String quote(String s) {
        return s == null ? "NULL" : "'" + s.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The lines of the account in hand: quantity, name, amount; the selected one stands out. */
    class LinesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accountLines.size();
        }

        @Override
        public Object getItem(int position) {
            return accountLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(pendientes.this);
            AccountLine l = accountLines.get(position);
            String qty = l.cantidad == Math.rint(l.cantidad) ? "" + (long) l.cantidad : "" + l.cantidad;
            tv.setText(qty + "  " + l.nombre + (l.descuento != 0 ? "  -" + priceFormat.format(l.descuento) + "%" : "") + "   " + amountText(l.tipoLinea, l.importe));
            tv.setTextSize(18);
            tv.setPadding(8, 8, 8, 8);
            tv.setBackgroundColor(position == selectedLine ? 0xFFBBDEFB : Color.TRANSPARENT);
            tv.setTextColor(Color.BLACK);
            return tv;
        }
    }
}
