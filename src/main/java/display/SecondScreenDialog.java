/*
 * Runs a customer display as a full-screen dialog on a secondary screen, driven by text commands
 * that arrive over a local TCP socket. startSecondScreen loads the display settings into static
 * fields, picks a display and shows the dialog. onCreate then binds the views, builds the slide or
 * video area from files in external storage, starts a one-second clock timer and starts a server
 * thread. That thread accepts connections on port 53000 and hands each one to a pooled worker,
 * which reads lines and posts each line to the UI thread; there handleCommand updates the ticket
 * lines, totals, payment panel or call labels. stopServer tears down the timer, sockets and
 * threads in order, then dismisses the dialog.
 */
package display;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.UiThread;
import app.log.ErrorLog;
import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.util.ParseUtils2;

import com.bumptech.glide.Glide;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.visorcliente.CustomViewPager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

/**
 * Visor de cliente mostrado como diálogo en la pantalla secundaria.
 */
public class SecondScreenDialog extends Dialog {
    /**
     * Created in onCreate from the dialog's context; because it is static, each new dialog
     * replaces it for every user of the class.
     */
    public static DatabaseHelper dataService;

    /**
     * Set in onCreate, so it always refers to the most recently created dialog.
     */
    private static SecondScreenDialog activeInstance;

    /**
     * When true, handleClient writes WELCOME when a client connects and OK after each line it
     * receives.
     */
    public static boolean sendWelcomeAndAck = true;

    /**
     * Display settings copied from ConstantTable and ScreenMetrics by startSecondScreen before the
     * dialog is built. onCreate and the command handlers read them, so changes to the stored
     * configuration take effect only at the next startSecondScreen call.
     */
    public static boolean useVideo;
    public static boolean showArticleImages;
    public static boolean darkTheme;
    /**
     * Idle time in milliseconds; once no command has arrived for longer than this, refreshTimers
     * swaps the ticket list for the idle view.
     */
    public static long refreshTimeoutMillis;
    /**
     * Set true by startSecondScreen and forced to false in onCreate when no media files are found.
     * It chooses between the slide or video area and the static logo image.
     */
    public static boolean secondScreenActive;
    public static boolean wrapSlides;
    public static int videoVolume;
    public static int transitionType;
    public static int transitionMillis;
    public static int pageDuration;
    /**
     * Text sizes in whole pixels; onCreate applies them with COMPLEX_UNIT_PX.
     */
    public static int bigTextSize;
    public static int mediumTextSize;
    public static int titleTextSize;

    int maxAttempts = 2;
    /**
     * Text of the most recent caught exception, which is also shown in a toast.
     */
    String lastError;

    private LinearLayout visorLayout;
    /**
     * Payment panel. Like the other static view fields, each onCreate reassigns it, so it points
     * to the views of the latest dialog.
     */
    private static LinearLayout modalPanel;
    private LinearLayout slideLayout;
    private LinearLayout catLayout;
    private LinearLayout callLayout;
    private LinearLayout listContainer;

    private ServerSocket serverSocket;
    private Thread serverThread;
    private ExecutorService clientExecutor;
    /**
     * Open client connections. They are guarded by the dialog's monitor because runServer adds to
     * the list on the server thread while stopServer closes the sockets from another thread.
     */
    private List<Socket> clientSockets = new ArrayList<>();

    /**
     * When true, regaining window focus makes onWindowFocusChanged call stopServer.
     */
    boolean closing = false;

    private static ImageView logoImage;
    private ImageView catImage;
    /**
     * Static, so it keeps the path set by an earlier dialog when the current file list is empty.
     */
    private static String lastImagePath = "";

    private static TextView clockText;
    private static TextView ticketText;
    private static TextView statusText;
    private static TextView footerText;
    private static TextView articleText;

    static TextView accountCountText;
    static TextView guestCountText;

    /**
     * Drives the once-per-second clock update; stopServer cancels it and sets it to null.
     */
    private Timer clockTimer;
    /**
     * The three most recent call numbers or locators, newest in callLabel1; each new call shifts
     * the older ones down one label and drops the oldest.
     */
    private AppCompatTextView callLabel1;
    private AppCompatTextView callLabel2;
    private AppCompatTextView callLabel3;

    private static TextView modalTitleText;
    private static TextView modalTotalText;
    private static TextView modalDeliveryText;
    private static TextView changeText;

    private static TextView lineText1;

    /**
     * Time of the last handled display command, used by refreshTimers for the idle timeout.
     */
    private long lastMessageTime = 0;
    /**
     * Time of the last takeaway or reservation call. refreshTimers shows the call panel while this
     * is under 10 seconds old.
     */
    private long lastActionTime = 0;
    long openedTime = 0;

    long lastRefreshTime = 0;

    /**
     * stopServer removes this from mainHandler so that no pending run reaches the views after
     * teardown.
     */
    private Runnable hideCallTask = new PanelRefreshTask(this);

    DisplayLinesAdapter lineAdapter;
    /**
     * Passed to DisplayLinesAdapter in onCreate as its item list.
     */
    ArrayList<DisplayLine> lineItems = new ArrayList<>();

    ListView lineList;
    int currentIndex = 0;

    int pageNumber = 0;
    int tickCount  = 0;

    private SlideFilesLoadTask loadTask;

    /**
     * Media files found in onCreate. When the list is empty, secondScreenActive is switched off.
     */
    List<MediaItem> images;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * dialog.
     */
    Handler mainHandler = new Handler();

    ResultSet resultSet = null;

    /**
     * Index into images of the media shown first; onCreate resets it to 0.
     */
    int currentSlide;

    Context context;

    /**
     * External storage root, set in onCreate. loadItemInfo builds category image paths from it, so
     * loadItemInfo must not run before onCreate.
     */
    private File mediaDir;

    private CustomViewPager slideViewPager;
    VideoView videoView;

    private ScrollView scrollView;

    private boolean fullscreenFlag;

    /**
     * Builds the dialog on a context bound to the given display, so it appears on that screen
     * rather than the main one; the caller's own context is kept for adapters, Glide and toasts.
     * fullscreenFlag is always set here, so onCreate takes the overlay-window path.
     */
    public SecondScreenDialog(Context context, Display display) {
        super(createDisplayContext2(context, display), R.style.VisorClienteDialogTheme);

        this.context = context;
        fullscreenFlag = true;
    }

    /**
     * Shows a modal alert with one OK button on the given context, independent of any open display
     * dialog.
     */
    public static void showMessage(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new MessageOkClickListener());

        alertDialog.setIcon(R.drawable.icon);

        alertDialog.show();
    }

    // Comprobar si hay pantalla secundaria
    public static boolean startSecondScreen(Context context) {
        // createDisplayContext and the presentation display category need API 17; on older
        // versions a toast is shown and nothing starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ToastUtils.showToast("Visor segunda pantalla necesita android api 17 o superior");
            return false;
        }

        // The settings are read before the dialog exists because onCreate uses them straight away.
        secondScreenActive = true;
        showArticleImages = ConstantTable.VISORCLIENTE_MOSTRAR_IMAGEN_ARTICULOS.getBoolean();
        // Rounded to whole pixels; for example, a ScreenMetrics value of 31.6 gives 32 px.
        titleTextSize = (int) Math.round(ScreenMetrics.secondaryFontLarge);
        bigTextSize = (int) Math.round(ScreenMetrics.secondaryFontMedium);
        mediumTextSize = (int) Math.round(ScreenMetrics.secondaryFontSmall);

        transitionMillis = ConstantTable.VISORCLIENTE_DURACION_TRANSICION_MS.getInt();
        wrapSlides = ConstantTable.VISORCLIENTE_PAGINACION_MANUAL.getBoolean();
        videoVolume = ConstantTable.VISORCLIENTE_VIDEOS_VOLUMEN.getInt();
        useVideo = ConstantTable.VISORCLIENTE_REPRODUCIR_VIDEOS.getBoolean();
        transitionType = ConstantTable.VISORCLIENTE_TIPO_TRANSICION.getInt();
        pageDuration = ConstantTable.VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS.getInt();
        darkTheme = ConstantTable.VISORCLIENTE_MODO_OSCURO.getBoolean();
        refreshTimeoutMillis = ConstantTable.VISORCLIENTE_TIEMPO_INACTIVIDAD_MS.getInt();

        ErrorLog.info("***** Arrancando visor segunda pantalla *****");

        // Only one dialog is kept. A previous dialog has its timer, sockets and threads stopped
        // and is dismissed before the new one opens, which also frees port 53000 for the new
        // server thread.
        Display seconDisplay = findSecondaryDisplay(context);

        if (seconDisplay != null) {
            if (secondaryDialog != null) {
                secondaryDialog.stopServer();
                secondaryDialog = null;
            }

            secondaryDialog = new SecondScreenDialog(context, seconDisplay);

            // The first show calls onCreate, which starts the socket server.
            secondaryDialog.show();
        }
        else {
            ToastUtils.showToast("No se han detectado pantallas secundarias");

            return false;
        }

        return true;
    }

    /**
     * Returns the first presentation-category display whose id is not 0 and whose name does not
     * contain "TeamViewer". If none qualifies, it applies the same test to every display. It
     * returns null when only display 0 or excluded displays exist. All displays are logged first
     * to help diagnosis.
     */
    public static Display findSecondaryDisplay(Context context) {
        Display secondaryDisplay = null;

        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        Display[] displays2 = dm.getDisplays();

        ErrorLog.info("***** PANTALLAS *****");

        for (Display display : displays2) {
            ErrorLog.info("Display: " + display.toString());
        }

        ErrorLog.info("***** FIN PANTALLAS *****");

        ErrorLog.info("***** PANTALLAS (PRESENTATION) *****");

        for (Display display : displays) {
            ErrorLog.info("Display: " + display.toString());
        }

        ErrorLog.info("***** FIN PANTALLAS (PRESENTATION) *****");

        for (Display display : displays) {
            // Display id 0 is Display.DEFAULT_DISPLAY, the device's built-in screen.
            if ((display.getDisplayId() != 0) && (!display.getName().contains("TeamViewer"))) {
                ErrorLog.info("Usando pantalla secundaria: " + display);
                secondaryDisplay = display;

                break;
            }
        }

        // Fallback for displays that are not reported in the presentation category; it runs only
        // when the first loop found nothing.
        for (Display display : displays2) {
            if (secondaryDisplay == null && (display.getDisplayId() != 0) && (!display.getName().contains("TeamViewer"))) {
                ErrorLog.info("Usando pantalla secundaria: " + display);
                secondaryDisplay = display;

                break;
            }
        }

        return secondaryDisplay;
    }

    private static SecondScreenDialog secondaryDialog;

    private static boolean paymentInProgress;

    /**
     * Recursively darkens a view tree. RelativeLayout containers get a black background and other
     * containers keep theirs. Every leaf view gets a black background, and white text when it is a
     * TextView.
     */
    public static void applyDarkTheme(View parent) {
        if (parent instanceof ViewGroup) {
            if (parent instanceof RelativeLayout) {
                parent.setBackgroundColor(Color.BLACK);
            }

            ViewGroup group = (ViewGroup) parent;

            for (int i = 0; i < group.getChildCount(); i++) {
                applyDarkTheme(group.getChildAt(i));
            }
        }
        else {
            if (parent instanceof TextView) {
                ((TextView) parent).setTextColor(Color.WHITE);
            }

            parent.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Creates and starts a new SlideFilesLoadTask on each call; the field holds only the latest
     * task.
     */
    final void loadImages() {
        loadTask = new SlideFilesLoadTask(this);

        loadTask.execute("");
    }

    /**
     * @return Lista de imágenes
     */
    List<MediaItem> listImageFiles() {
        // Collects image and video files (bmp, jpg, jpeg, png, avi, mp4, mkv, matched on the
        // lower-cased name) from tpv/imagenes_segundapantalla under external storage, and creates
        // the folder if it is missing. A folder that cannot be listed gives an empty list. The
        // order is whatever File.listFiles returns, which that API does not guarantee.
        List<MediaItem> list = new ArrayList<>();

        File folder = new File(Environment.getExternalStorageDirectory(), "tpv/imagenes_segundapantalla");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        File[] files = new File[0];

        try {
            files = folder.listFiles();

            // listFiles returns null when the path is not a readable directory.
            if (files == null) {
                files = new File[0];
            }
        } catch (Exception e) {
            ErrorLog.error("No se han podido listar las imagenes", e);
        }

        for (File file : files) {
            String fileNameLc = file.getName().toLowerCase();

            if (fileNameLc.endsWith(".bmp") ||
                fileNameLc.endsWith(".jpg") ||
                fileNameLc.endsWith(".jpeg") ||
                fileNameLc.endsWith(".png") ||
                fileNameLc.endsWith(".avi") ||
                fileNameLc.endsWith(".mp4") ||
                fileNameLc.endsWith(".mkv")) {

                list.add(new MediaItem(file.getAbsolutePath(), "", "0", "0"));
            }
        }

        return list;
    }

    /**
     * Dismisses the dialog whatever kind of context it was built with.
     */
    private void closeDialog() {
        if (context instanceof Activity) {
            dismiss();
        }
        else {
            dismiss();
        }
    }

    /**
     * Catches and logs any failure of handleCommand, including a message with fewer than four
     * fields, so one bad line does not throw on the UI thread.
     */
    private void processMessage(String fMsg) {
        try {
            handleCommand(fMsg);
        } catch (Exception e) {
            ErrorLog.error("Error atendiendo peticion de socket (fMsg = " + fMsg + ")", e);
        }
    }

    /**
     * Replaces the ticket area and the slide area with the call panel.
     */
    private void showCallLabel() {
        visorLayout.setVisibility(View.GONE);

        slideLayout.setVisibility(View.GONE);

        callLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Idle view: hides the ticket list and the payment panel, then shows the slides when media
     * exist or the static logo otherwise.
     */
    private void showCuenta() {
        listContainer.setVisibility(View.GONE);
        modalPanel.setVisibility(View.GONE);

        if (showArticleImages) {
            catLayout.setVisibility(View.VISIBLE);
        }

        if (secondScreenActive) {
            showSlides();
        }
        else {
            logoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up an article's note and category image and shows them. An existing category image
     * replaces the slides; a missing or empty image name brings the slides back. A null image name
     * leaves the image area as it was. Errors appear as toasts and do not propagate.
     */
    private void loadItemInfo(int fArticleId) {
        try {
            String OBSERVA = "";
            String IMAGEN_CAT = "";
            String sqlInstr = "SELECT OBSERVA, IMAGEN_CAT from at011997 where ID='" + fArticleId + "'";
            ResultSet resultSet = pendientes.database.query(sqlInstr);

            // When several rows match, the values from the last row are kept.
            if (resultSet.isBeforeFirst()) {
                while (resultSet.next()) {
                    OBSERVA = resultSet.getString("OBSERVA");
                    IMAGEN_CAT = resultSet.getString("IMAGEN_CAT");
                }
            }

            // Tratar OBSERVA vacio o nulo
            if (!AppUtils.nullToEmpty(OBSERVA).equals("")) {
                articleText.setText(OBSERVA);
                articleText.setVisibility(View.VISIBLE);
            } else {
                articleText.setText("");
                articleText.setVisibility(View.GONE);
            }

            // Tratar IMAGEN_CAT null o con el nombre de imagen
            // Cargar la imagen con Glide si la imagenCategoria no viene vacia
            // de la bbdd
            if (IMAGEN_CAT != null) {
                try {
                    if (!IMAGEN_CAT.equals("")) {
                        // Backslashes in the stored name are turned into the platform separator;
                        // for example, "dir\a.png" becomes <root>/tpv/imagenestpv/dir/a.png.
                        String rPath = mediaDir.toString() + "/tpv/imagenestpv/" + IMAGEN_CAT;

                        rPath = rPath.replace("\\", File.separator);

                        File f = new File(rPath);

                        if (f.exists()) {
                            // Cargar imagen en la vista categoria
                            Glide.with(context).load(f).into(catImage);

                            // Mostrar la imagen y esconder las fotos de los slides en el layout
                            catImage.setVisibility(View.VISIBLE);
                            hideSlides();
                        } else {
                            // Esconder la imagen y mostrar las fotos de los slides en el layout
                            catImage.setImageBitmap(null);
                            catImage.setVisibility(View.GONE);
                            showSlides();
                        }
                    } else {
                        // Esconder la imagen y mostrar las fotos de los slides en el layout
                        catImage.setImageBitmap(null);
                        catImage.setVisibility(View.GONE);
                        showSlides();
                    }
                } catch (Exception ex) {
                    lastError = ex.toString();
                    ToastUtils.showToast("3335cdd_MY " + lastError);
                }
            }

            resultSet.close();
        } catch (Exception ex) {
            lastError = ex.toString();
            Toast.makeText(context, "3334cdd_MY " + lastError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pushes the locator onto the three call labels. It does not make the call panel visible
     * itself; refreshTimers does that on a later run while lastActionTime is under 10 seconds old.
     */
    private void showReservation(final int fReservaId, String fLocalizador) {
        lastActionTime = System.currentTimeMillis();

        callLabel3.setText(callLabel2.getText());
        callLabel2.setText(callLabel1.getText());

        callLabel1.setText(fLocalizador);
    }

    /**
     * Shows the call panel at once and pushes the takeaway number onto the three labels, newest on
     * top.
     */
    private void showTakeaway(final int fCuentaId, int fNumeroTake) {
        lastActionTime = System.currentTimeMillis();

        callLayout.setVisibility(View.VISIBLE);

        callLabel3.setText(callLabel2.getText());
        callLabel2.setText(callLabel1.getText());

        callLabel1.setText(Integer.toString(fNumeroTake));
        // Opaque red; with the dark theme on, the block below replaces it with white.
        callLabel1.setTextColor(0xffff0000);
        callLabel2.setTextColor(0xffff0000);
        callLabel3.setTextColor(0xffff0000);

        if (darkTheme) {
            callLabel1.setTextColor(Color.WHITE);
            callLabel2.setTextColor(Color.WHITE);
            callLabel3.setTextColor(Color.WHITE);
        }
    }

    /**
     * In video mode only the VideoView is shown; otherwise the pager and the category area are
     * shown.
     */
    private void showSlides() {
        if (useVideo) {
            videoView.setVisibility(View.VISIBLE);
        } else {
            slideViewPager.setVisibility(View.VISIBLE);
            catLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both media views so that a category image can take their place.
     */
    private void hideSlides(){
        videoView.setVisibility(View.GONE);

        slideViewPager.setVisibility(View.GONE);
    }

    /**
     * Parses one socket line and updates the display; it touches views, so it must run on the UI
     * thread. Fields are separated by "#;", and field 3 is the command name while fields 0 to 2
     * carry its arguments. Three if-chains run one after another, so LIMPIAR_CUENTA is handled in
     * both the first and the last. Call commands return early and skip the footer total,
     * lastMessageTime and refreshTimers.
     */
    private void handleCommand(String fMsg) throws Exception {
        // Empty input, or input made only of semicolons and whitespace, is ignored.
        if (fMsg == null || fMsg.replaceAll(";", "").trim().isEmpty()) {
            ErrorLog.debug("Ignorado mensaje vacio de socket");

            return;
        }

        String[] lineas = fMsg.split("#;");
        String comando = lineas[3];

        // Cleared on every command, so the idle switch in refreshTimers is allowed again unless
        // this command is INICIO_COBRO.
        paymentInProgress = false;

        if (comando.equals("LINEAS")) {
            lineAdapter.clear();

            modalPanel.setVisibility(View.GONE);

            statusText.setText("");

            DisplayLine.total = 0;

            // Field 1 holds the lines, each introduced by "#{"; the text before the first marker
            // is element 0, which is why the loop starts at 1.
            String[] alineas = lineas[1].split("#\\{");

            DisplayLine head = new DisplayLine("Un/kg", "Producto", "Precio", "Total");

            lineAdapter.add(head);

            String articuloId = "";

            for (int i = 1; i < alineas.length; i++) {
                // Within a line, "#_" separates the fields: 0 article id, 1 name, 2 units, 5 unit
                // price.
                String[] campos = alineas[i].split("#_");

                // Coger valores para la imagen, unidades y precio a multiplicar para saber el total de linea y total cuenta
                Double uds =  Double.parseDouble(campos[2].replace(",", "."));
                // Decimal commas are accepted. For example, units "2,5" and price "1,20" give 2.5
                // × 1.2 = 3.00 as the line total, formatted in the default locale.
                Double importe =  Double.parseDouble(campos[5].replace(",", "."));
                String nombre = campos[1];
                // Total linea: UDS x IMPORTE
                String total = String.format("%.2f", uds * importe);

                // Only the last line's article id is kept, so the category image follows the most
                // recently listed item.
                if (i == (alineas.length -1)) {
                    articuloId = campos[0];
                }

                final DisplayLine item = new DisplayLine(String.format("%.2f", uds), nombre, String.format("%.2f", importe), total);

                lineAdapter.add(item);
            }

            listContainer.setVisibility(View.VISIBLE);

            if (showArticleImages) {
                if (!articuloId.equals("")) {
                    int currentArticle = ParseUtils2.parseIntOrNull(articuloId);

                    loadItemInfo(currentArticle);
                }
                else {
                    showSlides();
                }
            }

            // Selects the last row so the newest line is visible.
            UiThread.runOnUi(() -> { scrollToBottom(); });
        }
        else if (comando.equals("LIMPIAR_CUENTA")) {
            lineAdapter.clear();

            DisplayLine.total = 0;
        }

        // This chain is separate from the one above, so LINEAS and LIMPIAR_CUENTA also reach it
        // and the chain after it.
        if (comando.equals("REFRESCO")) {
            modalPanel.setVisibility(View.GONE);
        }
        else if (comando.equals("LLAMADA_TAKEAWAY")) {
            // For call commands, field 0 is the account or reservation id and field 1 is the
            // number or locator.
            int cuentaId  = ParseUtils2.parseIntOrNull(lineas[0]);
            int numeroTake = ParseUtils2.parseIntOrNull(lineas[1]);

            ErrorLog.infoFormat("Recibida llamada para pedido takeaway con cuentaId = %d, numeroTake = %d", cuentaId, numeroTake);

            showTakeaway(cuentaId, numeroTake);

            return;
        }
        else if (comando.equals("LLAMADA_RESERVA")) {
            int reservaId  = ParseUtils2.parseIntOrNull(lineas[0]);
            String localizador = lineas[1];

            ErrorLog.infoFormat("Recibida llamada para reserva con reservaId = %d, localizador = \"%s\"", reservaId, localizador);

            showReservation(reservaId, localizador);

            return;
        }

        // Second pass for LIMPIAR_CUENTA: it clears the ticket texts, resets the footer and
        // returns to the slide area.
        if (comando.equals("LIMPIAR_CUENTA")) {
            ticketText.setText("");

            DisplayLine.total = 0;

            lineAdapter.clear();

            if (secondScreenActive) {
                showSlides();
            }

            slideLayout.setVisibility(View.VISIBLE);

            footerText.setText("TOTAL: ");
            statusText.setText("");
        }
        else if (comando.equals("ABRIR_CUENTA")) {
        }
        else if (comando.equals("BORRAR_LINEA")) {
            String borrada = lineas[1];

            statusText.setText("SE HA ELIMINADO UN ARTÍCULO");
        }
        else if (comando.equals("COBRO")) {
            // COBRO: field 0 is the total and field 1 is a space-separated text whose tokens 1 and
            // 3 are the amount handed over and the change. For example, "E 20,00 CAMB 5,00" gives
            // 20,00 and 5,00.
            String totCobro = lineas[0] + "\u20ac";

            String dvevo = lineas[2];

            modalTitleText.setText("");
            modalTotalText.setText(totCobro);

            String datos = lineas[1];
            String[] dats = datos.split(" ");
            String entre = dats[1];

            modalDeliveryText.setText("Entrega:     " + entre + "\u20ac");

            String cambios = dats[3];

            changeText.setText("Cambio:     " + cambios + "\u20ac");

            ticketText.setText("COBRO DE CUENTA");

            modalPanel.setVisibility(View.VISIBLE);

            footerText.setText("ENTREGA: " + lineas[1].replace("CAMB", "CAMBIO"));
        }
        else if (comando.equals("MODO DEMO")) {
            // Shows the demo banner in both ticket texts and in a toast.
            String msg;

            if (lineas.length > 2) {
                msg = lineas[2];
            } else {
                msg = lineas[0];
            }

            ticketText.setText("MODO DEMO");
            statusText.setText("MODO DEMO");
            footerText.setText("");

            ToastUtils.showToast("MODO DEMO");
        }
        else if (comando.equals("PRE-TICKET")) {
            ticketText.setText("PRE-TICKET");
            statusText.setText("PRE-TICKET");
            footerText.setText("");
        }
        else if (comando.equals("INICIO_COBRO")) {
            String totCobro = lineas[0] + "\u20ac";

            // Keeps refreshTimers from swapping the payment panel for the idle view until another
            // command arrives.
            paymentInProgress = true;

            modalTitleText.setText("Cobrando...");
            modalTotalText.setText(totCobro);
            modalDeliveryText.setText("");
            changeText.setText("");

            modalPanel.setVisibility(View.VISIBLE);
        }

        // %,.2f groups thousands in the default locale; for example, 1234.5 becomes 1,234.50 in an
        // English locale.
        if (!comando.equals("COBRO") && !comando.equals("MODO DEMO") && !comando.equals("PRE-TICKET")) {
            footerText.setText("TOTAL: " + String.format("%,.2f", DisplayLine.total));
        }

        lastMessageTime = System.currentTimeMillis();

        // LIMPIAR_CUENTA leaves the logo's visibility as it was; every other command hides it.
        if (!comando.equals("LIMPIAR_CUENTA")) {
            logoImage.setVisibility(View.GONE);
        }

        refreshTimers();
    }

    /**
     * Writes the current local time as zero-padded 24-hour HH:mm; for example, 9:05 becomes
     * "09:05".
     */
    final void updateClock() {
        Calendar cal = Calendar.getInstance();

        int hr24 = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        clockText.setText(String.format("%02d", hr24) + ":" + String.format("%02d", min));
    }

    /**
     * Tears down in order: pending callbacks, clock timer, server socket, server thread, client
     * sockets and worker pool, then dismisses the dialog. Exceptions during teardown are
     * swallowed, so the dialog is dismissed even if a step fails.
     */
    private void stopServer() {
        mainHandler.removeCallbacks(hideCallTask);

        if (clockTimer != null) {
            clockTimer.cancel();

            clockTimer = null;
        }

        try {
            // Closing the server socket makes the accept blocked in runServer throw, which ends
            // its loop.
            IOUtils.closeQuietly(serverSocket);
            serverThread.interrupt();

            // Uses the same monitor as runServer, so no socket is added while the list is being
            // closed.
            synchronized (SecondScreenDialog.this) {
                for (Socket cs : clientSockets) {
                    IOUtils.closeQuietly(cs);
                }

                clientSockets.clear();
            }

            // shutdownNow interrupts the workers, and closing their sockets above unblocks any
            // readLine they are waiting on. The pool then gets up to 5 seconds to finish.
            clientExecutor.shutdownNow();
            clientExecutor.awaitTermination(5000, TimeUnit.MILLISECONDS);

            serverThread.join();
        } catch (Exception e) {
        }

        closeDialog();
    }

    /**
     * Chooses which panel to show from elapsed times. For example, with refreshTimeoutMillis at
     * 30000 and the last command 31 s ago, a visible ticket list is replaced by the idle view
     * unless a payment is in progress. A call made within the last 10 s brings up the call panel.
     */
    final void refreshTimers() {
        if (System.currentTimeMillis() - lastActionTime <= 10 * 1000 && callLayout.getVisibility() != View.VISIBLE) {
            UiThread.runOnUi(() -> { showCallLabel(); });
        }

        if (System.currentTimeMillis() - lastMessageTime > refreshTimeoutMillis && listContainer.getVisibility() == View.VISIBLE && !paymentInProgress) {
            UiThread.runOnUi(() -> { showCuenta(); });
        }
    }

    /**
     * Serves one client on a worker thread with UTF-8 line-based input. It stops on interrupt, on
     * a read error or at end of stream, and always closes the reader, the streams and the socket.
     */
    public void handleClient(Socket fSocket) {
        InputStream in = null;
        OutputStream out = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(in = fSocket.getInputStream(), "UTF-8"));
            out = fSocket.getOutputStream();

            if (sendWelcomeAndAck) {
                try {
                    out.write("WELCOME\n".getBytes());
                    out.flush();
                } catch (IOException e) {
                    ErrorLog.error("Error enviando bienvenida a socket", e);
                }
            }

            while (!Thread.interrupted()) {
                String line;

                try {
                    line = reader.readLine();
                } catch (Exception e) {
                    ErrorLog.error("Error leyendo de socket", e);

                    break;
                }

                if (line != null) {
                    ErrorLog.debug("Recibido de socket: " + line);

                    String fLine = line;

                    // Posted to the UI thread because handleCommand touches views; the OK reply is
                    // sent right after posting, so it may arrive before the command has run.
                    UiThread.runOnUiLater(() -> { processMessage(fLine); });

                    if (sendWelcomeAndAck) {
                        try {
                            out.write("OK\n".getBytes());
                            out.flush();
                        } catch (IOException e) {
                            ErrorLog.error("Error respondiendo a socket", e);
                        }
                    }
                } else {
                    ErrorLog.debug("Recibido EOF de socket");

                    break;
                }
            }
        } catch (IOException e) {
            ErrorLog.error("Error creando streams", e);
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(fSocket);
        }
    }

    /**
     * Accept loop on the server thread; each connection is recorded for stopServer and handed to
     * the cached pool.
     */
    public void runServer() {
        try {
            serverSocket = new ServerSocket(53000);

            clientExecutor = Executors.newCachedThreadPool();
        } catch (Exception e) {
            // A bind failure, for example port 53000 already in use, ends the server thread with
            // this exception.
            throw new RuntimeException(e);
        }

        while (!Thread.interrupted()) {
            final Socket clientSocket;

            try {
                clientSocket = serverSocket.accept();

                ErrorLog.debug("Recibida conexion de cliente: " + clientSocket.getInetAddress().toString());
            } catch (Exception e) {
                // After stopServer closes the socket, accept throws and the loop ends.
                break;
            }

            synchronized (SecondScreenDialog.this) {
                clientSockets.add(clientSocket);
            }

            clientExecutor.execute(() -> {
                handleSocket(clientSocket);
            });
        }
    }

    /**
     * Sets up the window, binds the views, builds the media area, starts the clock and the socket
     * server, and applies the dark theme last so that it covers every view. The static settings
     * must already be loaded, as startSecondScreen does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activeInstance = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.visorcliente_fselecmesa);

        // Poner a pantalla completa el dialog
        if (fullscreenFlag) {
            // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from Android 8.0, and both need
            // the draw-over-other-apps permission. The window is neither touchable nor focusable,
            // so input goes to other windows.
            int dialogType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, dialogType, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            getWindow().setAttributes(params);
        }
        else {
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();

            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            getWindow().setAttributes(wmlp);
        }

        /*—Obtenemos las referencias a los controles —*/
        visorLayout = (LinearLayout) findViewById(R.id.ly_visor);
        modalPanel = (LinearLayout) findViewById(R.id.ventanamodal);
        slideLayout = (LinearLayout) findViewById(R.id.ly_img_imagen_slide);
        catLayout = (LinearLayout) findViewById(R.id.ly_img_imagen_cat);
        listContainer = (LinearLayout) findViewById(R.id.list_view_container);
        callLayout = (LinearLayout) findViewById(R.id.llamadaLayout);
        callLabel1 = (AppCompatTextView) findViewById(R.id.llamadaLabel);
        callLabel2 = (AppCompatTextView) findViewById(R.id.llamadaLabel2);
        callLabel3 = (AppCompatTextView) findViewById(R.id.llamadaLabel3);

        logoImage = (ImageView) findViewById(R.id.imageView1);

        logoImage.setVisibility(View.GONE);

        // The category area is shown only when article images are enabled.
        if (!showArticleImages) {
            catLayout.setVisibility(View.GONE);
        } else {
            catLayout.setVisibility(View.VISIBLE);
        }

        if (secondScreenActive) {
            listContainer.setVisibility(View.VISIBLE);
        }
        else {
            listContainer.setVisibility(View.GONE);
        }

        videoView = (VideoView) findViewById(R.id.videoView);
        scrollView = (ScrollView) findViewById(R.id.scrollview01);

        lineAdapter = new DisplayLinesAdapter(context, lineItems);

        lineList = (ListView) findViewById(R.id.list_view);
        lineList.setAdapter(lineAdapter);

        try {
            // The lookups and the timer start share one try block; a failure is logged and
            // toasted, and any fields after the failing step stay unassigned.
            dataService = new DatabaseHelper(context);
            setVolumeControlStream( AudioManager.STREAM_MUSIC);

            catImage = (ImageView) findViewById(R.id.img_imagen_cat);

            articleText = (TextView) findViewById(R.id.TV_TEXTO_IMAGEN_ARTICULO);
            clockText = (TextView) findViewById(R.id.TV_HORA);
            lineText1 = (TextView) findViewById(R.id.TV_LINEA);
            ticketText = (TextView) findViewById(R.id.TV_LINEA1);
            statusText = (TextView) findViewById(R.id.TV_LINEA2);
            footerText = (TextView) findViewById(R.id.TV_LINEA3);
            modalTotalText = (TextView) findViewById(R.id.totalModal);
            modalTitleText = (TextView) findViewById(R.id.tituloModal);
            modalDeliveryText = (TextView) findViewById(R.id.entregaModal);
            changeText = (TextView) findViewById(R.id.cambioModal);
            guestCountText = (TextView) findViewById(R.id.TV_COMENSALES);
            accountCountText = (TextView) findViewById(R.id.TV_CUENTAS);

            updateClock();

            clockTimer = new Timer();

            // Runs ClockTickTask at once and then every 1000 ms on the Timer's own thread.
            clockTimer.schedule(new ClockTickTask(this), 0, 1000);

            clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
            // The offsets are in pixels from the configured sizes; for example, a bigTextSize of
            // 32 gives 29 px here.
            lineText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize - 3);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);

            ticketText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize - 15);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize - 4);
        } catch (Exception ex) {
            lastError = "Ini selecmesa: " + ex.toString();

            DatabaseHelper.logError(lastError);

            ToastUtils.showToast(lastError);
        }

        catImage.setImageBitmap(null);

        ticketText.setText("Bienvenido!!!");

        statusText.setText("");

        footerText.setText("");

        // The folder is listed twice: imageList feeds the pager and the logo path, while images
        // drives the video path and the active check.
        List<MediaItem> imageList = listImageFiles();

        images = listImageFiles();

        slideViewPager = (CustomViewPager) findViewById(R.id.viewpager);

        SlidePagerAdapter adapter = new SlidePagerAdapter(context, imageList);

        slideViewPager.setWrapSlides(wrapSlides);
        slideViewPager.transitionMillis = transitionMillis;
        slideViewPager.setAdapter(adapter);

        mediaDir = Environment.getExternalStorageDirectory();

        String mediaSrc = "";

        currentSlide = 0;

        logoImage.setImageDrawable(null);

        // With no media, the static flag is switched off. This also changes showCuenta and
        // LIMPIAR_CUENTA for this dialog and later ones until startSecondScreen sets the flag
        // again.
        if (images.size() == 0) {
            secondScreenActive = false;
        }

        /*Cargamos las imágenes en el visor si está activo*/
        if (secondScreenActive) {
            if (images.size() > 0) {
                mediaSrc = images.get(currentSlide).getPath();

                // The prepared listener is attached only when there is a first file to play.
                videoView.setOnPreparedListener(new PreparedListener(SecondScreenDialog.this));
            }

            videoView.setOnCompletionListener(new SlideVideoCompletionListener(this));
            videoView.setOnErrorListener(new ErrorListener(this));

            if (useVideo) {
                if (images.size() > 0) {
                    slideViewPager.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(mediaSrc);
                }
            } else {
                int items = imageList.size();

                videoView.setVisibility(View.GONE);
                slideViewPager.setVisibility(View.VISIBLE);

                // Transition type 1 slides, 2 fades, and any other value keeps the pager's
                // default.
                if (transitionType == 1) {
                    slideViewPager.setPageTransformer(false, new SlideTransformer(slideViewPager.getPaddingLeft(), 0, 0));
                }

                if (transitionType == 2) {
                    float offsetMargin = 0;

                    slideViewPager.setPageTransformer(false, new FadeTransformer(offsetMargin));
                }

                // visor de imagenes
                slideViewPager.setPageDuration(pageDuration);
            }
        } else {
            visorLayout.setVisibility(View.VISIBLE);
            slideLayout.setVisibility(View.GONE);

            // Decodificamos la ruta de la imagen para mostrarla
            for (MediaItem image : imageList) {
                lastImagePath = image.getPath();
            }

            if (lastImagePath != null && !lastImagePath.equals("")) {
                String flImagen = AppUtils.resolveImagePath(lastImagePath);
                File f = new File(flImagen);

                if (f.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());

                    logoImage.setImageBitmap(bm);
                } else {
                    logoImage.setImageDrawable(null);
                }
            }
        }

        openedTime = System.currentTimeMillis();

        // Started once per dialog; runServer then blocks on accept on this thread.
        if (serverThread == null) {
            serverThread = new Thread(this::runServer);

            serverThread.start();
        }

        // Runs the panel check once at startup.
        refreshTimers();

        if (darkTheme) {
            RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.LinearLayout02);

            applyDarkTheme(relLayout);
        }
    }

    /**
     * Calls stopServer only when closing is set and the window has regained focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (closing && hasFocus) {
            stopServer();
        }
    }

    // Métodos auxiliares
    private static Context createDisplayContext2(Context fContext, Display fDisplay) {
        // Builds from the application context, so the result is not tied to an activity; its
        // resources and metrics follow the given display.
        return fContext.getApplicationContext().createDisplayContext(fDisplay);
    }

    private void scrollToBottom() {
        // Selects the adapter's last row, which is the most recently added line.
        lineList.setSelection(lineAdapter.getCount() - 1);
    }

    /**
     * Entry point for each pooled worker; it serves one client until that client disconnects or is
     * closed.
     */
    private void handleSocket(Socket fSocket) {
        handleClient(fSocket);
    }

    // El botón atrás se ignora
    @Override
    public void onBackPressed() {}
}
