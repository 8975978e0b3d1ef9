package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.io.IOUtils;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.template.PdfRenderer;
import org.x3y.ainformes.template.Template;

import app.config.AppInfo;
import app.core.UiThread;
import app.log.ErrorLog;
import app.migration.ParameterManager;
import app.model.ConstantTable;
import app.migration.ThemeApplier;
import app.ui.AlertDialogUtils;
import app.ui.ViewUtils;
import app.util.ColorUtils;
import render.RenderContext;

/**
 * Helpers that the screens share: the report printing of the closings and the line reports, the
 * text output of a report to a file (Database.printToFile) or to HTML (Database.htmlOutput),
 * templates, logs, dialogs and the styling of views.
 *
 * Printing goes through {@link PrinterHelper}: the escape codes of the current printer are copied
 * into the fields below by {@link #selectPrinter(boolean)} / {@link #printerUnavailable(boolean)},
 * and the job is built in PrinterHelper's buffer ({@link #buffer} writes into it).
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    // =========================================================================
    // Print job state
    // =========================================================================

    /** Escape codes of the current printer (decimal bytes, "27,64"), copied when it is selected. */
    public static String currentPrinter = "", resetCommand = "", resetPrinterCode = "";
    public static String codePageCommand = "", fontCommand = "";
    public static String alignCenterCode = "", PRINTER_TYPE = "";
    public static String alignLeftCode = "", alignCommand = "", LEFT_ALIGN_COMMAND = "", printBuffer = "";
    public static String alignRightCode = "";
    public static String emphasisOnCode = "", PRINTER_EMPHASIS_ON_COMMAND = "";
    public static String emphasisOffCode = "", PRINTER_EMPHASIS_OFF_COMMAND = "";
    public static String escapeCode3 = "";

    /** Alignment that printLine gives the text itself: "CENTRO", "DERECHA", "IZQUIERDA" or "". */
    public static String alignment = "";
    public static String horizAlign = "";
    /** Characters a line of the current printer holds. */
    public static int lineWidth = 42;
    public static boolean printEnabled = true;
    /** Printer width over the 42 columns the text templates are drawn for (1 = unchanged). */
    public static double escala = 1.0;
    /** The print job being built: what is written here goes to PrinterHelper's buffer. */
    public static final OutputStream buffer = new OutputStream() {
        @Override
        public void write(int b) {
            PrinterHelper.append(new byte[]{(byte) b});
        }

        @Override
        public void write(byte[] b, int off, int len) {
            byte[] part = new byte[len];
            System.arraycopy(b, off, part, 0, len);
            PrinterHelper.append(part);
        }
    };
    public static final PrinterHelper.LinePrinter linePrinter = PrinterHelper.linePrinter;
    /** Connection to a built-in printer (printer types 10 and 11). */
    public static PrintContext printContext;
    /** Tax breakdown of the last {@link #loadInvoiceTotals(String)}. */
    public static ResultSet resultSet;
    /** Side margin, in px, of the panels that sit beside the table map. */
    public static int groupIndex = 4;
    /** Set as the options screen closes, until the sales screen has reloaded what it changes. */
    public static boolean inOptions;
    /** Path of the last report template printed. */
    public static String lastTemplatePath = "";

    /** Report text written while Database.printToFile is set. */
    private static Writer outputWriter;

    private static void copyPrinterCodes() {
        currentPrinter = resetCommand = resetPrinterCode = PrinterHelper.initCommand;
        codePageCommand = fontCommand = PrinterHelper.codePageCommand;
        alignCenterCode = PRINTER_TYPE = PrinterHelper.alignCenterCode;
        alignLeftCode = alignCommand = LEFT_ALIGN_COMMAND = printBuffer = PrinterHelper.alignLeftCode;
        alignRightCode = PrinterHelper.escCodes.containsKey("ALINEACIONDERECHA")
                ? nullToEmpty(PrinterHelper.escCodes.get("ALINEACIONDERECHA")) : "";
        emphasisOnCode = PRINTER_EMPHASIS_ON_COMMAND = PrinterHelper.boldOnCommand;
        emphasisOffCode = PRINTER_EMPHASIS_OFF_COMMAND = PrinterHelper.boldOffCommand;
        escapeCode3 = PrinterHelper.escapeCode3;
        lineWidth = PrinterHelper.lineWidth;
        escala = lineWidth / 42.0;
        alignment = horizAlign = "";
    }

    /**
     * Starts a job on the main printer and loads its codes. True when there is no printer to print
     * on; warn tells the user. A report written to a file needs no printer.
     */
    public static boolean printerUnavailable(boolean warn) {
        boolean unavailable = PrinterHelper.printerUnavailable(warn && !Database.printToFile);
        copyPrinterCodes();
        return unavailable && !Database.printToFile;
    }

    public static boolean selectPrinter(boolean warn) {
        return printerUnavailable(warn);
    }

    public static boolean selectListPrinter(boolean warn) {
        return printerUnavailable(warn);
    }

    public static void printerError(int printerNumber, String message) {
        ErrorLog.error(message + " (impresora " + printerNumber + ")");
        reportError("ERROR", message);
    }

    /** Resets the printer and selects its code page; withLogo prints the stored logo first. */
    public static void startPrint(boolean withLogo) {
        sendCommand(resetCommand);
        sendCommand(codePageCommand);
        if (withLogo) sendCommand(PrinterHelper.escCodes.get("IMPRIMIRLOGO"));
        sendCommand(alignCommand);
    }

    /** Sends escape codes to the job; nothing when the report goes to a file. */
    public static void sendCommand(String codes) {
        if (!Database.printToFile && !Database.htmlOutput) PrinterHelper.sendCode(codes);
    }

    public static void lookupValue(String codes) {
        sendCommand(codes);
    }

    public static void sendPrinterCode(String codes) {
        sendCommand(codes);
    }

    public static void clearMatrix(String codes) {
        sendCommand(codes);
    }

    public static String[][] clearMatrix(String[][] rows) {
        return PrinterHelper.clearMatrix(rows);
    }

    public static String[][] clearTable(String[][] rows) {
        return PrinterHelper.clearMatrix(rows);
    }

    /** Selects the font that the printer's preset gives a section (XNOMBRE, XDETALLE...). */
    public static void logWithDefaultTag(String section) {
        if (!Database.printToFile && !Database.htmlOutput) PrinterHelper.setSection(section);
    }

    /** One line of a report, to the printer or to the report file. */
    public static void printLine(String align, String text) {
        if (Database.printToFile) {
            writeOutputLine(PrinterHelper.alignText(align, nullToEmpty(text), lineWidth));
        } else {
            PrinterHelper.printLine(align, text);
        }
    }

    public static void append(OutputStream out, String text) {
        try {
            out.write(nullToEmpty(text).getBytes(PrinterHelper.CHARSET));
        } catch (IOException e) {
            ErrorLog.error("Error escribiendo en el trabajo de impresion", e);
        }
    }

    /** Company name and address at the top of a report. */
    public static void resetCentroAndDomicilio() {
        if (Database.printToFile) {
            Map<String, String> company = PrinterHelper.loadCompanyInfo();
            for (String key : new String[]{"nombre", "domicilio", "localidad", "nif", "telefono"}) {
                if (!nullToEmpty(company.get(key)).isEmpty()) printLine("CENTRO", company.get(key));
            }
        } else {
            PrinterHelper.printHeader();
        }
    }

    public static void feedPaper(String printerType) {
        if (!Database.printToFile) PrinterHelper.feedPaper(printerType);
    }

    /** Feeds and cuts the paper and sends the job; a report file just ends the report. */
    public static void cutPaper(String printerType) {
        if (Database.printToFile) return;
        PrinterHelper.feedPaper(printerType);
        PrinterHelper.cutPaper(printerType);
    }

    /** Ends a line report: feeds, cuts and sends the job. */
    public static void sendPrintCommand(String printerType) {
        if (Database.printToFile) return;
        PrinterHelper.finishPrint(printerType);
    }

    /** Sends what is left of the job. */
    public static void sendPrinterCommand(String printerType) {
        if (!Database.printToFile) PrinterHelper.print(printerType);
    }

    public static void closePrinter(String printerType) {
        sendPrinterCommand(printerType);
    }

    /** Sends the job built by a text template; with printToFile its text goes to the report file. */
    public static void printBuffer(String printerType) {
        if (Database.printToFile) {
            for (String line : takeBufferText().split("\n", -1)) writeOutputLine(line);
        } else {
            PrinterHelper.print(printerType);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // =========================================================================
    // Report output to a file (closing reports sent by mail, reports shown as HTML)
    // =========================================================================

    private static File outputFile() {
        return new File(Environment.getExternalStorageDirectory(), nullToEmpty(Database.outputFile));
    }

    private static void writeOutputLine(String line) {
        try {
            if (outputWriter == null) {
                File f = outputFile();
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                outputWriter = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8);
            }
            outputWriter.write("<span style=\"white-space:pre-wrap;font-family:monospace;\">" + escapeHtml(line)
                    + "</span><br>\n");
        } catch (IOException e) {
            ErrorLog.error("Error escribiendo " + Database.outputFile, e);
        }
    }

    /** Closes the report file and goes back to printing. */
    public static void closeOutputFile() {
        if (outputWriter != null) {
            try {
                outputWriter.close();
            } catch (IOException e) {
                ErrorLog.error("Error cerrando " + Database.outputFile, e);
            }
            outputWriter = null;
        }
        Database.printToFile = false;
    }

    /** Writes the text of the job as an HTML page to the output file and ends HTML output. */
    public static void finishHtmlOutput() {
        String text = takeBufferText();
        File f = outputFile();
        try {
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            Files.write(f.toPath(), ("<html><head><meta charset=\"utf-8\"></head><body><pre>" + escapeHtml(text)
                    + "</pre></body></html>").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorLog.error("Error escribiendo " + f, e);
        }
        Database.htmlOutput = false;
    }

    /** The text of the job, without its ESC/POS commands; the job is emptied. */
    static String takeBufferText() {
        byte[] data;
        synchronized (PrinterHelper.class) {
            data = PrinterHelper.buffer.toByteArray();
            PrinterHelper.buffer = new ByteArrayOutputStream();
        }
        return stripEscapeCodes(data);
    }

    /** Drops ESC, GS and FS commands with their parameters, and other control bytes but new lines. */
    static String stripEscapeCodes(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            if (b == 27 || b == 29 || b == 28) {
                int cmd = i + 1 < data.length ? data[i + 1] & 0xff : 0;
                int params = 1;
                if (b == 27 && (cmd == '@' || cmd == 'i' || cmd == 'm')) params = 0;
                else if (b == 27 && cmd == 'p') params = 3;
                else if ((b == 27 && cmd == 'B') || b == 28) params = 2;
                else if (b == 29 && cmd == 'V') params = i + 2 < data.length && (data[i + 2] & 0xff) >= 65 ? 2 : 1;
                i += 1 + params;
            } else if (b == '\n' || b >= 32) {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), PrinterHelper.CHARSET);
    }

    private static String escapeHtml(String s) {
        return nullToEmpty(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // =========================================================================
    // Text, numbers and lists
    // =========================================================================

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String nullToZero(String s) {
        return PrinterHelper.nullToZero(s);
    }

    public static String nullOrEmptyToZero(String s) {
        return PrinterHelper.nullOrEmptyToZero(s);
    }

    /** Text of a number field: "" and null read as "0". */
    public static String emptyToZero(String s) {
        return s == null || s.trim().isEmpty() ? "0" : s;
    }

    /** Whether the comma separated list holds the value. */
    public static boolean csvContains(String csv, String value) {
        return PrinterHelper.csvContains(csv, value);
    }

    public static boolean inList(String csv, String value) {
        return csvContains(csv, value);
    }

    public static boolean contains(String csv, String value) {
        return csvContains(csv, value);
    }

    /** Whether one of the names equals the value, letter case and spaces aside. */
    public static boolean containsString(String[] values, String value) {
        if (values == null) return false;
        for (String v : values) {
            if (v != null && v.trim().equalsIgnoreCase(nullToEmpty(value).trim())) return true;
        }
        return false;
    }

    public static double roundToDecimals(double value, int decimals) {
        return PrinterHelper.roundToDecimals(value, decimals);
    }

    public static String removeLastChar(String s) {
        return PrinterHelper.removeLastChar(s);
    }

    public static String convertColorName(String color) {
        return PrinterHelper.convertColorName(color);
    }

    /**
     * Coins and notes counted in a drawer, as the closings store them: "value:count" pairs, the
     * value in cents, separated by ";" (e.g. "50:3;500:2"). Null or "" gives an empty map.
     */
    public static Map<Integer, Long> parseDenominaciones(String text) {
        Map<Integer, Long> map = new TreeMap<>();
        for (String pair : nullToEmpty(text).split(";")) {
            String[] kv = pair.split(":");
            if (kv.length != 2) continue;
            try {
                map.put(Integer.parseInt(kv[0].trim()), Long.parseLong(kv[1].trim()));
            } catch (NumberFormatException e) {
                ErrorLog.warn("Denominacion no valida: " + pair);
            }
        }
        return map;
    }

    public static String denominacionesToString(Map<Integer, Long> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<Integer, Long> e : new TreeMap<>(map).entrySet()) {
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append(';');
                sb.append(e.getKey()).append(':').append(e.getValue());
            }
        }
        return sb.toString();
    }

    /** A colour resource of the app. */
    public static int getColorValue(int colorRes) {
        return UiThread.getContext().getResources().getColor(colorRes);
    }

    /** The colour with its red, green and blue scaled by factor (0.95 darkens it a little). */
    public static int scaleColor(int color, float factor) {
        return Color.argb(Color.alpha(color), Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)), Math.min(255, Math.round(Color.blue(color) * factor)));
    }

    // =========================================================================
    // Files and templates
    // =========================================================================

    private static File fieldsFile(String path) {
        File f = appFile(path);
        return f.getName().endsWith(".xml") ? new File(f.getPath() + ".campos") : f;
    }

    /** A path as given when absolute, else under the app's folder (tpv/ on the external storage). */
    private static File appFile(String path) {
        String p = nullToEmpty(path);
        return p.startsWith("/") ? new File(p) : new File(nullToEmpty(AppInfo.baseDir), p);
    }

    public static void copyFile(String from, String to) throws IOException {
        PrinterHelper.copyFile(from, to);
    }

    /** Copies a file to a path or to a content URI of the resolver. */
    public static void copyFileTo(android.content.ContentResolver resolver, File file, String to) throws IOException {
        PrinterHelper.copyFile(resolver, file, to);
    }

    /**
     * Extracts the asset behind a file of the app's folder (tpv/informes/x.xml comes from the asset
     * informes/x.xml). False when there is no such asset.
     */
    public static boolean copyAssetToExternal(AssetManager assets, String path) {
        File dst = appFile(path);
        String base = new File(nullToEmpty(AppInfo.baseDir)).getAbsolutePath() + "/";
        String asset = dst.getAbsolutePath().startsWith(base) ? dst.getAbsolutePath().substring(base.length()) : path;
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        try (InputStream in = assets.open(asset); OutputStream out = new FileOutputStream(dst)) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "asset " + asset + ": " + e);
            return false;
        }
    }

    /**
     * The field names of a template are kept one a line beside it (x.xml's in x.xml.campos), so that
     * the template itself stays whole: the lines given followed by those of that file that they lack.
     */
    public static String[] mergeWithFileLines(String[] lines, String path) {
        List<String> out = new ArrayList<>(java.util.Arrays.asList(lines));
        File f = fieldsFile(path);
        try {
            if (f.isFile()) {
                for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) if (!out.contains(l)) out.add(l);
            }
        } catch (IOException e) {
            ErrorLog.error("Error leyendo " + f, e);
        }
        return out.toArray(new String[0]);
    }

    public static void writeLinesToFile(String[] lines, String path) {
        File f = fieldsFile(path);
        try {
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            Files.write(f.toPath(), java.util.Arrays.asList(lines), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ErrorLog.error("Error escribiendo " + f, e);
        }
    }

    public static String resolveImagePath(String image) {
        return PrinterHelper.resolveImagePath(image);
    }

    public static String stripImagePath(String path) {
        return PrinterHelper.stripImagePath(path);
    }

    /**
     * A template or report file of folder dir (plantillas, informes) of the app: version/name
     * first, then name, then the bundled asset dir/name. "" when none has it, "ERROR: ..." when it
     * can't be read.
     */
    public static String loadTemplate(String dir, String name, int version) {
        try {
            File folder = appFile(dir);
            File f = new File(new File(folder, "" + version), name);
            if (version == 0 || !f.isFile()) f = new File(folder, name);
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            Context ctx = UiThread.getContext();
            if (ctx == null) return "";
            try (InputStream in = ctx.getAssets().open(dir + "/" + name)) {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            } catch (IOException notBundled) {
                return "";
            }
        } catch (Exception e) {
            ErrorLog.error("Error leyendo la plantilla " + dir + "/" + name, e);
            return "ERROR: " + e;
        }
    }

    public static String readTemplate(String name, int version) {
        return loadTemplate("plantillas", name, version);
    }

    public static void rememberPrinter(String templatePath) {
        lastTemplatePath = nullToEmpty(templatePath);
    }

    /** Renders template type of folder dir (a name without .xml) as a PDF file; false on failure. */
    public static boolean printTemplateToPdf(String dir, String type, Map<String, Object> data, String path) {
        String xml = loadTemplate(dir, type + ".xml", 0);
        if (xml.isEmpty() || xml.startsWith("ERROR")) {
            reportError("AVISO", "No existe la plantilla " + type);
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            Template template = Template.fromXmlContents(xml);
            template.renderAsPdf(new PdfRenderer(out), new IdentifierScopeImpl(HashWrapperFactory.create(data)),
                    new RenderContext(), false, false, false, false);
            return true;
        } catch (Exception e) {
            ErrorLog.error("Error generando el PDF " + path, e);
            reportError("ERROR", "No se ha podido generar el PDF: " + e);
            return false;
        }
    }

    /**
     * Joins the pages of the PDF files (as the templates' PDF renderer writes them: one content
     * stream a page, Courier fonts) into one file; false on failure.
     */
    public static boolean mergePdfs(List<File> files, File target) {
        try {
            List<String> pages = new ArrayList<>();
            java.util.regex.Pattern stream = java.util.regex.Pattern.compile("<< /Length \\d+ >>\nstream\n(.*?)endstream",
                    java.util.regex.Pattern.DOTALL);
            for (File f : files) {
                java.util.regex.Matcher m = stream.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find()) pages.add(m.group(1));
            }
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<String> objects = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages.size(); i++) kids.append(5 + 2 * i).append(" 0 R ");
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier-Bold /Encoding /WinAnsiEncoding >>");
            for (int i = 0; i < pages.size(); i++) {
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents "
                        + (6 + 2 * i) + " 0 R >>");
                objects.add("<< /Length " + pages.get(i).getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + pages.get(i) + "endstream");
            }
            pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objects.size(); i++) {
                xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.size()));
                pdf.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            int start = pdf.size();
            xref.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
            pdf.write(xref.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            Files.write(target.toPath(), pdf.toByteArray());
            return true;
        } catch (IOException e) {
            ErrorLog.error("Error uniendo los PDF en " + target, e);
            reportError("ERROR", "No se han podido unir los PDF: " + e);
            return false;
        }
    }

    /** Shows a PDF with the viewer of the device. */
    public static void openPdf(File pdf) {
        Context ctx = UiThread.currentContext();
        if (ctx == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(intent);
        } catch (Exception e) {
            reportError("AVISO", "No se puede abrir el PDF " + pdf + ": " + e);
        }
    }

    // =========================================================================
    // Logs and messages
    // =========================================================================

    public static void reportError(String title, String message) {
        Log.w(TAG, title + ": " + message);
        AlertDialogUtils.showTitledMessageNoContext(title, message);
    }

    public static void alert(String title, String message) {
        reportError(title, message);
    }

    public static void showMessage(String title, String message) {
        reportError(title, message);
    }

    public static void showAlert(String title, String message) {
        reportError(title, message);
    }

    /** A question with Yes (and No when allowNo); each answer runs its action, if any. */
    public static void showDialog(Context context, String message, boolean allowNo, Runnable yes, Runnable no) {
        AlertDialogUtils.showYesNoDialog(context, message, allowNo, yes, no);
    }

    public static void logException(String tag, Throwable e) {
        ErrorLog.error(tag, e);
    }

    public static void logError(String tag, String message) {
        ErrorLog.error(tag + ": " + message);
    }

    public static void logError(String tag, Throwable e) {
        ErrorLog.error(tag, e);
    }

    public static void logMessage(String message, String detail) {
        ErrorLog.info(message + " " + nullToEmpty(detail));
    }

    /**
     * A row of the logos table (the log of actions: drawer openings, accounts, closings...), as
     * app.logos.LogoWriter writes it, and a logos_debug row when debug has text; writeFileLog puts
     * it in the file log too. Returns the id of the row, 0 when it can't be written.
     */
    public static int insertLog(Connection con, String type, String name, String note2, String note3, int idDoc,
                                double amount, int sinc, boolean writeFileLog, String debug) {
        int id = 0;
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO logos SET tipo = ?, id_doc = ?, puntoventa = ?, "
                + "nombre = ?, observaci2 = ?, observaci3 = ?, operario = ?, id_puesto = ?, fecha = CURRENT_TIMESTAMP(), "
                + "importe = ?, sinc = ?, app_version = ?, clave_paso = ?", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, type);
            ps.setInt(2, idDoc);
            ps.setInt(3, ParameterManager.getPuntoVentaId());
            ps.setString(4, nullToEmpty(name));
            ps.setString(5, nullToEmpty(note2));
            ps.setString(6, nullToEmpty(note3));
            ps.setString(7, nullToEmpty(DatabaseHelper.operatorId));
            ps.setInt(8, ParameterManager.getPuestoId());
            ps.setDouble(9, amount);
            ps.setInt(10, sinc);
            ps.setString(11, AppInfo.name + " v" + AppInfo.version);
            ps.setString(12, nullToEmpty(Tpvand2Application.getClavePaso()));
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                if (keys.next()) id = keys.getInt(1);
            }
            if (!nullToEmpty(debug).isEmpty()) {
                try (PreparedStatement dbg = con.prepareStatement(
                        "INSERT INTO logos_debug SET logos_id = ?, fecha = CURRENT_TIMESTAMP(), debug = ?")) {
                    dbg.setInt(1, id);
                    dbg.setString(2, debug);
                    dbg.executeUpdate();
                }
            }
        } catch (SQLException e) {
            ErrorLog.error("Error escribiendo en logos", e);
            return id;
        }
        if (writeFileLog) {
            ErrorLog.info(type + ", Operario:" + DatabaseHelper.operatorId + ", " + name + ", " + nullToEmpty(note2)
                    + ", " + nullToEmpty(note3) + ", " + nullToEmpty(debug));
        }
        return id;
    }

    public static int logLogos(String type, String name, String note2, String note3, Integer idDoc, double amount,
                               int sinc, boolean writeFileLog, String debug) {
        return insertLog(DatabaseHelper.getConnection(), type, name, note2, note3, idDoc == null ? 0 : idDoc, amount,
                sinc, writeFileLog, debug);
    }

    public static void logEvent(String type, String name, String note2, String note3, int idDoc, double amount,
                                int sinc, boolean writeFileLog, String debug) {
        logLogos(type, name, note2, note3, idDoc, amount, sinc, writeFileLog, debug);
    }

    public static void registerEvent(String type, String name, String note2, String note3, int idDoc, double amount,
                                     int sinc, boolean writeFileLog, String debug) {
        logLogos(type, name, note2, note3, idDoc, amount, sinc, writeFileLog, debug);
    }

    /**
     * Sends an HTML mail with the SMTP settings of this station (puestos: SMTP_SERVER, SMTP_PORT,
     * SMTP_USER, SMTP_PASS, SMTP_TIPO "SSL" or "TLS", MAILDESDE), on a background thread; the
     * files given go as attachments.
     */
    public static void sendMail(final String to, final String subject, final String html, final List<File> attachments) {
        final Map<String, String> smtp = new HashMap<>();
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("SELECT * FROM puestos WHERE ID = ?")) {
            ps.setInt(1, ParameterManager.getPuestoId());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    for (String c : new String[]{"SMTP_SERVER", "SMTP_PORT", "SMTP_USER", "SMTP_PASS", "SMTP_TIPO", "MAILDESDE"}) {
                        smtp.put(c, nullToEmpty(rs.getString(c)).trim());
                    }
                }
            }
        } catch (SQLException e) {
            ErrorLog.error("Error leyendo la configuracion de correo", e);
            return;
        }
        if (nullToEmpty(smtp.get("SMTP_SERVER")).isEmpty() || nullToEmpty(to).trim().isEmpty()) {
            reportError("AVISO", "No hay servidor de correo o destinatario configurado");
            return;
        }
        new Thread(() -> {
            try {
                java.util.Properties props = new java.util.Properties();
                String port = smtp.get("SMTP_PORT").isEmpty() ? "25" : smtp.get("SMTP_PORT");
                props.put("mail.smtp.host", smtp.get("SMTP_SERVER"));
                props.put("mail.smtp.port", port);
                props.put("mail.smtp.auth", "" + !smtp.get("SMTP_USER").isEmpty());
                if ("SSL".equalsIgnoreCase(smtp.get("SMTP_TIPO"))) props.put("mail.smtp.ssl.enable", "true");
                if ("TLS".equalsIgnoreCase(smtp.get("SMTP_TIPO"))) props.put("mail.smtp.starttls.enable", "true");
                javax.mail.Session session = javax.mail.Session.getInstance(props, new javax.mail.Authenticator() {
                    @Override
                    protected javax.mail.PasswordAuthentication getPasswordAuthentication() {
                        return new javax.mail.PasswordAuthentication(smtp.get("SMTP_USER"), smtp.get("SMTP_PASS"));
                    }
                });
                javax.mail.internet.MimeMessage msg = new javax.mail.internet.MimeMessage(session);
                String from = smtp.get("MAILDESDE").isEmpty() ? smtp.get("SMTP_USER") : smtp.get("MAILDESDE");
                msg.setFrom(new javax.mail.internet.InternetAddress(from));
                msg.setRecipients(javax.mail.Message.RecipientType.TO, javax.mail.internet.InternetAddress.parse(to));
                msg.setSubject(subject, "UTF-8");
                javax.mail.internet.MimeMultipart body = new javax.mail.internet.MimeMultipart();
                javax.mail.internet.MimeBodyPart text = new javax.mail.internet.MimeBodyPart();
                text.setContent(nullToEmpty(html), "text/html; charset=utf-8");
                body.addBodyPart(text);
                if (attachments != null) {
                    for (File f : attachments) {
                        javax.mail.internet.MimeBodyPart part = new javax.mail.internet.MimeBodyPart();
                        part.attachFile(f);
                        body.addBodyPart(part);
                    }
                }
                msg.setContent(body);
                javax.mail.Transport.send(msg);
            } catch (Exception e) {
                ErrorLog.error("Error enviando el correo a " + to, e);
                reportError("ERROR", "No se ha podido enviar el correo: " + e.getMessage());
            }
        }).start();
    }

    // =========================================================================
    // Application and screens
    // =========================================================================

    /** Starts the app again on its launcher screen (the serial number check), closing this one. */
    public static void restartToSerialActivity(Activity activity) {
        Intent intent = new Intent(activity, numserie.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }

    /** Forgets the settings kept on this device (all of its shared preferences). */
    public static void clearLocalData() {
        Context ctx = UiThread.getContext();
        File dir = new File(ctx.getApplicationInfo().dataDir, "shared_prefs");
        String[] names = dir.list();
        if (names == null) return;
        for (String name : names) {
            if (name.endsWith(".xml")) {
                ctx.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    /** Asks for the storage permissions the app's folder needs, when missing and ask is set. */
    public static void checkPermission(Activity activity, boolean ask) {
        String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p : perms) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                if (ask) activity.requestPermissions(perms, 1);
                return;
            }
        }
    }

    /** Window of a full screen of the app: kept on and with the keyboard over the content. */
    public static void configureWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void setupActivity(Activity activity) {
        UiThread.attach(activity);
        configureWindow(activity);
    }

    public static void setInOptions(boolean value) {
        inOptions = value;
    }

    /** Extracts to the app's folder the bundled templates and reports that it lacks. */
    public static void loadExtras() {
        Context ctx = UiThread.getContext();
        for (String dir : new String[]{"plantillas", "informes"}) {
            try {
                String[] names = ctx.getAssets().list(dir);
                if (names == null) continue;
                for (String name : names) {
                    if (!appFile(dir + "/" + name).exists()) copyAssetToExternal(ctx.getAssets(), dir + "/" + name);
                }
            } catch (IOException e) {
                ErrorLog.error("Error extrayendo " + dir, e);
            }
        }
    }

    /** The names of the payment concepts (concpagos), for the cash in and out screens. */
    public static String[] fetchRemoteStrings() {
        List<String> names = new ArrayList<>();
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT NOMBRE FROM concpagos ORDER BY NOMBRE")) {
            while (rs.next()) names.add(nullToEmpty(rs.getString(1)));
        } catch (SQLException e) {
            ErrorLog.error("Error leyendo concpagos", e);
        }
        return names.toArray(new String[0]);
    }

    // =========================================================================
    // Styling of screens
    // =========================================================================

    public static void applyWindowBackground(Activity activity) {
        PrinterHelper.applyWindowBackground(activity);
    }

    /** The theme of the app on every view of the screen. */
    public static void applyActivityTheme(Activity activity) {
        ThemeApplier.styleActivity(activity);
    }

    /** The theme of the app on a view and the views inside it. */
    public static void applyViewDisabled(View view) {
        if (view != null) ThemeApplier.styleView(view);
    }

    public static void setGroupEnabled(ViewGroup group, boolean enabled) {
        PrinterHelper.setGroupEnabled(group, enabled);
    }

    public static void setEditableRecursive(ViewGroup group, boolean enabled) {
        PrinterHelper.setGroupEnabled(group, enabled);
    }

    public static void layoutDisableRecursive(ViewGroup group, boolean enabled) {
        PrinterHelper.setGroupEnabled(group, enabled);
    }

    public static void setGroupEnabledColor(ViewGroup group, boolean enabled, int background) {
        PrinterHelper.setGroupEnabledColor(group, enabled, background);
    }

    public static void applyBetaVisibility(ViewGroup group) {
        PrinterHelper.applyBetaVisibility(group);
    }

    /** Sizes the buttons of a bar: width, height, text size in px, fixed width and margins. */
    public static void applyButtonLayout(ViewGroup group, int width, int height, int textPx, boolean fixedWidth,
                                         int left, int top, int right, int bottom) {
        PrinterHelper.applyButtonLayout(group, width, height, textPx, fixedWidth, left, top, right, bottom);
    }

    public static void sizeButtons(ViewGroup group, int width, int height, int textPx, boolean fixedWidth,
                                   int left, int top, int right, int bottom) {
        applyButtonLayout(group, width, height, textPx, fixedWidth, left, top, right, bottom);
    }

    /** Buttons get background and text colour, other text views the text colour. */
    public static void applyBackgroundAndTextColor(ViewGroup group, boolean recursive, int background, int text) {
        PrinterHelper.applyBackgroundAndTextColor(group, recursive, background, text);
    }

    public static void applyDesignColors(ViewGroup group, boolean recursive, int background, int text) {
        PrinterHelper.applyColors(group, recursive, background, text);
    }

    /** buttons: the colour goes to the buttons' background; else to the text of the other views. */
    public static void applyTextColor(ViewGroup group, boolean recursive, int color, boolean buttons) {
        PrinterHelper.applyTextColor(group, recursive, color, buttons);
    }

    public static void applyColors(ViewGroup group, boolean recursive, int color, boolean buttons) {
        applyTextColor(group, recursive, color, buttons);
    }

    public static void applyTheme(ViewGroup group, boolean recursive, int color, boolean buttons) {
        applyTextColor(group, recursive, color, buttons);
    }

    /** The background colour of the buttons of the group. */
    public static void setButtonStyles(ViewGroup group, int color, boolean recursive) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button) v.setBackgroundColor(color);
            else if (recursive && v instanceof ViewGroup) setButtonStyles((ViewGroup) v, color, true);
        }
    }

    public static void setViewColors(ViewGroup group, boolean recursive, int text, int fieldBackground) {
        PrinterHelper.setViewColors(group, recursive, text, fieldBackground);
    }

    public static void applyGroupStyle(ViewGroup group, boolean recursive) {
        PrinterHelper.applyGroupStyle(group, recursive);
    }

    /** Background colour of a view, the colour given as text ("-16777216" or "#RRGGBB"). */
    public static void styleView(View view, String color) {
        PrinterHelper.styleView(view, color);
    }

    public static void styleTitle(TextView view, String color) {
        styleView(view, color);
    }

    public static void styleBottomBar(LinearLayout layout, String color) {
        styleView(layout, color);
    }

    public static void styleLayout(LinearLayout layout, String color) {
        styleView(layout, color);
    }

    public static void applyViewStateText(ViewGroup view, String color) {
        PrinterHelper.applyViewStateText(view, color);
    }

    public static void setupView(View view, String color, boolean withChildren) {
        PrinterHelper.setupView(view, color, withChildren);
    }

    public static void setLinearBackground(LinearLayout layout, int color) {
        PrinterHelper.setLinearBackground(layout, color);
    }

    public static void setLayoutBackground(LinearLayout layout, int color) {
        setLinearBackground(layout, color);
    }

    /** A border of the colour, a little darker, around a view filled with it. */
    public static void applyColoredBorder(View view, String color) {
        if (view == null) return;
        int c;
        try {
            String t = convertColorName(color).trim();
            c = t.startsWith("#") ? Color.parseColor(t) : Integer.parseInt(t);
        } catch (IllegalArgumentException e) {
            c = DatabaseHelper.backgroundColor;
        }
        GradientDrawable border = new GradientDrawable();
        border.setColor(c);
        border.setStroke(2, ColorUtils.darken(c, 0.2f));
        view.setBackgroundDrawable(border);
    }

    public static void styleButton(Button button) {
        PrinterHelper.styleButton(button);
    }

    public static void applyButtonStyle(Button button) {
        PrinterHelper.applyButtonStyle(button);
    }

    /** A button that stands out: the secondary colour of the theme. */
    public static void styleHighlightedButton(Button button) {
        if (button == null) return;
        button.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        button.setTextColor(ConstantTable.secondaryTextColor.getInteger());
    }

    public static void tintImageButton(ImageButton button) {
        PrinterHelper.tintImageButton(button);
    }

    /** A text button with an icon: text and icon in the text colour of the theme. */
    public static void tintImageButton(Button button) {
        if (button == null) return;
        int color = ConstantTable.mainTextColor.getInteger();
        button.setTextColor(color);
        for (android.graphics.drawable.Drawable d : button.getCompoundDrawables()) {
            if (d != null) d.mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /** Tints the background of a button with the colour. */
    public static void tintButton(View button, int color) {
        if (button == null) return;
        if (button.getBackground() != null) {
            button.getBackground().mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            button.setBackgroundColor(color);
        }
    }

    public static void setViewVisibility(View button, int color) {
        tintButton(button, color);
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view != null) ViewUtils.setMargins(view, left, top, right, bottom);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        setViewMargins(view, left, top, right, bottom);
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) view.setPadding(left, top, right, bottom);
    }

    /** The sans-serif font, keeping each text's style, on every text view under the view. */
    public static void applyFontRecursively(Context context, View view) {
        forEachView(view, v -> {
            if (v instanceof TextView) {
                Typeface old = ((TextView) v).getTypeface();
                ((TextView) v).setTypeface(Typeface.SANS_SERIF, old == null ? Typeface.NORMAL : old.getStyle());
            }
        });
    }

    /** The text size of the screen metrics (fontMedium) on every text view under the group. */
    public static void scaleTexts(ViewGroup group) {
        forEachView(group, v -> {
            if (v instanceof TextView) ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(ScreenMetrics.fontMedium));
        });
    }

    /** Runs the action on the view and on every view inside it. */
    public static void forEachView(View view, Consumer<View> action) {
        if (view == null) return;
        action.accept(view);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) forEachView(g.getChildAt(i), action);
        }
    }

    public static String getFieldText(View[] views) {
        return PrinterHelper.getInputText(views);
    }

    public static void setInputText(String text, View[] views) {
        PrinterHelper.setInputText(text, views);
    }

    // =========================================================================
    // Templates: data and printing
    // =========================================================================

    public static String[] getCompanyFieldNames() {
        return PrinterHelper.getCompanyFieldNames();
    }

    /** Adds the company columns (emp_NOMBRE, emp_NIF...) to the data of a template. */
    public static Map<String, Object> fillCompanyData(Map<String, Object> data) {
        return PrinterHelper.fillCompanyData(data);
    }

    public static Map<String, Object> putCompanyData(Map<String, Object> data) {
        return fillCompanyData(data);
    }

    /** The values every report template may print: company, date and time, station and operator. */
    public static Map<String, Object> addCommonValues(Map<String, Object> data) {
        Map<String, Object> m = fillCompanyData(data);
        Date now = new Date();
        m.put("FECHA_AHORA", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(now));
        m.put("HORA_AHORA", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now));
        m.put("ID_PUESTO", ParameterManager.getPuestoId());
        m.put("PUNTOVENTA", ParameterManager.getPuntoVentaId());
        m.put("OPERARIO", nullToEmpty(DatabaseHelper.operatorId));
        return m;
    }

    /** Prints template (a name of plantillas/ without .xml) on printer number (-1: the main one). */
    public static void printTemplate(int printerNumber, String template, Map<String, Object> data, boolean cut,
                                     boolean openDrawer, boolean printLogo) {
        try {
            PrinterHelper.printTemplate(printerNumber, template, data, cut, openDrawer, printLogo);
        } catch (RuntimeException e) {
            ErrorLog.error("Error imprimiendo la plantilla " + template, e);
            reportError("ERROR", "Error imprimiendo la plantilla " + template + ": " + e.getMessage());
        }
    }

    /**
     * Prints a kitchen template times times on the printer of the row (column NUMERO) of
     * printerRow, then runs afterPrint.
     */
    public static void printXmlTemplate(int times, String template, Map<String, Object> data, boolean cut,
                                        boolean printLogo, boolean openDrawer, ResultSet printerRow, Runnable afterPrint) {
        int printer = -1;
        try {
            if (printerRow != null) printer = printerRow.getInt("NUMERO");
        } catch (SQLException e) {
            ErrorLog.error("Impresora del papelito", e);
        }
        for (int i = 0; i < Math.max(times, 1); i++) printTemplate(printer, template, data, cut, openDrawer, printLogo);
        if (afterPrint != null) afterPrint.run();
    }

    private static Map<String, Object> firstRowAsMap(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new BasicRowProcessor().toMap(rs) : null;
            }
        }
    }

    private static List<Map<String, Object>> rowsAsMaps(ResultSet rs) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        BasicRowProcessor proc = new BasicRowProcessor();
        while (rs.next()) rows.add(proc.toMap(rs));
        return rows;
    }

    /** The lines of a ticket (part nParte), in their order; withDeleted keeps deleted ones too. */
    public static ResultSet queryPartLines(String nParte, boolean withDeleted) {
        try {
            PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("SELECT p2.*, p2.CANTIDAD * p2.PRE_VENT AS BRUTO"
                    + " FROM p2011997 p2 WHERE p2.N_PARTE = ?" + (withDeleted ? "" : " AND (p2.BORRADO = 0 OR p2.BORRADO IS NULL)")
                    + " ORDER BY p2.NORDEN, p2.NUM", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, nParte);
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The payments of a ticket with the name of their payment method. */
    public static ResultSet queryPaymentsByParte(String nParte) {
        try {
            PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("SELECT fc.NOMBRE, c.* FROM cobros_p1 c"
                    + " LEFT JOIN fcobros fc ON fc.CODIGO = c.IDCOBRO WHERE c.N_PARTE = ? ORDER BY c.IDCOBRO",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, nParte);
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The tax breakdown of a ticket (BASE, CUOTA, TOTAL by TIPO) into {@link #resultSet}. */
    public static void loadInvoiceTotals(String nParte) {
        try {
            PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(
                    "SELECT c.TIPO AS TIPO, ROUND(SUM(IF(a.IVAINC = 1, a.IMPORTE * 100 / (100 + c.TIPO), a.IMPORTE)), 2) AS BASE,"
                            + " ROUND(SUM(IF(a.IVAINC = 1, a.IMPORTE * 100 / (100 + c.TIPO), a.IMPORTE)) * c.TIPO / 100, 2) AS CUOTA,"
                            + " ROUND(SUM(IF(a.IVAINC = 1, a.IMPORTE, a.IMPORTE * (100 + c.TIPO) / 100)), 2) AS TOTAL"
                            + " FROM p2011997 a LEFT JOIN ivas c ON c.CODIGO = a.TIVA WHERE a.N_PARTE = ?"
                            + " AND (a.BORRADO = 0 OR a.BORRADO IS NULL) GROUP BY c.TIPO ORDER BY c.TIPO",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, nParte);
            ps.closeOnCompletion();
            resultSet = ps.executeQuery();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The data of a ticket for its templates: the company, the columns of the ticket (p1) and of
     * its client (cliente_*), the lines ("lineas"), payments ("cobros") and tax breakdown
     * ("ivas"). onlyHeader leaves out the lines.
     */
    public static Map<String, Object> fillTicketData(String nParte, boolean onlyHeader, Map<String, Object> data,
                                                     boolean preTicket, boolean withDeleted) {
        try {
            return ticketData(nParte, onlyHeader, data, preTicket, withDeleted);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, Object> ticketData(String nParte, boolean onlyHeader, Map<String, Object> data,
                                          boolean preTicket, boolean withDeleted) throws SQLException {
        Map<String, Object> m = fillCompanyData(data);
        Map<String, Object> ticket = firstRowAsMap("SELECT p1.*, op.NOMBRE AS NOM_OPERARIO, ms.NOMBRE AS NOM_MESA,"
                + " zn.NOMBRE AS NOM_ZONA FROM p1011997 p1 LEFT JOIN cl011997 op ON op.ID = p1.ID_DEFECTO"
                + " LEFT JOIN mesas ms ON ms.ID = p1.ID_SINTOMA LEFT JOIN zonas zn ON zn.ID = p1.ID_SECCION"
                + " WHERE p1.N_PARTE = ?", nParte);
        if (ticket != null) {
            m.putAll(ticket);
            // the number, date and total the ticket template prints, as TicketPrinter2 fills them; an account not charged yet has no number
            Object number = ticket.get("NUMERO"), end = ticket.get("FECHA_FIN") != null ? ticket.get("FECHA_FIN") : ticket.get("FECHA_FAC");
            m.put("NUMERO_TICK", number == null || "0".equals(number.toString()) ? "" : number);
            m.put("FECHA_TICK", end == null ? "" : new SimpleDateFormat(PrinterHelper.printMode.equals("S") ? "dd/MM/yy HH:mm" : "dd/MM/yy").format(end));
            m.put("TOTAL_TICK", ticket.get("TOTAL"));
        } else {
            // No such ticket ("-1" asks for the names only): its columns with empty values.
            try (Statement st = DatabaseHelper.getConnection().createStatement();
                 ResultSet rs = st.executeQuery("SELECT * FROM p1011997 LIMIT 0")) {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) m.put(md.getColumnLabel(i), "");
            }
        }
        Map<String, Object> client = firstRowAsMap("SELECT * FROM cl011997 WHERE ID = ?",
                ticket == null ? null : ticket.get("CODCLIENTE"));
        if (client != null) for (Map.Entry<String, Object> e : client.entrySet()) m.put("cliente_" + e.getKey(), e.getValue());
        m.put("PRETICKET", preTicket);
        if (!onlyHeader) {
            try (ResultSet lines = queryPartLines(nParte, withDeleted)) {
                m.put("lineas", rowsAsMaps(lines));
            }
        }
        try (ResultSet payments = queryPaymentsByParte(nParte)) {
            m.put("cobros", rowsAsMaps(payments));
        }
        loadInvoiceTotals(nParte);
        try (ResultSet taxes = resultSet) {
            m.put("ivas", rowsAsMaps(taxes));
        }
        return m;
    }

    /**
     * The data of full invoice id (v1011997) for the factura02 templates: the company, the invoice's columns
     * (fra_*), its client (cliente_*), the lines of all its tickets ("lineas") and its tax breakdown by rate
     * ("ivas", as TicketPrinter2.getTaxRows gives it). Null when there is no such invoice.
     */
    static Map<String, Object> invoiceData(int id) throws SQLException {
        Map<String, Object> invoice = firstRowAsMap("SELECT * FROM v1011997 WHERE ID = ?", id);
        if (invoice == null) return null;
        Map<String, Object> m = fillCompanyData(new HashMap<>());
        for (Map.Entry<String, Object> e : invoice.entrySet()) m.put("fra_" + e.getKey(), e.getValue());
        Map<String, Object> client = firstRowAsMap("SELECT * FROM cl011997 WHERE ID = ?", invoice.get("CODCLIENTE"));
        if (client != null) for (Map.Entry<String, Object> e : client.entrySet()) m.put("cliente_" + e.getKey(), e.getValue());
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("SELECT p2.* FROM p2011997 p2 JOIN p1011997 p1"
                + " ON p1.N_PARTE = p2.N_PARTE WHERE p1.ID_FACTURA = ? AND (p2.BORRADO = 0 OR p2.BORRADO IS NULL) ORDER BY p2.N_PARTE, p2.NORDEN, p2.NUM")) {
            ps.setInt(1, id);
            try (ResultSet lines = ps.executeQuery()) {
                m.put("lineas", rowsAsMaps(lines));
            }
        }
        m.put("ivas", app.migration.TicketPrinter2.getTaxRows(DatabaseHelper.getConnection(), "v1", id));
        return m;
    }

    /** Prints ticket nParte again with the ticket template on printer number printer. */
    public static void printTicket(Context context, String nParte, boolean onlyHeader, int printer) {
        try {
            Map<String, Object> data = ticketData(nParte, onlyHeader, new HashMap<>(), false, false);
            String template = "1".equals(String.valueOf(data.get("TIPOVENTA"))) ? "ticket01_vale_solotexto" : "ticket01_solotexto";
            printTemplate(printer, template, data, true, false, true);
        } catch (SQLException | RuntimeException e) {
            ErrorLog.error("Error imprimiendo el ticket " + nParte, e);
            reportError("ERROR", "No se ha podido imprimir el ticket: " + e.getMessage());
        }
    }

    /** Prints the record of an action of the logos table (id) with the actuacion template. */
    public static void printActuacionTemplate(int printer, String logoId) {
        try {
            Map<String, Object> row = firstRowAsMap("SELECT * FROM logos WHERE ID = ?", logoId);
            if (row == null) return;
            Map<String, Object> data = fillCompanyData(new HashMap<>());
            for (Map.Entry<String, Object> e : row.entrySet()) data.put("actuacion_" + e.getKey(), e.getValue());
            printTemplate(printer, "actuacion01_solotexto", data, true, false, false);
        } catch (SQLException e) {
            ErrorLog.error("Error imprimiendo la actuacion " + logoId, e);
        }
    }

    /** The query of reservations with their table and zone, open to more AND conditions. */
    public static String reservationQuery() {
        // the reservations screen reads these names; ZONA and ID_CUENTA come before a.* so they win over its same-named columns
        return "SELECT zn.NOMBRE AS ZONA, a.ID_FACTURA AS ID_CUENTA, a.*, ms.NOMBRE AS NOM_MESA, zn.NOMBRE AS NOM_ZONA,"
                + " a.PROVEEDOR AS NOM_CLIENTE, a.N_PARTE AS ID_RESERVA, a.CODCLIENTE AS ID_CLIENTE, a.KILOMETROS AS COMENSALES,"
                + " a.FECHA_FAC AS FECHA_RESERVA, a.ENLAZADO AS CONFIRMADA, a.ID_SINTOMA AS ID_MESA, a.ID_DEFECTO AS ID_OPERARIO,"
                + " a.ID_SECCION AS ID_ZONA, ms.NOMBRE AS MESA, a.OBSERVACI2 AS OBSERVACIONES, zn.TIPO AS TIPOZONA FROM reservas a"
                + " LEFT JOIN mesas ms ON ms.ID = a.ID_SINTOMA LEFT JOIN zonas zn ON zn.ID = a.ID_SECCION WHERE 1 = 1";
    }

    /**
     * Opens an account (a p1011997 row) for a reservation seated at table tableId of zone idSeccion
     * and links the reservation (reservas.N_PARTE = reservaId) to it. Returns its N_PARTE.
     */
    public static int insertInvoice(Connection con, String reservaId, Object externalId, int clientId, String name,
                                    String phone, Integer idSeccion, Integer tableId, Integer codigoRep, Object diners,
                                    String notes, int tipo) throws SQLException {
        int nParte;
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO p1011997 SET FECHA_FAC = CURRENT_TIMESTAMP(),"
                + " FECHA_MOD = CURRENT_TIMESTAMP(), CODCLIENTE = ?, OBSERVACI2 = ?, OBSERVACI = ?, ID_SECCION = ?,"
                + " ID_SINTOMA = ?, CODIGOREP = ?, KILOMETROS = ?, TIPO = ?, ID_PUESTO = ?, PUNTOVENTA = ?,"
                + " ID_DEFECTO = ?, ENLAZADO = 'N', ID_CIERRE = 0", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, "" + clientId);
            ps.setString(2, nullToEmpty(name) + (nullToEmpty(phone).isEmpty() ? "" : " " + phone));
            ps.setString(3, nullToEmpty(notes));
            ps.setInt(4, idSeccion == null ? 0 : idSeccion);
            ps.setInt(5, tableId == null ? 0 : tableId);
            ps.setString(6, codigoRep == null ? "" : "" + codigoRep);
            ps.setString(7, diners == null ? "0" : "" + diners);
            ps.setInt(8, tipo);
            ps.setInt(9, ParameterManager.getPuestoId());
            ps.setInt(10, ParameterManager.getPuntoVentaId());
            ps.setInt(11, PrinterHelper.parseIntOrZero(DatabaseHelper.operatorId));
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                if (!keys.next()) throw new SQLException("Sin N_PARTE para la reserva " + externalId);
                nParte = keys.getInt(1);
            }
        }
        try (PreparedStatement ps = con.prepareStatement("UPDATE reservas SET ID_FACTURA = ? WHERE N_PARTE = ?")) {
            ps.setInt(1, nParte);
            ps.setString(2, reservaId);
            ps.executeUpdate();
        }
        return nParte;
    }

    /**
     * The last known state of the automatic cash drawer of this station, from its last cajonaut
     * row: denominations, quantities of change, quantities collected, change amount and collected
     * amount. Null when there is none.
     */
    public static String[] estadoCajonAutomatico() {
        try {
            Map<String, Object> row = firstRowAsMap("SELECT DENOMS, QUANTITIES, QUANTITIESCR, IMPORTE, IMPORTECR FROM cajonaut"
                    + " WHERE PUESTO = ? ORDER BY ID DESC LIMIT 1", ParameterManager.getPuestoId());
            if (row == null) return null;
            String[] out = new String[5];
            String[] cols = {"DENOMS", "QUANTITIES", "QUANTITIESCR", "IMPORTE", "IMPORTECR"};
            for (int i = 0; i < 5; i++) out[i] = row.get(cols[i]) == null ? (i < 3 ? "" : "0") : row.get(cols[i]).toString();
            return out;
        } catch (SQLException e) {
            ErrorLog.error("Error leyendo el estado del cajon automatico", e);
            return null;
        }
    }

    /** The drawing of a note of a ticket line (dibujos_notas.IMAGEN, a PNG). */
    public static Bitmap loadDrawingBitmap(Integer id) {
        try {
            Map<String, Object> row = firstRowAsMap("SELECT IMAGEN FROM dibujos_notas WHERE ID = ?", id);
            Object img = row == null ? null : row.get("IMAGEN");
            return img instanceof byte[] ? BitmapFactory.decodeByteArray((byte[]) img, 0, ((byte[]) img).length) : null;
        } catch (SQLException e) {
            ErrorLog.error("Error leyendo el dibujo " + id, e);
            return null;
        }
    }

    // =========================================================================
    // Closing reports (X: the open close, idCierre "0"; Z: a closed one)
    // =========================================================================

    private static final String SALES_FROM = " FROM p2011997 p2 JOIN p1011997 p1 ON p1.N_PARTE = p2.N_PARTE"
            + " LEFT JOIN fa011997 fa ON fa.ID = p2.FAMILIA LEFT JOIN fa011997 fp ON fp.ID = fa.SUB AND fa.SUB <> '0'"
            + " WHERE (p1.BORRADO = 0 OR p1.BORRADO IS NULL) AND p1.ENLAZADO = 'S'"
            + " AND (p2.BORRADO = 0 OR p2.BORRADO IS NULL)";

    /**
     * The condition that picks the accounts of a close: those of closing idCierre, or with "0" the
     * accounts not closed yet of the stations in the close (those of the label "id-name" when the
     * settings name none).
     */
    private static String closeCondition(String idCierre, String puesto, List<Object> params) {
        if (!"0".equals(nullToEmpty(idCierre).trim())) {
            params.add(PrinterHelper.parseIntOrZero(idCierre));
            return " AND p1.ID_CIERRE = ?";
        }
        String stations = nullToEmpty(ParameterManager.getPuestosEncierre()).trim();
        if (stations.isEmpty()) stations = nullToEmpty(puesto).split("-")[0].trim();
        params.add(stations);
        return " AND (p1.ID_CIERRE = 0 OR p1.ID_CIERRE IS NULL) AND FIND_IN_SET(p1.ID_PUESTO, ?) > 0";
    }

    /** Rows (NOMBRE, CANTIDAD, IMPORTE and, for detail, GRUPO) of a report query. */
    private static List<Object[]> reportRows(String sql, List<Object> params) {
        List<Object[]> rows = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                boolean grouped = md.getColumnCount() > 3;
                while (rs.next()) {
                    rows.add(new Object[]{nullToEmpty(rs.getString("NOMBRE")), rs.getDouble("CANTIDAD"),
                            rs.getDouble("IMPORTE"), grouped ? nullToEmpty(rs.getString("GRUPO")) : null});
                }
            }
        } catch (SQLException e) {
            ErrorLog.error("Error en el informe de cierre: " + sql, e);
        }
        return rows;
    }

    /** Pads or cuts text to width: right aligned when right. */
    static String column(String text, int width, boolean right) {
        String t = nullToEmpty(text);
        if (t.length() > width) t = t.substring(0, width);
        StringBuilder pad = new StringBuilder();
        for (int i = t.length(); i < width; i++) pad.append(' ');
        return right ? pad + t : t + pad;
    }

    /**
     * Prints a closing report: the company, the title, X or Z, the dates and stations, then one line
     * a row (name, quantity, amount; rows with a GROUP get a heading line a group) and the totals.
     * It goes to the main printer, or to the report file with Database.printToFile.
     */
    static void printClosingReport(String title, String idCierre, String desde, String hasta, String puesto,
                                   List<Object[]> rows, boolean withQuantity) {
        if (printerUnavailable(false)) return;
        startPrint(false);
        DecimalFormat money = new DecimalFormat("#,##0.00");
        DecimalFormat qty = new DecimalFormat("#,##0.###");
        lookupValue(alignCenterCode);
        String center = alignCenterCode.isEmpty() || Database.printToFile ? "CENTRO" : "";
        resetCentroAndDomicilio();
        logWithDefaultTag("XNOMBRE");
        printLine(center, title);
        logWithDefaultTag("XDETALLE");
        printLine(center, "0".equals(nullToEmpty(idCierre).trim()) ? "PRE-CIERRE (X)" : "CIERRE (Z) " + idCierre);
        printLine(center, "Del " + nullToEmpty(desde) + (nullToEmpty(hasta).isEmpty() ? "" : " al " + hasta));
        if (!nullToEmpty(puesto).isEmpty()) printLine(center, "Puesto: " + puesto);
        printLine(center, "");
        lookupValue(alignLeftCode);
        int w = Math.max(lineWidth, 24);
        int amountW = 11, qtyW = withQuantity ? 8 : 0;
        int nameW = w - amountW - qtyW;
        printLine("", column("CONCEPTO", nameW, false) + (withQuantity ? column("CANT.", qtyW, true) : "")
                + column("IMPORTE", amountW, true));
        StringBuilder rule = new StringBuilder();
        for (int i = 0; i < w; i++) rule.append('-');
        printLine("", rule.toString());
        double totalQty = 0, total = 0;
        String group = null;
        for (Object[] r : rows) {
            if (r[3] != null && !r[3].equals(group)) {
                group = (String) r[3];
                lookupValue(emphasisOnCode);
                printLine("", group);
                lookupValue(emphasisOffCode);
            }
            String name = (r[3] != null ? "  " : "") + r[0];
            printLine("", column(name, nameW, false) + (withQuantity ? column(qty.format(r[1]), qtyW, true) : "")
                    + column(money.format(r[2]), amountW, true));
            totalQty += (Double) r[1];
            total += (Double) r[2];
        }
        printLine("", rule.toString());
        lookupValue(emphasisOnCode);
        printLine("", column("TOTAL", nameW, false) + (withQuantity ? column(qty.format(totalQty), qtyW, true) : "")
                + column(money.format(total), amountW, true));
        lookupValue(emphasisOffCode);
        printLine("", "");
    }

    /** A sales report of the close grouped by name (and by group, when group is given). */
    private static void printSalesReport(String title, String idCierre, String desde, String hasta, String puesto,
                                         String name, String group, String amount, String extraWhere, String groupBy) {
        List<Object> params = new ArrayList<>();
        String cond = closeCondition(idCierre, puesto, params);
        String sql = "SELECT " + name + " AS NOMBRE, SUM(p2.CANTIDAD) AS CANTIDAD, SUM(" + amount + ") AS IMPORTE"
                + (group != null ? ", " + group + " AS GRUPO" : "") + SALES_FROM + cond + extraWhere
                + " GROUP BY " + (group != null ? "GRUPO, " : "") + groupBy
                + " ORDER BY " + (group != null ? "GRUPO, " : "") + "IMPORTE DESC";
        printClosingReport(title, idCierre, desde, hasta, puesto, reportRows(sql, params), true);
    }

    public static void imprimirInformeArticulos(String idCierre, Context context, String desde, String hasta,
                                                String puesto, boolean detailed) {
        printSalesReport("VENTAS POR ARTICULOS", idCierre, desde, hasta, puesto, "p2.NOMBRE",
                detailed ? "COALESCE(fa.NOMBRE, '')" : null, "p2.IMPORTE", "", "p2.CODART, p2.NOMBRE");
    }

    public static void imprimirInformeFamilias(String idCierre, Context context, String desde, String hasta,
                                               String puesto, boolean detailed) {
        if (detailed) {
            printSalesReport("VENTAS POR FAMILIAS", idCierre, desde, hasta, puesto, "p2.NOMBRE",
                    "COALESCE(fa.NOMBRE, 'SIN FAMILIA')", "p2.IMPORTE", "", "p2.CODART, p2.NOMBRE");
        } else {
            printSalesReport("VENTAS POR FAMILIAS", idCierre, desde, hasta, puesto, "COALESCE(fa.NOMBRE, 'SIN FAMILIA')",
                    null, "p2.IMPORTE", "", "p2.FAMILIA");
        }
    }

    public static void imprimirInformeSubfamilias(String idCierre, Context context, String desde, String hasta,
                                                  String puesto, boolean detailed) {
        String sub = "CONCAT(fp.NOMBRE, ' / ', fa.NOMBRE)";
        if (detailed) {
            printSalesReport("VENTAS POR SUBFAMILIAS", idCierre, desde, hasta, puesto, "p2.NOMBRE", sub, "p2.IMPORTE",
                    " AND fp.ID IS NOT NULL", "p2.CODART, p2.NOMBRE");
        } else {
            printSalesReport("VENTAS POR SUBFAMILIAS", idCierre, desde, hasta, puesto, sub, null, "p2.IMPORTE",
                    " AND fp.ID IS NOT NULL", "p2.FAMILIA");
        }
    }

    /** Categories are the top families: a subfamily's line counts for its parent. */
    public static void imprimirInformeCategorias(String idCierre, Context context, String desde, String hasta,
                                                 String puesto) {
        printSalesReport("VENTAS POR CATEGORIAS", idCierre, desde, hasta, puesto,
                "COALESCE(fp.NOMBRE, fa.NOMBRE, 'SIN CATEGORIA')", null, "p2.IMPORTE", "", "COALESCE(fp.ID, fa.ID)");
    }

    public static void imprimirInformeZonas(String idCierre, Context context, String desde, String hasta, String puesto) {
        List<Object> params = new ArrayList<>();
        String cond = closeCondition(idCierre, puesto, params);
        String sql = "SELECT COALESCE(zn.NOMBRE, 'SIN ZONA') AS NOMBRE, COUNT(*) AS CANTIDAD, SUM(p1.TOTAL) AS IMPORTE"
                + " FROM p1011997 p1 LEFT JOIN zonas zn ON zn.ID = p1.ID_SECCION"
                + " WHERE (p1.BORRADO = 0 OR p1.BORRADO IS NULL) AND p1.ENLAZADO = 'S'" + cond
                + " GROUP BY p1.ID_SECCION ORDER BY IMPORTE DESC";
        printClosingReport("VENTAS POR ZONAS", idCierre, desde, hasta, puesto, reportRows(sql, params), true);
    }

    public static void imprimirInformeTickets(String idCierre, Context context, String desde, String hasta, String puesto) {
        List<Object> params = new ArrayList<>();
        String cond = closeCondition(idCierre, puesto, params);
        String sql = "SELECT CONCAT(COALESCE(p1.SERIE, ''), '-', p1.NUMERO, ' ', COALESCE(DATE_FORMAT(p1.FECHA_FIN, '%H:%i'), ''))"
                + " AS NOMBRE, 1 AS CANTIDAD, p1.TOTAL AS IMPORTE FROM p1011997 p1"
                + " WHERE (p1.BORRADO = 0 OR p1.BORRADO IS NULL) AND p1.ENLAZADO = 'S'" + cond + " ORDER BY p1.FECHA_FIN, p1.N_PARTE";
        printClosingReport("LISTADO DE TICKETS", idCierre, desde, hasta, puesto, reportRows(sql, params), false);
    }

    /** Deleted accounts and lines of the close. */
    public static void imprimirInformeAnulaciones(String idCierre, Context context, String desde, String hasta,
                                                  String puesto) {
        List<Object> params = new ArrayList<>();
        String cond = closeCondition(idCierre, puesto, params);
        String sql = "SELECT CONCAT(p2.NOMBRE, IF(p1.BORRADO <> 0, ' (CUENTA)', '')) AS NOMBRE, SUM(p2.CANTIDAD) AS CANTIDAD,"
                + " SUM(p2.IMPORTE) AS IMPORTE FROM p2011997 p2 JOIN p1011997 p1 ON p1.N_PARTE = p2.N_PARTE"
                + " WHERE (p1.BORRADO <> 0 OR p2.BORRADO <> 0)" + cond + " GROUP BY NOMBRE ORDER BY IMPORTE DESC";
        printClosingReport("ANULACIONES", idCierre, desde, hasta, puesto, reportRows(sql, params), true);
    }

    /** Sales by the operator of each account (all of them, or only operator). */
    public static void imprimirInformeVentasOperarios(String idCierre, Context context, String desde, String hasta,
                                                      String puesto, Integer operator) {
        List<Object> params = new ArrayList<>();
        String cond = closeCondition(idCierre, puesto, params);
        if (operator != null) {
            cond += " AND p1.ID_DEFECTO = ?";
            params.add(operator);
        }
        String sql = "SELECT COALESCE(cl.NOMBRE, CONCAT('OPERARIO ', p1.ID_DEFECTO)) AS NOMBRE, COUNT(*) AS CANTIDAD,"
                + " SUM(p1.TOTAL) AS IMPORTE FROM p1011997 p1 LEFT JOIN cl011997 cl ON cl.ID = p1.ID_DEFECTO"
                + " WHERE (p1.BORRADO = 0 OR p1.BORRADO IS NULL) AND p1.ENLAZADO = 'S'" + cond
                + " GROUP BY p1.ID_DEFECTO ORDER BY NOMBRE";
        printClosingReport("VENTAS POR OPERARIOS", idCierre, desde, hasta, puesto, reportRows(sql, params), true);
    }

    /** Production of the operators who served each line; detailed lists their articles. */
    public static void imprimirInformeOperarios(String idCierre, Context context, String desde, String hasta,
                                                String puesto, boolean detailed) {
        String operator = "COALESCE((SELECT o.NOMBRE FROM cl011997 o WHERE o.ID = p2.OPERARIO LIMIT 1), p2.OPERARIO, '')";
        if (detailed) {
            printSalesReport("PRODUCCION DE OPERARIOS", idCierre, desde, hasta, puesto, "p2.NOMBRE", operator,
                    "p2.IMPORTE", "", "p2.CODART, p2.NOMBRE");
        } else {
            printSalesReport("PRODUCCION DE OPERARIOS", idCierre, desde, hasta, puesto, operator, null, "p2.IMPORTE", "",
                    "p2.OPERARIO");
        }
    }

    public static void imprimirInformeClientes(String idCierre, Context context, String desde, String hasta) {
        List<Object> params = new ArrayList<>();
        String cond = closeCondition(idCierre, "", params);
        String sql = "SELECT COALESCE(cl.NOMBRE, CONCAT('CLIENTE ', p1.CODCLIENTE)) AS NOMBRE, COUNT(*) AS CANTIDAD,"
                + " SUM(p1.TOTAL) AS IMPORTE FROM p1011997 p1 LEFT JOIN cl011997 cl ON cl.ID = p1.CODCLIENTE"
                + " WHERE (p1.BORRADO = 0 OR p1.BORRADO IS NULL) AND p1.ENLAZADO = 'S'" + cond
                + " AND COALESCE(p1.CODCLIENTE, '') NOT IN ('', '0', '1') GROUP BY p1.CODCLIENTE ORDER BY IMPORTE DESC";
        printClosingReport("VENTAS POR CLIENTES", idCierre, desde, hasta, "", reportRows(sql, params), true);
    }

    /** Discount lines (REPAR 13, 14 and 16): the gross price less what was charged. */
    public static void imprimirInformeDescuentos(String idCierre, Context context, String desde, String hasta,
                                                 String puesto) {
        printSalesReport("DESCUENTOS", idCierre, desde, hasta, puesto, "p2.NOMBRE", null,
                "p2.CANTIDAD * p2.PRE_VENT - p2.IMPORTE", " AND p2.REPAR IN ('13', '14', '16')", "p2.CODART, p2.NOMBRE");
    }

    /** Invited lines (REPAR 1), at their invited value. */
    public static void imprimirInformeInvitaciones(String idCierre, Context context, String desde, String hasta,
                                                   String puesto) {
        printSalesReport("INVITACIONES", idCierre, desde, hasta, puesto, "p2.NOMBRE", null, "p2.VALORINVITADO",
                " AND p2.REPAR = '1'", "p2.CODART, p2.NOMBRE");
    }

    /** Wasted lines (REPAR 2), at their value. */
    public static void imprimirInformeDesechos(String idCierre, Context context, String desde, String hasta,
                                               String puesto) {
        printSalesReport("DESECHOS", idCierre, desde, hasta, puesto, "p2.NOMBRE", null, "p2.VALORINVITADO",
                " AND p2.REPAR = '2'", "p2.CODART, p2.NOMBRE");
    }

    /** Sales by the hour the accounts were closed ("horas"; another unit groups by day). */
    public static void imprimirInformeHoras(String idCierre, Context context, String desde, String hasta, String unit,
                                            String puesto) {
        List<Object> params = new ArrayList<>();
        String cond = closeCondition(idCierre, puesto, params);
        String key = "horas".equalsIgnoreCase(nullToEmpty(unit)) ? "DATE_FORMAT(p1.FECHA_FIN, '%H:00')"
                : "DATE_FORMAT(p1.FECHA_FIN, '%d/%m/%Y')";
        String sql = "SELECT " + key + " AS NOMBRE, COUNT(*) AS CANTIDAD, SUM(p1.TOTAL) AS IMPORTE FROM p1011997 p1"
                + " WHERE (p1.BORRADO = 0 OR p1.BORRADO IS NULL) AND p1.ENLAZADO = 'S'" + cond
                + " GROUP BY NOMBRE ORDER BY NOMBRE";
        printClosingReport("VENTAS POR HORAS", idCierre, desde, hasta, puesto, reportRows(sql, params), true);
    }

    /** The movements of the automatic cash drawer of the close. */
    public static void imprimirInformeCajon(String idCierre, String desde) {
        String sql = "SELECT CONCAT(DATE_FORMAT(FECHA, '%d/%m %H:%i'), ' ', COALESCE(ACCION, '')) AS NOMBRE, 1 AS CANTIDAD,"
                + " IMPORTE FROM cajonaut WHERE ID_CIERRE_CAJA = ? ORDER BY FECHA, ID";
        List<Object> params = new ArrayList<>();
        params.add(PrinterHelper.parseIntOrZero(idCierre));
        printClosingReport("MOVIMIENTOS DEL CAJON", idCierre, desde, "", "", reportRows(sql, params), false);
    }
}
