package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.template.Template;

import app.config.AppInfo;
import app.printer6.PrinterSession;
import app.printer7.DeviceAwareCodec;
import app.model.ConstantTable;
import app.core.UiThread;
import render.RenderContext;
import usb.printer.UsbPrinter;
import usb.printer.UsbPrinterConfig;

/**
 * Printing on the station's printers and the small helpers that the screens share.
 *
 * Printing builds ESC/POS bytes in {@link #buffer}: the escape codes come from the codescape preset
 * of the printer (comma separated decimal bytes, e.g. "27,64"), text goes in code page 850, and
 * templates of org.x3y.ainformes are rendered by {@link TextOutput}. The bytes then go to the
 * printer: the main one of the settings (IMP_PRI_TIPO / IMP_PRI_IP / IMP_PRI_ESC) or an auxiliary
 * one of the impresoras table, over TCP (type 0, "host" or "host:port", port 9100 by default),
 * Bluetooth (1, the device address), a serial device file (2 and 98), USB (10 and 11, usb.printer)
 * or the device's built-in printer (99, app/printer6).
 */
public class PrinterHelper {

    private static final String TAG = "PrinterHelper";
    static final Charset CHARSET = Charset.forName("Cp850");
    private static final int DEFAULT_TCP_PORT = 9100;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** Codes used when the printer has no codescape preset, as codescapes creates them. */
    private static final Map<String, String> DEFAULT_CODES = new HashMap<>();

    static {
        String[] defaults = {"INICIALIZAR", "27,64", "MAPACARACTERES", "27,116,2", "ALINEACIONCENTRO", "27,97,1",
                "ALINEACIONDERECHA", "27,97,2", "ALINEACIONIZQUIERDA", "27,97,0", "ENFASISSI", "27,69,1",
                "ENFASISNO", "27,69,0", "SUBRAYADOSI", "27,45,2", "SUBRAYADONO", "27,45,0",
                "DOBLESTRIKESI", "27,71,1", "DOBLESTRIKENO", "27,71,0", "INVERTIDONEGROSI", "29,66,1",
                "INVERTIDONEGRONO", "29,66,0", "1X1", "27,33,0", "1X2", "27,33,16", "2X1", "27,33,32",
                "2X2", "27,33,48", "B1X1", "27,33,8", "B1X2", "27,33,24", "B2X1", "27,33,40", "B2X2", "27,33,56",
                "LETRA1", "27,33,32", "LETRA2", "27,33,1", "LETRA3", "27,33,0", "LETRA4", "27,33,16", "LETRA5", "27,33,8",
                "CADENACORTE", "29,86,66,0", "CADENACAJON", "27,112,0,100,100", "CADENABEEP", "27,66,3,5",
                "LINEAESPACIO1", "27,51,60", "IMPRIMIRLOGO", "28,112,1,0", "XNOMBRE", "2X2", "XDOMICILIO", "1X1",
                "XCABDETALLE", "B1X1", "XDETALLE", "1X1", "XDESGLOSEIVA", "1X1", "XTOTAL", "B2X2",
                "XDATOSCOMUNES", "1X1", "XNOMBRECOC", "2X2", "XDETALLECOC", "1X2", "ANCHO", "42"};
        for (int i = 0; i < defaults.length; i += 2) DEFAULT_CODES.put(defaults[i], defaults[i + 1]);
    }

    private static final ExecutorService PRINT_QUEUE = Executors.newSingleThreadExecutor();

    // --- Job being built by the line printing calls ---
    public static ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** Codescape row of the printer of the job, by upper-case column name. */
    static Map<String, String> escCodes = new HashMap<>(DEFAULT_CODES);
    /** "CENTRO", "DERECHA" or "IZQUIERDA" aligns printLine in text; "" leaves it to the printer. */
    public static String alignment = "";
    public static int lineWidth = 42;
    public static boolean printEnabled = true;
    public static boolean debugFlag = false;
    public static String lastError = "";
    public static String printMode = "";
    public static double totalAmount;
    public static double totalTax;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    // Escape codes of the current preset, under the names the screens use for them.
    public static String printerModel = "", currentPrinter = "", initCommand = "", resetCode = "";
    public static String codePageCommand = "", fontCommand = "";
    public static String centerCommand = "", centerCode = "", alignCenterCode = "";
    public static String leftCommand = "", leftCode = "", alignLeftCode = "";
    public static String boldOnCommand = "", boldCommand = "", highlightCode = "";
    public static String boldOffCommand = "", normalCommand = "", normalCode = "";
    public static String escapeCode3 = "", extraCommand = "";
    public static String headerCode = "", bodyCode = "", footerCode = "";

    /** Raw text output of the job, as the built-in printers take it. */
    public static final LinePrinter linePrinter = new LinePrinter();
    public static final LinePrinter posPrinter = linePrinter;

    public static class LinePrinter {
        public void printNormal(String data) {
            append(data.getBytes(CHARSET));
        }
    }

    /** Where a job goes: type as IMP_PRI_TIPO gives it, address and codescape preset. */
    static class Target {
        final String type;
        final String address;
        final int escapeId;

        Target(String type, String address, int escapeId) {
            this.type = nullToEmpty(type).trim();
            this.address = nullToEmpty(address).trim();
            this.escapeId = escapeId;
        }
    }

    // =========================================================================
    // Printer selection and escape codes
    // =========================================================================

    static Target mainPrinter() {
        return new Target(ConstantTable.mainPrinterType.getValue(), ConstantTable.mainPrinterIp.getValue(),
                ConstantTable.mainPrinterEscapeCodeId.getIntValue());
    }

    /** Printer number 0 or less is the main printer; others are rows of impresoras by NUMERO. */
    static Target resolvePrinter(int printerNumber) {
        if (printerNumber <= 0) return mainPrinter();
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("SELECT * FROM impresoras WHERE NUMERO = ?")) {
            ps.setInt(1, printerNumber);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                Map<String, String> row = rowToMap(rs);
                return new Target(row.get("TIPO"), row.get("IP"), parseIntOrZero(row.get("ID_ESC")));
            }
        } catch (SQLException e) {
            Log.e(TAG, "impresora " + printerNumber, e);
        }
        return mainPrinter();
    }

    private static Map<String, String> rowToMap(ResultSet rs) throws SQLException {
        Map<String, String> row = new HashMap<>();
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            row.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), rs.getString(i));
        }
        return row;
    }

    /** Loads the codescape preset (defaults where it has no row or an empty column). */
    static Map<String, String> loadEscapeCodes(int escapeId) {
        Map<String, String> codes = new HashMap<>(DEFAULT_CODES);
        if (escapeId > 0) {
            try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("SELECT * FROM codescape WHERE ID = ?")) {
                ps.setInt(1, escapeId);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    for (Map.Entry<String, String> e : rowToMap(rs).entrySet()) {
                        if (!nullToEmpty(e.getValue()).trim().isEmpty()) codes.put(e.getKey(), e.getValue().trim());
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "codescape " + escapeId, e);
            }
        }
        return codes;
    }

    private static void useCodes(Map<String, String> codes) {
        escCodes = codes;
        printerModel = currentPrinter = initCommand = resetCode = code("INICIALIZAR");
        codePageCommand = fontCommand = code("MAPACARACTERES");
        centerCommand = centerCode = alignCenterCode = code("ALINEACIONCENTRO");
        leftCommand = leftCode = alignLeftCode = code("ALINEACIONIZQUIERDA");
        boldOnCommand = boldCommand = highlightCode = code("ENFASISSI");
        boldOffCommand = normalCommand = normalCode = code("ENFASISNO");
        escapeCode3 = extraCommand = code("LINEAESPACIO1");
        headerCode = fontCode("XNOMBRE");
        bodyCode = fontCode("XDETALLE");
        footerCode = fontCode("XDATOSCOMUNES");
        int width = parseIntOrZero(codes.get("ANCHO"));
        lineWidth = width > 0 ? width : 42;
    }

    private static String code(String column) {
        return nullToEmpty(escCodes.get(column));
    }

    /** The codes of a font: comma separated codescape columns or raw decimal bytes. */
    static String fontCode(String font) {
        StringBuilder sb = new StringBuilder();
        appendFontCodes(sb, font, 0);
        return sb.toString();
    }

    private static void appendFontCodes(StringBuilder sb, String font, int depth) {
        if (font == null || depth > 3) return;
        for (String token : font.split(",")) {
            String t = token.trim();
            if (t.isEmpty()) continue;
            String value = escCodes.get(t.toUpperCase(Locale.ROOT));
            if (value == null) {
                if (t.matches("\\d+")) sb.append(sb.length() > 0 ? "," : "").append(t);
            } else if (value.matches("[\\d,\\s]+")) {
                sb.append(sb.length() > 0 ? "," : "").append(value.replaceAll("\\s", ""));
            } else {
                appendFontCodes(sb, value, depth + 1);
            }
        }
    }

    /** "27,97,1" to bytes; text that is no list of numbers gives nothing. */
    static byte[] parseCodes(String codes) {
        String c = nullToEmpty(codes).replaceAll("\\s", "");
        if (!c.matches("\\d+(,\\d+)*")) return new byte[0];
        String[] parts = c.split(",");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (byte) Integer.parseInt(parts[i]);
        return out;
    }

    static void append(byte[] bytes) {
        synchronized (PrinterHelper.class) {
            buffer.write(bytes, 0, bytes.length);
        }
    }

    /**
     * Starts a job on the main printer. True when there is none to print on (no address for a
     * TCP printer, or the kitchen panel type 100); warn shows why.
     */
    public static boolean printerUnavailable(boolean warn) {
        Target t = mainPrinter();
        useCodes(loadEscapeCodes(t.escapeId));
        buffer = new ByteArrayOutputStream();
        alignment = "";
        boolean unavailable = t.type.equals("100") || (t.address.isEmpty() && (t.type.isEmpty() || t.type.equals("0")));
        if (unavailable && warn) reportError("AVISO", "NO HAY IMPRESORA PRINCIPAL CONFIGURADA");
        return unavailable;
    }

    public static void sendCommand(String codes) {
        append(parseCodes(codes));
    }

    public static void sendCode(String codes) {
        append(parseCodes(codes));
    }

    /** Selects the font that the preset gives a section, e.g. XNOMBRE. */
    public static void setSection(String section) {
        append(parseCodes(fontCode(section)));
    }

    public static void printSection(String section) {
        setSection(section);
    }

    public static void printLine(String align, String text) {
        append((alignText(align, nullToEmpty(text), lineWidth) + "\n").getBytes(CHARSET));
    }

    static String alignText(String align, String text, int width) {
        int pad = width - text.length();
        if (pad <= 0 || text.contains("\n")) return text;
        if ("CENTRO".equals(align)) return spaces(pad / 2) + text;
        if ("DERECHA".equals(align)) return spaces(pad) + text;
        return text;
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(' ');
        return sb.toString();
    }

    /** Company name and address, in the XNOMBRE and XDOMICILIO fonts, centred; the printer stays centred for the caller's title. */
    public static void printHeader() {
        Map<String, String> company = loadCompanyInfo();
        sendCode(code("ALINEACIONCENTRO"));
        String al = code("ALINEACIONCENTRO").isEmpty() ? "CENTRO" : "";
        setSection("XNOMBRE");
        printLine(al, nullToEmpty(company.get("nombre")));
        setSection("XDOMICILIO");
        for (String key : new String[]{"domicilio", "localidad", "nif", "telefono"}) {
            if (!nullToEmpty(company.get(key)).isEmpty()) printLine(al, company.get(key));
        }
        setSection("XDETALLE");
    }

    public static void resetCentroAndDomicilio() {
        printHeader();
    }

    public static void feedPaper(String printerType) {
        int lines = parseIntOrZero(ConstantTable.LINANT_CORTE.getValue());
        for (int i = 0; i < lines; i++) append(new byte[]{'\n'});
    }

    public static void cutPaper(String printerType) {
        sendCode(code("CADENACORTE"));
        print(printerType);
    }

    /** Sends what the job holds to the main printer. */
    public static void print(String printerType) {
        byte[] data;
        synchronized (PrinterHelper.class) {
            data = buffer.toByteArray();
            buffer = new ByteArrayOutputStream();
        }
        if (data.length > 0) send(mainPrinter(), data);
    }

    public static void sendPrintCommand(String printerType) {
        print(printerType);
    }

    public static void sendPrinterCommand(String printerType) {
        finishPrint(printerType);
    }

    /** Feeds, cuts and sends what is left of the job. */
    public static void finishPrint(String printerType) {
        if (buffer.size() > 0) {
            feedPaper(printerType);
            cutPaper(printerType);
        }
    }

    public static void closePrinter(String printerType) {
        finishPrint(printerType);
    }

    /** Sends the bytes on the print queue thread; failures land in lastError and the log. */
    static void send(final Target target, final byte[] data) {
        PRINT_QUEUE.execute(() -> {
            try {
                write(target, data);
            } catch (Exception e) {
                lastError = "Error de impresion (" + target.type + " " + target.address + "): " + e;
                Log.e(TAG, lastError, e);
            }
        });
    }

    static void write(Target target, byte[] data) throws Exception {
        switch (target.type) {
            case "":
            case "0": {
                String host = target.address;
                int port = DEFAULT_TCP_PORT;
                int colon = host.lastIndexOf(':');
                if (colon > 0) {
                    port = Integer.parseInt(host.substring(colon + 1).trim());
                    host = host.substring(0, colon).trim();
                }
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    OutputStream out = socket.getOutputStream();
                    out.write(data);
                    out.flush();
                }
                break;
            }
            case "1": {
                BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(target.address)
                        .createRfcommSocketToServiceRecord(SPP_UUID);
                try {
                    socket.connect();
                    socket.getOutputStream().write(data);
                    socket.getOutputStream().flush();
                } finally {
                    socket.close();
                }
                break;
            }
            case "2":
            case "98":
                try (OutputStream out = new FileOutputStream(target.address)) {
                    out.write(data);
                }
                break;
            case "10":
            case "11": {
                // USB, "VVVV:PPPP[:SERIE]" as the USB picker gives it; 11 (a built-in printer, per IMP_PRI_TIPO) too: the settings offer that picker for both
                UsbPrinter usb = new UsbPrinter(UiThread.getApplication(), new UsbPrinterConfig().setAddress(target.address));
                usb.open();
                try {
                    usb.write(data);
                } finally {
                    usb.close();
                }
                break;
            }
            case "99": {
                // the built-in printer of 99 (per IMP_PRI_TIPO), through app/printer6's print session; DeviceAwareCodec picks the driver by the device model
                PrinterSession session = new PrinterSession();
                int rt = session.open(new DeviceAwareCodec());
                if (rt == 0) {
                    rt = session.processCommands(new String(data, CHARSET));
                    int finished = session.finish();
                    if (rt == 0) rt = finished;
                }
                if (rt != 0) throw new IllegalStateException("Impresora interna: error " + rt);
                break;
            }
            case "100":
                break;
            default:
                throw new IllegalStateException("Tipo de impresora no soportado: " + target.type);
        }
    }

    /** A licence has been loaded (a demo prints PDFs with demo data). */
    public static boolean isActivated() {
        return LicenseFlags.current != null;
    }

    /**
     * Prints the card receipts of the transactions on the main printer: the customer's, and the
     * merchant's when merchantCopy is set or the card asked for a signature; duplicate heads each
     * with COPIA. onDone runs once all are sent.
     */
    public static void processTransactions(List<com.bratatix.sofydataf.domain.Transaction> transactions, boolean duplicate,
                                           boolean merchantCopy, boolean customerOnly, boolean afterPayment,
                                           boolean silent, Runnable onDone) {
        for (com.bratatix.sofydataf.domain.Transaction t : transactions) {
            List<String> receipts = new ArrayList<>();
            if (!nullToEmpty(t.backendCustomerReceipt).isEmpty()) receipts.add(t.backendCustomerReceipt);
            if ((merchantCopy || (t.requiresSignature && !customerOnly)) && !nullToEmpty(t.backendMerchantReceipt).isEmpty()) {
                receipts.add(t.backendMerchantReceipt);
            }
            for (String receipt : receipts) {
                if (printerUnavailable(!silent)) break;
                if (duplicate) printLine("CENTRO", "*** COPIA ***");
                for (String line : receipt.split("\r?\n")) printLine("", line);
                finishPrint("");
            }
        }
        if (onDone != null) onDone.run();
    }

    // =========================================================================
    // Templates
    // =========================================================================

    /**
     * Prints a template of plantillas/ with the data given, on printer printerNumber (0 or less:
     * the main printer). cut feeds and cuts the paper at the end and openDrawer opens the cash
     * drawer; printLogo lets the template's logo print.
     */
    public static void printTemplate(int printerNumber, String template, Map<String, Object> data, boolean cut,
                                     boolean openDrawer, boolean printLogo) {
        Target target = resolvePrinter(printerNumber);
        if (target.type.equals("100")) return;
        String xml = loadTemplateWithFallback(template + ".xml", 0);
        if (xml == null) throw new IllegalArgumentException("No existe la plantilla " + template);
        printTemplate(target, Template.fromXmlContents(xml), data, cut, openDrawer, printLogo);
    }

    /** Prints a template already loaded (a report's, of informes/) in the same way. */
    public static void printTemplate(int printerNumber, Template tpl, Map<String, Object> data, boolean cut,
                                     boolean openDrawer, boolean printLogo) {
        Target target = resolvePrinter(printerNumber);
        if (!target.type.equals("100")) printTemplate(target, tpl, data, cut, openDrawer, printLogo);
    }

    private static void printTemplate(Target target, Template tpl, Map<String, Object> data, boolean cut, boolean openDrawer, boolean printLogo) {
        Map<String, String> codes = loadEscapeCodes(target.escapeId);
        TextOutput output = new TextOutput(codes, printLogo);
        output.init();
        tpl.renderAsText(output, new IdentifierScopeImpl(HashWrapperFactory.create(data)), new RenderContext());
        output.newLine();
        if (openDrawer) output.raw(codes.get("CADENACAJON"));
        if (cut) {
            for (int i = 0; i < 4; i++) output.newLine();
            output.raw(codes.get("CADENACORTE"));
        }
        send(target, output.toByteArray());
    }

    /**
     * A template's XML: plantillas/&lt;version&gt;/name, then plantillas/name under the app's
     * folder, then the bundled asset plantillas/name. Null when none has it.
     */
    public static String loadTemplateWithFallback(String name, int version) {
        try {
            File dir = new File(nullToEmpty(AppInfo.baseDir), "plantillas");
            File f = new File(dir, name);
            if (version != 0 && new File(new File(dir, "" + version), name).isFile()) {
                f = new File(new File(dir, "" + version), name);
            }
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            Context ctx = AppInfo.context;
            if (ctx == null) return null;
            try (InputStream in = ctx.getAssets().open("plantillas/" + name)) {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    // =========================================================================
    // Company
    // =========================================================================

    /**
     * Opens a new account on table (ID_SINTOMA) with the header of account (client, supplier,
     * zone, station, tariff, sales point) and the current operator, and returns its N_PARTE ("" when
     * it could not be made). The new account starts with no lines: its callers (a new account
     * on the same table) pass fraction 1.0, no lines and empty true.
     */
    public static String createSplitAccounts(String account, double fraction, String lines, String table, boolean empty) {
        try (PreparedStatement zone = DatabaseHelper.prepare("SELECT ID_SECCION FROM p1011997 WHERE N_PARTE = ?")) {
            zone.setString(1, account);
            ResultSet rs = zone.executeQuery();
            if (!rs.next()) return "";
            int take = pendientes.nextTakeNumber(rs.getString(1));
            try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("INSERT INTO p1011997 (PROVEEDOR, CODCLIENTE,"
                    + " FECHA_FAC, FECHA_FIN, FECHA_ENT, ID_DEFECTO, ID_SINTOMA, ID_SECCION, ID_PUESTO, CODIGOREP, MARCADO, MATRICULA,"
                    + " NUMERAC_TAKE, PUNTOVENTA, ENLAZADO, TARIFA, BORRADO) SELECT PROVEEDOR, CODCLIENTE, NOW(), NOW(), NOW(), ?, ?,"
                    + " ID_SECCION, ID_PUESTO, CODIGOREP, 1, MATRICULA, ?, PUNTOVENTA, 'N', TARIFA, 0 FROM p1011997 WHERE N_PARTE = ?",
                    java.sql.Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, pendientes.operatorId);
                ps.setString(2, table);
                ps.setInt(3, take);
                ps.setString(4, account);
                ps.executeUpdate();
                ResultSet keys = ps.getGeneratedKeys();
                return keys.next() ? keys.getString(1) : "";
            }
        } catch (SQLException e) {
            Log.e(TAG, "cuenta nueva en mesa " + table, e);
            return "";
        }
    }

    /** The empresas row of this point of sale (else the first one), by lower-case column. */
    public static Map<String, String> loadCompanyInfo() {
        Map<String, String> info = new HashMap<>();
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(
                "SELECT * FROM empresas ORDER BY FIND_IN_SET(?, PTOSVENTA) = 0, ID LIMIT 1")) {
            ps.setString(1, "" + app.migration.ParameterManager.getPuntoVentaId());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                for (Map.Entry<String, String> e : rowToMap(rs).entrySet()) {
                    info.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
                }
                // The invoice screens read the fiscal name and its parts under their "_fact" names.
                info.putIfAbsent("nombre_fact", info.get("nombre_fiscal"));
                for (String part : new String[]{"nombre_sin_apellidos", "apellido1", "apellido2"}) {
                    info.putIfAbsent(part + "_fact", info.get(part));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "empresas", e);
        }
        return info;
    }

    public static String[] getCompanyFieldNames() {
        return loadCompanyInfo().keySet().toArray(new String[0]);
    }

    /** Adds the company columns as emp_&lt;COLUMN&gt; keys, as the templates read them. */
    public static Map<String, Object> fillCompanyData(Map<String, Object> data) {
        Map<String, Object> out = data == null ? new HashMap<>() : data;
        for (Map.Entry<String, String> e : loadCompanyInfo().entrySet()) {
            out.put("emp_" + e.getKey().toUpperCase(Locale.ROOT), nullToEmpty(e.getValue()));
        }
        return out;
    }

    // =========================================================================
    // Text and numbers
    // =========================================================================

    /** Prints the full invoice that ticket nParte belongs to, or with pdf makes its PDF, as printInvoice does. */
    public static void printAccountInvoice(String nParte, boolean pdf) {
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID_FACTURA FROM p1011997 WHERE N_PARTE = ?")) {
            ps.setString(1, nParte);
            ResultSet rs = ps.executeQuery();
            printInvoice(rs.next() ? rs.getInt(1) : 0, pdf);
        } catch (SQLException e) {
            app.log.ErrorLog.error("Imprimiendo la factura completa de " + nParte, e);
        }
    }

    /**
     * Prints full invoice id (v1011997) with template factura02_solotexto on the ticket printer, or with pdf
     * makes its PDF (factura02_a4) as tpv/impresiones/Factura_SERIE-NUMERO.pdf and says where it is.
     */
    public static void printInvoice(int id, boolean pdf) {
        try {
            Map<String, Object> data = AppUtils.invoiceData(id);
            if (data == null) { reportError("AVISO", "No hay factura completa"); return; }
            if (!pdf) { printTemplate(ConstantTable.ticketPrinterNumber.getIntValue(), "factura02_solotexto", data, true, false, true); return; }
            File file = new File(Environment.getExternalStorageDirectory(), "tpv/impresiones/Factura_" + data.get("fra_SERIE") + "-" + data.get("fra_N_FACTURA") + ".pdf");
            if (AppUtils.printTemplateToPdf("plantillas", "factura02_a4", data, file.getPath())) reportError("AVISO", "Factura guardada en " + file);
        } catch (SQLException e) {
            app.log.ErrorLog.error("Imprimiendo la factura completa " + id, e);
        }
    }

    /**
     * A full invoice (v1011997) of client clientId for the simplified tickets parts, dated date
     * ("yyyy-MM-dd HH:mm:ss"; the latest ticket's when null), in the station's invoice series with
     * its next number; the tickets point at it (ID_FACTURA, LINEAS=1, facturas_f3_ventas). Unless
     * quiet, says it is done. Returns its id, 0 when it could not be made.
     */
    public static int createInvoiceFromParts(List<Integer> parts, Integer clientId, String date, boolean quiet) {
        StringBuilder ids = new StringBuilder();
        for (Integer p : parts) if (p != null) ids.append(ids.length() == 0 ? "" : ",").append(p.intValue());
        if (ids.length() == 0) return 0;
        Connection con = null;
        try {
            con = DatabaseHelper.getConnection();
            String serie = "";
            try (PreparedStatement ps = con.prepareStatement("SELECT SERIEFACTPV FROM puestos WHERE ID = ?")) {
                ps.setString(1, pendientes.idPuesto);
                try (ResultSet rs = ps.executeQuery()) { if (rs.next()) serie = nullToEmpty(rs.getString(1)); }
            }
            double total = 0, neto = 0, iva = 0; int pv = 0; java.sql.Timestamp last = null;
            try (PreparedStatement ps = con.prepareStatement("SELECT SUM(TOTAL), SUM(NETO), SUM(IVA), MAX(PUNTOVENTA), MAX(COALESCE(FECHA_FAC, FECHA_FIN))"
                    + " FROM p1011997 WHERE N_PARTE IN (" + ids + ")"); ResultSet rs = ps.executeQuery()) {
                if (rs.next()) { total = rs.getDouble(1); neto = rs.getDouble(2); iva = rs.getDouble(3); pv = rs.getInt(4); last = rs.getTimestamp(5); }
            }
            con.setAutoCommit(false);
            int number = pendientes.siguienteNumeroFactura(con, serie, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), pv);
            int id;
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO v1011997 (ID_PUESTO, SERIE, N_FACTURA, FECHA_FAC, FECHA_FIN, IMPORTE, NETO, IVA, TOTAL,"
                    + " CODCLIENTE, PROVEEDOR, PUNTOVENTA, EMPRESA_NIF) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP(), ?, ?, ?, ?, ?, (SELECT NOMBRE FROM cl011997 WHERE ID = ?), ?, ?)",
                    java.sql.Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, pendientes.idPuesto);
                ps.setString(2, serie);
                ps.setString(3, "" + number);
                if (date != null) ps.setString(4, date); else ps.setTimestamp(4, last);
                ps.setDouble(5, neto);
                ps.setDouble(6, neto);
                ps.setDouble(7, iva);
                ps.setDouble(8, total);
                ps.setString(9, clientId == null ? "1" : "" + clientId);
                ps.setInt(10, clientId == null ? 1 : clientId);
                ps.setInt(11, pv);
                ps.setString(12, nullToEmpty(loadCompanyInfo().get("nif")));
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) { keys.next(); id = keys.getInt(1); }
            }
            try (PreparedStatement ps = con.prepareStatement("UPDATE p1011997 SET LINEAS = 1, ID_FACTURA = ? WHERE N_PARTE IN (" + ids + ")")) {
                ps.setInt(1, id);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO facturas_f3_ventas (ID_FACTURA, N_PARTE) VALUES (?, ?)")) {
                for (Integer p : parts) if (p != null) { ps.setInt(1, id); ps.setInt(2, p); ps.executeUpdate(); }
            }
            con.commit();
            if (!quiet) app.ui.AlertDialogUtils.showWarningNoContext("Factura completa generada correctamente.");
            return id;
        } catch (SQLException e) {
            try { if (con != null) con.rollback(); } catch (SQLException ignored) { }
            app.ui.AlertDialogUtils.showErrorThrowable("Error al facturar", e);
            return 0;
        } finally {
            try { if (con != null) con.setAutoCommit(true); } catch (SQLException ignored) { }
        }
    }

    /**
     * E-mails document nParte as a PDF: the full invoice it belongs to (factura02_a4) when it has one,
     * else the ticket (ticket01_solotexto), to address, or to its client's EMAIL when address is empty.
     * False when there is no address or the PDF cannot be made.
     */
    public static boolean sendInvoiceByEmail(Integer nParte, String address) {
        if (nParte == null) return false;
        try {
            Map<String, Object> data = AppUtils.ticketData("" + nParte, false, new HashMap<>(), false, false);
            int invoiceId = parseIntOrZero(String.valueOf(data.get("ID_FACTURA")));
            boolean invoice = invoiceId > 0;
            if (invoice) data = AppUtils.invoiceData(invoiceId);
            String to = nullToEmpty(address).trim();
            if (to.isEmpty()) to = java.util.Objects.toString(data.get("cliente_EMAIL"), "").trim();
            if (to.isEmpty()) { reportError("AVISO", "El cliente no tiene correo electronico"); return false; }
            File pdf = new File(app.config.AppInfo.baseDir, (invoice ? "factura_" : "ticket_") + nParte + ".pdf");
            if (!AppUtils.printTemplateToPdf("plantillas", invoice ? "factura02_a4" : "ticket01_solotexto", data, pdf.getPath())) return false;
            AppUtils.sendMail(to, (invoice ? "Factura " + data.get("fra_SERIE") + "-" + data.get("fra_N_FACTURA") : "Ticket " + nullToEmpty(String.valueOf(data.get("SERIE"))) + "-" + data.get("NUMERO")),
                    "<p>Adjuntamos su documento.</p>", Arrays.asList(pdf));
            return true;
        } catch (SQLException e) {
            app.log.ErrorLog.error("Enviando el documento " + nParte, e);
            return false;
        }
    }

    /**
     * E-mails file as an attachment to address with the station's mail settings (AppUtils.sendMail);
     * text, when given, is the mail's body part, and subject defaults to the file's name. False
     * when there is no file or no address.
     */
    public static boolean sendEmail(String file, String address, String subject, javax.mail.internet.MimeBodyPart text) throws Exception {
        File f = new File(nullToEmpty(file));
        if (!f.isFile() || nullToEmpty(address).trim().isEmpty()) return false;
        AppUtils.sendMail(address, subject != null ? subject : f.getName(), text == null ? "" : String.valueOf(text.getContent()), Arrays.asList(f));
        return true;
    }

    /** E-mails document nParte, as sendInvoiceByEmail does; context is the screen that asks. */
    public static boolean emailInvoice(int nParte, String address, Context context) {
        return sendInvoiceByEmail(nParte, address);
    }

    /**
     * Starts a client's collection receipt: header, kind (docType "D" paid through the bank, else
     * in cash), client, date, concept and amount; the caller adds lines and sends the job.
     */
    public static void printCollectionReceipt(android.content.Context context, String clientId, String date, double amount, String concept, String docType, boolean copy) {
        printHeader();
        sendCode(code("ALINEACIONIZQUIERDA"));
        printLine("", ("D".equals(docType) ? "RECIBO DE COBRO POR BANCO" : "RECIBO DE COBRO") + (copy ? " (COPIA)" : ""));
        printLine("", "CLIENTE: " + clientName(clientId));
        printLine("", "FECHA: " + nullToEmpty(date));
        printLine("", nullToEmpty(concept));
        printLine("DERECHA", "IMPORTE " + new java.text.DecimalFormat("0.00").format(amount));
    }

    /** Prints a client's debts (cu011997): the pending ones, or all with includePaid, and their sum. */
    public static void printDebtReport(android.content.Context context, String clientId, boolean includePaid) {
        java.text.DecimalFormat money = new java.text.DecimalFormat("0.00");
        printHeader();
        sendCode(code("ALINEACIONIZQUIERDA"));
        printLine("", "EXTRACTO DE CUENTA");
        printLine("", "CLIENTE: " + clientName(clientId));
        double total = 0;
        try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("SELECT FECHA, TIPO, ID_CABECERA, IMPORTE, ESTADO FROM cu011997 WHERE CLIENTE = ?"
                + (includePaid ? "" : " AND ESTADO = 'X'") + " ORDER BY FECHA")) {
            ps.setString(1, clientId);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String date = rs.getTimestamp(1) == null ? "" : dateFormat.format(rs.getTimestamp(1));
                    printLine("", padField(date + " " + nullToEmpty(rs.getString(2)) + " " + rs.getInt(3) + ("X".equals(rs.getString(5)) ? "" : " C"), 0, lineWidth - 10)
                            + padField(money.format(rs.getDouble(4)), 0, 10));
                    total += rs.getDouble(4);
                }
            }
        } catch (java.sql.SQLException e) {
            logException("printDebtReport", e);
        }
        printLine("DERECHA", "TOTAL " + money.format(total));
        finishPrint("");
    }

    private static String clientName(String clientId) {
        try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("SELECT NOMBRE FROM cl011997 WHERE ID = ?")) {
            ps.setString(1, clientId);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                return rs.next() ? nullToEmpty(rs.getString(1)) : "";
            }
        } catch (java.sql.SQLException e) {
            return "";
        }
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String nullOrEmptyToZero(String s) {
        return s == null || s.isEmpty() ? "0" : s;
    }

    public static String nullToZero(String s) {
        return s == null ? "0" : s;
    }

    public static String normalize(String s) {
        return nullToEmpty(s).trim();
    }

    public static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(nullToEmpty(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keeps digits, sign and decimal separators: "1.234,5 €" gives "1.234,5". */
    public static String cleanNumber(String s) {
        return nullToEmpty(s).replaceAll("[^0-9,.\\-]", "");
    }

    public static boolean isWholeNumber(double d) {
        return d == Math.rint(d) && !Double.isInfinite(d);
    }

    public static double roundToDecimals(double value, int decimals) {
        return new java.math.BigDecimal(Double.toString(value)).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    public static String removeLastChar(String s) {
        return s == null || s.isEmpty() ? s : s.substring(0, s.length() - 1);
    }

    /** Cuts or right-pads text to width, after skipping start characters. */
    public static String padField(String s, int start, int width) {
        String t = nullToEmpty(s);
        t = start < t.length() ? t.substring(start) : "";
        if (t.length() > width) return t.substring(0, width);
        return t + spaces(width - t.length());
    }

    /** Whether the comma separated list holds the value. */
    public static boolean csvContains(String csv, String value) {
        return Arrays.asList(nullToEmpty(csv).split(",")).contains(nullToEmpty(value).trim());
    }

    public static boolean listContains(String csv, String value) {
        return csvContains(csv, value);
    }

    public static int indexOfString(String[] values, String value) {
        if (values == null) return -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].equals(value)) return i;
        }
        return -1;
    }

    public static String optionsText(String options) {
        return nullToEmpty(options).toUpperCase(Locale.ROOT);
    }

    /** EAN-13 style check digit of the digits given (weights 1 and 3 from the left). */
    public static String computeCheckDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = Character.digit(digits.charAt(i), 10);
            sum += (i % 2 == 0) ? d : d * 3;
        }
        return "" + ((10 - sum % 10) % 10);
    }

    /** A table of text with every cell set to null, as its readers count rows up to the first null. */
    public static String[][] clearMatrix(String[][] rows) {
        if (rows == null) return new String[0][0];
        for (String[] row : rows) Arrays.fill(row, null);
        return rows;
    }

    /** Null cells of the table become "". */
    public static String[][] prepareTable(String[][] rows) {
        if (rows == null) return new String[0][0];
        for (String[] row : rows) {
            for (int j = 0; j < row.length; j++) if (row[j] == null) row[j] = "";
        }
        return rows;
    }

    /** The value of column valueCol in the row whose keyCol equals key, or "". */
    public static String getParam(String[][] table, int keyCol, int valueCol, String key) {
        for (String[] row : table) {
            if (row != null && row.length > Math.max(keyCol, valueCol) && nullToEmpty(key).equals(row[keyCol])) {
                return nullToEmpty(row[valueCol]);
            }
        }
        return "";
    }

    /** The rows of a result as a JSON array of objects; the cursor is left on the row it was on (callers read on after logging). */
    public static String toJsonString(ResultSet rs) {
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        try {
            ResultSetMetaData md = rs.getMetaData();
            int row = rs.getRow();
            rs.beforeFirst();
            while (rs.next()) {
                com.google.gson.JsonObject o = new com.google.gson.JsonObject();
                for (int i = 1; i <= md.getColumnCount(); i++) o.addProperty(md.getColumnLabel(i), rs.getString(i));
                array.add(o);
            }
            if (row > 0) rs.absolute(row); else rs.beforeFirst();
        } catch (Exception e) {
            return "ERROR: " + e;
        }
        return array.toString();
    }

    /** One column of the first row of table matching where, or "". */
    public static String getCellValue(String column, String table, String where) {
        try (java.sql.Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT " + column + " FROM " + table + " WHERE " + where + " LIMIT 1")) {
            return rs.next() ? nullToEmpty(rs.getString(1)) : "";
        } catch (SQLException e) {
            return "";
        }
    }

    /** Colour text as the views take it: an int ("-16777216") or "#RRGGBB"; names become "#RRGGBB". */
    public static String convertColorName(String color) {
        String c = nullToEmpty(color).trim();
        Map<String, String> names = new HashMap<>();
        names.put("ROJO", "#FF0000");
        names.put("VERDE", "#00FF00");
        names.put("AZUL", "#0000FF");
        names.put("AMARILLO", "#FFFF00");
        names.put("NEGRO", "#000000");
        names.put("BLANCO", "#FFFFFF");
        names.put("GRIS", "#808080");
        names.put("NARANJA", "#FFA500");
        names.put("ROSA", "#FFC0CB");
        names.put("MORADO", "#800080");
        String named = names.get(c.toUpperCase(Locale.ROOT));
        return named != null ? named : c;
    }

    /** A Google Drive sharing link as a direct download link; other URLs as they are; no URL gives "". */
    public static String convertDriveUrl(String url) {
        String u = nullToEmpty(url).trim();
        if (!u.startsWith("http://") && !u.startsWith("https://")) return "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("drive\\.google\\.com/file/d/([^/?]+)").matcher(u);
        return m.find() ? "https://drive.google.com/uc?export=download&id=" + m.group(1) : u;
    }

    static String imagesDir() {
        return Environment.getExternalStorageDirectory() + "/tpv/imagenestpv";
    }

    /** An image name stored in the tables as a full path (names are under the images folder). */
    public static String resolveImagePath(String image) {
        String s = nullToEmpty(image);
        if (s.isEmpty() || s.startsWith("/")) return s;
        return imagesDir() + "/" + s;
    }

    /** The name to store for an image: its path under the images folder, or the path itself. */
    public static String stripImagePath(String path) {
        String s = nullToEmpty(path);
        String dir = imagesDir() + "/";
        return s.startsWith(dir) ? s.substring(dir.length()) : s;
    }

    // =========================================================================
    // Files
    // =========================================================================

    public static void copyFile(String from, String to) throws java.io.IOException {
        File dst = new File(to);
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dst)) {
            IOUtils.copy(in, out);
        }
    }

    /** Copies a file to a path, a content URI ("content://…") or a plain file path. */
    public static void copyFile(android.content.ContentResolver resolver, File file, String to) throws java.io.IOException {
        if (to.startsWith("content://")) {
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(android.net.Uri.parse(to))) {
                IOUtils.copy(in, out);
            }
        } else {
            copyFile(file.getAbsolutePath(), to);
        }
    }

    public static boolean copyAssetToExternal(AssetManager assets, String path) {
        return AppUtils.copyAssetToExternal(assets, path);
    }

    public static String[] mergeWithFileLines(String[] lines, String path) {
        return AppUtils.mergeWithFileLines(lines, path);
    }

    public static void writeLinesToFile(String[] lines, String path) {
        AppUtils.writeLinesToFile(lines, path);
    }

    // =========================================================================
    // Logs and messages
    // =========================================================================

    public static void reportError(String title, String message) {
        Log.w(TAG, title + ": " + message);
        UiThread.runOnUi(() -> {
            Activity activity = UiThread.currentActivity();
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
            }
        });
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, "" + e, e);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * A row of the logos table, with the columns that app.logos.LogoWriter writes: type, name,
     * two notes, document, amount, operator and sync flag; writeFileLog also puts it in the log.
     */
    public static void insertLog(Connection con, String type, String name, String note2, String note3,
                                 int idDoc, double amount, int sinc, boolean writeFileLog, String debug) {
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO logos SET tipo = ?, id_doc = ?, puntoventa = ?, "
                + "nombre = ?, observaci2 = ?, observaci3 = ?, operario = ?, fecha = CURRENT_TIMESTAMP(), importe = ?, "
                + "sinc = ?, app_version = ?")) {
            ps.setString(1, type);
            ps.setInt(2, idDoc);
            ps.setInt(3, app.migration.ParameterManager.getPuntoVentaId());
            ps.setString(4, nullToEmpty(name));
            ps.setString(5, nullToEmpty(note2));
            ps.setString(6, nullToEmpty(note3));
            ps.setString(7, DatabaseHelper.operatorId);
            ps.setDouble(8, amount);
            ps.setInt(9, sinc);
            ps.setString(10, AppInfo.name + " v" + AppInfo.version);
            ps.executeUpdate();
        } catch (SQLException e) {
            Log.e(TAG, "logos " + type + ": " + name, e);
        }
        if (writeFileLog) Log.i(TAG, type + " " + name + " " + nullToEmpty(note2) + " " + nullToEmpty(note3) + " " + nullToEmpty(debug));
    }

    public static void logLogos(String type, String description, String detail1, String detail2, Integer nParte,
                                double amount, int sinc, boolean writeFileLog, String debug) {
        insertLog(DatabaseHelper.getConnection(), type, description, detail1, detail2, nParte == null ? 0 : nParte,
                amount, sinc, writeFileLog, debug);
    }

    public static void logIncident(Connection con, String type, String description, String detail1, String detail2,
                                   int nParte, double amount, int sinc, boolean writeFileLog, String debug) {
        insertLog(con, type, description, detail1, detail2, nParte, amount, sinc, writeFileLog, debug);
    }

    public static String getAppInfo() {
        return nullToEmpty(AppInfo.name) + " " + nullToEmpty(AppInfo.version);
    }

    public static String getAppVersionTag() {
        return nullToEmpty(AppInfo.version);
    }

    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener yes) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("SI", yes).setNegativeButton("NO", null).show();
    }

    // =========================================================================
    // Screens: colours and layout
    // =========================================================================

    private static int color(String value) {
        String c = convertColorName(value);
        try {
            return c.startsWith("#") ? Color.parseColor(c) : Integer.parseInt(c);
        } catch (Exception e) {
            return DatabaseHelper.backgroundColor;
        }
    }

    /** Buttons get background and text colour, other text views the text colour; recursive goes into groups. */
    public static void applyColors(ViewGroup group, boolean recursive, int background, int text) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button) {
                v.setBackgroundColor(background);
                ((Button) v).setTextColor(text);
            } else if (v instanceof TextView) {
                ((TextView) v).setTextColor(text);
            } else if (recursive && v instanceof ViewGroup) {
                applyColors((ViewGroup) v, true, background, text);
            }
        }
    }

    public static void applyBackgroundAndTextColor(ViewGroup group, boolean recursive, int background, int text) {
        applyColors(group, recursive, background, text);
    }

    public static void applyDefaultColors(ViewGroup group, boolean recursive) {
        applyColors(group, recursive, DatabaseHelper.backgroundColor, DatabaseHelper.textColor);
    }

    /** Text views get the text colour and edit fields the field background. */
    public static void setViewColors(ViewGroup group, boolean recursive, int text, int fieldBackground) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof EditText) {
                v.setBackgroundColor(fieldBackground);
                ((EditText) v).setTextColor(text);
            } else if (v instanceof TextView && !(v instanceof Button)) {
                ((TextView) v).setTextColor(text);
            } else if (recursive && v instanceof ViewGroup) {
                setViewColors((ViewGroup) v, true, text, fieldBackground);
            }
        }
    }

    public static void styleViewsCustom(ViewGroup group, boolean recursive, int background, int text) {
        if (group == null) return;
        group.setBackgroundColor(background);
        setViewColors(group, recursive, text, background);
    }

    public static void styleRowCustom(ViewGroup row, boolean recursive, int background, int text) {
        styleViewsCustom(row, recursive, background, text);
    }

    public static void styleViews(ViewGroup group, boolean recursive) {
        styleViewsCustom(group, recursive, DatabaseHelper.listColor, DatabaseHelper.textColor);
    }

    public static void styleRow(ViewGroup row, boolean recursive) {
        styleViews(row, recursive);
    }

    public static void applyGroupStyle(ViewGroup group, boolean recursive) {
        styleViews(group, recursive);
    }

    public static void applyStyle(ViewGroup group, boolean recursive) {
        applyDefaultColors(group, recursive);
    }

    /** buttons: the colour goes to the buttons' background; else to the text of the other views. */
    public static void applyTextColor(ViewGroup group, boolean recursive, int color, boolean buttons) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button) {
                if (buttons) v.setBackgroundColor(color);
            } else if (v instanceof TextView) {
                if (!buttons) ((TextView) v).setTextColor(color);
            } else if (recursive && v instanceof ViewGroup) {
                applyTextColor((ViewGroup) v, true, color, buttons);
            }
        }
    }

    public static void applyTextColor(TextView view, String color) {
        setTextViewColor(view, color);
    }

    public static void setGroupEnabled(ViewGroup group, boolean enabled) {
        if (group == null) return;
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) setGroupEnabled((ViewGroup) v, enabled);
            else v.setEnabled(enabled);
        }
    }

    public static void setGroupEnabledColor(ViewGroup group, boolean enabled, int background) {
        setGroupEnabled(group, enabled);
        if (group != null) group.setBackgroundColor(background);
    }

    /** Views tagged "beta" show only in beta mode. */
    public static void applyBetaVisibility(ViewGroup group) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if ("beta".equals(v.getTag())) v.setVisibility(DatabaseHelper.betaMode ? View.VISIBLE : View.GONE);
            if (v instanceof ViewGroup) applyBetaVisibility((ViewGroup) v);
        }
    }

    /** Sizes the buttons of a bar: width (fixed or at least), height, text size in px and margins. */
    public static void applyButtonLayout(ViewGroup group, int width, int height, int textPx, boolean fixedWidth,
                                         int left, int top, int right, int bottom) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp != null) {
                    if (fixedWidth) lp.width = width;
                    lp.height = height;
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
                    }
                    v.setLayoutParams(lp);
                }
                if (!fixedWidth) ((Button) v).setMinWidth(width);
                ((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
            } else if (v instanceof ViewGroup) {
                applyButtonLayout((ViewGroup) v, width, height, textPx, fixedWidth, left, top, right, bottom);
            }
        }
    }

    public static void styleButton(Button button) {
        if (button == null) return;
        button.setBackgroundColor(ConstantTable.mainColor.getInteger());
        button.setTextColor(ConstantTable.mainTextColor.getInteger());
    }

    public static void applyButtonStyle(Button button) {
        styleButton(button);
    }

    public static void styleAllButtons(ViewGroup group) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button) styleButton((Button) v);
            else if (v instanceof ViewGroup) styleAllButtons((ViewGroup) v);
        }
    }

    public static void tintImageButton(ImageButton button) {
        if (button != null) button.setColorFilter(ConstantTable.mainTextColor.getInteger());
    }

    public static void styleView(View view, String color) {
        if (view != null) view.setBackgroundColor(color(color));
    }

    public static void applyViewStateText(ViewGroup view, String color) {
        styleView(view, color);
    }

    public static void setLayoutColor(LinearLayout layout, String color) {
        styleView(layout, color);
    }

    public static void setPanelColor(LinearLayout layout, String color) {
        styleView(layout, color);
    }

    public static void setLinearBackground(ViewGroup layout, int color) {
        if (layout != null) layout.setBackgroundColor(color);
    }

    public static void setTextViewColor(TextView view, String color) {
        if (view != null) view.setTextColor(color(color));
    }

    /** Background colour of a view; withChildren gives it to the groups inside too. */
    public static void setupView(View view, String color, boolean withChildren) {
        styleView(view, color);
        if (withChildren && view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i) instanceof ViewGroup) styleView(g.getChildAt(i), color);
            }
        }
    }

    public static void applyWindowBackground(Activity activity) {
        activity.getWindow().getDecorView().setBackgroundColor(DatabaseHelper.backgroundColor);
    }

    public static void applyActivityTheme(Activity activity) {
        applyWindowBackground(activity);
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) applyDefaultColors((ViewGroup) content, true);
    }

    public static void applyTheme(Activity activity) {
        applyActivityTheme(activity);
    }

    public static void applyCustomTheme(Activity activity) {
        if (DatabaseHelper.customColors) applyActivityTheme(activity);
    }

    public static void setBackgroundColor(Activity activity) {
        applyWindowBackground(activity);
    }

    public static void prepareActivity(Activity activity) {
        applyActivityTheme(activity);
    }

    /** The text of the first edit field of the views, or "". */
    public static String getInputText(View[] views) {
        if (views != null) for (View v : views) if (v instanceof EditText) return ((EditText) v).getText().toString();
        return "";
    }

    public static void setInputText(String text, View[] views) {
        if (views != null) for (View v : views) if (v instanceof EditText) ((EditText) v).setText(text);
    }

    /** A button that opens a menu of options {label, value}; the chosen value goes to the field. */
    public static void setupPopupMenu(Context context, Button button, final TextView field, final String[][] options) {
        button.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(context, v);
            for (int i = 0; i < options.length; i++) menu.getMenu().add(0, i, i, options[i][0]);
            menu.setOnMenuItemClickListener(item -> {
                field.setText(options[item.getItemId()][1]);
                return true;
            });
            menu.show();
        });
    }

    public static void setupDropdown(Context context, Button button, TextView field, String[][] options) {
        setupPopupMenu(context, button, field, options);
    }

    /** A spinner of colour names that writes the chosen colour into the field. */
    public static void setupColorSpinner(Context context, Spinner spinner, final EditText field) {
        final String[] names = {"", "ROJO", "VERDE", "AZUL", "AMARILLO", "NEGRO", "BLANCO", "GRIS", "NARANJA", "ROSA", "MORADO"};
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names));
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) field.setText("" + Color.parseColor(convertColorName(names[position])));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
    }

    /** The highest kitchen order (norden2) among the lines, 0 when none. */
    public static int maxValue(List<app.model.AccountLine> lines) {
        int max = 0;
        for (app.model.AccountLine l : lines) max = Math.max(max, l.norden2);
        return max;
    }
}
